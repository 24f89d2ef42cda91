/*
 * Runs a puzzle screen in which seven figures are dragged onto a drop area while a state picture
 * changes at random, and opens the door once each figure has been dropped under its required
 * state. show() builds the stage, the two door halves, the state picture and the draggable
 * figures, and starts a Timer that keeps replacing the state index attuale. A successful drop
 * records attuale for that figure in statoOggetti and then calls checkFinito(). checkFinito()
 * either resets every figure after a wrong full set or animates the door and hands over to
 * apriPorta(), whose arrow leads to the next scene.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene95a extends GameScreen {

	int NUM_SCENA = 95;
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
	
	Texture statiTexture;
	TextureRegion[] statiTextureRegions; 
	Image statoAttuale;
	
	/**
	 * Start positions of the seven figures, index-matched with oggetti and yIniziale; used at
	 * setup, when a figure is sent back, and when the whole puzzle resets.
	 */
	float[] xIniziale = {    -7,  48, 138, 291, 125,  -4, 333 };
	float[] yIniziale = { 177, 197, 187, 193, 199, 200, 210 };

	Texture oggettiTexture;
	TextureRegion[] oggettiRegions;
	Image[] oggetti = new Image[7];
	/**
	 * Per figure, the state index that was showing when its drop animation ended, or -1 while the
	 * figure is not placed.
	 */
	int[] statoOggetti = new int[7];
	/**
	 * Required state per figure: figure i counts only if it was dropped while state i was shown,
	 * e.g. figure 3 needs attuale to be 3.
	 */
	int[] soluzione = {0, 1, 2, 3, 4, 5, 6};
	
	/**
	 * Index of the state picture currently shown, 0 to 6; the timer task writes it and the drop
	 * callback reads it.
	 */
	int attuale = 0;
	
	Scia scia;
	
	Timer timer;
	
	/**
	 * True while a drop animation runs, so the timer task skips its change and the state the
	 * player dropped under is the one recorded.
	 */
	boolean inAnimazione = false;
		
	public Scene95a() {
		super();
		init();
	}
	
	/**
	 * Stops any timer left from an earlier run and resets the state index before the parent's
	 * shared init.
	 */
	@Override
	public void init() {
		Common.dispose(timer);
		attuale = 0;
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

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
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

		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the top edge of the background with the top of the 800-unit-tall view.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into a left half and a right half of equal width.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(112, 308);
				// Origins sit on the outer edges of the pair: the left edge for the left half and
				// the right edge for the right half. Scaling or rotation of each half therefore
				// pivots on its outer side.
				porta[i].setOrigin(0, 0);
			}
			else {
				// The right half starts where the left half ends, at the same height.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		statiTexture = new Texture(Gdx.files.internal(PRE+"stati.png"));
		// Cuts the state strip into seven equal frames, one for each value of attuale.
		statiTextureRegions = TextureRegion.split(statiTexture, statiTexture.getWidth()/7, statiTexture.getHeight())[0];
		statoAttuale = new Image(new TextureRegionDrawable(statiTextureRegions[0]));
		statoAttuale.setPosition( 145, 329);
		Common.centraOrigine(statoAttuale);
		stage.addActor(statoAttuale);
		
		
		oggettiTexture = new Texture(Gdx.files.internal(PRE+"figure.png"));
		oggettiRegions = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth()/7, oggettiTexture.getHeight())[0];
		
		for (int i=0; i<oggetti.length; i++) {
			final int indice = i;
			oggetti[i]  = new Image(new TextureRegionDrawable(oggettiRegions[i])) {
				{
					addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Returning true here makes the stage deliver the later drag and up
							// events to this figure; only the first pointer is accepted.
							if (pointer!=0) return false;
							return true;
						}

						@Override
						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer!=0) return;
							// Centres the figure under the finger by offsetting the stage point by
							// half the figure's size.
							float xC = event.getStageX() -getWidth()/2f;
							float yC = event.getStageY() -getHeight()/2f;
							setPosition(xC, yC);
						}								
						
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							if (pointer!=0) return;
							float xC = event.getStageX() -getWidth()/2f;
							float yC = event.getStageY() -getHeight()/2f;
							
							// A drop whose centred position is near (140, 540), as judged by
							// Common.inRange, counts as a swallow. The figure is moved to (140,
							// 592), and three one-second tweens run in sequence before the
							// callback fires.
							if (Common.inRange(140, xC, 60) && Common.inRange(540, yC, 80)) {
								SuoniSingleton.getInstance().playIngoia();
								inAnimazione = true;
								Timeline.createSequence()
								.beginSequence()
									.push(Tween.to(oggetti[indice], 1, 1f).target(140,592).ease(Linear.INOUT))
									.push(Tween.to(oggetti[indice], 3, 1f).target(1,0).ease(Linear.INOUT))
									.push(Tween.to(oggetti[indice], 5, 1f).target(0).ease(Linear.INOUT))
								.end().setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										inAnimazione = false;
										// The state recorded is the one shown when the animation
										// ends, then checkFinito tests the whole set.
										statoOggetti[indice] = attuale;
										checkFinito();
									}
								}).start(manager);
							}
							else {
								// Any other drop clears the figure's record and slides it back to
								// its start position over two seconds.
								statoOggetti[indice] = -1;
								Timeline.createSequence()
								.beginSequence()
									.push(Tween.to(oggetti[indice], 1, 2f).target(xIniziale[indice], yIniziale[indice]).ease(Linear.INOUT))
								.end().start(manager);
							}
						}

												
					});
				}
			};
			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
			// Every figure starts unplaced, so the solution check cannot pass before any drop.
			statoOggetti[i] = -1;
			stage.addActor(oggetti[i]);
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 326);
		Common.centraOrigine(freccia);
		
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
		
		
		// every 3 seconds pick a new random state, unless an object is being swallowed
		timer = new Timer();
		// With a delay of 0 the first random state is picked at once, and the task then repeats
		// every three seconds up to 9999 times.
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				if (inAnimazione) return;
				// Any index from 0 to 6, so the same state can come up twice in a row.
				attuale = new Random().nextInt(7);
				statoAttuale.setDrawable(new TextureRegionDrawable(statiTextureRegions[attuale]));
			}
		}, 0, 3, 9999);
		
		
	}

	/**
	 * corretto holds only if every record equals its solution value, and tutto only if no record
	 * is still -1. If all seven are placed but figure 4 is recorded as 2, the error sound plays
	 * and every figure returns to its start: full scale, opaque, visible, with its record cleared.
	 * A partial set does nothing.
	 */
	private void checkFinito() {
		boolean corretto = true, tutto = true;
		for (int i=0; i<soluzione.length; i++) {
			if (soluzione[i] != statoOggetti[i]) corretto = false;
			if (statoOggetti[i]==-1) tutto = false;
		}
		
		if (corretto) {
			// On success the timer is stopped and the figures become untouchable, so neither the
			// state nor the records can change during the door animation. When both halves finish
			// their parallel 1.2-second tweens, apriPorta runs.
			Common.dispose(timer);
			for (int i=0; i<oggetti.length; i++)
				oggetti[i].setTouchable(Touchable.disabled);
			statoAttuale.setVisible(false);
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
		else if (tutto) {
			SuoniSingleton.getInstance().playErrore();
			for (int i=0; i<oggetti.length; i++) {
				oggetti[i].setScale(1, 1);
				oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
				Common.setOpacity(oggetti[i], 1);
				oggetti[i].setVisible(true);
				statoOggetti[i] = -1;
			}
		}
	}
	
	/**
	 * Adds the exit arrow with alpha 0, runs a two-second tween on it, and starts an endlessly
	 * repeating pair of 0.7-second tweens. Clicking it closes the door through Common, removes its
	 * own listener so a second click cannot trigger another level change, plays footsteps and
	 * moves on to scene NUM_SCENA+1.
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
				ScreenManager.getInstance().nextLevel(Scene95a.this, NUM_SCENA+1);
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
	 * After the parent's cleanup, frees the textures, the Scia instance, the stage and the timer;
	 * the timer must stop or its task would keep running.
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
		Common.dispose(statiTexture);
		Common.dispose(timer);
	}

}
