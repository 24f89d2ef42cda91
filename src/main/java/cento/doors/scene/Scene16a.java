/*
 * Runs a memory puzzle scene. Tapping the spinning world plays an eight-item sequence on a signal
 * image, and the player must then tap the eight buttons in the same order to open the door. The
 * world click starts a Timer that steps indiceAnimazione through sequenzaCorretta, and each button
 * click compares its own index with sequenzaCorretta[contatoreSequenza]. Finishing the sequence
 * sets fine, swings both door halves through the shared tween manager and then calls apriPorta,
 * which fades in the arrow whose click moves to the next scene. show must run before render,
 * because render uses the camera, batch and stage it creates.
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene16a extends GameScreen {
	
	int NUM_SCENA = 16;
	
    /**
     * Folder prefix for this scene's assets; with NUM_SCENA at 16 it gives data/scene16a/.
     */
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
	Texture oggettiTexture;
	TextureRegion[] oggettiFrames;
	Image[] oggetti = new Image[8]; 
	Image mondo;
	Texture mondoTexture;
	Image mondoBack;
	Texture mondoBackTexture;
	Image segnale;
	/**
	 * Order of item indices the player must reproduce. Each value selects a column of the
	 * eight-column strips, so this is also the order in which the signal shows them.
	 */
	int[] sequenzaCorretta = {7, 1, 3, 4, 5, 6, 0, 2};
	/**
	 * Number of correct taps so far, from 0 to 8; it indexes sequenzaCorretta, and reaching 8 ends
	 * the puzzle.
	 */
	int contatoreSequenza = 0;
	Timeline animazione;
	/**
	 * Position in sequenzaCorretta now shown on the signal. -1 means no playback is running, which
	 * is the only state in which a world tap starts a new one.
	 */
	int indiceAnimazione = -1;
	/**
	 * Start positions of the eight buttons, paired by index with the Y array: indices 0–3 form a
	 * column at x 23 and indices 4–7 a column at x 394, each running from y 610 down to 354.
	 */
	int[] posizioneInizialeXOggetti = {23, 23, 23, 23, 394, 394, 394, 394};
	int[] posizioneInizialeYOggetti = {610, 528, 437, 354, 610, 528, 437, 354};
	Texture oggettiBottoneTexture;
	TextureRegion[] oggettiBottoneTextureRegions;
	Timer timer;
	/**
	 * Set once the sequence is completed; it blocks further playback and further button checks.
	 */
	boolean fine = false;
	Scia scia;
	
	public Scene16a() {
		init();
	}
	
	@Override
	public void init() {
		super.init();
		Common.dispose(timer);
		contatoreSequenza = 0;
		indiceAnimazione = -1;
		fine = false;
		Common.dispose(timer);
	}

	@Override
	public void render(float delta){				
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(manager != null) manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The stage step is capped at 1/30 s so one long frame cannot make actor actions jump,
		// while the tween manager above gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		// gestione tasto BACK
	    if (Gdx.input.isKeyPressed(Keys.BACK)) {
	    	// The timer is disposed before leaving so pending playback tasks stop running for this
	    	// screen.
	    	Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
	    }
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		// The batch is reused across show calls and is created again only after dispose has set it
		// to null.
		if (batch == null) batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);		
		
		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
				
		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door texture holds both halves side by side. split returns rows, and row 0 gives the
		// left and right halves at half the width each.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// Origins sit at the outer edges, the left edge for the left half and the right edge
			// for the right half, so transforms about the origin pivot on those edges.
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		// oggetti
		oggettiTexture = new Texture(Gdx.files.internal(PRE + "s.png"));
		// Eight equal columns, used only for the signal image; the buttons use a separate strip
		// from s1.png with the same indexing.
		oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth()/8, oggettiTexture.getHeight())[0];
		
		// mondo back
		mondoBackTexture = new Texture(Gdx.files.internal(PRE + "mondo1.png"));
		mondoBack = new Image(mondoBackTexture);
		mondoBack.setPosition(8, 194);
		stage.addActor(mondoBack);
		
		// mondo
		mondoTexture = new Texture(Gdx.files.internal(PRE + "mondo.png"));
		mondo = new Image(mondoTexture);
		mondo.setPosition(19, 230);
		Common.centraOrigine(mondo);		
		stage.addActor(mondo);
		// Endless sequence: tween type 4 on the world toward 360 over 10 seconds, restarted with
		// no delay.
		animazione = Timeline.createSequence().beginSequence().
			push(Tween.to(mondo, 4, 10) .target(360) .ease(Linear.INOUT)) .
			end() .repeat(-1, 0);		
		animazione.start(manager);
		mondo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A tap is ignored while a playback is running (index not -1) or after the puzzle
				// is solved.
				if (indiceAnimazione == -1 && !fine) {
					SuoniSingleton.getInstance().playClick1();
					// The task is scheduled with no delay, a 2-second interval and 8 repeats, so
					// it runs 9 times. Runs 1–8 move the index from -1 through 0..7 and show each
					// item; run 9 finds 7, hides the signal and resets to -1, about 16 seconds in
					// all.
					timer = new Timer();
					// mostra gli 8 oggetti della sequenza, poi nasconde il segnale
					timer.scheduleTask(new Task() {					
						public void run() {
							if (indiceAnimazione == 7) {
								indiceAnimazione = -1;
								segnale.setVisible(false);
							} else {
								segnale.setVisible(true);
								indiceAnimazione++;
								segnale.setDrawable(new TextureRegionDrawable(oggettiFrames[sequenzaCorretta[indiceAnimazione]]));
							}
						}
					}, 0, 2, 8);
				}
			}
		}); 
		
		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);	
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		
		// oggetti
		oggettiBottoneTexture = new Texture(Gdx.files.internal(PRE + "s1.png"));
		oggettiBottoneTextureRegions = TextureRegion.split(oggettiBottoneTexture, oggettiBottoneTexture.getWidth()/8, oggettiBottoneTexture.getHeight())[0]; 
		for (int i=0; i<oggetti.length; i++) {
			// Copied to a final local so that each listener keeps its own button index.
			final int indice = i;
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiBottoneTextureRegions[i]));
			oggetti[i].setPosition(posizioneInizialeXOggetti[i], posizioneInizialeYOggetti[i]);
			Common.centraOrigine(oggetti[i]);
			oggetti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// suono
					SuoniSingleton.getInstance().playClick2();
					
					// animazione
					if (!fine) {
						// Press feedback on the tapped button: tween type 3 to (0.9, 0.9) and then
						// to (1.1, 1.1), 0.1 s per step.
						Timeline.createSequence().beginSequence().
								push(Tween.to(oggetti[indice], 3, 0.1f) .target(0.9f, 0.9f) .ease(Linear.INOUT)).
								push(Tween.to(oggetti[indice], 3, 0.1f) .target(1.1f, 1.1f) .ease(Linear.INOUT)).
								end() .start(manager);
						
						// Compares the tapped index with the next expected one. Example: after
						// taps 7 and 1 the counter is 2, and only button 3 advances it. Any other
						// button resets the counter to 0, and that tap does not count as a new
						// first item, even if it is 7.
						if (sequenzaCorretta[contatoreSequenza] == indice) {
							// avanza nella sequenza
							contatoreSequenza++;
							if (contatoreSequenza == 8) {							
								// disabilita oggetti
								for (int i = 0; i < oggetti.length; i++) {
									// The buttons stop receiving touches, so no later tap can
									// change the counter.
									oggetti[i].setTouchable(Touchable.disabled);
								}
								// apri porta
								fine = true;
								// Stopping the timer and hiding the signal ends any playback still
								// in progress.
								Common.dispose(timer);
								segnale.setVisible(false);
								SuoniSingleton.getInstance().playAperturaporta();
								((Timeline) Timeline.createSequence().beginParallel().
									push(Tween.to(porta[0], 3, 1.2f) .target(0, 1) .ease(Linear.INOUT)).
									push(Tween.to(porta[1], 3, 1.2f) .target(0, 1) .ease(Linear.INOUT)).
									end() .setCallback(new TweenCallback() { 
										public void onEvent(int type, BaseTween<?> source) { 
											// Runs only after both 1.2 s door tweens, which run in
											// parallel, have finished.
											apriPorta(); 
										} 
									})).start(manager);
							}
						} else {
							// reset sequenza
							contatoreSequenza = 0;
						}
					}
				}
			}); 
			stage.addActor(oggetti[i]);
		}
		
		// oggetto segnale
		segnale = new Image(new TextureRegionDrawable(oggettiFrames[0]));	
		segnale.setPosition(186, 456);
		stage.addActor(segnale);
		segnale.setVisible(false);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		// scia
		scia = new Scia(stage, camera, manager);		
	}
	
	/**
	 * Called once the door tween ends. It adds the arrow fully transparent, fades it in with tween
	 * type 5 toward 1 over 2 seconds, and makes it clickable to leave the scene.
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
				ScreenManager.getInstance().nextLevel(Scene16a.this, NUM_SCENA+1);
			}
		}); 
		freccia.getY();		
		// Endless pulse on the arrow with tween type 3, between (0.9, 0.9) and (1, 1) at 0.7 s per
		// step.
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
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(mondoTexture);
		Common.dispose(mondoBackTexture);
		Common.dispose(oggettiTexture);
		Common.dispose(oggettiBottoneTexture);
		Common.dispose(timer);
		Common.dispose(batch);
		batch = null;
	}
	
}
