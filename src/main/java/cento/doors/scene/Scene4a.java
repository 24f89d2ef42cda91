/*
 * Runs a scene where a fire sits in front of a two-leaf door until the player puts it out with an
 * extinguisher taken into the inventory. show builds the stage, the door halves, the extinguisher
 * and the fire and smoke particle actors, and wires two click listeners. The extinguisher listener
 * acts through SaccaSingleton according to slot 0's selection state. The background listener, when
 * that state is 2 and the click lands in the fire area, removes the fire, starts the smoke and
 * tweens the doors. When the door tween completes it calls apriPorta, whose arrow leads to scene
 * 5.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.ParticleEffectActor;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene4a extends GameScreen {

	int NUM_SCENA = 4;

	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;
	
	TextureRegion[] portaTextureRegions;
	Texture backgroundTexture, estintoreTexture, portaTexture, frecciaTexture;
	Image background, estintore, freccia;
	/**
	 * particleEffect is the fireball effect shown through peA until the fire is put out;
	 * particleEffect2 is the smoke started afterwards.
	 */
	ParticleEffect particleEffect, particleEffect2;
	Scia scia;
	ParticleEffectActor peA;
	Image[] porta = new Image[2];
	

	public Scene4a(){
		init();
	}
	

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(estintoreTexture);
		Common.dispose(particleEffect);
		Common.dispose(particleEffect2);
		
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float f) {

		Gdx.gl.glClearColor( 0f, 0f, 0f, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		if( manager != null ) {
			manager.update( f );
		}
		
		camera.update();
		batch.setProjectionMatrix( camera.combined );

		// Caps the stage's delta at 1/30 s; the tween manager above still receives the raw f.
		stage.act( Math.min( Gdx.graphics.getDeltaTime(), 1 / 30f ) );
		batch.begin();
		stage.draw();
		batch.end();
		
		if( Gdx.input.isKeyPressed( Keys.BACK ) ) {
			ScreenManager.getInstance().nextLevel( this, -1 );
		}
	}

	@Override
	public void resize(int arg0, int arg1) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho( false, 480, 800 );

		stage = new Stage( new StretchViewport( 480, 800, camera ) );
		Gdx.input.setInputProcessor( stage );
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture( Gdx.files.internal( PRE + "bg.jpg" ) );
		background = new Image( backgroundTexture );
		background.setPosition( 0, 800 - background.getHeight() );
		stage.addActor( background );
		
		portaTexture = new Texture( Gdx.files.internal( PRE + "porta.jpg" ) );
		// Two equal halves of porta.jpg become the left and right door leaves.
		portaTextureRegions = TextureRegion.split( portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight() )[0];
		for(int i=0; i < porta.length; i++) {
			porta[ i ] = new Image( new TextureRegionDrawable( portaTextureRegions[ i ] ) );
			if( i == 0 ) {
				porta[ i ].setPosition( 119, 327 );
				porta[ i ].setOrigin(0, 0);
			}
			else {
				porta[ i ].setPosition( porta[ i - 1 ].getX() + porta[ i - 1 ].getWidth(), porta[ i - 1 ].getY() );
				// The right leaf sits flush against the left one, with its origin at its
				// bottom-right corner.
				porta[ i ].setOrigin( porta[1].getWidth(), 0);
			}
			stage.addActor( porta[ i ] );
		}
		
		
		estintoreTexture = new Texture(Gdx.files.internal( PRE + "estintore.png"));
		estintore = new Image( estintoreTexture );
		estintore.setPosition( 8, 411 );
		Common.centraOrigine( estintore );
		stage.addActor( estintore );
		estintore.addListener( new ClickListener() {
			
			public void clicked( InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				// Each click plays the sound, then acts on slot 0's selection state: 0 calls
				// inserisciOggetto with the extinguisher image, 1 calls selezionaOggetto, and 2
				// calls deselezionaOggetto. Any other value gets only the sound.
				if(SaccaSingleton.getInstance().getSelezionato( 0 ) == 0) {
					SaccaSingleton.getInstance().inserisciOggetto(0, estintore);
				}
				else if(SaccaSingleton.getInstance().getSelezionato( 0 ) == 1) {
					SaccaSingleton.getInstance().selezionaOggetto(0);
				}
				else if(SaccaSingleton.getInstance().getSelezionato( 0 ) == 2) {
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		});
		
		background.addListener( new ClickListener() {
			
			public void clicked( InputEvent event, float x, float y) {
				// click on the fire area with the extinguisher selected
				if(Math.abs( x - 240 ) < 120 && Math.abs( y - 143 ) < 150 && SaccaSingleton.getInstance().getSelezionato( 0 ) == 2) {
					// Disabling the background first stops a second click from running this
					// sequence again.
					background.setTouchable( Touchable.disabled );
					SuoniSingleton.getInstance().playSoffio();
					// The fire actor leaves the stage before its effect is disposed, so it is no
					// longer drawn with that effect.
					peA.remove();
					particleEffect.dispose();
					particleEffect2.start();
					SuoniSingleton.getInstance().playAperturaporta();
					// Both door halves run the same 1.2 s tween in parallel, and apriPorta follows
					// only on completion.
					Timeline.createSequence()
					.beginParallel()
					.push( Tween.to( porta[ 0 ], 3, 1.2f ).target( 0, 1 ).ease( Linear.INOUT ))
					.push( Tween.to( porta[ 1 ], 3, 1.2f ).target( 0, 1 ).ease( Linear.INOUT ))
					.end()
					.setCallback( new TweenCallback() {
						@Override
						public void onEvent( int arg0, BaseTween<?> arg1 ) {
							apriPorta();
						}
					})
					.start( manager );
				}
			}
		});
		
		
		// The arrow is created here but is only added to the stage once the doors have opened.
		frecciaTexture = new Texture( Gdx.files.internal( "data/freccia.png" ) );
		freccia = new Image( frecciaTexture );
		freccia.setPosition( 201, 417 );
		Common.centraOrigine( freccia );
		
		// The fire plays at (145, 290); peA is untouchable so clicks over the fire fall through to
		// the background listener, which needs them.
		particleEffect = new ParticleEffect();
		particleEffect.load(	Gdx.files.internal("data/particle/fireballs.p"),	Gdx.files.internal("data/particle"));
		particleEffect.setPosition( 145, 290);
		peA = new ParticleEffectActor();
		peA.setEffect( particleEffect);
		stage.addActor( peA );
		peA.setTouchable( Touchable.disabled );
		
		// The smoke actor is placed now, but its effect is started only when the fire is put out.
		particleEffect2 = new ParticleEffect();
		particleEffect2.load(	Gdx.files.internal("data/particle/smokebig.p"),	Gdx.files.internal("data/particle"));
		particleEffect2.setPosition( 236, 299);
		ParticleEffectActor peA2 = new ParticleEffectActor();
		peA2.setEffect( particleEffect2 );
		stage.addActor( peA2 );
		peA2.setTouchable( Touchable.disabled );
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}
	
	
	/**
	 * Adds the arrow at alpha 0 with a 2 s tween toward 1, registers a one-shot click that
	 * requests scene 5, and starts an endless pulse of two 0.7 s tweens between 0.9 and 1.
	 */
	private void apriPorta() {
		stage.addActor( freccia );
		freccia.setColor( 1, 1, 1, 0 );

		Timeline.createSequence()
	    .beginSequence()
	        .push( Tween.to( freccia, 5, 2 ).target( 1 ).ease( Linear.INOUT ) )
	    .end()
	    .setCallback( new TweenCallback() {
			@Override
			public void onEvent( int arg0, BaseTween<?> arg1 ) {
			}
	    })
	    .start( manager );
		
		freccia.addListener( new ClickListener(){
			public void clicked( InputEvent event, float x, float y ){
				Common.chiudiPortaInizale( stage, manager, NUM_SCENA, portaTextureRegions, camera);

				// Removing the listener keeps the arrow from requesting the next level more than
				// once.
				freccia.removeListener( this );
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel( Scene4a.this, NUM_SCENA + 1 );
			}
		} );
		
		final float y = freccia.getY();
		Timeline.createSequence()
	    .beginSequence()
	        .push( Tween.to( freccia, 3 , 0.7f ).target( 0.9f, 0.9f ).ease( Linear.INOUT ) )
	        .push( Tween.to( freccia, 3 , 0.7f ).target( 1f, 1f ).ease( Linear.INOUT ) )
	    .end()
	    .repeat( Tween.INFINITY, 0 )
	    .start( manager );
	}
}
