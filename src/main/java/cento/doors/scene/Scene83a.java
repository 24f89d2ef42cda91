/*
 * Runs a door puzzle with four cages and one button. A timer picks one cage at random each second
 * and shows its number. Each press of the button moves that cage one step down, in a cycle of four
 * steps, and then checks all four cages against a fixed target. When they all match, the two door
 * halves and the button animate together, an arrow fades in, and tapping the arrow leads to the
 * next scene. Tweens run on the shared `manager`, which `render` advances every frame.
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
import com.badlogic.gdx.Input;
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene83a extends GameScreen {

	int NUM_SCENA =83;

	/**
	 * Asset folder built from the scene number, here "data/scene83a/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	OrthographicCamera camera;
	SpriteBatch batch;

	Image background;
	Texture backgroundTexture;
	Image freccia;
	Texture frecciaTexture;
	Label numero;


	Image porta[] = new Image[2];
	TextureRegion portaTextureRegions[];
	Texture portaTexture;



	Image pulsante;
	Texture pulsanteTexture;
	Texture gabbiaTexture;

	Image gabbia[] = new Image[4];
	/**
	 * Resting position of each cage. A cage's y drops by 30 for each step of its state.
	 */
	float xGabbia[] = {34, 151, 268, 385};
	float yGabbia[] = {715, 715, 715, 715};
	/**
	 * Current step of each cage, always kept in 0..3 by the modulo in the button handler.
	 */
	int stato[] = new int[4];
	/**
	 * Target step for each cage. Because steps wrap modulo 4, cage 1 needs 3 presses (or 7, 11,
	 * ...) while it is selected.
	 */
	int soluzione[] = new int[]{3,1,2,0};
	/**
	 * Index of the cage the timer has selected, from 0 to 3. The button always acts on this cage.
	 */
	int iterazione =0;
	Timer timer;
	Scia scia;

	public Scene83a() {
		init();
	}
	@Override
	public void init() {

		// Any timer from an earlier `show` is handed to `Common.dispose`, and the selection is
		// reset before the base init runs.
		Common.dispose(timer);
		iterazione=0;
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



		// The delta is capped at 1/30 s, so a long frame moves the stage actors no further than a
		// 30 fps frame would. The tween manager above still gets the full delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();




		if(Gdx.input.isKeyPressed(Input.Keys.BACK)){
			// The random-selection timer is disposed before leaving the scene.
			Common.dispose(timer);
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
		// Virtual screen of 480x800, which the StretchViewport below stretches to the real
		// display.
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);


		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);


		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Top-aligns the background: y = 800 - height.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		
		
		
		portaTexture = new Texture(Gdx.files
				.internal(PRE + "porta.jpg"));
		// Cuts the door image into a left and a right half of width/2 each. Only the first row of
		// the split grid is kept.
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				// The right half is then placed flush against the left half's right edge. Each
				// origin sits on the outer edge of its half, so any transform pivots there.
				porta[i].setPosition(114f, 314f + 2f);

				porta[i].setOrigin(0, 0);

			} else {
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		


		
		
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE+"pulsante.png"));
		
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(-2, 459);
		stage.addActor(pulsante);
		
		pulsante.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				SuoniSingleton.getInstance().playRuota();
				// Steps the selected cage and tweens it over 2 s to 715 - step*30. For example,
				// step 2 goes to y 655, and step 3 wraps to 0, which sends the cage back to 715.
				stato[iterazione] = (stato[iterazione] + 1)%4;
				// tween type 1: move the selected cage to its new position
				Timeline .createSequence().beginSequence()
				.push(Tween.to(gabbia[iterazione], 1, 2f).target(xGabbia[iterazione], yGabbia[iterazione]-stato[iterazione]*30).ease(Linear.INOUT))
				.end().start(manager);
				// The check uses the new step at once and does not wait for the 2 s tween to
				// finish.
				checkFinito();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		

		gabbiaTexture = new Texture(Gdx.files.internal(PRE+ "lamp2.png"));
		for (int i = 0; i < gabbia.length; i++) {
			
			gabbia[i] = new Image(gabbiaTexture);
			gabbia[i].setPosition(xGabbia[i], yGabbia[i]);
			Common.centraOrigine(gabbia[i]);
			stage.addActor(gabbia[i]);
			// Every cage starts at step 0 each time the scene is shown.
			stato[i]=0;
			
		}
		
		// every second pick at random which cage the button moves
		timer = new Timer();
		timer.scheduleTask(new Timer.Task() {			
			@Override
			public void run() {
				// The selection changes regardless of presses. A press uses whichever cage is
				// selected at that moment.
				iterazione = new Random().nextInt(4);
				numero.setText(""+(iterazione+1));
				
			}
		}, 0, 1, 999999);
		timer.start();

		


		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143f, 224 + 115f);
		Common.centraOrigine(freccia);
		numero = new Label(""+iterazione, new Label.LabelStyle(FontManager.getInstance().getBig(), Color.WHITE));
		numero.setPosition(21, 466);
		stage.addActor(numero);
		Common.centraOrigine(numero);
		// The label sits over the button at (-2, 459). With touch disabled, taps on the digit fall
		// through to the button.
		numero.setTouchable(Touchable.disabled);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	
	}

	 /**
	  * The puzzle is solved only when all four steps equal the target. For example, {3,1,2,0}
	  * passes, while {3,1,2,1} fails on the last cage.
	  */
	 private void checkFinito() {
		boolean cond =true;
		for(int i=0; i<stato.length; i++){
			if(stato[i]!=soluzione[i]){
				cond=false;
			}
		}
		if(cond){
			Common.dispose(timer);
			// Stops further presses, which could otherwise change a step after the solution is
			// reached.
			pulsante.setTouchable(Touchable.disabled);
			Common.dispose(timer);
			numero.setVisible(false);
			SuoniSingleton.getInstance().playAperturaporta();
			// All three tweens run in parallel for 1.2 s. The callback, and with it the arrow,
			// comes only after the whole timeline ends.
			Timeline .createSequence().beginParallel()
			.push(Tween.to(porta[0], 3, 1.2f)
					.target(0, 1).ease(Linear.INOUT))
			.push(Tween.to(porta[1], 3, 1.2f)
					.target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(pulsante, 5, 1.2f)
							.target(0).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					apriPorta();
				}
			}).start(manager);
		}
		
	}

	/**
	 * Shows the arrow that leads to the next scene and keeps it pulsing.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// The arrow starts fully transparent before its 2 s tween to 1.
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
				// Dropping the listener after the first click keeps a second tap from requesting
				// the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Moves on to scene 84.
				ScreenManager.getInstance().nextLevel(Scene83a.this,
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
	 * Releases the textures, the trail helper, the stage and the timer created in `show`.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();		
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(timer);
		Common.dispose(pulsanteTexture);
		Common.dispose(gabbiaTexture);
	}
}
