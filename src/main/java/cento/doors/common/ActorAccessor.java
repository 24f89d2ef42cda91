/*
 * Lets the Universal Tween Engine animate any scene2d Actor. getValues copies the current value of
 * the chosen property into the tween's buffer and returns how many floats it used, and setValues
 * writes interpolated floats back to the actor. The constants select the property, and both
 * methods must agree on the number and order of floats for each one.
 */
package cento.doors.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ActorAccessor implements TweenAccessor<Actor>
{

	public final static int POS_XY = 1;
	public final static int CPOS_XY = 2;
	public final static int SCALE_XY = 3;
	public final static int ROTATION = 4;
	public final static int OPACITY = 5;
	public final static int TINT = 6;
	
	@Override
	public int getValues(Actor target, int tipo, float[] punti)
	{
		// Returns the count of floats written, or -1 for an unknown type.
		switch(tipo)
		{
			case POS_XY:
				punti[0] = target.getX();
				punti[1] = target.getY();
				
				return 2;
			// Centre point: an actor at (100, 50) sized 40x20 reports (120, 60), and setValues
			// subtracts half the size again to get back to the corner.
			case CPOS_XY:
				punti[0] = target.getX() + (target.getWidth() / 2);
				punti[1] = target.getY() + (target.getHeight() / 2);
				
				return 2;
			case SCALE_XY:
					punti[0] = target.getScaleX();
					punti[1] = target.getScaleY();
					
					return 2;
			case ROTATION:
					punti[0] = target.getRotation();
					
					return 1;
					
			case OPACITY:
							punti[0] = target.getColor().a;
							
							return 1;
			case TINT:
							punti[0] = target.getColor().r;
							
							punti[1] = target.getColor().g;
							
							punti[2] = target.getColor().b;
							
							return 3;
			default: return -1;
		}
	}

	@Override
	public void setValues(Actor target, int tipo, float[] punti)
	{
		
		switch(tipo)
		{
			case POS_XY:
				target.setPosition(punti[0], punti[1]);
				break;
			case CPOS_XY:
				target.setPosition(punti[0] - (target.getWidth() / 2), punti[1] - (target.getHeight() / 2));
				break;
			// Labels are resized through setFontScale; every other actor uses its actor scale.
			case SCALE_XY:
				if(target instanceof Label)
					((Label)target).setFontScale(punti[0], punti[1]);
				else
					target.setScale(punti[0], punti[1]);
				break;
				
			case ROTATION:
				target.setRotation(punti[0]);
				break;
			case OPACITY:
				// getColor returns the actor's own Color, so only alpha changes here and the tint
				// is kept; TINT below likewise keeps alpha.
				Color opacity = target.getColor();
				opacity.set(opacity.r, opacity.g, opacity.b, punti[0]);
				target.setColor(opacity);
				break;
			case TINT:
				Color tint = target.getColor();
				tint.set(punti[0], punti[1], punti[2], tint.a);
				target.setColor(tint);
				break;
		}
		
	}
	
	
}
