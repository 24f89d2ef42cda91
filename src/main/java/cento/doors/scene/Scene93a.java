/*
 * Runs a letter-tile puzzle scene built on the same door, arrow and render loop pattern as the
 * other numbered scenes. show lays out 28 tiles in four columns and a hidden letter label over
 * each one. A tap reveals that tile's letter, plays a short press tween, and when the tween ends
 * checks the letter against the next character of soluzione. A match advances contatore, while a
 * miss resets it and hides every letter again. Spelling the whole word opens the door halves, and
 * apriPorta then shows the arrow that moves on to scene NUM_SCENA+1.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.FontManager;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene93a extends GameScreen {
	int NUM_SCENA = 93;

	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;

	Scia scia;

	Image background;
	Texture backgroundTexture;

	Texture tesseraTexure;

	/**
	 * Tiles and labels share indices: tile i reveals lettera[i], whose text is lettere[i].
	 */
	Image[] tessere = new Image[28];

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	Image[] porta = new Image[2];

	Label[] lettera = new Label[28];
	/**
	 * Two tiles carry "E" (indices 0 and 27). The answer needs E twice, and a pressed tile cannot
	 * be reused, so both E tiles must be used.
	 */
	String[] lettere = new String[] { "E", "X", "Z", "C", "S", "D", "A", "L",
			"K", "J", "U", "I", "Q", "W", "G", "H", "J", "T", "R", "W", "H",
			"P", "J", "D", "Y", "Z", "X", "E" };

	/**
	 * Matching is by letter text, not tile index, so any tile showing the needed letter counts.
	 */
	String[] soluzione = new String[] { "E", "S", "C", "A", "P", "E" };
	/**
	 * Number of leading letters of soluzione matched so far; equal to soluzione.length once
	 * solved.
	 */
	int contatore = 0;

	/**
	 * Marks tiles already pressed in the current attempt so a tile cannot count twice.
	 */
	boolean[] pressione = new boolean[28];

	Texture frecciaTexture;
	Image freccia;

	public Scene93a() {
		init();
	}

	@Override
	public void init() {
		// Reset before super.init so a reinitialised scene starts spelling from the first letter.
		contatore = 0;
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (this.manager != null) {
			this.manager.update(delta);
		}
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The stage step is capped at 1/30 s, while the tween manager above gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Checked every frame, so nextLevel is called again for each frame the key stays down.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		this.stage = new Stage(new StretchViewport(480, 800, this.camera));
		Gdx.input.setInputProcessor(this.stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				// The left half pivots at its bottom-left outer corner.
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				// The right half is placed flush against the left half; its origin is its
				// bottom-right outer corner.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		tesseraTexure = new Texture(Gdx.files.internal(PRE + "rect.jpg"));
		for (int i = 0; i < tessere.length; i++) {
			tessere[i] = new Image(tesseraTexure);
			// Indices 0–13 fill the left pair of columns (x 0 and 50) and 14–27 the right pair (x
			// 383 and 433). Even indices go left and odd right within a pair, and rows step down
			// 50 from y 650. For example, i=5 gives k=2 and lands at (50,550); i=15 gives k=0 and
			// lands at (433,650).
			if (i < 14) {
				int k = i / 2;
				if (i % 2 == 0)
					tessere[i].setPosition(0, 650 - k * 50);
				else
					tessere[i].setPosition(50, 650 - k * 50);
			} else {
				int k = (i - 14) / 2;
				if (i % 2 == 0)
					tessere[i].setPosition(383, 650 - k * 50);
				else
					tessere[i].setPosition(433, 650 - k * 50);
			}
			// Tiles are added before the labels, so the labels draw over them.
			stage.addActor(tessere[i]);

			final int indice = i;
			tessere[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Once the word is complete, taps are ignored.
					if (contatore == soluzione.length)
						return;
					if (pressione[indice])
						return;

					// The tile is marked and its letter shown at once, before the tween runs.
					// Further taps during the 0.2 s tween can mark other tiles, which are
					// evaluated as their own tweens end.
					pressione[indice] = true;
					lettera[indice].setVisible(true);

					SuoniSingleton.getInstance().playClick1();

					// Both tweens are pushed into a parallel block, so they run together for 0.2
					// s. The letter is judged only in the end callback.
					Timeline.createSequence().beginParallel()
							.push(Tween.to(tessere[indice], 3, .2f).target(.95f, .95f)
									.ease(Linear.INOUT))
							.push(Tween.to(tessere[indice], 3, .2f).target(1, 1)
									.ease(Linear.INOUT))
							.end()
							.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int arg0, BaseTween<?> arg1) {
									// Rechecked here because another tile's callback may have
									// completed the word while this tween was running.
									if (contatore == soluzione.length)
										return;
									// a wrong letter hides all letters and restarts
									if (lettere[indice]
											.equals(soluzione[contatore])) {
										contatore++;
									} else {
										// A miss clears every tile, including this one, and hides
										// all letters, so the whole word must be spelled again
										// from E.
										contatore = 0;
										for (int k = 0; k < pressione.length; k++) {
											pressione[k] = false;
											lettera[k].setVisible(false);
										}
									}
									if (contatore == soluzione.length) {
										SuoniSingleton.getInstance()
												.playAperturaporta();
										Timeline.createSequence()
												.beginParallel()
												.push(Tween.to(porta[0], 3, 1.2f)
														.target(0, 1)
														.ease(Linear.INOUT))
												.push(Tween.to(porta[1],
														3,
														1.2f)
														.target(0, 1)
														.ease(Linear.INOUT))
												.end()
												.setCallback(
														new TweenCallback() {
															@Override
															public void onEvent(
																	int arg0,
																	BaseTween<?> arg1) {
																apriPorta();
															}
														}).start(manager);
									}
								}
							}).start(manager);
				}

			});
		}

		// Labels are created after the listeners are attached. This works because the listeners
		// only read lettera when a tap happens.
		for (int i = 0; i < lettera.length; i++) {
			// Each label uses FontManager's get25 font in black.
			lettera[i] = new Label(lettere[i], new Label.LabelStyle(
					FontManager.getInstance().get25(), Color.BLACK));
			if (i < 14) {
				int k = i / 2;
				// Labels sit 13 units right of and 5 units above their tile's corner; for example,
				// tile 5 at (50,550) has its label at (63,555).
				if (i % 2 == 0)
					lettera[i].setPosition(13, 655 - k * 50);
				else
					lettera[i].setPosition(63, 655 - k * 50);
			} else {
				int k = (i - 14) / 2;
				if (i % 2 == 0)
					lettera[i].setPosition(396, 655 - k * 50);
				else
					lettera[i].setPosition(446, 655 - k * 50);
			}
			stage.addActor(lettera[i]);
			Common.centraOrigine(lettera[i]);
			// Letters start hidden and are shown only by a tap on their tile.
			lettera[i].setVisible(false);
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		// The arrow is prepared here but only added to the stage by apriPorta, after the word is
		// solved.
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	private void apriPorta() {

		stage.addActor(freccia);
		// Starts transparent; the 2 s tween type 5 tween to 1 fades it in.
		freccia.setColor(1, 1, 1, 0);

		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {

					}
				}).start(manager);

		freccia.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA,
						portaTextureRegions, camera);
				// The listener removes itself on the first tap, so the move to the next scene is
				// requested once.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Requests scene 93+1 = 94.
				ScreenManager.getInstance().nextLevel(Scene93a.this,
						NUM_SCENA + 1);
			}
		});

		float yf = freccia.getY();
		// Repeats forever: 0.7 s to (.9,.9), then 0.7 s back to (1,1).
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, .7f).target(1f, 1f).ease(Linear.INOUT))
				.end().repeat(Tween.INFINITY, 0).start(manager);
	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		// Releases the textures, Scia and stage created in show, after the base class cleanup.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(tesseraTexure);
	}
}
