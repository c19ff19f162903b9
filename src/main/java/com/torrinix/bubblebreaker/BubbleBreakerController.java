/*
 * Turns touches, button clicks and Back presses into bubble-game actions and screen changes.
 * setHandler must run first, since it stores the BubbleBreakerHandler and map that every other
 * method uses. Each event is handled while holding that handler's lock, so it cannot interleave
 * with other code that locks the same handler.
 */
package com.torrinix.bubblebreaker;

import android.util.Log;
import android.view.MotionEvent;

import com.torrinix.bubblebreaker.model.BubbleObject;
import com.torrinix.game.GameController;
import com.torrinix.game.GameHandler;
import com.torrinix.game.GameMap;
import com.torrinix.game.GameUI;
import com.torrinix.game.Graphics2D;
import com.torrinix.game.objects.Button;

public class BubbleBreakerController extends GameController {
	protected BubbleBreakerHandler gameHandler;
	protected GameMap map = null;
	
	@Override
	public void setHandler(GameHandler handler) {
		super.setHandler(handler);
		this.gameHandler = (BubbleBreakerHandler)handler;
		this.map = this.handler.game.map;
	}
	
	@Override
	public boolean onTouch(MotionEvent event) {
		synchronized(this.gameHandler) {
			if (super.onTouch(event)) {
				return true;
			}
			// Manage the resize
			int xRel = (int)((event.getX() - Graphics2D.shiftX) / Graphics2D.ratioX);
			// Y is measured from the bottom of the view, so a touch near the top gives a large
			// yRel.
			int yRel = (int)((this.handler.game.getHeight() - event.getY() - Graphics2D.shiftY) / Graphics2D.ratioY);
			// Example: with shiftX 0, ratioX 2 and a resize ratio of 10, a touch at x 100 gives
			// xRel 50 and xSel 5.
			int xSel = (int) (xRel / gameHandler.game.map.getResizeRatioX());
			int ySel = (int) (yRel / gameHandler.game.map.getResizeRatioY());
			
			Log.d("BubbleController", "onTouch " + xSel + "," + ySel);
			
			// What do we do?
			switch (event.getAction()) {
			case (MotionEvent.ACTION_DOWN):
				if (gameHandler.game.getStatus() == GameUI.STATUS_PLAYING) {
					// Find block at this coord
					BubbleObject sel = (BubbleObject)this.map.getObjectByXYClass(xSel, ySel, BubbleObject.class);
					// A first tap selects a group; a second tap on an already selected bubble
					// crashes it.
					if ((sel != null) && (sel.isSelected())) {
						// Crash or not?
						gameHandler.crashBubbles(xSel, ySel);
					} else {
						// No crash, only select (and deselect)
						gameHandler.selectBubbles(xSel, ySel);
					}
				}
				break;
			case (MotionEvent.ACTION_UP):
				if (gameHandler.game.getStatus() == GameUI.STATUS_GAME_OVER) {
					// At game over, releasing the finger opens the scoreboard after a best score,
					// otherwise the main menu.
					if (gameHandler.bestScore) {
						((BubbleBreakerActivity)this.handler.activity).scores();
					} else {
						((BubbleBreakerActivity)this.handler.activity).mainMenu();
					}
				}
				break;
			case (MotionEvent.ACTION_MOVE):
				break;
			}
			
			// Touches are always reported as consumed, even in statuses that ignore them.
			return true;
		}
	}
	
	@Override
	public void onClick(Button button) {
		synchronized(this.gameHandler) {
			super.onClick(button);
			if (button.getID() == 10000) {
				((BubbleBreakerActivity)this.handler.activity).play();
			} else if (button.getID() == 10001) {
				gameHandler.undoLastMove();
			} else if (button.getID() == 10002) {
				gameHandler.saveGame("BUBBLEBREAKER.SAV");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		synchronized(this.gameHandler) {
			super.onBackPressed();
			// Back in main menu
			((BubbleBreakerActivity)this.handler.activity).mainMenu();
		}
	}
}
