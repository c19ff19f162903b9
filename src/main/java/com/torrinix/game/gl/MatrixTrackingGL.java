/*
 * Keeps a copy of the GL matrix state next to the real one by wrapping it. Each gl method first
 * passes its call to the wrapped object through a cast to the interface the call belongs to. Only
 * the calls that change a matrix or the viewport then go on to change the copies: loads,
 * multiplies, translate, rotate, scale, frustum, ortho, push, pop and glMatrixMode, with
 * fixed-point arguments first turned into floats by fixed(). mCurrent picks which of the two
 * stacks those steps change. The helpers share the scratch arrays mArg and mTemp, so calls on one
 * wrapper must not overlap.
 */
package com.torrinix.game.gl;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Wraps a GL and hands every call on to it, keeping its own copy of the model-view and projection
 * matrices and of the viewport as they are set, since GL ES 1.0 cannot read them back. Only the
 * GL_MODELVIEW and GL_PROJECTION modes are tracked; calls made in any other mode leave the copies
 * alone. Projector reads the copies through getMatrix and getViewport.
 */
public class MatrixTrackingGL implements GL, GL10, GL11, GL11Ext {
	/**
	 * The wrapped object has to implement whichever of GL10, GL11 or GL11Ext a called method is
	 * cast to; otherwise that call throws ClassCastException. Calls made on it directly, not
	 * through this wrapper, never reach the copies, so the copies stay in step only while all
	 * drawing code uses the wrapper.
	 */
	private final GL mgl;

	/**
	 * Each stack starts as a single identity matrix, the same as a new GL context, so the copies
	 * are right only if the wrapper is in place before the first matrix call.
	 */
	private final MatrixStack mModelView = new MatrixStack();
	/**
	 * Projection has its own stack, so pushes and pops made in one mode never move the other
	 * mode's depth.
	 */
	private final MatrixStack mProjection = new MatrixStack();
	// Null while a matrix mode that is not tracked is selected.
	private MatrixStack mCurrent = mModelView;
	/**
	 * All zeros until the first glViewport call, and getViewport returns those zeros before then.
	 */
	private final int[] mViewport = new int[4];

	/**
	 * Holds a matrix that has been converted from a buffer or from fixed-point values, or that
	 * frustum or ortho have built, until multiply uses it.
	 */
	private final float[] mArg = new float[16];
	/**
	 * Receives each product, because android.opengl.Matrix.multiplyMM gives undefined results when
	 * its output array is also one of its inputs; multiply then copies the product back onto the
	 * top.
	 */
	private final float[] mTemp = new float[16];

	/**
	 * Only keeps the reference. No GL state is read here, since GL ES 1.0 offers no way to read
	 * the matrices back.
	 */
	public MatrixTrackingGL(GL gl) {
		mgl = gl;
	}

	/**
	 * Copies the current GL_MODELVIEW or GL_PROJECTION matrix into m, starting at offset.
	 */
	public void getMatrix(int mode, float[] m, int offset) {
		// Only the two tracked modes can be read. GL_TEXTURE, for example, throws here instead of
		// returning a matrix that was never kept.
		if (mode != GL_MODELVIEW && mode != GL_PROJECTION) {
			throw new IllegalArgumentException("Matrix mode not tracked: " + mode);
		}
		// Any mode value that gets past the check is one of the two, so this choice covers every
		// case.
		MatrixStack stack = mode == GL_MODELVIEW ? mModelView : mProjection;
		// Copies the top matrix in GL's column-major order, so a caller cannot change the stack
		// through the array it gets back. m needs at least offset + 16 elements, or arraycopy
		// throws.
		System.arraycopy(stack.top(), 0, m, offset, 16);
	}

	/**
	 * Copies the last glViewport x, y, width and height into v, starting at offset.
	 */
	public void getViewport(int[] v, int offset) {
		// v needs at least offset + 4 elements. The values are the raw ints as they were passed
		// in, with no check on them.
		System.arraycopy(mViewport, 0, v, offset, 4);
	}

	// GL10

	@Override
	public void glActiveTexture(int texture) {
		((GL10) mgl).glActiveTexture(texture);
	}

	@Override
	public void glAlphaFunc(int func, float ref) {
		((GL10) mgl).glAlphaFunc(func, ref);
	}

	@Override
	public void glAlphaFuncx(int func, int ref) {
		((GL10) mgl).glAlphaFuncx(func, ref);
	}

	@Override
	public void glBindTexture(int target, int texture) {
		((GL10) mgl).glBindTexture(target, texture);
	}

	@Override
	public void glBlendFunc(int sfactor, int dfactor) {
		((GL10) mgl).glBlendFunc(sfactor, dfactor);
	}

	@Override
	public void glClear(int mask) {
		((GL10) mgl).glClear(mask);
	}

	@Override
	public void glClearColor(float red, float green, float blue, float alpha) {
		((GL10) mgl).glClearColor(red, green, blue, alpha);
	}

	@Override
	public void glClearColorx(int red, int green, int blue, int alpha) {
		((GL10) mgl).glClearColorx(red, green, blue, alpha);
	}

	@Override
	public void glClearDepthf(float depth) {
		((GL10) mgl).glClearDepthf(depth);
	}

	@Override
	public void glClearDepthx(int depth) {
		((GL10) mgl).glClearDepthx(depth);
	}

	@Override
	public void glClearStencil(int s) {
		((GL10) mgl).glClearStencil(s);
	}

	@Override
	public void glClientActiveTexture(int texture) {
		((GL10) mgl).glClientActiveTexture(texture);
	}

	@Override
	public void glColor4f(float red, float green, float blue, float alpha) {
		((GL10) mgl).glColor4f(red, green, blue, alpha);
	}

	@Override
	public void glColor4x(int red, int green, int blue, int alpha) {
		((GL10) mgl).glColor4x(red, green, blue, alpha);
	}

	@Override
	public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		((GL10) mgl).glColorMask(red, green, blue, alpha);
	}

	@Override
	public void glColorPointer(int size, int type, int stride, Buffer pointer) {
		((GL10) mgl).glColorPointer(size, type, stride, pointer);
	}

	@Override
	public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data) {
		((GL10) mgl).glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
	}

	@Override
	public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {
		((GL10) mgl).glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, imageSize, data);
	}

	@Override
	public void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border) {
		((GL10) mgl).glCopyTexImage2D(target, level, internalformat, x, y, width, height, border);
	}

	@Override
	public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
		((GL10) mgl).glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
	}

	@Override
	public void glCullFace(int mode) {
		((GL10) mgl).glCullFace(mode);
	}

	@Override
	public void glDeleteTextures(int n, int[] textures, int offset) {
		((GL10) mgl).glDeleteTextures(n, textures, offset);
	}

	@Override
	public void glDeleteTextures(int n, IntBuffer textures) {
		((GL10) mgl).glDeleteTextures(n, textures);
	}

	@Override
	public void glDepthFunc(int func) {
		((GL10) mgl).glDepthFunc(func);
	}

	@Override
	public void glDepthMask(boolean flag) {
		((GL10) mgl).glDepthMask(flag);
	}

	@Override
	public void glDepthRangef(float zNear, float zFar) {
		((GL10) mgl).glDepthRangef(zNear, zFar);
	}

	@Override
	public void glDepthRangex(int zNear, int zFar) {
		((GL10) mgl).glDepthRangex(zNear, zFar);
	}

	@Override
	public void glDisable(int cap) {
		((GL10) mgl).glDisable(cap);
	}

	@Override
	public void glDisableClientState(int array) {
		((GL10) mgl).glDisableClientState(array);
	}

	@Override
	public void glDrawArrays(int mode, int first, int count) {
		((GL10) mgl).glDrawArrays(mode, first, count);
	}

	@Override
	public void glDrawElements(int mode, int count, int type, Buffer indices) {
		((GL10) mgl).glDrawElements(mode, count, type, indices);
	}

	@Override
	public void glEnable(int cap) {
		((GL10) mgl).glEnable(cap);
	}

	@Override
	public void glEnableClientState(int array) {
		((GL10) mgl).glEnableClientState(array);
	}

	@Override
	public void glFinish() {
		((GL10) mgl).glFinish();
	}

	@Override
	public void glFlush() {
		((GL10) mgl).glFlush();
	}

	@Override
	public void glFogf(int pname, float param) {
		((GL10) mgl).glFogf(pname, param);
	}

	@Override
	public void glFogfv(int pname, float[] params, int offset) {
		((GL10) mgl).glFogfv(pname, params, offset);
	}

	@Override
	public void glFogfv(int pname, FloatBuffer params) {
		((GL10) mgl).glFogfv(pname, params);
	}

	@Override
	public void glFogx(int pname, int param) {
		((GL10) mgl).glFogx(pname, param);
	}

	@Override
	public void glFogxv(int pname, int[] params, int offset) {
		((GL10) mgl).glFogxv(pname, params, offset);
	}

	@Override
	public void glFogxv(int pname, IntBuffer params) {
		((GL10) mgl).glFogxv(pname, params);
	}

	@Override
	public void glFrontFace(int mode) {
		((GL10) mgl).glFrontFace(mode);
	}

	@Override
	public void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar) {
		((GL10) mgl).glFrustumf(left, right, bottom, top, zNear, zFar);
		// The frustum is applied to the copy only while a tracked mode is selected. In GL_TEXTURE
		// mode GL changes its texture matrix and the copies are left as they were.
		if (mCurrent != null) frustum(left, right, bottom, top, zNear, zFar);
	}

	@Override
	public void glFrustumx(int left, int right, int bottom, int top, int zNear, int zFar) {
		((GL10) mgl).glFrustumx(left, right, bottom, top, zNear, zFar);
		// Each 16.16 fixed-point argument is turned into a float first, so glFrustumx(..., 65536,
		// 6553600) tracks the same near of 1.0 and far of 100.0 as glFrustumf(..., 1f, 100f).
		if (mCurrent != null) frustum(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar));
	}

	@Override
	public void glGenTextures(int n, int[] textures, int offset) {
		((GL10) mgl).glGenTextures(n, textures, offset);
	}

	@Override
	public void glGenTextures(int n, IntBuffer textures) {
		((GL10) mgl).glGenTextures(n, textures);
	}

	@Override
	public int glGetError() {
		// Queries change no matrix, so they are simply passed on with their result.
		return ((GL10) mgl).glGetError();
	}

	@Override
	public void glGetIntegerv(int pname, int[] params, int offset) {
		((GL10) mgl).glGetIntegerv(pname, params, offset);
	}

	@Override
	public void glGetIntegerv(int pname, IntBuffer params) {
		((GL10) mgl).glGetIntegerv(pname, params);
	}

	@Override
	public String glGetString(int name) {
		return ((GL10) mgl).glGetString(name);
	}

	@Override
	public void glHint(int target, int mode) {
		((GL10) mgl).glHint(target, mode);
	}

	@Override
	public void glLightModelf(int pname, float param) {
		((GL10) mgl).glLightModelf(pname, param);
	}

	@Override
	public void glLightModelfv(int pname, float[] params, int offset) {
		((GL10) mgl).glLightModelfv(pname, params, offset);
	}

	@Override
	public void glLightModelfv(int pname, FloatBuffer params) {
		((GL10) mgl).glLightModelfv(pname, params);
	}

	@Override
	public void glLightModelx(int pname, int param) {
		((GL10) mgl).glLightModelx(pname, param);
	}

	@Override
	public void glLightModelxv(int pname, int[] params, int offset) {
		((GL10) mgl).glLightModelxv(pname, params, offset);
	}

	@Override
	public void glLightModelxv(int pname, IntBuffer params) {
		((GL10) mgl).glLightModelxv(pname, params);
	}

	@Override
	public void glLightf(int light, int pname, float param) {
		((GL10) mgl).glLightf(light, pname, param);
	}

	@Override
	public void glLightfv(int light, int pname, float[] params, int offset) {
		((GL10) mgl).glLightfv(light, pname, params, offset);
	}

	@Override
	public void glLightfv(int light, int pname, FloatBuffer params) {
		((GL10) mgl).glLightfv(light, pname, params);
	}

	@Override
	public void glLightx(int light, int pname, int param) {
		((GL10) mgl).glLightx(light, pname, param);
	}

	@Override
	public void glLightxv(int light, int pname, int[] params, int offset) {
		((GL10) mgl).glLightxv(light, pname, params, offset);
	}

	@Override
	public void glLightxv(int light, int pname, IntBuffer params) {
		((GL10) mgl).glLightxv(light, pname, params);
	}

	@Override
	public void glLineWidth(float width) {
		((GL10) mgl).glLineWidth(width);
	}

	@Override
	public void glLineWidthx(int width) {
		((GL10) mgl).glLineWidthx(width);
	}

	@Override
	public void glLoadIdentity() {
		((GL10) mgl).glLoadIdentity();
		// Only the top of the current stack is reset. Matrices saved lower down by glPushMatrix
		// are kept, as they are in GL.
		if (mCurrent != null) Matrix.setIdentityM(mCurrent.top(), 0);
	}

	@Override
	public void glLoadMatrixf(float[] m, int offset) {
		((GL10) mgl).glLoadMatrixf(m, offset);
		// Loading replaces the top instead of multiplying it. The 16 floats are read from offset
		// in the same column-major order GL uses.
		if (mCurrent != null) System.arraycopy(m, offset, mCurrent.top(), 0, 16);
	}

	@Override
	public void glLoadMatrixf(FloatBuffer m) {
		((GL10) mgl).glLoadMatrixf(m);
		// The buffer is read through read(), so its position is the same afterwards as it was
		// before this step.
		if (mCurrent != null) read(m, mCurrent.top());
	}

	@Override
	public void glLoadMatrixx(int[] m, int offset) {
		((GL10) mgl).glLoadMatrixx(m, offset);
		// Fixed-point values are divided by 65536 as they are copied, so an entry of 65536 loads
		// as 1.0.
		if (mCurrent != null) read(m, offset, mCurrent.top());
	}

	@Override
	public void glLoadMatrixx(IntBuffer m) {
		((GL10) mgl).glLoadMatrixx(m);
		if (mCurrent != null) read(m, mCurrent.top());
	}

	@Override
	public void glLogicOp(int opcode) {
		((GL10) mgl).glLogicOp(opcode);
	}

	@Override
	public void glMaterialf(int face, int pname, float param) {
		((GL10) mgl).glMaterialf(face, pname, param);
	}

	@Override
	public void glMaterialfv(int face, int pname, float[] params, int offset) {
		((GL10) mgl).glMaterialfv(face, pname, params, offset);
	}

	@Override
	public void glMaterialfv(int face, int pname, FloatBuffer params) {
		((GL10) mgl).glMaterialfv(face, pname, params);
	}

	@Override
	public void glMaterialx(int face, int pname, int param) {
		((GL10) mgl).glMaterialx(face, pname, param);
	}

	@Override
	public void glMaterialxv(int face, int pname, int[] params, int offset) {
		((GL10) mgl).glMaterialxv(face, pname, params, offset);
	}

	@Override
	public void glMaterialxv(int face, int pname, IntBuffer params) {
		((GL10) mgl).glMaterialxv(face, pname, params);
	}

	@Override
	public void glMatrixMode(int mode) {
		((GL10) mgl).glMatrixMode(mode);
		// Keeps mCurrent in step with GL's current mode. Any value that is not one of the cases
		// below leaves mCurrent as it was.
		switch (mode) {
		case GL_MODELVIEW:
			mCurrent = mModelView;
			break;
		case GL_PROJECTION:
			mCurrent = mProjection;
			break;
		// GL keeps matrices for these modes too, but the wrapper keeps none. Setting null makes
		// every tracking step skip until GL_MODELVIEW or GL_PROJECTION is selected again.
		case GL_TEXTURE:
		case GL_MATRIX_PALETTE_OES:
			mCurrent = null;
			break;
		}
	}

	@Override
	public void glMultMatrixf(float[] m, int offset) {
		((GL10) mgl).glMultMatrixf(m, offset);
		// Float arrays go into multiply as they are, read from offset, with no copy into mArg.
		if (mCurrent != null) multiply(m, offset);
	}

	@Override
	public void glMultMatrixf(FloatBuffer m) {
		((GL10) mgl).glMultMatrixf(m);
		if (mCurrent != null) {
			// android.opengl.Matrix works only on float arrays, so the buffer is copied into mArg
			// first.
			read(m, mArg);
			multiply(mArg, 0);
		}
	}

	@Override
	public void glMultMatrixx(int[] m, int offset) {
		((GL10) mgl).glMultMatrixx(m, offset);
		if (mCurrent != null) {
			// Each fixed-point entry is scaled into mArg before multiplying, so the product is
			// worked out in floats the same way as the float versions.
			read(m, offset, mArg);
			multiply(mArg, 0);
		}
	}

	@Override
	public void glMultMatrixx(IntBuffer m) {
		((GL10) mgl).glMultMatrixx(m);
		if (mCurrent != null) {
			read(m, mArg);
			multiply(mArg, 0);
		}
	}

	@Override
	public void glMultiTexCoord4f(int target, float s, float t, float r, float q) {
		((GL10) mgl).glMultiTexCoord4f(target, s, t, r, q);
	}

	@Override
	public void glMultiTexCoord4x(int target, int s, int t, int r, int q) {
		((GL10) mgl).glMultiTexCoord4x(target, s, t, r, q);
	}

	@Override
	public void glNormal3f(float nx, float ny, float nz) {
		((GL10) mgl).glNormal3f(nx, ny, nz);
	}

	@Override
	public void glNormal3x(int nx, int ny, int nz) {
		((GL10) mgl).glNormal3x(nx, ny, nz);
	}

	@Override
	public void glNormalPointer(int type, int stride, Buffer pointer) {
		((GL10) mgl).glNormalPointer(type, stride, pointer);
	}

	@Override
	public void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar) {
		((GL10) mgl).glOrthof(left, right, bottom, top, zNear, zFar);
		// Goes through ortho(), which skips the matrix update for arguments that GL rejects.
		if (mCurrent != null) ortho(left, right, bottom, top, zNear, zFar);
	}

	@Override
	public void glOrthox(int left, int right, int bottom, int top, int zNear, int zFar) {
		((GL10) mgl).glOrthox(left, right, bottom, top, zNear, zFar);
		// The fixed-point arguments are converted the same way as in glFrustumx: -65536 becomes
		// -1.0 and 65536 becomes 1.0.
		if (mCurrent != null) ortho(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar));
	}

	@Override
	public void glPixelStorei(int pname, int param) {
		((GL10) mgl).glPixelStorei(pname, param);
	}

	@Override
	public void glPointSize(float size) {
		((GL10) mgl).glPointSize(size);
	}

	@Override
	public void glPointSizex(int size) {
		((GL10) mgl).glPointSizex(size);
	}

	@Override
	public void glPolygonOffset(float factor, float units) {
		((GL10) mgl).glPolygonOffset(factor, units);
	}

	@Override
	public void glPolygonOffsetx(int factor, int units) {
		((GL10) mgl).glPolygonOffsetx(factor, units);
	}

	@Override
	public void glPopMatrix() {
		((GL10) mgl).glPopMatrix();
		// The tracked pop never goes below the bottom matrix, which matches GL ignoring a pop on a
		// one-entry stack.
		if (mCurrent != null) mCurrent.pop();
	}

	@Override
	public void glPushMatrix() {
		((GL10) mgl).glPushMatrix();
		// The tracked push duplicates the top, so the next transform changes the copy and the
		// saved matrix stays intact for glPopMatrix.
		if (mCurrent != null) mCurrent.push();
	}

	@Override
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		((GL10) mgl).glReadPixels(x, y, width, height, format, type, pixels);
	}

	@Override
	public void glRotatef(float angle, float x, float y, float z) {
		((GL10) mgl).glRotatef(angle, x, y, z);
		// rotateM changes the top in place by post-multiplying it, the same order GL uses. The
		// angle is in degrees, as it is for glRotatef.
		if (mCurrent != null) Matrix.rotateM(mCurrent.top(), 0, angle, x, y, z);
	}

	@Override
	public void glRotatex(int angle, int x, int y, int z) {
		((GL10) mgl).glRotatex(angle, x, y, z);
		// The fixed-point angle converts to degrees, so 5898240 (90 × 65536) rotates by 90
		// degrees.
		if (mCurrent != null) Matrix.rotateM(mCurrent.top(), 0, fixed(angle), fixed(x), fixed(y), fixed(z));
	}

	@Override
	public void glSampleCoverage(float value, boolean invert) {
		((GL10) mgl).glSampleCoverage(value, invert);
	}

	@Override
	public void glSampleCoveragex(int value, boolean invert) {
		((GL10) mgl).glSampleCoveragex(value, invert);
	}

	@Override
	public void glScalef(float x, float y, float z) {
		((GL10) mgl).glScalef(x, y, z);
		// scaleM post-multiplies the top in place, so a scale given after a translate acts on
		// vertices before that translate.
		if (mCurrent != null) Matrix.scaleM(mCurrent.top(), 0, x, y, z);
	}

	@Override
	public void glScalex(int x, int y, int z) {
		((GL10) mgl).glScalex(x, y, z);
		// Fixed-point scale factors are converted first, so 131072 scales by 2.0.
		if (mCurrent != null) Matrix.scaleM(mCurrent.top(), 0, fixed(x), fixed(y), fixed(z));
	}

	@Override
	public void glScissor(int x, int y, int width, int height) {
		((GL10) mgl).glScissor(x, y, width, height);
	}

	@Override
	public void glShadeModel(int mode) {
		((GL10) mgl).glShadeModel(mode);
	}

	@Override
	public void glStencilFunc(int func, int ref, int mask) {
		((GL10) mgl).glStencilFunc(func, ref, mask);
	}

	@Override
	public void glStencilMask(int mask) {
		((GL10) mgl).glStencilMask(mask);
	}

	@Override
	public void glStencilOp(int fail, int zfail, int zpass) {
		((GL10) mgl).glStencilOp(fail, zfail, zpass);
	}

	@Override
	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
		((GL10) mgl).glTexCoordPointer(size, type, stride, pointer);
	}

	@Override
	public void glTexEnvf(int target, int pname, float param) {
		((GL10) mgl).glTexEnvf(target, pname, param);
	}

	@Override
	public void glTexEnvfv(int target, int pname, float[] params, int offset) {
		((GL10) mgl).glTexEnvfv(target, pname, params, offset);
	}

	@Override
	public void glTexEnvfv(int target, int pname, FloatBuffer params) {
		((GL10) mgl).glTexEnvfv(target, pname, params);
	}

	@Override
	public void glTexEnvx(int target, int pname, int param) {
		((GL10) mgl).glTexEnvx(target, pname, param);
	}

	@Override
	public void glTexEnvxv(int target, int pname, int[] params, int offset) {
		((GL10) mgl).glTexEnvxv(target, pname, params, offset);
	}

	@Override
	public void glTexEnvxv(int target, int pname, IntBuffer params) {
		((GL10) mgl).glTexEnvxv(target, pname, params);
	}

	@Override
	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
		((GL10) mgl).glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}

	@Override
	public void glTexParameterf(int target, int pname, float param) {
		((GL10) mgl).glTexParameterf(target, pname, param);
	}

	@Override
	public void glTexParameterx(int target, int pname, int param) {
		((GL10) mgl).glTexParameterx(target, pname, param);
	}

	@Override
	public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) {
		((GL10) mgl).glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
	}

	@Override
	public void glTranslatef(float x, float y, float z) {
		((GL10) mgl).glTranslatef(x, y, z);
		// translateM post-multiplies the top in place, so the offset is measured in the coordinate
		// frame set up by the earlier transforms.
		if (mCurrent != null) Matrix.translateM(mCurrent.top(), 0, x, y, z);
	}

	@Override
	public void glTranslatex(int x, int y, int z) {
		((GL10) mgl).glTranslatex(x, y, z);
		// Fixed-point offsets are converted first, so 32768 moves by 0.5.
		if (mCurrent != null) Matrix.translateM(mCurrent.top(), 0, fixed(x), fixed(y), fixed(z));
	}

	@Override
	public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
		((GL10) mgl).glVertexPointer(size, type, stride, pointer);
	}

	@Override
	public void glViewport(int x, int y, int width, int height) {
		((GL10) mgl).glViewport(x, y, width, height);
		// The viewport is kept whatever the matrix mode, because glViewport belongs to no matrix
		// stack.
		mViewport[0] = x;
		mViewport[1] = y;
		mViewport[2] = width;
		mViewport[3] = height;
	}

	// GL11

	@Override
	public void glGetPointerv(int pname, Buffer[] params) {
		((GL11) mgl).glGetPointerv(pname, params);
	}

	/**
	 * Buffer-object calls never change a matrix, so the GL11 methods below are passed through with
	 * no tracking.
	 */
	@Override
	public void glBindBuffer(int target, int buffer) {
		((GL11) mgl).glBindBuffer(target, buffer);
	}

	@Override
	public void glBufferData(int target, int size, Buffer data, int usage) {
		((GL11) mgl).glBufferData(target, size, data, usage);
	}

	@Override
	public void glBufferSubData(int target, int offset, int size, Buffer data) {
		((GL11) mgl).glBufferSubData(target, offset, size, data);
	}

	@Override
	public void glClipPlanef(int plane, float[] equation, int offset) {
		((GL11) mgl).glClipPlanef(plane, equation, offset);
	}

	@Override
	public void glClipPlanef(int plane, FloatBuffer equation) {
		((GL11) mgl).glClipPlanef(plane, equation);
	}

	@Override
	public void glClipPlanex(int plane, int[] equation, int offset) {
		((GL11) mgl).glClipPlanex(plane, equation, offset);
	}

	@Override
	public void glClipPlanex(int plane, IntBuffer equation) {
		((GL11) mgl).glClipPlanex(plane, equation);
	}

	@Override
	public void glColor4ub(byte red, byte green, byte blue, byte alpha) {
		((GL11) mgl).glColor4ub(red, green, blue, alpha);
	}

	@Override
	public void glColorPointer(int size, int type, int stride, int offset) {
		((GL11) mgl).glColorPointer(size, type, stride, offset);
	}

	@Override
	public void glDeleteBuffers(int n, int[] buffers, int offset) {
		((GL11) mgl).glDeleteBuffers(n, buffers, offset);
	}

	@Override
	public void glDeleteBuffers(int n, IntBuffer buffers) {
		((GL11) mgl).glDeleteBuffers(n, buffers);
	}

	@Override
	public void glDrawElements(int mode, int count, int type, int offset) {
		((GL11) mgl).glDrawElements(mode, count, type, offset);
	}

	@Override
	public void glGenBuffers(int n, int[] buffers, int offset) {
		((GL11) mgl).glGenBuffers(n, buffers, offset);
	}

	@Override
	public void glGenBuffers(int n, IntBuffer buffers) {
		((GL11) mgl).glGenBuffers(n, buffers);
	}

	@Override
	public void glGetBooleanv(int pname, boolean[] params, int offset) {
		((GL11) mgl).glGetBooleanv(pname, params, offset);
	}

	@Override
	public void glGetBooleanv(int pname, IntBuffer params) {
		((GL11) mgl).glGetBooleanv(pname, params);
	}

	@Override
	public void glGetBufferParameteriv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glGetBufferParameteriv(target, pname, params, offset);
	}

	@Override
	public void glGetBufferParameteriv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glGetBufferParameteriv(target, pname, params);
	}

	@Override
	public void glGetClipPlanef(int plane, float[] equation, int offset) {
		((GL11) mgl).glGetClipPlanef(plane, equation, offset);
	}

	@Override
	public void glGetClipPlanef(int plane, FloatBuffer equation) {
		((GL11) mgl).glGetClipPlanef(plane, equation);
	}

	@Override
	public void glGetClipPlanex(int plane, int[] equation, int offset) {
		((GL11) mgl).glGetClipPlanex(plane, equation, offset);
	}

	@Override
	public void glGetClipPlanex(int plane, IntBuffer equation) {
		((GL11) mgl).glGetClipPlanex(plane, equation);
	}

	@Override
	public void glGetFixedv(int pname, int[] params, int offset) {
		((GL11) mgl).glGetFixedv(pname, params, offset);
	}

	@Override
	public void glGetFixedv(int pname, IntBuffer params) {
		((GL11) mgl).glGetFixedv(pname, params);
	}

	@Override
	public void glGetFloatv(int pname, float[] params, int offset) {
		((GL11) mgl).glGetFloatv(pname, params, offset);
	}

	@Override
	public void glGetFloatv(int pname, FloatBuffer params) {
		((GL11) mgl).glGetFloatv(pname, params);
	}

	@Override
	public void glGetLightfv(int light, int pname, float[] params, int offset) {
		((GL11) mgl).glGetLightfv(light, pname, params, offset);
	}

	@Override
	public void glGetLightfv(int light, int pname, FloatBuffer params) {
		((GL11) mgl).glGetLightfv(light, pname, params);
	}

	@Override
	public void glGetLightxv(int light, int pname, int[] params, int offset) {
		((GL11) mgl).glGetLightxv(light, pname, params, offset);
	}

	@Override
	public void glGetLightxv(int light, int pname, IntBuffer params) {
		((GL11) mgl).glGetLightxv(light, pname, params);
	}

	@Override
	public void glGetMaterialfv(int face, int pname, float[] params, int offset) {
		((GL11) mgl).glGetMaterialfv(face, pname, params, offset);
	}

	@Override
	public void glGetMaterialfv(int face, int pname, FloatBuffer params) {
		((GL11) mgl).glGetMaterialfv(face, pname, params);
	}

	@Override
	public void glGetMaterialxv(int face, int pname, int[] params, int offset) {
		((GL11) mgl).glGetMaterialxv(face, pname, params, offset);
	}

	@Override
	public void glGetMaterialxv(int face, int pname, IntBuffer params) {
		((GL11) mgl).glGetMaterialxv(face, pname, params);
	}

	@Override
	public void glGetTexEnviv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glGetTexEnviv(target, pname, params, offset);
	}

	@Override
	public void glGetTexEnviv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glGetTexEnviv(target, pname, params);
	}

	@Override
	public void glGetTexEnvxv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glGetTexEnvxv(target, pname, params, offset);
	}

	@Override
	public void glGetTexEnvxv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glGetTexEnvxv(target, pname, params);
	}

	@Override
	public void glGetTexParameterfv(int target, int pname, float[] params, int offset) {
		((GL11) mgl).glGetTexParameterfv(target, pname, params, offset);
	}

	@Override
	public void glGetTexParameterfv(int target, int pname, FloatBuffer params) {
		((GL11) mgl).glGetTexParameterfv(target, pname, params);
	}

	@Override
	public void glGetTexParameteriv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glGetTexParameteriv(target, pname, params, offset);
	}

	@Override
	public void glGetTexParameteriv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glGetTexParameteriv(target, pname, params);
	}

	@Override
	public void glGetTexParameterxv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glGetTexParameterxv(target, pname, params, offset);
	}

	@Override
	public void glGetTexParameterxv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glGetTexParameterxv(target, pname, params);
	}

	@Override
	public boolean glIsBuffer(int buffer) {
		return ((GL11) mgl).glIsBuffer(buffer);
	}

	@Override
	public boolean glIsEnabled(int cap) {
		return ((GL11) mgl).glIsEnabled(cap);
	}

	@Override
	public boolean glIsTexture(int texture) {
		return ((GL11) mgl).glIsTexture(texture);
	}

	@Override
	public void glNormalPointer(int type, int stride, int offset) {
		((GL11) mgl).glNormalPointer(type, stride, offset);
	}

	@Override
	public void glPointParameterf(int pname, float param) {
		((GL11) mgl).glPointParameterf(pname, param);
	}

	@Override
	public void glPointParameterfv(int pname, float[] params, int offset) {
		((GL11) mgl).glPointParameterfv(pname, params, offset);
	}

	@Override
	public void glPointParameterfv(int pname, FloatBuffer params) {
		((GL11) mgl).glPointParameterfv(pname, params);
	}

	@Override
	public void glPointParameterx(int pname, int param) {
		((GL11) mgl).glPointParameterx(pname, param);
	}

	@Override
	public void glPointParameterxv(int pname, int[] params, int offset) {
		((GL11) mgl).glPointParameterxv(pname, params, offset);
	}

	@Override
	public void glPointParameterxv(int pname, IntBuffer params) {
		((GL11) mgl).glPointParameterxv(pname, params);
	}

	@Override
	public void glPointSizePointerOES(int type, int stride, Buffer pointer) {
		((GL11) mgl).glPointSizePointerOES(type, stride, pointer);
	}

	@Override
	public void glTexCoordPointer(int size, int type, int stride, int offset) {
		((GL11) mgl).glTexCoordPointer(size, type, stride, offset);
	}

	@Override
	public void glTexEnvi(int target, int pname, int param) {
		((GL11) mgl).glTexEnvi(target, pname, param);
	}

	@Override
	public void glTexEnviv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glTexEnviv(target, pname, params, offset);
	}

	@Override
	public void glTexEnviv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glTexEnviv(target, pname, params);
	}

	@Override
	public void glTexParameterfv(int target, int pname, float[] params, int offset) {
		((GL11) mgl).glTexParameterfv(target, pname, params, offset);
	}

	@Override
	public void glTexParameterfv(int target, int pname, FloatBuffer params) {
		((GL11) mgl).glTexParameterfv(target, pname, params);
	}

	@Override
	public void glTexParameteri(int target, int pname, int param) {
		((GL11) mgl).glTexParameteri(target, pname, param);
	}

	@Override
	public void glTexParameteriv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glTexParameteriv(target, pname, params, offset);
	}

	@Override
	public void glTexParameteriv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glTexParameteriv(target, pname, params);
	}

	@Override
	public void glTexParameterxv(int target, int pname, int[] params, int offset) {
		((GL11) mgl).glTexParameterxv(target, pname, params, offset);
	}

	@Override
	public void glTexParameterxv(int target, int pname, IntBuffer params) {
		((GL11) mgl).glTexParameterxv(target, pname, params);
	}

	@Override
	public void glVertexPointer(int size, int type, int stride, int offset) {
		((GL11) mgl).glVertexPointer(size, type, stride, offset);
	}

	// GL11Ext

	@Override
	public void glCurrentPaletteMatrixOES(int matrixpaletteindex) {
		((GL11Ext) mgl).glCurrentPaletteMatrixOES(matrixpaletteindex);
	}

	/**
	 * The draw_texture extension places the image directly in window coordinates and ignores both
	 * matrices. TextureManager's crop rectangle works through this path, so drawing it needs
	 * nothing tracked.
	 */
	@Override
	public void glDrawTexfOES(float x, float y, float z, float width, float height) {
		((GL11Ext) mgl).glDrawTexfOES(x, y, z, width, height);
	}

	@Override
	public void glDrawTexfvOES(float[] coords, int offset) {
		((GL11Ext) mgl).glDrawTexfvOES(coords, offset);
	}

	@Override
	public void glDrawTexfvOES(FloatBuffer coords) {
		((GL11Ext) mgl).glDrawTexfvOES(coords);
	}

	@Override
	public void glDrawTexiOES(int x, int y, int z, int width, int height) {
		((GL11Ext) mgl).glDrawTexiOES(x, y, z, width, height);
	}

	@Override
	public void glDrawTexivOES(int[] coords, int offset) {
		((GL11Ext) mgl).glDrawTexivOES(coords, offset);
	}

	@Override
	public void glDrawTexivOES(IntBuffer coords) {
		((GL11Ext) mgl).glDrawTexivOES(coords);
	}

	@Override
	public void glDrawTexsOES(short x, short y, short z, short width, short height) {
		((GL11Ext) mgl).glDrawTexsOES(x, y, z, width, height);
	}

	@Override
	public void glDrawTexsvOES(short[] coords, int offset) {
		((GL11Ext) mgl).glDrawTexsvOES(coords, offset);
	}

	@Override
	public void glDrawTexsvOES(ShortBuffer coords) {
		((GL11Ext) mgl).glDrawTexsvOES(coords);
	}

	@Override
	public void glDrawTexxOES(int x, int y, int z, int width, int height) {
		((GL11Ext) mgl).glDrawTexxOES(x, y, z, width, height);
	}

	@Override
	public void glDrawTexxvOES(int[] coords, int offset) {
		((GL11Ext) mgl).glDrawTexxvOES(coords, offset);
	}

	@Override
	public void glDrawTexxvOES(IntBuffer coords) {
		((GL11Ext) mgl).glDrawTexxvOES(coords);
	}

	/**
	 * This copies the model-view matrix into a palette matrix but leaves the model-view itself as
	 * it was, so the copies stay correct.
	 */
	@Override
	public void glLoadPaletteFromModelViewMatrixOES() {
		((GL11Ext) mgl).glLoadPaletteFromModelViewMatrixOES();
	}

	@Override
	public void glMatrixIndexPointerOES(int size, int type, int stride, Buffer pointer) {
		((GL11Ext) mgl).glMatrixIndexPointerOES(size, type, stride, pointer);
	}

	@Override
	public void glMatrixIndexPointerOES(int size, int type, int stride, int offset) {
		((GL11Ext) mgl).glMatrixIndexPointerOES(size, type, stride, offset);
	}

	@Override
	public void glWeightPointerOES(int size, int type, int stride, Buffer pointer) {
		((GL11Ext) mgl).glWeightPointerOES(size, type, stride, pointer);
	}

	@Override
	public void glWeightPointerOES(int size, int type, int stride, int offset) {
		((GL11Ext) mgl).glWeightPointerOES(size, type, stride, offset);
	}

	/**
	 * Turns a GL 16.16 fixed-point value into a float: 98304 (0x18000) gives 1.5 and -65536 gives
	 * -1.0. The float division keeps the fraction.
	 */
	private static float fixed(int x) {
		return x / 65536f;
	}

	// Buffers are read from their position, which is left unchanged.
	private static void read(FloatBuffer src, float[] dst) {
		// The buffer needs 16 values from its position on, or the absolute get throws
		// IndexOutOfBoundsException. Absolute gets are what leave the position unchanged.
		int position = src.position();
		for (int i = 0; i < 16; i++) {
			dst[i] = src.get(position + i);
		}
	}

	private static void read(IntBuffer src, float[] dst) {
		// Same as the float version, with each fixed-point value divided by 65536 as it is read.
		int position = src.position();
		for (int i = 0; i < 16; i++) {
			dst[i] = fixed(src.get(position + i));
		}
	}

	private static void read(int[] src, int offset, float[] dst) {
		// The array needs offset + 16 elements. The values are scaled into dst, which is always
		// mArg or a stack top.
		for (int i = 0; i < 16; i++) {
			dst[i] = fixed(src[offset + i]);
		}
	}

	/**
	 * Computes top × m, with the current matrix on the left, the way GL post-multiplies. The
	 * newest transform therefore acts on vertices first: translate then scale means each vertex is
	 * scaled, then moved.
	 */
	private void multiply(float[] m, int offset) {
		float[] top = mCurrent.top();
		// The product goes into mTemp because top is an input. m may be mArg, which is never the
		// output, so no input overlaps the result.
		Matrix.multiplyMM(mTemp, 0, top, 0, m, offset);
		System.arraycopy(mTemp, 0, top, 0, 16);
	}

	// Arguments GL rejects with GL_INVALID_VALUE leave its matrix unchanged, and ours too.
	private void frustum(float left, float right, float bottom, float top, float zNear, float zFar) {
		// Matrix.frustumM throws IllegalArgumentException for exactly these values, so without
		// this check a call that GL rejects would throw here. For example, zNear = 0 leaves both
		// matrices as they were.
		if (left == right || bottom == top || zNear == zFar || zNear <= 0 || zFar <= 0) return;
		// The frustum matrix is built into mArg and then multiplied onto the top, the same way GL
		// applies glFrustumf.
		Matrix.frustumM(mArg, 0, left, right, bottom, top, zNear, zFar);
		multiply(mArg, 0);
	}

	private void ortho(float left, float right, float bottom, float top, float zNear, float zFar) {
		// Matrix.orthoM throws for an empty width, height or depth. Negative near or far values
		// are allowed, as they are in glOrthof.
		if (left == right || bottom == top || zNear == zFar) return;
		// Like frustum, the matrix is built in mArg and post-multiplied onto the current top.
		Matrix.orthoM(mArg, 0, left, right, bottom, top, zNear, zFar);
		multiply(mArg, 0);
	}

	/**
	 * A growing stack of 4x4 matrices whose top is the current matrix. It starts as one identity.
	 */
	private static class MatrixStack {
		/**
		 * Room for four matrices at first, and push doubles it. Only the rows from 0 to mDepth
		 * hold live matrices. The rows above keep stale values until a push overwrites them.
		 */
		private float[][] mStack = new float[4][16];
		/**
		 * Index of the top row. It is 0 when only the bottom matrix is left, and since the field
		 * defaults to 0 a new stack's top is row 0.
		 */
		private int mDepth;

		MatrixStack() {
			// Only the bottom row starts as the identity. The other rows are overwritten by push
			// before they are ever read.
			Matrix.setIdentityM(mStack[0], 0);
		}

		float[] top() {
			// Returns the live row, not a copy. Every tracking method changes the current matrix
			// by writing through this array.
			return mStack[mDepth];
		}

		void push() {
			// The stack grows when the next row would fall past the end. At depth 3 of 4 it grows
			// to 8 rows, and rows 4 to 7 get new arrays, because Arrays.copyOf pads with nulls.
			if (mDepth + 1 == mStack.length) {
				// copyOf keeps the same row arrays for the existing entries, so arrays already
				// handed out by top() stay valid.
				mStack = Arrays.copyOf(mStack, mStack.length * 2);
				for (int i = mDepth + 1; i < mStack.length; i++) {
					mStack[i] = new float[16];
				}
			}
			// The new top starts as a copy of the old one, so transforms after a push build on the
			// current matrix.
			System.arraycopy(mStack[mDepth], 0, mStack[mDepth + 1], 0, 16);
			mDepth++;
		}

		// Popping the last matrix is a GL_STACK_UNDERFLOW, which GL ignores.
		void pop() {
			// A pop from depth 0 does nothing, so the bottom matrix is kept. The row that was left
			// is not cleared, and the next push overwrites it.
			if (mDepth > 0) mDepth--;
		}
	}
}
