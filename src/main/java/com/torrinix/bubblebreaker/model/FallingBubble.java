/*
 * Decorative bubble that shows one of five sphere textures, picked at random when it is built, and
 * deletes itself from its map as soon as it is no longer moving.
 */
package com.torrinix.bubblebreaker.model;

import com.torrinix.bubblebreaker.resources.Resources;
import com.torrinix.game.GameMap;
import com.torrinix.game.objects.Resizable2DTextureObject;

public class FallingBubble extends Resizable2DTextureObject {

	public FallingBubble(GameMap map, int id, float x, float y, int w, int h) {
		// The blue texture is only a starting value for the superclass constructor; the random
		// pick below replaces it.
		super(map, id, x, y, w, h, Resources.sphere_blue);
		
		// Math.random() is in [0,1), so this yields 0 to 4; for example, 0.73 * 5 = 3.65 truncates
		// to 3, which is red.
		int clr = (int)(Math.random()*5);
		switch(clr) {
		case 0:
			setTexture(Resources.sphere_blue);
			break;
		case 1:
			setTexture(Resources.sphere_green);
			break;
		case 2:
			setTexture(Resources.sphere_purple);
			break;
		case 3:
			setTexture(Resources.sphere_red);
			break;
		case 4:
			setTexture(Resources.sphere_yellow);
			break;
		}
	}

	@Override
	public void onRun(long elapsedMillis) {
		super.onRun(elapsedMillis);
		// This check runs after super.onRun, so it sees the state after this tick's update.
		if(!isMoving()) {
			map.deleteObject(this);
		}
	}

}
