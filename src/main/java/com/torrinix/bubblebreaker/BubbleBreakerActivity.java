package com.torrinix.bubblebreaker;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.torrinix.bubblebreaker.resources.Resources;
import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.GameActivity;
import com.torrinix.game.GameExceptionHandler;
import com.torrinix.game.GameUI;
import com.torrinix.game.Graphics2D;
import com.torrinix.game.score.ScoreboardController;
import com.torrinix.game.score.ScoreboardHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import games.bubblebreaker.R;

/**
 * Main Activity class
 */
public class BubbleBreakerActivity extends GameActivity {
	/**
	 * AdMob extra feature
	 */
	protected AdView adView;
	/**
	 * Linear layout containing the AdMob View
	 */
	protected LinearLayout admobLayout;

	public int soundCardDrop;
	public int soundShuffle;
	
	protected MainMenuHandler mainMenuHandler = new MainMenuHandler();
	protected SplashHandler splashHandler = new SplashHandler();
	protected BubbleBreakerHandler gameHandler = new BubbleBreakerHandler();
	protected ScoreboardHandler scoreboardHandler = new ScoreboardHandler();
	
	/**
	 * Handler to refresh the UI in the main thread
	 */
    protected final Handler refreshHandler = new Handler();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("SolitaireActivity", "onCreate");
        super.onCreate(savedInstanceState);
        
        // Crash management
        Thread.setDefaultUncaughtExceptionHandler(new GameExceptionHandler(Environment
				.getExternalStorageDirectory().getPath() + "/BUBBLEBREAKER"));
        
        // Resources initialization
        Resources.init(this);
        
        // Set the xml view file
        setContentView(R.layout.game_screen);

        // Game instance
        gameObject = (GameUI) findViewById(R.id.newgame);
        
        // 6 game modes for Scoreboard 
		gameObject.scores.setMultiGame(new String[] {"Standard",
			 														"Continuous",
			 														"Shifter",
			 														"MegaShift",
			 														"Diagonal",
			 														"Falling"
			 													});
        
        // Pointer to the activity
        gameObject.setActivity(this);
                
        // Instantiate all screens and controllers
        gameObject.registerGameHandler(GameUI.STATUS_SPLASH, this.splashHandler, new SplashController());
        // The end-level, failure and game-over statuses reuse the handler and controller registered
        // for playing, so one BubbleBreakerHandler instance serves all of them. The controller
        // accepts bubble taps only while playing and ends the round on release at game over.
        gameObject.registerGameHandler(GameUI.STATUS_MAIN_MENU, this.mainMenuHandler, new MainMenuController());
        gameObject.registerGameHandler(GameUI.STATUS_PLAYING, this.gameHandler, new BubbleBreakerController());
        gameObject.copyGameHandler(GameUI.STATUS_PLAYING, GameUI.STATUS_END_LEVEL);
        gameObject.copyGameHandler(GameUI.STATUS_PLAYING, GameUI.STATUS_FAILURE);
        gameObject.copyGameHandler(GameUI.STATUS_PLAYING, GameUI.STATUS_GAME_OVER);
        gameObject.registerGameHandler(GameUI.STATUS_SCORES, this.scoreboardHandler, new ScoreboardController());
        
        // Resolution management
		gameObject.map.allow2DResize(160, 240);
		
		// Load settings
		Settings.loadSettings(this);
		Settings.saveSettings(this);

		// Standard sound effects
		gameObject.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100); 
		
		// Start the AdMob extra feature
		this.admobLayout = (LinearLayout)findViewById(R.id.AdMobLayout);
		// The banner area starts hidden. Only showAd makes it visible, and only in the free build.
		this.admobLayout.setVisibility(LinearLayout.GONE);
		if (Resources.isFree()) {
			// adView exists only when isFree() is true. Every later use of adView sits behind the
			// same check, and any new use must be guarded the same way.
			this.adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
			this.admobLayout.addView(this.adView);
			this.adView.loadAd(new AdRequest());
		}
		
		// Start the game
		splash();
    }
		
	/**
	 * Launch the splash screen
	 */
	public void splash() {
        // Stop current screen
		this.gameObject.stopGame();
		// Every screen switch keeps the same order: stop the running screen, set the ad area, init
		// the handler, then set the status and restart.
		hideAd();

		this.splashHandler.init();
		// Activate the right screen (restart the game)
		this.gameObject.setStatus(GameUI.STATUS_SPLASH);
		this.gameObject.startGame();
	}
	
	/**
	 * Launch the main menu screen
	 */
	public void mainMenu() {
        // Stop current screen
		this.gameObject.stopGame();
        showAd(true);
		
		this.mainMenuHandler.init();
		// Activate the right screen (restart the game)
		this.gameObject.setStatus(GameUI.STATUS_MAIN_MENU);
		this.gameObject.startGame();
	}
	
	/**
	 * Launch the new game screen
	 */
	public void play() {
        // Stop current screen
		this.gameObject.stopGame();
        showAd(true);
		
		this.gameHandler.init(false, "");
		// Activate the right screen (restart the game)
		this.gameObject.setStatus(GameUI.STATUS_PLAYING);
		this.gameObject.startGame();
	}
	
	/**
	 * Load the saved game
	 */
	public void loadGame() {
        // Stop current screen
		this.gameObject.stopGame();
        showAd(true);
		
		// Try to load the game
		if (this.gameHandler.init(true, "BUBBLEBREAKER.SAV")) {
			// If success, shows the game
			this.gameObject.setStatus(GameUI.STATUS_PLAYING);
			this.gameObject.startGame();
		} else {
			// If failure, come back to the main menu
			mainMenu();
		}
	}
	
	/**
	 * Scoreboard to see user best scores
	 */
	public void scores() {
        // Stop current screen
		this.gameObject.stopGame();
        showAd(true);
        
        // Open the scoreboard handler
		this.scoreboardHandler.init("btn_side3.png", "btn_menu_scores.png", "btn_side3.png", "btn_side3.png", "font_scifi.png", 0.60f, 0.50f);
		// Activate the right screen (restart the game)
		this.gameObject.setStatus(GameUI.STATUS_SCORES);
		this.gameObject.startGame();
	}
	
	/**
	 * When quiting the scoreboard,
	 * come back to the main menu
	 */
	@Override
	public void onScoreExit() {
		mainMenu();
	}
	
	/**
	 * To exit the game : Destroy the activity instance
	 */
	public void exit() {
		// Stop previous screen
		this.gameObject.stopGame();
		
        Resources.isFree();
		
		finish();
	}

	/**
	 * To hide the admob view
	 */
	public void hideAd() {
		if (Resources.isFree()) {
			Graphics2D.setShrinking(1.0f, 1.0f, 0, 0);
			// View changes are posted to the main thread because these methods can run from
			// controller callbacks, outside the UI thread.
			refreshHandler.post(new Runnable() {
		        public void run() {
		        	admobLayout.setVisibility(LinearLayout.GONE);
					adView.setVisibility(AdView.GONE);
		        }
			});
		}
	}
	
	/**
	 * To show the admob view
	 */
	public void showAd(boolean withHighResolution) {
		if (Resources.isFree()) {
			if (withHighResolution) {
				// Reserve room for the ad banner
				int high = this.admobLayout.getHeight();
				// The height is 0 while the layout has never been laid out, for example while
				// still GONE. A fallback is used instead: a screen 480 or more wide reserves 75, a
				// narrower one reserves 50.
				if (high == 0)
					if (gameObject.getScreenDX() >= 480)
						high = 75;
					else
						high = 50;
				Graphics2D.setShrinking(0.0f, high, 0, high);
			} else
				Graphics2D.setShrinking(0.0f, 0.0f, 0, 0);
			refreshHandler.post(new Runnable() {
				public void run() {
		        	admobLayout.setVisibility(LinearLayout.VISIBLE);
		        	adView.setVisibility(AdView.VISIBLE);
		        }				
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * adView is null in the paid build, so destroy is called only when isFree() is true.
	 */
	@Override
	protected void onDestroy() {
		// AdMob destroy
		if (Resources.isFree())
			this.adView.destroy();
		
		super.onDestroy();
	}
}
