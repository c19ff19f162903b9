package com.torrinix.game.gl;

import android.opengl.GLU;
import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

/**
 * Maps object-space points to window coordinates the way gluProject does, using the model-view,
 * projection and viewport last captured from a MatrixTrackingGL by getCurrentModelView. Until the
 * first capture both matrices are identity and the viewport is 0, 0, 0, 0, so every point maps to
 * the window origin.
 */
public class Projector {
	private final float[] mModelView = new float[16];
	private final float[] mProjection = new float[16];
	private final int[] mViewport = new int[4];

	public Projector() {
		Matrix.setIdentityM(mModelView, 0);
		Matrix.setIdentityM(mProjection, 0);
	}

	/**
	 * Captures the current model-view, projection and viewport. gl must be a MatrixTrackingGL.
	 */
	public synchronized void getCurrentModelView(GL10 gl) {
		MatrixTrackingGL tracker = (MatrixTrackingGL) gl;
		tracker.getMatrix(GL10.GL_MODELVIEW, mModelView, 0);
		tracker.getMatrix(GL10.GL_PROJECTION, mProjection, 0);
		tracker.getViewport(mViewport, 0);
	}

	/**
	 * Projects the point obj[objOffset..objOffset + 2] and writes the window x, y and z to
	 * win[winOffset..winOffset + 2]. A point with a clip-space w of 0 leaves win unchanged.
	 */
	public synchronized void project(float[] obj, int objOffset, float[] win, int winOffset) {
		GLU.gluProject(obj[objOffset], obj[objOffset + 1], obj[objOffset + 2],
				mModelView, 0, mProjection, 0, mViewport, 0, win, winOffset);
	}
}
