/*
 * Runs a two-digit combination puzzle. show() builds a 480×800 stage with a background, a door in
 * two halves, two tappable digit labels and two looping overlay images, and render() then updates
 * the shared tween manager and the stage every frame. Each tap on a digit advances it modulo 10
 * and calls checkOK(), which compares the digits with numeroRotazioni. On a match the labels play
 * a two-second tween, the door halves then play a 1.2-second tween, and only then does apriPorta()
 * show the arrow whose tap moves to the next scene. show() must run before any of the others,
 * because the labels, door images and arrow are fields it creates.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene66a extends GameScreen {
	int NUM_SCENA = 66;

	/**
	 * Folder prefix for this scene's assets, built from NUM_SCENA when the field is initialised;
	 * with 66 it reads data/scene66a/.
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image background;
	Texture backgroundTexture;

	OrthographicCamera camera;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Texture punti1Texture, punti2Texture;
	Image punti1, punti2;

	Texture frecciaTexture;
	Image freccia;

	SpriteBatch batch;

	Scia scia;

	/**
	 * Screen positions of the two digit labels. They are indexed like numero, situazione and
	 * numeroRotazioni, so all of these arrays must keep the same length of 2.
	 */
	int[] posizioneNumeroX = { 167, 298 };
	int[] posizioneNumeroY = { 194, 194 };
	Label[] numero = new Label[2];
	/**
	 * Current digit shown by each label, kept in the range 0 to 9 by the modulo in the click
	 * handler.
	 */
	int[] situazione = new int[2];
	/**
	 * Target digits: the puzzle is solved when situazione matches this array element by element.
	 * From a start of 0,0 that takes 9 taps on the left label and 8 on the right.
	 */
	int[] numeroRotazioni = { 9, 8 };

	public Scene66a() {
		super();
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
		// Actor time is capped at 1/30 s, so a long frame cannot make actions jump ahead; the
		// tween manager above still gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// This is checked every frame, so the level change is requested again on each frame the
		// BACK key stays held.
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
		// Fixed 480×800 virtual space; every position below is in these units, and StretchViewport
		// scales it to the window.
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit space.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door image into two equal side-by-side halves; split returns rows of regions,
		// and [0] takes the only row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				// The right half sits flush against the left one, and its origin is set to its own
				// right edge, so each half's transforms are anchored at its outer edge.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		for (int i = 0; i < numero.length; i++) {
			// Digits start at 0 each time show() runs, so re-entering the screen resets the
			// puzzle.
			situazione[i] = 0;
			numero[i] = new Label("" + situazione[i], new Label.LabelStyle(FontManager.getInstance().getD120(), Color.WHITE));
			numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
			// Copies i into a final local so each listener keeps its own index.
			final int indice = i;
			numero[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Ten taps bring a digit back to where it started; for example, one tap on 9
					// gives 0.
					situazione[indice] = (situazione[indice] + 1) % 10;
					numero[indice].setText("" + situazione[indice]);
					checkOK();
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}

		punti1Texture = new Texture(Gdx.files.internal(PRE + "punti1.png"));
		punti1 = new Image(punti1Texture);
		punti1.setPosition(0, 180);
		Common.centraOrigine(punti1);
		stage.addActor(punti1);
		// Both overlays are added after the labels and so lie above them; disabling touch lets
		// taps pass through to the digits.
		punti1.setTouchable(Touchable.disabled);
		// Two 3-second tweens back and forth, repeated without end. punti2 uses 4-second steps, so
		// the two overlays drift out of step.
		Timeline.createSequence().beginSequence().push(Tween.to(punti1, 5, 3.f).target(0).ease(Linear.INOUT)).push(Tween.to(punti1, 5, 3.f).target(1).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);

		punti2Texture = new Texture(Gdx.files.internal(PRE + "punti2.png"));
		punti2 = new Image(punti2Texture);
		punti2.setPosition(0, 180);
		Common.centraOrigine(punti2);
		stage.addActor(punti2);
		punti2.setTouchable(Touchable.disabled);
		Timeline.createSequence().beginSequence().push(Tween.to(punti2, 5, 4.f).target(0).ease(Linear.INOUT)).push(Tween.to(punti2, 5, 4.f).target(1).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);

		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		// The arrow is created here but added to the stage only in apriPorta(), so it stays hidden
		// and untappable until the puzzle is solved.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	// Opens the door once every digit matches the expected number of rotations
	private void checkOK() {
		boolean finito = true;
		// The first mismatched digit ends the scan, leaving finito false and the door shut.
		for (int i = 0; i < situazione.length; i++) {
			if (situazione[i] != numeroRotazioni[i]) {
				finito = false;
				break;
			}
		}
		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline temp = Timeline.createSequence().beginParallel();
			for (int i = 0; i < numero.length; i++) {
				temp.push(Tween.to(numero[i], 3, 2.f).target(15, 15).ease(Linear.INOUT));
				temp.push(Tween.to(numero[i], 5, 2.f).target(0).ease(Linear.INOUT));
				// Making the labels untouchable stops further taps from calling checkOK() again
				// and starting a second opening sequence.
				numero[i].setTouchable(Touchable.disabled);
			}
			// The callback fires when the whole parallel group finishes. This chains the door
			// tween after the two-second label tween, and apriPorta() after the door tween.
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

	/**
	 * Shows the exit arrow. It starts fully transparent, tweens toward 1 over 2 seconds, and then
	 * pulses in an endless 1.4-second cycle of two 0.7-second tweens. Tapping it closes the door
	 * and moves to scene NUM_SCENA + 1.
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
				// Removing the listener on the first tap stops further taps during the transition
				// from requesting the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene66a.this, NUM_SCENA + 1);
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
		// Releases the textures, trail and stage made in show(), so it needs show() to have run
		// first; scia is only assigned there.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(punti1Texture);
		Common.dispose(punti2Texture);
	}
}
