/*
 * Follows the start: the crash handler is a GameExceptionHandler, status 1 holds for 2900 ms and
 * is 2 by 3100 ms, and the object with ID 1 starts left of the screen, then reaches x 90 within
 * 600 ms.
 */
package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrinix.game.GameExceptionHandler;
import com.torrinix.game.objects.Resizable2DTextureObject;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startInstallsTheCrashHandlerShowsTheSplashThenSlidesTheMenuIn() {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GameExceptionHandler);
		assertEquals(1, game.getStatus());
		run(2900);
		assertEquals(1, game.getStatus());
		run(200);
		assertEquals(2, game.getStatus());
		Resizable2DTextureObject newGame = (Resizable2DTextureObject) game.map.getObjectByID(1);
		assertTrue(newGame.getResizedX() < 0);
		run(600);
		assertEquals(90, newGame.getResizedX(), 2);
	}
}
