/*
 * Runs scene 2, a bag puzzle: a spinning button can be picked up into bag slot 0, and using it on
 * a lock opens a double door leading to scene 3. The button's click branches on SaccaSingleton's
 * selection state for slot 0, which picks up, selects or deselects the item. The lock reacts only
 * when that state is 2. All animation runs as tween timelines on the inherited manager, which
 * render advances each frame. The lock animation chains into the door opening, which in turn calls
 * apriPorta to show the exit arrow.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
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

public class Scene2a extends GameScreen{
	
	/**
	 * This number names the asset folder and is passed to the bag and door helpers; NUM_SCENA+1
	 * (3) is the level loaded next.
	 */
	int NUM_SCENA = 2;
	String PRE = "data/scene"+NUM_SCENA+"a/";

	SpriteBatch batch;

	OrthographicCamera camera;
	Image background;
	Texture backgroundTexture;
	Image freccia;
	Image lucchetto;
	Texture frecciaTexture;
	Texture lucchettoTexture;
	
	
	public ParticleEffect particleEffect;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Image pulsante;
	Texture pulsanteTexture;
	
	Scia scia;
	
	Image[] porta = new Image[2];
	
	/**
	 * These timelines are kept in fields so the button's click can stop its looping animation when
	 * it is picked up.
	 */
	Timeline t1;
	Timeline t2;
	
	public Scene2a() {
		init();
	}
	
	public void init () {
		super.init();
	}
	
	@Override
	public void render (float delta) {
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(manager!=null) manager.update(delta);
				
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Keys.BACK))
		{
			// The back key requests level -1 from ScreenManager on every frame in which it is
			// held.
			ScreenManager.getInstance().nextLevel(this,-1);
		}
  }
	
	@Override
	public void show() {
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800 ,camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE+"/bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
	
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Row 0 of the split holds the two door halves, each half the image width.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2 , portaTexture.getHeight())[0];
		
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			
			if(i==0) {
				porta[i].setPosition(119, 327);
				// The halves pivot on their outer bottom corners, the left one at its bottom-left
				// and the right one at its bottom-right.
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE+"pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(371, 217);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		 
	  pulsante.addListener(new ClickListener() {

	  	public void clicked (InputEvent event, float x, float y) {

	  		SuoniSingleton.getInstance().playClickmetallico2();
	  		
	  		// State 0 picks the button up, state 1 selects it and state 2 deselects it; any other
	  		// value only plays the click sound.
	  		if(SaccaSingleton.getInstance().getSelezionato(0)==0) {
	  			
	  			// Both loops are killed, and rotation and scale are reset, before the button is
	  			// handed to the bag, so it enters slot 0 unrotated at scale 1.
	  			t1.kill();
	  			t2.kill();
	  			
	  			pulsante.setRotation(0);
	  			pulsante.setScale(1);
	  			Common.centraOrigine(pulsante);
	  			
	  			SaccaSingleton.getInstance().inserisciOggetto(0, pulsante);
	  			
	  			
	  		} else if(SaccaSingleton.getInstance().getSelezionato(0)==1) {
	  			
	  			SaccaSingleton.getInstance().selezionaOggetto(0);
	  			
	  		} else if(SaccaSingleton.getInstance().getSelezionato(0)==2) {
	  			
	  			SaccaSingleton.getInstance().deselezionaOggetto(0);
	  		}
	  	}
		});
	
		// Tween type 4 runs to 360 over 15 s, and repeatYoyo(-1, 0) plays it forward and back
		// forever.
		t1 = Timeline.createSequence()
	  	.beginSequence()
	  	.push(Tween.to(pulsante, 4, 15f).target(360).ease(Linear.INOUT))
	  	.end()
	  	.repeatYoyo(-1, 0)
	  	.start(manager);
		
		t2 = Timeline.createSequence()
	  	.beginSequence()
	  	.push(Tween.to(pulsante, 3, .7f).target(1.5f, 1.5f).ease(Linear.INOUT))
	  	.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
	  	.end()
	  	.repeatYoyo(-1, 0)
	  	.start(manager);
		
		lucchettoTexture = new Texture(Gdx.files.internal(PRE+"pulsante1.png"));
		lucchetto = new Image(lucchettoTexture);
		lucchetto.setPosition(214, 518);
		Common.centraOrigine(lucchetto);
		 
		lucchetto.addListener(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
		
				// The lock only works while slot 0 is in state 2, which the button's click handler
				// shows to be the state reached after selecting the item.
				if(SaccaSingleton.getInstance().getSelezionato(0)==2) {
					
					// Touch is disabled before the animation starts, so the unlock chain runs only
					// once.
					lucchetto.setTouchable(Touchable.disabled);
					
					SuoniSingleton.getInstance().playRuota();
		  		
					// Tween type 4 runs to 360 over 1.5 s and tween type 5 to 0 over 0.5 s, so the
					// door starts opening 2 s after the tap.
					Timeline.createSequence()
    	  	.beginSequence()
    	  	.push(Tween.to(lucchetto, 4, 1.5f).target(360).ease(Linear.INOUT))
    	  	.push(Tween.to(lucchetto, 5, .5f).target(0).ease(Linear.INOUT))
    	  	.end()
    	  	.setCallback(new TweenCallback() {
    				@Override
    				public void onEvent(int type, BaseTween<?> source) {
    					
    					SuoniSingleton.getInstance().playAperturaporta();
    					
    					// Both halves tween together for 1.2 s, then apriPorta reveals the exit
    					// arrow.
    					Timeline.createSequence()
    					.beginParallel()
    					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
    					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
    					.end()
    					.setCallback(new TweenCallback() {
    						@Override
    						public void onEvent(int type, BaseTween<?> source) {
    							apriPorta();
    						}
    					})
    					.start(manager);
    					
    				}
    			})
    	  	.start(manager);
				}
			}

		});
		
		// The lock is added after the door halves, so it is drawn on top of them.
		stage.addActor(lucchetto);
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(197+4, 417);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Shows the exit arrow starting fully transparent, raises it to 1 with tween type 5 over 2 s,
	 * and wires a one-time click that leaves the scene.
	 */
	private void apriPorta () {
	
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);

		Timeline.createSequence()
	  	.beginSequence()
	  	.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
	  	.end()
	  	.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		})
	  	.start(manager);
		
		freccia.addListener(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener inside its own click stops a second tap from requesting
				// another level change.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene2a.this, NUM_SCENA+1);
			}

		});
		
		freccia.getY();

		// repeat(-1, 0) keeps the 1.4 s arrow pulse looping with no gap.
		Timeline.createSequence()
	  	.beginSequence()
	  	.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
	  	.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
	  	.end()
	  	.repeat(-1, 0)
	  	.start(manager);

	}


	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void hide() {
	
	}

	@Override
	public void pause () {
		
	}

	@Override
	public void resume () {
		
	}
	
	/**
	 * Releases the textures, trail and stage this scene created, after the base class cleanup.
	 */
	@Override
	public void dispose () {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(pulsanteTexture);
		Common.dispose(lucchettoTexture);
	}
	
}
