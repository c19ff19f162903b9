/*
 * Controller for the splash screen: it keeps the handler cast to SplashHandler and ignores key
 * presses and button clicks.
 */
package com.torrinix.bubblebreaker;

import android.view.KeyEvent;

import com.torrinix.game.GameController;
import com.torrinix.game.GameHandler;
import com.torrinix.game.objects.Button;

public class SplashController extends GameController{
	SplashHandler splashHandler = null;

	public SplashController() {
		
	}
	
	@Override
	public void setHandler(GameHandler pHandler) {
		super.setHandler(pHandler);
		splashHandler = (SplashHandler) pHandler;
	}
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent msg) {
	}
	
	public void onClick(Button btn) {
	}
}
