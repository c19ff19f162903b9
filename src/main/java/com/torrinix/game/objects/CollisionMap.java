/*
 * Keeps an object's solid shape as a grid of cells and uses it to stamp, erase and test that shape
 * on the map's shared collision board. loadCollisionMap must run first, because it links the
 * owning object and sets the screen-to-board ratios that every board method needs. After the grid
 * loads or rotates, recalculateDirectionPoints builds, for each of eight directions, the cells
 * just outside the shape's edge. isCollision tests only those edge cells for a one-cell step,
 * while isMovementCollision and isAnyCollision scan the whole shape. Each check that finds another
 * object's cell records that cell's value in lastCollisionId.
 */
package com.torrinix.game.objects;

import android.util.Log;

import com.torrinix.game.GameMap;
import com.torrinix.game.holder.Point2D;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollisionMap
{
	/**
	 * Indexed [x][y] with y growing upward; each cell holds either the owner's id cast to byte or
	 * GameMap.COLLISION_PIXEL_EMPTY.
	 */
	protected byte[][] collisionMap = null;
	
	/**
	 * -1 means no collision has been recorded since the last clearLastCollisionId call.
	 */
	protected int lastCollisionId = -1;
	
	/**
	 * Keys are the direction constants 0 to 7 at the end of the class; each list holds
	 * grid-relative cells that lie just past the shape's edge in that direction.
	 */
	protected Map<Integer, ArrayList<Point2D>> collisionDirections = new HashMap<Integer, ArrayList<Point2D>>();
	
	protected StaticObject object;
	protected String collisionFileName = null;
	protected int collisionDX;
	protected int collisionDY;
	
	/**
	 * Screen size divided by board size, so dividing a screen coordinate by the ratio gives a
	 * board cell; for example, an 800-pixel screen over a 200-cell board gives 4, and x = 100 maps
	 * to cell 25.
	 */
	protected float collisionRatioX;
	protected float collisionRatioY;

	public CollisionMap()
	{
		
	}

	/**
	 * Copies the sizes, the ratios, the owner and the cell values into a new array;
	 * collisionDirections starts empty, so isCollision reports a collision until the direction
	 * lists are rebuilt.
	 */
	public CollisionMap(CollisionMap originalCollisionMap)
	{
		collisionDX = originalCollisionMap.collisionDX;
		collisionDY = originalCollisionMap.collisionDY;
		collisionRatioX = originalCollisionMap.collisionRatioX;
		collisionRatioY = originalCollisionMap.collisionRatioY;
		object = originalCollisionMap.object;
		collisionMap = new byte[collisionDX][collisionDY];
		for (int x = 0; x < collisionDX; x++)
		{
			for (int y = 0; y < collisionDY; y++)
			{
				collisionMap[x][y] = originalCollisionMap.collisionMap[x][y];	
			}
		}
	}

	public void loadCollisionMap(StaticObject object)
	{
		this.object = object;
		collisionRatioX = (float)this.object.map.getGame().getScreenDX() / (float)this.object.map.getCollisionDX();// convert screen coordinates to board coordinates
		collisionRatioY = (float)this.object.map.getGame().getScreenDY() / (float)this.object.map.getCollisionDY();// convert screen coordinates to board coordinates
		// Without a file name the grid stays null and the direction lists stay empty, but the
		// ratios and the owner are still set.
		if (collisionFileName != null)
		{
			try
			{
				InputStream is = this.object.map.getGame().getContext().getAssets().open(collisionFileName);
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				// The first line holds the width and height as "DX,DY"; each following line is one
				// row of DX characters, where '1' marks a solid cell.
				String line = br.readLine();
				String[] parts = line.split(",");
				collisionDX = Integer.parseInt(parts[0]);
				collisionDY = Integer.parseInt(parts[1]);
				collisionMap = new byte[collisionDX][collisionDY];
				int i = 0;
				while ((line = br.readLine()) != null)
				{
					for (int x = 0; x < collisionDX; x++)
					{
						if (line.charAt(x) == '1')
						{
							// The file lists rows from top to bottom, so the first row goes to y =
							// DY - 1; with DY = 4, row 0 lands at y = 3 and row 3 at y = 0.
							collisionMap[x][collisionDY - i - 1] = (byte)this.object.id;
						}
						else
						{
							collisionMap[x][collisionDY - i - 1] = GameMap.COLLISION_PIXEL_EMPTY;
						}
					}
					i++;
				}
				br.close();
				isr.close();
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			recalculateDirectionPoints();
		}
	}
	
	public void rotateCollisionMap(int angle)
	{
		int collisionDX2 = collisionDX;
		int collisionDY2 = collisionDY;
		byte[][] collisionMap2 = collisionMap;
		
		// Angle codes 1, 2 and 3 rotate the grid and any other value leaves it unchanged. For case
		// 1 with DX = 3 and DY = 2, the new grid is 2 by 3, cell (2,0) moves to (0,0) and cell
		// (0,0) moves to (0,2).
		switch (angle)
		{
			case 1:// 90
				collisionMap2 = new byte[collisionDY][collisionDX];
				for (int x = 0; x < collisionDY; x++)
				{
					for (int y = 0; y < collisionDX; y++)
					{
						collisionMap2[x][y] = collisionMap[collisionDX - y - 1][x]; 
					}
				}
				collisionDX2 = collisionDY;
				collisionDY2 = collisionDX;
				break;
			case 2:// 180
				collisionMap2 = new byte[collisionDX][collisionDY];
				for (int x = 0; x < collisionDX; x++)
				{
					for (int y = 0; y < collisionDY; y++)
					{
						collisionMap2[x][y] = collisionMap[collisionDX - x - 1][collisionDY - y - 1]; 
					}
				}
				break;
			case 3:// 270
				collisionMap2 = new byte[collisionDY][collisionDX];
				for (int x = 0; x < collisionDY; x++)
				{
					for (int y = 0; y < collisionDX; y++)
					{
						collisionMap2[x][y] = collisionMap[y][collisionDY - x - 1]; 
					}
				}
				collisionDX2 = collisionDY;
				collisionDY2 = collisionDX;
				break;
		}
		// The sizes must be updated before the rebuild, because recalculateDirectionPoints loops
		// over collisionDX/collisionDY.
		collisionDX = collisionDX2;
		collisionDY = collisionDY2;
		collisionMap = collisionMap2;
		recalculateDirectionPoints();
	}
	
	protected void recalculateDirectionPoints()
	{
		// Puts a fresh list under every direction key, so points from an earlier shape or size
		// never carry over.
		for (int i = 0; i < 8; i++)
		{
			collisionDirections.put(i, new ArrayList<Point2D>());
		}
		for (int x = 0; x < collisionDX; x++)
		{
			for (int y = 0; y < collisionDY; y++)
			{
				if (collisionMap[x][y] == GameMap.COLLISION_PIXEL_EMPTY)
				{
					continue;
				}
				byte collisionType = collisionMap[x][y];
				// Neighbors outside the grid stay empty, so every solid cell on the grid's border
				// adds points that lie outside the grid, at -1 or at DX or DY.
				byte up = GameMap.COLLISION_PIXEL_EMPTY;
				byte upRight = GameMap.COLLISION_PIXEL_EMPTY;
				byte right = GameMap.COLLISION_PIXEL_EMPTY;
				byte downRight = GameMap.COLLISION_PIXEL_EMPTY;
				byte down = GameMap.COLLISION_PIXEL_EMPTY;
				byte downLeft = GameMap.COLLISION_PIXEL_EMPTY;
				byte left = GameMap.COLLISION_PIXEL_EMPTY;
				byte upLeft = GameMap.COLLISION_PIXEL_EMPTY;
				// check top
				if (y < collisionDY - 1)
				{
					up = collisionMap[x][y + 1];
				}
				// check top right
				if (y < collisionDY - 1 && x < collisionDX - 1)
				{
					upRight = collisionMap[x + 1][y + 1];
				}
				// check right
				if (x < collisionDX - 1)
				{
					right = collisionMap[x + 1][y];
				}
				// check bottom right
				if (y > 0 && x < collisionDX - 1)
				{
					downRight = collisionMap[x + 1][y - 1];
				}
				// check bottom
				if (y > 0)
				{
					down = collisionMap[x][y - 1];
				}
				// check bottom left
				if (y > 0 && x > 0)
				{
					downLeft = collisionMap[x - 1][y - 1];
				}
				// check left
				if (x > 0)
				{
					left = collisionMap[x - 1][y];
				}
				// check top left
				if (y < collisionDY - 1 && x > 0)
				{
					upLeft = collisionMap[x - 1][y + 1];
				}

				// A point is added wherever the neighbor holds a different value, not only an
				// empty one. A lone solid cell at (0,0) adds one point to each list, such as (0,1)
				// for UP and (-1,-1) for DOWN_LEFT.
				if (collisionType != up)
				{
					collisionDirections.get(UP).add(new Point2D(x, y + 1));
				}
				if (collisionType != upRight)
				{
					collisionDirections.get(UP_RIGHT).add(new Point2D(x + 1, y + 1));
				}
				if (collisionType != right)
				{
					collisionDirections.get(RIGHT).add(new Point2D(x + 1, y));
				}
				if (collisionType != downRight)
				{
					collisionDirections.get(DOWN_RIGHT).add(new Point2D(x + 1, y - 1));
				}
				if (collisionType != down)
				{
					collisionDirections.get(DOWN).add(new Point2D(x, y - 1));
				}
				if (collisionType != downLeft)
				{
					collisionDirections.get(DOWN_LEFT).add(new Point2D(x - 1, y - 1));
				}
				if (collisionType != left)
				{
					collisionDirections.get(LEFT).add(new Point2D(x - 1, y));
				}
				if (collisionType != upLeft)
				{
					collisionDirections.get(UP_LEFT).add(new Point2D(x - 1, y + 1));
				}
			}
		}
	}
	
	public float getCollisionRatioX()
	{
		return collisionRatioX;
	}
	
	public float getCollisionRatioY()
	{
		return collisionRatioY;
	}
	
	public int getCollisionDX()
	{
		return collisionDX;
	}
	
	public int getCollisionDY()
	{
		return collisionDY;
	}
	
	public byte[][] getCollisionMap()
	{
		return collisionMap;
	}
	
	public String getCollisionFileName()
	{
		return collisionFileName;
	}
	
	public void clearCollisionBoard()
	{
		byte[][] board = object.map.getCollisionBoard();
		// Rounds the owner's screen position to the nearest board cell. This must be the same
		// position used by the matching updateCollisionBoard call, or the erase misses the old
		// footprint.
		int x1 = (int)(object.getX() / collisionRatioX + 0.5f);
		int y1 = (int)(object.getY() / collisionRatioY + 0.5f);
		int x2 = x1 + getCollisionDX();
		int y2 = y1 + getCollisionDY();
		if (x2 >= object.map.getCollisionDX())
		{
			x2 = object.map.getCollisionDX() - 1;
		}
		if (y2 >= object.map.getCollisionDY())
		{
			y2 = object.map.getCollisionDY() - 1;
		}
		for (int x = x1, x0 = 0; x < x2; x++, x0++)
		{
			for (int y = y1, y0 = 0; y < y2; y++, y0++)
			{
				// Only the shape's solid cells are cleared, so board cells under the empty parts
				// of the grid keep their values.
				if (collisionMap[x0][y0] != GameMap.COLLISION_PIXEL_EMPTY)
				{
					board[x][y] = GameMap.COLLISION_PIXEL_EMPTY;
				}
			}
		}
	}

	public void updateCollisionBoard()
	{
		byte[][] board = object.map.getCollisionBoard();
		int x1 = (int)(object.getX() / collisionRatioX + 0.5f);
		int y1 = (int)(object.getY() / collisionRatioY + 0.5f);
		int x2 = x1 + getCollisionDX();
		int y2 = y1 + getCollisionDY();
		if (x2 >= object.map.getCollisionDX())
		{
			x2 = object.map.getCollisionDX() - 1;
		}
		if (y2 >= object.map.getCollisionDY())
		{
			y2 = object.map.getCollisionDY() - 1;
		}
		for (int x = x1, x0 = 0; x < x2; x++, x0++)
		{
			for (int y = y1, y0 = 0; y < y2; y++, y0++)
			{
				if (collisionMap[x0][y0] != GameMap.COLLISION_PIXEL_EMPTY)
				{
					// Writes only the solid cells, so the empty parts of the grid never overwrite
					// cells that other objects hold on the board.
					board[x][y] = collisionMap[x0][y0];
				}
			}
		}
	}

	public boolean isCollision(int direction, float x, float y)
	{
		// A direction with no list, such as any key outside 0 to 7 or a grid that never loaded,
		// counts as blocked.
		ArrayList<Point2D> points = collisionDirections.get(direction);
		if (points == null)
		{
			return true;
		}
		byte[][] board = object.map.getCollisionBoard();
		
		for (int i = 0; i < points.size(); i++)
		{
			// x and y are board coordinates; adding 0.5 before the int cast rounds non-negative
			// values, so 10.6 + 1 gives cell 12.
			int x2 = (int)(points.get(i).getX() + x + 0.5f);
			int y2 = (int)(points.get(i).getY() + y + 0.5f);
			// Cells that hold the owner's own id are ignored, so the shape never blocks itself.
			if (board[x2][y2] != GameMap.COLLISION_PIXEL_EMPTY && board[x2][y2] != object.id)
			{
				lastCollisionId = board[x2][y2];
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isMovementCollision(float dx, float dy)
	{
		byte[][] board = object.map.getCollisionBoard();
		// dx and dy arrive in screen units and are converted to board cells with the same ratios
		// used for the position.
		float dx0 = dx / collisionRatioX;
		float dy0 = dy / collisionRatioY;
		float x1 = object.getX() / collisionRatioX;
		float y1 = object.getY() / collisionRatioY;
		float x2 = x1 + getCollisionDX();
		float y2 = y1 + getCollisionDY();
		// Any part of the moved bounding box outside the board counts as a collision; for example,
		// x1 = 2 with dx0 = -3 returns true.
		if (x1 + dx0 < 0)
		{
			return true;
		}
		if (y1 + dy0 < 0)
		{
			return true;
		}
		if (x2 + dx0 >= board.length)
		{
			return true;
		}
		if (y2 + dy0 >= board[0].length)
		{
			return true;
		}
		int currentX = (int)(x1 + 0.5f);
		int currentY = (int)(y1 + 0.5f);
		int futureX = (int)(x1 + dx0 + 0.5f);
		int futureY = (int)(y1 + dy0 + 0.5f);
		int dx1 = futureX - currentX;
		int dy1 = futureY - currentY;
		Log.d("Block", "doMoving " + dx1 + ","+ dy1);
		// A move that rounds to at most one cell in each axis tests only the edge points for that
		// direction. For example, x1 = 10.3 with dx0 = 0.4 rounds from cell 10 to cell 11, so dx1
		// = 1 and dy1 = 0 selects RIGHT.
		if (Math.abs(dx1) <= 1 && Math.abs(dy1) <= 1)
		{
			if (dx1 == 0 && dy1 == 0)
			{
				return false;
			}
			if (dx1 == 0 && dy1 == 1)
			{
				return isCollision(UP, x1, y1);
			}
			if (dx1 == 1 && dy1 == 1)
			{
				return isCollision(UP_RIGHT, x1, y1);
			}
			if (dx1 == 1 && dy1 == 0)
			{
				return isCollision(RIGHT, x1, y1);
			}
			if (dx1 == 1 && dy1 == -1)
			{
				return isCollision(DOWN_RIGHT, x1, y1);
			}
			if (dx1 == 0 && dy1 == -1)
			{
				return isCollision(DOWN, x1, y1);
			}
			if (dx1 == -1 && dy1 == -1)
			{
				return isCollision(DOWN_LEFT, x1, y1);
			}
			if (dx1 == -1 && dy1 == 0)
			{
				return isCollision(LEFT, x1, y1);
			}
			if (dx1 == -1 && dy1 == 1)
			{
				return isCollision(UP_LEFT, x1, y1);
			}
		}

		// Larger moves test every solid cell of the grid at its shifted board position and stop at
		// the first cell held by another object.
		boolean collided = false;
		for (float x = x1, x0 = 0; x < x2; x++, x0++)
		{
			for (float y = y1, y0 = 0; y < y2; y++, y0++)
			{
				if (collisionMap[(int)(x0 + 0.5f)][(int)(y0 + 0.5f)] != GameMap.COLLISION_PIXEL_EMPTY)
				{
					if (board[(int)(x + dx0 + 0.5f)][(int)(y + dy0 + 0.5f)] != GameMap.COLLISION_PIXEL_EMPTY && board[(int)(x + dx0 + 0.5f)][(int)(y + dy0 + 0.5f)] != object.id)
					{
						lastCollisionId = board[(int)(x + dx0 + 0.5f)][(int)(y + dy0 + 0.5f)];
						collided = true;
						break;
					}
				}
			}
			if (collided)
			{
				break;
			}
		}
		
		return collided;
	}
	
	public boolean isAnyCollision(float dx0, float dy0)
	{
		byte[][] board = object.map.getCollisionBoard();
		// Unlike isMovementCollision, dx0 and dy0 are offsets already in board cells and are not
		// divided by the ratios.
		float dx = object.getX() / collisionRatioX + dx0;
		float dy = object.getY() / collisionRatioY + dy0;
		float dx1 = getCollisionDX();
		float dy1 = getCollisionDY();
		float x1 = dx;
		float y1 = dy;
		float x2 = x1 + dx1;
		float y2 = y1 + dy1;
		float ndx = 0;
		float ndy = 0;
		// A start that falls below zero is clamped to zero, and ndx or ndy shifts the grid index
		// by the same amount so grid cells stay aligned with board cells; for example, x1 = -2
		// starts the scan at board column 0 and grid column 2.
		if (x1 < 0)
		{
			ndx = -x1;
			x1 = 0;
		}
		if (y1 < 0)
		{
			ndy = -y1;
			y1 = 0;
		}
		if (x2 >= object.map.getCollisionDX())
		{
			x2 = object.map.getCollisionDX() - 1;
		}
		if (y2 >= object.map.getCollisionDY())
		{
			y2 = object.map.getCollisionDY() - 1;
		}
		boolean collided = false;
		for (float x = x1, x0 = ndx; x < x2; x++, x0++)
		{
			for (float y = y1, y0 = ndy; y < y2; y++, y0++)
			{
				// skip empty cells of the object's own map
				if (x0 >= 0 && y0 >= 0 && (int)(x0 + 0.5f) < collisionDX && (int)(y0 + 0.5f) < collisionDY && collisionMap[(int)(x0 + 0.5f)][(int)(y0 + 0.5f)] == GameMap.COLLISION_PIXEL_EMPTY)
				{
					continue;
				}
				// Cells that fall outside the grid's index range are not skipped by the test
				// above, so the board is checked at those cells as well.
				if (board[(int)(x + 0.5f)][(int)(y + 0.5f)] != GameMap.COLLISION_PIXEL_EMPTY && board[(int)(x + 0.5f)][(int)(y + 0.5f)] != object.id)
				{
					lastCollisionId = board[(int)(x + 0.5f)][(int)(y + 0.5f)];
					collided = true;
					break;
				}
			}
			if (collided)
			{
				break;
			}
		}
		return collided;
	}
	
	public void clearLastCollisionId()
	{
		lastCollisionId = -1;
	}
	
	public int getLastCollisionId()
	{
		return lastCollisionId;
	}
	
	public boolean checkFullOverride(byte[][] buildingBoard)
	{
		// Returns true only when every solid cell of the grid, placed at the owner's rounded board
		// position, lands on a non-empty cell of buildingBoard; a single empty cell under the
		// shape returns false at once.
		int x1 = (int)(object.getX() / collisionRatioX + 0.5f);
		int y1 = (int)(object.getY() / collisionRatioY + 0.5f);
		int x2 = x1 + getCollisionDX();
		int y2 = y1 + getCollisionDY();
		if (x2 >= object.map.getCollisionDX())
		{
			x2 = object.map.getCollisionDX() - 1;
		}
		if (y2 >= object.map.getCollisionDY())
		{
			y2 = object.map.getCollisionDY() - 1;
		}
		for (int x = x1, x0 = 0; x < x2; x++, x0++)
		{
			for (int y = y1, y0 = 0; y < y2; y++, y0++)
			{
				if (collisionMap[x0][y0] != GameMap.COLLISION_PIXEL_EMPTY)
				{
					if (buildingBoard[x][y] == GameMap.COLLISION_PIXEL_EMPTY)
					{
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Direction keys run clockwise from UP and match the keys filled in by
	 * recalculateDirectionPoints.
	 */
	public static final int UP = 0;
	public static final int UP_RIGHT = 1;
	public static final int RIGHT = 2;
	public static final int DOWN_RIGHT = 3;
	public static final int DOWN = 4;
	public static final int DOWN_LEFT = 5;
	public static final int LEFT = 6;
	public static final int UP_LEFT = 7;
}
