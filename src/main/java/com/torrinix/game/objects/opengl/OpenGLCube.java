package com.torrinix.game.objects.opengl;

import com.torrinix.game.holder.ColorRGBA;

/**
 * Cube centred on the origin with edge length size, drawn in one flat colour.
 */
public class OpenGLCube extends OpenGLObject{
	
	public OpenGLCube(float size, ColorRGBA color) {
		
		// define indices of vertices
		short[][] buffIndices = new short[][] {
	    		{0, 1, 2, 3, 7, 4, 5, 1},		// 8 vertices
	    		{6, 5, 4, 7, 3, 2, 1, 5},		// 8 vertices
	    };
		
		// get all vertices for cube
		float [] buffVertices = new float[] {
				-size*0.5f, -size*0.5f,  size*0.5f,
				 size*0.5f, -size*0.5f,  size*0.5f,
				 size*0.5f,  size*0.5f,  size*0.5f,
				-size*0.5f,  size*0.5f,  size*0.5f,
				-size*0.5f, -size*0.5f, -size*0.5f,
				 size*0.5f, -size*0.5f, -size*0.5f,
				 size*0.5f,  size*0.5f, -size*0.5f,
				-size*0.5f,  size*0.5f, -size*0.5f
		};
		
		// define indices of vertices for lines
		short[][] buffIndiceLines = new short[][] {
	    		{0, 1, 2, 3},			// 4 vertices
	    };
		
		// Indices refer to the eight corners in buffVertices by position, 0 to 7, each corner at
		// plus or minus size/2.
		setVertices(buffVertices);
		setIndices(buffIndices);
	
		// set color to entire cube
		setFlatColor(new ColorRGBA(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
		// Line if cube is transparent
		if (color.getAlpha() != 1.0f) {
			// set line of cube and set white for line
			setIndicesLines(buffIndiceLines);
			// Outline applies only when alpha is not exactly 1.0f, so 0.999f still gets white
			// lines.
			setLineColor(ColorRGBA.WHITE);
		}
	}

}
