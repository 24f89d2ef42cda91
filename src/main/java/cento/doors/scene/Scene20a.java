/*
 * Runs the scene-20 puzzle screen: eight tiles beside a doorway each cycle through four faces on
 * click, and a slidable upper door panel covers the lower door. show() builds the stage, the lower
 * door halves, the tiles and the drag-limited panel, then calls the shared door and Scia helpers.
 * Each tile click advances that tile's entry in statoQuadro and calls checkOK(); once all eight
 * entries equal soluzione, a 2 s parallel timeline runs on the tiles and the panel, then removes
 * them and tweens the door halves. When the door tween ends, apriPorta() shows the pulsing arrow,
 * whose click closes the door and moves to scene 21.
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
import com.badlogic.gdx.graphics.g2d.Batch;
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

public class Scene20a extends GameScreen {
	/**
	 * Scene number, used in the asset path, in the helper calls and for the next level (21).
	 */
	int NUM_SCENA = 20;
	
	/**
	 * Initialized after NUM_SCENA, so this evaluates to "data/scene20a/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	SpriteBatch batch;
	
	Texture backgroundTexture;
	
	OrthographicCamera camera;

	Image background;
	Image[] porta = new Image[2];
	Image[] quadro = new Image[8];
	
	Image portaSup;
	Texture portaSupTexture;
	Image freccia;

	Texture portaTexture;
	Texture frecciaTexture;
	Texture quadroTexture;

	Scia scia;
	
	TextureRegion[] portaTextureRegions;
	TextureRegion[] quadroTextureRegions;
	
	/**
	 * Tile positions, matched index for index with yQuadro: indices 0-3 form a left column at x =
	 * 11 and indices 4-7 a right column at x = 390, each running top to bottom from y = 608 to
	 * 345.
	 */
	float[] xQuadro = {11, 11, 11, 11, 390, 390, 390, 390};
	float[] yQuadro = {608, 520, 433, 345, 608, 520, 433, 345};
	 
	/**
	 * Current face of each tile, always in 0..3, which is also the region index drawn.
	 */
	int[] statoQuadro = new int[8];
	
	/**
	 * Target faces: the left column must read 3, 2, 1, 0 from top to bottom and the right column
	 * 0, 1, 2, 3.
	 */
	int[] soluzione = { 3, 2, 1, 0, 0, 1, 2, 3};

	public Scene20a() {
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
		// Tweens advance before the stage acts, so the frame draws values that are already
		// updated; a null manager skips them.
		if (manager != null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Stage actions are capped at 1/30 s per frame, while tweens get the full delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		// Polled every frame, so holding the key keeps requesting level -1.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(Scene20a.this, -1);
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

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta2.jpg"));
		// Cuts the door picture into left and right halves; aux[0] is the single row.
		TextureRegion[][] aux = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight());
		portaTextureRegions = aux[0];

		// PORTA INFERIORE
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				// Left half pivots on its left edge, right half on its right edge, so type-3
				// tweens act about the outer sides.
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// QUADRI

		quadroTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		// The tile sheet holds four faces side by side, giving regions 0 to 3 in aux[0].
		aux = TextureRegion.split(quadroTexture,
				quadroTexture.getWidth() / 4, quadroTexture.getHeight());
		quadroTextureRegions = aux[0];

		for (int i = 0; i < quadro.length; i++) {
			// Reset on every show(), so each visit starts with all tiles on face 0.
			statoQuadro[i] = 0;
			quadro[i] = new Image(new TextureRegionDrawable(quadroTextureRegions[0]));
			quadro[i].setPosition(xQuadro[i], yQuadro[i]);
			Common.centraOrigine(quadro[i]);
			
			stage.addActor(quadro[i]);
			// Captured as a final copy so each listener changes its own tile and not the loop's
			// last index.
			final int indice = i; 
			quadro[i].addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					
					// Wraps modulo 4: clicks take a tile 0 → 1 → 2 → 3 → 0, so reaching a face
					// needs 0 to 3 clicks.
					statoQuadro[indice] = (statoQuadro[indice] + 1) % 4;
					quadro[indice].setDrawable(new TextureRegionDrawable(quadroTextureRegions[statoQuadro[indice]]));
					// Checked after every click; once solved, the tiles are made untouchable, so
					// no further click can re-enter this path.
					checkOK();
				}
			});
		}

		// PORTA

		portaSupTexture = new Texture(Gdx.files.internal(PRE + "porta1.jpg"));
		
		// An anonymous Image subclass whose instance initializer sizes the actor to the porta1
		// texture and attaches a drag listener on pointer 0.
		portaSup = new Image() {
			TextureRegion region = new TextureRegion(portaSupTexture);
			{ 
				setWidth(region.getRegionWidth());
				setHeight(region.getRegionHeight());
				
				addListener(new InputListener() { 
					boolean fineDrag = false;
					
					@Override
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
						// Accepting touchDown is what lets this actor receive the later
						// touchDragged events.
						return (pointer == 0 && !fineDrag);
					}
					
					@Override
					public void touchDragged(InputEvent event, float x,
							float y, int pointer) { 
						if (pointer == 0 && !fineDrag) {
							// dx is the left x the panel would take if centred on the finger; a
							// move is applied only when 0 < dx < 242, e.g. a width of 240 and a
							// drag to stage x 300 give x = 180, while stage x 100 gives -20 and is
							// ignored.
							float dx = event.getStageX() - getWidth() / 2;
							if (dx > 0 && dx < 482 - 240) {
								// Only x follows the finger; y stays where it was.
								setPosition(event.getStageX() - getWidth() / 2,getY());
							}
						}
					}
				
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {
						if (pointer == 0 && fineDrag) {
						}
					}
				});
			}
			
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Draws the region at the actor's position at its natural size.
				batch.draw(region, getX(), getY());
			}
		}; 
		// Placed at y = 328 over the lower door, which sits at (119, 327).
		portaSup.setPosition(119, 328);
		Common.centraOrigine(portaSup);
		stage.addActor(portaSup);
		
		// PORTA
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Compares all eight states against soluzione and proceeds only if every one matches.
	 */
	private void checkOK() {
		boolean ok = true;
		for (int i = 0; i < soluzione.length; i++) {
			if (soluzione[i] != statoQuadro[i]) {
				ok = false;
			}
		}
		
		if (ok) { 
			portaSup.setTouchable(Touchable.disabled);
			
			SuoniSingleton.getInstance().playCampanelle();
			
			// One sequence wrapping a parallel block, so all tweens pushed below start together
			// and the callback fires once the longest (2 s) ends.
			Timeline timeline = Timeline.createSequence().beginSequence().beginParallel();
			for (int i = 0; i < quadro.length; i++) {
				// For each tile, type 3 goes to (15, 15) and type 5 to 0, both over 2 s.
				timeline.push(Tween.to(quadro[i], 3, 2).target(15, 15).ease(Linear.INOUT));
				timeline.push(Tween.to(quadro[i], 5, 2).target(0).ease(Linear.INOUT));
				quadro[i].setTouchable(Touchable.disabled);
			}
			timeline.push(Tween.to(portaSup, 5, 2).target(0).ease(Linear.INOUT));
			timeline.end().end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// Tiles and panel leave the stage only after their tweens end, and the door
					// opening is chained from here.
					for (int i = 0; i < quadro.length; i++)
						quadro[i].remove();
					portaSup.remove();
					
					SuoniSingleton.getInstance().playAperturaporta();

					// Both halves take tween type 3 to (0, 1) in parallel over 1.2 s; apriPorta()
					// runs after both finish.
					Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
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
			timeline.start(manager);
		}  
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// Alpha starts at 0 so the 2 s type-5 tween to 1 fades the arrow in.
		freccia.setColor(1, 1, 1, 0);

		Timeline anim = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int arg0, BaseTween<?> tweenSource) {
					}
				});
		anim.start(manager);

		freccia.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removed on the first click, so the scene change is requested only once.
				freccia.removeListener(this);

				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene20a.this, NUM_SCENA + 1);
			}
		});
		float y = freccia.getY();
		// Pulses between (0.9, 0.9) and (1, 1) in 0.7 s steps; repeat(-1, 0) makes the loop
		// endless.
		Timeline ap = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).end().repeat(-1, 0f);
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
		// Frees the textures, Scia and the stage created in show().
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(portaSupTexture);
		Common.dispose(quadroTexture);
	}
}
