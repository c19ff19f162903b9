package com.torrinix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.torrinix.game.objects.Button;
import com.torrinix.game.objects.Button3D;
import com.torrinix.game.objects.MessageBox;
import com.torrinix.game.objects.Text;
import com.torrinix.game.objects.opengl.OpenGLFont;
import com.torrinix.game.objects.opengl.OpenGLFonts;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ControlsTest extends EngineTestBase {
	private static final String FONT = OpenGLFonts.FONT_SCIFI_WHITE;

	@Test
	public void buttonsClickOnReleaseCheckboxesToggleAnd3DButtonsClick() {
		Button plain = new Button(map, 1, 20, 300, 100, 40, "btn_undo.png", "btn_undopressed.png");
		Button box = new Button(map, 2, 20, 200, 40, 40, "btn_sound_off.png", "btn_sound_on.png");
		box.checkbox = true;
		Button off = new Button(map, 3, 20, 100, 100, 40, "btn_save2.png");
		Button3D cube = new Button3D(map, 4, 200, 300, 0, 60, 60, 60, "shape_1.png", "shape_2.png", "shape_3.png");
		map.addObject(plain);
		map.addObject(box);
		map.addObject(off);
		map.addObject(cube);
		run(20);
		off.disable();
		game.camera.setXYZ(0, 0, 1000);
		touch(MotionEvent.ACTION_DOWN, 70, 320);
		// Pressing shows the second texture but records no click; only the release inside the
		// button clicks.
		assertEquals("btn_undopressed.png", plain.getTexture());
		assertTrue(clicks.isEmpty());
		touch(MotionEvent.ACTION_UP, 70, 320);
		assertEquals("btn_undo.png", plain.getTexture());
		tap(40, 220);
		assertEquals("btn_sound_on.png", box.getTexture());
		// The disabled button ignores this tap, and a press dragged out of the plain button to x
		// 200 before release gives no click either.
		tap(70, 120);
		touch(MotionEvent.ACTION_DOWN, 70, 320);
		touch(MotionEvent.ACTION_MOVE, 200, 320);
		touch(MotionEvent.ACTION_UP, 200, 320);
		tap(40, 220);
		assertEquals("btn_sound_off.png", box.getTexture());
		assertEquals(Arrays.asList(plain, box, box), clicks);
		game.camera.setXYZ(160, 240, 900);
		draw();
		tap(40, 60);
		assertEquals(3, clicks.size());
		// Pixels per design unit at the depth of z 0 for a camera 900 away: 235 / (900 * tan 15
		// degrees) is about 0.974; the cube's offset from the camera, 40 by 60, is scaled by it.
		float scale = (float) (235 / (900 * Math.tan(Math.toRadians(15))));
		tapPixel(160 + 40 * scale, 235 + 60 * scale);
		assertEquals(cube, clicks.get(3));
	}

	@Test
	public void textsAlignToTheirPointAndButtonLabelsToTheButtonCentre() {
		Text[] texts = { new Text(map, 160, 200, 0, 0, "AB", FONT, 1, Text.Align.LEFT),
				new Text(map, 160, 200, 0, 0, "AB", FONT, 1, Text.Align.CENTER),
				new Text(map, 160, 200, 0, 0, "AB", FONT, 1, Text.Align.RIGHT) };
		for (Text t : texts) map.addObject(t);
		map.addObject(new Button(map, 1, 100, 300, 120, 40, "btn_side3.png", FONT, "OK", 1));
		run(20);
		draw();
		List<String> drawn = calls("glDrawTexfOES");
		OpenGLFont font = OpenGLFonts.get(FONT);
		// Width and height of "AB" at this ratio; each text draws two glyphs, so draws 0, 2 and 4
		// are the first glyphs of the left, centred and right texts.
		int w = font.getTextWidth("AB", texts[0].getRatio());
		int h = font.getTextHeight(texts[0].getRatio());
		float[] left = args(drawn.get(0)), centre = args(drawn.get(2)), right = args(drawn.get(4));
		// Centring moves the text left by half its width and down by half its height; right
		// alignment moves it left by the full width and keeps y.
		assertEquals(left[0] - w / 2, centre[0], 1);
		assertEquals(left[1] - h / 2, centre[1], 1);
		assertEquals(left[0] - w, right[0], 1);
		assertEquals(left[1], right[1], 0);
		// Draw 6 is the button, 7 and 8 its label's glyphs: the label's span from the first
		// glyph's left edge to the last glyph's right edge must be centred on the button.
		float[] button = args(drawn.get(6)), first = args(drawn.get(7)), last = args(drawn.get(8));
		assertEquals(button[0] + button[3] / 2, (first[0] + last[0] + last[3]) / 2, 1.5);
		assertEquals(button[1] + button[4] / 2, first[1] + first[4] / 2, 1.5);
		standIn.calls.clear();
		OpenGLFont.drawTextRight(gl, FONT, "A\nB", 160, 200, 1);
		// The glyph after the line break is drawn at y 200 itself.
		assertEquals(200, args(calls("glDrawTexfOES").get(1))[1], 0);
	}

	@Test
	public void fadingTextsRiseOrWaitThenLeaveTheMap() {
		Text rising = new Text(map, 100, 200, 0, 0, "HI", FONT, 1);
		Text waiting = new Text(map, 100, 100, 0, 0, "GO", FONT, 1);
		map.addObject(rising);
		map.addObject(waiting);
		run(20);
		rising.fadeOut(0, 50, 1);
		waiting.fadeOut(500);
		run(200);
		// After 200 ms the rising text has climbed from 200 to 240; both texts are still in the
		// map.
		assertEquals(240, rising.getResizedY(), 0.1);
		assertEquals(2, map.getObjectCount());
		run(280);
		// By 480 ms after fadeOut one text has left the map, and by 500 ms both have.
		assertEquals(1, map.getObjectCount());
		run(20);
		assertEquals(0, map.getObjectCount());
	}

	@Test
	public void messageBoxDisablesTheOtherButtonsUntilHidden() {
		Button other = new Button(map, 1, 20, 20, 100, 40, "btn_undo.png");
		// Shares ID 1 with the button above; the test tells them apart only by the objects clicks
		// holds.
		Button checked = new Button(map, 1, 20, 400, 40, 40, "btn_sound_off.png", "btn_sound_on.png");
		checked.checkbox = true;
		map.addObject(other);
		map.addObject(checked);
		map.addObject(new Button(map, 1, 100, 400, 120, 40, "btn_side3.png", FONT, "OK", 1));
		run(20);
		tap(40, 420);
		Button ok = new Button(map, 2, 20, 20, 100, 40, "btn_save2.png");
		MessageBox box = new MessageBox(map, 60, 200, 200, 120, "field3.png", new Text(map, 100, 80, 0, 0, "SURE?", FONT, 0.5f), ok, null);
		box.show();
		run(20);
		draw();
		// With the box shown, the tap on the other button gives no click, while the tap at 130,240
		// lands on ok, which sits inside the box.
		tap(70, 40);
		tap(130, 240);
		box.hide();
		run(20);
		// Hiding the box keeps the checkbox's on texture; after hide, ok no longer takes taps and
		// the other button clicks again.
		assertEquals("btn_sound_on.png", checked.getTexture());
		tap(130, 240);
		tap(70, 40);
		assertEquals(Arrays.asList(checked, ok, other), clicks);
		// The three buttons added at the start remain; the box and its text and ok button have
		// left the map.
		assertEquals(3, map.getObjectCount());
	}
}
