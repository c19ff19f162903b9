/*
 * Holds a mesh's vertices, fill and outline index rows, pose and colors, copies them into direct
 * native-order buffers in an OpenGLStructureHolder, and draws them with OpenGL ES 1.0. load reads
 * a line-based text format and save writes the same field sequence; load ends by calling
 * setVertices, setIndices and setIndicesLines so the structure's buffers match the arrays. The
 * rotate methods permute vertex axes using verticesTemp as a swap array, then rebuild buffers
 * through setVertices. draw multiplies translations and rotations onto the current matrix without
 * pushing or popping it, so saving and restoring that matrix is left to the caller.
 */
package com.torrinix.game.objects.opengl;

import com.torrinix.game.GameMap;
import com.torrinix.game.holder.ColorRGBA;
import com.torrinix.game.holder.Point3D;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLObject {


	/**
	 * Flat x,y,z triples, so the length is three times the point count.
	 */
	protected float[]		vertices;
	/**
	 * Scratch array of the same length as vertices; the rotate methods write into it and then swap
	 * it with vertices.
	 */
	protected float[]		verticesTemp;
	/**
	 * Buffers and colors that draw reads; subclasses may replace the whole holder.
	 */
	public OpenGLStructureHolder structure = new OpenGLStructureHolder();
	
	/**
	 * One row per filled polygon, each drawn as its own triangle fan; null until set or loaded.
	 */
	protected short[][] 	indices = null;
	/**
	 * One row per outline, each drawn as a closed line loop.
	 */
	protected short[][] 	indicesLines = null;
	
	protected Point3D position;
	/**
	 * Pivot offset used by draw, so rotations turn around position plus center rather than around
	 * position alone.
	 */
	protected Point3D center;

	/**
	 * Degrees, as glRotatef expects.
	 */
	protected float angleX;
	protected float angleY;
	protected float angleZ;
	
	/**
	 * Set only by setFlatColor(ColorRGBA) and load; the array overload leaves it untouched, so
	 * save may not reflect per-polygon colors.
	 */
	protected ColorRGBA	flatColor;
	protected ColorRGBA	lineColor;

	/**
	 * Local x and y extremes computed by setVertices; z keeps its sentinel value. Null until
	 * setVertices runs, so the bound getters throw NullPointerException before that.
	 */
	protected Point3D min;
	protected Point3D max;
	

	public OpenGLObject(float x, float y, float z, float angleX, float angleY, float angleZ) 
	{
		position = new Point3D(x, y, z);		
		center = new Point3D(0,0,0);
		
		this.angleX = angleX;
		this.angleY = angleY;
		this.angleZ = angleZ;
		
		// Goes through the array overload, so the structure gets a white fill while the flatColor
		// field stays null.
		setFlatColor(new ColorRGBA[] { new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f)});
	}
	
	public OpenGLObject() 
	{
		this(0, 0, 0, 0, 0, 0);
	}
	
	public OpenGLObject(GameMap map, float x, float y, float z) 
	{
		this(x, y, z, 0, 0, 0);
	}

	/**
	 * Loads the object from the level data format
	 * 
	 * @param is the reader
	 */
	public boolean load(BufferedReader is) throws IOException
	{
		// Position
		String line = is.readLine();
		// Only the text after the first colon is parsed; the key is not checked, so lines must
		// arrive in exactly the order save writes them. Example: "POSITION:1.0,2.0,3.0" gives
		// tokens ["1.0","2.0","3.0"] and position (1,2,3).
		String tokens[] = line.split(":");
		tokens = tokens[1].split(",");
		position = new Point3D(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]));		
		// Center
		line = is.readLine();
		tokens = line.split(":");
		tokens = tokens[1].split(",");
		center = new Point3D(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]));		
		// Angles
		line = is.readLine();
		tokens = line.split(":");
		tokens = tokens[1].split(",");
		angleX = Float.parseFloat(tokens[0]);
		angleY = Float.parseFloat(tokens[1]);
		angleZ = Float.parseFloat(tokens[2]);
		
		// Vertices
		line = is.readLine();
		tokens = line.split(":");
		// The count is of floats, not points, and a data line follows only when it is above 0,
		// matching save's bare "VERTICES:0". save ends the data line with a space, which split("
		// ") drops as a trailing empty token.
		int verticesCnt = Integer.parseInt(tokens[1]);
		vertices = new float[verticesCnt];
		if (verticesCnt > 0)
		{
			line = is.readLine();
			tokens = line.split(" ");
			for (int i = 0; i < verticesCnt; i++)
			{
				vertices[i] = Float.parseFloat(tokens[i]);
			}
		}
		// Indices
		line = is.readLine();
		tokens = line.split(":");
		// Each row has its own "-ROW:n" header followed by a data line; a row of 0 still consumes
		// one (blank) data line, which is what save writes for an empty row.
		int indicesCnt = Integer.parseInt(tokens[1]);
		indices = new short[indicesCnt][];
		if (indicesCnt > 0)
		{
			for (int j = 0; j < indices.length; j++)
			{
				line = is.readLine();
				tokens = line.split(":");
				int indicesRowCnt = Integer.parseInt(tokens[1]);
				indices[j] = new short[indicesRowCnt];
				line = is.readLine();
				tokens = line.split(" ");
				for (int i = 0; i < indices[j].length; i++)
				{
					// parseShort caps values at 32767 even though draw reads them as unsigned
					// shorts.
					indices[j][i] = Short.parseShort(tokens[i]);
				}
			}
		}
		// Line indices
		line = is.readLine();
		tokens = line.split(":");
		int indicesLinesCnt = Integer.parseInt(tokens[1]);
		indicesLines = new short[indicesLinesCnt][];
		if (indicesLinesCnt > 0)
		{
			for (int j = 0; j < indicesLines.length; j++)
			{
				line = is.readLine();
				tokens = line.split(":");
				int indicesRowCnt = Integer.parseInt(tokens[1]);
				indicesLines[j] = new short[indicesRowCnt];
				line = is.readLine();
				tokens = line.split(" ");
				for (int i = 0; i < indicesLines[j].length; i++)
				{
					indicesLines[j][i] = Short.parseShort(tokens[i]);
				}
			}
		}
		// Fill color
		line = is.readLine();
		// Any line containing "NULL" anywhere means no color; otherwise four comma-separated
		// floats in r,g,b,a order.
		if (line.indexOf("NULL") == -1)
		{
			tokens = line.split(":");
			tokens = tokens[1].split(",");
			flatColor = new ColorRGBA(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]),
					  	Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
		} else
		{
			flatColor = null;
		}
		// Line color
		line = is.readLine();
		if (line.indexOf("NULL") == -1)
		{
			tokens = line.split(":");
			tokens = tokens[1].split(",");
			lineColor = new ColorRGBA(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]),
					  	Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
		}
		else
		{
			lineColor = null;
		}
		
		// Set the elements
		setVertices(vertices);
		setIndices(indices);
		// A NULL color line leaves the structure's earlier color in place; only the field is
		// cleared. On a new object this keeps the constructor's white fill.
		if(flatColor != null)
		{
			setFlatColor(flatColor);
		}
		if(lineColor != null)
		{
			setLineColor(lineColor);
		}
		
		setIndicesLines(indicesLines);
				
		// Every completed read returns true; a malformed line surfaces as NumberFormatException or
		// ArrayIndexOutOfBoundsException, and a stream that ends early as NullPointerException
		// when readLine returns null.
		return true;
	}
	
	
	/**
	 * Method used for saving the level data format
	 * 
	 * @param os the writer
	 */
	public boolean save(StringWriter os)
	{
		// Writes fields in the order load reads them. A null index array is written as a count of
		// 0, which load reads back as an empty array; so are null or empty vertices.
		os.write("POSITION:"+position.getX()+","+position.getY()+","+position.getZ()+"\n");
		os.write("CENTER:"+center.getX()+","+center.getY()+","+center.getZ()+"\n");
		os.write("ANGLES:"+angleX+","+angleY+","+angleZ+"\n");
		if(vertices != null && vertices.length > 0)
		{
			os.write("VERTICES:"+vertices.length+"\n");
			for (int i = 0; i < vertices.length; i++)
			{
				// Float string form is read back exactly by load's parseFloat.
				os.write(vertices[i]+" ");
			}
			os.write("\n");
		}
		else
		{
			os.write("VERTICES:0\n");
		}
		if(indices != null)
		{
			os.write("INDICES:"+indices.length+"\n");
			for (int i = 0; i < indices.length; i++)
			{				
				// Rows must be non-null; only the outer array is null-checked.
				os.write("INDICES-ROW:"+indices[i].length+"\n");
				for (int j = 0; j < indices[i].length; j++)
				{
					os.write(indices[i][j]+" ");
				}
				os.write("\n");
			}
		}
		else
		{
			os.write("INDICES:0\n");
		}
		if(indicesLines != null)
		{
			os.write("INDICES-LINES:"+indicesLines.length+"\n");
			for (int i = 0; i < indicesLines.length; i++)
			{
				os.write("INDICES-LINES-ROW:"+indicesLines[i].length+"\n");								
				for (int j = 0; j < indicesLines[i].length; j++)
				{
					os.write(indicesLines[i][j]+" ");
				}
				os.write("\n");
			}
		}
		else
		{
			os.write("INDICES-LINES:0\n");
		}
		
		if(flatColor != null)
		{
			os.write("FLAT-COLOR:"+flatColor.getRed()+","
					+flatColor.getGreen()+","+flatColor.getBlue()+","
					+flatColor.getAlpha()+"\n");
		}
		else
		{
			os.write("FLAT-COLOR:NULL\n");
		}
		if(lineColor != null)
		{
			os.write("LINE-COLOR:"+lineColor.getRed()+","
					+lineColor.getGreen()+","+lineColor.getBlue()+","
					+lineColor.getAlpha()+"\n");
		}
		else
		{
			os.write("LINE-COLOR:NULL\n");
		}
		return true;
	}
	
	/**
	 * v holds x,y,z triples and its length must be a multiple of 3, or the bounds loop reads past
	 * the end. verticesTemp is sized to match v and is kept as scratch for the rotate methods.
	 */
	public void setVertices(final float[] v) 
	{
		vertices = v;
		// Reallocates only on a length change, so the array a rotate swapped in is kept as the
		// next scratch array.
		if(verticesTemp == null || verticesTemp.length != v.length)
		{
			verticesTemp = new float[v.length];
		}
		// Four bytes per float, in a direct buffer with native byte order, as glVertexPointer
		// needs.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(v.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = byteBuf.asFloatBuffer();
		buffer.put(v);
		buffer.position(0);

		structure.setVerticesBuffer(buffer);
		// Calculate minimum and maximum x and y of the vertices
		min = new Point3D(100000, 100000, 100000);
		max = new Point3D(-100000, -100000, -100000);
		// Steps over triples but tracks only x and y.
		for(int i = 0; i < v.length; i += 3)
		{
			if(min.getX() > v[i]) min.setX(v[i]);
			if(min.getY() > v[i + 1]) min.setY(v[i + 1]);
			if(max.getX() < v[i]) max.setX(v[i]);
			if(max.getY() < v[i + 1]) max.setY(v[i + 1]);			
		}		
	}
	
	
	/**
	 * A null argument throws at indices.length; an empty array gives zero buffers. Each row gets
	 * its own direct buffer of 2 bytes per index, and the structure receives both the arrays and
	 * the buffers.
	 */
	public void setIndices(final short i[][]) 
	{
		indices = i;
		final int len = indices.length;
		ShortBuffer[] shBuffer = new ShortBuffer[len];

		for(int in = 0; in < len; in++) 
		{
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(indices[in].length * 2);
			byteBuf.order(ByteOrder.nativeOrder());
			shBuffer[in] = byteBuf.asShortBuffer();
			shBuffer[in].put(indices[in]);
			shBuffer[in].position(0);
		}
		structure.setIndicesFill(indices, shBuffer);
	}
	
	
	/**
	 * Same buffer building as setIndices, stored as the outline rows.
	 */
	public void setIndicesLines(final short i[][]) 
	{
		indicesLines = i;
		final int len = indicesLines.length;
		ShortBuffer[] shBuffer = new ShortBuffer[len];

		for(int in = 0; in < len; in++) 
		{
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(indicesLines[in].length * 2);
			byteBuf.order(ByteOrder.nativeOrder());
			shBuffer[in] = byteBuf.asShortBuffer();
			shBuffer[in].put(indicesLines[in]);
			shBuffer[in].position(0);
		}
		structure.setIndicesLine(indicesLines, shBuffer);
	}
	
	
	/**
	 * Gets the position
	 * 
	 * @return the position
	 */
	public Point3D getPosition()
	{
		return position;
	}
	
	/**
	 * Gets the x-coordinate
	 * 
	 * @return float the x-coordinate
	 */
	public float getX()
	{
		return position.getX();
	}
	
	/**
	 * Sets the x-coordinate
	 * 
	 * @param x the x-coordinate
	 */
	public void setX(float x)
	{
		position.setX(x);
	}
	
	/**
	 * Gets the y-coordinate
	 * 
	 * @return float the y-coordinate
	 */
	public float getY()
	{
		return position.getY();
	}
	
	/**
	 * Sets the y-coordinate
	 * 
	 * @param y the y-coordinate
	 */
	public void setY(float y)
	{
		position.setY(y);
	}

	/**
	 * Gets the z-coordinate
	 * 
	 * @return z the z-coordinate
	 */
	public float getZ() 
	{
		return position.getZ();
	}
	
	/**
	 * Sets the z-coordinate
	 * 
	 * @param z the z-coordinate
	 */
	public void setZ(float z) 
	{
		position.setZ(z);
	}
	
	public float getAngleX() {
		return angleX;
	}

	public void setAngleX(float angleX) {
		this.angleX = angleX;
	}

	public float getAngleY() {
		return angleY;
	}

	public void setAngleY(float angleY) {
		this.angleY = angleY;
	}

	public float getAngleZ() {
		return angleZ;
	}

	public void setAngleZ(float angleZ) {
		this.angleZ = angleZ;
	}

	public void setCenterX(float cx)
	{
		this.center.setX(cx);
	}
	
	public void setCenterY(float cy)
	{
		this.center.setY(cy);
	}
	
	public void setCenterZ(float cz)
	{
		this.center.setZ(cz);
	}
	
	public Point3D getCenter() {
		return center;
	}

	/**
	 * World-space bound: the local extreme plus position. center and angles are not applied; for
	 * example, min.x -1 with position.x 5 gives 4.
	 */
	public float getMinX() {
		return min.getX() + position.getX();
	}

	public float getMinY() {
		return min.getY() + position.getY();
	}

	public float getMaxX() {
		return max.getX() + position.getX();
	}

	public float getMaxY() {
		return max.getY() + position.getY();
	}
	
	/**
	 * Widened bounds: the minimum moves down by 20% of its absolute value, and the maximum moves
	 * by 40% of its signed value. Example: min.x -10 gives -12; max.x 10 gives 14, and max.x -5
	 * gives -7.
	 */
	public float getMinX2() {
		return min.getX() - (Math.abs(min.getX()) * 0.2f) + position.getX();
	}
	
	public float getMinY2() {
		return min.getY() - (Math.abs(min.getY()) * 0.2f) + position.getY();
	}
	
	public float getMaxX2() {
		return max.getX() + (max.getX() * 0.4f) + position.getX();
	}
	
	public float getMaxY2() {
		return max.getY() + (max.getY() * 0.4f) + position.getY();
	}
	
	public void setLineColor(ColorRGBA lc)
	{
		lineColor = lc;
		structure.setLineColor(lc);
	}
	
	/**
	 * Per-polygon colors, which draw looks up by fill-row index; only the structure is updated,
	 * not flatColor.
	 */
	public void setFlatColor(ColorRGBA[] fc)
	{
		structure.setFlatColor(fc);
	}	
	
	public void setFlatColor(ColorRGBA fc)
	{
		flatColor = fc;
		structure.setFlatColor(fc);
	}	
	
	/**
	 * Quarter turn about X, with cx as an offset. dir 1 maps (x,y,z) to (x,z,cx−y) and dir −1 maps
	 * it to (x,cx−z,y); for example, dir 1 with cx 0 turns (1,2,3) into (1,3,-2). setVertices must
	 * have run first so verticesTemp exists.
	 */
	public void rotateX(int dir, int cx)
	{
		int l = vertices.length/3;
		if(dir == 1)
		{
			for (int i = 0; i < l; i++)
			{
				verticesTemp[i*3+0]=vertices[i*3+0];
				verticesTemp[i*3+2]=(cx-vertices[i*3+1]);
				verticesTemp[i*3+1]=vertices[i*3+2];
			}
		}
		else if(dir == -1)
		{
			for (int i = 0; i < l; i++)
			{
				verticesTemp[i*3+0]=vertices[i*3+0];
				verticesTemp[i*3+2]=vertices[i*3+1];
				verticesTemp[i*3+1]=(cx-vertices[i*3+2]);
			}
		}
		// Swapping avoids a copy; setVertices then keeps the old array as scratch, since the
		// length is unchanged, and rebuilds the buffer and bounds.
		float[] temp = vertices;
		vertices = verticesTemp;
		verticesTemp = temp;
		setVertices(vertices);
	}
	
	/**
	 * Quarter turn about Y: dir 1 maps (x,y,z) to (cy−z,y,x), and dir −1 maps it to (z,y,cy−x).
	 */
	public void rotateY(int dir, int cy)
	{
		int l = vertices.length/3;
		if(dir == 1)
		{
			for (int i = 0; i < l; i++)
			{
				verticesTemp[i*3+1]=vertices[i*3+1];
				verticesTemp[i*3+0]=(cy-vertices[i*3+2]);
				verticesTemp[i*3+2]=vertices[i*3+0];
			}
		}
		else if(dir == -1)
		{
			for (int i = 0; i < l; i++)
			{
				verticesTemp[i*3+1]=vertices[i*3+1];
				verticesTemp[i*3+0]=vertices[i*3+2];
				verticesTemp[i*3+2]=(cy-vertices[i*3+0]);
			}
		}
		float[] temp = vertices;
		vertices = verticesTemp;
		verticesTemp = temp;
		setVertices(vertices);
	}
	
	/**
	 * Quarter turn about Z: dir 1 maps (x,y,z) to (cz−y,x,z), and dir −1 maps it to (y,cz−x,z).
	 */
	public void rotateZ(int dir, int cz)
	{
		int l = vertices.length/3;
		if(dir == 1)
		{
			for (int i = 0; i < l; i++)
			{
				verticesTemp[i*3+2]=vertices[i*3+2];
				verticesTemp[i*3+0]=(cz-vertices[i*3+1]);
				verticesTemp[i*3+1]=vertices[i*3+0];
			}
		}
		else if(dir == -1)
		{
			for (int i = 0; i < l; i++)
			{
				verticesTemp[i*3+2]=vertices[i*3+2];
				verticesTemp[i*3+0]=vertices[i*3+1];
				verticesTemp[i*3+1]=(cz-vertices[i*3+0]);
			}
		}
		float[] temp = vertices;
		vertices = verticesTemp;
		verticesTemp = temp;
		setVertices(vertices);
	}
	
	public void draw(GL10 gl)
	{
		// Back faces are culled with counter-clockwise as front, so fill rows wound clockwise from
		// the viewer are not drawn.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);					
		FloatBuffer fb = structure.getVerticesBuffer();
		// Three tightly packed floats per vertex.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
		// Together with the final negative-center translate, this rotates the mesh about center
		// and then places it at position; with all angles zero the net shift is just position.
		// Vertices are turned about Z first, then Y, then X.
		gl.glTranslatef(position.getX()+center.getX(), position.getY()+center.getY(),position.getZ()+center.getZ());
		gl.glRotatef(angleX, 1.0f, 0.0f, 0.0f );
		gl.glRotatef(angleY, 0.0f, 1.0f, 0.0f );
		gl.glRotatef(angleZ, 0.0f, 0.0f, 1.0f );
		gl.glTranslatef(-center.getX(), -center.getY(),-center.getZ());
		// Draw the filled polygons
		if (structure.getIndicesBufferFill() != null)
		{
			final int len = structure.getIndicesBufferFill().length;				
			for (int i = 0; i < len; i++) 
			{
				final ColorRGBA fc = structure.getFlatColor(i);
				// Each fill row takes the color stored at its own index.
				gl.glColor4f(fc.getRed(), fc.getGreen(), fc.getBlue(), fc.getAlpha());
				gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 
								structure.getNumOfIndicesFill(i), 
								GL10.GL_UNSIGNED_SHORT, 
							structure.getIndicesBufferFill(i));
			}
		}
		// Draw the edge lines
		if (structure.getIndicesBufferLine() != null && structure.getIndicesBufferLine().length > 0)
		{
			// One color for every outline; it must be set whenever outline rows exist.
			final ColorRGBA lc = structure.getLineColor();
			gl.glColor4f(lc.getRed(), lc.getGreen(), lc.getBlue(), lc.getAlpha());
			final int len = structure.getIndicesBufferLine().length;		
			for (int i = 0; i < len; i++) 
			{
					gl.glDrawElements(GL10.GL_LINE_LOOP, 
						structure.getNumOfIndicesLine(i), 
						GL10.GL_UNSIGNED_SHORT, 
							structure.getIndicesBufferLine()[i]);
			}
		}			
		// Only client and cull state are undone here; the matrix stays modified.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_CULL_FACE);
	}
}
