/*
 * Keeps a level's playfield: a width by height grid of static fields, each fieldSize map units
 * square, plus an ordered list of dynamic objects that is also their draw order, with later
 * entries drawn on top. New objects wait in a staging list until onRun merges them. deleteObject
 * only sets a flag, and onRun's sweep then removes the object. Optional modes scale resizable 2D
 * objects to the screen and keep a coarse byte board of object ids for hit tests. Most list access
 * locks on the map itself, and the tick and the draw hold that same lock.
 */
package com.torrinix.game;

import android.util.Log;

import com.torrinix.game.holder.Point3D;
import com.torrinix.game.objects.DynamicObject;
import com.torrinix.game.objects.Resizable2DTextureObject;
import com.torrinix.game.objects.StaticObject;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GameMap {
	/**
	 * Board cells holding this value count as empty, so getObjectByXY treats an object id of 0 the
	 * same as no object.
	 */
	public static final byte  COLLISION_PIXEL_EMPTY = 0;
	
	/**
	 * Width and height count grid cells, not map units; getDX and getDY give the sizes in units.
	 */
	protected int width;
	protected int height;
	protected int fieldSize;
	protected GameUI game;

	/**
	 * Indexed [column][row] in cell units; a null cell has no field and is skipped when drawing.
	 */
	protected StaticObject[][] arrFields;
	/**
	 * Live objects in draw order: index 0 is drawn first, so later entries cover earlier ones.
	 * Entries flagged deleted stay here until the sweep at the end of onRun.
	 */
	protected ArrayList<DynamicObject> arrObjects;					
	/**
	 * Objects added since the last tick; they reach arrObjects only in the merge step of onRun.
	 */
	protected ArrayList<DynamicObject> arrNewObjects;	

	/**
	 * One entry per staged object: null means append, a number is an insert position in
	 * arrObjects.
	 */
	protected ArrayList<Integer> arrNewIndexes;
	
	protected boolean allowResize;
	protected boolean collisionChecks;
	protected boolean grid;
	
	/**
	 * Reference screen size for 2D resizing; the current screen size divided by it gives the
	 * resize ratios.
	 */
	protected int origDX;
	protected int origDY;
	
	/**
	 * Coarse hit-test grid indexed [x][y], sized collisionDX by collisionDY; getObjectByXY reads a
	 * cell as the id of the object there.
	 */
	protected byte collisionBoard[][];
	protected int collisionDX;
	protected int collisionDY;
	
	/**
	 * Map units per board cell, e.g. origDX 800 over a 200-cell grid gives 4, so map x 10 lands in
	 * cell 2.
	 */
	protected float collisionRatioX;
	protected float collisionRatioY;
	
	public GameMap(GameUI game) {
		this.width = 0;
		this.height = 0;
		this.fieldSize = 0;
		
		this.game = null;
		// arrFields stays null until initializeEmptyMap is called, so setField and getField need
		// that call first.
		this.arrFields = null;
		this.arrObjects = new ArrayList<DynamicObject>();
		this.arrNewObjects = new ArrayList<DynamicObject>();
		this.arrNewIndexes = new ArrayList<Integer>();
		this.allowResize = false;
		this.collisionChecks = false;
		this.grid = true;
		
		this.game = game;
	}
	
	public GameUI getGame() {
		return game;
	}
	
	/**
	 * Staged objects are dropped too, so nothing of the previous screen joins the new map.
	 */
	public void initializeEmptyMap(int width, int height, int fieldSize) {
		// Locked so the reset cannot interleave with onRun or onDraw, which hold the same lock
		// while walking the arrays.
		synchronized (this) {
			Log.d("Map","initializeEmptyMap");
			this.width = width;
			this.height = height;
			this.fieldSize = fieldSize;
			 
			// A new array per call, sized from the new dimensions; fields of the previous map are
			// dropped.
			arrFields = new StaticObject[this.width][this.height];
			for (int x=0; x<this.width; x++) {
				for (int y=0; y<this.height; y++) {
					arrFields[x][y] = null;
				}			
			}
			
			arrObjects.clear();
			arrNewObjects.clear();
			arrNewIndexes.clear();
			Log.d("Map","created");
		}
	}
	
	public int getDY() {
		// Map height in units, e.g. 10 cells of 32 give 320.
		return height * fieldSize;
	}
	
	public int getDX() {
		return width * fieldSize;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;		
	}
	
	/**
	 * Allows to resize 2D objects with info that this Map has out size.
	 * This map will take current screenDX and screenDY and will calculate
	 * 2D resize ratio
	 * @param origDX Width changed in ratio
	 * @param origDY height changed in ratio
	 */
	public void allow2DResize(int origDX, int origDY) {
		// Enabling resize turns 2D collision checks off, so when both are wanted
		// allow2DCollisionChecks has to come after this call.
		allowResize = true;
		collisionChecks = false;
		
		this.origDX = origDX;
		this.origDY = origDY;		
		
		// Rescales resizable objects already on the map, staged ones included, to the new
		// reference size.
		onSurfaceChanged();
	}
	
	public float getResizeRatioX() {
		// Current screen width over the reference width, e.g. 1080 over 720 gives 1.5; meaningful
		// only once allow2DResize has set origDX.
		return (float)game.getScreenDX() / (float)origDX;
	}
	
	public float getResizeRatioY() {
		return (float)game.getScreenDY() / (float)origDY;
	}
	
	public void disableResize() {
		allowResize = false;
	}
	
	public int getOrigDX() {
		return origDX;
	}
	
	public int getOrigDY() {
		return origDY;
	}
	
	public boolean isResizing() {
		return allowResize;
	}
	
	/**
	 * gridDX and gridDY set the board size in cells; origDX and origDY here are the map size in
	 * units that the board covers and are kept apart from the resize reference. A fresh, empty
	 * board replaces any earlier one, and only fields set or objects added after this call load
	 * their collision maps into it.
	 */
	public void allow2DCollisionChecks(int gridDX, int gridDY, int origDX, int origDY) {
		collisionChecks = true;
	
		this.collisionDX = gridDX;
		this.collisionDY = gridDY;		
		
		collisionRatioX = (float)origDX / (float)collisionDX;
		collisionRatioY = (float)origDY / (float)collisionDY;
		
		collisionBoard = new byte[collisionDX][collisionDY];
		clearCollisionBoard();
	}
	
	public void disable2DCollisionChecks() {
		collisionChecks = false;
	}
	
	public boolean is2DCollisionChecking() {
		return collisionChecks;
	}
	
	/**
	 * Before any board has been allocated both sizes are 0, so the loops do nothing.
	 */
	public void clearCollisionBoard() {
		for (int x=0; x<collisionDX; x++) {
			for (int y=0; y<collisionDY; y++) {
				collisionBoard[x][y] = COLLISION_PIXEL_EMPTY;
				}
		}
	}

	/**
	 * Hands out the board array itself, so writes through it change the map's board.
	 */
	public byte[][] getCollisionBoard() {
		return collisionBoard;
	}
	
	public int getCollisionDX() {
		return collisionDX;
	}
	
	public int getCollisionDY() {
		return collisionDY;
	}
	
	public float getCollisionRatioX() {
		return collisionRatioX;
	}
	
	public float getCollisionRatioY() {
		return collisionRatioY;
	}
	
	public boolean isGrid() {
		return grid;
	}

	public void setGrid(boolean grid) {
		this.grid = grid;
	}

	/**
	 * x and y are cell indexes, unlike getField which takes map units; the field is placed at the
	 * cell's corner, e.g. cell (3,2) with fieldSize 32 goes to (96,64). The object must not be
	 * null, and indexes outside the grid throw.
	 */
	public void setField(int x, int y, StaticObject object) {
		arrFields[x][y] = object;
		object.getOpenGLObject().setX(x * fieldSize);
		object.getOpenGLObject().setY(y * fieldSize);
		
		// With collision checks on, the field also loads its collision map and updates the board.
		if (is2DCollisionChecking()) {
			object.loadCollisionMap();
			object.updateCollisionBoard();
		}
	}
	
	public StaticObject getField(int x, int y) {
		// Takes map units and divides down to a cell, e.g. (100,40) with fieldSize 32 gives cell
		// (3,1); points outside the map give null.
		if (x<0 || y<0 || x>=width * fieldSize || y>=height * fieldSize) return null;
		return arrFields[x/fieldSize][y/fieldSize];
	}
	
	/**
	 * Upper bounds are exclusive: an x equal to getDX() is outside.
	 */
	public boolean isCoordInside(int x, int y) {
		if (x<0 || x>=width * fieldSize) return false;
		if (y<0 || y>=height * fieldSize) return false;
		return true;
	}

	/**
	 * The object is only staged: getObject and the other lookups do not see it until the next
	 * onRun merges it at the end of the list. Clearing the deleted flag lets an earlier deleted
	 * object be added again.
	 */
	public void addObject(DynamicObject object) {
		synchronized (this) {
			object.setDeleted(false);
			arrNewObjects.add(object);
			arrNewIndexes.add(null);
		
			if (is2DCollisionChecking()) {
				object.loadCollisionMap();
				object.updateCollisionBoard();
			}
		}
	}
	
	/**
	 * @param index Object will be drawn as index element. Object with small index might draw under bigger.
	 */
	public void addObject(int index, DynamicObject object) {
		synchronized (this) {
			object.setDeleted(false);
			arrNewObjects.add(object);
			arrNewIndexes.add(index);
		
			if (is2DCollisionChecking()) {
				object.loadCollisionMap();
				object.updateCollisionBoard();
			}
		}
	}

	/**
	 * Counts entries flagged deleted but not yet swept, and leaves out staged objects.
	 */
	public int getObjectCount() {
		return arrObjects.size();
	}

	/**
	 * Returns null for an index past the end or a deleted entry; a negative index throws from the
	 * list.
	 */
	public DynamicObject getObject(int index) {
		synchronized (this) {
			if (index >= arrObjects.size()) return null;
			DynamicObject obj = arrObjects.get(index);	
			if (obj.isDeleted()) return null;
			return obj;
		}
	}
		
	/**
	 * Linear scan of live objects; the first non-deleted match wins, and staged objects are not
	 * searched.
	 */
	public DynamicObject getObjectByID(int id) {
		synchronized (this) {
			for (DynamicObject obj : arrObjects) {
				if (obj != null && !obj.isDeleted() && obj.getID() == id) return obj;
			}
			
			return null;
		}
	}
	
	/**
	 * With collision checks on, the point is scaled to a board cell and clamped to the board edge,
	 * e.g. x 805 at ratio 4 gives 201, clamped to 199 on a 200-cell board, and the cell's id is
	 * matched against the live list. Otherwise the first object in list order whose isOn2dXY
	 * accepts the point wins, so among overlapping objects the one drawn lowest is returned.
	 */
	public DynamicObject getObjectByXY(float x, float y) {
		synchronized (this) {
			if (is2DCollisionChecking()) {
				x /= collisionRatioX;
				y /= collisionRatioY;
				
				int ix = (int)x;
				int iy = (int)y;
				
				if (ix<0) ix=0;
				if (ix>=collisionDX) ix = collisionDX-1; 
				if (iy<0) iy=0;
				if (iy>=collisionDY) iy = collisionDY-1;
				
				 // The byte is widened to int before it is compared with object ids.
				 int id = collisionBoard[ix][iy];
				 if (id == COLLISION_PIXEL_EMPTY) return null;
				 for (DynamicObject obj : arrObjects) {
					 if (obj.getID() == id) return obj;
				 }
				 return null;
			} else {
				for (int i=0; i<arrObjects.size(); i++) {
					DynamicObject obj = getObject(i);
					if (obj  == null) continue;	
					if (obj.isOn2dXY(x, y) && !obj.isDeleted()) {
						return obj;
					}
				}
				return null;
			}
		}
	}
	
	/**
	 * Always tests with isOn2dXY, whether or not the collision board is active, and returns the
	 * first matching instance of classObject in list order.
	 */
	public DynamicObject getObjectByXYClass(float x, float y, Class<?> classObject) {
		synchronized (this) { 
			for (int i=0; i<arrObjects.size(); i++) {
				DynamicObject obj = getObject(i);
				if (obj == null) continue;
				if (obj.isOn2dXY(x, y) && classObject.isInstance(obj) && !obj.isDeleted()) {				
					return obj;
				}
			}
			return null;
		}
	}
	
	/**
	 * Starts from a distance of 10000, so objects that far or farther are never returned; on equal
	 * distance the earlier object in the list is kept. The z coordinate passed is 0.
	 */
	public DynamicObject getNearestObjectByXY(float x, float y) {	
		synchronized (this) { 
			float distance = 10000;
			DynamicObject closest = null;
				
			for (DynamicObject obj : arrObjects) {
				if (obj == null || obj.isDeleted()) continue;
				
				float currDistance = obj.getDistance(x, y, 0);			
				if (currDistance < distance) {
					distance = currDistance;
					closest = obj;	
				}
			}
			
			return closest;
		}
	}
	
	/**
	 * Same search as getNearestObjectByXY, limited to instances of classObject.
	 */
	public DynamicObject getNearestClassByXY(float x, float y, Class<?> classObject) {
		synchronized (this) { 
			float distance = 10000;
			DynamicObject closest = null;
				
			for (DynamicObject obj : arrObjects) {
				if (obj == null || obj.isDeleted()) continue;
				if (!classObject.isInstance(obj)) continue;
				
				float currDistance = obj.getDistance(x, y, 0);			
				if (currDistance < distance) {
					distance = currDistance;
					closest = obj;	
				}
			}
			
			return closest;
		}
	}
	
	/**
	 * First live instance of classObject in list order, or null.
	 */
	public DynamicObject getObjectByClass(Class<?> classObject) {
		synchronized (this) { 
			for (int i=0; i<arrObjects.size(); i++) {
				DynamicObject obj = getObject(i);
				if (obj == null) continue;
				if (classObject.isInstance(obj)) {				
					return obj;
				}
			}
			return null;
		}
	}
	
	/**
	 * Only flags the object and clears it from the collision board at once, so hit tests miss it
	 * immediately while the list entry stays until the sweep in onRun. A staged object deleted
	 * before the next tick is merged and swept in that same tick.
	 */
	public void deleteObject(DynamicObject object) {
		if (object == null) return;
		
		if (is2DCollisionChecking()) {
			object.clearCollisionBoard();
		}
		
		object.setDeleted(true);
	}
	
	/**
	 * Will allocate object as last, object will be drawn over other objects.
	 */
	public void moveObjectToEnd(DynamicObject object) {
		synchronized (this) { 
			// A staged object keeps its place in the staging list and joins at the merge.
			if (arrObjects.remove(object)) arrObjects.add(object);
		}
	}
	
	/**
	 * Will allocate object as first, object will be drawn under other objects.
	 */
	public void moveObjectToStart(DynamicObject object) {
		synchronized (this) { 
			// Index 0 makes the object draw under all others; like moveObjectToEnd, it leaves
			// staged objects where they are.
			if (arrObjects.remove(object)) arrObjects.add(0, object);
		}
	}
	
	/**
	 * Only the map bounds decide the result: a negative coordinate fails, while x or y exactly at
	 * the map size still passes, unlike isCoordInside.
	 */
	public boolean isMovementPossible(DynamicObject me, Point3D posCurrent, Point3D posFuture) {		
		// out of maps range
		if (posFuture.getX() < 0 || posFuture.getY() < 0|| posFuture.getZ() < 0) {
			return false;
		}
		if (posFuture.getX() > width * fieldSize || posFuture.getY() > height * fieldSize|| posFuture.getZ() > Float.MAX_VALUE) {
			return false;
		}
		
		for (int i = 0; i < this.arrObjects.size(); i++) {
		}
		
		if (is2DCollisionChecking()) {
		}
		
		return true;
	}
	
	/**
	 * A tick first runs every object, then merges staged ones, then removes deleted ones. Objects
	 * deleted during their own run are gone in the same tick. Objects added during a tick run from
	 * the next tick on. Returns true if any object moved.
	 */
	public boolean onRun(long millTime) {
		synchronized (this) { 
			// Ends true if at least one object reported movement in this tick.
			boolean moved = false;
			
			// update moves
			for (int i = arrObjects.size()-1; i>=0; i--) {
				DynamicObject obj = arrObjects.get(i);
				if (obj == null) continue;
				
				// Cleared before each run so isMoved reflects only this tick.
				obj.setMoved(false);
				obj.onRun(millTime);
				if (obj.isMoved()) {
					moved = true;
				}
			}
			
			// add or delete objects: staged indexes were counted with the deleted objects still in
			// the list, so staged ones are merged first. arrNewObjects and arrNewIndexes are
			// parallel lists and are always removed from together to stay aligned.
			while (arrNewObjects.size()>0) {
				if (arrNewIndexes.get(0) == null) {
					arrObjects.add(arrNewObjects.get(0));
				} else {
					// The cast picks ArrayList.add(int, element), inserting at that position.
					arrObjects.add((int)arrNewIndexes.get(0), arrNewObjects.get(0));
				}
				arrNewObjects.remove(0);
				arrNewIndexes.remove(0);
			}
			for (int i = 0; i < arrObjects.size(); i++) {
				DynamicObject obj	= arrObjects.get(i);
				
				if (obj == null) continue;
				
				if (obj.isDeleted()) {
					if (is2DCollisionChecking()) {
						obj.clearCollisionBoard();
					}
					
					// Stepping i back rechecks the slot the next element shifts into, so
					// consecutive deleted entries are all removed.
					arrObjects.remove(i);
					i--;
				}
			}
			
			return moved;
		}
	}
	
	/**
	 * Before initializeEmptyMap, width and height are 0 and no fields are drawn. Each field and
	 * object draws between a matrix push and pop, so transforms set by one draw do not carry over
	 * to the next.
	 */
	public void onDraw(GL10 gl, GameCamera camera) {
		synchronized (this) { 
			// draw fields
			for (int x=0; x<width; x++) 
				for (int y=0; y<height; y++) {
					if (arrFields[x][y] != null) {
						gl.glPushMatrix();
						arrFields[x][y].draw(gl);
						gl.glPopMatrix();
					}
				}

			for (int i=0; i<arrObjects.size(); i++) {
				DynamicObject obj = arrObjects.get(i);
				
				gl.glPushMatrix();		
				if (obj != null) {
					// Resizable objects also get the camera.
					if (obj instanceof Resizable2DTextureObject) ((Resizable2DTextureObject)obj).draw(gl, camera);
					else obj.draw(gl);
					gl.glPopMatrix();
				} 
			}
		}
	}
	

	/**
	 * Called by allow2DResize and by GameUI when the surface size changes.
	 */
	public void onSurfaceChanged() {
		synchronized (this) {
			// Staged objects join only on the next tick, so they are rescaled here too.
			ArrayList<DynamicObject> all = new ArrayList<DynamicObject>(arrObjects);
			all.addAll(arrNewObjects);
			for (int i=0; i<all.size(); i++) {
				if (all.get(i) instanceof Resizable2DTextureObject) {
					((Resizable2DTextureObject)all.get(i)).reInitResize();
				}
			}
		}
	}
	
}
