/*
 * Adds a particle effect to a stage that follows the pointer: pressing starts it at the touch
 * point and shows its actor, dragging moves it, and releasing lets the running particles finish.
 * The constructor also starts a tween sequence on the camera through the given manager, which only
 * plays while that manager is updated. dispose releases only the effect.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;

import cento.doors.common.ParticleEffectActor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Scia {
	
	public ParticleEffect particleEffect;
	ParticleEffectActor particleEffectActor;

	public Scia(Stage stage, Camera camera, TweenManager manager){
		Timeline seq = null;
		seq = Timeline.createSequence().beginSequence();
		seq.push(Tween.set(camera, 2).target(2.5f));		
		// Tween type 2 on the camera is first set to 2.5 and then eased back to 1 over 1.5 s,
		// bouncing at the end.
		seq.push(Tween.to(camera, 2, 1.5f).target(1f).ease(Bounce.OUT));
		seq.end().start(manager);
		
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/scia.p"), Gdx.files.internal("data/particle"));
		particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stage.addActor(particleEffectActor);
		particleEffectActor.setVisible(false);
		// Parked off-screen at -200, -200 until the first touch moves it.
		particleEffect.setPosition(-200, -200);
		
		// la scia segue il tocco sullo stage
		stage.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				particleEffect.setPosition(x,y);
				particleEffect.start();
				particleEffectActor.setVisible(true);
				// The stage sends touchDragged and touchUp only if touchDown returns true, so
				// super's result decides whether the effect follows the drag.
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				particleEffect.setPosition(x,y);
				super.touchDragged(event, x, y, pointer);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				particleEffect.allowCompletion();		
				super.touchUp(event, x, y, pointer, button);
			}
		});	

	}
	
	
	public void dispose() {
		if (particleEffect != null) {
			particleEffect.dispose();
		}
	}
}
