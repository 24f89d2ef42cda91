/*
 * Runs one puzzle room in which five clickable bells sit over a background and a two-leaf door,
 * and the door opens only when all five are lit at the same moment. Each click marks a bell lit
 * and starts a one-second tween whose completion callback clears the mark, so checkFinito succeeds
 * only when the five clicks fall inside overlapping windows. On success a chain of tween callbacks
 * on the shared manager flashes the final light, tweens both door halves and then calls apriPorta,
 * which shows a pulsing arrow that leads to the next scene. show must run before render, because
 * render uses the camera, batch and stage that show creates.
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

/**
 * The stage, the tween manager and the base lifecycle come from GameScreen; only show builds the
 * scene's content.
 */
public class Scene40a extends GameScreen {
	
	int NUM_SCENA = 40;
	/**
	 * Asset folder built from the scene number, so 40 gives data/scene40a/.
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	OrthographicCamera camera;
	SpriteBatch batch;
	
	Scia scia;	
	
	Texture backgroundTexture;
	Image background;
	
	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Texture campaneTexture;
	Image[] campane = new Image[5];
	TextureRegion[] campaneTextureRegions;
	/**
	 * stato[i] stays true while bell i's click timeline is running, and checkFinito needs all five
	 * to be true at once.
	 */
	boolean[] stato = new boolean[5];

	TextureRegion[] animazioneFrames;
	
	/**
	 * Length in seconds of a bell's lit window: each click runs two tweens of durata/2, so with 1
	 * the bell stays marked for one second.
	 */
	float durata = 1;
	/**
	 * Paired by index with yCampane, so bell i sits at (xCampane[i], yCampane[i]) in the 480x800
	 * world.
	 */
	float[] xCampane = {194, 388, 1, 100, 276};
	float[] yCampane = {690, 536, 365, 188, 188};
	/**
	 * Set once the puzzle is solved, so later bell clicks cannot start the ending sequence again.
	 */
	boolean fine = false;

	
	Image freccia;
	Texture frecciaTexture;

	Image luceFinale;
	Texture luceFinaleTexture;


	public Scene40a() {
		
		this.init();
	}
	
	@Override
	public void init() {
		super.init();		
	}

	@Override
	public void render (float delta) {
		
		Gdx.gl.glClearColor(0, 0,  0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Tweens advance only if the inherited manager exists; every timeline in this scene is
		// started on it.
		if (manager != null) manager.update(delta);
			
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Clamping the step to 1/30 s keeps a long frame from making stage actions jump, while the
		// tween manager above still gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		// The back key leaves through the screen manager with level argument -1.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
				
	}

	@Override
	public void show() {
		
		camera = new OrthographicCamera();
		// A fixed 480x800 world is stretched to the window, and all positions below are in these
		// units.
		camera.setToOrtho(false, 480, 800);
		float viewportWidth = 480;
		float viewportHeight = 800;
		
		StretchViewport viewport = new StretchViewport(viewportWidth, viewportHeight, camera);
		stage = new Stage(viewport);
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();



		//-------------------------------------------------------------------------

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
				
		//-------------------------------------------------------------------------

		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		// Anchored to the top edge with y = 800 minus the image height, so any mismatch in height
		// shows at the bottom.
		background =  new Image(backgroundTexture);
		background.setPosition(  0,  viewportHeight - background.getHeight() );
		// Actors draw in the order they are added, so the background goes first and every later
		// actor sits on top of it.
		stage.addActor(background);					
		
		// ------------------------------------------------------------------------		


		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the door image into two equal halves side by side; [0] takes the only row, giving
		// the left and the right leaf.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight() )[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i] ));		
			if (i == 0) {
				porta[i].setPosition(119, 327 );
				porta[i].setOrigin(0,0);
			} else {
				// The right leaf is placed flush against the left one, and its origin at its own
				// right edge makes scaling or rotation pivot on the outer side, mirroring the left
				// leaf.
				porta[i].setPosition(porta[i-1].getX() +porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}					
	
		// ------------------------------------------------------------------------			

		campaneTexture = new Texture(Gdx.files.internal(PRE+"luce.png"));
		// The bell texture is cut into two halves, and only the first region is used as a drawable
		// here.
		campaneTextureRegions = TextureRegion.split(campaneTexture, campaneTexture.getWidth() / 2, campaneTexture.getHeight() )[0];

		for (int i = 0; i < campane.length; i++) {
			stato[i] = false;
			campane[i] = new Image(new TextureRegionDrawable(campaneTextureRegions[0] ));		
			campane[i].setPosition(xCampane[i],yCampane[i]);
			stage.addActor(campane[i]);
			campane[i].setColor(255, 255, 255, 1);
			final int indice = i;
			campane[i].addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					// The bell is marked before checkFinito runs, so the click that completes the
					// set counts.
					stato[indice] = true;
					
					SuoniSingleton.getInstance().playClick1();
					
					// Two type-6 tweens of durata/2 each run in sequence, and the bell counts as
					// lit until the whole sequence completes.
					Timeline.createSequence()
							.beginSequence()
								.push( Tween.to(campane[indice], 6, durata /2)
										.target(255,255,255)
										.ease(Linear.INOUT)							
								)
								.push( Tween.to(campane[indice], 6, durata /2)
										.target(0,255,255)
										.ease(Linear.INOUT)							
								)
							.end()
							.setCallback(new TweenCallback() {
								
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									// Completion ends the lit window; clicking a lit bell again
									// starts a second timeline, and whichever timeline finishes
									// first clears the flag.
									stato[indice] = false;	
								}
							})
							.start(manager);

					// With durata 1, all five clicks must land within one second of each other for
					// the check to pass.
					checkFinito();
					
				}
			});
		}
					

	// ------------------------------------------------------------------------			

		luceFinaleTexture = new Texture(Gdx.files.internal(PRE+"luceFinale.png"));
		luceFinale = new Image(luceFinaleTexture);
		luceFinale.setPosition(21, 287 );
		Common.centraOrigine(luceFinale);
		stage.addActor(luceFinale);
		luceFinale.setColor(1, 1, 1, 0);
		// The light starts at alpha 0 and ignores touches, so although it is drawn above the bells
		// it does not block their clicks.
		luceFinale.setTouchable(Touchable.disabled);
												
	// ------------------------------------------------------------------------			

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// Built here but added to the stage only in apriPorta, so it stays hidden and unclickable
		// until the doors open.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);

				
	// ------------------------------------------------------------------------

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);

	}
	
	
	/**
	 * Returns at once after success; otherwise it scans stato and starts the ending chain only if
	 * every entry is true.
	 */
	private void checkFinito() {
		
		if (fine) return;
		
		boolean tutti = true;
		for (int i = 0; i < stato.length; i++) {

			if (!stato[i]) tutti= false;
			
		}

		if (tutti) {
			
			// The flag is set before the timeline starts, so a click during the 3 s flash cannot
			// start a second chain.
			fine = true;
			SuoniSingleton.getInstance().playFire();
			
			// The light runs two type-5 tweens of 1.5 s (to 1, then to 0), and the doors start
			// only when the whole 3 s sequence completes.
			Timeline.createSequence()
				.beginSequence()
					.push( Tween.to(luceFinale, 5, 1.5f)
						.target(1)
						.ease(Linear.INOUT))
					
					.push( Tween.to(luceFinale, 5, 1.5f)
						.target(0)
						.ease(Linear.INOUT))
				.end()
				.setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						SuoniSingleton.getInstance().playAperturaporta();
						// Both leaves tween in parallel for 1.2 s, so apriPorta runs about 4.2 s
						// after the winning click.
						Timeline.createSequence()
						.beginParallel()					
							.push( Tween.to(porta[0], 3, 1.2f)
								.target(0,1)
								.ease(Linear.INOUT)
							)
							.push( Tween.to(porta[1], 3, 1.2f)
									.target(0,1)
									.ease(Linear.INOUT)
							)
						.end()
						.setCallback(new TweenCallback() {
							
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								apriPorta();
								
							}
						})
						.start(manager);
					}
				})
				.start(manager);
			
			
		}

	}
	
	/**
	 * Runs at the end of the door timeline: it adds the arrow on top of all other actors, fades it
	 * in and makes it the exit.
	 */
	private void apriPorta() {

		
		
		stage.addActor(freccia);
		// Alpha 0 here is the starting point that the following type-5 tween raises to 1 over 2 s.
		freccia.setColor(1, 1, 1, 0);
		
		Timeline.createSequence()
				.beginSequence()
				
					.push( Tween.to(freccia, 5, 2f)
						.target(1)
						.ease(Linear.INOUT))								
				.end()
				.setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
							
					}
				})
				.start(manager);		

		
		
		// Closes the door, detaches this listener so a second click cannot request the next scene
		// again, then moves to scene NUM_SCENA + 1, here 41.
		freccia.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene40a.this, NUM_SCENA+1);
			}
		});
			
		
		
		float yStart = freccia.getY();

		
		
		// An endless pulse of type-3 tweens to 0.9 and back to 1, 0.7 s each, so one cycle lasts
		// 1.4 s.
		Timeline.createSequence()
			
			.beginSequence()
					
				.push( Tween.to(freccia, 3, 0.7f)
						.target(0.9f,  0.9f)
						.ease(Linear.INOUT))
				.push( Tween.to(freccia, 3, 0.7f)
						.target(1, 1)
						.ease(Linear.INOUT))								
			.end()
			
			.repeat(Tween.INFINITY, 0f)
			
			.start(manager);
		
		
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

	@Override
	public void dispose() {
		// Textures backing the bell, door and arrow regions are freed here, so no actor drawn from
		// them may be rendered afterwards.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(campaneTexture);
		Common.dispose(luceFinaleTexture);
	}

}
