/*
 * Turns an uncaught exception's stack trace into text and writes it to a file named with the
 * current millisecond time under localPath. It then passes the exception on to the handler that
 * was the default when this object was created.
 */
package com.torrinix.game;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class GameExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {

	private java.lang.Thread.UncaughtExceptionHandler defaultUEH;
	private String localPath;

	public GameExceptionHandler(String localPath) {
		this. localPath = localPath;
		// Captured at construction, so the chain leads to whichever handler was default at that
		// moment.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// mkdir creates only the last directory level, and its result is ignored; an existing
		// directory is fine.
		new File(localPath).mkdir();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();
		String filename = "Error " + System.currentTimeMillis() + ".stacktrace";
		
		if(localPath != null) {
			writeToFile(stacktrace, filename);
		}

		// Delegation happens even when writing the file fails, because writeToFile catches its own
		// errors.
		defaultUEH.uncaughtException(t, e);
	}

	private void writeToFile(String currentStacktrace, String filename) {
		try {
			BufferedWriter bos = new BufferedWriter(new FileWriter(
					localPath + "/" + filename));
			bos.write(currentStacktrace);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
