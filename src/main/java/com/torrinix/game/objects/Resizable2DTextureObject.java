/*
 * Scales a textured 2D object from the map's design resolution to the current screen. The
 * design-space box lives in origX, origY, origDX and origDY, and the screen/design ratios live in
 * ratioX and ratioY. The OpenGL2DTexture holds the scaled screen values that are actually drawn.
 * initialize and the setResized* setters take design values and push scaled ones, while setX and
 * setY take screen values and work back to the design ones. After a screen change, reInitResize
 * recomputes the ratios and rescales the texture.
 */
package com.torrinix.game.objects;

import com.torrinix.game.GameCamera;
import com.torrinix.game.GameMap;
import com.torrinix.game.objects.opengl.OpenGL2DTexture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import javax.microedition.khronos.opengles.GL10;

public class Resizable2DTextureObject extends DynamicObject
{
	// because we can resize the screen
	protected float ratioX, ratioY;
	/**
	 * Design-space position and size before any scaling; these are what saveObject writes and what
	 * the getResized* getters return.
	 */
	protected float origX, origY, origDX, origDY;
	
	// When false, the object is drawn shifted by the camera's y position.
	protected boolean absolutePosition = true;
	
	public Resizable2DTextureObject(GameMap map)
	{
		super(map);
		// need to set this here for initialize to work properly
		ratioX = (float)map.getGame().getScreenDX()/map.getOrigDX();
		ratioY = (float)map.getGame().getScreenDY()/map.getOrigDY(); 
		initialize(0,0, 0,0, "");
	}
	
	public Resizable2DTextureObject(GameMap map, float x, float y, float dx, float dy, String texture)
	{
		super(map);
		// need to set this here for initialize to work properly
		ratioX = (float)map.getGame().getScreenDX()/map.getOrigDX();
		ratioY = (float)map.getGame().getScreenDY()/map.getOrigDY(); 
		initialize(x,y, dx,dy, texture);
	}
	
	public Resizable2DTextureObject(GameMap map, int id)
	{
		super(map, id);
		// need to set this here for initialize to work properly
		ratioX = (float)map.getGame().getScreenDX()/map.getOrigDX();
		ratioY = (float)map.getGame().getScreenDY()/map.getOrigDY(); 
		initialize(0,0, 0,0, "");
	}
	
	public Resizable2DTextureObject(GameMap map, int id, float x, float y, float dx, float dy, String texture) 
	{
		super(map, id);
		// need to set this here for initialize to work properly
		ratioX = (float)map.getGame().getScreenDX()/map.getOrigDX();
		ratioY = (float)map.getGame().getScreenDY()/map.getOrigDY(); 
		initialize(x,y, dx,dy, texture);
	}	
	
	public Resizable2DTextureObject(Resizable2DTextureObject obj) 
	{
		// The texture is rebuilt from the source's already scaled values instead of going through
		// initialize again, so nothing is scaled twice; the source must hold an OpenGL2DTexture.
		super(obj.map, obj.id);
		ratioX = obj.ratioX;
		ratioY = obj.ratioY;
		origX = obj.origX;
		origY = obj.origY;
		origDX = obj.origDX;
		origDY = obj.origDY;
		
		openGL = new OpenGL2DTexture(obj.getOpenGL2DTextureObject().getX(), obj.getOpenGL2DTextureObject().getY(), obj.getOpenGL2DTextureObject().getDX(), obj.getOpenGL2DTextureObject().getDY(), obj.getOpenGL2DTextureObject().getTexture()); 
	}
	
	public boolean loadObject(BufferedReader input) throws IOException
	{
		// Expects a line such as "COORDINATES:x,y,dx,dy,texture", as saveObject writes it. Text
		// after the first colon is split on commas.
		String[] s = input.readLine().split(":")[1].split(",");
		
    	// A line with fewer than five comma-separated fields throws
    	// ArrayIndexOutOfBoundsException, possibly after some design values have already been
    	// overwritten.
    	origX = Float.parseFloat(s[0]);
    	origY = Float.parseFloat(s[1]);
    	origDX = Float.parseFloat(s[2]);
    	origDY = Float.parseFloat(s[3]);
    	String texture = s[4];
    	
    	// The values read are design-space, so initialize scales them to the current screen.
    	initialize(origX, origY, origDX, origDY, texture);
		
		return true;
	}
	
	public boolean saveObject(Writer output) throws IOException
	{
		// Design values are saved rather than screen ones, so a file written at one screen size
		// loads correctly scaled at another.
		output.write("COORDINATES:"+origX+","+origY+","+origDX+","+origDY+","+getOpenGL2DTextureObject().getTexture()+"\n");
		
		return true;
	}
	
	public void initialize(float x, float y, float dx, float dy, String texture)
	{
		origX = x;
		origY = y;
		origDX = dx;
		origDY = dy;
		// Scaling happens only while the map is resizing, and sizes are truncated to whole pixels:
		// width 100 at ratio 1.333 becomes 133, while x stays fractional.
		if (map.isResizing())
		{
			x = x * ratioX;
			y = y * ratioY;
			dx = (int)(dx * ratioX);
			dy = (int)(dy * ratioY);
		}
		
		openGL = new OpenGL2DTexture(x, y, dx, dy, texture);
	}
	
	// call this if screen is resized
	public void reInitResize()
	{
		// The stored design box is reapplied through the setters; unlike initialize, sizes are not
		// truncated here and the map's resizing flag is not checked.
		ratioX = (float)map.getGame().getScreenDX()/map.getOrigDX();
		ratioY = (float)map.getGame().getScreenDY()/map.getOrigDY(); 
		setResizedX(origX);
		setResizedY(origY);
		setResizedDX(origDX);
		setResizedDY(origDY);
	}
	
	@Override
	public void setX(float x)
	{
		super.setX(x);
		// x is a screen value, so the design value is recovered by dividing: x 100 at ratioX 2
		// gives origX 50.
		origX = x / ratioX;
	}
	
	@Override
	public void setY(float y)
	{
		super.setY(y);
		origY = y / ratioY;
	}
	
	public void setAbsolutePosition(boolean absolutePosition)
	{
		this.absolutePosition = absolutePosition;
	}
	
	public boolean isAbsolutePosition()
	{
		return absolutePosition;
	}
	
	public float getResizedX()
	{
		return origX;
	}
	
	public void setResizedX(float x)
	{
		origX = x;
		x = x * ratioX;
		if (openGL != null) openGL.setX(x);
	}
	
	public float getResizedY()
	{
		return origY;
	}
	
	public void setResizedY(float y)
	{
		origY = y;
		y = y * ratioY;
		if (openGL != null) openGL.setY(y);
	}
	
	public float getResizedDX()
	{
		return origDX;
	}
	
	public void setResizedDX(float dx)
	{
		origDX = dx;
		dx = dx * ratioX;
		if (getOpenGL2DTextureObject() != null) getOpenGL2DTextureObject().setDX(dx);
	}
	
	public float getResizedDY()
	{
		return origDY;
	}
	
	public void setResizedDY(float dy)
	{
		origDY = dy;
		dy = dy * ratioY;
		if (getOpenGL2DTextureObject() != null) getOpenGL2DTextureObject().setDY(dy);
	}
	
	public float getRatioX()
	{
		return ratioX;
	}
	
	public float getRatioY()
	{
		return ratioY;
	}
	
	public String getTexture()
	{
		return getOpenGL2DTextureObject().getTexture();
	}
	
	public void setTexture(String texture)
	{
		if (getOpenGL2DTextureObject() != null) getOpenGL2DTextureObject().setTexture(texture);
	}
	
	@Override
	public boolean isOn2dXY(float x, float y)
	{
		if (map.isResizing())
		{
			// While resizing, the test uses the design-space box with inclusive edges, so the
			// point must be in design coordinates; origX 10 and origDX 20 accept x from 10 to 30.
			if ((x >= getResizedX() && x <= getResizedX() + getResizedDX()) && 
				(y >= getResizedY() && y <= getResizedY() + getResizedDY()))
			{
				return true;
			}
		}
		else
		{
			return super.isOn2dXY(x, y);
		}
		return false;
	}
	
	public OpenGL2DTexture getOpenGL2DTextureObject()
	{
		if (openGL instanceof OpenGL2DTexture)
		{
			return (OpenGL2DTexture)openGL;
		}
		return null;
	}
	
	public boolean moveTo(float byDistanceX, float byDistanceY, float speed)
	{
		// When both components are under one unit the object counts as arrived: movement stops and
		// no step is computed.
		if (Math.abs(byDistanceX) < 1 && Math.abs(byDistanceY) < 1)
		{
			moving = false;
			return true;
		}
		// The larger component sets the distance, and speed is capped at it, so each step covers
		// speed units along the longer axis; a move of (30, 40) at speed 5 gives steps of 3.75 and
		// 5.
		distance = Math.abs(byDistanceX);
		this.speed = speed;
		if (Math.abs(byDistanceX) < Math.abs(byDistanceY)) distance = Math.abs(byDistanceY);
		if (this.speed > distance) this.speed = distance;
		moveX = (this.speed*byDistanceX / distance);
		moveY = (this.speed*byDistanceY / distance);
		
		// The step is scaled from design to screen units whether or not the map is resizing; on a
		// screen twice the design width, moveX 3.75 becomes 7.5.
		moveX = moveX * map.getGame().getScreenDX() / map.getOrigDX();
		moveY = moveY * map.getGame().getScreenDY() / map.getOrigDY();
		
		moving = true;
		movementTimer = 0;
		return true;
	}
	
	public void draw(GL10 gl, GameCamera camera) 
	{ 
		float x = getResizedX();
		float y = getResizedY();
		// When not absolute, y is shifted by the camera in design units for this draw only, and
		// both coordinates are restored afterwards so the stored position never carries the camera
		// offset.
		if (!isAbsolutePosition()) 
		{
			setResizedY(y - camera.getY());
		}
		draw(gl);
		setResizedX(x);
		setResizedY(y);
	}
}
