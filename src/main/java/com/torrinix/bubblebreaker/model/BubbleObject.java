/*
 * Represents one colored bubble on the board, with a texture chosen from its type, a selected flag
 * used by BubbleSelection, and per-frame gravity that drops it one cell whenever the cell below is
 * empty. Texture names live in a static table shared by all bubbles, and it is rebuilt when the
 * graphics setting changes. The type is saved as a "TYPE:n" line ahead of the base object's data
 * and read back in the same order.
 */
package com.torrinix.bubblebreaker.model;

import android.graphics.Color;
import android.graphics.Paint;

import com.torrinix.bubblebreaker.BubbleBreakerHandler;
import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.objects.Resizable2DTextureObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

public class BubbleObject extends Resizable2DTextureObject {
	protected int type = -1;
	protected boolean selected = false, falling = false;
	protected BubbleBreakerHandler handler = null;
	protected long fallingTimer=0;
	/**
	 * Graphics setting in force when the texture table was last built; starting at -1 makes the
	 * first constructor call fill the table.
	 */
	protected static int graphicsType = -1;
	protected static Paint colorSelected = new Paint();
	protected static String[] arrBmp = new String[BubbleObject.COLOR_MAX];

	public static final int RED = 0, GREEN = 1, ORANGE = 2, PURPLE = 3, BLUE = 4;
	private static final int COLOR_MAX = 5;
	
	public BubbleObject(BubbleBreakerHandler pHandler, int x, int y, int sx, int sy, int pType) {
		super(pHandler.game.map,0,x,y,sx,sy,"");
		handler = pHandler;
		
		if (graphicsType != Settings.getGraphicsType()) {
			if (Settings.isGraphicsColor()) {
				arrBmp[RED] = new String("sphere_red2.png");
				arrBmp[GREEN] = new String("sphere_green2.png");
				arrBmp[BLUE] = new String("sphere_blue2.png");
				arrBmp[PURPLE] = new String("sphere_purple2.png");
				arrBmp[ORANGE] = new String("sphere_yellow2.png");
			} else {
				arrBmp[RED] = new String("shape_1.png");
				arrBmp[GREEN] = new String("shape_2.png");
				arrBmp[BLUE] = new String("shape_3.png");
				arrBmp[PURPLE] = new String("shape_4.png");
				arrBmp[ORANGE] = new String("shape_6.png");
			}
		}
		
		colorSelected.setColor(Color.WHITE);
		colorSelected.setStyle(Paint.Style.FILL);
		
		graphicsType = Settings.getGraphicsType();
		
		setType(pType);
	}
	
	public BubbleObject(BubbleObject pObj) {
		// Copies geometry and type from another bubble, truncating the float coordinates to int;
		// the copy starts unselected.
		this(pObj.handler,(int)pObj.getResizedX(),(int)pObj.getResizedY(),(int)pObj.getResizedDX(),(int)pObj.getResizedDY(),pObj.getType());
		selected = false;
	}
	
	public boolean loadObject(BufferedReader pOpen) throws IOException {
		String typeStr = pOpen.readLine();
		// Takes the field after the first colon, so "TYPE:3" gives PURPLE; the line must come
		// before the base data, as saveObject writes it.
		setType(Integer.parseInt(typeStr.split(":")[1]));
		return super.loadObject(pOpen);
	}
	
	public boolean saveObject(Writer pSave) throws IOException {
		pSave.write("TYPE:" + type + "\n");
		return super.saveObject(pSave);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		switch (type) {
		case RED:
			getOpenGL2DTextureObject().setTexture(arrBmp[RED]);			
			break;
		case GREEN:
			getOpenGL2DTextureObject().setTexture(arrBmp[GREEN]);
			break;
		case BLUE:
			getOpenGL2DTextureObject().setTexture(arrBmp[BLUE]);
			break;
		case PURPLE:
			getOpenGL2DTextureObject().setTexture(arrBmp[PURPLE]);
			break;
		case ORANGE:
			getOpenGL2DTextureObject().setTexture(arrBmp[ORANGE]);
			break;
		// Any value outside 0..4 falls back to the ORANGE texture, while type keeps the value it
		// was given.
		default:
			getOpenGL2DTextureObject().setTexture(arrBmp[ORANGE]);
		}
	}
	
	public void selectBubble(boolean sel) {
		selected = sel;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void onRun(long milliSeconds) {
		super.onRun(milliSeconds);
		fallingTimer+=milliSeconds;
		setMoved(false);
		// (x, y) is the lower-left corner, so this probes the center of the cell below; for
		// example, with DY = 32 and startY = 0, a bubble at y = 0 gives -16 <= 0 and stays on the
		// bottom row.
		if(getResizedY()-getResizedDY()/2<=handler.startY) return;
		if(map.getObjectByXYClass(getResizedX()+getResizedDX()/2,getResizedY()-getResizedDY()/2,BubbleObject.class)==null) {
			// In the falling game a bubble drops one cell at most every 50 ms; otherwise it drops
			// one cell per frame. Either way it is marked moved and falling, even on frames where
			// the timer holds it in place.
			if(Settings.isFallingGame()) {
				if(fallingTimer>50) {
					setResizedY(getResizedY()-getResizedDY());
					fallingTimer=0;
				}
			} else {
				setResizedY(getResizedY()-getResizedDY());
			}
			setMoved(true);
			falling=true;
		} else {
			if(falling==true) {
				falling=false;
			}
		}
	}
}
