/*
 * Runs a sorting puzzle scene: eight letter images are dragged into four crates, and when each
 * letter sits in the crate matching its picture a two-part door opens and a tappable arrow leads
 * to the next scene. show() builds the stage, door halves, crates and letters. Each letter's
 * listener moves it with the primary finger and, on release, either drops it into a nearby crate
 * or tweens it back home. The stato array records placements and is read by checkFinito() after
 * every successful drop, which either resets all letters on a wrong full set or opens the door.
 * All tweens run on the inherited manager, which render() advances every frame.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene10a extends GameScreen {

	/**
	 * Scene number used for the asset folder, initSacca and the door helpers; nextLevel receives
	 * NUM_SCENA + 1 once the puzzle is solved.
	 */
	int NUM_SCENA = 10;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;

	Texture backgroundTexture;
	Image background;

	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Texture frecciaTexture;
	Image freccia;

	Texture letteraTexture;
	TextureRegion[] letteraTextureRegions;
	Image[] lettera = new Image[8];
	/**
	 * Home coordinates of each letter, set in show() and reused as the return target whenever a
	 * drop misses or a full set is wrong.
	 */
	float[] xLettera = new float[] { 28, 84, 146, 162, 220, 264, 312, 367 };
	float[] yLettera = new float[] { 243, 219, 201, 259, 223, 190, 240, 200 };
	int[] stato = new int[8];
	/**
	 * Letter i is drawn with region soluzione[i] and counts as correct only in crate soluzione[i];
	 * for example letter 5 shows region 1 and belongs in crate 1, so the two letters sharing a
	 * picture share a crate.
	 */
	int[] soluzione = new int[] { 0, 1, 2, 3, 0, 1, 2, 3 };

	Texture cassettaTexture;
	TextureRegion[] cassettaTextureRegions;
	Image[] cassetta = new Image[4];
	/**
	 * Bottom-left corners of the four crates: two on the left edge and two at x 386, the upper row
	 * at y 587 and the lower at 371; checkRange compares drops against these.
	 */
	float[] xCassetta = new float[] { 0, 0, 386, 386 };
	float[] yCassetta = new float[] { 587, 371, 587, 371 };

	Scia scia;
	/**
	 * Per-axis tolerance passed to Common.inRange when deciding whether a dropped letter reached a
	 * crate.
	 */
	int deltaIngresso = 70;

	public Scene10a() {
		super();
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		// clear the screen ready for next set of images to be drawn
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// advance the running tweens
		if (manager != null)
			manager.update(delta);

		// Tweens advance with the raw frame delta, while the stage actions below use the capped
		// delta.
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f)); // limita il delta: se diventa troppo grande
																	// i calcoli dell'oggetto che si deve muovere non
																	// vanno bene
		batch.begin();
		stage.draw();
		batch.end();

		// The back key is checked on every frame and hands this screen to ScreenManager with level
		// -1.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {
		// set up all the camera stuff
		camera = new OrthographicCamera();
		// The camera and StretchViewport share a fixed 480x800 world, so every hard-coded position
		// in this class is in those units whatever the screen size.
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800, camera));

		// route input to the stage and create the SpriteBatch
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// initSacca receives the stage, so the stage must already exist at this point.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door image is split into two equal columns; row 0 of the resulting grid gives the
		// left and right halves.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				// The right half sits flush against the left one, and its origin on its own right
				// edge (the left half's is at 0,0) makes each half pivot on its outer side when
				// the door tweens run.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		cassettaTexture = new Texture(Gdx.files.internal(PRE + "cassetta.png"));
		cassettaTextureRegions = TextureRegion.split(cassettaTexture, cassettaTexture.getWidth() / 4,
				cassettaTexture.getHeight())[0];

		for (int i = 0; i < cassetta.length; i++) {
			cassetta[i] = new Image(new TextureRegionDrawable(cassettaTextureRegions[i]));
			cassetta[i].setPosition(xCassetta[i], yCassetta[i]);
			Common.centraOrigine(cassetta[i]);
			stage.addActor(cassetta[i]);
		}

		letteraTexture = new Texture(Gdx.files.internal(PRE + "lettera.png"));
		// Only four regions exist for eight letters; soluzione picks which region each letter
		// shows.
		letteraTextureRegions = TextureRegion.split(letteraTexture, letteraTexture.getWidth() / 4, letteraTexture.getHeight())[0];

		for (int i = 0; i < lettera.length; i++) {

			stato[i] = -1; // -1 = fuori da tutto, 0-3 dentro la cassetta x

			// Copy of i captured by the listener, because the loop variable itself cannot be used
			// inside the anonymous class.
			final int indice = i;

			lettera[i] = new Image(new TextureRegionDrawable(letteraTextureRegions[soluzione[i]])) {
				{
					addListener(new InputListener() {

						@Override
						public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
							// Returning true for the first pointer is what makes scene2d deliver
							// the later drag and release events of that touch to this listener;
							// other fingers are ignored.
							return pointer == 0;// solo dito primario
						}
						
						@Override
						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer != 0)
								return;

							// Keeps the letter centred under the finger: an image 60 units wide
							// dragged at stage x 200 is placed at x 170.
							float xxx = event.getStageX() - getWidth() / 2;
							float yyy = event.getStageY() - getHeight() / 2;

							setPosition(xxx, yyy);
						}

						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							if (pointer != 0)
								return;

							float xxx = event.getStageX() - getWidth() / 2;
							float yyy = event.getStageY() - getHeight() / 2;

							// The drop test uses the letter's bottom-left corner, computed as
							// during the drag, against each crate's corner.
							int cas = checkRange(xxx, yyy);

							if (cas != -1) {
								SuoniSingleton.getInstance().playIngoia();
								// The crate tweens toward 0.95,0.95 and back to 1,1; repeat(1, 0f)
								// plays that pair once more, so it pulses twice.
								Timeline.createSequence().beginSequence().push(Tween
										.to(cassetta[cas], 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT))
										.push(Tween.to(cassetta[cas], 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end()
										.repeat(1, 0f).start(manager);

								// A placed letter is hidden and stays recorded in stato until
								// checkFinito resets the whole set; a crate other than the
								// matching one is accepted here too.
								lettera[indice].setVisible(false);
								stato[indice] = cas;

								checkFinito();
							} else {
								SuoniSingleton.getInstance().playErrore();
								// A missed drop glides back home over one second and clears any
								// earlier placement of this letter.
								Timeline
										.createSequence().beginSequence().push(Tween.to(lettera[indice], 1, 1f)
												.target(xLettera[indice], yLettera[indice]).ease(Linear.INOUT))
										.end().start(manager);
								stato[indice] = -1;
							}
						}
					});
				}
			};
			lettera[i].setPosition(xLettera[i], yLettera[i]);
			Common.centraOrigine(lettera[i]);
			stage.addActor(lettera[i]);
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is built here but only added to the stage by apriPorta after the door opens.
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		// Takes portaTextureRegions, so the door image must be split before this call.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Returns the first crate in array order whose x and y both pass Common.inRange against the
	 * given corner with tolerance deltaIngresso, or -1 if none does.
	 */
	private int checkRange(float x, float y) {
		for (int i = 0; i < cassetta.length; i++) {
			if (Common.inRange(cassetta[i].getX(), x, deltaIngresso) && Common.inRange(cassetta[i].getY(), y, deltaIngresso)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Does nothing until all eight letters are placed, then compares stato with soluzione element
	 * by element.
	 */
	private void checkFinito() {
		// verifico se sono tutti dentro
		for (int i = 0; i < stato.length; i++) {
			if (stato[i] == -1) {
				return;
			}
		}

		boolean corretto = true;
		for (int x = 0; x < stato.length; x++) {
			if (stato[x] != soluzione[x]) {
				corretto = false;
			}
		}

		// Any mismatch sends every letter back: all are made visible, tweened home and marked -1,
		// so the player restarts the full set.
		if (!corretto) {
			SuoniSingleton.getInstance().playErrore();
			for (int i = 0; i < lettera.length; i++) {
				lettera[i].setVisible(true);
				Timeline
						.createSequence().beginSequence().push(Tween.to(lettera[i], 1, 1f)
								.target(xLettera[i], yLettera[i]).ease(Linear.INOUT))
						.end().start(manager);
				stato[i] = -1;
			}
			return;
		}
		
		// apro porta
		SuoniSingleton.getInstance().playAperturaporta();

		// Runs apriPorta when the door timeline completes, the tween engine's default trigger for
		// callbacks.
		TweenCallback cb = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				apriPorta();
			}
		};

		// Both halves tween at once toward 0,1 over 1.2 seconds, pivoting on the origins set in
		// show().
		Timeline.createSequence()
				.beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1)
						.ease(Linear.INOUT))
				.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
				.setCallback(cb).start(manager);
	}

	/**
	 * Shows the exit arrow: setColor leaves it fully transparent before a 2-second tween toward 1
	 * starts, then it becomes clickable and starts an endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		TweenCallback cb = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		};
		Tween a;

		a = Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT);

		Timeline.createSequence().beginSequence().push(a).end().setCallback(cb).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Removing the listener stops repeated clicks from starting the transition again;
				// the next level is NUM_SCENA + 1.
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene10a.this, NUM_SCENA + 1);
			}
		});

		freccia.getY();

		a = Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT);
		Tween b = Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT);
		// repeat(-1, 0) loops the 0.9 and 1.0 pair without end.
		Timeline.createSequence().beginSequence().push(a).push(b).end().repeat(-1, 0).start(manager);

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void dispose() {
		// Releases the base screen first, then this screen's textures, scia and the stage.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(letteraTexture);
		Common.dispose(cassettaTexture);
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
