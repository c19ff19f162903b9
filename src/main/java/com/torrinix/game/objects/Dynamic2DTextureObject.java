/*
 * Moves an object like DynamicObject but draws it through a 2D texture, which initialize creates
 * with the given position, size and texture name.
 */
package com.torrinix.game.objects;

import com.torrinix.game.GameMap;
import com.torrinix.game.objects.opengl.OpenGL2DTexture;

public class Dynamic2DTextureObject extends DynamicObject
{
	public Dynamic2DTextureObject(GameMap map, int id)
	{
		super(map, id);
	}

	public Dynamic2DTextureObject(GameMap map, int id, float x, float y, int dx, int dy, int cDx, int cDy, String texture)
	{
		super(map, id);
		initialize(x, y, dx, dy, texture);
	}
	
	public void initialize(float x, float y, int dx, int dy, String texture)
	{
		openGL = new OpenGL2DTexture(x, y, dx, dy, texture);
	}
	
	/**
	 * Strict comparisons make a point exactly on the texture's border count as outside.
	 */
	public boolean isOn2dXY(float x, float y)
	{
		return (x > getOpenGLObject().getX() && x < getOpenGLObject().getX() + getOpenGLObject().getDX() && y > getOpenGLObject().getY() && y < getOpenGLObject().getY() + getOpenGLObject().getDY());
	}
	
	public OpenGL2DTexture getOpenGLObject()
	{
		return (OpenGL2DTexture)openGL;
	}

	/**
	 * Empty, so onRun never calls doMoving, and movement queued with moveTo or moveTo2 does not
	 * advance through this method.
	 */
	@Override
	public void onRun(long time)
	{
		
	}
}
