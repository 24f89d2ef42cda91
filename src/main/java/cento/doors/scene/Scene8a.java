/*
 * Runs a scene where zanza reappears at a random spot every 4 s and can be hit only while
 * SaccaSingleton reports state 2 for slot 0. Clicking racchetta changes that slot through
 * SaccaSingleton, depending on its current state. Each counted hit plays a particle burst,
 * disables zanza until its next appearance and raises contatore. The third hit stops the timer,
 * tweens both porta halves together and then calls apriPorta, which shows a pulsing freccia
 * leading to scene NUM_SCENA+1. show() creates the camera, stage, timer and particle effect that
 * render(), the listeners and dispose() all use.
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
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene8a extends GameScreen {

	Image background;
	Texture backgroundTexture;
	SpriteBatch batch;
	OrthographicCamera camera;
	Image freccia;
	Texture frecciaTexture;
	Scia scia;
	Image zanza;
	Texture zanzaTexture;
	Image racchetta;
	Texture racchettaTexture;
	public ParticleEffect particleEffect;	
	Timer timer;
	/**
	 * Counted hits on zanza; the doors open once it exceeds 2, that is on the third hit.
	 */
	int contatore = 0;

	// dati
	int NUM_SCENA = 8;
	/**
	 * With NUM_SCENA = 8 this resolves to data/scene8a/.
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	public Scene8a() {
		init();
	}

	@Override
	public void init() {
		super.init();
		// Hands the current timer to Common.dispose and resets contatore, so a re-initialised
		// scene starts counting from zero.
		Common.dispose(timer);
		contatore=0;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Actors advance by the real frame time capped at 1/30 s, while tweens advance by the raw
		// delta above.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// The timer is handed to Common.dispose before leaving for the menu, as dispose() also
			// does.
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1); // -1 cosi' torna
																// al menu
		}
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// Sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// BACKGROUND
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		TextureRegion[][] tmp = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight());
		portaTextureRegions = tmp[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0){
				// The left half's origin is its bottom-left corner and the right half's is its
				// bottom-right corner, so each half stays anchored at its outer edge.
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		
		racchettaTexture = new Texture(Gdx.files.internal(PRE + "racchetta.png"));
		racchetta = new Image(racchettaTexture);
		racchetta.setPosition(78,202);
		Common.centraOrigine(racchetta);
		stage.addActor(racchetta);
		racchetta.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				// getSelezionato(0) picks the action: 0 calls inserisciOggetto with racchetta, 1
				// calls selezionaOggetto and 2 calls deselezionaOggetto; any other value only
				// plays the sound.
				if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
					SaccaSingleton.getInstance().inserisciOggetto(0, racchetta);
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
					SaccaSingleton.getInstance().selezionaOggetto(0); 
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
				
			}
		});

		zanzaTexture = new Texture(Gdx.files.internal(PRE + "zanza.png"));
		zanza = new Image(zanzaTexture);
		zanza.setPosition(100,100);
		Common.centraOrigine(zanza);
		stage.addActor(zanza);
		zanza.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touches while slot 0 is in any other state still reach ClickListener below, but
				// they do not count as hits.
				if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
					particleEffect.setPosition(event.getStageX(),event.getStageY());
					particleEffect.start();
					// Disabling touch at once limits each appearance to one hit; the timer task
					// enables it again on the next appearance.
					zanza.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playSchiaccia2();
					contatore++;
					// contatore goes 1, 2, 3 over successive hits, so this branch runs on the
					// third hit; stopping and clearing the timer keeps zanza from reappearing.
					if (contatore>2){
						timer.stop();
						timer.clear();
						SuoniSingleton.getInstance().playAperturaporta();
						Timeline.createSequence()
							.beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.end()
							.setCallback(new TweenCallback() {
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();
								}
							}).start(manager);
					}
				}
				// Passing the event on keeps ClickListener's press tracking whether or not the hit
				// counted.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		timer = new Timer();
		Timer.Task task1 = new Timer.Task(){
		    @Override
		    public void run() {
				SuoniSingleton.getInstance().playZanza();
				zanza.setTouchable(Touchable.enabled);
				// x falls in 0 to 399 and y in 200 to 599 world units; for example, nextInt
				// results of 120 and 50 place zanza at (120, 250).
				float x = new Random().nextInt(400);
				float y = new Random().nextInt(400)+200;
				// Types 1, 5 and 3 are first set instantly to the new spot, 1 and (1,1). A 1 s
				// type-3 tween to 0.6 and a 0.5 s type-5 tween to 0 follow, and the callback then
				// disables touch, so each appearance can be hit only during that 1.5 s.
				Timeline.createSequence().beginSequence()
					.push(Tween.set(zanza, 1).target(x, y).ease(Linear.INOUT))
					.push(Tween.set(zanza, 5).target(1).ease(Linear.INOUT))
					.push(Tween.set(zanza, 3).target(1,1).ease(Linear.INOUT))
					.push(Tween.to(zanza, 3, 1f).target(.6f,0.6f).ease(Linear.INOUT))
					.push(Tween.to(zanza, 5, .5f).target(0).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
						public void onEvent(int type, BaseTween<?> source) {
							zanza.setTouchable(Touchable.disabled);
						}
					}).start(manager);
		    }
		};
		// Runs at once, then every 4 s, for up to 99999 repeats.
		timer.scheduleTask(task1, 0.0f, 4.0f, 99999);
		
		frecciaTexture = new Texture(Gdx.files.internal("data/" + "freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);


		// inizio scena
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
		
		// The actor holding the effect is added last, so it draws over the earlier actors, and it
		// ignores touches so that clicks still reach zanza.
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/colpo.p"), Gdx.files.internal("data/particle"));
		ParticleEffectActor per = new ParticleEffectActor();
		per.setEffect(particleEffect);
		stage.addActor(per);
		per.setTouchable(Touchable.disabled);
		
	}
	/**
	 * Adds freccia with alpha 0 and tweens it with type 5 to 1 over 2 s, registers a one-shot
	 * click for the next scene, and loops type-3 tweens between 0.9 and 1, 0.7 s each way,
	 * forever.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					public void onEvent(int type, BaseTween<?> source) {
					}
				}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera); 
				// The listener removes itself so that repeated clicks during the transition do not
				// request the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// With NUM_SCENA = 8 this requests scene 9.
				ScreenManager.getInstance().nextLevel(Scene8a.this, NUM_SCENA+1);
			}
		});

		freccia.getY();
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0).start(manager);

	}
	@Override
	public void dispose() {
		// Releases the textures, stage, particle effect and timer created in show(), together with
		// scia.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();

		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(racchettaTexture);
		Common.dispose(zanzaTexture);
		Common.dispose(particleEffect);
		Common.dispose(timer);
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

}
