/*
 * Counts draw calls and, about every 13 calls, turns the count and the elapsed uptime into a
 * frames-per-second value, which it draws as text once it is positive.
 */
package com.torrinix.game.objects;

import android.os.SystemClock;

import com.torrinix.game.objects.opengl.OpenGLFont;

import javax.microedition.khronos.opengles.GL10;

/**
 * Makes a sprite that measures the current framerate.
 */
public class FrameRateSprite
{
	private String fontName;
	private int mFPS;
	private long mFrames;
	private long mStartTime;
	static private final int SAMPLE_PERIOD_FRAMES = 12;

	public FrameRateSprite(String fontName)
	{
		this.fontName = fontName;
	}

	public void draw(GL10 gl, int x, int y)
	{
		final long sysTime = SystemClock.uptimeMillis();
		if (mStartTime == 0L)
		{
			mStartTime = sysTime;
		}
		// The post-increment makes the sample fire when 13 calls have been counted; for example,
		// 13 calls over 200 ms give 13 / 0.2 = 65.
		if (mFrames++ == SAMPLE_PERIOD_FRAMES)
		{
			final long dt = sysTime - mStartTime;
			mStartTime = sysTime;
			mFPS = (int) (mFrames / (dt / 1000.0f));
			mFrames = 0;
		}
		if (mFPS > 0)
		{
			OpenGLFont.drawText(gl, fontName, "FPS: " + mFPS, x, y, 0.6f);
		}
	}
}
