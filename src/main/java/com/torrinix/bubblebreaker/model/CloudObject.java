/*
 * Decorative cloud drawn with one of four textures picked at random; when killOnOut is set it
 * deletes itself from the map once its movement stops, and it carries a FRONT or BACK tag.
 */
package com.torrinix.bubblebreaker.model;

import com.torrinix.bubblebreaker.resources.Resources;
import com.torrinix.game.GameMap;
import com.torrinix.game.objects.Resizable2DTextureObject;

public class CloudObject extends Resizable2DTextureObject {
	boolean kill = false;
	Type type=null;
	
	public CloudObject(GameMap pMap, int id, float x, float y, int width,int height,boolean killOnOut,Type type) {
		super(pMap, id, x, y, width, height, Resources.cloud1);
		kill = killOnOut;
		this.type=type;
		// Math.random()*4 truncates to 0..3, so one case always matches and replaces the texture
		// passed to super.
		switch((int)(Math.random()*4)) {
		case 0:
			this.setTexture(Resources.cloud1);
			break;
		case 1:
			this.setTexture(Resources.cloud2);
			break;
		case 2:
			this.setTexture(Resources.cloud3);
			break;
		case 3:
			this.setTexture(Resources.cloud4);
			break;
		}
	}
	
	public Type getType() {
		return type;
	}

	public void onRun(long milliSeconds) {
		super.onRun(milliSeconds);
		if (!isMoving()) {
			if (kill) {
				map.deleteObject(this);
			}
		}
	}
	
	public enum Type {
		FRONT,BACK
	}
}
