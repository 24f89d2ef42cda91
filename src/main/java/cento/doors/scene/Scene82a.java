/*
 * Runs a five-barrel puzzle scene on a 480x800 stage. Each click moves a barrel to the next of
 * five image frames, and the door opens when barrel i shows frame i. show builds the actors and
 * installs a listener per barrel that both advances the frame and checks the solution. On success,
 * a single parallel timeline opens the door halves and resets the barrels, and its callback calls
 * apriPorta. apriPorta shows a pulsing arrow that moves to level 83. All tweens run on the
 * inherited manager, which render updates each frame.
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

public class Scene82a extends GameScreen {

	/**
	 * Builds the asset folder PRE and is passed to the sacca and door helpers. NUM_SCENA + 1 is
	 * the next level.
	 */
	int NUM_SCENA = 82;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	SpriteBatch batch;
	OrthographicCamera camera;

	Image background, freccia, porta[] = new Image[2]; 

	Texture backgroundTexture, portaTexture, frecciaTexture, bidoniTexture;
	TextureRegion[] portaTextureRegions, bidoniTextureRegions;
		
	Scia scia;
	
	/**
	 * Barrel positions, indexed like bidoni, stato and soluzione; these arrays must stay five long
	 * to match the five frames.
	 */
	float xBidoni[] = {8, 101, 196, 288, 385};
	float yBidoni[] = {202, 186, 179, 204, 190};
	Image[] bidoni = new Image[5];
	/**
	 * Frame index currently shown by each barrel, kept in 0..4.
	 */
	int[] stato = new int[5];
	/**
	 * Barrel i must show frame i. Barrel 0 starts solved; barrel 4 needs four clicks, or nine.
	 */
	int[] soluzione = {0,1,2,3,4};
	
	public Scene82a() {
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

		// Every tween in this scene depends on this update to advance.
		if (manager != null) manager.update(dt);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps the stage's step at 1/30 s; manager still receives the raw dt.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// The virtual 480x800 area is stretched to the window, and the stage takes input so the
		// barrel and arrow listeners fire.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage); 

		batch = new SpriteBatch();
		
		// Needs the stage created just above.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
				
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Places the background flush with the top of the view.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits porta.jpg into two equal halves from its only row, one for each door image.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left half has its origin at its bottom-left corner. The right half sits just
			// past the left half's right edge, with its origin at its bottom-right corner, so the
			// halves pivot on their outer edges.
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			
			stage.addActor(porta[i]);
		}
		
		bidoniTexture = new Texture(Gdx.files.internal(PRE + "bidoni.png"));
		// Five equal-width frames taken side by side from bidoni.png; frame k is shown when a
		// barrel's stato is k.
		bidoniTextureRegions = TextureRegion.split(bidoniTexture, bidoniTexture.getWidth() / 5, bidoniTexture.getHeight())[0];
		for (int i = 0; i < bidoni.length; i++) {
			// Every barrel begins on frame 0, matching the stato reset two lines below.
			bidoni[i] = new Image(new TextureRegionDrawable(bidoniTextureRegions[0]));
			Common.centraOrigine(bidoni[i]);
			bidoni[i].setPosition(xBidoni[i], yBidoni[i]);
			stato[i] = 0;
			stage.addActor(bidoni[i]);
			
			final int indice = i;
			bidoni[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					stato[indice]++;
					// Wraps the count so frames cycle 0→1→2→3→4→0; without it, the next index
					// would run past the five regions.
					stato[indice] = stato[indice] % 5;
					bidoni[indice].setDrawable(new TextureRegionDrawable(bidoniTextureRegions[stato[indice]]));
					
					boolean finito = true;
					// Checks all five barrels on every click, so any single mismatch keeps finito
					// false.
					for (int i = 0; i < soluzione.length; i++) {
						if (stato[i] != soluzione[i]) {
							finito = false;
						}
					}

					if (finito) {
						SuoniSingleton.getInstance().playAperturaporta();
						// Disabling the barrels stops clicks from changing stato while the finale
						// plays.
						for (int j = 0; j < bidoni.length; j++) {
							bidoni[j].setTouchable(Touchable.disabled);
						}
						// Door halves (1.2 s) and all five barrels (0.5 s, tween type 5 to 0)
						// start together; the callback fires after the longest, so apriPorta runs
						// about 1.2 s after the solving click.
						Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							
							.push(Tween.to(bidoni[0], 5, .5f).target(0).ease(Linear.INOUT))
							.push(Tween.to(bidoni[1], 5, .5f).target(0).ease(Linear.INOUT))
							.push(Tween.to(bidoni[2], 5, .5f).target(0).ease(Linear.INOUT))
							.push(Tween.to(bidoni[3], 5, .5f).target(0).ease(Linear.INOUT))
							.push(Tween.to(bidoni[4], 5, .5f).target(0).ease(Linear.INOUT))
						.end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int arg0, BaseTween<?> arg1) {
								apriPorta();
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
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Adds the arrow only once the puzzle is solved, starting transparent, and raises tween type 5
	 * to 1 over 2 s.
	 */
	private void apriPorta() {
		
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1f).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
			}
		}).start(manager);

		// Runs once: it removes itself, closes the door through Common, plays footsteps and asks
		// ScreenManager for level 83.
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);			
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene82a.this, NUM_SCENA + 1);
			}
		});

		freccia.getY();
		// Endless pulse: the arrow goes to 0.9 and back to 1 on tween type 3, 0.7 s each way.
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
		// Releases inherited resources first, then the textures, the scia and the stage created in
		// show.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(bidoniTexture);
	}
}
