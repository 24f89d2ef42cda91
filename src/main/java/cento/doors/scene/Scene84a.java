/*
 * Runs a swipe-code door puzzle. Left and right swipes must match a fixed nine-step sequence, and
 * each correct swipe switches one of nine markers to its second image. A wrong swipe clears the
 * markers and restarts the sequence. Once all nine match, the door halves animate, an arrow fades
 * in, and tapping it moves to the next scene. Swipes reach `gestisciSwipe` through a gesture
 * detector chained after the stage's own input handling.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SimpleDirectionGestureDetector;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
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

public class Scene84a extends GameScreen {

	int NUM_SCENA =84;

	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	OrthographicCamera camera;
	SpriteBatch batch;

	Image background;
	Texture backgroundTexture;
	Image freccia;
	Texture frecciaTexture;


	Image porta[] = new Image[2];
	TextureRegion portaTextureRegions[];
	Texture portaTexture;
	
	/**
	 * One marker per entry of `soluzione`, so both arrays must keep the same length.
	 */
	Image conferma[] = new Image[9];
	TextureRegion confermaTextureRegions[];
	Texture confermaTexture;

	/**
	 * Number of correct swipes so far, from 0 to 9. It is also the index of the next marker to
	 * switch.
	 */
	int contatore=0;

	// expected swipe sequence: 3 = right, 1 = left
	int soluzione[] = new int[]{3,1,1,3,1,3,3,1,3};

	public Scene84a() {
		init();
	}
	@Override
	public void init() {
		// A re-entered scene restarts the code from the first swipe.
		contatore=0;
		super.init();
	}

	@Override
	public void render(float delta) {

		// clear the screen with black. The
		// arguments to glClearColor are the red, green
		// blue and alpha component in the range [0,1]
		// of the color to be used to clear the screen.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		// tell the camera to update its matrices.
		camera.update();

		// tell the SpriteBatch to render in the
		// coordinate system specified by the camera.
		batch.setProjectionMatrix(camera.combined);


		// The actor delta is capped at 1/30 s, while the tween manager above gets the full delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();




		if(Gdx.input.isKeyPressed(Input.Keys.BACK)){
			ScreenManager.getInstance().nextLevel(this, -1);


		}
	}


	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {

		// create the camera and the SpriteBatch
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);


		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);


		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		
		
		
		portaTexture = new Texture(Gdx.files
				.internal(PRE + "porta.jpg"));
		// Cuts the door image into left and right halves and keeps the first row of the split.
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				// The left half goes at (114, 316) and the right half is placed flush beside it.
				// Each origin is on the outer edge of its half.
				porta[i].setPosition(114f, 314f + 2f);

				porta[i].setOrigin(0, 0);

			} else {
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		

		confermaTexture = new Texture(Gdx.files.internal(PRE+"conferma.png"));
		// The marker image holds two frames side by side: region 0 marks an unmatched step and
		// region 1 a matched one.
		confermaTextureRegions = TextureRegion.split(confermaTexture,confermaTexture.getWidth()/2, confermaTexture.getHeight())[0];
		
		for(int i=0; i<conferma.length; i++){
			
			conferma[i] = new Image(new TextureRegionDrawable(confermaTextureRegions[0]));
			// Markers sit in a row 25 units apart, from x 121 to 121 + 8*25 = 321.
			conferma[i].setPosition(121+i*25, 698);
			Common.centraOrigine(conferma[i]);
			stage.addActor(conferma[i]);
			
		}
		
		


		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143f, 224 + 115f);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		// The stage stays first in the chain, so the gesture detector only sees input that the
		// stage does not consume.
		InputMultiplexer im = new InputMultiplexer(Gdx.input.getInputProcessor());
		im.addProcessor(new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {
			
			@Override
			public void onUp() {
				
			}
			
			@Override
			public void onRight() {
				gestisciSwipe(3);
				
			}
			
			@Override
			public void onLeft() {
				gestisciSwipe(1);
				
			}
			
			@Override
			public void onDown() {
				
			}
		}));
		Gdx.input.setInputProcessor(im);
		

	
	}

	 private void gestisciSwipe(int i) {
		// After the full code is entered, further swipes are ignored. This avoids indexing past
		// the ninth marker and restarting the door animation.
		if(contatore==soluzione.length){
			return;
		}
		
		// For example, with the code starting 3,1,1, the swipes right, left, right fail on the
		// third swipe. That third right is not counted as a new first step, even though it matches
		// `soluzione[0]`.
		if(soluzione[contatore]==i){
			SuoniSingleton.getInstance().playBeep();
			conferma[contatore].setDrawable(new TextureRegionDrawable(confermaTextureRegions[1]));
			contatore++;
			if(contatore == soluzione.length){
				SuoniSingleton.getInstance().playAperturaporta();

				// Both halves run for 1.2 s in parallel, and the arrow appears only when the
				// timeline completes.
				Timeline .createSequence().beginParallel()
				.push(Tween.to(porta[0], 3, 1.2f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(porta[1], 3, 1.2f)
						.target(0, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
						apriPorta();
					}
				}).start(manager);

			}
		}else {
			SuoniSingleton.getInstance().playErrore();
			// Only the markers already switched need resetting: indices 0 to `contatore - 1`.
			for (int j = 0; j < contatore; j++) {
				conferma[j].setDrawable(new TextureRegionDrawable(confermaTextureRegions[0]));
			}
			contatore = 0;
		}
		
	}
	/**
	 * Shows the arrow that leads to the next scene and keeps it pulsing.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// The arrow starts fully transparent, then tweens to 1 over 2 s.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2f)
				.target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> arg1) {
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA,
						portaTextureRegions, camera);
				// Removing the listener on the first click stops repeated taps from requesting the
				// next level twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Moves on to scene 85.
				ScreenManager.getInstance().nextLevel(Scene84a.this,
						NUM_SCENA + 1);
			}

		});
		final float freccia_y = freccia.getY();
		Timeline
				.createSequence()
				.beginSequence()

				.push(Tween.to(freccia, 3, 0.7f)
						.target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f)
						.target(1, 1).ease(Linear.INOUT)).end()
				.repeat(-1, 0)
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
	 * Releases the textures and the stage created in `show`.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(confermaTexture);
	}
}
