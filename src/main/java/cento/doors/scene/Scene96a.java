/*
 * Runs a puzzle screen with a hand image that cycles through seven states and six panels that each
 * cycle through six symbols; a panel only turns while the hand is in the state assigned to it.
 * Each accepted panel click advances that panel's symbol and calls checkOK(). Once every panel
 * shows its solution symbol, checkOK() animates the panels away, opens the two door halves and
 * calls apriPorta(). apriPorta() shows the exit arrow, whose click leads to the next scene, while
 * render() drives the tween manager and the stage each frame.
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

public class Scene96a extends GameScreen {

	int NUM_SCENA = 96;
	String PRE = "data/scene"+NUM_SCENA+"a/";

	Texture backgroundTexture; 
	Image background;

	SpriteBatch batch;
	OrthographicCamera camera;

	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions; 
	
	Texture frecciaTexture;
	Image freccia;
	
	Texture manoTexture;
	Image mano;
	TextureRegion[] manoTextureRegions;
	int statoMano = 0;
	
	Texture quadroTexture;
	Image[] quadro = new Image[6];
	TextureRegion[] quadroTextureRegions;
	/**
	 * Panel positions in two columns and three rows, index-matched with quadro and yQuadro.
	 */
	float[] xQuadro = {28, 403, 28, 403, 28, 403};
	float[] yQuadro = {590, 590, 477, 477, 360, 360};
	/**
	 * Symbol index currently shown by each panel, 0 to 5.
	 */
	int[] statoQuadro = new int[6];
	/**
	 * Target symbol per panel. For example, panel 1 needs four accepted clicks from 0 to reach 4.
	 */
	int[] soluzione = { 1, 4, 0, 2, 5, 3 };
	/**
	 * Value of statoMano minus one that unlocks each panel. The values run 0 to 5, so hand state 0
	 * unlocks no panel and each of states 1 to 6 unlocks exactly one.
	 */
	int[] permutazioneMano = { 5, 2, 4, 3, 1, 0 };
	
	Scia scia;
	
	public Scene96a() {
		super();
		init();
	}
	
	/**
	 * Puts the hand back to its first state before the parent's init.
	 */
	@Override
	public void init() {
		statoMano = 0;
		super.init();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	    if (manager!=null) 
	    	manager.update(delta);
	    
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
		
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

		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into a left half and a right half of equal width.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(115, 317);
				// Origins sit on the outer edges of the pair, so scaling or rotation of each half
				// pivots on its outer side.
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		manoTexture = new Texture(Gdx.files.internal(PRE+"mano.png"));
		// Seven equal frames, matching the modulo 7 in the click handler below.
		manoTextureRegions = TextureRegion.split(manoTexture, manoTexture.getWidth()/7, manoTexture.getHeight())[0];
		mano = new Image(new TextureRegionDrawable(manoTextureRegions[0]));
		mano.setPosition(206, 213);
		stage.addActor(mano);
		mano.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick2();
				// Cycles through 0 to 6 and wraps, so 6 goes back to 0.
				statoMano = ( statoMano+1) % 7;
				mano.setDrawable(new TextureRegionDrawable(manoTextureRegions[statoMano]));
			}
		});
		
		quadroTexture = new Texture(Gdx.files.internal(PRE+"segni.png"));
		// Six equal symbol frames; every panel starts on frame 0 with statoQuadro 0.
		quadroTextureRegions = TextureRegion.split(quadroTexture, quadroTexture.getWidth()/6, quadroTexture.getHeight())[0];
		for (int i=0; i<quadro.length; i++) {
			statoQuadro[i] = 0;
			quadro[i] = new Image(new TextureRegionDrawable(quadroTextureRegions[0]));
			quadro[i].setPosition(xQuadro[i], yQuadro[i]);
			Common.centraOrigine(quadro[i]);
			stage.addActor(quadro[i]);
			final int indice = i;
			quadro[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// a picture only reacts while the hand shows its matching state
					if (statoMano-1 != permutazioneMano[indice]) return;
					SuoniSingleton.getInstance().playClick2();
					// Worked case: panel 0 has permutazioneMano 5, so it turns only when statoMano
					// is 6. Its symbol then steps 0, 1, …, 5 and wraps back to 0.
					statoQuadro[indice] = (statoQuadro[indice]+1) %6;
					quadro[indice].setDrawable(new TextureRegionDrawable(quadroTextureRegions[statoQuadro[indice]]));
					checkOK();
				}
			});
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Succeeds only when all six panels match soluzione; otherwise it returns with no effect, so a
	 * wrong symbol is corrected by clicking onward. On success the panels become untouchable, run
	 * two-second tweens together, and are removed when done. Both door halves then run parallel
	 * 1.2-second tweens before apriPorta.
	 */
	private void checkOK() {
		boolean corretto = true;
		for (int i=0; i<soluzione.length; i++)
			if (soluzione[i] != statoQuadro[i]) corretto = false;
		
		if (corretto) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline timeline = Timeline.createSequence().beginSequence().beginParallel();
			for (int i=0; i<quadro.length; i++) {
				timeline
					.push(Tween.to(quadro[i], 3, 2f).target(15, 15).ease(Linear.INOUT))
					.push(Tween.to(quadro[i], 5, 2f).target(0).ease(Linear.INOUT));
				quadro[i].setTouchable(Touchable.disabled);
			}
			
			timeline.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					for (int i=0; i<quadro.length; i++)
						quadro[i].remove();
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
					.beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback() {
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
	 * Adds the exit arrow with alpha 0, runs a two-second tween on it, and starts an endlessly
	 * repeating pair of 0.7-second tweens. Its click closes the door through Common, removes the
	 * listener so the level change happens once, plays footsteps and goes to scene NUM_SCENA+1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene96a.this, NUM_SCENA+1);
			}
		});
		
		freccia.getY();
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
		.end().repeat(-1, 0)
		.start(manager);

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

	/**
	 * After the parent's cleanup, frees the textures, the Scia instance and the stage.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(manoTexture);
		Common.dispose(quadroTexture);
	}

}
