/*
 * Loads boards through save files, taps cells, and reads the board back as digit strings. The
 * tests check selection, crashing and scoring, how each game type closes and refills columns, and
 * when the status turns to game over. Cell (i, j) is tapped at design point (25 + 30i, 100 + 29j),
 * which lies inside the 30 × 29 bubble that writeSave places at (10 + 30i, 85 + 29j). Helpers that
 * load a game press back and wait 600 ms afterwards, so the next load starts again from the main
 * menu.
 */
package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.torrinix.bubblebreaker.model.BubbleObject;
import com.torrinix.game.TextureManager;

import games.bubblebreaker.R;

import java.io.IOException;

import org.junit.Test;

public class BoardTest extends GameTestBase {
	/** Rows bottom first: six 0s reached from (7,1) every way, a 0 at (6,2) touching them at corners only, a lone 2 at (9,0). */
	private static final String[] GROUP = { "....300002", ".....02044", "......0314" };
	/**
	 * Crashing the 0s empties column 9 and leaves column 8 lower than column 7. In MegaShift
	 * the refill of column 0 may shift right before it falls, so only the count shows it.
	 */
	private static final String[] STEP = { "1212121300", ".......420" };

	private void tapCell(int i, int j) {
		tap(25 + 30 * i, 100 + 29 * j);
	}

	/**
	 * Draws one fresh frame and reports whether the Verdana font texture was bound; 3553 is
	 * GL_TEXTURE_2D.
	 */
	private boolean drewScoreLabel() {
		String bind = "glBindTexture [3553, " + TextureManager.instance().getTextureId(gl, "font_verdana.png") + "]";
		draw();
		return drew(bind);
	}

	/**
	 * The status is read right after the 200 ms settle of loadGame, before any further tick.
	 */
	private int statusAfterLoading(int type, String... rows) throws IOException {
		writeSave(type, 0, 0, rows);
		loadGame();
		int status = game.getStatus();
		activity.onBackPressed();
		run(600);
		return status;
	}

	/**
	 * Two taps on (9, 0) select and crash the three 0s, then a second of ticks lets the columns
	 * close and any refill fall.
	 */
	private String afterCrashIn(int type) throws IOException {
		writeSave(type, 0, 0, STEP);
		loadGame();
		tapCell(9, 0);
		tapCell(9, 0);
		float top = 0;
		for (int t = 0; t < 50; t++) {
			run(20);
			for (int i = 0; i < game.map.getObjectCount(); i++) {
				BubbleObject b = game.map.getObject(i) instanceof BubbleObject ? (BubbleObject) game.map.getObject(i) : null;
				// Keeps the highest y of any bubble in the left column during the fall; only
				// column 0, whose bubbles sit at x 10, has x below 20.
				if (b != null && b.getResizedX() < 20) top = Math.max(top, b.getResizedY());
			}
		}
		// Refill shows only when more bubbles remain than the 10 left by the crash; a top of 346
		// gives (346 − 85) / 29 = 9.0.
		String board = board(2) + (bubbles() > 10 ? " refilled from row " + (top - 85) / 29 : "");
		activity.onBackPressed();
		run(600);
		return board;
	}

	@Test
	public void tapSelectsTheTouchingGroupAndASecondTapCrashesIt() throws IOException {
		toMainMenu();
		tap(250, 39);
		tap(300, 39);
		writeSave(0, 0, 0, GROUP);
		loadGame();
		tapCell(9, 0);
		assertEquals(String.join("/", GROUP), board(3));
		assertFalse(drewScoreLabel());
		tapCell(7, 1);
		assertEquals("....3****2/.....*2*44/......0314", board(3));
		assertTrue(drewScoreLabel());
		tapCell(7, 1);
		run(300);
		// Six bubbles score 30, which fits n × (n − 1) = 6 × 5.
		assertEquals(30, activity.gameHandler.score);
		// Column 5 loses both of its 0s and empties, so the 3 in column 4 moves right into it.
		assertEquals(".....32342/......0.14/.........4", board(3));
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.b2));
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void diagonalGameJoinsBubblesTouchingAtCorners() throws IOException {
		toMainMenu();
		writeSave(4, 0, 0, GROUP);
		loadGame();
		tapCell(7, 1);
		assertEquals("....3****2/.....*2*44/......*314", board(3));
	}

	@Test
	public void columnsCloseUpAndShifterShiftsRowsRightIntoFreeCells() throws IOException {
		toMainMenu();
		assertEquals(".121212132/........4.", afterCrashIn(0));
		assertEquals(".121212132/.........4", afterCrashIn(2));
	}

	@Test
	public void continuousAndMegaShiftRefillTheFreedLeftColumn() throws IOException {
		toMainMenu();
		assertTrue(afterCrashIn(1).matches("\\d121212132/[\\d.]\\.{7}4\\. refilled from row 9.0"));
		assertTrue(afterCrashIn(3).matches("[\\d.]121212132/.{9}4 refilled from row 9.0"));
	}

	@Test
	public void gameEndsWhenNoTwoTouchingBubblesShareAColourButFallingOnlyWhenABlockLandsOnBubbles() throws IOException {
		toMainMenu();
		assertEquals(3, statusAfterLoading(0, "........10", ".........0"));
		assertEquals(3, statusAfterLoading(0, "........00"));
		String[] chequer = new String[10];
		for (int j = 0; j < 10; j++) {
			chequer[j] = j % 2 == 0 ? "0101010101" : "1010101010";
		}
		// No two side neighbours share a colour, so the standard game ends with 7, while the
		// diagonal game still finds corner pairs and stays at 3.
		assertEquals(7, statusAfterLoading(0, chequer));
		assertEquals(3, statusAfterLoading(4, chequer));
		writeSave(5, 0, 0, chequer);
		loadGame();
		// 1700 ms plus the 200 ms of loadGame stays under the 2 s before the first block lands.
		run(1700);
		assertEquals(3, game.getStatus());
		run(200);
		assertEquals(7, game.getStatus());
	}
}
