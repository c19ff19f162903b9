/*
 * Provides a pressable on-screen button built on a resizable textured object, with an optional
 * centred label and an optional separate label for the disabled state. Pressing either swaps to a
 * pressed texture or, when there is none, enlarges the button and its label around the same
 * centre. Disabling blocks press changes and can swap in a disabled texture. Each draw renders the
 * base object and then re-centres the chosen label on the current bounds.
 */
package com.torrinix.game.objects;

import android.view.MotionEvent;

import com.torrinix.game.GameMap;

import javax.microedition.khronos.opengles.GL10;

public class Button extends Resizable2DTextureObject 
{
	public boolean checkbox = false;
	
	boolean pressed = false;
	boolean disabled = false;
	protected Text text;
	/**
	 * Only the constructor that takes a disabled label sets this field; otherwise it stays null
	 * and the normal label is drawn even while disabled.
	 */
	protected Text textDisabled;
	protected String releasedTexture;
	/**
	 * A null value selects the grow effect in setPressed instead of a texture swap.
	 */
	protected String pressedTexture;
	protected String disabledTexture;
	
	public Button(GameMap parentMap, int id, int resizedX, int resizedY,
			int resizedDX, int resizedDY, String texture) {
		super(parentMap, id, resizedX, resizedY, resizedDX, resizedDY, texture);
		releasedTexture = texture;
		pressedTexture = null;
	}
	
	public Button(GameMap parentMap, int id, int resizedX, int resizedY,
			int resizedDX, int resizedDY, String textureReleased, String texturePressed) {
		super(parentMap, id, resizedX, resizedY, resizedDX, resizedDY, textureReleased);
		releasedTexture = textureReleased;
		pressedTexture = texturePressed;
	}
	
	public Button(GameMap parentMap, int id, int resizedX, int resizedY,
			int resizedDX, int resizedDY, String texture, String font, String label, float textRatio) {
		super(parentMap, id, resizedX, resizedY, resizedDX, resizedDY, texture);
		// The label is anchored at the button's centre, for example (250, 325) for a 100x50 button
		// at (200, 300).
		text = new Text(parentMap, resizedX + resizedDX/2, resizedY + resizedDY/2, resizedDX, resizedDY, label, font, textRatio, Text.Align.CENTER);
        releasedTexture = texture;
		pressedTexture = null;
	}
	
	public Button(GameMap parentMap, int id, int resizedX, int resizedY,
			int resizedDX, int resizedDY, String texture, String textureDisabled, String font, String label, String labelDisabled, float textRatio) {
		super(parentMap, id, resizedX, resizedY, resizedDX, resizedDY, texture);
		text = new Text(parentMap, resizedX + resizedDX/2, resizedY + resizedDY/2, resizedDX, resizedDY, label, font, textRatio, Text.Align.CENTER);
		textDisabled = new Text(parentMap, resizedX + resizedDX/2, resizedY + resizedDY/2, resizedDX, resizedDY, labelDisabled, font, textRatio, Text.Align.CENTER);
        releasedTexture = texture;
		pressedTexture = null;
		disabledTexture = textureDisabled;
	}
	
	@Override
	public void reInitResize() {
		super.reInitResize();
        if(text != null){
            // Both labels rescale along with the button, because their positions and sizes come
            // from the same resized bounds.
            text.reInitResize();
        }
        if(textDisabled != null){
            textDisabled.reInitResize();
        }
    }

	public void setPressed(boolean pressed)
	{
		// While the button is disabled, press changes are ignored, so a button pressed before
		// disable stays pressed.
		if(isDisabled()) return;
		// Acting only on a real change keeps the grow effect balanced, since repeated presses
		// would otherwise keep enlarging the button.
		if(pressed != this.pressed)
		{
			this.pressed = pressed;
			if(pressedTexture != null)
			{	
				if(this.pressed)
					getOpenGL2DTextureObject().setTexture(pressedTexture);
				else
					getOpenGL2DTextureObject().setTexture(releasedTexture);
			}
			else
			{
				// without a pressed texture the button grows while pressed
				if(this.pressed)
				{
					// The bounds widen by 20 by 10 about the same centre. For example, 100x50 at
					// (200, 300) becomes 120x60 at (190, 295), and both still centre on (250,
					// 325). The label ratio is multiplied by 1.4 here and divided by 1.4 on
					// release.
					setResizedX(getResizedX() - 10);
					setResizedY(getResizedY() - 5);
					setResizedDX(getResizedDX() + 20);
					setResizedDY(getResizedDY() + 10);
					if(text != null){
						text.setRatio(text.getRatio()*1.4f);
					}
				}
				else
				{
					setResizedX(getResizedX() + 10);
					setResizedY(getResizedY() + 5);
					setResizedDX(getResizedDX() - 20);
					setResizedDY(getResizedDY() - 10);
					if(text != null){
						text.setRatio(text.getRatio()/1.4f);
					}
				}
			}
		}
	}
	
    public boolean getPressed(){
        return this.pressed;
    }
	public void disable()
	{
		this.disabled = true;
		// Without a disabled texture, only the flag changes and the current texture stays.
		if(disabledTexture != null)
			getOpenGL2DTextureObject().setTexture(disabledTexture);
	}
	public void enable()
	{
		this.disabled = false;
		// Shows the current state, so a checked checkbox keeps its pressed texture.
		getOpenGL2DTextureObject().setTexture(pressed && pressedTexture != null ? pressedTexture : releasedTexture);
	}
	public boolean isDisabled()
	{
		return disabled;
	}
	@Override
	public void onRun(long time) {
		super.onRun(time);
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		if(text != null)
		{
			if(!isDisabled() || textDisabled == null)
			{
				// The label is re-centred on every draw, because the grow effect moves the
				// button's bounds.
				text.setResizedX(getResizedX() + getResizedDX()/2.0f);
				text.setResizedY(getResizedY() + getResizedDY()/2.0f);
				text.draw(gl);
			}
			else
			{
				// While disabled, the disabled label, where there is one, is drawn in place of the normal one.
				textDisabled.setResizedX(getResizedX() + getResizedDX()/2.0f);
				textDisabled.setResizedY(getResizedY() + getResizedDY()/2.0f);
				textDisabled.draw(gl);
			}
		}
	}
	@Override
	public void onClick(MotionEvent e) {
	}
}
