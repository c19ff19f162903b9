/*
 * Runs the game loop on its own thread: each pass gives GameUI.onRun the milliseconds since the
 * last pass, then requests a render, with short sleeps between, until exit is called.
 */
package com.torrinix.game;

import android.os.SystemClock;

public class GameThread extends Thread {

	private volatile boolean bRunning = false;
	private volatile boolean bExit = false;
	private GameUI	game = null;
	private long 	lastRunTime = 0;
	
	public GameThread(GameUI surfaceGameParam) {
		super();		
		
		game = surfaceGameParam;
	}
	
	@Override
	public void run() {
	
	   while (!this.bExit) {
			long currTime = SystemClock.uptimeMillis();
			if (lastRunTime==0) lastRunTime = currTime;
			
			if (bRunning) game.onRun(currTime - lastRunTime);
			
			lastRunTime = currTime;

			try { Thread.sleep(10); } catch (InterruptedException err) {}
			
			if (bRunning) game.requestRender();

			try { Thread.sleep(10); } catch (InterruptedException err) {}
		}
	}
	
	public void setRunning(boolean bRunningParam) {
		// Restarting after a stop zeroes the clock, so the first pass reports 0 ms instead of the
		// stopped span.
		if (!bRunning && bRunningParam) {
			lastRunTime = 0;
		}
		
		bRunning = bRunningParam;
	}
	
	public void exit() {
		bExit = true;
	}
}
