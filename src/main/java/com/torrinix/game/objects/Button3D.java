package com.torrinix.game.objects;

import com.torrinix.game.GameMap;
import com.torrinix.game.GameUI;
import com.torrinix.game.Graphics2D;
import com.torrinix.game.objects.opengl.OpenGLObjectTextured;
import com.torrinix.game.objects.opengl.OpenGLStructureHolder;

import java.io.ByteArrayInputStream;

/**
 * Textured box centred on (x, y, z): the first texture on the front and back, the second on the
 * left and right sides, the third on the top and bottom.
 */
public class Button3D extends DynamicObject
{
	/**
	 * Corner signs; each face lists its corners counter-clockwise seen from outside, starting at
	 * its lower left.
	 */
	protected static final int[][] CORNERS = {{-1,-1,1}, {1,-1,1}, {1,1,1}, {-1,1,1}, {-1,-1,-1}, {1,-1,-1}, {1,1,-1}, {-1,1,-1}};
	protected static final String[] FACES = {"0 1 2 3", "5 4 7 6", "1 5 6 2", "4 0 3 7", "3 2 6 7", "4 5 1 0"};
	
	protected float dx, dy;
	protected boolean pressed = false;
	
	public Button3D(GameMap map, int id, int x, int y, int z, int dx, int dy, int dz, String texture, String textureSide, String textureTop)
	{
		super(map, id);
		this.dx = dx;
		this.dy = dy;
		String model = "";
		for (int[] c : CORNERS)
		{
			model += "v " + c[0]*dx/2f + " " + c[1]*dy/2f + " " + c[2]*dz/2f + "\n";
		}
		String[] textures = {texture, texture, textureSide, textureSide, textureTop, textureTop};
		for (int i = 0; i < FACES.length; i++)
		{
			model += "f " + FACES[i] + " " + textures[i] + "\n";
		}
		// Images are uploaded top row first, so v runs down from each face's upper edge.
		final float[] tex = new float[FACES.length * 8];
		for (int i = 0; i < tex.length; i += 8)
		{
			System.arraycopy(new float[] {0,1, 1,1, 1,0, 0,0}, 0, tex, i, 8);
		}
		openGL = new OpenGLObjectTextured(new OpenGLStructureHolder(new ByteArrayInputStream(model.getBytes())))
		{
			{
				setTextureCoordinates(tex);
			}
		};
		setX(x);
		setY(y);
		setZ(z);
	}
	
	/**
	 * Turns the box by the given degrees about each axis.
	 */
	public void rotate(int angleX, int angleY, int angleZ)
	{
		openGL.setAngleX(openGL.getAngleX() + angleX);
		openGL.setAngleY(openGL.getAngleY() + angleY);
		openGL.setAngleZ(openGL.getAngleZ() + angleZ);
	}
	
	/**
	 * GameController hands the tap in design units plus the camera's x and y, so the box's centre
	 * is projected to the window as it was last drawn and brought into the same units.
	 */
	@Override
	public boolean isOn2dXY(float x, float y)
	{
		GameUI game = map.getGame();
		float[] p = {getX(), getY(), getZ(), 1, 0, 0, 0, 0};
		game.getProjector().project(p, 0, p, 4);
		float cx = (p[4] - Graphics2D.shiftX) / Graphics2D.ratioX;
		float cy = (p[5] - Graphics2D.shiftY) / Graphics2D.ratioY;
		if (map.isResizing())
		{
			cx = cx / map.getResizeRatioX() + game.camera.getX();
			cy = cy / map.getResizeRatioY() + game.camera.getY();
		}
		return Math.abs(x - cx) <= dx/2 && Math.abs(y - cy) <= dy/2;
	}
	
	/**
	 * A 3D button is never disabled.
	 */
	public boolean isDisabled()
	{
		return false;
	}
	
	public void setPressed(boolean pressed)
	{
		this.pressed = pressed;
	}
}
