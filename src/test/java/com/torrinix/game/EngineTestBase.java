package com.torrinix.game;

import com.torrinix.bubblebreaker.GameTestBase;
import com.torrinix.game.objects.Button;
import com.torrinix.game.objects.Button3D;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;

/**
 * A bare screen (status 100) on the started game: its handler draws the map, its controller
 * records clicks; the map is empty and resized from 320x480 design units.
 */
public abstract class EngineTestBase extends GameTestBase {
	protected GameMap map;
	protected final List<Object> clicks = new ArrayList<Object>();

	@Before
	public void bareScreen() {
		map = game.map;
		game.registerGameHandler(100, new GameHandler() {
			public boolean onRun(long ms) {
				return true;
			}

			public void onDraw(GL10 gl) {
				game.standardDraw(gl);
			}
		}, new GameController() {
			public void onClick(Button b) {
				clicks.add(b);
			}

			public void onClick(Button3D b) {
				clicks.add(b);
			}
		});
		game.setStatus(100);
		run(20);
		map.initializeEmptyMap(0, 0, 0);
		map.allow2DResize(320, 480);
	}

	/**
	 * The numbers a recorded call was given, e.g. x, y, z, width, height of glDrawTexfOES.
	 */
	protected static float[] args(String call) {
		String[] s = call.substring(call.indexOf('[') + 1, call.length() - 1).split(", ");
		float[] a = new float[s.length];
		for (int i = 0; i < s.length; i++) a[i] = Float.parseFloat(s[i]);
		return a;
	}
}
