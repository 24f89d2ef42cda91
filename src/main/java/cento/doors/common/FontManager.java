/*
 * Lazily created singleton that returns bitmap fonts by path from MainGame.istanza.assets. It
 * caches nothing itself, so each getter repeats the lookup on every call.
 */
package cento.doors.common;

import cento.doors.lib.MainGame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontManager
{
	private static FontManager instance;
	
	public static FontManager getInstance()
	{
		// Created on the first call; init does nothing, so the instance holds no state.
		if(instance == null)
		{
			instance = new FontManager();
			instance.init();
		}
		
		return instance;
	}
	
	public void init()
	{
		
	}
	
	
	public BitmapFont getD120()
	{
		return MainGame.istanza.assets.get("data/font/d120.fnt",BitmapFont.class);
	}
	 public BitmapFont getBig()
		{
			return MainGame.istanza.assets.get("data/font/big.fnt",BitmapFont.class);
		}
	
	public BitmapFont get25()
	{
		return MainGame.istanza.assets.get("data/font/25.fnt",BitmapFont.class);
	}
	
	public BitmapFont getF50() {
		return MainGame.istanza.assets.get("data/font/f50.fnt",BitmapFont.class);
	}
	
	public BitmapFont getDefault()
	{
		return MainGame.istanza.assets.get("data/default.fnt",BitmapFont.class);
	}
}
