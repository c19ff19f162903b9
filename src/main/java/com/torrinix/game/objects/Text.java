/*
 * Draws a string through OpenGLFont at the object's scaled position, with the font size scaled by
 * ratioFont, the mean of the two screen ratios. The text can remove itself from the map once a
 * fadeOut move finishes or once a countdown set by fadeOut(long) runs out; onRun checks both each
 * tick. Alignment decides where the string sits relative to the position: starting at it, centred
 * on it, or ending at it.
 */
package com.torrinix.game.objects;

import com.torrinix.game.GameMap;
import com.torrinix.game.Graphics2D;
import com.torrinix.game.objects.opengl.OpenGLFont;
import com.torrinix.game.objects.opengl.OpenGLFonts;

import javax.microedition.khronos.opengles.GL10;

public class Text extends Resizable2DTextureObject
{
	protected float ratioFont;
	protected String font = "font_verdana.png";
	protected boolean fadeOut = false;
	protected boolean timeout = false; // same as fadeOut but will be here for given amount of time
	protected long timer = 0;
	
	protected float size = 0.4f; 
	protected String text;
	
	// for alignment(if not aligned don't use)
	protected int textX, textY;
	protected Align align;
	
	OpenGLFont fontGl;
	
	public enum Align {LEFT, RIGHT, CENTER};
	
	public Text(GameMap map, int id, int x, int y, int dx, int dy, String text, String font, float size) 
	{
		super(map, id, x, y, dx, dy, "");
		this.text = text;
		this.font = font;
		this.size = size;
		textX = x;
		textY = y;
		// The parent constructors run only initialize, so this call is what first sets ratioFont;
		// without it the font size would be zero.
		reInitResize();
	}
	
	public Text(GameMap map, int x, int y, int dx, int dy, String text, String font, float size) 
	{
		super(map, x, y, dx, dy, "");
		this.text = text;
		this.font = font;
		this.size = size;
		align = Align.LEFT;
		reInitResize();
	}
	
	public Text(GameMap map, int x, int y, int dx, int dy, String text, String font, float size, Align align) 
	{
		super(map, x, y, dx, dy, "");
		this.text = text;
		this.font = font;
		this.size = size;
		this.align = align;
		textX = x;
		textY = y;
		fontGl = OpenGLFonts.get(font);
		reInitResize();
	}
	
	@Override
	public void reInitResize()
	{
		super.reInitResize();
		// For example, ratios 1.6 and 1.2 give 1.4, so a size of 0.4 draws at 0.56.
		ratioFont = (ratioX + ratioY) / 2;
	}
	
	public float getRatio()
	{
		return ratioFont;
	}
	
	public void setRatio(float ratioFont)
	{
		this.ratioFont = ratioFont;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public String getFont()
	{
		return font;
	}
	
	public void fadeOut(float byDistanceX, float byDistanceY, float speed)
	{
		fadeOut = true;
		// If the move is under one unit, moveTo stops at once and the next onRun deletes the text.
		moveTo(byDistanceX, byDistanceY, speed);
	}

	public void fadeOut(long timer)
	{
		timeout = true;
		this.timer = timer;
	}
	
	@Override
	public void onRun(long ms)
	{
		super.onRun(ms);
		if (fadeOut && !isMoving())
		{
			map.deleteObject(this);
		}
		if (timeout)
		{
			// Counts down by each tick's elapsed time: 1000 ms at 16 ms ticks removes the text on
			// the 63rd tick, when the timer reaches -8.
			timer = timer - ms;
			if (timer <= 0)
			{
				map.deleteObject(this);
			}
		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
		// A null align, as the first constructor leaves it, draws as LEFT; CENTER and RIGHT
		// measure with fontGl, which only the constructor taking an Align loads.
		if (align == Align.LEFT || align == null) OpenGLFont.drawText(gl, font, text, (int)(getX()*Graphics2D.ratioX + Graphics2D.shiftX), (int)(getY()*Graphics2D.ratioY + Graphics2D.shiftY), size*ratioFont);
		else if (align == Align.CENTER)
		{
			int dx = fontGl.getTextWidth(text, size*ratioFont) / 2;
			int dy = fontGl.getTextHeight(size*ratioFont) / 2;
			OpenGLFont.drawText(gl, font, text, (int)((getX()-dx)*Graphics2D.ratioX + Graphics2D.shiftX), (int)((getY()-dy)*Graphics2D.ratioY + Graphics2D.shiftY), size*ratioFont);
		}
		else if (align == Align.RIGHT) 
		{
			int dx = fontGl.getTextWidth(text, size*ratioFont);
			OpenGLFont.drawText(gl, font, text, (int)((getX()-dx)*Graphics2D.ratioX + Graphics2D.shiftX), (int)(getY()*Graphics2D.ratioY + Graphics2D.shiftY), size*ratioFont);
		}		
	}
}
