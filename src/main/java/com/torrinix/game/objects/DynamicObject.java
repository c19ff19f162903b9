/*
 * Adds movement to a map object in two ways. move shifts it at once, checked against the collision
 * board when the map asks for it, and moveTo and moveTo2 queue gradual motion that doMoving then
 * advances on each onRun call.
 */
package com.torrinix.game.objects;

import android.view.MotionEvent;

import com.torrinix.game.GameMap;

abstract public class DynamicObject extends StaticObject
{
	/**
	 * Milliseconds of elapsed time not yet spent on moveTo steps; it may go slightly negative and
	 * carry into the next call.
	 */
	protected long movementTimer = 0;
	static public int REALTIME_STEP = 5;
	protected boolean deleted = false;
	
	protected boolean moved = false;
	protected boolean moving = false;
	protected boolean moving2 = false;

	protected float dx;
	protected float dy;
	protected float dz;

	protected float distance;
	protected float moveX;
	protected float moveY;
	protected float moveZ;

	protected float targetX;
	protected float targetY;
	protected float targetZ;

	protected float speed;



	public DynamicObject(GameMap map)
	{
		super(map);
	}

	public DynamicObject(GameMap map, int id)
	{
		super(map, id);
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public boolean move(float mx, float my, float mz)
	{
		if (map.is2DCollisionChecking())
		{
			// The old footprint is cleared before the position changes and rewritten after it, so
			// the board never keeps a copy at the old place; a blocked move leaves the position
			// and the board untouched.
			if (isCollision(mx, my) == false)
			{
				clearCollisionBoard();
				setX(getX() + mx);
				setY(getY() + my);
				setZ(getZ() + mz);
				updateCollisionBoard();
				setMoved(true);
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			setX(getX() + mx);
			setY(getY() + my);
			setZ(getZ() + mz);
			setMoved(true);
			return true;
		}
	}

	public void setMoved(boolean moved)
	{
		this.moved = moved;
	}

	public boolean isMoved()
	{
		return moved;
	}

	public float getDirectionX()
	{
		return moveX;
	}

	public float getDirectionY()
	{
		return moveY;
	}

	public float getDirectionZ()
	{
		return moveZ;
	}

	public boolean moveTo(float targetX0, float targetY0, float targetZ0, float speed0)
	{
		speed = speed0;
		distance = 0;
		// The distance is the largest absolute component of the offset, so the step vector scales
		// that component to exactly speed0. For example, an offset of (30,10,0) at speed 2 gives
		// steps of (2, 0.667, 0) and stops after 15 steps.
		if (Math.abs(targetX0) > Math.abs(targetY0))
		{
			if (Math.abs(targetX0) > Math.abs(targetZ0))
			{
				distance = Math.abs(targetX0);
			}
			else
			{
				distance = Math.abs(targetZ0);
			}
		}
		else
		{
			if (Math.abs(targetY0) > Math.abs(targetZ0))
			{
				distance = Math.abs(targetY0);
			}
			else
			{
				distance = Math.abs(targetZ0);
			}
		}
		// A zero offset counts as arrived.
		if (distance == 0)
		{
			moving = false;
			return true;
		}
		moveX = speed0 * targetX0 / distance;
		moveY = speed0 * targetY0 / distance;
		moveZ = speed0 * targetZ0 / distance;
		moving = true;
		movementTimer = 0;
		return true;
	}

	public boolean isMoving()
	{
		return moving;
	}

	public void doMoving(long rollTime)
	{
		if (moving)
		{
			movementTimer += rollTime;
			// The cap limits one call to 250 ms of catch-up, which at 5 ms per step is at most 50
			// steps.
			if (movementTimer > 250)
			{
				movementTimer = 250;
			}
			// One step runs per REALTIME_STEP of stored time; with 12 ms stored, steps run at 12,
			// 7 and 2, and the -3 left over is subtracted from the next call's time.
			while (movementTimer > 0)
			{
				setX(getX() + moveX);
				setY(getY() + moveY);
				setZ(getZ() + moveZ);
				distance -= speed;
				if (distance <= 0)
				{
					moving = false;
					break;
				}
				movementTimer -= REALTIME_STEP;
			}
		}
		if (moving2)
		{
			setX(getX() + dx);
			setY(getY() + dy);
			setZ(getZ() + dz);
			// The step vector stays fixed, so this motion ends only when a step lands within 1.0
			// of the target.
			if (getOpenGLObject().getPosition().distance(targetX, targetY, targetZ) < 1.0f)
			{
				moving2 = false;
			}
		}
	}

	@Override
	public void onRun(long time)
	{
		doMoving(time);
	}

	public void moveTo2(float dx0, float dy0, float dz0, float s)
	{
		if (!moving2)
		{
			moving2 = true;
			targetX = getX() + dx0;
			targetY = getY() + dy0;
			targetZ = getZ() + dz0;
		}
		else
		{
			targetX += dx0;
			targetY += dy0;
			targetZ += dz0;
		}
		// Each doMoving call moves s/10 of the offset that remains when moveTo2 is called; an
		// offset of 50 with s = 1 moves 5 per call. A call made while already moving adds to the
		// old target and recomputes the step from the current position.
		dx = (targetX - getX()) * s / 10.0f;
		dy = (targetY - getY()) * s / 10.0f;
		dz = (targetZ - getZ()) * s / 10.0f;
	}
	
	public void stop()
	{
		moving = false;
		moving2 = false;
	}
	
	@Override
	public void onClick(MotionEvent event)
	{
		
	}
}
