/*
 * Runs a puzzle screen where five circles are toggled by tapping and the level is cleared when
 * their on/off pattern matches a fixed answer. Setup happens in show(), which loads textures and
 * builds the background, the two door halves, the circles and the arrow on a 480x800 stage. Each
 * tap flips one entry of stato, swaps that circle's frame and calls checkFinito(). A match chains
 * tweens on the shared manager: circles grow and fade, the doors fold away, then apriPorta() shows
 * a pulsing arrow whose tap moves to the next scene.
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

public class Scene57a extends GameScreen {

	// general
	SpriteBatch batch;
	OrthographicCamera camera;
	int NUM_SCENA = 57;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image background;
	Texture backgroundTexture;

	Scia scia;

	// cerchi
	Texture[] cerchioTexture = new Texture[5];
	/**
	 * Each circle texture holds two equal frames side by side: index 0 is drawn when the circle is
	 * off and index 1 when it is on.
	 */
	TextureRegion[][] cerchioTextureRegions = new TextureRegion[5][];
	Image[] cerchio = new Image[5];
	/**
	 * On/off state of each circle, indexed like cerchio and compared entry by entry with
	 * soluzione.
	 */
	boolean[] stato = new boolean[5];

	// porte
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	// freccia
	Texture frecciaTexture;
	Image freccia;

	// posizione
	float[] xCerchio = {136, 150, 167, 189, 223};
	/**
	 * Per-circle bottom-left positions in stage units, paired by index with xCerchio.
	 */
	float[] yCerchio = {552, 504, 471, 448, 459};

	/**
	 * Winning pattern: only circles 0 and 2 switched on.
	 */
	boolean[] soluzione = {true, false, true, false, false};

	public Scene57a() {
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
		// The stage draws through the same camera, so the batch uses its projection too.
		batch.setProjectionMatrix(camera.combined);

		// stage
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// The key is polled on every rendered frame rather than handled as a single event.
		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// Game coordinates are a fixed 480x800 area stretched to the window, with y pointing up.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// bg
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Places the background so that its top edge sits at y = 800.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// porte
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door image is cut into left and right halves of equal width; the first row of the
		// split holds both.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				// The left half pivots on its left edge, so scaling its width to 0 folds it toward
				// the left.
				porta[i].setOrigin(0, 0);
			} else {
				// The right half starts where the left half ends, at the same height.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half pivots on its right edge, so it folds toward the right.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// cerchi
		for (int c = 0; c < cerchioTexture.length; c++) {
			cerchioTexture[c] = new Texture(Gdx.files.internal(PRE + "cerchio" + c + ".png"));
			cerchioTextureRegions[c] = TextureRegion.split(cerchioTexture[c], cerchioTexture[c].getWidth() / 2, cerchioTexture[c].getHeight())[0];
		}
		for (int k = 0; k < cerchio.length; k++) {
			// Every circle starts off, whatever the state left by an earlier call to show().
			stato[k] = false;
			cerchio[k] = new Image(new TextureRegionDrawable(cerchioTextureRegions[k][0]));
			cerchio[k].setPosition(xCerchio[k], yCerchio[k]);
			Common.centraOrigine(cerchio[k]);
			stage.addActor(cerchio[k]);
			// The loop variable is copied to a final local so that each listener keeps its own
			// index.
			final int idx = k;
			cerchio[k].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					stato[idx] = !stato[idx];
					if (stato[idx])
						cerchio[idx].setDrawable(new TextureRegionDrawable(cerchioTextureRegions[idx][1]));
					else
						cerchio[idx].setDrawable(new TextureRegionDrawable(cerchioTextureRegions[idx][0]));
					checkFinito();
				}
			});
		}

		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is created here but only added to the stage by apriPorta().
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
		// Every entry is checked; any single mismatch keeps finito false.
		for (int k = 0; k < stato.length; k++) {
			if (stato[k] != soluzione[k]) {
				finito = false;
			}
		}
		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();

			// tipo tween 3: scala, tipo tween 5: opacita
			Timeline para = Timeline.createSequence();
			para.beginParallel();
			for (int i = 0; i < cerchio.length; i++) {
				para.push(Tween.to(cerchio[i], 3, 2).target(15, 15).ease(Linear.INOUT));
				para.push(Tween.to(cerchio[i], 5, 2).target(0).ease(Linear.INOUT));
				// Once solved, the circles stop taking taps, so the reward animation cannot be
				// started again.
				cerchio[i].setTouchable(Touchable.disabled);
			}
			// This callback fires only after the 2 s parallel group has finished.
			para.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
								@Override
								public void onEvent(int arg0, BaseTween<?> arg1) {
									// apriPorta() runs after both door halves have reached zero
									// width, 1.2 s later.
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
		// The arrow starts fully transparent so the 2 s tween can fade it in.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself, so a second tap cannot request the next level
				// again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene57a.this, NUM_SCENA + 1);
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

		Common.dispose(stage);

		Common.dispose(batch);

		// The cerchio textures were loaded one per circle in show(), so each one is released here.
		for (int i = 0; i < cerchioTexture.length; i++)
			Common.dispose(cerchioTexture[i]);
	}
}
