/*
 * Checks that taps on the menu's row at y 39 change what the game does and are stored at once, and
 * that the crash handler writes a report and then forwards the crash. startAgain builds a second
 * activity and stops its game thread, so only the test's own game keeps running. Settings changed
 * in memory are read back from storage by that second start. The crash test swaps the JVM-wide
 * default handler and puts it back in a finally block.
 */
package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;

import com.torrinix.bubblebreaker.model.BubbleObject;
import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.GameUI;

import games.bubblebreaker.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsAndCrashTest extends GameTestBase {

	/**
	 * Starts the game again, as the next start does, with its game thread stopped.
	 */
	private ActivityController<BubbleBreakerActivity> startAgain() throws InterruptedException {
		ActivityController<BubbleBreakerActivity> again = Robolectric.buildActivity(BubbleBreakerActivity.class).create();
		GameUI ui = (GameUI) again.get().findViewById(R.id.newgame);
		// Stops the second game's loop; the join then waits until its thread has ended, so it can
		// no longer tick beside the test's game.
		ui.exitGame();
		ui.getThread().join();
		return again;
	}

	@Test
	public void checkboxesSwitchToShapesSoundAndVibration() throws Exception {
		toMainMenu();
		// Taps at x 200, 250 and 300 on row 39; the assertions below check that these taps turned
		// on shapes, sound and vibration.
		tap(200, 39);
		tap(250, 39);
		tap(300, 39);
		writeSave(0, 0, 0, "0011223344");
		loadGame();
		// Two taps at the same point on the loaded board must play R.raw.b2 and start a 50 ms
		// vibration, which proves sound and vibration are on.
		tap(25, 99.5f);
		tap(25, 99.5f);
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.b2));
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		tap(50, 20);
		run(20);
		// After the tap at 50,20 and one tick, every BubbleObject in the map must use a "shape_"
		// texture.
		for (int i = 0; i < game.map.getObjectCount(); i++) {
			if (game.map.getObject(i) instanceof BubbleObject) {
				assertTrue(((BubbleObject) game.map.getObject(i)).getTexture().startsWith("shape_"));
			}
		}
	}

	@Test
	public void eachCheckboxIsStoredAtOnceAndRestoredAtTheNextStart() throws InterruptedException {
		toMainMenu();
		tap(200, 39);
		// The tap has just set graphics type 1; forcing 0 in memory and starting again must bring
		// back 1, which can only come from what the tap stored. Sound and vibration below follow
		// the same pattern.
		Settings.setGraphicsType(0);
		startAgain().destroy();
		assertEquals(1, Settings.getGraphicsType());
		tap(250, 39);
		Settings.setSounds(false);
		startAgain().destroy();
		assertTrue(Settings.isSoundsEnabled());
		tap(300, 39);
		Settings.setVibrate(false);
		startAgain().destroy();
		assertTrue(Settings.isVibrationEnabled());
	}

	@Test
	public void anUncaughtExceptionLeavesItsStackTraceThenGoesToTheEarlierHandler() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> earlier = new ArrayList<Throwable>();
		// Installed before the second start, so the handler that start installs finds this
		// collector as the earlier handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> earlier.add(e));
		ActivityController<BubbleBreakerActivity> again = startAgain();
		try {
			Throwable crash = new IllegalStateException("lost bubble");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			// Exactly one report file in BUBBLEBREAKER under external storage; its text must begin
			// with the exception's toString and then the first "at" frame line.
			File[] reports = new File(Environment.getExternalStorageDirectory(), "BUBBLEBREAKER").listFiles();
			assertEquals(1, reports.length);
			assertTrue(new String(Files.readAllBytes(reports[0].toPath())).startsWith("java.lang.IllegalStateException: lost bubble\n\tat "));
			assertSame(crash, earlier.get(0));
		} finally {
			// Restores the JVM-wide handler and destroys the second activity so later tests start
			// with neither.
			Thread.setDefaultUncaughtExceptionHandler(before);
			again.destroy();
		}
	}
}
