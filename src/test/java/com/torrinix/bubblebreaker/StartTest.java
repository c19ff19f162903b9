package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void splashGivesWayToTheMainMenuAfterThreeSeconds() {
		assertEquals(1, game.getStatus());
		run(2900);
		assertEquals(1, game.getStatus());
		run(200);
		assertEquals(2, game.getStatus());
	}
}
