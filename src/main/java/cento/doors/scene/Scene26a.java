/*
 * Runs a code-lock screen: eight digit labels in two columns of four start at 0, and each click
 * raises a digit modulo 10. When the digits equal numeroRotazioni, the labels run ending tweens,
 * the door halves tween, and a pulsing arrow leads to scene 27. show creates the camera, batch and
 * stage that render needs, so it must come first. situazione holds the current digits and is
 * shared by the label listeners and checkOK. Each animation and each step of the ending runs
 * through the GameScreen tween manager and its callbacks.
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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene26a extends GameScreen {

	int NUM_SCENA = 26;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image freccia;
	Texture frecciaTexture;
	/**
	 * Indices 0-3 form the left column at x 172 and indices 4-7 the right column at x 289. Both
	 * columns step down through y 603, 518, 437 and 354.
	 */
	int[] posizioneNumeroX = new int[] { 172, 172, 172, 172, 289, 289, 289, 289 };
	int[] posizioneNumeroY = new int[] { 603, 518, 437, 354, 603, 518, 437, 354 };
	/**
	 * Current digit of each label, 0 to 9, reset to 0 whenever show builds the labels.
	 */
	int[] situazione = new int[8];

	Image background;
	Texture backgroundTexture;

	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Scia scia;

	OrthographicCamera camera;
	SpriteBatch batch;

	BitmapFont font;
	Label[] numero = new Label[8];
	/**
	 * Target code. The lock opens only when situazione matches this slot by slot, e.g. the first
	 * label must read 8 and the second 2.
	 */
	int[] numeroRotazioni = new int[] { 8, 2, 4, 4, 3, 4, 8, 4 };

	public Scene26a() {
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
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null)
			manager.update(delta);
		/*******************************************************************************
		 * 
		 * GESTISCO LA DIMENSIONE BASE
		 *******************************************************************************/
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Actors advance by at most 1/30 s per frame, even after a long gap between frames.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// Polled every frame, so the back key keeps requesting level -1 for as long as it is held.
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
		camera.setToOrtho(false, 480f, 800f);
		// Everything below is laid out in a 480x800 world stretched to fit the window.
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		/*******************************************************************************
		 * SFONDO
		 *******************************************************************************/
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg" + ".jpg"));
		background = new Image(backgroundTexture);
		// Pins the background's top edge to the top of the 800-unit world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		/*******************************************************************************
		 * PORTE
		 *******************************************************************************/

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta" + ".jpg"));
		// Two equal columns of the door texture; row 0 gives the left and right halves used by
		// porta and by the Common door routines.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half starts at the left half's right edge, with its origin at its own
				// bottom-right corner.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// Loads the font from its .fnt description and page image; each digit label uses it in
		// black through its own LabelStyle.
		font = new BitmapFont(Gdx.files.internal("data/font/f50.fnt"), Gdx.files.internal("data/font/f50.png"), false);
		for (int i = 0; i < numero.length; i++) {
			// Sets the digit to 0 each time show runs, so the lock always starts at all zeros.
			situazione[i] = 0;
			numero[i] = new Label("" + situazione[i], new Label.LabelStyle(font, Color.BLACK));
			numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
			final int indice = i;
			// ogni clic incrementa la cifra (da 0 a 9)
			numero[i].addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Cycles 9 back to 0; from zero, reaching a target such as 8 takes eight
					// clicks.
					situazione[indice] = (situazione[indice] + 1) % 10;
					numero[indice].setText(situazione[indice] + "");
					// Checked after every click, so the ending starts on the click that completes
					// the code.
					checkOK();
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}
		/*****************************************************************************
		 * FRECCIA PER AVANZARE
		 *****************************************************************************/
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201f, 417f);
		// Prepared here and only added to the stage by apriPorta.
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		/*******************************************************************************
		 * SCIA
		 *******************************************************************************/
		scia = new Scia(stage, camera, manager);
	}// end show

	/**
	 * Compares all eight digits with numeroRotazioni and returns unchanged on any mismatch. On a
	 * match it plays the chime and, in one parallel block, gives each label a type-3 tween to (15,
	 * 15) and a type-5 tween to 0 over 2 s. It also disables touch on each label, freezing the
	 * digits.
	 */
	private void checkOK() {
		boolean checked = true;
		for (int i = 0; i < situazione.length; i++) {
			if (situazione[i] != numeroRotazioni[i])
				checked = false;

		}
		if (!checked)
			return;
		SuoniSingleton.getInstance().playCampanelle();
		Timeline t = Timeline.createSequence();
		t.beginParallel();
		for (int i = 0; i < numero.length; i++) {
			t.push(Tween.to(numero[i], 3, 2f).target(15, 15).ease(Linear.INOUT));
			t.push(Tween.to(numero[i], 5, 2f).target(0).ease(Linear.INOUT));
			numero[i].setTouchable(Touchable.disabled);

		}
		// When the label tweens finish, both door halves run 1.2 s type-3 tweens to (0, 1) in
		// parallel, and apriPorta runs only after they end.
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
	 * The arrow enters transparent and runs a 2 s type-5 tween to 1, while a repeating pair of 0.7
	 * s type-3 tweens to (0.9, 0.9) and back to (1, 1) pulses it.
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
		// On click it closes the doors and removes itself so the level change is requested once.
		// It then plays footsteps and asks for scene 27.
		freccia.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene26a.this, NUM_SCENA + 1);
			}

		});
		float startY = freccia.getY();
		Timeline t2 = Timeline.createSequence();
		t2.beginSequence().push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
				.end().repeat(Tween.INFINITY, 0).start(manager);
	}

	/**
	 * Releases the door, background and arrow textures, the trail and the stage; scia and stage
	 * are created by show, so this expects show to have run.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
	}
}
