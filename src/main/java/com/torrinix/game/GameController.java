/*
 * Turns touch events into presses and clicks on the Button and Button3D objects in the current
 * map. On down or move, it converts the screen point to game coordinates, tests every button and
 * remembers the last one hit. On up or cancel, it fires that button's own onClick and then this
 * controller's onClick overload, which subclasses override. setHandler must be called before
 * onTouch, because the handler and its game are used without a null check.
 */
package com.torrinix.game;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torrinix.game.objects.Button;
import com.torrinix.game.objects.Button3D;
import com.torrinix.game.objects.DynamicObject;

public abstract class GameController {
	
	protected GameHandler handler = null;

	protected boolean buttonPressed = false;
	protected Button btn = null;
	protected Button3D btn3d = null;

	public void setHandler(GameHandler handler) {
		this.handler = handler;
	}
	
	public boolean onTouch(MotionEvent event) {
		// Removes the screen offset and scale. y is measured from the bottom because the screen's
		// y axis points down and game y points up.
		float x = (event.getX() - Graphics2D.shiftX) / Graphics2D.ratioX;
		float y = (handler.game.getHeight() - event.getY() - Graphics2D.shiftY) / Graphics2D.ratioY;
		float xAPos = x;
		float yAPos = y;

		// While the map is resizing, both coordinate pairs are scaled and truncated to whole
		// numbers. Only x and y get the camera offset, so absolute-position buttons are tested in
		// screen-fixed coordinates.
		if(handler.game.map.isResizing() ) {
			xAPos = (int)(xAPos / handler.game.map.getResizeRatioX());
			yAPos = (int)(yAPos / handler.game.map.getResizeRatioY());
			x = (int)(x / handler.game.map.getResizeRatioX());
			y = (int)(y / handler.game.map.getResizeRatioY());

			if(handler.game.camera != null) {
				x += handler.game.camera.getX();
				y += handler.game.camera.getY();
			}
		}
		
		switch(event.getAction()) {
		case (MotionEvent.ACTION_DOWN):
		case (MotionEvent.ACTION_MOVE):
			buttonPressed = false;
			boolean result = false;

			// Every button is visited. btn is overwritten on each hit, so the last matching button
			// in map order is the one that receives the click.
			for(int i=0; i<handler.game.getMap().getObjectCount(); i++) {
				DynamicObject obj = handler.game.getMap().getObject(i);
				if(obj instanceof Button) {
					Button b = (Button)obj;
					if( ((!b.isAbsolutePosition() && b.isOn2dXY(x, y)) || 
					(b.isAbsolutePosition() && b.isOn2dXY(xAPos, yAPos))) && !b.isDisabled() ) {
						buttonPressed = true;
						// Checkboxes keep their shown state while the finger is down and switch
						// only on release.
						if(!b.checkbox) {
							b.setPressed(true);
						}
						result = true;
						btn = b;
						btn3d = null;
					} else {
						if(!b.checkbox) {
							b.setPressed(false);
						}
					}
				}

				if(obj instanceof Button3D) {
					Button3D b = (Button3D)obj;
					if(b.isOn2dXY(x, y) && !b.isDisabled()) {
						buttonPressed = true;
						b.setPressed(true);
						result = true;
						btn = null;
						btn3d = b;
					} else {
						b.setPressed(false);			
					}
				}
			}
			return result;

		case (MotionEvent.ACTION_UP):
		case (MotionEvent.ACTION_CANCEL):
			// ACTION_CANCEL is handled like ACTION_UP, so a cancelled gesture still clicks the
			// remembered button.
			if(buttonPressed) {
				if(btn!=null) {
					if(!btn.isDisabled()) {
						if(!btn.checkbox) {
							btn.setPressed(false);
						} else {
							// Release toggles a checkbox's pressed state, which serves as its
							// checked state.
							btn.setPressed(!btn.getPressed());
						}
						btn.onClick(event);
						onClick(btn);
					}
				}
				if(btn3d!=null) {
					if(!btn3d.isDisabled()) {
						btn3d.setPressed(false);
						btn3d.onClick(event);
						onClick(btn3d);
					}
				}
				buttonPressed = false;
				btn = null;
				btn3d = null;
			}
			break;
		default:
			// Other actions drop the pending click but leave each button's pressed state
			// unchanged.
			buttonPressed = false;
			break;
		}			
		return false;
	}

	public void onDeactivate() {
		// Clears a pending press so that a release after the controller becomes inactive clicks
		// nothing.
		buttonPressed = false;
	}

	public void onActivate() {
	}
	
	public void onClick(Button button) {
	}
	
	public void onClick(Button3D button) {
	}

	/**
	 * Called when user presses the "Back" button
	 */
	public void onBackPressed() {
	}

	/**
	 * Called when user presses some key on the keyboard
	 */
	public void onKeyDown(int keyCode, KeyEvent event) {
	}
	
}
