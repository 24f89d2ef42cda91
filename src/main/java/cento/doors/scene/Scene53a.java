/*
 * Runs a timed drag puzzle behind a two-panel door. Shaking the device starts a countdown shown on
 * the buco image, and during it the player must drag each of eight images into a square around
 * (200, 450). render polls the accelerometer every frame through detectShake, which calls
 * gestisciShake to reset the images and start the timer. touchUp on each image asks checkOK
 * whether the drop landed inside the square and, if so, hides the image and sets its stato entry.
 * checkFinito opens the door once every entry is true, and apriPorta then shows a pulsing arrow
 * whose click moves on to scene 54.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene53a extends GameScreen {
	OrthographicCamera camera;
	SpriteBatch batch;

	int NUM_SCENA = 53;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image freccia;
	Texture frecciaTexture;
	Image background;
	Texture backgroundTexture;
	Image porta[] = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Texture pallaTexture;
	Image buco;
	Texture bucoTexture;

	/**
	 * Eight draggable images. stato[k] is true once image k has been dropped inside the target
	 * square in the current round, and xPalla/yPalla hold the start position each image returns
	 * to.
	 */
	Image[] palla = new Image[8];
	boolean[] stato = new boolean[8];
	float[] xPalla = { 3, 3, 98, 3, 400, 400, 304, 400 };
	float[] yPalla = { 585, 500, 220, 220, 585, 500, 220, 220 };
	/**
	 * Target square for drops: an image's lower-left corner must lie within delta of (xCentro,
	 * yCentro) on both axes, that is x in [150, 250] and y in [400, 500].
	 */
	float xCentro = 200f;
	float yCentro = 450f;
	float delta = 50f;

	Scia scia;
	/**
	 * fineLivello blocks further shakes once the puzzle is solved. animazioneAttiva is true only
	 * while a shake's countdown runs, and checkOK rejects every drop outside that window.
	 */
	boolean fineLivello = false;
	boolean animazioneAttiva = false;

	/**
	 * Countdown timeline from the latest shake, kept so init can kill it.
	 */
	Timeline timeline;

	/**
	 * Sensor sampling state for detectShake. lastUpdate and lastShakeTime start at -1, so neither
	 * the first sample nor the first shake is throttled.
	 */
	private long lastUpdate = -1;
	private float x, y, z;
	private float last_x, last_y, last_z;
	private long lastShakeTime = -1; // ultimo scuotimento

	/**
	 * Length in seconds of the countdown tween on buco, which is the time the player has to place
	 * all eight images after a shake.
	 */
	float durata = 5;

	public Scene53a() {
		init();
	}

	@Override
	public void init() {
		super.init();
		// Stops a countdown left from an earlier run, so its callback cannot clear
		// animazioneAttiva after the reset.
		if (timeline != null) {
			timeline.kill();
			timeline = null;
		}
		fineLivello = false;
		animazioneAttiva = false;
	}

	@Override
	public void render(float delta) {
		// Shake detection runs before drawing on every frame, but it samples the sensor at most
		// once per 100 ms.
		detectShake();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Actor updates are capped at 1/30 s per frame, so a long stall does not make stage
		// actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();		
		// The check runs on every frame while the key stays held.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		// Fixed 480x800 world that StretchViewport scales to the screen; every hard-coded position
		// below is in these units.
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Anchors the background's top edge to the top of the 800-unit world.
		background.setPosition(0, 800f - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into left and right halves; [0] is the grid's single row, which
		// holds the two regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left half sits at (119, 327) with its origin on its outer left corner. The right
			// half sits flush against it with its origin on its outer right corner, so transforms
			// tweened around the origin pivot on the outer edges.
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		bucoTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		buco = new Image(bucoTexture);
		buco.setPosition(149, 393);
		Common.centraOrigine(buco);
		stage.addActor(buco);
		// The countdown indicator stays hidden until a shake starts a round.
		buco.setVisible(false);

		pallaTexture = new Texture(Gdx.files.internal(PRE + "x.png"));
		for (int k = 0; k < palla.length; k++) {
			stato[k] = false;
			// Copy of k for the anonymous listener, which needs an effectively final index.
			final int indice = k;
			palla[k] = new Image(pallaTexture) {
				{
					addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Returning true for pointer 0 is what makes scene2d send this
							// listener the matching touchDragged and touchUp. Other fingers are
							// ignored.
							if (pointer != 0)
								return false;
							return true;
						}

						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							if (pointer != 0)
								return;
							// A drop inside the square during a round hides the image and disables
							// its touch so it cannot count twice. A drop anywhere else clears its
							// flag and tweens it back to its start point over 0.2 s.
							if (checkOK(indice)) {
								SuoniSingleton.getInstance().playIngoia();
								stato[indice] = true;
								palla[indice].setVisible(false);
								palla[indice].setTouchable(Touchable.disabled);
								checkFinito();
							} else {
								stato[indice] = false;
								Tween.to(palla[indice], 1, 0.2f).target(xPalla[indice], yPalla[indice]).ease(Linear.INOUT).start(manager);
							}
						}

						@Override
						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer != 0)
								return;
							// Centres the image under the pointer; for an image 40 units wide with
							// the pointer at stage x 220, its x becomes 200.
							float px = event.getStageX() - getWidth() / 2;
							float py = event.getStageY() - getHeight() / 2;
							setPosition(px, py);
						}

					});
				}
			};
			palla[k].setPosition(xPalla[k], yPalla[k]);
			stage.addActor(palla[k]);
		}
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Returns unless all eight stato flags are true. The first completion sets fineLivello, which
	 * stops later shakes from restarting the round, then tweens both door halves in parallel over
	 * 1.2 s and calls apriPorta when they finish.
	 */
	private void checkFinito() {
		boolean finito = true;
		for (int i = 0; i < stato.length; i++)
			finito = finito && stato[i];
		if (!finito)
			return;
		fineLivello = true;
		buco.setVisible(false);
		SuoniSingleton.getInstance().playAperturaporta();
		Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
		        .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			        @Override
			        public void onEvent(int type, BaseTween<?> source) {
				        apriPorta();
			        }
		        }).start(manager);

	}

	/**
	 * Bounds are inclusive: x 250 and y 400 pass, while x 251 fails. The result is always false
	 * when no countdown is running.
	 */
	private boolean checkOK(int indice) {
		if (!animazioneAttiva)
			return false;
		if (palla[indice].getX() > xCentro + delta)
			return false;
		if (palla[indice].getX() < xCentro - delta)
			return false;
		if (palla[indice].getY() > yCentro + delta)
			return false;
		if (palla[indice].getY() < yCentro - delta)
			return false;
		return true;
	}

	/**
	 * Adds the arrow fully transparent, fades it in over 2 s, and loops a 0.7 s pulse between
	 * (0.9, 0.9) and (1, 1) forever through repeat(-1, 0).
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT)).end()
		        .setCallback(new TweenCallback() {
			        @Override
			        public void onEvent(int type, BaseTween<?> source) {
			        }
		        }).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener keeps a second tap from starting another level change.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene53a.this, NUM_SCENA + 1);
			}
		});
		freccia.getY();
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		        .push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);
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
		// Releases the textures, the Scia and the stage created in show.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(bucoTexture);
		Common.dispose(pallaTexture);
	}

	private void detectShake() {
		// Speed is the change in the summed x+y+z readings per millisecond, scaled by 10000; a sum
		// change of 2 over 110 ms gives about 182. Above Costanti.SHAKE_THRESHOLD the change
		// counts as a shake, at most once per 1500 ms.
		long now = System.currentTimeMillis();
		if ((now - lastUpdate) <= 100)
			return;
		long diffTime = now - lastUpdate;
		lastUpdate = now;

		x = Gdx.input.getAccelerometerX();
		y = Gdx.input.getAccelerometerY();
		z = Gdx.input.getAccelerometerZ();

		float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
		if (speed > Costanti.SHAKE_THRESHOLD) {
			if ((now - lastShakeTime) > 1500) {
				lastShakeTime = now;
				gestisciShake();
			}
		}
		// Previous readings update on every sample, shake or not, so each speed compares against
		// the sample just before it.
		last_x = x;
		last_y = y;
		last_z = z;
	}

	/**
	 * Ignored while a round runs or after the puzzle is solved. Otherwise it makes all eight
	 * images visible, touchable and unplaced again, tweens them home in parallel over 0.2 s, and
	 * opens the round.
	 */
	private void gestisciShake() {
		if (animazioneAttiva || fineLivello)
			return;
		SuoniSingleton.getInstance().playBeep();
		buco.setVisible(true);
		Timeline t = Timeline.createSequence().beginParallel();
		for (int i = 0; i < palla.length; i++) {
			palla[i].setVisible(true);
			palla[i].setTouchable(Touchable.enabled);
			stato[i] = false;
			t.push(Tween.to(palla[i], 1, 0.2f).target(xPalla[i], yPalla[i]).ease(Linear.INOUT));
		}
		t.end().start(manager);
		animazioneAttiva = true;
		// The countdown snaps buco to (1, 1), then tweens it to (0, 0) over durata seconds. When
		// it ends, the error sound plays and the round closes; placed images stay hidden until the
		// next shake.
		timeline = Timeline.createSequence().beginSequence().push(Tween.set(buco, 3).target(1f, 1f))
		        .push(Tween.to(buco, 3, durata).target(0, 0).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			        @Override
			        public void onEvent(int type, BaseTween<?> source) {
				        SuoniSingleton.getInstance().playErrore();
				        animazioneAttiva = false;
			        }
		        }).start(manager);
	}
}
