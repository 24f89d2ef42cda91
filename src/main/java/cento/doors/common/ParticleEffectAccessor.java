/*
 * Tween Engine accessor for a ParticleEffect that supports only POS_XY. The other constants follow
 * ActorAccessor's numbering, but reading them returns -1 and writing them is ignored.
 */
package cento.doors.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class ParticleEffectAccessor implements TweenAccessor<ParticleEffect>
{

	public final static int POS_XY = 1;
	public final static int CPOS_XY = 2;
	public final static int SCALE_XY = 3;
	public final static int ROTATION = 4;
	public final static int OPACITY = 5;
	public final static int TINT = 6;
	
	@Override
	public int getValues(ParticleEffect target, int tipo, float[] punti)
	{
		switch(tipo)
		{
			case POS_XY:
				// Reads the first emitter's position, so the effect needs at least one emitter;
				// setValues moves the whole effect.
				punti[0] = target.getEmitters().get(0).getX();
				punti[1] = target.getEmitters().get(0).getY();
				
				return 2;

			default: return -1;
		}
	}

	@Override
	public void setValues(ParticleEffect target, int tipo, float[] punti)
	{
		
		switch(tipo)
		{
			case POS_XY:
				target.setPosition(punti[0], punti[1]);
				break;
		}
		
	}
	
	
}
