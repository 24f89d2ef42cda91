/*
 * A two-button sequence screen. show builds the camera, stage, background, a door cut into two
 * halves and two buttons, and each button tap is checked against the soluzione array through the
 * sequenza counter. Once the whole sequence has been entered, the buttons are removed, both door
 * halves are tweened in parallel, and the tween's callback calls apriPorta. apriPorta shows a
 * pulsing arrow whose tap closes the door and moves on to scene NUM_SCENA+1. render only advances
 * the tween manager and the stage and watches the BACK key, and init resets sequenza.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene55a extends GameScreen {

	/**
	 * The scene number builds the asset folder PRE ("data/scene55a/"). It is passed to the bag and
	 * door helpers and gives the next scene, 56, in apriPorta.
	 */
	int NUM_SCENA = 55;
	String PRE = "data/scene"+NUM_SCENA+"a/";

	// --- Risorse comuni
	OrthographicCamera camera;
	Image background;
	Texture backgroundTexture;
	SpriteBatch batch;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image freccia;
	Texture frecciaTexture;
	Scia scia;
	
	Texture[] pulsanteTexture = new Texture[2];
	/**
	 * Button positions on the 480x800 stage, indexed like pulsante and nomiImmagini.
	 */
	float[] xPulsante = {34,  373};
	float[] yPulsante = {485, 485};
	Image[] pulsante = new Image[2];
	Image[] porta = new Image[2];
	String[] nomiImmagini = {"pulsante1.png", "pulsante2.png"};
	
	/**
	 * Number of consecutive correct taps so far, which is also the index in soluzione of the
	 * button expected next.
	 */
	int sequenza=0;
	/**
	 * Expected button indices (0 or 1) in tap order. Its length, 24, is the number of correct taps
	 * in a row that opens the door.
	 */
	int[] soluzione = {1,1,1,1,1,1,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0,0};

	public Scene55a() {
		init();
	}

	@Override
	public void init() {
		super.init();
		sequenza = 0;
	}

	@Override
	public void render(float delta) {

		// ---- render comune
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The manager is only advanced when it exists. Every timeline in this class is started on
		// it, so without this update no tween would move.
		if(manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The delta is capped at 1/30 s, so a 0.2 s hitch advances stage actions by only about
		// 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		batch.begin();
		stage.draw();
		batch.end();

		// ---- escape
		if(Gdx.input.isKeyPressed(Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);

	}


	@Override
	public void show() {

		// -- camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		// -- stage
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		// -- render scene
		batch = new SpriteBatch();
		
		// -- sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
	
		// -- BG
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg") );
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight() );
		stage.addActor(background);
		
		// -- porta
		portaTexture = new Texture (Gdx.files.internal(PRE+"porta.jpg") );
		// split returns a grid of regions, and row [0] holds the two halves, each half the
		// texture's width.
		portaTextureRegions = TextureRegion.split(portaTexture,  portaTexture.getWidth()/2,  portaTexture.getHeight() )[0];
		for(int indice=0; indice<porta.length; indice++){
			porta[indice] = new Image(new TextureRegionDrawable(portaTextureRegions[indice]) );
			if(indice==0){
				porta[indice].setPosition(119, 327);
				// The left half is anchored at its left edge.
				porta[indice].setOrigin(0, 0);
			}
			else{
				porta[indice].setPosition(porta[indice-1].getX() + porta[indice-1].getWidth(), porta[indice-1].getY());
				// The right half sits just after the left one and has its origin at its right
				// edge, so each half is transformed about its outer side when the door tween runs.
				porta[indice].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[indice]);
		}

		// -- pulsanti
		for(int indice=0; indice<pulsante.length; indice++){
			pulsanteTexture[indice] = new Texture(Gdx.files.internal(PRE+nomiImmagini[indice]) );
			pulsante[indice] = new Image(pulsanteTexture[indice]);
			pulsante[indice].setPosition(xPulsante[indice], yPulsante[indice]);
			Common.centraOrigine(pulsante[indice]);
			stage.addActor(pulsante[indice]);
			// A final copy of the loop index, so the anonymous listener can capture which button
			// it belongs to.
			final int indice2 = indice;
			pulsante[indice].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Press feedback: 0.2 s toward (0.9, 0.9), then 0.2 s back to (1, 1).
					Timeline.createSequence().beginSequence()
					.push(Tween.to(pulsante[indice2], 3, .2f).target(.9f, .9f   ).ease(Linear.INOUT))
					.push(Tween.to(pulsante[indice2], 3, .2f).target(1, 1   ).ease(Linear.INOUT))
					.end().start(manager);
					
					// Example: with sequenza at 6, soluzione[6] is 0. A tap on button 1 fails the
					// match, but it equals soluzione[0], so it counts as the start of a new
					// attempt and sequenza becomes 1. A tap that matches neither the expected
					// entry nor soluzione[0] resets sequenza to 0.
					if(sequenza < soluzione.length){
						if(soluzione[sequenza] == indice2)
							sequenza++;
						else if(soluzione[0] == indice2)
							sequenza = 1;
						else
							sequenza = 0;
						// Reached only on the 24th consecutive correct tap. The buttons are
						// removed so no more taps arrive, and the outer bound check keeps sequenza
						// from passing the array's end.
						if(sequenza == soluzione.length){
							for(int indice=0; indice<pulsante.length; indice++)
								pulsante[indice].remove();
							SuoniSingleton.getInstance().playAperturaporta();
							// Both halves tween together for 1.2 s. The callback fires when the
							// whole parallel group completes, so the arrow appears only after the
							// door has finished.
							Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT) )
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT) )
							.end().setCallback(new TweenCallback(){
								@Override
								public void onEvent(int arg0, BaseTween<?> arg1) {
									apriPorta();
								}
							})
							.start(manager);
						}
					}
				}
			});
		}
		
		// -- freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// The arrow is built here but only added to the stage by apriPorta.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		// -- effetto scia
		scia = new Scia(stage, camera, manager);

	}// end show


	/**
	 * Adds the arrow at full transparency and fades it in over 2 s. It attaches the click that
	 * closes the door and changes scene, then starts an endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback(){
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {					
			}
		}).start(manager);

		freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself, so a second tap cannot request the next level
				// again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene55a.this, NUM_SCENA+1);
			}
		});
		float yc = freccia.getY();
		// repeat(-1, 0) makes the 0.7 s shrink-and-grow pair loop forever with no pause between
		// cycles.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, .7f).target(.9f, .9f   ).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, .7f).target(1, 1   ).ease(Linear.INOUT))
		.end().repeat(-1, 0)
		.start(manager);
	}


	@Override
	public void dispose() {
		// Releases the textures, the trail effect and the stage that show created.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		for(int indice=0; indice<pulsanteTexture.length; indice++)
			Common.dispose(pulsanteTexture[indice]);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}
}
