/*
 * Shows a modal box made of a background texture, a text and one or two buttons, all placed on the
 * map together. The constructor moves the children by the box's position, so their coordinates are
 * given relative to the box. show disables the buttons already on the map before it adds its own,
 * and hide removes its parts and enables the buttons that remain.
 */
package com.torrinix.game.objects;

import com.torrinix.game.GameMap;

public class MessageBox extends Resizable2DTextureObject
{
	protected String backgroundTexture;
	protected Text textMessage;
	protected Button btn1;
	protected Button btn2;
	public boolean checkbox = false;
	boolean pressed = false;

	/**
	 * textMessage and btn1 are used directly here, so they must not be null; only btn2 is
	 * optional.
	 */
	public MessageBox(GameMap map, int x, int y, int cx, int cy, String backgroundTexture, Text textMessage, Button btn1, Button btn2)
	{
		super(map, x, y, cx, cy, backgroundTexture);
		this.backgroundTexture = backgroundTexture;
		
		this.textMessage = textMessage;
		this.textMessage.setResizedX(this.textMessage.getResizedX() + this.getResizedX());
		this.textMessage.setResizedY(this.textMessage.getResizedY() + this.getResizedY());
		
		this.btn1 = btn1;
		this.btn1.setResizedX(this.btn1.getResizedX() + this.getResizedX());
		this.btn1.setResizedY(this.btn1.getResizedY() + this.getResizedY());

		if (btn2 != null)
		{
			this.btn2 = btn2;
			this.btn2.setResizedX(this.btn2.getResizedX() + this.getResizedX());
			this.btn2.setResizedY(this.btn2.getResizedY() + this.getResizedY());
		}
	}

	public void show()
	{
		for (int i = 0; i < map.getObjectCount(); i++)
		{
			if (map.getObject(i) instanceof Button)
			{
				((Button) map.getObject(i)).disable();
			}
		}

		map.addObject(this);
		map.addObject(textMessage);
		map.addObject(btn1);
		if (btn2 != null)
			map.addObject(btn2);
	}

	public void hide()
	{
		map.deleteObject(this);
		map.deleteObject(textMessage);
		map.deleteObject(btn1);
		if (btn2 != null)
			map.deleteObject(btn2);

		// This enables every Button left on the map, including any that was already disabled
		// before show ran.
		for (int i = 0; i < map.getObjectCount(); i++)
		{
			if (map.getObject(i) instanceof Button)
			{
				((Button) map.getObject(i)).enable();
			}
		}
	}

	@Override
	public void reInitResize()
	{
		super.reInitResize();
		if (textMessage != null)
		{
			textMessage.reInitResize();
		}
		if (btn1 != null)
		{
			btn1.reInitResize();
		}
		if (btn2 != null)
		{
			btn2.reInitResize();
		}
	}
	
	@Override
	public void onRun(long time)
	{
		super.onRun(time);
	}
}
