/*
 * Runs one puzzle screen of a door game on a stretched 480×800 stage. show() builds the actors,
 * and render() then advances the tween manager, acts and draws the stage, and reads the
 * accelerometer on every frame. Clicking the padlock, when the inventory selection check passes,
 * hides it and sets lucchettoTolto. From then on the two wheels turn on each frame unless the tilt
 * decodes as BASSO. The button opens the door halves only while the lock is gone and the wheels
 * are stopped, and its tween callback runs apriPorta, whose arrow leads to the next scene.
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

public class Scene39a extends GameScreen {

	/**
	 * Also builds the asset folder prefix, giving "data/scene39a/".
	 */
	int NUM_SCENA = 39;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	

	OrthographicCamera camera;
	SpriteBatch batch;

	TextureRegion[] portaTextureRegions;
	Texture portaTexture;
	Timeline t1;

	Texture backgroundTexture ;
	Image background ;
	Scia scia;

	Texture ruotaTexture ;
	Image ruota ;
	Texture asciaTexture ;
	Image ascia ;
	Texture lucchettoTexture ;
	Image lucchetto ;
	Texture pulsanteTexture ;
	Image pulsante ;
	Texture frecciaTexture ;
	Image freccia ;
	/**
	 * Return codes of decodificaMovimento; only BASSO changes behaviour in render.
	 */
	int SINISTRA = 0;
	int CENTRO = 1;
	int DESTRA = 2;
	int BASSO = 4;
	int NIENTE = 5;
	/**
	 * Passed as the third argument of every Common.inRange test against the accelerometer targets
	 * -10, 0 and 10.
	 */
	float tolleranza = 2;
	Image[] porta = new Image[2];
	Texture ruotaBigTexture;
	Image ruotaBig;
	/**
	 * Accumulated angles in degrees, written to ruotaBig and ruota while the wheels turn.
	 */
	float rotazione = 0;
	float rotazione2 = 0;
	/**
	 * Recomputed on every frame from the tilt once the lock is removed; false means the wheels are
	 * stopped and the button may open the door.
	 */
	boolean rotazioneOK = false;
	boolean lucchettoTolto = false;
	public Scene39a() {
		init();
	}

	@Override
	public void init() {
		// Resets the puzzle flags so that a reinitialised screen starts with the lock in place and
		// the wheels still.
		super.init();
		rotazione = 0;
		rotazione2 = 0;
		rotazioneOK = false;
		lucchettoTolto = false;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Tweens started on manager only advance here, so the door and arrow animations depend on
		// render being called.
		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the step at 1/30 s so a long frame cannot make actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
		// Before the lock is removed neither branch runs, so rotazioneOK stays false and the
		// button listener's check still fails on lucchettoTolto.
		if(decodificaMovimento() == BASSO && lucchettoTolto)
			rotazioneOK = false;
		else if(lucchettoTolto)
			rotazioneOK = true;
		
		// The angles change per frame, not per second: after 60 frames ruotaBig is at 60° and
		// ruota at -180°, turning the opposite way three times as fast.
		if(lucchettoTolto && rotazioneOK){
			rotazione++;
			rotazione2-=3;
			ruotaBig.setRotation(rotazione);
			ruota.setRotation(rotazione2);
		}
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		// Fixed 480×800 world units; all the hard-coded positions below are in this space.
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f,
				camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		// Set up before the scene actors are created and given the scene number.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit world.
		background
				.setPosition(0f,
						800f - background.getHeight());
		stage.addActor(background);

		
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits porta.jpg into two equal halves side by side; row 0 holds the left and right door
		// leaves.
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119f, 327f);
				// The left leaf is anchored at its bottom-left corner, so transforms keep its
				// outer edge fixed.
				porta[i].setOrigin(0, 0);
			} else {
				// The right leaf starts where the left one ends; with a 240-pixel-wide image each
				// half is 120 wide, so it sits at x = 239.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right leaf is anchored at its bottom-right corner, mirroring the left leaf.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		

		ruotaTexture = new Texture(Gdx.files.internal(PRE + "ruota.png"));
		ruota = new Image(ruotaTexture);
		ruota.setPosition(132f,350f);
		Common.centraOrigine(ruota);
		stage.addActor(ruota);

		ruotaBigTexture = new Texture(Gdx.files.internal(PRE + "ruotaBig.png"));
		ruotaBig = new Image(ruotaBigTexture);
		ruotaBig.setPosition(118f, 385f);
		Common.centraOrigine(ruotaBig);
		stage.addActor(ruotaBig);

		asciaTexture = new Texture(Gdx.files.internal(PRE + "ascia.png"));
		ascia = new Image(asciaTexture);
		ascia.setPosition(13f, 213f);
		Common.centraOrigine(ascia);
		stage.addActor(ascia);
		
		lucchettoTexture = new Texture(Gdx.files.internal(PRE + "lucchetto.png"));
		lucchetto = new Image(lucchettoTexture);
		lucchetto.setPosition(121f, 391f);
		Common.centraOrigine(lucchetto);
		stage.addActor(lucchetto);
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(400f, 468f);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		
		// Puts the axe actor into inventory slot 0.
		Common.inserisciInSacca(ascia, 0);
		
		lucchetto.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The lock only opens while the inventory query getSelezionato(0) returns 2.
				if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
					SuoniSingleton.getInstance().playEplosione();
					// Disabling touch and hiding the actor keep the click from firing again.
					lucchetto.setTouchable(Touchable.disabled);
					lucchetto.setVisible(false);
					lucchettoTolto = true;
				}
			}
		});
		
		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Opening needs the lock gone and the wheels stopped, so the click must land on a
				// frame where the tilt decodes as BASSO.
				if(lucchettoTolto && !rotazioneOK){
					// Removing the listener makes the door sequence start only once.
					pulsante.removeListener(this);
					ruota.setVisible(false);
					ruotaBig.setVisible(false);
					SuoniSingleton.getInstance().playAperturaporta();
					// Both leaves tween in parallel for 1.2 s; apriPorta is called when the
					// sequence completes.
					Timeline t1 = Timeline.createSequence()
							.beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f)
									.target(0, 1).ease(Linear.INOUT))
									.push(Tween.to(porta[1], 3, 1.2f)
											.target(0, 1).ease(Linear.INOUT))

											.end().setCallback(new TweenCallback() {
												@Override
												public void onEvent(int type, BaseTween<?> source) {
													apriPorta();
												}
											});
					t1.start(manager);
				}
			}
		});
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201f, 417f);
		Common.centraOrigine(freccia);

		// Runs the shared opening animation with the same door regions used by the leaves.
		Common.apriPortaInizale(stage, manager, NUM_SCENA,portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Adds the exit arrow fully transparent, fades it in over 2 s, makes its click leave the
	 * scene, and starts an endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline t1 = Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1)
						.ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
							}
						});
		t1.start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Runs the shared closing animation and goes to scene NUM_SCENA + 1, 40 here; the
				// listener removes itself so repeated clicks do not queue more transitions.
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene39a.this,
						NUM_SCENA + 1);
				
			}
		});
		freccia.getY();
		// Tween type 3 goes to (0.9, 0.9) and back to (1, 1) at 0.7 s per step; repeat(-1, 0f)
		// loops it with no delay until the manager stops updating.
		Timeline t2 = Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f)
						.ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1,1)
						.ease(Linear.INOUT)).end().repeat(-1, 0f);
		t2.start(manager);
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	
	/**
	 * Maps the accelerometer to a direction code; the tests run in order and the first match wins,
	 * otherwise NIENTE.
	 */
	private int decodificaMovimento() {
		float x = Common.getAccelerometerX();
		float y = Common.getAccelerometerY();

		if (Common.inRange(-10, x, tolleranza) && Common.inRange(0, y, tolleranza)) {
			return SINISTRA;
		}
		if (Common.inRange(0, x, tolleranza) && Common.inRange(10, y, tolleranza)) {
			return CENTRO;
		}
		if (Common.inRange(10, x, tolleranza) && Common.inRange(0, y, tolleranza)) {
			return DESTRA;
		}
		if (Common.inRange(0, x, tolleranza) && Common.inRange(-10, y, tolleranza)) {
			return BASSO;
		}

		return NIENTE;
	}
	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// Expects show to have run, since scia and the textures are created there.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(asciaTexture);
		Common.dispose(lucchettoTexture);
		Common.dispose(ruotaTexture);
		Common.dispose(ruotaBigTexture);
		Common.dispose(pulsanteTexture);
	}

}
