/*
 * Runs a memory puzzle screen in which a button plays back a sixteen-step sequence of icons and
 * the player must tap the eight icons in that same order to open a door. show() builds the stage,
 * the door halves, the button, the icons and the signal image, and wires their listeners. The
 * button's timer steps through sequenzaCorretta and shows each frame on segnale. Icon taps advance
 * or reset contatoreSequenza. A full match opens the door and calls apriPorta(), whose arrow leads
 * to level NUM_SCENA+1. render() advances the tween manager and the stage each frame and leaves on
 * BACK.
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene99a extends GameScreen {
	
	/* Level constant */
	int NUM_SCENA = 99;
	/**
	 * Asset folder is built from NUM_SCENA, so with 99 it reads "data/scene99a/"; changing the
	 * scene number also moves where every scene-specific file is loaded from.
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	

	SpriteBatch batch;
	OrthographicCamera camera;
	
	/* background */
	Image background;
	Texture backgroundTexture;

	/* open  */
	Scia scia;
	/**
	 * Two door halves cut from one texture, later tweened with type 3 toward (0, 1) when the
	 * puzzle is solved.
	 */
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Texture frecciaTexture;
	Image freccia;
	
	/* controller */
	Texture oggettiTexture;
	/**
	 * Replaced in show() by the split result, so its length follows the strip's width divided by 8
	 * rather than this initial array.
	 */
	TextureRegion[] oggettiFrames = new TextureRegion[8];
	Image[] oggetti = new Image[8];
	/**
	 * Expected tap order as indices into oggetti and oggettiFrames (0..7); its length, 16, also
	 * sets how many timer ticks the playback needs.
	 */
	int sequenzaCorretta[] = new int[] {7,1,3,4,5,6,0,2,0,7,6,1,3,2,4,5};
	/**
	 * Number of correct taps in a row so far; reaching sequenzaCorretta.length solves the puzzle.
	 */
	int contatoreSequenza = 0;
	Image segnale;
	Timeline animazione;
	/**
	 * Position in the playback: -1 means idle, so the button may start a new playback; 0..15 is
	 * the step currently shown.
	 */
	int indiceAnimazione = -1;
	Timer timer;
	/**
	 * Paired with the Y array by index: icons 0-3 sit in a left column at x 23 and icons 4-7 in a
	 * right column at x 394, each column going downward from y 610 to 346.
	 */
	int posizioneInizialeXOggetti[] = new int[] {23,23,23,23,394,394,394,394};
	int posizioneInizialeYOggetti[] = new int[] {610,521,434,346,610,521,434,346}; 
	/**
	 * Set once the sequence is matched; it blocks further playback and tap checking.
	 */
	boolean fine = false;
	
	Texture pulsanteTexture;
	Image pulsante;
	
	
	Texture astaTexture;
	Image asta;
	
	
	
	/**
	 * The constructor calls init() so the counters start in their idle values before show() runs.
	 */
	public Scene99a() {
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
	public void render(float delta) {
		// Clears, updates the tweens, then acts and draws the stage; the BACK key leaves through
		// nextLevel with -1 after stopping the timer so no playback tick runs after leaving.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta); // Important!

		camera.update();

		batch.setProjectionMatrix(camera.combined);
		float deltatime = Gdx.graphics.getDeltaTime();
		// Caps the stage step at 1/30 s: at 10 fps the raw 0.1 s becomes about 0.033 s, so actions
		// never jump far after a slow frame.
		stage.act(Math.min(deltatime, 1 / 30f));

		batch.begin();

		stage.draw();

		batch.end();
		
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// Fixes a 480x800 world that StretchViewport scales to any screen, and routes input to the
		// stage so listeners receive touches.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with y 800; a 700-high image lands at y 100.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		/* apertura porta iniziale */
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door texture into two equal halves side by side; row 0 holds both regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/ 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				// The left half pivots on its left edge, and the right half is placed flush
				// against it and pivots on its right edge, so both pivot at the outer edges.
				porta[i].setPosition(113, 319);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}

			stage.addActor(porta[i]);
		}
		
		oggettiTexture = new Texture(Gdx.files.internal(PRE+"s.png"));
		// The icon strip is cut into eight equal frames, one per icon, reused for segnale.
		oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth()/ 8, oggettiTexture.getHeight())[0];	
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(14, 277);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Starts playback only when idle, unsolved, and the selection in slot 0 is 2.
				if(indiceAnimazione == -1  &&  !fine && SaccaSingleton.getInstance().getSelezionato(0) == 2){	
					SuoniSingleton.getInstance().playClick1();
					timer = new Timer();
					// Ticks every 0.5 s starting at once; libGDX runs a task repeatCount+1 times,
					// so 17 ticks: ticks 1-16 raise the index from -1 to 15 and show each step,
					// and tick 17 finds 15, hides segnale and returns to -1, which re-enables the
					// button.
					timer.scheduleTask(new Timer.Task(){

						@Override
						public void run() {
							if(indiceAnimazione == -2)
								return;
							if(indiceAnimazione == (sequenzaCorretta.length-1)){
								indiceAnimazione = -1;
								segnale.setVisible(false);
							}
							else {
							// Each step restarts segnale's animation, tweening type 4 from 0 to
							// 720 alongside type 3 from (1, 1) to (0, 0) over 0.4 s, finishing
							// before the next 0.5 s tick.
							Timeline.createSequence().beginParallel()
							.push(Tween.set(segnale, 4).target(0).ease(Linear.INOUT))
							.push(Tween.to(segnale, 4, 0.4f).target(720).ease(Linear.INOUT))
							.beginSequence()
							.push(Tween.set(segnale, 3).target(1,1).ease(Linear.INOUT))
							.push(Tween.to(segnale, 3, 0.4f).target(0, 0).ease(Linear.INOUT))
							.end()
							.end()
							.start(manager);
							segnale.setVisible(true);
							indiceAnimazione++;
							// The index is raised before use, so the first tick shows
							// sequenzaCorretta[0], frame 7.
							segnale.setDrawable(new TextureRegionDrawable(oggettiFrames[sequenzaCorretta[indiceAnimazione]]));
							}
						}}, 0, 0.5f, sequenzaCorretta.length);
				}
			}
		});
		
		
		astaTexture = new Texture(Gdx.files.internal(PRE+"asta.png"));
		asta = new Image(astaTexture);
		asta.setPosition(227, 200);
		Common.centraOrigine(asta);
		stage.addActor(asta);
		// Registers the pole with the inventory in slot 0.
		Common.inserisciInSacca(asta, 0);
		
		
		
		// Loaded now but only added to the stage by apriPorta() after the door opens.
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		
		for(int i = 0;i < oggetti.length;i++){
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[i]));
			oggetti[i].setPosition(posizioneInizialeXOggetti[i], posizioneInizialeYOggetti[i]);
			Common.centraOrigine(oggetti[i]);
			// Captures the loop index in a final local so each listener knows which icon it
			// belongs to.
			final int indice = i;
			oggetti[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					if(!fine){
					Timeline.createSequence().beginSequence()
					.push(Tween.to(oggetti[indice], 3, 0.1f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(oggetti[indice], 3, 0.1f).target(1.1f, 1.1f).ease(Linear.INOUT))
					.end().start(manager);
					
					
					// Compares the tap with the next expected icon; any mismatch restarts from
					// zero, including a tap on the sequence's first icon, so after 7 a second 7
					// resets the count rather than counting as a new start.
					if(sequenzaCorretta[contatoreSequenza] == indice){
						contatoreSequenza++;
						if(contatoreSequenza == sequenzaCorretta.length){
							// On the sixteenth correct tap, icons stop taking touches, playback is
							// cancelled and hidden, and the door halves tween before apriPorta()
							// runs from the completion callback.
							for(int i = 0;i < oggetti.length;i++){
								oggetti[i].setTouchable(Touchable.disabled);
							}
							fine = true;
							Common.dispose(timer);
							segnale.setVisible(false);
							
							SuoniSingleton.getInstance().playAperturaporta();
							Timeline animazione = Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.end().setCallback(new TweenCallback(){

								@Override	
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();
								}});
							animazione.start(manager);
						}
					}
					else
						contatoreSequenza = 0;
				}}});
			stage.addActor(oggetti[i]);
		}
		
		// Created after the icons so it is drawn above them; the icon and button listeners only
		// read it on later touches, by which point it is assigned.
		segnale = new Image(new TextureRegionDrawable(oggettiFrames[0]));
		segnale.setPosition(210, 471);
		Common.centraOrigine(segnale);
		stage.addActor(segnale);
		segnale.setVisible(false);
		
		/* apertura porta iniziale */
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);

	}
	
	/**
	 * Fades the arrow in from alpha 0 over 2 s, makes it pulse forever, and lets one tap close the
	 * door and load the next level.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline ease = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
				.end()
				.setCallback(new TweenCallback(){
					
					@Override	
					public void onEvent(int type, BaseTween<?> source) {
					}});
		ease.start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				/* chiusura porta */
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removes its own listener so a second tap cannot request the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene99a.this, NUM_SCENA+1);
			}
		});

		final int posizioneInizialeFreccia = (int) freccia.getY();

		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(-1, 0).start(manager);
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
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(oggettiTexture);
		Common.dispose(timer);
		Common.dispose(astaTexture);
		Common.dispose(pulsanteTexture);
	}

}
