/*
 * Puts a ParticleEffect into a scene2d stage. act advances the effect by the frame delta, draw
 * renders it, and setPosition keeps the effect and actor positions equal; setEffect must be called
 * before any of these.
 */
package cento.doors.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleEffectActor extends Actor
{
	private ParticleEffect effect;
	
	public ParticleEffect getEffect()
	{
		return effect;
	}

	public void setEffect(ParticleEffect effect)
	{
		this.effect = effect;
	}
	
	@Override
	public void act(float delta)
	{
		effect.update(delta);
		
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Draws at the effect's own position, ignoring parentAlpha and the actor's scale and
		// rotation.
		effect.draw(batch);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		effect.setPosition(x, y);
		super.setPosition(x, y);
	}
}
