/*
 * Routes main-menu clicks by button ID. 1 swaps the menu for the game-type list, 2 to 4 open load,
 * scores and exit on BubbleBreakerActivity, 5 to 7 store the sound, vibration and colour toggles,
 * and 10 to 15 start a game of type 0 to 5. Back leaves the type list for the menu, or exits from
 * the main menu.
 */
package com.torrinix.bubblebreaker;

import android.view.KeyEvent;

import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.GameController;
import com.torrinix.game.GameHandler;
import com.torrinix.game.objects.Button;

public class MainMenuController extends GameController {
	MainMenuHandler menuHandler;
	
	@Override
	public void setHandler(GameHandler handler) {
		super.setHandler(handler);
		// Keeps the handler cast once so clicks can reach its buttons and flags; setHandler must
		// run before any click.
		menuHandler = (MainMenuHandler)handler;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	@Override
	public void onClick(Button selectedButton) {
		switch(selectedButton.getID()) {
			case 1: menuHandler.hideMenu(); menuHandler.showGames(); break;
			case 2: ((BubbleBreakerActivity)handler.activity).loadGame(); break;
			case 3: ((BubbleBreakerActivity)handler.activity).scores(); break;
			case 4: ((BubbleBreakerActivity)handler.activity).exit(); break;
			
			// Each toggle is written to settings at once through saveSettings.
			case 5: Settings.setSounds(menuHandler.btnSound.getPressed()); Settings.saveSettings(menuHandler.activity); break;
			case 6: Settings.setVibrate(menuHandler.btnVibrate.getPressed()); Settings.saveSettings(menuHandler.activity); break;
			// A pressed colour button selects graphics type 0, an unpressed one type 1.
			case 7: Settings.setGraphicsType(!menuHandler.btnColor.getPressed() ? 1 : 0); Settings.saveSettings(menuHandler.activity); break;
					
			case 10: Settings.setGameType(0); ((BubbleBreakerActivity)handler.activity).play(); break;
			case 11: Settings.setGameType(1); ((BubbleBreakerActivity)handler.activity).play(); break;
			case 12: Settings.setGameType(2); ((BubbleBreakerActivity)handler.activity).play(); break;
			case 13: Settings.setGameType(3); ((BubbleBreakerActivity)handler.activity).play();break;
			case 14: Settings.setGameType(4); ((BubbleBreakerActivity)handler.activity).play(); break;
			case 15: Settings.setGameType(5); ((BubbleBreakerActivity)handler.activity).play(); break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (menuHandler.gametypes) {
			menuHandler.hideGames();
			menuHandler.showMenu();
		} else if (menuHandler.mainmenu && handler.activity != null) {
			((BubbleBreakerActivity)handler.activity).exit();
		}
	}	
}
