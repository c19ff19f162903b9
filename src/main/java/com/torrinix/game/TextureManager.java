package com.torrinix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Loads images from assets/ into GL textures on first use and caches their ids by name and quarter
 * turn, until a new surface clears the cache.
 */
public class TextureManager {
	protected static Context context;
	protected static TextureManager instance = new TextureManager();

	protected Map<String, Integer> textures = new HashMap<String, Integer>();

	public static void setContext(Context contextIn) {
		context = contextIn;
	}

	public static TextureManager instance() {
		return instance;
	}

	public void clearBitmaps() {
		textures.clear();
	}

	/**
	 * Returns -1 for an empty name or an image that can't be read.
	 */
	public int getTextureId(GL10 gl, String name) {
		return getRotatedTextureId(gl, name, 0);
	}

	/**
	 * The image turned clockwise by direction quarter turns, as CollisionMap turns its grid.
	 */
	public int getRotatedTextureId(GL10 gl, String name, int direction) {
		if (name == null || name.equals("")) return -1;
		Integer id = textures.get(direction + ":" + name);
		if (id != null) return id;

		Bitmap bitmap;
		try {
			InputStream is = context.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			return -1;
		}
		if (bitmap == null) return -1;
		if (direction % 4 != 0) {
			Matrix rotation = new Matrix();
			rotation.postRotate(90 * direction);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
		}

		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// glDrawTexfOES draws the crop rectangle: the whole image, upright (rows are uploaded top
		// first).
		int[] crop = { 0, bitmap.getHeight(), bitmap.getWidth(), -bitmap.getHeight() };
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
		bitmap.recycle();

		textures.put(direction + ":" + name, ids[0]);
		return ids[0];
	}
}
