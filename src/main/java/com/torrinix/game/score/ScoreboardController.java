/*
 * Routes input on the score screen back to the activity: lifting a touch or pressing back calls
 * onScoreExit, while button clicks and key presses are ignored.
 */
package com.torrinix.game.score;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torrinix.game.GameController;
import com.torrinix.game.GameHandler;
import com.torrinix.game.objects.Button;

public class ScoreboardController extends GameController {
	
	ScoreboardHandler handler = null;
	
	public void setHandler ( GameHandler h ) {
		super.setHandler(h);
		// The cast requires the handler to be a ScoreboardHandler.
		handler = (ScoreboardHandler) h;
	}
	
	public boolean onTouch ( MotionEvent event ) {
		super.onTouch( event );
		if ( event.getAction( ) == MotionEvent.ACTION_UP ) {
			handler.activity.onScoreExit( );
		}
		
		return true;
	}
	
	public void onClick	( Button button ) { }
	
	public void onKeyDown	( int keyCode, KeyEvent event ) { 
		
	}
	
	public void onBackPressed( ) {
		super.onBackPressed( );
		handler.activity.onScoreExit( );
	}
	

}
