/*
 * Tests GameMap on the bare screen: objects join and leave on the next tick, are found by ID,
 * point or class, and are drawn in list order. drawnAt finds where a texture was bound among the
 * recorded GL calls, so comparing two indexes gives the draw order. The move and camera tests run
 * ticks and then read final positions.
 */
package com.torrinix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrinix.game.objects.Resizable2DTextureObject;
import com.torrinix.game.objects.Text;
import com.torrinix.game.objects.opengl.OpenGLFonts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MapTest extends EngineTestBase {

	private Resizable2DTextureObject add(int id, float x, float y, String texture) {
		Resizable2DTextureObject o = new Resizable2DTextureObject(map, id, x, y, 40, 40, texture);
		map.addObject(o);
		return o;
	}

	private int drawnAt(String texture) {
		// Index of the first bind of the texture's id, or -1 when it was not drawn.
		return standIn.calls.indexOf("glBindTexture [3553, " + TextureManager.instance().getTextureId(gl, texture) + "]");
	}

	@Test
	public void objectsJoinOnTheNextTickAndAreFoundDrawnInOrderAndDeleted() {
		Resizable2DTextureObject a = add(1, 100, 100, "shape_1.png");
		Text text = new Text(map, 20, 400, 100, 30, "HI", OpenGLFonts.FONT_SCIFI_WHITE, 0.5f);
		map.addObject(text);
		Resizable2DTextureObject b = new Resizable2DTextureObject(map, 2, 120, 120, 40, 40, "shape_2.png");
		// Inserted at index 0, so b is drawn before a although it was added later.
		map.addObject(0, b);
		assertNull(map.getObjectByID(1));
		run(20);
		assertSame(a, map.getObjectByID(1));
		// b covers 120 to 160, so 130,130 finds it; 105,105 lies only inside a, which covers 100
		// to 140.
		assertSame(b, map.getObjectByXY(130, 130));
		assertSame(a, map.getObjectByXY(105, 105));
		assertSame(text, map.getObjectByXYClass(30, 410, Text.class));
		assertSame(b, map.getNearestObjectByXY(200, 200));
		assertSame(text, map.getNearestClassByXY(200, 200, Text.class));
		draw();
		assertTrue(drawnAt("shape_2.png") < drawnAt("shape_1.png"));
		map.moveObjectToEnd(b);
		draw();
		assertTrue(drawnAt("shape_2.png") > drawnAt("shape_1.png"));
		map.deleteObject(a);
		// deleteObject hides the ID at once, but the object still counts until the next tick;
		// afterwards it is not drawn and b and the text remain.
		assertNull(map.getObjectByID(1));
		run(20);
		draw();
		assertEquals(-1, drawnAt("shape_1.png"));
		assertEquals(2, map.getObjectCount());
	}

	@Test
	public void objectsMoveByDesignOrScreenUnitsAndStayThereWhenDrawn() {
		Resizable2DTextureObject a = add(1, 0, 100, "shape_1.png");
		Resizable2DTextureObject b = add(2, 0, 200, "shape_2.png");
		Resizable2DTextureObject c = add(3, 0, 300, "shape_3.png");
		run(20);
		a.moveTo(40, 200, 4);
		b.moveTo(30, 10, 0, 2);
		c.moveTo2(100, -50, 0, 1);
		run(500);
		b.moveTo(0, 0, 0, 2);
		run(20);
		draw();
		// The screen is 470 pixels high for 480 design units, while x keeps its scale.
		float ry = 470 / 480f;
		assertEquals(40, a.getX(), 0.01);
		// a started at 0,100 and moved by 40,200, so its y is 300 design units, scaled by ry.
		assertEquals(300 * ry, a.getY(), 0.01);
		assertEquals(30, b.getX(), 0.01);
		// b's offset of 10 is added in screen pixels, unscaled, to its scaled 200; the later
		// moveTo by 0,0 leaves it there.
		assertEquals(200 * ry + 10, b.getY(), 0.01);
		assertEquals(100, c.getX(), 0.5);
		assertEquals(300 * ry - 50, c.getY(), 0.5);
	}

	@Test
	public void cameraEasesInAndOutToItsTarget() {
		for (int axis = 0; axis < 2; axis++) {
			game.camera.setXYZ(0, 0, 1000);
			game.camera.moveTo(300 - 300 * axis, 300 * axis, 2);
			List<Float> steps = new ArrayList<Float>();
			float at = 0;
			// Each step is how far the camera moved in one 20 ms tick; the 100-step cap ends the
			// loop even if isMoving stays true.
			while (game.camera.isMoving() && steps.size() < 100) {
				run(20);
				steps.add(game.camera.getX() + game.camera.getY() - at);
				at += steps.get(steps.size() - 1);
			}
			assertEquals(300, at, 2);
			// Easing in makes the largest step more than twice the first; easing out makes the
			// last step no larger than the first.
			assertTrue(Collections.max(steps) > 2 * steps.get(0));
			assertTrue(steps.get(steps.size() - 1) <= steps.get(0));
		}
	}
}
