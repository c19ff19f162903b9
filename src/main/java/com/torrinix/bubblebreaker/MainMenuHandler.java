/*
 * Sets up the main menu scene on a 320x480 resizable map: a title image, four main-menu buttons
 * parked off the left edge, six game-type buttons parked off the right edge, three settings
 * checkboxes and drifting background clouds. Buttons slide into view and back out through paired,
 * opposite moveTo offsets. showMenu/hideMenu and showGames/hideGames check the mainmenu and
 * gametypes flags, so each offset is issued once per toggle. onRun adds up frame time, calls
 * showMenu after 100 ms and spawns a new cloud from the left about every 4 seconds.
 */
package com.torrinix.bubblebreaker;

import com.torrinix.bubblebreaker.model.CloudObject;
import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.GameHandler;
import com.torrinix.game.objects.Button;
import com.torrinix.game.objects.Resizable2DTextureObject;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuHandler extends GameHandler {
	
	protected final static int DEMO_HEIGHT = 20;
	protected final static int BUTTONS_Z = 100;
	/**
	 * BUTTONS_X1 = -160 puts the main-menu column off the left edge; adding BUTTONS_MOVE1 (250)
	 * brings it to x = 90, the same column that BUTTONS_X2 (420) plus BUTTONS_MOVE2 (-330) reaches
	 * for the game-type buttons.
	 */
	protected final static int BUTTONS_X1 = -160;
	protected final static int BUTTONS_X2 = 420;
	protected final static int BUTTONS_Y = 230;
	protected final static int BUTTONS_Y2 = 270;
	protected final static int BUTTONS_DX = 140;
	/**
	 * Rows are spaced BUTTONS_DY plus a 10-unit gap, so the main-menu buttons sit at y = 230, 190,
	 * 150 and 110, and the game-type buttons at y = 270 down to 70.
	 */
	protected final static int BUTTONS_DY = 30;
	protected final static int BUTTONS_DY2 = 40;
	protected final static int BUTTONS_MOVE1 = 250;
	protected final static int BUTTONS_MOVE2 = -330;
	protected final static float BUTTONS_SPEED = 4;

	
	protected Resizable2DTextureObject title;
	protected long timer=0,cloudTimer=0;
	protected Button btnTitle,btnNewGame, btnLoadGame,btnColor,btnSound,btnVibrate,btnShifter,btnMegashift,btnDiagonal,btnScores,btnExit,btnContinuous,btnFalling,btnStandard;
	
	
	@Override
	public void init() {
		timer = 0;
		// Starting above the 4000 ms spawn threshold makes the first onRun call add a cloud at
		// once.
		cloudTimer = 10*1000;
		game.map.initializeEmptyMap(0,0,0);
		game.map.disable2DCollisionChecks();
		game.map.allow2DResize(320,480);
		title = new Resizable2DTextureObject(game.map,10,0,300,320,180,"title3.png");
		game.map.addObject(title);
		// The flags are reset before any button exists, so the showMenu call below sees the menu
		// as hidden and issues its slide-in move.
		showfirst=false;
		mainmenu=false;
		gametypes=false;
		btnNewGame = new Button(game.map,1,BUTTONS_X1,BUTTONS_Y,BUTTONS_DX,BUTTONS_DY,"btn_menu_newgame.png");					game.map.addObject(btnNewGame);
		btnLoadGame = new Button(game.map,2,BUTTONS_X1,BUTTONS_Y-BUTTONS_DY-10,BUTTONS_DX,BUTTONS_DY,"btn_menu_load.png");	game.map.addObject(btnLoadGame);
		btnScores = new Button(game.map,3,BUTTONS_X1,BUTTONS_Y-2*BUTTONS_DY-10-10,BUTTONS_DX,BUTTONS_DY,"btn_menu_scores.png");game.map.addObject(btnScores);
		btnExit = new Button(game.map,4,BUTTONS_X1,BUTTONS_Y-3*BUTTONS_DY-10-10-10,BUTTONS_DX,BUTTONS_DY,"btn_menu_exit.png");game.map.addObject(btnExit);
		// The settings checkboxes sit along the bottom at x = 180, 230 and 280, and their pressed
		// state is seeded from Settings so the icons match the stored options.
		btnColor = new Button(game.map,7,180,20,BUTTONS_DY2,38,"btn_color_off.png","btn_color_on.png");
		btnColor.checkbox=true;
		btnColor.setPressed(Settings.isGraphicsColor());
		game.map.addObject(btnColor);
		btnSound = new Button(game.map,5,230,20,BUTTONS_DY2,38,"btn_sound_off.png","btn_sound_on.png");
		btnSound.checkbox=true;
		btnSound.setPressed(Settings.isSoundsEnabled());
		game.map.addObject(btnSound);
		btnVibrate = new Button(game.map,6,280,20,BUTTONS_DY2,38,"btn_vibrate_off.png","btn_vibrate_on.png");
		btnVibrate.checkbox=true;
		btnVibrate.setPressed(Settings.isVibrationEnabled());
		game.map.addObject(btnVibrate);
		// Starts the main-menu slide-in here; the later showMenu call from onRun does nothing
		// while mainmenu is still true.
		showMenu();
		gametypes=false;
		btnStandard = new Button(game.map,10,BUTTONS_X2,BUTTONS_Y2,BUTTONS_DX,BUTTONS_DY,"btn_game_standard.png");		game.map.addObject(btnStandard);
		btnContinuous = new Button(game.map,11,BUTTONS_X2,BUTTONS_Y,BUTTONS_DX,BUTTONS_DY,"btn_game_continuous.png");	game.map.addObject(btnContinuous);
		btnShifter = new Button(game.map,12,BUTTONS_X2,BUTTONS_Y-BUTTONS_DY-10,BUTTONS_DX,BUTTONS_DY,"btn_game_shifter.png");	game.map.addObject(btnShifter);
		btnMegashift = new Button(game.map,13,BUTTONS_X2,BUTTONS_Y-2*BUTTONS_DY-10-10,BUTTONS_DX,BUTTONS_DY,"btn_game_megashift.png");game.map.addObject(btnMegashift);
		btnDiagonal = new Button(game.map,14,BUTTONS_X2,BUTTONS_Y-3*BUTTONS_DY-10-10-10,BUTTONS_DX,BUTTONS_DY,"btn_game_diagonal.png");game.map.addObject(btnDiagonal);
		btnFalling = new Button(game.map,15,BUTTONS_X2,BUTTONS_Y-4*BUTTONS_DY-10-10-10-10,BUTTONS_DX,BUTTONS_DY,"btn_game_falling.png");game.map.addObject(btnFalling);

		// Seeds five clouds at random points across the visible area, each sent 500 units along x
		// with a random y offset in [-50, 50) at a speed from 0.05 to 0.15; killOnOut is true, so
		// CloudObject deletes each one once its move ends.
		for(int i=0;i<5;i++) {
			CloudObject cloud = new CloudObject(game.map,0,(int)(Math.random()*320),(int)(Math.random()*480),100,30,true,CloudObject.Type.BACK);
			game.map.addObject(0,cloud);
			cloud.moveTo(500,(float) (Math.random() * 100 - 50),(float)(0.05f+Math.random()/10));
		}
	}
	
	
	
	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
	}

	/**
	 * Issues the slide-in move for the four main-menu buttons; the mainmenu guard keeps a repeated
	 * call from stacking a second offset.
	 */
	public void showMenu() {
		if(mainmenu == false) {
			mainmenu = true;
			btnNewGame.moveTo(BUTTONS_MOVE1,0,BUTTONS_SPEED);
			btnLoadGame.moveTo(BUTTONS_MOVE1,0,BUTTONS_SPEED);
			btnScores.moveTo(BUTTONS_MOVE1,0,BUTTONS_SPEED);
			btnExit.moveTo(BUTTONS_MOVE1,0,BUTTONS_SPEED);
		}
	}

	/**
	 * Reverse of showMenu: applies the negated offset, and only while the menu is shown.
	 */
	public void hideMenu() {
		if(mainmenu == true) {
			mainmenu = false;
			btnNewGame.moveTo(-BUTTONS_MOVE1,0,BUTTONS_SPEED);
			btnLoadGame.moveTo(-BUTTONS_MOVE1,0,BUTTONS_SPEED);
			btnScores.moveTo(-BUTTONS_MOVE1,0,BUTTONS_SPEED);
			btnExit.moveTo(-BUTTONS_MOVE1,0,BUTTONS_SPEED);
		}
	}

	/**
	 * showfirst records that the delayed showMenu in onRun has fired; mainmenu and gametypes track
	 * which button column is currently shown.
	 */
	public boolean showfirst=false,mainmenu=false,gametypes=false;
	
	/**
	 * Slides the six game-type buttons in by BUTTONS_MOVE2; hideGames applies the negated offset,
	 * and gametypes guards both in the same way as mainmenu.
	 */
	public void showGames() {
		if(gametypes==false) {
			gametypes=true;
			btnStandard.moveTo(BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnContinuous.moveTo(BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnShifter.moveTo(BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnMegashift.moveTo(BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnDiagonal.moveTo(BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnFalling.moveTo(BUTTONS_MOVE2,0,BUTTONS_SPEED);
		}
	}

	public void hideGames() {
		if(gametypes==true) {
			gametypes=false;
			btnStandard.moveTo(-BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnContinuous.moveTo(-BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnShifter.moveTo(-BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnMegashift.moveTo(-BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnDiagonal.moveTo(-BUTTONS_MOVE2,0,BUTTONS_SPEED);
			btnFalling.moveTo(-BUTTONS_MOVE2,0,BUTTONS_SPEED);
		}
	}

	/**
	 * Advances both timers by the frame's elapsed time and returns true on every call.
	 */
	public boolean onRun(long milliSeconds) {
		timer+=milliSeconds;
		cloudTimer+=milliSeconds;
		
		// Fires once, on the first frame after more than 100 ms have added up.
		if(timer>100 && showfirst==false) {
			showfirst=true;
			showMenu();
		}
		// New clouds enter at x = -100, just left of the 320-wide view, at a random height;
		// resetting the timer to 0 repeats the spawn after each further 4 seconds.
		if(cloudTimer>4000) {
			cloudTimer=0;
			CloudObject cloud = new CloudObject(game.map,0,-100,(int)(Math.random()*480),100,30,true,CloudObject.Type.BACK);
			game.map.addObject(0,cloud);
			cloud.moveTo(500,(float) (Math.random() * 100 - 50),(float)(0.05f+Math.random()/10));			
		}
		return true;
	}
	
	public void onDraw(GL10 gl) {
			game.standardDraw(gl);
	}
}
