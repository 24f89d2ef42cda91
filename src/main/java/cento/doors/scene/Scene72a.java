/*
 * Runs a puzzle scene of sixteen tappable images arranged along the left, top and right of the
 * screen. Each image starts at a random quarter turn, and each tap advances it by one quarter.
 * show builds everything, and the per-image listener holds the whole game logic: it animates the
 * turn, compares every counter modulo 4 with soluzione and, on a match, fades the images, animates
 * the doors and then calls apriPorta. apriPorta reveals the arrow, and tapping the arrow loads the
 * next scene.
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

import java.util.Random;

/**
 * SCENA RUOTE
 * 
 */
public class Scene72a extends GameScreen {

	/**
	 * Builds the asset folder PRE and is passed to SaccaSingleton and the door helpers; NUM_SCENA
	 * + 1 is the scene loaded after the arrow is tapped.
	 */
	int NUM_SCENA = 72;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;

	Image background;
	Texture backgroundTexture;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Image[] ruota = new Image[16];
	/**
	 * Positions run up the left side (indices 0 to 5), across the top (6 to 9) and down the right
	 * side (10 to 15), paired index by index with yRouta.
	 */
	float[] xRouta = { 13, 13, 13, 13, 13, 13, 86, 165, 259, 347, 405, 405, 405, 405, 405, 405 };
	float[] yRouta = { 323, 392, 460, 528, 593, 655, 703, 703, 703, 703, 655, 593, 528, 460,
			392, 323 };

	/**
	 * Required quarter-turn count, modulo 4, for each image; compared against situazione[i] % 4.
	 */
	int[] soluzione = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 1, 1, 2, 1, 1 };
	/**
	 * Quarter turns applied so far to each image; the value is never wrapped, so only its
	 * remainder modulo 4 matters.
	 */
	int[] situazione = new int[16];
	/**
	 * Picks which of the three regions cut from oggetti.png each image shows.
	 */
	int[] tipoOggetto = { 0, 1, 2, 0, 1, 2, 0, 1, 0, 1, 2, 0, 1, 2, 0, 1 };
	Texture oggettiTexture;
	TextureRegion[] oggettiTextureRegions;

	Image freccia;// per aprire porta inizio
	Texture frecciaTexture;// per il freccia-tasto

	Scia scia;

	public Scene72a() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Actors advance by at most 1/30 s per frame even after a long stall, while the tween
		// manager above gets the unclamped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Polled every frame, so a held Back key calls nextLevel with -1 on each frame until the
		// screen changes.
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
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// sfondo
		{
			backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
			background = new Image(backgroundTexture);
			// Aligns the image's top edge with the top of the 800-unit view.
			background.setPosition(0, 800 - background.getHeight());
			stage.addActor(background);
		}

		// porta
		{
			portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
			// Returns the single row of two regions, the left half and the right half of the door
			// image.
			portaTextureRegions = TextureRegion.split(portaTexture,
					portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
			for (int i = 0; i < porta.length; i++) {
				porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
				if (i == 0) {
					porta[i].setPosition(114, 316);
					// The left half pivots on its left edge and the right half on its right edge,
					// so transforms about the origin keep each outer edge fixed.
					porta[i].setOrigin(0, 0);
				} else {
					porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(),
							porta[i - 1].getY());
					porta[i].setOrigin(porta[1].getWidth(), 0);
				}
				stage.addActor(porta[i]);
			}
		}

		// ruote
		{
			oggettiTexture = new Texture(Gdx.files.internal(PRE + "oggetti.png"));
			// Cuts the sheet into three equal-width regions, indexed 0 to 2 by tipoOggetto.
			oggettiTextureRegions = TextureRegion.split(oggettiTexture,
					oggettiTexture.getWidth() / 3, oggettiTexture.getHeight())[0];

			for (int i = 0; i < ruota.length; i++) {
				ruota[i] = new Image(
						new TextureRegionDrawable(oggettiTextureRegions[tipoOggetto[i]]));
				ruota[i].setPosition(xRouta[i], yRouta[i]);
				Common.centraOrigine(ruota[i]);
				stage.addActor(ruota[i]);
				// Random start from 0 to 3; for example, 3 gives an initial rotation of 3 * 360 /
				// 4 = 270 degrees.
				situazione[i] = new Random().nextInt(4);
				ruota[i].setRotation(situazione[i] * 360 / 4);

				final int indice = i;
				ruota[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SuoniSingleton.getInstance().playRuota2();

						// The counter keeps growing past 3; for example, 3 becomes 4 with target
						// 360, and 4 % 4 = 0 still matches a solution of 0.
						situazione[indice] = situazione[indice] + 1;
						float angolo = situazione[indice] * 360 / 4;
						Tween.to(ruota[indice], 4, .5f)
								.target(angolo).ease(Linear.INOUT).start(manager);

						// Checks every image after every tap, so the puzzle ends on the first tap
						// that makes all sixteen remainders match.
						boolean finito = true;
						for (int i = 0; i < situazione.length; i++) {
							if (situazione[i] % 4 != soluzione[i])
								finito = false;
						}

						if (finito) {
							SuoniSingleton.getInstance().playCampanelle();
							// All 32 tweens go into one parallel block, and each image is made
							// untouchable so no further taps restart the check.
							Timeline timeline = Timeline.createSequence().beginParallel();
							for (int i = 0; i < ruota.length; i++) {
								timeline.push(Tween.to(ruota[i], 3, 2)
										.target(15, 15).ease(Linear.INOUT));
								timeline.push(Tween.to(ruota[i], 5, 2)
										.target(0).ease(Linear.INOUT));
								ruota[i].setTouchable(Touchable.disabled);
							}
							// Fires after the 2 s image tweens finish; the two door tweens then
							// run in parallel for 1.2 s, and then apriPorta runs.
							timeline.end().setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									SuoniSingleton.getInstance().playAperturaporta();
									Timeline
											.createSequence()
											.beginParallel()
											.push(Tween
													.to(porta[0], 3, 1.2f)
													.target(0, 1).ease(Linear.INOUT))
											.push(Tween
													.to(porta[1], 3, 1.2f)
													.target(0, 1).ease(Linear.INOUT))
											.end().setCallback(new TweenCallback() {
												@Override
												public void onEvent(int type,
														BaseTween<?> source) {
													apriPorta();
												}
											}).start(manager);
								}
							}).start(manager);
						}
					}
				});
			}
		}

		// freccina (per veder prossima scena)
		{
			frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
			freccia = new Image(frecciaTexture);
			freccia.setPosition(143, 339);
			Common.centraOrigine(freccia);
		}

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	private void apriPorta() {
		// The arrow joins the stage only after the doors finish; it starts with alpha 0 and is
		// tweened to 1 over 2 s.
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);

		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// lascio che sia interattiva, si vedra prossima
					}
				}).start(manager);

		// The listener is attached at once, so the arrow already takes taps while it is still
		// fading in.
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions,
						camera);
				// Removing the listener keeps a second tap from closing the door and changing
				// level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene72a.this, NUM_SCENA + 1);
			}
		});

		// animazione freccina
		freccia.getY();
		// Pulses the arrow between 0.9 and 1 forever; each cycle takes 1.4 s.
		Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3, .35f * 2).target(0.9f, 0.9f)
						.ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, .35f * 2).target(1, 1)
						.ease(Linear.INOUT)).end().repeat(Tween.INFINITY, 0).start(manager);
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

}
