/*
 * Sets up and draws a score screen in OpenGL. init loads the saved scores, builds an empty map
 * with a title button and an optional background, and places the camera. onRun only advances two
 * timers. onDraw draws the background, then the map objects, then one text row per score and a
 * return prompt, scaling logical coordinates to the screen.
 */
package com.torrinix.game.score;

import com.torrinix.game.GameHandler;
import com.torrinix.game.Graphics2D;
import com.torrinix.game.objects.Button3D;
import com.torrinix.game.objects.opengl.OpenGLFont;
import com.torrinix.game.objects.opengl.OpenGLTexturedRectangle;

import javax.microedition.khronos.opengles.GL10;

public class ScoreboardHandler extends GameHandler {
	
	
	protected Button3D btnTitle;
	protected long time = 0;
	protected long timer2 = 0;
	protected String font = "font_scifi.png";
	
	protected float size1 = 0.5f;
	protected float size2 = 0.6f;
	
	protected OpenGLTexturedRectangle background = null;
	
	public void init (	String bg, String title1, String title2, String title3, String font,
						float size1, float size2 )
	{
		
		this.font = font;
		this.size1 = size1;
		this.size2 = size2;
		
		// In multi-game mode, setMultiGame must already have been called on game.scores, because
		// load reads the slots by type.
		game.scores.load(activity.getApplicationContext( ));
		
		time = 0;
		timer2 = 0;
		
		game.map.initializeEmptyMap(0, 0, 0);
		game.map.disable2DCollisionChecks( );
		game.map.allow2DResize(320,480);
		
		// Ratios scale the map's original size to the screen; e.g. if the original is 320x480 and
		// the screen 640x960, both ratios and ratioFont are 2.
		ratioX = (float)game.getScreenDX( )/(float)game.map.getOrigDX( );
		ratioY = (float)game.getScreenDY( )/(float)game.map.getOrigDY( );
		ratioFont = (ratioX+ratioY)/2;
		
		time = 0;
		
		if ( bg != null ) {
			// Centred on the 320x480 layout and sized beyond it, so the background covers the
			// edges.
			background = new OpenGLTexturedRectangle (360,540,bg);
			background.setX(160);
			background.setY(240);
			background.setZ(0);
		}
		
		btnTitle = new Button3D( game.map,10, 160,365,20,120,25,25, title1,title2,title3);
		btnTitle.getOpenGLObject( ).setZ( 350);
		btnTitle.rotate(0,2,0);
		
		game.map.addObject(btnTitle);
		
		
		game.camera.setXYZ( 160,240,900 );
	}
	
	
	float ratioX, ratioY, ratioFont;
	
	public boolean onRun( long dt ) { 
		time+=dt;
		timer2+=dt;
		return true;
	}
	
	public void onDraw		( GL10 gl ) {
		
		if ( background != null ) {
			gl.glPushMatrix( );
			background.draw(gl);
			gl.glPopMatrix( );
		}
		
		game.standardDraw(gl);
		
		// In single mode, rows start at y 350 and step down by 25, so row three (i=2) sits at y
		// 300; a missing entry shows dashes and a 0 score.
		for ( int i=0;i<game.scores.getScoreCount( );i++ ) {
			if ( !game.scores.isMultiGame( ) ) {
				int py = 350-i*25;
				if ( game.scores.getScore( i ) == null ) {
					// Logical x and y are scaled first by the map ratio, then by Graphics2D's
					// ratio and shift.
					OpenGLFont.drawText(gl,font,(i+1)+". ---",
							(int)(20.0f*ratioX*Graphics2D.ratioX+Graphics2D.shiftX),
							(int)(py*ratioY*Graphics2D.ratioY+Graphics2D.shiftY),
							ratioFont*size1 );
					OpenGLFont.drawTextRight(gl,font,"0",
							(int)(300.0f*ratioX*Graphics2D.ratioX+Graphics2D.shiftX),
							(int)(py*ratioY*Graphics2D.ratioY+Graphics2D.shiftY),
							ratioFont*size1 );
				} else {
					OpenGLFont.drawText(gl,font,(i+1)+"."+game.scores.getScore( i ).name,
							(int)(20.0f*ratioX*Graphics2D.ratioX+Graphics2D.shiftX),
							(int)(py*ratioY*Graphics2D.ratioY+Graphics2D.shiftY),
							ratioFont*size1 );
					OpenGLFont.drawTextRight(gl,font,""+game.scores.getScore( i ).score,
							(int)(300.0f*ratioX*Graphics2D.ratioX+Graphics2D.shiftX),
							(int)(py*ratioY*Graphics2D.ratioY+Graphics2D.shiftY),
							ratioFont*size1 );
				}
			} else {
				// Multi-game rows start lower, at 320, and show the game type name; the score is
				// drawn only when the slot is non-null.
				int py = 320-i*25;
				OpenGLFont.drawText(gl,font,(i+1)+"."+game.scores.getGameTypeName( i ).toUpperCase( ),
						(int)(20.0f*ratioX*Graphics2D.ratioX+Graphics2D.shiftX),
						(int)(py*ratioY*Graphics2D.ratioY+Graphics2D.shiftY),
						ratioFont*size1 );
				if ( game.scores.getScore( i ) != null ) {
					OpenGLFont.drawTextRight(gl,font,""+game.scores.getScore( i ).score,
							(int)(300.0f*ratioX*Graphics2D.ratioX+Graphics2D.shiftX),
							(int)(py*ratioY*Graphics2D.ratioY+Graphics2D.shiftY),
							ratioFont*size1 );
				}
			}
		}
		// The prompt is drawn last, near the bottom at logical (70,10), using size2 rather than
		// size1.
		OpenGLFont.drawText(gl,font,"TAP TO RETURN...",
				(int)(70.0f*ratioX*Graphics2D.ratioX+Graphics2D.shiftX),
				(int)(10.0f*ratioY*Graphics2D.ratioY+Graphics2D.shiftY),
				ratioFont*size2 );
		
	}
	
}
