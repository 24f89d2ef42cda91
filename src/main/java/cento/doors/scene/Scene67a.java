/*
 * Runs a button-order puzzle. show() lays out the background, a door in two halves and four
 * tappable images, and render() updates the tween manager and the stage each frame. The field
 * sequenza counts how many presses in a row have matched soluzione; each tap plays a short press
 * animation and then advances or resets that count. When all four presses match, the images play a
 * two-second tween and stop taking touches. The door halves then tween for 1.2 seconds, and
 * apriPorta() shows the arrow that leads to the next scene.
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

public class Scene67a extends GameScreen {
	int NUM_SCENA = 67;

	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image background;
	Texture backgroundTexture;

	OrthographicCamera camera;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Texture frecciaTexture;
	Image freccia;

	SpriteBatch batch;

	Scia scia;

	Texture pulsantiTexture;
	TextureRegion[] pulsantiTextureRegions;
	/**
	 * Positions of the four images, indexed like pulsanti and like the regions cut from tubi.png.
	 */
	float[] xPulsanti = { 21, 155, 280, 416 };
	float[] yPulsanti = { 364, 396, 509, 437 };
	Image[] pulsanti = new Image[4];

	/**
	 * Number of correct presses so far, from 0 to soluzione.length; reaching the length means the
	 * puzzle is solved.
	 */
	int sequenza = 0;
	/**
	 * Required order of image indices: 0, then 2, then 3, then 1.
	 */
	int[] soluzione = { 0, 2, 3, 1 };

	public Scene67a() {
		super();
		init();
	}

	@Override
	public void init() {
		// Reset before super.init(), so a re-initialised screen starts the sequence over.
		sequenza = 0;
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
		// Actor time is capped at 1/30 s per frame, while the tween manager gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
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
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door image into two equal halves; [0] takes the single row that split returns.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half is placed flush against the left one, with its origin on its own
				// right edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		pulsantiTexture = new Texture(Gdx.files.internal(PRE + "tubi.png"));
		// Cuts tubi.png into four equal side-by-side regions, one per image, in index order.
		pulsantiTextureRegions = TextureRegion.split(pulsantiTexture, pulsantiTexture.getWidth() / 4, pulsantiTexture.getHeight())[0];

		for (int i = 0; i < pulsanti.length; i++) {
			pulsanti[i] = new Image(new TextureRegionDrawable(pulsantiTextureRegions[i]));
			pulsanti[i].setPosition(xPulsanti[i], yPulsanti[i]);
			Common.centraOrigine(pulsanti[i]);
			stage.addActor(pulsanti[i]);
			// Final copy of i, so each listener checks its own index.
			final int indice = i;
			pulsanti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick1();
					// The press animation, two 0.2-second tweens, runs on every tap, even after
					// the puzzle is solved.
					Timeline.createSequence().beginSequence().push(Tween.to(pulsanti[indice], 3, .2f).target(0.95f, 0.95f).ease(Linear.INOUT)).push(Tween.to(pulsanti[indice], 3, .2f).target(1.0f, 1.0f).ease(Linear.INOUT)).end().start(manager);
					// Once solved, taps no longer change the count.
					if (sequenza == soluzione.length) {
						return;
					}
					// A wrong press restarts the sequence from the beginning
					if (indice == soluzione[sequenza]) {
						// For example, presses 0, 2, 1 move the count to 1, then 2, then back to
						// 0, because 1 is not soluzione[2]=3. A wrong press is not re-checked
						// against soluzione[0], so pressing 0 then 0 also ends at 0.
						sequenza++;
					} else {
						sequenza = 0;
					}
					if (sequenza == soluzione.length) {
						SuoniSingleton.getInstance().playCampanelle();
						Timeline temp = Timeline.createSequence().beginParallel();
						for (int j = 0; j < pulsanti.length; j++) {
							temp.push(Tween.to(pulsanti[j], 3, 2.f).target(15, 15).ease(Linear.INOUT));
							temp.push(Tween.to(pulsanti[j], 5, 2.f).target(0).ease(Linear.INOUT));
							// Disabling touch on every image stops any further tap from reaching
							// this handler.
							pulsanti[j].setTouchable(Touchable.disabled);
						}
						// Runs when the two-second parallel group ends. It starts the 1.2-second
						// door tween, whose own callback then calls apriPorta().
						temp.end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								SuoniSingleton.getInstance().playAperturaporta();
								Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										apriPorta();
									}
								}).start(manager);
							}
						}).start(manager);
					}
				}
			});
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		// The arrow is only added to the stage in apriPorta(), so it stays hidden until the
		// sequence is complete.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Adds the arrow fully transparent and tweens it toward 1 over 2 seconds, then pulses it
	 * forever in 0.7-second steps. Its first tap closes the door and moves to scene NUM_SCENA + 1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2.f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself, so only the first tap requests the next level.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene67a.this, NUM_SCENA + 1);
			}
		});
		freccia.getY();
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, .7f).target(1.0f, 1.0f).ease(Linear.INOUT)).end().repeat(Tween.INFINITY, 0).start(manager);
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
		// Frees the resources made in show(); scia is assigned only there, so show() must have run
		// first.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(pulsantiTexture);
	}
}
