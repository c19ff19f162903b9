/*
 * Adds quarter-turn rotation to a resizable texture object, with four directions numbered
 * clockwise from UP. rotateRight and rotateLeft wrap the direction and pass it to
 * rotateToDirection. rotateToDirection shifts the box to keep its centre in place and, when the
 * map checks 2D collisions, first asks the target direction's collision map whether the spot is
 * free. loadCollisionMap builds one collision map per direction from a single file, and
 * getCollisionMap returns the one for the current direction.
 */
package com.torrinix.game.objects;

import com.torrinix.game.GameMap;
import com.torrinix.game.objects.opengl.OpenGL2DRotatingTexture;

public class Rotating2DTextureObject extends Resizable2DTextureObject
{
	public static final int DIRECTION_UP = 0;
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_DOWN = 2;
	public static final int DIRECTION_LEFT = 3;
	
	protected int direction;
	protected CollisionMap [] collisionMaps = new CollisionMap[4];
	
	public Rotating2DTextureObject(GameMap map, int id)
	{
		super(map, id);
	}
	
	public Rotating2DTextureObject(GameMap map, int id, float x, float y, float dx, float dy, String texture) 
	{
		super(map, id);
		// The parent constructor already ran this class's initialize with zeros; this call applies
		// the real box.
		initialize(x,y, dx,dy, texture);
	}	
	
	/**
	 * The copy takes the design box and direction; its collision maps load when it joins a map.
	 */
	public Rotating2DTextureObject(Rotating2DTextureObject obj) 
	{
		super(obj);
		initialize(origX, origY, origDX, origDY, obj.getTexture());
		direction = obj.direction;
		getOpenGLRotatingObject().rotateDirection(direction, ratioX, ratioY);
	}
	
	@Override
    public void onRun(long elapsedMilliSecond) 
	{
    }
	
	/**
	 * As the parent's, but with an OpenGL object that can turn.
	 */
	@Override
	public void initialize(float x, float y, float dx, float dy, String texture)
	{
		super.initialize(x, y, dx, dy, texture);
		// The plain texture the parent just created is replaced by a rotating one at the same
		// scaled position and size, so every path through initialize leaves a texture that
		// getOpenGLRotatingObject can cast.
		openGL = new OpenGL2DRotatingTexture(openGL.getX(), openGL.getY(), getOpenGL2DTextureObject().getDX(), getOpenGL2DTextureObject().getDY(), texture); 
	}
	
	public int getDirection()
	{
		return direction;
	}
	
	public boolean rotateToDirection(int direction)
	{
		if (this.direction == direction) return true;
		float dx = getOpenGL2DTextureObject().getDX();
		float dy = getOpenGL2DTextureObject().getDY();
		if ((this.direction + 2 == direction) || (this.direction - 2 == direction))
		{
		}
		else
		{
			dx = dx / getRatioX();
			dy = dy / getRatioY();
		}
		// A quarter turn swaps width and height, so the corner moves by half their difference to
		// keep the centre fixed: a 60 by 20 design box shifts by +20 in x and -20 in y, while a
		// half turn needs no shift.
		float shiftX = (dx-dy)/2;
		float shiftY = -(dx-dy)/2;
		if (this.direction + 2 == direction || this.direction - 2 == direction) 
		{
			shiftX = 0;
			shiftY = 0;
		}
		
		if (!map.is2DCollisionChecking())
		{
			this.direction = direction;
			setX(getX() + shiftX*getRatioX());
			setY(getY() + shiftY*getRatioY());
			getOpenGLRotatingObject().rotateDirection(direction, ratioX, ratioY);
			return true;
		}
		
		// The shift is converted to collision units using the current map's collision ratios and
		// tested against the target direction's map.
		if (!getCollisionMap(direction).isAnyCollision(shiftX*getRatioX()/getCollisionMap().getCollisionRatioX(), shiftY*getRatioY()/getCollisionMap().getCollisionRatioY())) 
		{
			// The old footprint is cleared while direction still selects the old map, and the new
			// one is stamped after the change; on a collision nothing changes and false is
			// returned.
			clearCollisionBoard();
			
			this.direction = direction;
			setX(getX() + shiftX*getRatioX());
			setY(getY() + shiftY*getRatioY());
			getOpenGLRotatingObject().rotateDirection(direction, ratioX, ratioY);
			
			updateCollisionBoard();
			return true;
		}
		return false;
	}
	
	public void rotateRight()
	{
		int direction = this.direction + 1;
		if (direction >= 4) 
		{
			direction = DIRECTION_UP;
		}
		rotateToDirection(direction);
	}
	
	public void rotateLeft()
	{
		int direction = this.direction - 1;
		if (direction < 0) 
		{
			direction = DIRECTION_LEFT;
		}
		rotateToDirection(direction);
	}
	
	@Override
	public void loadCollisionMap()
	{
		// Only the UP map is read, from the file name stored on the inherited collisionMap; the
		// other three are rotated copies of it, and getCollisionMap returns null until this runs.
		collisionMaps[DIRECTION_UP] = new CollisionMap();
		collisionMaps[DIRECTION_UP].collisionFileName = getCollisionFileName();
		collisionMaps[DIRECTION_UP].loadCollisionMap(this);
		collisionMaps[DIRECTION_RIGHT] = new CollisionMap(collisionMaps[DIRECTION_UP]);
		collisionMaps[DIRECTION_RIGHT].rotateCollisionMap(DIRECTION_RIGHT);
		collisionMaps[DIRECTION_DOWN] = new CollisionMap(collisionMaps[DIRECTION_UP]);
		collisionMaps[DIRECTION_DOWN].rotateCollisionMap(DIRECTION_DOWN);
		collisionMaps[DIRECTION_LEFT] = new CollisionMap(collisionMaps[DIRECTION_UP]);
		collisionMaps[DIRECTION_LEFT].rotateCollisionMap(DIRECTION_LEFT);		
	}
	
	@Override
	public CollisionMap getCollisionMap()
	{
		return collisionMaps[direction];
	}
	
	public CollisionMap getCollisionMap(int direction)
	{
		return collisionMaps[direction];
	}
	
	public boolean checkFullOverride(CollisionMap cmap)
	{
		return getCollisionMap().checkFullOverride(cmap.getCollisionMap());
	}
	
	public OpenGL2DRotatingTexture getOpenGLRotatingObject()
	{
		return (OpenGL2DRotatingTexture)openGL;
	}
}
