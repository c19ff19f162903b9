/*
 * Checks what each screen draws and where taps land by reading the GL calls recorded for one
 * frame: which textures were bound, where glDrawTexfOES placed them, and which characters the crop
 * rectangles picked out. It covers the scores list, a surface resize, and the ad banner together
 * with the game area it leaves above it.
 */
package com.torrinix.bubblebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.torrinix.bubblebreaker.model.BubbleObject;
import com.torrinix.game.TextureManager;
import com.torrinix.game.objects.opengl.OpenGLFont;
import com.torrinix.game.objects.opengl.OpenGLFonts;

import games.bubblebreaker.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ScreensTest extends GameTestBase {

	/**
	 * 3553 is GL_TEXTURE_2D, so this matches the bind of that texture's id.
	 */
	private String bind(String texture) {
		return "glBindTexture [3553, " + TextureManager.instance().getTextureId(gl, texture) + "]";
	}

	/**
	 * True only if the texture has a positive id and that bind appears among the recorded calls.
	 */
	private boolean bound(String texture) {
		List<String> frame = new ArrayList<String>(standIn.calls);
		return TextureManager.instance().getTextureId(gl, texture) > 0 && frame.contains(bind(texture));
	}

	/**
	 * The first glDrawTexfOES of the texture in the last frame: x, y (up), width, height in pixels.
	 */
	private float[] drawn(String texture) {
		String bind = bind(texture);
		boolean on = false;
		for (String c : standIn.calls) {
			// Each bind turns tracking on or off, so only draws made while this texture is bound
			// count.
			if (c.startsWith("glBindTexture")) on = c.equals(bind);
			else if (on && c.startsWith("glDrawTexfOES")) {
				// Drops "glDrawTexfOES [" (15 characters) and the closing bracket; the arguments
				// are x, y, z, width, height, so index 2 is skipped.
				String[] a = c.substring(15, c.length() - 1).split(", ");
				return new float[] { Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[3]), Float.parseFloat(a[4]) };
			}
		}
		return null;
	}

	/**
	 * The text drawn with the font in the last frame, a line per glyph row from the top.
	 */
	@SuppressWarnings("unchecked")
	private String text(String font) throws Exception {
		Field f = OpenGLFont.class.getDeclaredField("fontCoord");
		f.setAccessible(true);
		Map<String, String> glyphs = new TreeMap<String, String>();
		for (Map.Entry<String, int[]> e : ((Map<String, int[]>) f.get(OpenGLFonts.get(font))).entrySet()) {
			// 35741 is GL_TEXTURE_CROP_RECT_OES, so each glyph's crop call is keyed to its
			// character.
			glyphs.put("glTexParameteriv [3553, 35741, " + Arrays.toString(e.getValue()) + ", 0]", e.getKey());
		}
		String bind = bind(font), ch = null;
		boolean on = false;
		// Rows are sorted by descending y because GL window y grows upward, so the top row prints
		// first.
		TreeMap<Float, TreeMap<Float, String>> lines = new TreeMap<Float, TreeMap<Float, String>>(Collections.reverseOrder());
		for (String c : standIn.calls) {
			if (c.startsWith("glBindTexture")) on = c.equals(bind);
			else if (on && glyphs.containsKey(c)) ch = glyphs.get(c);
			else if (on && c.startsWith("glDrawTexfOES")) {
				String[] a = c.substring(15).split(", ");
				// The glyph drawn is the one whose crop was set last; the trailing ']' stays on
				// the height, which is not parsed.
				lines.computeIfAbsent(Float.parseFloat(a[1]), y -> new TreeMap<Float, String>()).put(Float.parseFloat(a[0]), ch);
			}
		}
		String s = "";
		for (TreeMap<Float, String> line : lines.values()) s += String.join("", line.values()) + "\n";
		return s;
	}

	private void tapCentre(float[] rect) {
		tapPixel(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
	}

	@Test
	public void scoresListTheGameTypesWithTheirBestAndATapOrBackReturns() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("Score4", 12).commit();
		toMainMenu();
		tap(160, 165);
		assertEquals(9, game.getStatus());
		run(20);
		draw();
		// Score4 is listed fifth, as DIAGONAL, so the preference keys count game types from 0.
		assertEquals("1.STANDARD0\n2.CONTINUOUS0\n3.SHIFTER0\n4.MEGASHIFT0\n5.DIAGONAL12\n6.FALLING0\nTAP TO RETURN...\n",
				text("font_scifi.png"));
		tap(160, 240);
		assertEquals(2, game.getStatus());
		run(600);
		tap(160, 165);
		activity.onBackPressed();
		assertEquals(2, game.getStatus());
	}

	@Test
	public void backInAGameReturnsToTheMenuWhoseExitFinishes() {
		toMainMenu();
		newGame(0);
		run(200);
		activity.onBackPressed();
		assertEquals(2, game.getStatus());
		run(600);
		tap(160, 125);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyScreenDrawsItsTexturesTextAndTheScores3DTitle() throws Exception {
		run(20);
		draw();
		assertTrue(bound("bubblebreaker3.png"));
		toMainMenu();
		draw();
		assertTrue(bound("title3.png") && bound("btn_menu_newgame.png"));
		writeSave(0, 42, 65000, "0011223344");
		loadGame();
		draw();
		assertTrue(bound("sphere_red2.png") && bound("button_bar_2.png") && bound("btn_undo.png"));
		// 65000 ms shows as 01:05 because the 200 ms of loadGame does not reach the next second;
		// the score is padded to four digits.
		assertEquals("SCORE: 0042TIME: 01:05\n", text("font_calibri_blue_32.png"));
		activity.onBackPressed();
		run(600);
		tap(160, 165);
		run(20);
		draw();
		assertTrue(drew("glDrawElements") && bound("btn_menu_scores.png") && bound("btn_side3.png"));
	}

	@Test
	public void aSurfaceSizeChangeRescalesObjectsAndTouches() throws Exception {
		writeSave(0, 0, 0, "0011223344");
		toMainMenu();
		// Load Game is tapped without a settle so that the resize comes before the 200 ms of
		// ticks.
		tap(160, 205);
		game.layout(0, 0, 640, 940);
		game.onSurfaceChanged(gl, 640, 940);
		run(200);
		draw();
		float[] bubble = drawn("sphere_red2.png");
		assertEquals(20.5f, bubble[0], 0.01f);
		// A 30-unit bubble drawn 60 pixels wide shows the doubled scale.
		assertEquals(60, bubble[2], 0.01f);
		tapCentre(bubble);
		// The 0s in columns 0 and 1 form one group, so column 1 is selected whichever of them was
		// drawn first and tapped.
		assertTrue(((BubbleObject) game.map.getObjectByXYClass(55, 99.5f, BubbleObject.class)).isSelected());
	}

	@Test
	public void theBannerShowsOnMenuGameAndScoresNotOnTheSplashAndGoesWithTheActivity() {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.AdMobLayout);
		View banner = layout.getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(View.GONE, layout.getVisibility());
		toMainMenu();
		assertTrue(banner.isShown());
		newGame(0);
		run(200);
		assertTrue(banner.isShown());
		activity.onBackPressed();
		run(600);
		tap(160, 165);
		run(20);
		assertTrue(banner.isShown());
		controller.pause().stop().destroy();
		assertNull(banner.getParent());
	}

	@Test
	public void theGameAreaShrinksAboveTheBannerForDrawingAndTouch() {
		run(20);
		draw();
		// The splash image's y of 80 is scaled by 470/480, to about 78.3 pixels.
		assertEquals(80 * 470 / 480f, drawn("bubblebreaker3.png")[1], 1);
		toMainMenu();
		newGame(0);
		run(200);
		draw();
		float[] bar = drawn("button_bar_2.png");
		assertEquals(50, activity.findViewById(R.id.AdMobLayout).getHeight());
		assertEquals(50, bar[1], 1);
		// The bar sits on top of the 50-pixel banner, and its 39 units are scaled by 420/470 to
		// about 34.9 pixels.
		assertEquals(39 * 420 / 470f, bar[3], 0.01f);
		saveFile().delete();
		tapCentre(drawn("btn_save2.png"));
		// Tapping the save button where it was drawn writes the file, so touches follow the same
		// shrunk mapping.
		assertTrue(saveFile().exists());
	}
}
