/*
 * Builds and runs the first puzzle screen of the door sequence on a 480x800 stretched stage.
 * show() loads the background, the two door halves, a button and an arrow, and hands the shared
 * tween manager to the Common helpers and Scia. Clicking the button plays a sound and tweens the
 * button and both door halves; when the door tween ends, apriPorta() fades in the pulsing arrow.
 * Clicking the arrow calls the door-closing helper and asks ScreenManager for scene NUM_SCENA + 1.
 * render() advances the tween manager before the stage, and the back key requests level -1.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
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

public class Scene1a extends GameScreen {
	/**
	 * Scene number, used for the asset folder, for the Sacca and door helpers, and for the next
	 * level (NUM_SCENA + 1 = 2).
	 */
	int NUM_SCENA = 1;
	
	/**
	 * Field initializers run in order, so NUM_SCENA is already 1 here and PRE becomes
	 * "data/scene1a/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	SpriteBatch batch;
	
	Texture backgroundTexture;
	
	OrthographicCamera camera;

	Image background;
	Image pulsante;
	Image[] porta = new Image[2];
	Image freccia;

	Texture pulsanteTexture;
	Texture portaTexture;
	Texture frecciaTexture;

	Scia scia;
	
	TextureRegion[] portaTextureRegions;

	public Scene1a() {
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
		// Tweens move first so that stage.act and draw in the same frame see the updated actor
		// values; manager may be null, and then no tween advances.
		if (manager != null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Actor time is capped at 1/30 s, so after a 0.2 s stall actions advance only 0.033 s; the
		// tween manager above still receives the full delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		// Checked on every frame while the key is held, so nextLevel(-1) can be requested on
		// several consecutive frames.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(Scene1a.this, -1);
		}
		
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// The camera, stage and batch are created here and not in the constructor, so render()
		// depends on show() having run first.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800,
				camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// Runs once the stage exists, because the stage is passed to initSacca.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(
				Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the image's top edge with the top of the 800-unit world, e.g. a height of 900
		// gives y = -100.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door picture is cut into two equal columns of one row, so aux[0] holds the left and
		// right halves in that order.
		TextureRegion[][] aux = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight());
		portaTextureRegions = aux[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				// The left half pivots on its own left edge.
				porta[i].setOrigin(0, 0);
			} else {
				// The right half starts where the left one ends, e.g. at x = 119 + 120 if the left
				// half is 120 wide.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half pivots on its right edge, so both halves turn about the outer
				// sides of the doorway.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// PULSANTE
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(29, 467);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Disabled at once, so a second click can never start the sound and tweens again.
				pulsante.setTouchable(Touchable.disabled);

				SuoniSingleton.getInstance().playAperturaporta();

				// Tween type 5 on the button runs to 0 over 0.5 s.
				Timeline.createSequence()
						.beginSequence()
						.push(Tween.to(pulsante, 5, 0.5f).target(0)
								.ease(Linear.INOUT)).end().start(manager);

				// Both halves take tween type 3 to (0, 1) together over 1.2 s, and the callback
				// opens the passage only after both have finished.
				Timeline.createSequence()
						.beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0, 1)
								.ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1)
								.ease(Linear.INOUT))
						.end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int arg0,
									BaseTween<?> tweenSource) {
								apriPorta();
							}
						}).start(manager);
			}
		});

		// PORTA
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		// Receives the door regions cut above, after the door images are already on the stage.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Runs once the door tween ends: adds the arrow, fades it in, makes it clickable and starts
	 * its endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// Starts with alpha 0 so that the following type-5 tween to 1 over 2 s brings it in from
		// invisible.
		freccia.setColor(1, 1, 1, 0);

		Timeline anim = Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

					@Override
					public void onEvent(int arg0, BaseTween<?> tweenSource) {
					}
				});
		anim.start(manager);

		freccia.addListener(new ClickListener() {

			float durata = 1.5f;
			TweenEquation ease = Linear.INOUT;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA,
						portaTextureRegions, camera);
				// The listener removes itself on its first click, so the exit runs only once.
				freccia.removeListener(this);

				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene1a.this,
						NUM_SCENA + 1);
			}
		});
		float y = freccia.getY();
		// A 0.7 s tween to (0.9, 0.9) followed by a 0.7 s tween back to (1, 1); repeat(-1, 0)
		// loops this 1.4 s cycle without end or pause.
		Timeline ap = Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f)
						.ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
				.end().repeat(-1, 0f);
		ap.start(manager);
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
		// Frees the textures, Scia, the stage and the batch that show() created.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(pulsanteTexture);
		Common.dispose(batch);
		
		scia.dispose();
	}
}
