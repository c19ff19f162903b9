/*
 * Holds static screen scaling state: ratioX and ratioY are the share of each screen side left
 * after shrinking by decreaseX and decreaseY pixels, with shiftX and shiftY as offsets. GameUI
 * recalculates on each surface change, and setShrinking reuses the stored size.
 */
package com.torrinix.game;

public class Graphics2D {
	
	public static int shiftX = 0;
	public static int shiftY = 0;
	
	public static float ratioX = 1;
	public static float ratioY = 1;

	protected static int screenDX;
	protected static int screenDY;

	protected static float decreaseX = 0;
	protected static float decreaseY = 0;

	public static void setShrinking(float decreaseXParam,float decreaseYParam,int shiftXParam,int shiftYParam) {
		decreaseX = decreaseXParam;
		decreaseY = decreaseYParam;
		shiftX = shiftXParam;
		shiftY = shiftYParam;
		
		recalculate(screenDX,screenDY);
	}
	
	public static void recalculate(int screenWidth, int screenHeight) {
		screenDX = screenWidth;
		screenDY = screenHeight;

		// e.g. width 1000 with decreaseX 100 gives 0.9.
		ratioX = (screenWidth - decreaseX) / screenWidth;
		ratioY = (screenHeight - decreaseY) / screenHeight;
		
	}
}
