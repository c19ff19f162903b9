/*
 * Starts each game type from the menu and checks its first board, its clock, the falling type's
 * drops, and how game over stores a best score in shared preferences under Score plus the type
 * number.
 */
package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.torrinix.game.TextureManager;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;

public class GameTypesTest extends GameTestBase {

	/** Texts drawn in the font of GAME OVER and BEST SCORE! in one frame. */
	private int scifiTexts() {
		String bind = "glBindTexture [3553, " + TextureManager.instance().getTextureId(gl, "font_scifi.png") + "]";
		draw();
		return Collections.frequency(standIn.calls, bind);
	}

	@Test
	public void standardGameFillsTheBoardWithFiveColoursAndRunsTheClock() {
		toMainMenu();
		newGame(0);
		run(1000);
		assertTrue(board(10).matches("[0-4]{10}(/[0-4]{10}){9}"));
		// The clock counts milliseconds from the game-type tap.
		assertEquals(1000, activity.gameHandler.time);
	}

	@Test
	public void continuousGameStartsWithOneBubblePerCell() {
		toMainMenu();
		newGame(1);
		run(100);
		assertEquals(100, bubbles());
	}

	@Test
	public void fallingGameStartsWithTheTopRowAndDropsInABlockEveryTwoSeconds() {
		toMainMenu();
		newGame(5);
		run(20);
		assertTrue(board(10).matches("(\\.{10}/){9}\\d{10}"));
		run(1980);
		assertEquals(10, bubbles());
		run(20);
		int n = bubbles();
		// The first block lands at 2000 ms and adds three or four bubbles to the ten already
		// there.
		assertTrue(n == 13 || n == 14);
	}

	@Test
	public void gameOverStoresAndShowsABestScoreAndATapOpensTheScoresElseTheMenu() throws IOException {
		toMainMenu();
		writeSave(2, 50, 0, "........11");
		loadGame();
		// The first tap on column 9 of the bottom row selects the two 1s, and the second crashes
		// them for 50 + 2 = 52.
		tap(295, 100);
		tap(295, 100);
		run(300);
		assertEquals(7, game.getStatus());
		assertEquals(2, scifiTexts());
		assertEquals(52, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Score2", 0));
		tap(160, 240);
		assertEquals(9, game.getStatus());
		activity.onBackPressed();
		run(600);
		writeSave(2, 40, 0, "........12");
		loadGame();
		// This board has no pair from the start and 40 is under the stored 52, so only GAME OVER
		// is drawn and the tap returns to the menu.
		assertEquals(1, scifiTexts());
		tap(160, 240);
		assertEquals(2, game.getStatus());
		assertEquals(52, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Score2", 0));
	}
}
