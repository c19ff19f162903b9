package com.torrinix.game;

import android.app.Activity;

/**
 * Activity holding one GameUI. It hands the host's Back, pause, resume and destroy on to the game
 * view.
 */
public class GameActivity extends Activity {
	protected GameUI gameObject;

	/**
	 * Called when the user leaves the scoreboard.
	 */
	public void onScoreExit() {
	}

	@Override
	public void onBackPressed() {
		gameObject.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameObject.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameObject.onResume();
	}

	@Override
	protected void onDestroy() {
		gameObject.exitGame();
		super.onDestroy();
	}
}
