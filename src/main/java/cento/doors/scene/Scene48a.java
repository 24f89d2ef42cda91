/*
 * Runs a three-wheel combination puzzle that opens a two-leaf door and then leads to the next
 * scene. Clicking a wheel flips its entry in statoRuota and animates it between 1 and 0.8.
 * Pressing the button compares the wheels with the next row of soluzione, moves contatore forward
 * on a match or back to 0 on a miss, and resets every wheel. After six matches in a row, the door
 * halves animate and apriPorta shows a clickable arrow. show() builds the camera, batch, stage and
 * the shared tween manager's timelines, so it must run before render().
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene48a extends GameScreen {

	Image background;
	Texture backgroundTexture;

	SpriteBatch batch;
	OrthographicCamera camera;
	int NUM_SCENA = 48;
	/**
	 * Resolves to "data/scene48a/"; every asset except the arrow loads from here.
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	/**
	 * Left and right door leaves, cut from one texture in show().
	 */
	Image[] porta = new Image[2];

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	Scia scia;
	Image freccia;
	Texture frecciaTexture;
	Image[] ruota = new Image[3];
	/**
	 * Screen position of each wheel, indexed like ruota and statoRuota.
	 */
	float[] xRuota = { 26, 168, 316 };
	float[] yRuota = { 197, 197, 197 };
	Texture ruotaTexture;
	TextureRegion[] ruotaTextureRegions;
	boolean[] statoRuota = new boolean[3]; // false prima posizione, true seconda posizione
	Texture pulsantiTexture;
	TextureRegion[] pulsantiTextureRegions;
	Image pulsante;
	/**
	 * Number of consecutive correct button presses so far, from 0 to 6; reaching 6 opens the door.
	 */
	int contatore = 0;
	boolean[][] soluzione = { // sequenza delle combinazioni delle ruote che attiva l'apertura della porta
			{ true, true, false }, { false, true, true }, { true, false, true }, { true, false, true },
			{ false, true, true }, { true, true, false } };

	public Scene48a() {
		init();
	}

	@Override
	public void init() {
		super.init();
		// The constructor calls init(), so a fresh scene always starts the sequence from step 0.
		contatore = 0;
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Tweens only advance while a manager exists; every timeline in this class starts on it.
		if (manager != null) {
			manager.update(deltaTime);
		}

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The stage step is capped at 1/30 s so a long frame cannot jump actor actions forward.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();

		stage.draw();

		batch.end();

		// Back leaves the scene through nextLevel with -1 instead of a scene number.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

		// All positions below use this fixed 480x800 virtual space, which the StretchViewport
		// stretches to the window.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-high view, whatever the image
		// height.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door image into two equal columns from its single row: index 0 is the left
		// leaf, index 1 the right.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));

			if (i == 0) {
				porta[i].setPosition(119, 327f);
				porta[i].setOrigin(0, 0);
			} else {
				// The right leaf sits flush against the left one, and its origin is its right edge
				// while the left leaf's is its left edge, so any transform about the origin pulls
				// each leaf toward its outer edge.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}

			stage.addActor(porta[i]);
		}

		ruotaTexture = new Texture(Gdx.files.internal(PRE + "ruota.png"));
		ruotaTextureRegions = TextureRegion.split(ruotaTexture, ruotaTexture.getWidth() / 3,
				ruotaTexture.getHeight())[0];

		for (int i = 0; i < ruota.length; i++) {
			ruota[i] = new Image(new TextureRegionDrawable(ruotaTextureRegions[i]));
			ruota[i].setPosition(xRuota[i], yRuota[i]);

			Common.centraOrigine(ruota[i]);

			// Copies the loop index into a final local so the click listener keeps its own wheel.
			final int indice = i;
			statoRuota[i] = false;
			ruota[i].setScale(1f);

			stage.addActor(ruota[i]);

			ruota[i].addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					
					float nuovoZoom;
					
					// Picks the target from the state before the flip: a wheel in state false goes
					// to 0.8, a wheel in state true goes back to 1.0.
					if (statoRuota[indice]) {
						nuovoZoom = 1.0f;
					} else {
						nuovoZoom = 0.8f;
						
					}
					
					
					// The state flips at once, not when the tween ends, so pressing the button
					// mid-animation checks the intended position.
					statoRuota[indice] = !statoRuota[indice];

					Timeline sequenza = Timeline.createSequence();
					sequenza.beginSequence()
							.push(Tween.to(ruota[indice], 3, 1.2f).target(nuovoZoom, nuovoZoom)
									.ease(Linear.INOUT))
							.end().setCallback(new TweenCallback() {

								@Override
								public void onEvent(int type, BaseTween<?> source) {

								}
							});

					sequenza.start(manager);

				}
			});

		}

		pulsantiTexture = new Texture(Gdx.files.internal(PRE + "pulsanti.png"));
		pulsantiTextureRegions = TextureRegion.split(pulsantiTexture, pulsantiTexture.getWidth() / 3,
				pulsantiTexture.getHeight())[0];

		// Frame 0 is the idle button; frames 1 and 2 show a correct or wrong press for two
		// seconds.
		pulsante = new Image(new TextureRegionDrawable(pulsantiTextureRegions[0]));
		pulsante.setPosition(24, 478);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);

		pulsante.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				
				SuoniSingleton.getInstance().playClick1();

				// Once all six steps are done, clicks only play the sound.
				if (contatore == 6) {
					return;
				}

				Timeline sequenza = Timeline.createSequence();
				// The press bounce lasts 0.2 s, and the combination is checked only in the
				// callback after it ends.
				sequenza.beginSequence()
						.push(Tween.to(pulsante, 3, 0.1f).target(0.8f, 0.8f).ease(Linear.INOUT))
						.push(Tween.to(pulsante, 3, 0.1f).target(1, 1).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {

								// Checked again because a second press can start before the first
								// bounce's callback raises contatore to 6.
								if (contatore == 6) {
									return;
								}

								boolean corretta = true;

								// Every wheel must match the current row: for step 0 the row is
								// {true, true, false}, so only wheels 0 and 1 may have been
								// clicked an odd number of times since the last check.
								for (int i = 0; i < soluzione[contatore].length; i++) {
									if (soluzione[contatore][i] != statoRuota[i]) {
										corretta = false;
									}
								}

								if (corretta) {
									SuoniSingleton.getInstance().playSynth1();
									
									contatore++;
									pulsante.setDrawable(new TextureRegionDrawable(pulsantiTextureRegions[1]));
								} else {
									SuoniSingleton.getInstance().playErrore();
									
									// Any miss sends the player back to the first row of
									// soluzione, not just the current step.
									contatore = 0;
									pulsante.setDrawable(new TextureRegionDrawable(pulsantiTextureRegions[2]));
								}

								// Each check returns all wheels to false and scale 1. killTarget
								// stops any running wheel tween that would otherwise overwrite
								// this scale, and each later step must be set up from all-false.
								for (int i = 0; i < ruota.length; i++) {
									statoRuota[i] = false;
									manager.killTarget(ruota[i]);
									ruota[i].setScale(1);
								}

								Timeline sequenza = Timeline.createSequence();
								// A 2-second pause keeps the result frame visible before restoring
								// frame 0 and, after the sixth match, opening the door.
								sequenza.beginSequence().pushPause(2).end().setCallback(new TweenCallback() {

									@Override
									public void onEvent(int type, BaseTween<?> source) {
										pulsante.setDrawable(new TextureRegionDrawable(pulsantiTextureRegions[0]));

										if (contatore == 6) {
											
											// Input is switched off so the solved puzzle cannot be
											// changed or checked again while the door opens.
											pulsante.setTouchable(Touchable.disabled);
											for (int i = 0; i < ruota.length; i++) {
												ruota[i].setTouchable(Touchable.disabled);												
											}

											SuoniSingleton.getInstance().playAperturaporta();
											
											Timeline sequenza = Timeline.createSequence();
											// Both leaves animate together toward (0, 1) over 1.2
											// s, and apriPorta runs only when both have finished.
											sequenza.beginParallel()
													.push(Tween.to(porta[0], 3, 1.2f).target(0, 1)
															.ease(Linear.INOUT))
													.push(Tween.to(porta[1], 3, 1.2f).target(0, 1)
															.ease(Linear.INOUT))
													.end().setCallback(new TweenCallback() {

														@Override
														public void onEvent(int type, BaseTween<?> source) {
														apriPorta();	
																													
														}
													});

											sequenza.start(manager);

										}
									}
								});

								sequenza.start(manager);
							}
						});
				sequenza.start(manager);
			}
		});
		
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Adds the arrow to the stage, fades it in, makes it pulse, and gives it the click that moves
	 * to the next scene.
	 */
	private void apriPorta() {
		
		stage.addActor(freccia);
		// Starts fully transparent before the 2-second tween below runs.
		freccia.setColor(1, 1, 1, 0);
		
		
		Timeline sequenza = Timeline.createSequence();
		sequenza.beginSequence()
		.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				
				
			}
			
		});
		
		
		sequenza.start(manager);
		
		
		
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removes the listener on the first click so further clicks cannot call nextLevel
				// a second time.
				freccia.removeListener(this);
				
				SuoniSingleton.getInstance().playPassi();
				
				ScreenManager.getInstance().nextLevel(Scene48a.this, NUM_SCENA + 1);
			}
		});
		
		freccia.getY();
		// Pulses the arrow between 0.9 and 1 every 1.4 s; repeat(-1, 0) loops it with no delay
		// until the manager drops it.
		Timeline sequenzaFrecce = Timeline.createSequence();
		sequenzaFrecce.beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).end()
				.repeat(-1, 0);
		sequenzaFrecce.start(manager);
	
	
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		// Frees every texture loaded in show(), plus the stage and the trail effect.
		super.dispose();

		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(ruotaTexture);
		Common.dispose(pulsantiTexture);

	}

}
