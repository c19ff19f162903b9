package com.google.ads;

/**
 * Stand-in for the AdMob banner size (the ad service is not part of this build): the 320 x 50 dp
 * banner.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	protected int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
