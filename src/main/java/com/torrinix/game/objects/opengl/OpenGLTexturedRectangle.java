/*
 * Draws a white rectangle with a texture: the constructor hands width and height to
 * OpenGLRectangle, then replaces the structure's texture coordinates and sets one texture name for
 * every fill polygon. draw sets back-face culling, enables the vertex array, applies translation
 * and rotations, binds the texture when one is available, and draws fill polygon 0 as triangles.
 */
package com.torrinix.game.objects.opengl;

import com.torrinix.game.TextureManager;
import com.torrinix.game.holder.ColorRGBA;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLTexturedRectangle extends OpenGLRectangle {
	
	public OpenGLTexturedRectangle(float width, float height, String filename) {
		super(width, height, ColorRGBA.WHITE);
		
		// One (u, v) pair per vertex in vertex-buffer order: the first two vertices get v = 1 and
		// the last two v = 0.
		float[] tex = new float[] {
			0f,1f,
			1f,1f,
			0f,0f,
			1f,0f
		};
		setTextureCoordinates(tex);
		// This only takes effect if the parent constructor has already built the fill indices.
		structure.setTexture(filename);
	}
	
	public void setTextureCoordinates(float[] textureCoordinates) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		floatBuffer.put(textureCoordinates);
		floatBuffer.position(0);
		structure.setTextureBuffer(floatBuffer);
	}
    
	@Override
	public void draw(GL10 gl) {		
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		
		// Enable vertex buffer
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, structure.getVerticesBuffer());
		
		gl.glTranslatef(position.getX(), position.getY(), position.getZ());
		gl.glRotatef(angleX, 1.0f, 0.0f, 0.0f);
		gl.glRotatef(angleY, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(angleZ, 0.0f, 0.0f, 1.0f);
		
		// The texture is looked up by the name of polygon 0.
		int texture = TextureManager.instance().getTextureId(gl, structure.getTexture(0));
		FloatBuffer textureBuffer = structure.getTextureBuffer();
		
		// Texturing is enabled only when both an id other than -1 and coordinates exist; otherwise
		// the rectangle is drawn untextured.
		if (texture != -1 && textureBuffer != null) {
			// Enable texture point
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			
			// Bind it to texture by ID
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		}
		
        // Only fill polygon 0 is drawn, using its own index count.
        gl.glDrawElements(GL10.GL_TRIANGLES, structure.getNumOfIndicesFill(0), GL10.GL_UNSIGNED_SHORT, structure.getIndicesBufferFill(0));

        // Uses the same condition as the enabling block, so texture state is disabled only when it
        // was enabled.
        if (texture != -1 && textureBuffer != null) {
        	// Disable Point
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}
}
