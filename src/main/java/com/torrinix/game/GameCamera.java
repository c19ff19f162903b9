/*
 * Game camera with a position, three angles and view settings. It also moves smoothly toward a
 * target. moveTo sets up a per-step velocity, and onRun then advances the position in fixed
 * REALTIME_STEP slices taken from the elapsed time. The camera speeds up over the first half of
 * the path and slows back toward the base speed after it. isObjectVisible uses the camera's x and
 * y to decide whether an object lies in a forward wedge.
 */
package com.torrinix.game;

import com.torrinix.game.holder.Point3D;
import com.torrinix.game.objects.DynamicObject;
import com.torrinix.game.objects.StaticObject;

public class GameCamera {

	protected Point3D position = new Point3D(0,0,0);
	
	protected float angleX = 0;
	protected float angleY = 0;
	protected float angleZ = 0;

	protected int perspective;
	protected int width;
	protected int height;
	
	public void setXYZ(float x, float y, float z) {
		// This replaces the Point3D object, while the single-axis setters change the existing one
		// in place.
		position = new Point3D(x,y,z);
	}
	
	public void setX(float x) {
		position.setX(x);
	}
	
	public void setY(float y) {
		position.setY(y);
	}

	public void setZ(float z) {
		position.setZ(z);
	}

	public float getX() {
		return position.getX();
	}
	
	public float getY() {
		return position.getY();
	}

	public float getZ() {
		return position.getZ();
	}
	
	public void setAngle(float angleX, float angleY, float angleZ) {
		this.angleX = angleX;
    	this.angleY = angleY;
    	this.angleZ = angleZ;
	}
		
	public float getAngleX() {
		return angleX;
	}
	
	public float getAngleY() {
		return angleY;
	}
	
	public float getAngleZ() {
		return angleZ;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setPerspective(int perspective) {
		this.perspective = perspective;
	}

	public boolean isObjectVisible(StaticObject obj) {
		// An object counts as visible only if it is at least 40 units above the camera on y, so dy
		// is never zero. The ratio |dx|/|dy| must also be 0.6 or less. For example, dx=30 and
		// dy=100 gives 0.3, which is visible; dx=70 and dy=100 gives 0.7, which is hidden.
		if(obj.getY()<(getY()+40)) return false;

		float dx = (obj.getX()-getX());
		float dy = (obj.getY()-getY());

		float angle = Math.abs(dx)/Math.abs(dy);

		angle = Math.abs(angle);
		if(angle>0.6f) return false;

		return true;
	}

	
	protected Point3D movement = new Point3D(0,0,0);
	protected Point3D target = new Point3D(0,0,0);
	protected float speed;
	protected float distance;

	protected long movementTime = 0;
	protected boolean moving = false;
	
	public Point3D getTarget() {
		// Returns the live target object, so changes the caller makes to it affect a movement in
		// progress.
		return target;
	}
	
	public void moveTo(float posX, float posY, float speed) {
		moving = true;
		movementTime = 0;
		
		this.speed = speed;
		
		target.setX(posX);
		target.setY(posY);
		target.setZ(getZ());
		
		// The larger axis distance scales the velocity so that this axis moves speed units per
		// step. For example, dx=100, dy=50 and speed 4 give a movement of (4, 2).
		float maxDirection = Math.abs(target.getX() - getX());
		if(Math.abs(target.getX() - getX())<Math.abs(target.getY() - getY())) maxDirection = Math.abs(target.getY() - getY());
		
		// A target less than one unit away on both axes is treated as already reached, which also
		// prevents division by a tiny value.
		if(maxDirection<1) {
			moving = false;
			return;
		}
		
		movement.setX(speed*(target.getX() - getX())/maxDirection);
		movement.setY(speed*(target.getY() - getY())/maxDirection);
		
		// The full path length at the start. onRun compares the remaining distance with half of
		// this value.
		distance = position.distance(target.getX(), target.getY(), target.getZ());		
	}

	public boolean isMoving() {
		return moving;
	}

	public void onRun(long millis) {
		if(!moving) return;
		
		// Time carries over between calls. A remainder shorter than one step waits for the next
		// frame.
		movementTime += millis;

		while(movementTime>DynamicObject.REALTIME_STEP) {
			float curDistance = position.distance(target.getX(), target.getY(), target.getZ());

			position.setX(position.getX() + movement.getX());
			position.setY(position.getY() + movement.getY());

			float newDistance = position.distance(target.getX(), target.getY(), target.getZ());
			// overshot the target: step back and stop
			if(curDistance<newDistance) {
				position.setX(position.getX() - movement.getX());
				position.setY(position.getY() - movement.getY());
				moving = false;
				return;
			}

			movementTime -= DynamicObject.REALTIME_STEP;

			// accelerate during the first half of the way, then slow down to the base speed
			if(newDistance>distance/2) {
				// Each step in the first half grows the velocity by 15%. A base of 4 becomes 4.6,
				// then 5.29.
				movement.setX(movement.getX()*1.15f);
				movement.setY(movement.getY()*1.15f);
			} else {
				// Slowing down stops once the larger component reaches the base speed, so the
				// camera never goes slower than speed.
				if(Math.max(Math.abs(movement.getX()), Math.abs(movement.getY()))>speed) {
					movement.setX(movement.getX()/1.15f);
					movement.setY(movement.getY()/1.15f);
				}
			}
		}		
	}
	
	
}
