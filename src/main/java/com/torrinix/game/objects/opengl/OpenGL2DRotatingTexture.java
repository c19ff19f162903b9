/*
 * Draws a 2D sprite whose on-screen size and texture variant follow a direction index. The
 * constructor keeps the unrotated size in origdx and origdy, and rotateDirection sets direction
 * and recomputes dx and dy from that size. Each draw then fetches the rotated texture from
 * TextureManager and blits it in screen space, scaled and shifted by Graphics2D's ratios and
 * offsets.
 */
package com.torrinix.game.objects.opengl;

import com.torrinix.game.Graphics2D;
import com.torrinix.game.TextureManager;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/** Draw 2D texture that can be rotated	 */
public class OpenGL2DRotatingTexture extends OpenGL2DTexture{

	protected int		direction;
	/**
	 * The unrotated size is kept so that repeated rotations always start from it rather than
	 * compounding earlier swaps.
	 */
	protected float		origdx, origdy;
	
	public OpenGL2DRotatingTexture(float ax, float ay, float adx, float ady, String atexture) {
		super(ax, ay, adx, ady, atexture);
		origdx = adx;
		origdy = ady;
	}
	
	public void rotateDirection(int adirection, float ratioX, float ratioY) {
		direction = adirection;
		// directions 1 and 3 swap width and height
		if (direction == 1 || direction == 3) {
			// Scaled by ratioX / ratioY and truncated, e.g. origdy 100, ratioX 2.5 and ratioY 1.5
			// give dx 166.
			dx = (int) ((ratioX * origdy) / ratioY);
			// With origdx 100, ratioX 2.5 and ratioY 1.5 this gives dy 60.
			dy = (int) ((ratioY * origdx) / ratioX);
		} else {
			// All other directions restore the original size exactly.
			dx = origdx;
			dy = origdy;
		}
	}

	@Override
	public void draw(GL10 gl) {
		if (textureName == null || textureName.equals(""))
			return;

        // The texture id is looked up again on every draw, so a direction change takes effect on
        // the next frame.
        textureId = TextureManager.instance().getRotatedTextureId(gl, textureName, direction);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        ((GL11Ext)gl).glDrawTexfOES(
        		Graphics2D.ratioX * (position.getX()+0.5f)+Graphics2D.shiftX, 
        		Graphics2D.ratioY * (position.getY()+0.5f)+Graphics2D.shiftY, 0.0f, 
        		Graphics2D.ratioX * dx, Graphics2D.ratioY * dy);	
        gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
