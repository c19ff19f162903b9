/*
 * Adds a mutable z to Point2D and a distance to given coordinates.
 */
package com.torrinix.game.holder;

public class Point3D extends Point2D {
	protected float z;

	public Point3D(float x, float y, float z) {
		super(x, y);
		this.z = z;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	/**
	 * Straight-line distance to the point (x, y, z).
	 */
	public float distance(float x, float y, float z) {
		// Sums the squared axis differences in float, then takes the square root in double.
		return (float)Math.sqrt((this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z));
	}
}
