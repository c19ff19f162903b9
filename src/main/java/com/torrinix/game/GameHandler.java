/*
 * Abstract base linking an activity, a GameUI and a GameController. init and done switch the
 * active flag, and subclasses supply the per-frame onRun update and the OpenGL onDraw.
 */
package com.torrinix.game;

import javax.microedition.khronos.opengles.GL10;

public abstract class GameHandler {
	public GameActivity activity;
	public GameUI game = null;
	public GameController controller = null;

	protected boolean active = false;

	public void setActivity(GameActivity activity) {
		this.activity = activity;
	}

	public void setGame(GameUI game) {
		this.game = game;
	}
	
	public void setController(GameController controller) {
		this.controller = controller;
	}

	public void init() {
		// Subclasses that override init or done must call these to keep active correct.
		active = true;
	}
	
	public void done() {
		active = false;
	}

	public abstract boolean onRun(long millis);

	public void onSurfaceChanged() {
		
	}

	public abstract void onDraw(GL10 gl);
}
