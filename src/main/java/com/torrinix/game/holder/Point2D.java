/*
 * Mutable x, y pair with plain getters and setters, which Point3D extends with z.
 */
package com.torrinix.game.holder;

public class Point2D {
	protected float x, y;

	public Point2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
