/*
 * Builds an axis-aligned rectangle centered on the local origin in the z=0 plane, with one fill
 * row and one outline loop, filled with the given color and edged in white.
 */
package com.torrinix.game.objects.opengl;

import com.torrinix.game.holder.ColorRGBA;

/**
 * OpenGLRectangle
 * 
 * @see com.torrinix.game.objects.opengl.OpenGLObject
 *
 */
public class OpenGLRectangle extends OpenGLObject
{
	
	protected float width;
	protected float height;
	protected ColorRGBA	color;	
	
	public OpenGLRectangle(float width, float height, ColorRGBA color)
	{
		super();
		this.width = width;
		this.height = height;
		this.color = color;
		initialize(this.width, this.height);
	}
	
	public void initialize(float width, float height)
	{
		// Width 4 and height 2 put x in -2..2 and y in -1..1; vertices run bottom-left,
		// bottom-right, top-left, top-right.
		float x1 = -width/2;
		float y1 = -height/2;		
		float x2 = width/2;
		float y2 = height/2;
		float v[] = new float[] { 
				x1,y1,0,
				x2,y1,0,
				x1,y2,0,
				x2,y2,0,};
		short i[][] = new short[][] {{ 0,1,2,1,3,2 }};
		// 0,1,3,2 walks around the perimeter; index order would cross the diagonal.
		short il[][] = new short[][] {{ 0,1,3,2 }};
		setVertices(v);
		setIndices(i);
		setIndicesLines(il);
		setFlatColor(color);
		setLineColor(ColorRGBA.WHITE);
	}
}
