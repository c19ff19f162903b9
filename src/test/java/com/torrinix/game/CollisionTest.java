/*
 * Drives the map's collision board, where every object of this class writes its ID into the cells
 * of its L footprint. cells lists an ID's cells, and the tests compare them with hand-traced
 * footprints. Moves and quarter turns are accepted only when the new cells are free, so deleting
 * the object that blocks them makes the same call succeed.
 */
package com.torrinix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrinix.game.objects.CollisionMap;
import com.torrinix.game.objects.Resizable2DTextureObject;
import com.torrinix.game.objects.Rotating2DTextureObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Board cells of 10 screen pixels. Every object carries the L of src/test/assets/l.col (its bar
 * 3 cells high, its foot to the right); design y 82, 102, 112 are screen rows 8, 10, 11.
 */
public class CollisionTest extends EngineTestBase {

	@Before
	public void board() {
		map.allow2DCollisionChecks(32, 47, game.getScreenDX(), game.getScreenDY());
	}

	private <T extends Resizable2DTextureObject> T add(T o) {
		o.setCollisionFileName("l.col");
		map.addObject(o);
		return o;
	}

	private Resizable2DTextureObject l(int id, int x, int y) {
		return add(new Resizable2DTextureObject(map, id, x, y, 20, 30, "shape_1.png"));
	}

	/**
	 * Scans the board column by column and lists every cell holding the ID as " x,y"; an ID absent
	 * from the board gives "".
	 */
	private String cells(int id) {
		String s = "";
		byte[][] board = map.getCollisionBoard();
		for (int x = 0; x < board.length; x++) {
			for (int y = 0; y < board[0].length; y++) {
				if (board[x][y] == id) s += " " + x + "," + y;
			}
		}
		return s;
	}

	@Test
	public void moveIsRefusedIntoAnotherObjectsCells() {
		Resizable2DTextureObject a = l(1, 100, 102);
		Resizable2DTextureObject b = l(2, 120, 102);
		run(20);
		assertEquals(" 10,10 10,11 10,12 11,10", cells(1));
		// One column left would put b's bar on a's foot at 11,10, so the move is refused; after
		// one row up (cells 12,11 to 12,13 and 13,11) the same step to column 11 is free.
		assertFalse(b.move(-10, 0, 0));
		assertTrue(b.move(0, 10, 0));
		assertTrue(b.move(-10, 0, 0));
		// Two more columns left would put b's foot cell 10,11 onto a's bar, so the move is
		// refused.
		assertFalse(b.move(-20, 0, 0));
		assertFalse(b.move(0, -200, 0));
		assertSame(a, map.getObjectByXY(105, 125));
		map.addObject(new Resizable2DTextureObject(map, 0, 250, 400, 20, 20, "shape_2.png"));
		run(20);
		assertNull(map.getObjectByXY(105, 300));
		draw();
		// The two accepted moves leave b at 120 + 0 - 10 = 110 on x.
		assertEquals(110, b.getX(), 0.01);
		map.deleteObject(a);
		// With a deleted its cells are free, so the move refused before now succeeds: bar in
		// column 9, rows 11 to 13, foot at 10,11.
		assertTrue(b.move(-20, 0, 0));
		assertEquals(" 9,11 9,12 9,13 10,11", cells(2));
	}

	@Test
	public void quarterTurnsTurnTheCollisionMap() {
		Rotating2DTextureObject r = add(new Rotating2DTextureObject(map, 1, 100, 102, 20, 30, "btn_undo.png"));
		// Each footprint is printed top row first, rows joined by "/"; direction 0 is the L
		// itself, and every next entry is the one before turned a quarter clockwise.
		String[] turns = { "10/10/11", "111/100", "11/01/01", "001/111" };
		for (int d = 0; d < 4; d++) {
			CollisionMap m = r.getCollisionMap(d);
			String rows = "";
			for (int y = m.getCollisionDY() - 1; y >= 0; y--) {
				for (int x = 0; x < m.getCollisionDX(); x++) rows += m.getCollisionMap()[x][y] == 0 ? '0' : '1';
				rows += y > 0 ? "/" : "";
			}
			assertEquals(turns[d], rows);
		}
	}

	@Test
	public void quarterTurnTurnsFootprintAndTextureUnlessItWouldHitAnother() {
		Rotating2DTextureObject r = add(new Rotating2DTextureObject(map, 1, 100, 102, 20, 30, "btn_undo.png"));
		// The object at 120,112 holds cell 12,11, which the turned footprint needs, so the first
		// rotateRight must leave direction 0.
		Resizable2DTextureObject blocking = l(2, 120, 112);
		l(3, 120, 82);
		run(20);
		r.rotateRight();
		assertEquals(0, r.getDirection());
		map.deleteObject(blocking);
		r.rotateRight();
		assertEquals(1, r.getDirection());
		// The turned footprint is 3 wide and 2 high: 10,11 11,11 12,11 on top and 10,10 beneath.
		assertEquals(" 10,10 10,11 11,11 12,11", cells(1));
		draw();
		assertTrue(standIn.calls.contains("glTexParameteriv [3553, 35741, [0, 128, 32, -128], 0]"));
		float[] size = args(calls("glDrawTexfOES").get(0));
		assertTrue(size[3] > size[4]);
		// The 20 by 30 box becomes 30 by 20 about the same centre: 110 - 30 / 2 = 95.
		assertEquals(95, r.getX(), 0.5);
		// Drawn twice, the copy must give the same last glDrawTexfOES and glBindTexture as the
		// original's first draw, so it keeps the turned position and texture.
		Rotating2DTextureObject copy = new Rotating2DTextureObject(r);
		for (int i = 0; i < 2; i++) copy.draw(gl, game.camera);
		List<String> drawn = calls("glDrawTexfOES");
		assertEquals(drawn.get(0), drawn.get(drawn.size() - 1));
		List<String> bound = calls("glBindTexture");
		assertEquals(bound.get(0), bound.get(bound.size() - 1));
	}
}
