/*
 * Holds a colour as four floats that are read through getters, with opaque white and opaque black
 * kept as shared constants.
 */
package com.torrinix.game.holder;

/**
 * Colour with red, green, blue and alpha from 0 to 1.
 */
public class ColorRGBA {
	public static final ColorRGBA WHITE = new ColorRGBA(1f, 1f, 1f, 1f);
	public static final ColorRGBA BLACK = new ColorRGBA(0f, 0f, 0f, 1f);

	/**
	 * No range check is made, so values outside 0 to 1 are stored as given.
	 */
	protected float red, green, blue, alpha;

	public ColorRGBA(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}

	public float getAlpha() {
		return alpha;
	}
}
