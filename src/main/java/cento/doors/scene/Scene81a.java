/*
 * Runs one 480x800 puzzle scene: five wheel images advance a quarter step per click, and when
 * every wheel's click count modulo 4 matches soluzione, the wheels reset, the two door halves
 * animate open and a pulsing arrow appears that leads to the next level. show builds the stage and
 * every actor. Each wheel listener updates situazione and calls checkFinito. checkFinito chains
 * tween callbacks into apriPorta. Every tween runs on the inherited manager, which only advances
 * inside render.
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
import com.badlogic.gdx.Input;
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

public class Scene81a extends GameScreen {

	/**
	 * Builds the asset folder PRE, is passed to the sacca and door helpers, and NUM_SCENA + 1 is
	 * the level loaded after the exit arrow is clicked.
	 */
	int NUM_SCENA = 81;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	SpriteBatch batch;
	OrthographicCamera camera;

	Image background, freccia, porta[] = new Image[2], ruota[] = new Image[5];

	Texture backgroundTexture, portaTexture, frecciaTexture, ruotaTexture;
	TextureRegion[] portaTextureRegions;
	
	Scia scia;
	
	/**
	 * Wheel positions, indexed like ruota, soluzione and situazione, so all four arrays must keep
	 * five entries.
	 */
	float xRouta[] = {200, 9, 390, 9, 390};
	float yRouta[] = {675, 595, 595, 495, 495};
	/**
	 * Click count modulo 4 each wheel must reach: wheel 3 needs 3 clicks (or 7, 11…), while wheels
	 * 1 and 4 are already satisfied at 0.
	 */
	int soluzione[] = {1, 0, 1, 3, 0};
	/**
	 * Total clicks per wheel, never reduced; only the value modulo 4 is compared.
	 */
	int situazione[] = new int[5];
	
	public Scene81a() {
		init();
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void render(float dt) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Without this update, the wheel turns, the door opening and the arrow pulse would never
		// progress, since they are all started on manager.
		if (manager != null) manager.update(dt);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The stage's delta is capped at 1/30 s so a long frame cannot make actor actions jump,
		// while manager still receives the uncapped dt.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void show() {
		// Coordinates are fixed at 480x800 and stretched to the window; the stage becomes the
		// input processor so the click listeners receive touches.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage); 

		batch = new SpriteBatch();
		
		// Called only after the stage exists, because the sacca is attached to it.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
				
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit view.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts porta.jpg into left and right halves of equal width from its single row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left half sits at (114, 316) with its origin at its bottom-left corner. The
			// right half is placed against its right edge with the origin at its own bottom-right
			// corner, so each half pivots on its outer edge.
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			
			stage.addActor(porta[i]);
		}
		
		ruotaTexture = new Texture(Gdx.files.internal(PRE + "orologio.png"));
		for (int i = 0; i < ruota.length; i++) {
			ruota[i] = new Image(ruotaTexture);
			ruota[i].setPosition(xRouta[i], yRouta[i]);
			Common.centraOrigine(ruota[i]);
			stage.addActor(ruota[i]);
			// Restarts every wheel at zero clicks each time show builds the scene.
			situazione[i] = 0 ;
			
			// Copied into a final local so each listener refers to its own wheel.
			final int indice = i;
			ruota[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playRuota2();
					
					situazione[indice] = situazione[indice] + 1;
					// Integer arithmetic gives 90 per click: 1 → 90, 2 → 180, 5 → 450. The target
					// keeps growing instead of wrapping, so every click moves the wheel one
					// quarter further forward.
					float a = situazione[indice] * 360 / 4;
					Tween.to(ruota[indice], 4, .5f).target(a).ease(Linear.INOUT).start(manager);
					
					checkFinito();
				}
			});
		}				
		
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Scans the wheels in order and stops at the first one whose click count modulo 4 differs from
	 * soluzione. Only when all five match does it run the finale.
	 */
	private void checkFinito() {
		boolean finito = true;
		for (int i = 0; i < soluzione.length; i++) {
			if (situazione[i] % 4 != soluzione[i]) {
				finito = false;
				break;
			}
		}

		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline effettoFinale;
			effettoFinale = Timeline.createSequence().beginParallel();

			for (int i = 0; i < ruota.length; i++) {
				// Disabling touch freezes situazione, so clicks during the finale cannot start new
				// wheel tweens.
				ruota[i].setTouchable(Touchable.disabled);
				effettoFinale.push(Tween.to(ruota[i], 5, 2.5f).target(0).ease(Linear.INOUT));
			}
			// The parallel wheel reset takes 2.5 s. Its callback then plays the door sound and
			// opens both halves together over 1.2 s, and that timeline's callback calls apriPorta.
			effettoFinale.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					SuoniSingleton.getInstance().playAperturaporta();	
					Timeline.createSequence().beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int arg0, BaseTween<?> arg1) {
								apriPorta();
						}
					}).start(manager);
				}
			}).start(manager);			
		}
	}

	/**
	 * The arrow is added to the stage only here and starts fully transparent; tween type 5 takes
	 * it to 1 over 2 s.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1f).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
			}
		}).start(manager);

		// The listener removes itself after its first click, so the door-closing helper and the
		// level change run once.
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);			
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene81a.this, NUM_SCENA+1);
			}
		});

		freccia.getY();
		// Moves the arrow to 0.9 and back to 1 on tween type 3, 0.7 s each way; repeat(-1, 0)
		// loops this with no delay until the screen changes.
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, .7f).target(1f, 1f).ease(Linear.INOUT))
			.end().repeat(-1, 0).start(manager);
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
	public void hide() {
	}

	@Override
	public void dispose() {
		// Releases the inherited resources first, then this scene's textures, the scia and the
		// stage.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(ruotaTexture);
	}
}
