/*
 * Base for objects placed on a GameMap: it holds the map, an id, an OpenGL object that carries the
 * position and does the drawing, and a collision map. While there is no OpenGL object, position
 * reads return 0 and writes do nothing. Collision calls all go through getCollisionMap, so a
 * subclass that overrides it redirects them together. Loading, saving, ticks and clicks do nothing
 * here.
 */
package com.torrinix.game.objects;

import android.view.MotionEvent;

import com.torrinix.game.GameMap;
import com.torrinix.game.holder.Point3D;
import com.torrinix.game.objects.opengl.OpenGLObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import javax.microedition.khronos.opengles.GL10;

public abstract class StaticObject 
{
	protected GameMap map = null;
	protected OpenGLObject openGL = null;
	/**
	 * Also holds the collision file name; subclasses that keep their own maps still read the name
	 * from here.
	 */
	protected CollisionMap collisionMap = new CollisionMap();
	protected int id;
	
	public StaticObject(GameMap map)
	{
		this.map = map;
		// -1 marks an object created without an id.
		id = -1;
	}
	
	public StaticObject(GameMap map, int id)
	{
		this.map = map;
		this.id = id;
	}
	
	public void setCollisionFileName(String collisionFileName)
	{
		collisionMap.collisionFileName = collisionFileName;
	}
	
	public String getCollisionFileName()
	{
		return collisionMap.collisionFileName;
	}
	
	public void loadCollisionMap()
	{
		collisionMap.loadCollisionMap(this);
	}
	
	public CollisionMap getCollisionMap()
	{
		return collisionMap;
	}
	
	public void clearCollisionBoard()
	{
		getCollisionMap().clearCollisionBoard();
	}
	
	public void updateCollisionBoard()
	{
		getCollisionMap().updateCollisionBoard();
	}
	
	public void clearLastCollisionId()
	{
		getCollisionMap().clearLastCollisionId();
	}
	
	public int getLastCollisionId()
	{
		return getCollisionMap().getLastCollisionId();
	}
	
	/**
	 * Delegates to the map that getCollisionMap returns, so the current orientation's map is used
	 * when a subclass overrides it.
	 */
	public boolean isCollision(float x, float y)
	{
		return getCollisionMap().isMovementCollision(x, y);
	}

	public boolean loadObject(BufferedReader input) throws IOException
	{
		return true;
	}
	
	public boolean saveObject(Writer output) throws IOException
	{
		return true;
	}
	
	public GameMap getMap()
	{
		return map;
	}
	
	public int getID()
	{
		return id;
	}
	
	public float getX()
	{
		if (getOpenGLObject() != null)
			return getOpenGLObject().getX();
		return 0;
	}

	public void setX(float x)
	{
		if (getOpenGLObject() != null) 
			getOpenGLObject().setX(x);
	}

	public float getY()
	{
		if (getOpenGLObject() != null) 
			return getOpenGLObject().getY();
		return 0;
	}

	public void setY(float y)
	{
		if (getOpenGLObject() != null) 
			getOpenGLObject().setY(y);
	}

	public float getZ() 
	{
		if (getOpenGLObject() != null) 
			return getOpenGLObject().getZ();
		return 0;
	}
	
	public void setZ(float z) 
	{
		if (getOpenGLObject() != null) 
			getOpenGLObject().setZ(z);
	}
	
	public boolean isOn2dXY(float x, float y)
	{
		if (getOpenGLObject() == null) return false;
		
		// Points on the edges count as inside.
		if ((x >= getOpenGLObject().getMinX() && x <= getOpenGLObject().getMaxX()) && 
			(y >= getOpenGLObject().getMinY() && y <= getOpenGLObject().getMaxY()))
		{
			return true;
		}
		return false;
	}
	
	public boolean isOnXYZ(float x, float y, float z)
	{
		// Always false; no 3D hit test is done here.
		return false;
	}
	
	public float getDistance(float x, float y, float z)
	{
		if (getOpenGLObject() == null) return 0;
		
		Point3D pos = getOpenGLObject().getPosition();
		// Only x and y are used and z is ignored: a position of (3, 4) is 5 from (0, 0, z).
		return (float)Math.sqrt((float)(Math.pow(pos.getX() - x, 2) + Math.pow(pos.getY() - y, 2)));
	}
	
	public OpenGLObject getOpenGLObject()
	{
		return openGL;
	}
	
	/**
	 * Called by the map on every tick with the elapsed milliseconds; the base object stays still.
	 */
	public void onRun(long time)
	{
	}
	
	public void onClick(MotionEvent event)
	{
	}
	
	public void draw(GL10 gl) 
	{ 
		if (getOpenGLObject() != null) 
			getOpenGLObject().draw(gl); 
	}
}
