/*
 * Runs a sequence puzzle room as a libGDX screen on a 480x800 stretched stage. show() lays out six
 * tiles in a two-column, three-row grid and six buttons along the two side edges. Tiles only
 * flash. Each button tap plays a press tween, and its callback compares the button index with
 * soluzione at position contatore. Six correct presses in a row start one parallel timeline that
 * tweens every tile and button, then the door-opening timeline, then apriPorta(). apriPorta()
 * shows an arrow that leads to scene NUM_SCENA + 1. render() updates the tween manager and the
 * stage on each frame.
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

public class Scene80a extends GameScreen {

	OrthographicCamera camera;
	SpriteBatch batch;

	Texture backgroundTexture;
	Image background;

	int NUM_SCENA = 80;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Scia scia;

	Texture frecciaTexture;
	Image freccia;
	
	Texture tastoTexture;
	Image[] tasti = new Image[6];
	
	Texture pulsantiTexture;
	TextureRegion[] pulsantiTextureRegions;
	Image[] pulsanti = new Image[6];
	
	/**
	 * Counts consecutive correct presses so far, from 0 up to soluzione.length. Reaching 6 marks
	 * the puzzle as solved for good.
	 */
	int contatore = 0;
	/**
	 * Required order of button indices. With the grid in show(), index 4 is the left button of the
	 * bottom row and index 5 is the right one.
	 */
	int[] soluzione = {4,2,1,3,0,5};
	

	public Scene80a() {
		init();
	}

	public void init() {
		// Resetting before super.init() makes each new instance start the sequence from the first
		// button.
		contatore = 0;
		super.init();
	}

	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The null guard skips tween updates until a manager exists. Tweens get the raw delta,
		// while actors below get a step capped at 1/30 s.
		if(manager != null) manager.update(delta);

		//MANDATORO
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();

		//Gestione BACK
		if(Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			// Fires on every frame the key is held and passes -1 rather than a scene number.
			ScreenManager.getInstance().nextLevel(Scene80a.this, -1);
		}
	}

	public void resize(int width, int height) {
	}

	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f);

		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		//background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800f - background.getHeight());
		stage.addActor(background);
		
		//porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door image into left and right halves of equal width from its single row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i == 0) {
				porta[i].setPosition(114f,316f);
				porta[i].setOrigin(0, 0);
			}else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half is placed flush against the left one and anchored at its
				// bottom-right corner, so each half transforms around its outer edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}	
			stage.addActor(porta[i]);
		}

		tastoTexture = new Texture(Gdx.files.internal(PRE + "tessera.jpg"));
		for(int i = 0; i < tasti.length; i++) {

			// Maps the index to a 2x3 grid: column i % 2, row i / 2. For i = 3 that is column 1,
			// row 1, so x = 125 + 114 = 239 and y = 546 - 116 = 430.
			int colonna = i % 2;
			int traccia = i / 2;

			tasti[i] = new Image(tastoTexture);
			tasti[i].setPosition(colonna * 125 + 114, 546 - (traccia * 116));
			stage.addActor(tasti[i]);
			
			Common.centraOrigine(tasti[i]);
			
			// Final copy of the loop index for the listener, which runs after the loop has
			// finished.
			final int indice = i;
			tasti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick2();
					// Feedback only: tweens type 5 down to 0.2 over 0.5 s and back to 1 over 0.1
					// s. Tile taps never change contatore.
					Timeline.createSequence()
					.beginSequence()
						.push(Tween.to(tasti[indice], 5, 0.5f)
								.target(0.2f)
								.ease(Linear.INOUT))
					    .push(Tween.to(tasti[indice], 5, 0.1f)
					             .target(1)
					             .ease(Linear.INOUT))
					.end()
					.start(manager);
				}
			});
		}
		
		pulsantiTexture = new Texture(Gdx.files.internal(PRE + "fiocchi.png"));
		// Splits the strip into six equal regions in one row, one per button, in index order.
		pulsantiTextureRegions = TextureRegion.split(pulsantiTexture, pulsantiTexture.getWidth() / 6, pulsantiTexture.getHeight())[0];
		for(int i = 0; i < pulsanti.length; i++) {

			int colonna = i % 2;
			int traccia = i / 2;

			pulsanti[i] = new Image(new TextureRegionDrawable(pulsantiTextureRegions[i]));
			// Column 0 sits at x = -15 and column 1 at x = 390, one button on each side. Rows step
			// down by 122 from y = 558, so i = 5 lands at (390, 314).
			pulsanti[i].setPosition(-15 + colonna * (390 + 15), 558 - (traccia * 122));
			stage.addActor(pulsanti[i]);
			
			Common.centraOrigine(pulsanti[i]);
			
			final int indice = i;
			pulsanti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
					Timeline.createSequence()
					.beginSequence()
                    .push(Tween.to(pulsanti[indice], 3, 0.2f)
                           .target(0.95f, 0.95f)
                           .ease(Linear.INOUT))
                    .push(Tween.to(pulsanti[indice], 3, 0.2f)
                           .target(1f, 1f)
                           .ease(Linear.INOUT))
				.end()
				    .setCallback(new TweenCallback() {
                        // The check runs only when the 0.4 s press tween finishes, so each tap is
                        // judged when its animation completes.
                        public void onEvent(int arg0, BaseTween<?> arg1) {

                        	// Once the puzzle is solved, further button taps still animate but
                        	// change nothing.
                        	if (contatore == soluzione.length) return;

                        	if (soluzione[contatore] == indice) {
                                contatore++;
                            } else {
                                // Any wrong press resets the count to 0, even one that matches
                                // soluzione[0]. For example, pressing 4, 2, 4 leaves contatore at
                                // 0, so 4 must be pressed again to restart.
                                contatore = 0;
                            }

                        	// Only the press that completes the sixth match reaches this branch.
                        	if(contatore == soluzione.length){
                        		SuoniSingleton.getInstance().playCampanelle();
                        		Timeline timeline = Timeline.createSequence()
								.beginParallel();
							// j indexes both arrays, so this relies on tasti and pulsanti having
							// the same length of 6.
							for(int j = 0; j < tasti.length; j++) {
								timeline.push(Tween.to(tasti[j], 3, 2f)
									.target(15f, 15f)
									.ease(Linear.INOUT));
								timeline.push(Tween.to(tasti[j], 5, 2f)
									.target(0)
									.ease(Linear.INOUT));
								timeline.push(Tween.to(pulsanti[j], 3, 2f)
									.target(15f, 15f)
									.ease(Linear.INOUT));
								timeline.push(Tween.to(pulsanti[j], 5, 2f)
									.target(0)
									.ease(Linear.INOUT));
								// Tiles stop taking input. Buttons stay touchable, but the solved
								// guard above keeps them from changing anything.
								tasti[j].setTouchable(Touchable.disabled);
							}
								
							// The door tweens start only after the 2 s timeline ends, and
							// apriPorta() is called only after the 1.2 s door tweens end.
							timeline.end().setCallback(new TweenCallback() {
								public void onEvent(int arg0, BaseTween<?> arg1) {
									SuoniSingleton.getInstance().playAperturaporta();
									Timeline.createSequence()
										.beginParallel()
										.push(Tween.to(porta[0],3, 1.2f)
												.target(0.0f, 1.0f)
												.ease(Linear.INOUT))
										.push(Tween.to(porta[1],3, 1.2f)
												.target(0.0f, 1.0f)
												.ease(Linear.INOUT))
										.end()
										.setCallback(new TweenCallback() {
										public void onEvent(int arg0, BaseTween<?> arg1) {
											apriPorta();	
										}
										})
										.start(manager);	
									}
								})
								.start(manager);
								}
                        	}
				})
				.start(manager);
				}
			});
		}
			
		
		//FRECCIA
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143,339);
		// The arrow is added to the stage only in apriPorta(), so it cannot be tapped before the
		// puzzle is solved.
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
		
	}
	
	/**
	 * Adds the arrow at alpha 0 and runs a 2 s type-5 tween to 1. It then attaches the one-shot
	 * exit listener and starts an endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia,5, 2.0f)
					.target(1.0f)
					.ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			public void onEvent(int arg0, BaseTween<?> arg1) {
				
			}
		})
		.start(manager);
		
		freccia.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removed before the level change so that a second tap cannot request scene 81
				// again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene80a.this, NUM_SCENA + 1);
			}
		});
		
		
		freccia.getY();
		
		// Loops with no delay and no end, tweening to 0.9 and back to 1 over 0.7 s each way.
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia,3, 0.7f)
					.target(0.9f, 0.9f)
					.ease(Linear.INOUT))
			.push(Tween.to(freccia,3, 0.7f)
					.target(1f, 1f)
					.ease(Linear.INOUT))
		.end()
		.repeat(-1, 0)
		.start(manager);
	}
	
	public void hide() {
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Frees the two puzzle textures along with the door, background, arrow, stage and trail. scia
	 * must already exist, so this requires show() to have run.
	 */
	public void dispose() {
		super.dispose();
		
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		
		Common.dispose(tastoTexture);
		Common.dispose(pulsantiTexture);
	}
}
