/*
 * Tween Engine accessor for an OrthographicCamera's rotation and zoom.
 */
package cento.doors.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraAccessor implements TweenAccessor< OrthographicCamera>
{
	public final static int ROTATION = 1;
	public final static int ZOOM = 2;
	
	/**
	 * Last angle applied, in degrees, because the camera keeps no readable rotation angle; it
	 * starts at 0, so one accessor should drive one camera.
	 */
	float rotazione = 0.0f;
	
	@Override
	public int getValues(OrthographicCamera target, int tipo, float[] punti)
	{
		switch(tipo)
		{
		case ROTATION:
				punti[0] = rotazione;
				
				return 1;	
		case ZOOM:
				
				punti[0] = target.zoom;
			
				return 1;
			
			default: return -1;
		}
		
	}

	@Override
	public void setValues(OrthographicCamera target, int tipo, float[] punti)
	{
		
		
		switch(tipo)
		{
			
			
			case ROTATION:
				// Rotates by the difference: going from 10 to 25 turns the camera 15 degrees.
				target.rotate(punti[0] - rotazione);
				
				rotazione = punti[0];
				break;
			case ZOOM:
				target.zoom = punti[0];
				break;
		}
		
	}
	
	
}
