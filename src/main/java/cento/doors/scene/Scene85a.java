/*
 * Runs one puzzle room: a door split into two halves, a smudge that fades away after repeated
 * flings while a bag item is selected, and four symbol labels that cycle on each tap. show()
 * builds every actor and its listener and starts the opening door animation. render() advances the
 * shared tween manager and the stage each frame. When the labels match the target pattern, a chain
 * of tween callbacks runs the label animation, then the door halves, then apriPorta(), which shows
 * a pulsing arrow whose click moves to the next scene.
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
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene85a extends GameScreen {

	int NUM_SCENA = 85;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	SpriteBatch batch;
	Image background;
	Texture backgroundTexture;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Scia scia;
	OrthographicCamera camera;

	/**
	 * Counts down from 10 to 0, once per qualifying fling on sporco. Its value sets the smudge's
	 * alpha in tenths.
	 */
	int contatoreSwipe = 10;
	Image sporco;
	Texture sporcoTexture;
	Image pezza;
	Texture pezzaTexture;

	Image freccia;
	Texture frecciaTexture;

	String[] segniString = { "-", "/", "+", "x" };
	/**
	 * xSegni and ySegni hold the stage coordinates of the four labels, in the same order as
	 * segniString.
	 */
	float[] xSegni = { 134, 314, 134, 314 };
	float[] ySegni = { 541, 541, 428, 428 };
	Label[] segni = new Label[4];
	/**
	 * Each entry is an index into segniString for the matching label. The puzzle is solved when
	 * all four entries equal soluzione, which here means the symbols "+", "x", "x", "-".
	 */
	int[] stato = new int[4];
	int[] soluzione = { 2, 3, 3, 0 };

	public Scene85a() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f / 255, 0f / 255, 0f / 255, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) {
			manager.update(delta);
		}

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The step is capped at 1/30 s, so a long frame cannot make actions jump ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// This is checked on every frame, so the transition fires for as long as the back key
			// is held.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// The world is a fixed 480x800 that is stretched to any screen size. The same camera also
		// feeds the batch and Scia.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// This aligns the image's top edge with the top of the 800-high world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The texture is cut into a left half and a right half of equal width. Index [0] takes the
		// single row that split returns.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half sits right after the left one, and its origin is at its own
				// bottom-right corner, so transforms on each half pivot on its outer edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		pezzaTexture = new Texture(Gdx.files.internal(PRE + "pezza.png"));
		pezza = new Image(pezzaTexture);
		pezza.setPosition(297, 203);

		Common.centraOrigine(pezza);
		stage.addActor(pezza);
		Common.inserisciInSacca(pezza, 0);

		sporcoTexture = new Texture(Gdx.files.internal(PRE + "sporco.png"));
		sporco = new Image(sporcoTexture);
		sporco.setPosition(91, 681);

		Common.centraOrigine(sporco);
		stage.addActor(sporco);

		sporco.addListener(new ActorGestureListener() {

			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				// The axis and sign are tested, but every one of the four branches calls
				// gestisciSwipe(), so any fling on the smudge counts.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (velocityX > 0) {
						gestisciSwipe();
					} else {
						gestisciSwipe();
					}
				} else {
					if (velocityY > 0) {

						gestisciSwipe();
					} else {
						gestisciSwipe();
					}
				}
				super.fling(event, velocityX, velocityY, button);
			}
		});

		for (int i = 0; i < segni.length; i++) {
			segni[i] = new Label(segniString[i], new Label.LabelStyle(FontManager.getInstance().getBig(), Color.WHITE));
			segni[i].setPosition(xSegni[i], ySegni[i]);
			stage.addActor(segni[i]);
			Common.centraOrigine(segni[i]);

			// The labels start in their own order, so reaching soluzione takes at least 2, 2, 1
			// and 1 taps on labels 0 to 3.
			stato[i] = i;

			final int indice = i;
			segni[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Each tap moves to the next symbol and wraps after "x". For example, state 3
					// becomes (3+1)%4 = 0, which shows "-".
					stato[indice] = (stato[indice] + 1) % 4;
					segni[indice].setText(segniString[stato[indice]]);

					boolean corretto = true;
					for (int j = 0; j < stato.length; j++) {
						if (stato[j] != soluzione[j]) {
							corretto = false;
						}
					}

					if (corretto) {
						SuoniSingleton.getInstance().playCampanelle();
						Timeline t = Timeline.createSequence().beginParallel();
						for (int j = 0; j < segni.length; j++) {
							t.push(Tween.to(segni[j], 3, 2f).target(15, 15).ease(Linear.INOUT));
							t.push(Tween.to(segni[j], 5, 2f).target(0).ease(Linear.INOUT));
							// Touch is turned off while the parallel timeline is being built, so
							// no tap can change stato during the closing animation.
							segni[j].setTouchable(Touchable.disabled);
						}
						t.end().setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								SuoniSingleton.getInstance().playAperturaporta();
								// This runs only after all label tweens end: both door halves
								// tween in parallel for 1.2 s, and when they finish, apriPorta()
								// is called.
								Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(
										new TweenCallback() {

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
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		// The arrow is set up above but is added to the stage only later, in apriPorta().
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);

	}

	private void gestisciSwipe() {
		// A fling counts only when SaccaSingleton reports 2 for selection slot 0. Otherwise it
		// does nothing.
		if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
			SuoniSingleton.getInstance().playSoffio();
			contatoreSwipe--;
			if (contatoreSwipe == 0) {
				sporco.remove();
			} else {
				// The alpha follows the counter. After three counted flings, for example, the
				// counter is 7 and the alpha is 0.7.
				sporco.setColor(1, 1, 1, contatoreSwipe * 0.1f);
			}
		}
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// The arrow starts at alpha 0, just before the type-5 tween toward 1 is started.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself on the first click, so a second click cannot start
				// the scene change a second time.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene85a.this, NUM_SCENA + 1);
			}
		});

		freccia.getY();

		// A repeat count of -1 loops the two 0.7 s steps, toward 0.9 and back to 1, with no end.
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);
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
		// Fonts used by the labels come from FontManager and are not released here. This method
		// frees only the textures created in show(), Scia and the stage.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);

		Common.dispose(frecciaTexture);

		Common.dispose(stage);
		Common.dispose(sporcoTexture);
		Common.dispose(pezzaTexture);
	}
}
