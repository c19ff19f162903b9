/*
 * Tracks the group of same-colored, connected bubbles the player has picked, draws a highlight
 * behind each one and a score label above the group, and removes the group from the map on demand.
 * createSelection flood-fills from the touched bubble through its orthogonal neighbors, and
 * through diagonal ones in the diagonal game. It marks each member with selectBubble so no bubble
 * is added twice. draw and createSelection lock on the same object, so the highlight loop never
 * reads the list while it is being built.
 */
package com.torrinix.bubblebreaker.model;

import android.content.Context;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.Log;

import com.torrinix.bubblebreaker.BubbleBreakerHandler;
import com.torrinix.bubblebreaker.resources.Resources;
import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.objects.DynamicObject;
import com.torrinix.game.objects.Resizable2DTextureObject;
import com.torrinix.game.objects.Text;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BubbleSelection extends DynamicObject {

	protected int selectedColor = -1;
	protected ArrayList<BubbleObject> selectedBubbles = new ArrayList<BubbleObject>();
	protected Text score;
	protected Paint selectionColor = new Paint();
	protected BubbleBreakerHandler handler = null;
	Resizable2DTextureObject background;
	/**
	 * Off-screen coordinate used to park the score label; it also marks the label as not yet
	 * placed when its position is chosen.
	 */
	protected static final int MIN = -1000;
	protected int sizex, sizey;
	
	protected float FONT_SIZE = 0.4f;
	
	public BubbleSelection(BubbleBreakerHandler pHandler, int sx,int sy,int dx,int dy) {
		super(pHandler.game.map,0);
		handler = pHandler;
		selectionColor.setColor(0xFFE0E000);
		selectionColor.setStyle(Paint.Style.FILL);
		// One shared texture object is moved and drawn once per selected bubble in draw.
		background = new Resizable2DTextureObject(map,0,0,0,0,0,Resources.field3);
		sizex = dx;
		sizey = dy;
		score = new Text(map,0,0,0,0,0,"","font_verdana.png",FONT_SIZE);
		clearSelection();
	}
	
	/**
	 * Unmarks every bubble on the map, empties the list and parks the label off screen.
	 */
	public void clearSelection() {
		for (int a=0;a<map.getObjectCount();a++) {
			if(map.getObject(a) instanceof BubbleObject) ((BubbleObject)map.getObject(a)).selectBubble(false);
		}
		if (selectedBubbles.size() != 0)
			selectedBubbles.clear();
		score.setText("");
		score.setX(MIN);
		score.setY(MIN);
	}
	
	/**
	 * A call made while a group is selected only clears it, so the tap removes the current
	 * selection instead of starting a new one.
	 */
	public void createSelection(int x,int y) {
		synchronized (this) {
			for (int a=0;a<map.getObjectCount();a++) {
				if(map.getObject(a) instanceof BubbleObject) ((BubbleObject)map.getObject(a)).selectBubble(false);
			}
			if (selectedBubbles.size() != 0) {
				clearSelection();
				return;
			}
			BubbleObject tmp = (BubbleObject)map.getObjectByXYClass(x,y,BubbleObject.class);
			if (tmp == null)
				return;
			tmp.selectBubble(true);
			selectedColor = tmp.getType();
			Log.d("BubbleGame","Click on color " + selectedColor);
			selectedBubbles.add(tmp);
			int lastSize = 0;
			// Repeats full passes until one adds nothing; entries appended during a pass are
			// visited in that same pass because the loop rereads the size.
			while (lastSize != selectedBubbles.size()) {
				lastSize = selectedBubbles.size();
				for (int a=0;a<selectedBubbles.size();a++) {
					tmp = selectedBubbles.get(a);
					// Neighbor probes aim at cell centers measured from the lower-left corner: (x
					// - DX/2, y + DY/2) is the left cell, x + 3DX/2 the right cell, y + 3DY/2 the
					// cell above and y - DY/2 the cell below.
					BubbleObject tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()-tmp.getResizedDX()/2,tmp.getResizedY()+tmp.getResizedDY()/2,BubbleObject.class);
					if (tmpObj != null && tmpObj.getType() == selectedColor) {
						if (tmpObj.isSelected() == false) {
							selectedBubbles.add(tmpObj);
							tmpObj.selectBubble(true);
						}
					}
					tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()+3*tmp.getResizedDX()/2,tmp.getResizedY()+tmp.getResizedDY()/2,BubbleObject.class);
					if (tmpObj != null && tmpObj.getType() == selectedColor) {
						if (tmpObj.isSelected() == false) {
							selectedBubbles.add(tmpObj);
							tmpObj.selectBubble(true);
						}
					}
					tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()+tmp.getResizedDX()/2,tmp.getResizedY()+3*tmp.getResizedDY()/2,BubbleObject.class);
					if (tmpObj != null && tmpObj.getType() == selectedColor) {
						if (tmpObj.isSelected() == false) {
							selectedBubbles.add(tmpObj);
							tmpObj.selectBubble(true);
						}
					}
					tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()+tmp.getResizedDX()/2,tmp.getResizedY()-tmp.getResizedDY()/2,BubbleObject.class);
					if (tmpObj != null && tmpObj.getType() == selectedColor) {
						if (tmpObj.isSelected() == false) {
							selectedBubbles.add(tmpObj);
							tmpObj.selectBubble(true);
						}
					}
					// The diagonal game also probes the four corner cells: upper-left,
					// upper-right, lower-left and lower-right.
					if(Settings.isDiagonalGame()) {
						tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()-tmp.getResizedDX()/2,tmp.getResizedY()+3*tmp.getResizedDY()/2,BubbleObject.class);
						if (tmpObj != null && tmpObj.getType() == selectedColor) {
							if (tmpObj.isSelected() == false) {
								selectedBubbles.add(tmpObj);
								tmpObj.selectBubble(true);
							}
						}
						tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()+3*tmp.getResizedDX()/2,tmp.getResizedY()+3*tmp.getResizedDY()/2,BubbleObject.class);
						if (tmpObj != null && tmpObj.getType() == selectedColor) {
							if (tmpObj.isSelected() == false) {
								selectedBubbles.add(tmpObj);
								tmpObj.selectBubble(true);
							}
						}
						tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()-tmp.getResizedDX()/2,tmp.getResizedY()-tmp.getResizedDY()/2,BubbleObject.class);
						if (tmpObj != null && tmpObj.getType() == selectedColor) {
							if (tmpObj.isSelected() == false) {
								selectedBubbles.add(tmpObj);
								tmpObj.selectBubble(true);
							}
						}
						tmpObj = (BubbleObject) map.getObjectByXYClass(tmp.getResizedX()+3*tmp.getResizedDX()/2,tmp.getResizedY()-tmp.getResizedDY()/2,BubbleObject.class);
						if (tmpObj != null && tmpObj.getType() == selectedColor) {
							if (tmpObj.isSelected() == false) {
								selectedBubbles.add(tmpObj);
								tmpObj.selectBubble(true);
							}
						}
					}
				}
			}
			
			// Search for the topmost bubble (top has higher y axis coordinate) to show the score above it
			for (int a=0;a<selectedBubbles.size();a++) {
				tmp = selectedBubbles.get(a);
				// Places the label at the top edge of the highest bubble, using that bubble's x;
				// the MIN test lets the first bubble set the position while the label is parked.
				if (score.getY() == MIN || score.getResizedY() < tmp.getResizedY()+tmp.getResizedDY()) {
					score.setResizedY(tmp.getResizedY()+tmp.getResizedDY());
					score.setResizedX(tmp.getResizedX());
				}
			}
			score.setText("" + getScore());
			// A lone bubble does not form a group, so it is unselected and its label hidden right
			// away.
			if(selectedBubbles.size()==1) clearSelection();
			Log.d("BubbleGame","Selected " + lastSize + " bubbles");
		}
	}
	
	/**
	 * Plays the pop sound and a 50 ms vibration when each is enabled, deletes every selected
	 * bubble from the map, then resets the list and label as clearSelection does.
	 */
	public void crashBubbles() {
		if(Settings.isSoundsEnabled()) {
			handler.game.soundPool.play(handler.bubbleSound,100, 100, 1, 0, 1f);
		}
		if(Settings.isVibrationEnabled()) {
			Vibrator vibrator = (Vibrator)map.getGame().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}
		for (BubbleObject tmp : selectedBubbles) {
			map.deleteObject(tmp);
		}
		selectedBubbles.clear();
		score.setText("");
		score.setX(MIN);
		score.setY(MIN);
	}
	
	public void draw(GL10 gl) {
		synchronized (this) {
			for (int a=0;a<selectedBubbles.size();a++) {
				BubbleObject tmpObj = selectedBubbles.get(a);
				background.setX(tmpObj.getX());
				background.setY(tmpObj.getY());
				// Each highlight is one unit wider and taller than the cell size given to the
				// constructor.
				background.setResizedDX(sizex+1);
				background.setResizedDY(sizey+1);
				background.draw(gl);
			}
		}
	}
	
	public void drawScore(GL10 gl) {
		if (selectedBubbles.size() > 0) {
			score.draw(gl);
		}
	}
	
	/**
	 * Scores n*(n-1) for n selected bubbles: 2 bubbles give 2, 5 give 20, and none give 0.
	 */
	public int getScore() {
		return selectedBubbles.size()*(selectedBubbles.size()-1);
	}
}
