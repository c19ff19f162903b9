/*
 * Drives the game screen's bottom bar and the save file that it writes and that loadGame reads
 * back: undo, restart, save, load, and the messages and fallbacks when saving or loading fails.
 * The bar is tapped at y 20, with restart at x 50, undo at 160 and save at 270.
 */
package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.objects.Text;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class SaveLoadTest extends GameTestBase {

	/**
	 * Reads each Text object's private text field by reflection and appends '|' after each one, so
	 * a message can be matched whole.
	 */
	private String texts() throws Exception {
		Field text = Text.class.getDeclaredField("text");
		text.setAccessible(true);
		String s = "";
		for (int i = 0; i < game.map.getObjectCount(); i++) {
			if (game.map.getObject(i) instanceof Text) s += text.get(game.map.getObject(i)) + "|";
		}
		return s;
	}

	/**
	 * Taps bottom-row cell i twice at its centre to select and crash its group, then lets the
	 * board settle.
	 */
	private void crash(int i) {
		tap(25 + 30 * i, 99.5f);
		tap(25 + 30 * i, 99.5f);
		run(200);
	}

	@Test
	public void undoRestoresTheBoardAndScoreOfBeforeTheLastCrashOnce() throws Exception {
		writeSave(0, 0, 0, "0011223344");
		toMainMenu();
		loadGame();
		// Each crash of two bubbles scores 2; after columns 0 and 1 go, the 1s close right into
		// columns 2 and 3, which the second crash removes.
		crash(0);
		crash(2);
		assertEquals(4, activity.gameHandler.score);
		tap(160, 20);
		run(200);
		assertEquals("..11223344", board(10).substring(0, 10));
		assertEquals(2, activity.gameHandler.score);
		// A second undo changes nothing, because only the last crash can be undone.
		tap(160, 20);
		run(200);
		assertEquals("..11223344", board(10).substring(0, 10));
		assertEquals(8, bubbles());
		assertEquals(2, activity.gameHandler.score);
		tap(50, 20);
		run(100);
		// After a restart, undo leaves the score at 0 rather than the earlier 2.
		tap(160, 20);
		run(200);
		assertEquals(0, activity.gameHandler.score);
	}

	@Test
	public void restartDealsANewBoardOfTheSameGameType() throws Exception {
		writeSave(5, 30, 9000, "0123401234", "1234012340");
		toMainMenu();
		loadGame();
		tap(50, 20);
		run(100);
		assertEquals(3, game.getStatus());
		assertEquals(5, Settings.getGameType());
		assertEquals(10, bubbles());
		assertEquals(0, activity.gameHandler.score);
		// Restart resets the score and the clock, so only the 100 ms since the tap count, and the
		// falling type deals its top row of 10.
		assertEquals(100, activity.gameHandler.time);
	}

	@Test
	public void saveWritesTheGameThatLoadGameBringsBackWhole() throws Exception {
		writeSave(4, 40, 65000, "0011223344", "1234012340");
		toMainMenu();
		loadGame();
		crash(0);
		String board = board(10);
		// No tick passes between reading the time and the save tap, and the 200 ms settle of
		// loadGame later adds 200.
		long time = activity.gameHandler.time;
		saveFile().delete();
		tap(270, 20);
		run(20);
		assertTrue(texts().contains("GAME SAVED|"));
		activity.onBackPressed();
		run(600);
		newGame(0);
		run(200);
		activity.onBackPressed();
		run(600);
		loadGame();
		assertEquals(3, game.getStatus());
		assertEquals(board, board(10));
		assertEquals(42, activity.gameHandler.score);
		assertEquals(time + 200, activity.gameHandler.time);
		assertEquals(4, Settings.getGameType());
	}

	@Test
	public void loadGameRestoresBoardScoreTimeAndGameType() throws Exception {
		writeSave(2, 42, 65000, "0011223344", "1234012340");
		toMainMenu();
		loadGame();
		assertEquals(3, game.getStatus());
		assertEquals("0011223344/1234012340" + "/..........".repeat(8), board(10));
		assertEquals(42, activity.gameHandler.score);
		assertEquals(65200, activity.gameHandler.time);
		assertEquals(2, Settings.getGameType());
	}

	@Test
	public void saveWithoutAUsableFolderShowsGameNotSaved() throws Exception {
		toMainMenu();
		newGame(0);
		run(200);
		File folder = saveFile().getParentFile();
		// A plain file where the folder should be leaves nowhere to write the save.
		folder.delete();
		folder.createNewFile();
		tap(270, 20);
		run(20);
		assertTrue(texts().contains("GAME NOT SAVED!|"));
	}

	@Test
	public void loadGameWithAMissingOrTruncatedFileReturnsToTheMainMenu() throws Exception {
		toMainMenu();
		loadGame();
		assertEquals(2, game.getStatus());
		writeSave(0, 0, 0, "0011223344");
		String save = new String(Files.readAllBytes(saveFile().toPath()));
		// Dropping the end marker truncates the bubble list, so loading falls back to the menu
		// with no bubbles.
		Files.write(saveFile().toPath(), save.replace("BUBBLES END\n", "").getBytes());
		run(600);
		loadGame();
		assertEquals(2, game.getStatus());
		assertEquals(0, bubbles());
	}
}
