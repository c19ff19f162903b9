/*
 * Under the test activity GlobalResources.getAction appends "_free"; initialised with a package
 * name of "games.bubblebreaker.full" it returns the action unchanged, and the test activity is set
 * again for later tests.
 */
package com.torrinix.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torrinix.bubblebreaker.GameTestBase;
import com.torrinix.game.resources.GlobalResources;

import org.junit.Test;

public class EditionTest extends GameTestBase {

	@Test
	public void actionsCarryTheFreeSuffixOnlyInTheFreeEdition() {
		assertEquals("games.bubblebreaker.SCORES_free", GlobalResources.getAction("games.bubblebreaker.SCORES"));
		GlobalResources.init(new Activity() {
			public String getPackageName() {
				return "games.bubblebreaker.full";
			}
		});
		assertEquals("games.bubblebreaker.SCORES", GlobalResources.getAction("games.bubblebreaker.SCORES"));
		GlobalResources.init(activity);
	}
}
