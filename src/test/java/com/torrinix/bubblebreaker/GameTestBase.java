package com.torrinix.bubblebreaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrinix.bubblebreaker.model.BubbleObject;
import com.torrinix.game.GameUI;
import com.torrinix.game.Graphics2D;
import com.torrinix.game.gl.MatrixTrackingGL;
import com.torrinix.game.gl.StandInGL;

import games.bubblebreaker.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts BubbleBreakerActivity on the host and plays the GL thread's part by hand, so each step
 * is deterministic: frames through the renderer stand-in, ticks through GameUI.onRun with the
 * host clock moved alongside, touches in design units mapped to screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<BubbleBreakerActivity> controller;
	protected BubbleBreakerActivity activity;
	protected GameUI game;
	protected StandInGL standIn;
	protected MatrixTrackingGL gl;

	@Before
	public void startActivity() throws InterruptedException {
		controller = Robolectric.buildActivity(BubbleBreakerActivity.class).setup();
		activity = controller.get();
		game = (GameUI) activity.findViewById(R.id.newgame);
		game.exitGame();
		game.getThread().join();
		standIn = new StandInGL();
		gl = new MatrixTrackingGL(standIn.gl);
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, game.getWidth(), game.getHeight());
		run(20);
	}

	@After
	public void destroyActivity() {
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Lets ms pass in 20 ms ticks, as the game thread does.
	 */
	protected void run(long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			game.onRun(20);
		}
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Splash, then the main menu with its buttons slid in.
	 */
	protected void toMainMenu() {
		run(3100);
		run(600);
	}

	/**
	 * The screen pixel that GameController maps back to the design point (x, y).
	 */
	protected float screenX(float x) {
		return x * game.map.getResizeRatioX() * Graphics2D.ratioX + Graphics2D.shiftX;
	}

	protected float screenY(float y) {
		return game.getHeight() - (y * game.map.getResizeRatioY() * Graphics2D.ratioY + Graphics2D.shiftY);
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, screenX(x), screenY(y), 0);
		game.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A finger down and up at the design point (x, y).
	 */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * A finger down and up at a screen pixel (x, y up from the bottom).
	 */
	protected void tapPixel(float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, game.getHeight() - y, 0);
			game.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	protected void draw() {
		standIn.calls.clear();
		game.onDraw(gl);
	}

	protected List<String> calls(String call) {
		List<String> found = new ArrayList<String>();
		for (String c : standIn.calls) {
			if (c.startsWith(call)) found.add(c);
		}
		return found;
	}

	protected boolean drew(String call) {
		return !calls(call).isEmpty();
	}

	protected int bubbles() {
		int n = 0;
		for (int i = 0; i < game.map.getObjectCount(); i++) {
			n += game.map.getObject(i) instanceof BubbleObject ? 1 : 0;
		}
		return n;
	}

	/**
	 * The board's first rows, bottom first, '/' between them: a digit per colour, '*' for a
	 * selected bubble, '.' for an empty cell.
	 */
	protected String board(int rows) {
		String s = "";
		for (int j = 0; j < rows; j++) {
			s += j > 0 ? "/" : "";
			for (int i = 0; i < 10; i++) {
				BubbleObject b = (BubbleObject) game.map.getObjectByXYClass(25 + 30 * i, 99.5f + 29 * j, BubbleObject.class);
				s += b == null ? "." : b.isSelected() ? "*" : b.getType();
			}
		}
		return s;
	}

	protected static File saveFile() {
		return new File(Environment.getExternalStorageDirectory(), "BUBBLEBREAKER/BUBBLEBREAKER.SAV");
	}

	/**
	 * Writes a save file of the given game type whose board has one row string per row, bottom row
	 * first, a digit per colour and '.' for an empty cell, laid out as a new 10 x 10 game lays
	 * it out.
	 */
	protected static void writeSave(int gameType, int score, long time, String... rows) throws IOException {
		StringBuilder save = new StringBuilder("GAMETYPE:" + gameType + "\nTIME:" + time + "\nTIMER:0\nSCORE:" + score
				+ "\nBOARD:10,10\nSIZE:30,29\nCOLORS:5\nBUBBLES START\n");
		for (int j = 0; j < rows.length; j++) {
			for (int i = 0; i < rows[j].length(); i++) {
				if (rows[j].charAt(i) != '.') {
					save.append("BUBBLE\nTYPE:" + rows[j].charAt(i) + "\nCOORDINATES:" + (10 + 30 * i) + ".0," + (85 + 29 * j)
							+ ".0,30.0,29.0,sphere_red2.png\n");
				}
			}
		}
		save.append("BUBBLES END\n");
		saveFile().getParentFile().mkdirs();
		FileWriter writer = new FileWriter(saveFile());
		writer.write(save.toString());
		writer.close();
	}

	/**
	 * From the main menu, New Game, then the game type's button.
	 */
	protected void newGame(int type) {
		tap(160, 245);
		run(600);
		tap(160, 285 - 40 * type);
	}

	/**
	 * From the main menu, Load Game, and let the board settle.
	 */
	protected void loadGame() {
		tap(160, 205);
		run(200);
	}
}
