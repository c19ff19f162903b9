/*
 * Shows a splash image over a light-blue clear color for about three seconds, then asks the
 * activity to switch to the main menu.
 */
package com.torrinix.bubblebreaker;

import com.torrinix.game.GameHandler;
import com.torrinix.game.holder.ColorRGBA;
import com.torrinix.game.objects.Resizable2DTextureObject;

import javax.microedition.khronos.opengles.GL10;

public class SplashHandler extends GameHandler {
	protected Resizable2DTextureObject background;
	protected long time = 0,time2=0;
	protected boolean load=false,first=true;
	
	@Override
	public void init() {
		game.map.disable2DCollisionChecks();
		game.map.allow2DResize(320,480);
		// Centers the camera on the 320x480 logical area.
		game.camera.setXYZ(160, 240, 1000);
		game.map.initializeEmptyMap(0, 0, 0);
		game.clearColor = new ColorRGBA(0.5f,0.83f,0.9f,1f); // light blue sky
		background = new Resizable2DTextureObject(game.map,0,0,80,320,320,"bubblebreaker3.png");
		game.map.addObject(background);
		time=0;
	}
	
	@Override
	public boolean onRun(long milliSeconds) {
		time+=milliSeconds;
		time2+=milliSeconds;
		
		// The check runs every frame, so mainMenu() is requested on each frame that runs after
		// 3000 ms.
		if (time > 3000) {
			((BubbleBreakerActivity)activity).mainMenu();
		}
		return true;
	}
	
	public void onDraw(GL10 gl) {
			game.standardDraw(gl);
	}
}
