/*
 * Runs a puzzle screen with a 4-column by 6-row grid of 24 hidden buttons that become visible when
 * tapped; the level is cleared when the set of lit buttons matches a fixed answer. Setup happens
 * in show(), which loads textures and builds the background, the door halves, the grid and the
 * arrow on a 480x800 stage. Each tap flips one entry of situazione, shows or hides that button and
 * calls checkFinito(). A match chains tweens on the shared manager: buttons grow and fade, the
 * doors fold away, then apriPorta() shows a pulsing arrow whose tap moves to the next scene.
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

public class Scene58a extends GameScreen {

	// general
	SpriteBatch batch;
	OrthographicCamera camera;
	int NUM_SCENA = 58;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image background;
	Texture backgroundTexture;

	Scia scia;

	// pulsanti
	Texture tastoTexture;
	Image[] tasti = new Image[24];

	// porte
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	// freccia
	Texture frecciaTexture;
	Image freccia;

	// posizione
	float posX = 146, posY = 620;

	// vettore situazione
	boolean[] situazione = new boolean[24];

	// vettore soluzione
	boolean[] soluzione = {false, false, true, false, true, false, false, false, false, false, false, true, false, true, false, false, true, false, false, false, false, false, true, false};

	public Scene58a() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// stage
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// bg
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// porte
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door image is cut into left and right halves of equal width.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				// The left half pivots on its left edge and the right half on its right edge, so
				// scaling their widths to 0 opens them outward.
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// pulsanti
		tastoTexture = new Texture(Gdx.files.internal(PRE + "cerchio.png"));
		for (int t = 0; t < tasti.length; t++) {
			situazione[t] = false;
			// Four buttons per row: t = 6 gives col 2, row 1.
			final int col = t % 4, row = t / 4;
			tasti[t] = new Image(tastoTexture);
			float offsetX = 0;
			// Columns 2 and 3 are shifted right by 4 units, leaving a wider gap between the two
			// pairs of columns.
			if (col > 1)
				offsetX = 4;
			// An off button is fully transparent but still receives taps.
			Common.setOpacity(tasti[t], 0);
			// For t = 6 this gives x = 146 + 106 + 4 = 256 and y = 620 - 54 = 566.
			tasti[t].setPosition(posX + col * 53 + offsetX, posY - row * 54);

			stage.addActor(tasti[t]);
			Common.centraOrigine(tasti[t]);
			// The loop variable is copied to a final local so that each listener keeps its own
			// index.
			final int idx = t;
			tasti[t].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					situazione[idx] = !situazione[idx];
					if (!situazione[idx]) {
						Common.setOpacity(tasti[idx], 0);
					} else {
						Common.setOpacity(tasti[idx], 1);
					}
					checkFinito();
				}
			});
		}

		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		// porte
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		// scia
		scia = new Scia(stage, camera, manager);

	}

	/**
	 * check if you cleared the level
	 */
	public void checkFinito() {
		boolean finito = true;
		// All 24 entries must match for the level to count as cleared.
		for (int k = 0; k < situazione.length; k++) {
			if (situazione[k] != soluzione[k]) {
				finito = false;
			}
		}
		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();

			// tipo tween 3: scala, tipo tween 5: opacita
			Timeline para = Timeline.createSequence();
			para.beginParallel();
			for (int i = 0; i < tasti.length; i++) {
				para.push(Tween.to(tasti[i], 3, 2).target(15, 15).ease(Linear.INOUT));
				para.push(Tween.to(tasti[i], 5, 2).target(0).ease(Linear.INOUT));
				// Disabling taps stops the finished grid from starting the reward animation again.
				tasti[i].setTouchable(Touchable.disabled);
			}
			// The door tweens start only after the 2 s grow-and-fade of all buttons has finished.
			para.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
								@Override
								public void onEvent(int arg0, BaseTween<?> arg1) {
									apriPorta();
								}
							}).start(manager);
				}
			}).start(manager);
		}
	}

	/**
	 * apri porta (freccia)
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// The arrow starts transparent and fades in over 2 s.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener keeps repeated taps from requesting the next level more
				// than once.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene58a.this, NUM_SCENA + 1);
			};
		});
		float posY = freccia.getY();
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
				.end().repeat(-1, 0).start(manager);
	}

	@Override
	public void resize(int width, int height) {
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

		Common.dispose(batch);

		Common.dispose(stage);

		// One texture is shared by all 24 buttons, so a single dispose releases them.
		Common.dispose(tastoTexture);
	}
}
