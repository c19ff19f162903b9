/*
 * Drives the main menu: New Game slides the menu out and the game-type buttons in, back slides
 * them back or, at the menu, finishes the activity, and each type button starts that type.
 */
package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.objects.Resizable2DTextureObject;

import org.junit.Test;

public class MenuTest extends GameTestBase {

	/**
	 * Resized x of the map object with that id, used to follow both slides.
	 */
	private float x(int id) {
		return ((Resizable2DTextureObject) game.map.getObjectByID(id)).getResizedX();
	}

	@Test
	public void newGameSlidesTheGameTypesInBackReturnsToTheMenuAndBackThereExits() {
		toMainMenu();
		tap(160, 245);
		run(600);
		assertEquals(-160, x(1), 2);
		assertEquals(90, x(15), 2);
		activity.onBackPressed();
		run(600);
		assertEquals(90, x(1), 2);
		assertEquals(420, x(15), 2);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachGameTypeButtonStartsThatGameType() {
		toMainMenu();
		for (int type = 0; type < 6; type++) {
			newGame(type);
			assertEquals(3, game.getStatus());
			assertEquals(type, Settings.getGameType());
			activity.onBackPressed();
			run(600);
		}
	}
}
