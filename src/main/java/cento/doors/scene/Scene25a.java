/*
 * Runs one puzzle screen: twelve sign tiles in a 3-column, 4-row grid start on random frames, and
 * each click moves a tile to its next frame. When every tile i shows frame i, the tiles are locked
 * and tweened, the two door halves tween, and a pulsing arrow appears that leads to scene 26. show
 * builds the camera, batch, stage, doors, tiles and arrow, so it must run before render uses them.
 * The situazione array holds the puzzle state and is shared by the tile listeners, mischia and
 * checkFinito. The GameScreen tween manager drives each animation, and the ending steps follow one
 * another through its callbacks.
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

public class Scene25a extends GameScreen {

	/**
	 * Scene number. It is passed to SaccaSingleton and the Common door routines, it builds the
	 * asset prefix, and NUM_SCENA + 1 picks the next level.
	 */
	int NUM_SCENA = 25;
	/**
	 * Built from NUM_SCENA when the fields are initialised, so changing the scene number also
	 * moves every scene-specific asset path.
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image freccia;
	Texture frecciaTexture;

	Image background;
	Texture backgroundTexture;

	Texture portaTexture;
	/**
	 * Index 0 is the left door half and index 1 the right, both cut from the single door texture.
	 */
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Scia scia;

	OrthographicCamera camera;
	SpriteBatch batch;

	Image[] oggetti = new Image[12];
	/**
	 * show replaces this with the result of splitting the sign texture; the empty array only keeps
	 * the field non-null until then.
	 */
	TextureRegion[] oggettiFrames = new TextureRegion[12];
	Texture oggettiTexture;
	/**
	 * Frame index, 0 to 11, currently shown by each tile; the puzzle is solved only when
	 * situazione[i] == i for all twelve.
	 */
	int[] situazione = new int[12];

	public Scene25a() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		// Clears to black, advances the tween manager, then steps and draws the stage inside the
		// batch.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The tweens and their chained callbacks only progress through this update, once per
		// frame.
		if (manager != null)
			manager.update(delta);
		/*******************************************************************************
		 * 
		 * GESTISCO LA DIMENSIONE BASE
		 *******************************************************************************/
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Checked every frame, so holding the back key keeps asking ScreenManager for level -1
		// while it is down.
		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {

		/*******************************************************************************
		 * grafica
		 *******************************************************************************/
		camera = new OrthographicCamera();
		// Fixed 480x800 world stretched to the window, so every hard-coded position below is in
		// these units whatever the screen size.
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		// The stage receives input, which is how the tile and arrow click listeners get touches.
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		/*******************************************************************************
		 * SFONDO
		 *******************************************************************************/
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg" + ".jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		/*******************************************************************************
		 * PORTE
		 *******************************************************************************/

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta" + ".jpg"));
		// Splits the door texture into two equal columns; row 0 holds the left and right halves.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				// The right half sits flush against the left half's right edge at the same y, with
				// its origin at its own bottom-right corner, so any transform about the origins
				// keeps both outer edges fixed.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		/********************************************************************************
		 * TABELLE
		 ********************************************************************************/
		mischia();
		oggettiTexture = new Texture(Gdx.files.internal(PRE + "segni.png"));
		// Twelve equal columns across the sign strip; frame k is column k.
		oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 12, oggettiTexture.getHeight())[0];
		for (int i = 0; i < oggetti.length; i++) {
			// Tile i goes to column i % 3 and row i / 3; e.g. i = 7 gives x = 1, y = 2 and is
			// placed at (118 + 82, 586 - 176) = (200, 410).
			int x = i % 3;
			int y = i / 3;
			// situazione was already randomised by mischia above, and each tile takes its first
			// frame from it.
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[situazione[i]]));
			oggetti[i].setPosition(118 + x * 82, 586 - y * 88);
			// Captured copy of i for the listener, because the loop variable is not effectively
			// final.
			final int indice = i;
			// ogni clic passa al segno successivo
			oggetti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					SuoniSingleton.getInstance().playClick2();
					// Wraps 11 back to 0, so twelve clicks bring a tile back to where it started.
					situazione[indice] = (situazione[indice] + 1) % 12;
					oggetti[indice].setDrawable(new TextureRegionDrawable(oggettiFrames[situazione[indice]]));
					// Runs after every click; only the click that completes the pattern starts the
					// ending.
					checkFinito();
				}

			});
			stage.addActor(oggetti[i]);
		}

		/*****************************************************************************
		 * FRECCIA PER AVANZARE
		 *****************************************************************************/
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201f, 417f);
		// The arrow is prepared here but not added to the stage until apriPorta.
		Common.centraOrigine(freccia);

		// Hands the same door regions used for porta to the shared opening routine.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		/*******************************************************************************
		 * SCIA
		 *******************************************************************************/
		scia = new Scia(stage, camera, manager);
	}// end show

	/**
	 * Gives each of the twelve slots an independent random frame from 0 to 11, so duplicates are
	 * possible.
	 */
	private void mischia() {
		for (int i = 0; i < situazione.length; i++) {
			situazione[i] = new Random().nextInt(12);

		}

	}

	private void checkFinito() {
		// Scans all twelve slots; any slot whose frame differs from its index leaves finito false.
		boolean finito = true;
		for (int i = 0; i < situazione.length; i++) {
			if (situazione[i] != i)
				finito = false;

		}
		if (!finito)
			return;
		SuoniSingleton.getInstance().playCampanelle();
		// One parallel block gives all twelve tiles a type-5 tween to 0 over 2.5 s. Touch is
		// disabled on each tile first, so no click can change situazione during the ending.
		Timeline t = Timeline.createSequence();
		t.beginParallel();
		for (int i = 0; i < oggetti.length; i++) {
			oggetti[i].setTouchable(Touchable.disabled);
			t.push(Tween.to(oggetti[i], 5, 2.5f).target(0).ease(Linear.INOUT));

		}
		// Once the tile tweens end, both door halves run type-3 tweens to (0, 1) together for 1.2
		// s. apriPorta is called only after that, so the arrow never appears before the doors
		// finish.
		t.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				SuoniSingleton.getInstance().playAperturaporta();
				Timeline t = Timeline.createSequence();
				t.beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								apriPorta();
							}
						}).start(manager);

			}
		}).start(manager);

	}

	/**
	 * Adds the arrow fully transparent and runs a 2 s type-5 tween to 1. It then pulses forever,
	 * alternating type-3 targets (0.9, 0.9) and (1, 1) every 0.7 s.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1f, 1f, 1f, 0f);
		Timeline t1 = Timeline.createSequence();
		t1.beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

			}
		}).start(manager);
		// A click closes the doors through Common and plays footsteps. It removes this listener so
		// repeated taps cannot request scene 26 twice, then moves on.
		freccia.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene25a.this, NUM_SCENA + 1);
			}

		});
		float startY = freccia.getY();
		Timeline t2 = Timeline.createSequence();
		t2.beginSequence().push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
				.end().repeat(Tween.INFINITY, 0).start(manager);
	}

	/**
	 * Frees textures, the trail and the stage after super.dispose(); scia and stage come from
	 * show, so show must have run first.
	 */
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

}
