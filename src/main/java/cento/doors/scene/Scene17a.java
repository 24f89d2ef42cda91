/*
 * Runs a scene where the player blows away a layer of dirt by swiping and holds a hand button for
 * five seconds to open the door. A press on the hand records tempoStart, and render turns the time
 * held into the light's alpha until it passes numeroSecondiPressione. At that point render sets
 * finito and swings the door halves open, and apriPorta then shows the arrow to the next scene.
 * Swipes reach gestisciSwipe through an input multiplexer placed behind the stage, and they count
 * only while the bag reports state 2 for item 0. show must run before render, which uses the
 * camera, batch, light and stage it creates.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SimpleDirectionGestureDetector;
import cento.doors.common.SimpleDirectionGestureDetector.DirectionListener;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene17a extends GameScreen {
	
	int NUM_SCENA = 17;
	
    String PRE = "data/scene" + NUM_SCENA +"a/"; 
	SpriteBatch batch;
	OrthographicCamera camera;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image [] porta = new Image[2];
	Image background;
	Texture backgroundTexture;
	Image freccia;
	Texture frecciaTexture;
	Image tappeto;
	Texture tappetoTexture;
	Image luce;
	Texture luceTexture;
	Image mano;
	Texture manoTexture;
	Image sporco;
	Texture sporcoTexture;
	/**
	 * Swipes left before the dirt disappears; each counted swipe lowers it by one and sets the
	 * dirt's alpha to a tenth of it.
	 */
	int contatoreSwipe = 10;
	/**
	 * Nano time at which the current hand press began, or 0 when the hand is not held; render
	 * reads it every frame.
	 */
	long tempoStart = 0;
	/**
	 * Set once the hold completes. It stops the timing in render and keeps touchUp from dimming
	 * the light again.
	 */
	boolean finito = false;
	/**
	 * Seconds for which the hand must be held without release.
	 */
	int numeroSecondiPressione = 5;
	
	public Scene17a() {
		init();
	}
	
	@Override
	public void init() {
		// Restores the counters and timing to their starting values so a new run of the scene
		// begins from scratch.
		super.init();
		contatoreSwipe = 10;
		tempoStart = 0;
		finito = false;
		numeroSecondiPressione = 5;
	}

	@Override
	public void render(float delta){				
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(manager != null) manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The stage step is capped at 1/30 s, while the tween manager gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		// gestione tasto BACK
	    if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
	    }
	    
	    // Runs only while the hand is held and before completion. Elapsed nanoseconds become
	    // seconds, and percentuale maps 0..5 s onto 0..0.8, so the light's alpha of 0.2 +
	    // percentuale climbs toward 1.0. Example: after 2.5 s, percentuale is 0.4 and the alpha is
	    // 0.6.
	    if (tempoStart != 0 && !finito) {
	    	long tempoCorrente = TimeUtils.nanoTime();
	    	double tempoPressione = (tempoCorrente - tempoStart)/1000000000.0;
	    	float percentuale = (float) ((tempoPressione / numeroSecondiPressione) * 0.8);	    	
	 	   	// The hold must exceed 5 seconds. Setting finito first means the door tween starts on
	 	   	// one frame only.
	 	   	if (tempoPressione > numeroSecondiPressione) {
	 	   		finito = true;
	 	   		SuoniSingleton.getInstance().playAperturaporta();
	 	   		((Timeline) Timeline.createSequence().beginParallel().
					push(Tween.to(porta[0], 3, 1.2f) .target(0, 1) .ease(Linear.INOUT)).
					push(Tween.to(porta[1], 3, 1.2f) .target(0, 1) .ease(Linear.INOUT)).
					end() .setCallback(new TweenCallback() { 
						public void onEvent(int type, BaseTween<?> source) { 
							apriPorta(); 
						} 
					})).start(manager);
	 	   	} else {
	 	   		luce.setColor(luce.getColor().r, luce.getColor().g, luce.getColor().b, 0.2f + percentuale);
	 	   	}
	    }
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);		
		
		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
				
		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door texture holds both halves side by side; row 0 of the split gives the left and
		// right halves.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// Origins sit at the outer edge of each half, so transforms about the origin pivot
			// there.
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		// tappeto
		tappetoTexture = new Texture(Gdx.files.internal(PRE + "tappeto.png"));
		tappeto = new Image(tappetoTexture);
		tappeto.setPosition(146, 238);		
		Common.centraOrigine(tappeto);		
		stage.addActor(tappeto);
		tappeto.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				// Values other than 0, 1 and 2 leave the bag unchanged.
				if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
					// metti
					SaccaSingleton.getInstance().inserisciOggetto(0, tappeto);					
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
					// seleziona
					SaccaSingleton.getInstance().selezionaOggetto(0);
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
					// deseleziona
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		});
		
		// mano
		manoTexture = new Texture(Gdx.files.internal(PRE + "mano.png"));
		mano = new Image(manoTexture);
		mano.setPosition(406, 459);		
		Common.centraOrigine(mano);		
		mano.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer starts or ends a hold, so a second finger cannot restart
				// or cancel the timing.
				if (pointer != 0) return false;
				mano.setScale(1.05f);
				tempoStart = TimeUtils.nanoTime();
				// Returning true makes the stage send the matching touchUp to this listener.
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0) return;
				mano.setScale(1.0f);
				// Releasing clears the start time, so the next hold starts again from zero. The
				// light goes back to its base alpha of 0.2 unless the door is already opening.
				tempoStart = 0;
				if (!finito)
					luce.setColor(luce.getColor().r, luce.getColor().g, luce.getColor().b, 0.2f);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
			}
		}); 
		stage.addActor(mano);
		
		// sporco
		sporcoTexture = new Texture(Gdx.files.internal(PRE + "sporco.png"));
		// Added after the hand, so it draws over it; where the two overlap, stage hit testing
		// finds the dirt first until the dirt is removed.
		sporco = new Image(sporcoTexture);
		sporco.setPosition(368, 415);		
		Common.centraOrigine(sporco);
		stage.addActor(sporco);
		
		// luce
		luceTexture = new Texture(Gdx.files.internal(PRE + "luce1.png"));
		luce = new Image(luceTexture);
		luce.setPosition(224, 680);		
		Common.centraOrigine(luce);
		stage.addActor(luce);
		// Base alpha of 0.2; render raises it while the hand is held.
		luce.setColor(luce.getColor().r, luce.getColor().g, luce.getColor().b, 0.2f);
		
		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);	
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		// The processor installed above comes first in the multiplexer. Events a stage listener
		// claims, such as touches on the hand or the rug, stop there, and only the others reach
		// the swipe detector.
		InputMultiplexer multiPlexer = new InputMultiplexer(Gdx.input.getInputProcessor());
		// All four directions call the same handler, so any swipe counts.
		multiPlexer.addProcessor(new SimpleDirectionGestureDetector(new DirectionListener() {
			@Override
			public void onUp() {
				gestisciSwipe();
			}
			
			@Override
			public void onRight() {
				gestisciSwipe();
			}
			
			@Override
			public void onLeft() {
				gestisciSwipe();
			}
			
			@Override
			public void onDown() {
				gestisciSwipe();
			}
		}));
		Gdx.input.setInputProcessor(multiPlexer);
	}
	
	private void gestisciSwipe() {
		// Example: starting from 10, three counted swipes leave the counter at 7 and the dirt's
		// alpha at 0.7. The tenth swipe takes the dirt off the stage.
		if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
			SuoniSingleton.getInstance().playSoffio();
			contatoreSwipe--;
			if (contatoreSwipe == 0) {
				sporco.remove();
			} else {
				sporco.setColor(1, 1, 1, contatoreSwipe * 0.1f);
			}
		}
	}
	
	/**
	 * Called once the door tween ends: adds the arrow fully transparent, fades it in over 2
	 * seconds, and makes it clickable to leave the scene.
	 */
	private void apriPorta() {
		stage.addActor(freccia);		
		freccia.setColor(1, 1, 1, 0);
		
		((Timeline) Timeline.createSequence().beginSequence().
				push(Tween.to(freccia, 5, 2) .target(1) .ease(Linear.INOUT)).
				end() .setCallback(new TweenCallback() { 
					public void onEvent(int type, BaseTween<?> source) { 
					} 
				})).start(manager);
		
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself so a second tap cannot start another scene change.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene17a.this, NUM_SCENA+1);
			}
		}); 
		freccia.getY();		
		// Endless pulse on the arrow between (0.9, 0.9) and (1, 1), 0.7 s per step.
		Timeline.createSequence().beginSequence().
				push(Tween.to(freccia, 3, 0.7f) .target(0.9f, 0.9f) .ease(Linear.INOUT)).
				push(Tween.to(freccia, 3, 0.7f) .target(1f, 1f) .ease(Linear.INOUT)).
				end() .repeat(-1, 0) .start(manager);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}
	@Override
    public void resume() {
    }
	
	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void dispose(){
		// Releases the textures loaded in show and the stage.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(tappetoTexture);
		Common.dispose(sporcoTexture);
		Common.dispose(manoTexture);
		Common.dispose(luceTexture);
	}
	
}
