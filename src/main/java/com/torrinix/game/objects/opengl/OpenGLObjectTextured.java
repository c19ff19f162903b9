/*
 * Draws textured triangle fans from a shared, externally supplied structure, binding for each fill
 * row the texture id that TextureManager returns for that row's texture. It pivots on position
 * only and leaves texturing, culling and client arrays enabled after drawing. load and save return
 * true without reading or writing anything, so these objects are not stored in the level text
 * format.
 */
package com.torrinix.game.objects.opengl;

import com.torrinix.game.TextureManager;

import java.io.BufferedReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class extending OpenGLObject with textured areas, can not be loaded or saved
 * 
 * @see OpenGLObject
 *
 */
public class OpenGLObjectTextured extends OpenGLObject 
{
	
	public OpenGLObjectTextured(OpenGLStructureHolder structure)
	{
		super();
		// super() has already given the white fill to the holder being replaced here, so the
		// supplied structure keeps its own colors.
		this.structure = structure;
	}

	protected void setTextureCoordinates(final float[] tCoords) 
	{
		// Two floats (s,t) per vertex to match glTexCoordPointer(2, ...), at four bytes each.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(tCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(tCoords);
		textureBuffer.position(0);
		structure.setTextureBuffer(textureBuffer);
	}
	
	public void setStructure(OpenGLStructureHolder structure)
	{
		this.structure = structure;
	}
	
	/*(non-Javadoc)
	 * @see com.torrinix.game.objects.opengl.OpenGLObject#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(final GL10 gl) 
	{
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);				
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);				
		FloatBuffer fb = structure.getVerticesBuffer();
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
		gl.glTranslatef(position.getX(), position.getY(),position.getZ());
		gl.glRotatef(angleX, 1.0f, 0.0f, 0.0f );
		gl.glRotatef(angleY, 0.0f, 1.0f, 0.0f );
		gl.glRotatef(angleZ, 0.0f, 0.0f, 1.0f );
		// Unlike the base draw, there is no null check; the structure must have fill buffers.
		final int len = structure.getIndicesBufferFill().length;				
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, structure.getTextureBuffer());
		for (int i = 0; i < len; i++) 
		{
			final int textureId = TextureManager.instance().getTextureId(gl, structure.getTexture(i));							
			// An id of -1 skips binding, so that row is drawn with whatever texture is currently
			// bound.
			if(textureId != -1)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			}
			gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 
							structure.getNumOfIndicesFill(i), 
							GL10.GL_UNSIGNED_SHORT, 
							structure.getIndicesBufferFill(i));
		}
	}

	/*(non-Javadoc)
	 * @see com.torrinix.game.objects.opengl.OpenGLObject#load(java.io.BufferedReader)
	 */
	@Override
	public boolean load(BufferedReader is) {
		return true;
	}

	/*(non-Javadoc)
	 * @see com.torrinix.game.objects.opengl.OpenGLObject#save(java.io.StringWriter)
	 */
	@Override
	public boolean save(StringWriter os) {
		return true;
	}	


}
