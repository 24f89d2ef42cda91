/*
 * Runs a drag-and-drop puzzle scene: eight spinning objects start in a row near the bottom and
 * must each be dropped on the target slot with its own index. show() builds the stage, doors,
 * objects and arrow, and it must run before render() or dispose(). Each drop goes through checkOK,
 * which snaps or returns the object and updates statoOggetti, then checkFinito. When every object
 * sits in its slot, the doors animate open, and apriPorta shows a pulsing arrow whose click moves
 * on to scene 88.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene87a extends GameScreen {

	OrthographicCamera camera;
	SpriteBatch batch;
	Texture oggettiTexture;
	Texture backgroundTexture, frecciaTexture, portaTexture;
	Image background, freccia;
	Scia scia;

	int NUM_SCENA = 87;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;
	/**
	 * Starting corners for the eight objects; y values are written as 800 minus a top-down offset
	 * because the camera uses a y-up 480x800 space.
	 */
	float[] xIniziale = { 4, 129, 254, 379, 66, 191, 316, 425 };
	float[] yIniziale = { 800 - 572, 800 - 572, 800 - 572, 800 - 572, 800 - 620, 800 - 620, 800 - 620, 800 - 624 };
	/**
	 * Target slot corners, indexed by slot. Their x is 0 or 390 and their y is 516, 423, 604 or
	 * 332, so any two slots differ by at least 88 on some axis and one drop position can match at
	 * most one slot.
	 */
	float[] xFinale = { 0, 0, 0, 390, 390, 390, 0, 390 };
	float[] yFinale = { 800 - 284, 800 - 377, 800 - 196, 800 - 377, 800 - 284, 800 - 196, 800 - 468, 800 - 468 };
	/**
	 * Snap tolerance in pixels on each axis, with strict bounds. An object at x=395 fits slot x
	 * 390 because 370 < 395 < 410.
	 */
	int delta = 20;

	Image[] oggetti = new Image[8];
	/**
	 * Slot held by each object, or -1 while it is unplaced.
	 */
	int[] statoOggetti = new int[8];
	TextureRegion[] oggettiTextureRegions;
	/**
	 * Identity mapping, so object i counts as solved only when it sits in slot i.
	 */
	int[] soluzione = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

	// ---------------------------------------------------------------------
	public Scene87a() {
		init();
	}

	// ---------------------------------------------------------------------
	public void init() {
		super.init();
	}

	// ---------------------------------------------------------------------
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Tweens are advanced before the stage acts so actors draw with this frame's tweened
		// values.
		if (manager != null)
			manager.update(deltaTime);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The act step is capped at 1/30 s so a long frame cannot make actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Tasto back Android
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// Android back key returns to the level picker through nextLevel with -1.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	// ---------------------------------------------------------------------
	public void resize(int width, int height) {

	}

	// ---------------------------------------------------------------------
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// Background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-pixel view.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// Porte
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door texture is split into a left half and a right half.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(110, 320);
				// The left door pivots on its outer left edge and the right door on its outer
				// right edge, so the door transforms keep the outer sides fixed.
				porta[i].setOrigin(0, 0);

			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// OGGETTI
		oggettiTexture = new Texture(Gdx.files.internal(PRE + "simon.png"));
		// The sheet holds eight equal frames in one row, one per object.
		oggettiTextureRegions = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 8, oggettiTexture.getHeight())[0];

		for (int i = 0; i < oggetti.length; i++) {
			final int indice = i;

			oggetti[i] = new Image(new TextureRegionDrawable(oggettiTextureRegions[i])) {
				{
					addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int direction) {
							// Claiming only the first pointer here makes this listener receive
							// that pointer's drag and release events.
							if (pointer != 0)
								return false;
							return true;
						}

						@Override
						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer != 0)
								return;
							// Centres the object under the finger while it is dragged.
							float xt = event.getStageX() - (getWidth() / 2);
							float yt = event.getStageY() - (getHeight() / 2);
							setPosition(xt, yt);
						}

						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int direction) {
							if (pointer != 0)
								return;
							checkOK(indice);

						}
					});

				}
			};
			Common.centraOrigine(oggetti[i]);
			// Runs an endless one-second linear tween toward 360 on each object, driven by the
			// shared manager.
			Timeline.createSequence().beginSequence().push(Tween.to(oggetti[i], 4, 1).target(360).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);
			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
			statoOggetti[i] = -1;
			stage.addActor(oggetti[i]);

		}

		// FRECCIA
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is only set up here and is added to the stage in apriPorta.
		freccia.setPosition(142, 800 - 436);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);

	}

	// ---------------------------------------------------------------------
	private void checkOK(int indice) {
		// Stays 1 unless the object snaps to a slot during the loop.
		int attaccato = 1;
		for (int i = 0; i < oggetti.length; i++) {
			if (oggetti[indice].getX() > xFinale[i] - delta && oggetti[indice].getX() < xFinale[i] + delta && oggetti[indice].getY() > yFinale[i] - delta
					&& oggetti[indice].getY() < yFinale[i] + delta) {
				boolean occupato = false;
				// A slot is taken if any object, including the one just dropped, already lists it.
				for (int j = 0; j < statoOggetti.length; j++) {
					if (statoOggetti[j] == i)
						occupato = true;
				}
				if (!occupato) {
					SuoniSingleton.getInstance().playAggancio();
					// Overwriting the entry frees any slot this object held before.
					statoOggetti[indice] = i;
					oggetti[indice].setPosition(xFinale[i], yFinale[i]);
					attaccato = 0;
				} else if (statoOggetti[indice] == i) {
					oggetti[indice].setPosition(xFinale[i], yFinale[i]);
					attaccato = 0;
				}
			}
		}
		// A drop away from every slot, or onto a slot held by another object, plays the error
		// sound and slides the object back to its start over one second.
		if (attaccato == 1) {
			SuoniSingleton.getInstance().playErrore();
			Timeline.createSequence().beginSequence().push(Tween.to(oggetti[indice], 1, 1).target(xIniziale[indice], yIniziale[indice]).ease(Linear.INOUT)).end().start(manager);
			statoOggetti[indice] = -1;
		}
		checkFinito();
	}

	// ---------------------------------------------------------------------
	private void checkFinito() {
		boolean finito = true;
		for (int i = 0; i < soluzione.length; i++) {
			if (soluzione[i] != statoOggetti[i])
				finito = false;
		}
		if (finito) {
			for (int i = 0; i < oggetti.length; i++)
				oggetti[i].setTouchable(Touchable.disabled);
			SuoniSingleton.getInstance().playAperturaporta();
			// Both doors tween in parallel for 1.2 s, and the callback fires once the whole
			// timeline ends.
			Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					}).start(manager);

		}
	}

	// ---------------------------------------------------------------------
	private void apriPorta() {
		stage.addActor(freccia);
		// The arrow starts fully transparent and fades in over two seconds.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener is removed after the first click so extra taps cannot start the
				// transition again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene87a.this, NUM_SCENA + 1);
			}
		});
		freccia.getY();
		// A 0.7 s tween to 0.9 and a 0.7 s tween back to 1 repeat forever, giving a 1.4 s pulse.
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT)).end().repeat(-1, 0)
				.start(manager);

	}

	// ---------------------------------------------------------------------
	public void hide() {

	}

	// ---------------------------------------------------------------------
	public void pause() {

	}

	// ---------------------------------------------------------------------
	public void resume() {

	}

	// ---------------------------------------------------------------------
	public void dispose() {
		// Releases the textures, the Scia helper and the stage created in show().
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(oggettiTexture);

	}
}
