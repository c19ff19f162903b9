/*
 * Plays a sprite-sheet animation once as a screen overlay. setPosition projects a 3D point to
 * screen coordinates, play rewinds to the first frame, and each draw call renders the current
 * frame and moves to the next. After the last of the width by height frames the sprite stops
 * itself.
 */
package com.torrinix.game.objects;

import com.torrinix.game.GameMap;
import com.torrinix.game.TextureManager;
import com.torrinix.game.holder.Point2D;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class AnimatedSprite
{
	private String textureName;
	private int width;
	private int height;
	private int frameNumber = 0;	
	private int frameWidth;
	private int frameHeight;
	private GameMap map;
	private Point2D position = new Point2D(0, 0);
	private int textureId = -1;
	
	private boolean play = false;
	
	public AnimatedSprite(GameMap map, String textureName, int width, int height, int frameWidth, int frameHeight)
	{
		this.textureName = textureName;
		this.width = width;
		this.height = height;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.map = map;
	}
	
	public void setPosition(float x, float y, float z){
		float[] tmp = new float[8];
		tmp[0] = x;
		tmp[1] = y;
		tmp[2] = z;
		tmp[3] = 1.0f;
		// The input point sits in tmp[0..3] with w set to 1, and the projected result is written
		// from tmp[4], so only tmp[4] and tmp[5] are kept as screen x and y.
		map.getGame().getProjector().project(tmp, 0, tmp, 4);
		
		this.position.setX(tmp[4]);
		this.position.setY(tmp[5]);
	}
	
	public void play(){
		this.frameNumber = 0;
		this.play = true;
	}
	
	public void stop(){
		this.play = false;
	}
	
	public void draw(GL10 gl){
		if(!play) return;
		// The texture id is looked up on the first draw, since the lookup needs the GL object; -1
		// marks it as not yet loaded.
		if(textureId == -1) textureId = TextureManager.instance().getTextureId(gl, textureName);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		// Frames are numbered row by row, with width counting columns. For example, with width 4,
		// frame 5 gives left 1 and top 1.
		int left = frameNumber % width;
		int top = frameNumber / width;

		// The crop starts at the lower edge of the frame's row and has a negative height, so the
		// cell is sampled flipped vertically.
		int[] crop = { left * frameWidth, (top+1) * frameHeight, frameWidth, -frameHeight };
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);

		((GL11Ext) gl).glDrawTexiOES((int)position.getX(), (int)position.getY(), 0, frameWidth, frameHeight);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		// The sprite advances one frame per draw call. After the final frame it stops with
		// frameNumber left at width*height until play resets it.
		frameNumber++;
		if(frameNumber >= (width * height)){
			stop();
		}
	}

}
