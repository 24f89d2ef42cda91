/*
 * Runs a rotation puzzle: eight icons on the left and right edges must each be turned a set number
 * of quarter turns, strictly in index order, to open the door. show() builds the door and icons,
 * and each icon's click listener advances or checks the shared counters contatore, ultimaRotazione
 * and situazione. Tapping an icon out of turn calls reset(), which spins every icon back to zero.
 * When all eight match soluzione, the door tween runs and its callback shows the exit arrow in
 * apriPorta().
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

public class Scene38a extends GameScreen {

	int NUM_SCENA = 38;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;

	Texture backgroundTexture, ruotaTexture, cappelloTexture, frecciaTexture, portaTexture;
	Image background, freccia;
	TextureRegion[] portaTextureRegions;
	Scia scia;
	Image[] porta = new Image[2];
	Image[] ruota = new Image[8];
	/**
	 * A value of 392 puts an icon in the right column and 1 puts it in the left column, at heights
	 * from 355 to 610.
	 */
	float[] xRouta = { 392, 392, 1, 1, 392, 392, 1, 1 };
	float[] yRouta = { 355, 610, 440, 610, 526, 440, 355, 526 };
	/**
	 * Icons with true here use the heart image and the others use the hat image. Only the image
	 * differs; the rotation rule is the same for every icon.
	 */
	boolean[] iconaAttiva = { true, true, false, false, true, true, false, false };
	/**
	 * The required number of quarter turns for each icon, modulo 4. Icon 0 needs 3, so it must end
	 * at 270 degrees.
	 */
	int[] soluzione = { 3, 1, 3, 3, 2, 1, 2, 1 };
	int[] situazione = new int[8]; // numero di rotazioni di ogni ruota
	/**
	 * contatore is the index of the next icon that may be turned. ultimaRotazione is the last icon
	 * turned, which allows a solved icon to keep turning.
	 */
	int contatore = 0, ultimaRotazione = 0; // indice a quale ruota ci si trova

	public Scene38a() {
		super();
		init();
	}

	@Override
	public void init() {
		super.init();
		contatore = 0;
		ultimaRotazione = 0;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();

		stage.draw();

		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		// Aggiungo il pulsante per la sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// Porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door texture is cut into a left and a right half, with the right half placed flush
		// and pivoting at its bottom-right corner.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// ruote
		ruotaTexture = new Texture(Gdx.files.internal(PRE + "cuore.png"));
		cappelloTexture = new Texture(Gdx.files.internal(PRE + "cappello.png"));
		for (int i = 0; i < ruota.length; i++) {
			if (iconaAttiva[i])
				ruota[i] = new Image(ruotaTexture);
			else
				ruota[i] = new Image(cappelloTexture);
			ruota[i].setPosition(xRouta[i], yRouta[i]);
			Common.centraOrigine(ruota[i]);
			stage.addActor(ruota[i]);
			situazione[i] = 0;
			final int indice = i;
			ruota[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// An icon is accepted if it is the next one due, or if it is the one just
					// solved and was the last one turned. For example, after icon 2 matches,
					// contatore is 3, but icon 2 may still be tapped. Any other tap resets the
					// whole puzzle.
					if (contatore == indice || (contatore - 1 == indice && ultimaRotazione == indice)) {
						ultimaRotazione = indice;
						SuoniSingleton.getInstance().playRuota2();
						situazione[indice]++;
						// Integer arithmetic gives 90 degrees per tap, and the angle keeps growing
						// (5 taps gives 450) so the tween always turns forward.
						float angle = (situazione[indice] * 360) / 4;
						Tween.to(ruota[indice], 4, 0.5f).target(angle).ease(Linear.INOUT).start(manager);

						// A match unlocks the next icon. Turning past the match locks progress
						// again: icon 0 needing 3 unlocks at tap 3, but tap 4 gives 4 % 4 = 0 and
						// sets contatore back to 0.
						if (situazione[indice] % 4 == soluzione[indice]) {
							contatore = indice + 1;
						} else {
							contatore = indice;
						}
						// contatore reaches 8 only when icon 7 matches, so the icons are hidden
						// and locked and both door halves tween together for 1.2 s.
						if (contatore == soluzione.length) {
							for (int j = 0; j < ruota.length; j++) {
								ruota[j].setVisible(false);
								ruota[j].setTouchable(Touchable.disabled);
							}
							SuoniSingleton.getInstance().playAperturaporta();
							Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											apriPorta();
										}
									}).start(manager);
						}
					} else {
						reset();
					}
				}
			});
		}

		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Plays the error sound, returns the progress counter to 0, and tweens every icon back to
	 * angle 0 over 0.5 s while clearing its tap count.
	 */
	private void reset() {
		SuoniSingleton.getInstance().playErrore();
		contatore = 0;
		for (int i = 0; i < situazione.length; i++) {
			Tween.to(ruota[i], 4, 0.5f).target(0).ease(Linear.INOUT).start(manager);
			situazione[i] = 0;
		}
	}

	/**
	 * Adds the arrow fully transparent and fades it in over 2 s, then makes it pulse between 0.9
	 * and 1 in 0.7 s steps with no end.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1f).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		// A tap closes the door, removes this listener so it fires once, and moves on to scene 39.
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene38a.this, NUM_SCENA + 1);
			}

		});
		freccia.getY();

		// freccia pulsante
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).end().repeat(-1, 0)
				.start(manager);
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

	/**
	 * Releases the textures, the trail and the stage that show() created.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(ruotaTexture);
		Common.dispose(cappelloTexture);

	}
}
