/*
 * Checks that a Scoreboard keeps the ten highest scores in descending order and that store and
 * load keep them.
 */
package com.torrinix.game;

import static org.junit.Assert.assertEquals;

import com.torrinix.bubblebreaker.GameTestBase;
import com.torrinix.game.score.Scoreboard;

import org.junit.Test;

public class ScoreboardTest extends GameTestBase {

	private static String list(Scoreboard board) {
		String s = "";
		for (int i = 0; i < board.getScoreCount(); i++) s += board.getScore(i).name + "=" + board.getScore(i).score + " ";
		return s;
	}

	@Test
	public void singleListKeepsTheTopTenInOrderAcrossStoreAndLoad() {
		Scoreboard board = new Scoreboard();
		// Twelve scores go in; only the ten highest stay, highest first, so 10 and 5 are dropped.
		for (int p : new int[] { 50, 120, 10, 90, 30, 110, 70, 20, 100, 60, 40, 5 }) board.addScore("N" + p, p);
		String top = "";
		for (int p : new int[] { 120, 110, 100, 90, 70, 60, 50, 40, 30, 20 }) top += "N" + p + "=" + p + " ";
		assertEquals(top, list(board));
		board.store(activity);
		Scoreboard loaded = new Scoreboard();
		loaded.load(activity);
		assertEquals(top, list(loaded));
		board.clear();
		board.addScore("A", 7);
		board.addScore("B", 3);
		board.store(activity);
		// Loading into the same board gives just the two newly stored scores; nothing from the
		// earlier ten remains.
		loaded.load(activity);
		assertEquals("A=7 B=3 ", list(loaded));
	}
}
