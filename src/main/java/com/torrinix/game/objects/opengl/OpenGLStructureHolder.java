/*
 * Reads a text stream of "v x y z" vertex lines and "f i j ... name" face lines, tracks the
 * bounding box as vertices arrive, and turns the faces into per-polygon geometry with texture
 * corners. The constructor parses, gives each polygon its own vertex copies, builds (u, v) pairs,
 * then passes everything to createGraphic. createGraphic stores the arrays and wraps each one in a
 * direct, native-order NIO buffer for GL client arrays. Flat colors and texture names are kept per
 * fill polygon and looked up by polygon position, with a fallback when the position is past the
 * end.
 */
package com.torrinix.game.objects.opengl;

import android.util.Log;

import com.torrinix.game.holder.ColorRGBA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class OpenGLStructureHolder {
		
	/**
	 * Bounds start at the opposite extremes so the first parsed vertex sets both min and max; with
	 * no vertex lines, every min stays above its max.
	 */
	protected float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
	protected float vertices[];
	protected short[][] indicesLine;
	protected short[][] indicesFill;
	protected FloatBuffer verticesBuffer;
	protected FloatBuffer texturesBuffer;
	
	protected ShortBuffer[] indicesBufferLine;
	protected ShortBuffer[] indicesBufferFill;
		
	protected ColorRGBA[] flatColor = new ColorRGBA[]{};
	protected ColorRGBA lineColor;
	protected String[] textures = new String[]{};
	
	public OpenGLStructureHolder() {
	}
	
	public OpenGLStructureHolder(InputStream in) {
		InputStreamReader inputStreamReader = new InputStreamReader(in);
		BufferedReader reader = new BufferedReader(inputStreamReader);

		// Data containers.
		List<Float> vertexValues = new ArrayList<Float>();
		List<short[]> polygonIndicesList = new ArrayList<short[]>();
		List<String> materialsList = new ArrayList<String>();

		// Internal variables.
		String line = null;
		String[] splitLine = null;
		
		try {
			// Parse through the file.
			while ((line = reader.readLine()) != null) {
				Log.e("maxo", "line="+line);
				// Collapsing runs of spaces stops split(" ") from producing empty tokens, so "v  1
				// 2 3" becomes "v 1 2 3" and splits into four tokens.
				while (line.contains("  "))
					line = line.replace("  ", " ");
				
				if (line.startsWith("v ")) {
					splitLine = line.split(" ");
					
					// Add the three floats to the list
					try {
						// A vertex line needs "v" plus three numbers; shorter lines are skipped
						// and tokens beyond the third number are ignored.
						if (splitLine.length > 3) {
							Log.e("maxo", splitLine[1]+" | "+splitLine[2]+" | "+splitLine[3]);
							float x = Float.parseFloat(splitLine[1]);
							float y = Float.parseFloat(splitLine[2]);
							float z = Float.parseFloat(splitLine[3]);
							vertexValues.add(x);
							vertexValues.add(y);
							vertexValues.add(z);
							if (x < minX) minX = x;
							if (y < minY) minY = y;
							if (z < minZ) minZ = z;
							if (x > maxX) maxX = x;
							if (y > maxY) maxY = y;
							if (z > maxZ) maxZ = z;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Log.e("maxo", "line="+line, e);
					}
				} else if (line.startsWith("f ")) {
					splitLine = line.split(" ");
					try {
						// Subtracting 2 removes the "f" token and the trailing material name, so
						// "f 0 1 2 3 brick" has 6 tokens and yields 4 indices.
						short[] polygonIndices = new short[splitLine.length - 2];

						// The tokens between "f" and the trailing material name are vertex indices.
						for (int index = 1; index < splitLine.length - 1; index++) {
							polygonIndices[index-1] = (short) Integer.parseInt(splitLine[index]);
						}
						// These adds run only after every index has parsed, so a bad face is
						// dropped whole and the two lists stay aligned.
						polygonIndicesList.add(polygonIndices);
						materialsList.add(splitLine[splitLine.length - 1]);

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Give every polygon its own copy of its vertices.
		List<Float> allVertexValues = new ArrayList<Float>();
		// Each polygon gets its own copy of its vertices, so two quads sharing an edge become 8
		// vertices. The indices are rewritten to point at these copies, and serve as both the
		// fill and the line indices.
		int polygonIndex = 0;
		for (short[] p : polygonIndicesList) {
			short[] newIndices = new short[p.length];
			for (int i = 0; i < p.length; i++) {
				short indice = p[i];	
				// The new index is the count of vertex copies made so far; after a first quad the
				// list holds 12 floats, so the second polygon's first copy becomes vertex 4.
				short polyIndice = (short)(allVertexValues.size()/3);
				// Face indices are used as zero-based vertex positions, each vertex taking three
				// consecutive floats; an index past the parsed vertices throws
				// IndexOutOfBoundsException, which is not caught here.
				allVertexValues.add(vertexValues.get(indice*3));
				allVertexValues.add(vertexValues.get(indice*3+1));
				allVertexValues.add(vertexValues.get(indice*3+2));
				newIndices[i] = polyIndice;
			}
			// ArrayList.set does not change the list's structure, so replacing entries while the
			// for-each loop runs does not throw ConcurrentModificationException.
			polygonIndicesList.set(polygonIndex++, newIndices);
		}

		// Unboxes the list into a primitive array because FloatBuffer.put takes float[].
		float[] allVertexValuesArray = new float[allVertexValues.size()];
		for (int i = 0; i < allVertexValuesArray.length; i++) {
			allVertexValuesArray[i] = allVertexValues.get(i);
		}
		
		// Each vertex copy gets a (u, v) corner, in turn (0,0) (1,0) (1,1) (0,1) within its
		// polygon, which is 2 floats per vertex.
		float[] corners = {0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f};
		// There is one vertex per 3 floats and 2 texture floats per vertex, so 8 vertex copies (24
		// floats) give 16 texture floats.
		float[] textureArray = new float[allVertexValuesArray.length/3*2];
		int t = 0;
		for (short[] p : polygonIndicesList) {
			for (int i = 0; i < p.length; i++) {
				// i % 4 cycles through the four corners, so a triangle gets (0,0) (1,0) (1,1) and
				// a fifth vertex starts again at (0,0); polygons are walked in the same order as
				// the copying loop, so pair t belongs to vertex t.
				textureArray[t++] = corners[i%4*2];
				textureArray[t++] = corners[i%4*2+1];
			}
		}
		
		// The two toArray calls return separate outer arrays, but their inner per-polygon arrays
		// are the same objects, so line and fill indices share contents.
		createGraphic(allVertexValuesArray, polygonIndicesList.toArray(new short[][]{}), polygonIndicesList.toArray(new short[][]{}), textureArray, materialsList.toArray(new String[]{}));
	}
	
	/**
	 * Callers using the empty constructor can call this directly; texture holds (u, v) floats
	 * while textures holds names, one per polygon. The bounds fields are not updated here.
	 */
	protected void createGraphic(float[] vertices, short[][] indicesLine, short[][] indicesFill, float[] texture, String[] textures) {		
		this.vertices = vertices;
		
		this.indicesLine = indicesLine;
		this.indicesFill = indicesFill;
		
		this.textures = textures;
		
		ByteBuffer buffer;
		// create short buffer from indices, if any
		indicesBufferLine = new ShortBuffer[indicesLine.length];
		for( int i = 0; i < indicesLine.length; i++ ) {
			buffer = ByteBuffer.allocateDirect(indicesLine[i].length * 2);  // (number of indices * 2 bytes per short)
			buffer.order(ByteOrder.nativeOrder());
			indicesBufferLine[i] = buffer.asShortBuffer();
			indicesBufferLine[i].put(indicesLine[i]);
			// put advances the position to the end, so it is reset to 0 for readers such as
			// glDrawElements to start at the first index.
			indicesBufferLine[i].position(0);
		}
		
		indicesBufferFill = new ShortBuffer[indicesFill.length];
		for( int i = 0; i < indicesFill.length; i++ ) {
			buffer = ByteBuffer.allocateDirect(indicesFill[i].length * 2);  // (number of indices * 2 bytes per short)
			buffer.order(ByteOrder.nativeOrder());
			indicesBufferFill[i] = buffer.asShortBuffer();
			indicesBufferFill[i].put(indicesFill[i]);
			indicesBufferFill[i].position(0);
		}

		// create float buffers from our vertices and texture coordinates
		buffer = ByteBuffer.allocateDirect(vertices.length * 4);  // (number of coordinate values * 4 bytes per float) 
		buffer.order(ByteOrder.nativeOrder());
		verticesBuffer = buffer.asFloatBuffer();
		verticesBuffer.put(vertices);
		// Same reset as for the index buffers, so glVertexPointer reads from the first coordinate.
		verticesBuffer.position(0);

		buffer = ByteBuffer.allocateDirect(texture.length * 4);
		buffer.order(ByteOrder.nativeOrder());
		FloatBuffer texBuffer = buffer.asFloatBuffer();
		texBuffer.put(texture);
		texBuffer.position(0);
		setTextureBuffer(texBuffer);
	}
	
	public ShortBuffer[] getIndicesBufferLine()
	{
		return indicesBufferLine;
	}

	public void setIndicesLine(short[][] indicesLine, ShortBuffer[] indicesBufferLine)
	{
		this.indicesLine = indicesLine;
		this.indicesBufferLine = indicesBufferLine;
	}

	/**
	 * Returns the index count of one polygon, the count a draw call needs alongside
	 * getIndicesBufferFill(index).
	 */
	public int getNumOfIndicesLine(int index)
	{
		return indicesLine[index].length;
	}
	
	public ShortBuffer[] getIndicesBufferFill()
	{
		return indicesBufferFill;
	}

	public void setIndicesFill(short[][] indicesFill, ShortBuffer[] indicesBufferFill)
	{
		this.indicesFill = indicesFill;
		this.indicesBufferFill = indicesBufferFill;
	}
	
	public int getNumOfIndicesFill(int index)
	{
		return indicesFill[index].length;
	}

	public ShortBuffer getIndicesBufferFill(int index)
	{
		return indicesBufferFill[index];
	}

	public void setTextureBuffer(FloatBuffer texturesBuffer)
	{
		this.texturesBuffer = texturesBuffer;
	}
	
	public FloatBuffer getTextureBuffer()
	{
		return texturesBuffer;
	}

	public short[][] getIndicesLine() {
		return indicesLine;
	}

	public void setIndicesLine(short[][] indicesLine) {
		this.indicesLine = indicesLine;
	}

	public short[][] getIndicesFill() {
		return indicesFill;
	}

	public void setIndicesFill(short[][] indicesFill) {
		this.indicesFill = indicesFill;
	}

	/**
	 * Always returns false here.
	 */
	public boolean isOnXYZ(float x, float y, float z)
	{
		return false;
	}

	public FloatBuffer getVerticesBuffer() {
		return verticesBuffer;
	}

	public void setVerticesBuffer(FloatBuffer verticesBuffer) {
		this.verticesBuffer = verticesBuffer;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMinZ() {
		return minZ;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getMaxZ() {
		return maxZ;
	}

	public void setFlatColor(ColorRGBA[] flatColor) {
		this.flatColor = flatColor;
	}
	/**
	 * Gives every fill polygon the same color; before createGraphic has set indicesFill the call
	 * does nothing.
	 */
	public void setFlatColor(ColorRGBA color) {
		if (indicesFill != null) {
			ColorRGBA[] colors = new ColorRGBA[indicesFill.length];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = color;
			}
			flatColor = colors;
		}
	}
	/**
	 * Past the end it falls back to the last color, and to BLACK when none are set; with 2 colors,
	 * pos 5 returns flatColor[1]. A negative pos throws.
	 */
	public ColorRGBA getFlatColor(int pos) {
		if (pos < flatColor.length) {
			return flatColor[pos];
		} else if (flatColor.length > 0) {
			return flatColor[flatColor.length-1];
		} else {
			return ColorRGBA.BLACK;
		}
	}
	
	public void setLineColor(ColorRGBA lineColor) {
		this.lineColor = lineColor;
	}
	public ColorRGBA getLineColor() {
		return lineColor;
	}
	
	public void setTexture(String[] texture) {
		this.textures = texture;
	}
	/**
	 * Replaces all per-polygon names, including the material names read by the constructor; it
	 * does nothing while indicesFill is null.
	 */
	public void setTexture(String texture) {
		if (indicesFill != null) {
			String[] textures = new String[indicesFill.length];
			for (int i = 0; i < textures.length; i++) {
				textures[i] = texture;
			}
			this.textures = textures;
		}
	}
	/**
	 * Uses the same fallback as getFlatColor, returning "" when no names are set.
	 */
	public String getTexture(int pos) {
		if (pos < textures.length) {
			return textures[pos];
		} else if (textures.length > 0) {
			return textures[textures.length-1];
		} else {
			return "";
		}
	}
	
	
}
