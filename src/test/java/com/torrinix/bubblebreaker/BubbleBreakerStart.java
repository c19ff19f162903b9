package com.torrinix.bubblebreaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.torrinix.game.GameUI;
import com.torrinix.game.gl.MatrixTrackingGL;
import com.torrinix.game.gl.StandInGL;

import games.bubblebreaker.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game on the host as its users would: mvn -q test -Dtest=BubbleBreakerStart (the plain
 * test run leaves it out). The GL thread's part, which the host never plays, is played here
 * through the renderer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleBreakerStart {

	@Test
	public void start() throws InterruptedException {
		ShadowLog.stream = System.out;
		ActivityController<BubbleBreakerActivity> controller = Robolectric.buildActivity(BubbleBreakerActivity.class).setup();
		GameUI game = (GameUI) controller.get().findViewById(R.id.newgame);
		MatrixTrackingGL gl = new MatrixTrackingGL(new StandInGL().gl);
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, game.getWidth(), game.getHeight());
		game.onDraw(gl);
		System.out.println("BubbleBreaker: " + game.getWidth() + "x" + game.getHeight() + ", status " + game.getStatus() + " (splash)");

		// The game thread sees the host's clock pass the splash's 3 s and opens the main menu.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		for (int i = 0; i < 250 && game.getStatus() != GameUI.STATUS_MAIN_MENU; i++) {
			Thread.sleep(20);
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		Thread.sleep(200);
		game.onDraw(gl);
		System.out.println("BubbleBreaker: status " + game.getStatus() + " (main menu), " + game.getMap().getObjectCount() + " objects");
		controller.pause().stop().destroy();
	}
}
