/*
 * Runs a puzzle scene in which three butterflies each hop along a shared route, and the exit opens
 * once all three reach the end. show() builds the stage, the two-half door and the butterflies,
 * and starts their looping pulse tweens on the shared tween manager. A tap calls anima(), which
 * moves that butterfly one stop forward. sequenza counts each butterfly's progress, and
 * inAnimazione stops a new tap from starting a move before the current one ends. When the last
 * butterfly lands, checkFinito() opens the door, apriPorta() shows the arrow, and tapping the
 * arrow moves to scene NUM_SCENA + 1.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenPaths;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene14a extends GameScreen {
	
	int NUM_SCENA = 14;
	
	/**
	 * Asset folder for this scene, built from NUM_SCENA, for example "data/scene14a/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	Texture backgroundTexture;
	Image background;
	SpriteBatch batch;
	OrthographicCamera camera;
	
	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Image freccia;
	Texture frecciaTexture;
	
	Scia scia;
	
	Texture[] farfalleTexture = new Texture[3];
	Image[] farfalle = new Image[3];
	
	/**
	 * Five route stops. Index 0 is where every butterfly starts, indices 1 to 3 are the stops
	 * reached by taps, and index 4 is the final landing point.
	 */
	int[] posizioniX = {379, 198, 102, 382, 439};
	int[] posizioniY = {385, 324, 445, 712, 746};
	
	/**
	 * Catmull-Rom waypoints used on the way from stop k to stop k+1, for k from 0 to 2.
	 */
	int[] interpolazioneX = {261, 145, 2};
	int[] interpolazioneY = {479, 550, 735};
	
	/**
	 * Per-butterfly offsets added to stops 0 to 3 and to the waypoints, so the three butterflies
	 * fly side by side. They are not added to stop 4, so all three land on (439, 746).
	 */
	float[] deltaX = {0, -100, -50};
	float[] deltaY = {0, 50, -50};
	
	/**
	 * Steps taken by each butterfly, from 0 to 4. At 4 the butterfly has made its final flight and
	 * ignores further taps.
	 */
	int[] sequenza = new int[3];
	
	/**
	 * The looping pulse timeline is kept for each butterfly so it can be killed before the final
	 * flight.
	 */
	Timeline[] animazione = new Timeline[3];
	boolean[] inAnimazione = new boolean[3];
	
	/**
	 * Set once the door starts opening, so a later checkFinito() call cannot start it a second
	 * time.
	 */
	boolean fine = false;
	
	public Scene14a() {
		init();
	}
		
	@Override
	public void init() {
		super.init();
		fine = false;
	}


	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The step is capped at 1/30 s, so a long frame moves actors by no more than one thirtieth
		// of a second.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
	     // Checked every frame, so holding the back key calls nextLevel with -1 on each frame
	     // until the screen changes.
	     if (Gdx.input.isKeyPressed(Keys.BACK))
	            ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		// The stage shares the camera with a fixed 480x800 world that is stretched to any screen.
		// It becomes the input processor so actor listeners receive touches.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);	
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into a left half and a right half. Row [0] holds both regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		
		for(int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0) {
				porta[i].setPosition(119, 327);
				// The left half pivots on its left edge.
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half sits flush against the left half and pivots on its own right
				// edge, so the two halves can fold outward toward opposite sides.
				porta[i].setOrigin(porta[1].getWidth(), 0);			
			}
			stage.addActor(porta[i]);
		}		
						
		for(int i=0; i<farfalle.length; i++) {
			sequenza[i] = 0;
			inAnimazione[i] = false;

			farfalleTexture[i] = new Texture(Gdx.files.internal(PRE + "b" + i + ".png"));
			farfalle[i] = new Image(farfalleTexture[i]);
			
			// For example, butterfly 1 starts at (379 - 100, 385 + 50) = (279, 435).
			farfalle[i].setPosition(posizioniX[0] + deltaX[i], posizioniY[0] + deltaY[i]);
			Common.centraOrigine(farfalle[i]);
			stage.addActor(farfalle[i]);
			
			// An endless two-step pulse, to (0.5, 1) and back to (1, 1), over 1 s per loop. It is
			// stored so anima() can kill it.
			animazione[i] = Timeline.createSequence().beginSequence()
			   .push(Tween.to(farfalle[i], 3, 0.5f).target(0.5f, 1).ease(Linear.INOUT))
			   .push(Tween.to(farfalle[i], 3, 0.5f).target(1, 1).ease(Linear.INOUT))
			   .end().repeat(Tween.INFINITY, 0);
			animazione[i].start(manager);
			
			final int indice = i;
			
			farfalle[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					anima(indice);
					// Passing the touch on to super keeps ClickListener's own press tracking
					// working.
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
        // Last thing, load the scia
        this.scia = new Scia(stage, camera, manager);
	}

	/**
	 * Ignores the tap while a move is running or after four steps. Steps 0 to 2 are curved moves
	 * to the next stop. Step 3 is the final flight to stop 4, followed by a landing animation.
	 */
	private void anima(final int indice) {
		if(!inAnimazione[indice] && sequenza[indice] < 4){
			SuoniSingleton.getInstance().playSoffio();
	
			if(sequenza[indice] == 3) {
				// The pulse loop is stopped so it cannot fight with the landing tweens.
				animazione[indice].kill();

				Tween.to(farfalle[indice] , 1, 3).target(posizioniX[4], posizioniY[4]).ease(Quad.INOUT).path(TweenPaths.catmullRom).setCallback(new TweenCallback() {
		            @Override
		            public void onEvent(int type, BaseTween<?> source) 
		            {
		    			// Runs only when the flight ends. sequenza was already raised to 4 at the
		    			// increment just below, so this butterfly counts as finished.
		    			checkFinito();
		    			
		    			// Landing animation: shrink to 0.8, grow to 2, then fade to 0 over 1 s.
		    			Timeline.createSequence().beginSequence()
		    			   .push(Tween.to(farfalle[indice], 3, 0.5f).target(0.8f, 0.8f).ease(Linear.INOUT))
		    			   .push(Tween.to(farfalle[indice], 3, 0.5f).target(2f, 2f).ease(Linear.INOUT))
		    			   .push(Tween.to(farfalle[indice], 5, 1).target(0).ease(Linear.INOUT))
		    			   .end().start(manager);
		            }
		        }).start(manager);
				sequenza[indice]++;
			} else {
				// This branch locks further taps until the step's callback clears the flag.
				inAnimazione[indice] = true;
				
				Timeline.createSequence().beginSequence()
					   .push(Tween.to(farfalle[indice] , 1, 3).waypoint(interpolazioneX[sequenza[indice]] + deltaX[indice], interpolazioneY[sequenza[indice]] + deltaY[indice]).target(posizioniX[sequenza[indice]+1] + deltaX[indice], posizioniY[sequenza[indice]+1]+deltaY[indice]).ease(Quad.INOUT).path(TweenPaths.catmullRom))
					   .end().setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							inAnimazione[indice] = false;
						}
					}).start(manager);
				sequenza[indice]++;
			}
		}
	}

	/**
	 * Opens the door only when every butterfly has reached step 4, and only the first time this
	 * happens.
	 */
	private void checkFinito() {
		boolean fattoTutto = true;
		for(int i=0; i<sequenza.length; i++) {
			if(sequenza[i] < 4) {
				fattoTutto = false;
			}
		}
		if(fattoTutto && !fine) {
			fine = true;
			SuoniSingleton.getInstance().playAperturaporta();	
			
			// Both door halves tween to (0, 1) in parallel over 1.2 s. When they finish, the arrow
			// appears.
			Timeline.createSequence().beginParallel()
			.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) 
				{
					apriPorta();
				}
			}).start(manager);
		}
	}
	
	/**
	 * Fades the arrow in over 2 s, makes it pulse without end, and gives it a one-time click
	 * handler that closes the door and loads the next scene.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
		   .push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		   .end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) 
			{

			}
		}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);

				// The listener removes itself, so a second click before the screen changes does
				// nothing.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				
				ScreenManager.getInstance().nextLevel(Scene14a.this, NUM_SCENA + 1);
			}
		});
		
		float frecciaStartY = freccia.getY();
		Timeline.createSequence().beginSequence()
		   .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		   .push(Tween.to(freccia, 3, 0.7f).target(1.0f, 1.0f).ease(Linear.INOUT))
		   .end().repeat(Tween.INFINITY, 0).start(manager);
	}

	
	@Override
	public void resize(int width, int height) {}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose () {
		// Frees the GPU textures, the trail and the stage that show() created. It assumes show()
		// has already run.
		super.dispose();

		Common.dispose(portaTexture);
        scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		for(int i=0; i<farfalleTexture.length; i++) {
			Common.dispose(farfalleTexture[i]);
		}
	}
}
