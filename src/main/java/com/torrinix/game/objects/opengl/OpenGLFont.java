/*
 * Renders text from a glyph atlas texture. The static drawText and drawTextRight methods find a
 * font by name through OpenGLFonts and call the private left- or right-aligned drawer. For each
 * glyph found in fontCoord, its int array becomes the texture crop rectangle and glDrawTexfOES
 * blits it at integer screen coordinates. The pen then advances by the scaled glyph width, and a
 * newline moves the pen one scaled fontHeight.
 */
package com.torrinix.game.objects.opengl;

import com.torrinix.game.TextureManager;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class OpenGLFont {


	private String textureName;
	/**
	 * Each array is passed directly as the crop rectangle. Index 2 holds the glyph width, and
	 * index 3 holds its height with the opposite sign.
	 */
	private Map<String, int[]> fontCoord;
	private float fontHeight;


	protected OpenGLFont(String textureNameIn,  Map<String, int[]> fontCoordIn, float fontHeightIn) {

		textureName = textureNameIn;
		fontCoord = fontCoordIn;
		fontHeight = fontHeightIn;
	}

	/**
	 * Only the first line is measured, and characters missing from fontCoord add nothing. For
	 * example, three glyphs of width 10 at ratio 1.5 give 45.
	 */
	public int getTextWidth(String text, float sizeRatio) {

		float width = 0;
		int len = text.length();
		for (int i=0; i < len; i++) {
			final String ch = text.substring(i, i+1);
			if (fontCoord.containsKey(ch)) {
				int pinfo[] = fontCoord.get(ch);
				width += pinfo[2] * sizeRatio;
			}
			if (ch.equals("\n")) {
				break;
			}
		}
		return (int)width;
	}

	public int getTextHeight(float sizeRatio) {
		if (fontCoord.containsKey("A")) {
			// height is taken from letter "A"
			int pinfo[] = fontCoord.get("A");
			// Index 3 is negated to get a positive height. A font without "A" reports 0.
			return (int)(-pinfo[3] * sizeRatio);
		}
		return 0;
	}


	private void draw(GL10 gl, String text, int x, int y, float sizeRatio) {

        int textureId = TextureManager.instance().getTextureId(gl, textureName);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		float xx = x;
		float yy = y;
		float xdefault = xx;
		int len = text.length();
		for (int i=0; i < len; i++) {
			final String ch = text.substring(i, i+1);
			if (ch.equals("\n")) {
				// Window y grows upward, so subtracting moves the next line down.
				yy -= fontHeight * sizeRatio;
	     		xx = xdefault;
	     		continue;
			}
			if (!fontCoord.containsKey(ch))
				continue;
			int pinfo[] = fontCoord.get(ch);
			final int sw = pinfo[2];
			final int sh = -pinfo[3];
			((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, pinfo, 0);
            ((GL11Ext)gl).glDrawTexfOES(((int)xx), ((int)yy), 0.0f, ((int)(sw * sizeRatio)), ((int)(sh * sizeRatio)));
			xx +=  sw * sizeRatio;
		}
        gl.glDisable(GL10.GL_TEXTURE_2D);
}

	/**
	 * Right-aligned: x is the right edge and characters are walked from the end, so the walk
	 * starts on the last line and a newline raises y to the line before it.
	 */
	private void drawRight(GL10 gl, String text, int x, int y, float sizeRatio) {

        int textureId = TextureManager.instance().getTextureId(gl, textureName);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		float xx = x;
		// The -1 limit keeps trailing empty parts, so "ab\ncd" or "ab\n" both start one line below
		// y. Each newline met while walking backward then climbs back up to y.
		float yy = y - (text.split("\n", -1).length - 1) * fontHeight * sizeRatio;
		float xdefault = xx;
		for (int i=text.length()-1; i >= 0; i--) {
			final String ch = text.substring(i, i+1);
			if (ch.equals("\n")) {
				yy += fontHeight * sizeRatio;
	     		xx = xdefault;
	     		continue;
			}
			if (!fontCoord.containsKey(ch))
				continue;
			int pinfo[] = fontCoord.get(ch);
			final int sw = pinfo[2];
			final int sh = -pinfo[3];
			((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, pinfo, 0);
			// The pen moves left before drawing so that the glyph's right edge lands on the
			// previous position.
			xx -=  sw * sizeRatio;
            ((GL11Ext)gl).glDrawTexfOES(((int)xx), ((int)yy), 0.0f, ((int)(sw * sizeRatio)), ((int)(sh * sizeRatio)));
		}
        gl.glDisable(GL10.GL_TEXTURE_2D);
}


	public static void drawText(GL10 gl, String fontNameIn, String text, int x, int y, float sizeRatio) {
		OpenGLFonts.get(fontNameIn).draw(gl, text, x, y, sizeRatio);
	}
	
	public static void drawTextRight(GL10 gl, String fontNameIn, String text, int x, int y, float sizeRatio) {
		OpenGLFonts.get(fontNameIn).drawRight(gl, text, x, y, sizeRatio);
	}

}
