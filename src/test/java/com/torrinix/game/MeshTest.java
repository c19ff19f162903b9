package com.torrinix.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrinix.game.holder.ColorRGBA;
import com.torrinix.game.objects.AnimatedSprite;
import com.torrinix.game.objects.Button3D;
import com.torrinix.game.objects.FrameRateSprite;
import com.torrinix.game.objects.opengl.OpenGLCube;
import com.torrinix.game.objects.opengl.OpenGLFont;
import com.torrinix.game.objects.opengl.OpenGLFonts;
import com.torrinix.game.objects.opengl.OpenGLObject;
import com.torrinix.game.objects.opengl.OpenGLObjectTextured;
import com.torrinix.game.objects.opengl.OpenGLRectangle;
import com.torrinix.game.objects.opengl.OpenGLStructureHolder;
import com.torrinix.game.objects.opengl.OpenGLTexturedRectangle;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MeshTest extends EngineTestBase {

	private static String crop(int x, int y, int w, int h) {
		// Builds the recorded form of the crop rectangle call for x, y, width and height.
		return "glTexParameteriv [3553, 35741, [" + x + ", " + y + ", " + w + ", " + h + "], 0]";
	}

	/**
	 * Colours, texture binds and element draws (mode, count) since the last clear.
	 */
	private String trace() {
		String t = "";
		for (String c : standIn.calls) {
			if (c.startsWith("glColor4f") || c.startsWith("glBindTexture")) t += c.substring(c.indexOf('[')) + " ";
			// "glDrawElements " is 15 characters, so this keeps from "[" up to ", 5123" and closes
			// it: the mode and the count.
			if (c.startsWith("glDrawElements")) t += c.substring(15, c.indexOf(", 5123")) + "] ";
		}
		return t;
	}

	@Test
	public void animatedSpritePlaysItsFramesOnceAtTheProjectedPoint() {
		game.camera.setXYZ(160, 240, 1000);
		draw();
		AnimatedSprite sprite = new AnimatedSprite(map, "cloud1.png", 2, 1, 64, 64);
		sprite.setPosition(260, 240, 0);
		sprite.play();
		for (int i = 0; i < 3; i++) sprite.draw(gl);
		// The sprite sits 100 in front of the camera's x at distance 1000, so its x is 160 + 235 *
		// 0.1 / tan 15 degrees, about 247; y stays 235.
		String at = "glDrawTexiOES [" + (int) (160 + 235 * 0.1 / Math.tan(Math.toRadians(15))) + ", 235, 0, 64, 64]";
		// Three draws give only two glDrawTexiOES calls, so the two frames play once and the third
		// draw shows nothing.
		assertEquals(Arrays.asList(at, at), calls("glDrawTexiOES"));
		// After the 128-wide crop come the crops of frame 0 at x 0 and frame 1 at x 64, each 64
		// wide.
		assertEquals(Arrays.asList(crop(0, 64, 128, -64), crop(0, 64, 64, -64), crop(64, 64, 64, -64)), calls("glTexParameteriv"));
	}

	@Test
	public void frameRateShowsAfterItsFirstSampleOfFrames() {
		FrameRateSprite fps = new FrameRateSprite(OpenGLFonts.FONT_CALIBRI_WHITE);
		// The first drawText is discarded; the second gives the exact calls expected from the
		// sprite.
		OpenGLFont.drawText(gl, OpenGLFonts.FONT_CALIBRI_WHITE, "FPS: 27", 10, 20, 0.6f);
		standIn.calls.clear();
		OpenGLFont.drawText(gl, OpenGLFonts.FONT_CALIBRI_WHITE, "FPS: 27", 10, 20, 0.6f);
		List<String> shown = new ArrayList<String>(standIn.calls);
		standIn.calls.clear();
		for (int i = 0; i < 12; i++) {
			fps.draw(gl, 10, 20);
			run(40);
		}
		// Twelve draws 40 ms apart show nothing; the thirteenth must draw "FPS: 27" at 10,20 and
		// scale 0.6 exactly like drawText.
		assertTrue(standIn.calls.isEmpty());
		fps.draw(gl, 10, 20);
		assertEquals(shown, standIn.calls);
	}

	@Test
	public void shapesDrawInTheirColoursWithOutlinesAndTexture() {
		standIn.calls.clear();
		new OpenGLCube(10, new ColorRGBA(0, 0, 1, 0.5f)).draw(gl);
		new OpenGLCube(10, ColorRGBA.BLACK).draw(gl);
		new OpenGLRectangle(40, 20, new ColorRGBA(1, 0, 0, 1)).draw(gl);
		new OpenGLTexturedRectangle(40, 20, "shape_1.png").draw(gl);
		// The half-transparent blue cube and the red rectangle are each followed by a white [2, 4]
		// draw; the black cube is not. The textured rectangle binds texture 1 twice, then draws.
		assertEquals("[0.0, 0.0, 1.0, 0.5] [6, 8] [0.0, 0.0, 1.0, 0.5] [6, 8] [1.0, 1.0, 1.0, 1.0] [2, 4] "
				+ "[0.0, 0.0, 0.0, 1.0] [6, 8] [0.0, 0.0, 0.0, 1.0] [6, 8] "
				+ "[1.0, 0.0, 0.0, 1.0] [6, 6] [1.0, 1.0, 1.0, 1.0] [2, 4] [3553, 1] [3553, 1] [4, 6] ", trace());
	}

	/**
	 * Meshes draw with back faces culled (front counter-clockwise), so every fan triangle must
	 * turn counter-clockwise seen from outside.
	 */
	@Test
	public void cubeAnd3DButtonFacesTurnOutward() {
		Button3D button = new Button3D(map, 1, 0, 0, 0, 20, 10, 6, "shape_1.png", "shape_2.png", "shape_3.png");
		for (OpenGLObject mesh : new OpenGLObject[] { new OpenGLCube(10, ColorRGBA.WHITE), button.getOpenGLObject() }) {
			FloatBuffer v = mesh.structure.getVerticesBuffer();
			for (ShortBuffer fan : mesh.structure.getIndicesBufferFill()) {
				for (int i = 2; i < fan.limit(); i++) {
					float[][] p = new float[3][3];
					for (int k = 0; k < 3; k++) {
						// Triangle i of a fan is vertices 0, i - 1 and i; each vertex takes three
						// floats at its index times 3.
						for (int j = 0; j < 3; j++) p[k][j] = v.get(fan.get(k == 0 ? 0 : i - 2 + k) * 3 + j);
					}
					float[] n = new float[3];
					float outward = 0;
					for (int j = 0; j < 3; j++) {
						int j1 = (j + 1) % 3, j2 = (j + 2) % 3;
						// Component j of the cross product (p1 - p0) x (p2 - p0), the triangle's
						// normal.
						n[j] = (p[1][j1] - p[0][j1]) * (p[2][j2] - p[0][j2]) - (p[1][j2] - p[0][j2]) * (p[2][j1] - p[0][j1]);
						outward += n[j] * (p[0][j] + p[1][j] + p[2][j]);
					}
					// A positive dot product of the normal with the vertices' sum means the normal
					// points away from the origin, where both meshes are centred.
					assertTrue(mesh + " triangle " + i, outward > 0);
				}
			}
		}
	}

	@Test
	public void modelFromTextDrawsEachFaceWithItsOwnTexture() {
		// "v" lines give vertices, "f" lines the indexes of a face and its texture; doubled spaces
		// are accepted.
		String model = "v 0 0 0\nv 10 0 0\nv  10  10 0\nv 0 10 0\nf 0 1 2 3 shape_1.png\nf 0 2 3 shape_2.png\n";
		OpenGLObjectTextured mesh = new OpenGLObjectTextured(new OpenGLStructureHolder(new ByteArrayInputStream(model.getBytes())));
		standIn.calls.clear();
		mesh.draw(gl);
		// Each face binds its own texture: the four-index face draws [6, 4], the three-index face
		// [6, 3].
		assertEquals("[3553, 1] [3553, 1] [6, 4] [3553, 2] [3553, 2] [6, 3] ", trace());
		float[] copies = new float[21];
		mesh.structure.getVerticesBuffer().duplicate().get(copies);
		// Vertices are copied per face: 4 + 3 = 7 vertices, 21 floats.
		assertArrayEquals(new float[] { 0, 0, 0, 10, 0, 0, 10, 10, 0, 0, 10, 0, 0, 0, 0, 10, 10, 0, 0, 10, 0 }, copies, 0);
		OpenGLStructureHolder off = new OpenGLStructureHolder(new ByteArrayInputStream("v 10 2 -1\nv 20 5 -1\n".getBytes()));
		assertArrayEquals(new float[] { 10, 2, -1, 20, 5, -1 },
				new float[] { off.getMinX(), off.getMinY(), off.getMinZ(), off.getMaxX(), off.getMaxY(), off.getMaxZ() }, 0);
		OpenGLStructureHolder mixed = new OpenGLStructureHolder(new ByteArrayInputStream("v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 0 1 2 a\nf 0 1 2 3 b\n".getBytes()));
		float[] corners = new float[14];
		mixed.getTextureBuffer().duplicate().get(corners);
		// Texture corners are given per face: three for the triangle, then four for the quad.
		assertArrayEquals(new float[] { 0, 0, 1, 0, 1, 1, 0, 0, 1, 0, 1, 1, 0, 1 }, corners, 0);
		short[] outline = new short[4];
		mixed.getIndicesBufferLine()[1].duplicate().get(outline);
		// The second face's outline indexes start at 3, after the three vertices of the first
		// face.
		assertArrayEquals(new short[] { 3, 4, 5, 6 }, outline);
	}

	@Test
	public void savedMeshLoadsBackAndDrawsTheSame() throws IOException {
		OpenGLRectangle rect = new OpenGLRectangle(40, 20, new ColorRGBA(1, 0, 0, 1));
		rect.setX(5);
		rect.setAngleZ(30);
		OpenGLObject empty = new OpenGLObject();
		// A mesh with zero vertices and NULL colours, built from text, must also survive the round
		// trip below.
		empty.load(new BufferedReader(new StringReader("POSITION:0,0,0\nCENTER:0,0,0\nANGLES:0,0,0\nVERTICES:0\nINDICES:0\nINDICES-LINES:0\nFLAT-COLOR:NULL\nLINE-COLOR:NULL\n")));
		for (OpenGLObject mesh : new OpenGLObject[] { rect, new OpenGLCube(10, ColorRGBA.WHITE), empty }) {
			StringWriter saved = new StringWriter();
			mesh.save(saved);
			OpenGLObject loaded = new OpenGLObject();
			loaded.load(new BufferedReader(new StringReader(saved.toString())));
			StringWriter again = new StringWriter();
			loaded.save(again);
			// Saving the loaded mesh must give the same text, and drawing it must give the same GL
			// calls as the mesh it came from.
			assertEquals(saved.toString(), again.toString());
			standIn.calls.clear();
			mesh.draw(gl);
			List<String> drawn = new ArrayList<String>(standIn.calls);
			standIn.calls.clear();
			loaded.draw(gl);
			assertEquals(drawn, standIn.calls);
		}
		rect.setVertices(new float[] { 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 1, 1, 2, 2, 2 });
		rect.rotateX(1, 0);
		// After rotateX(1, 0), getMaxY reads 6, the largest z among the vertices set just before.
		assertEquals(6, rect.getMaxY(), 0);
	}
}
