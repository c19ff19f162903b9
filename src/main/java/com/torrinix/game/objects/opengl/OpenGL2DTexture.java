package com.torrinix.game.objects.opengl;

import com.torrinix.game.Graphics2D;
import com.torrinix.game.TextureManager;
import com.torrinix.game.holder.Point3D;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/** Draw 2D texture from sprite image	 */
public class OpenGL2DTexture extends OpenGLObject {
	
	protected int 		textureId = -1;
	protected String	textureName;
	protected float		dx, dy;
	
	/** Define OpenGLObject as 2D texture object. Fixed size and position from sprite image.
	 * Exemple:  new OpenGL2DTexture(250, 0, 256, 256, ("texture"))
	 * 
	 * @param ax	set coordinate X			
	 * @param ay	set coordinate Y		
	 * @param width	width of texture		
	 * @param height	height of texture
	 * @param atexture	resources name of sprite image
	 */
	public OpenGL2DTexture(float ax, float ay, float width, float height,
			String atexture) {
		// Zero extent is passed up, then position, name, size and bounds are set here.
		super(ax, ay, 0, 0, 0, 0);
		setX(ax);
		setY(ay);
		textureName = atexture;
		dx = width;
		dy = height;
		min = new Point3D(0, 0, 0);
		// Bounds run from the origin to the initial size; setDX and setDY do not change them.
		max = new Point3D(width, height, 0.0f);
	}
	
	public String getTexture() { return textureName; }
	public void setTexture(String textureNameIn) { textureName = textureNameIn;	}

	public float getDX() { return dx; }
	public void setDX(float dxIn)  { dx = dxIn; }
	public float getDY() { return dy; }
	public void setDY(float dyIn) { dy = dyIn; }

	@Override
	public void draw(GL10 gl) {
		
		// A null or empty name draws nothing.
		if (textureName == null || textureName.equals(""))
			return;

        // Looked up on every draw, so setTexture takes effect on the next frame.
        textureId = TextureManager.instance().getTextureId(gl, textureName);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // glDrawTexfOES works in window coordinates and ignores the modelview matrix, so position
        // and size are mapped by Graphics2D ratio and shift here.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        ((GL11Ext)gl).glDrawTexfOES(
        		Graphics2D.ratioX * (position.getX()+0.5f)+Graphics2D.shiftX, 
        		Graphics2D.ratioY * (position.getY()+0.5f)+Graphics2D.shiftY, 0.0f, 
        		Graphics2D.ratioX * dx, Graphics2D.ratioY * dy);	
        // Disabled again so later untextured drawing is not textured.
        gl.glDisable(GL10.GL_TEXTURE_2D);
		
	}
}
