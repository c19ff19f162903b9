/*
 * Name and score pair, defaulting to an empty name and zero.
 */
package com.torrinix.game.score;

public class Score {
	public String name = "";
	public int score = 0;

	public Score() {
	}

	public Score(String name, int score) {
		this.name = name;
		this.score = score;
	}
}
