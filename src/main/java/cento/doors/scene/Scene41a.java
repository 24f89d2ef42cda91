/*
 * Runs a symbol puzzle room: a hand image cycles through seven poses, six panels each cycle
 * through six symbols, and the door opens when every panel shows its target symbol. A panel
 * accepts a click only while the hand pose number is one more than the panel's index, so statoMano
 * is state shared by the two groups of listeners and works as a selector. Each accepted click
 * advances that panel and calls checkOK, which compares statoQuadro with soluzione. On a match the
 * panels tween away and are removed, the doors open, and apriPorta shows the pulsing arrow that
 * leads to the next scene. show must run before render.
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

public class Scene41a extends GameScreen {
	
	int NUM_SCENA = 41;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	OrthographicCamera camera;
	SpriteBatch batch;
	
	Scia scia;	
	
	Texture backgroundTexture;
	Image background;
	
	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;
	
	Texture manoTexture;
	Image mano;
	TextureRegion[] manoTextureRegions;

	/**
	 * Current hand pose in 0..6; pose 0 selects no panel.
	 */
	int statoMano = 0;
	
	Texture quadroTexture;
	Image[] quadro = new Image[6];
	TextureRegion[] quadroTextureRegions;

	/**
	 * Two columns (x 28 and 403) by three rows, paired by index with yQuadro, so panels 0, 2 and 4
	 * are on the left and 1, 3 and 5 on the right, from top to bottom.
	 */
	float[] xQuadro = {28,403,28,403,28,403};
	float[] yQuadro = {590,590,477,477,360,360};
	
	int[] statoQuadro = new int[6];
	/**
	 * Target symbol per panel, each in 0..5 to match the six regions; for example panel 0 needs
	 * three accepted clicks, going 0 to 1 to 2 to 3.
	 */
	int[] soluzione = {3,1,0,4,5,2};
	
	Image freccia;
	Texture frecciaTexture;
	
	public Scene41a() {
		
		this.init();
	}
	
	@Override
	public void init() {
		// The pose is reset before the base init, so a fresh screen starts with no panel selected.
		statoMano = 0;
		super.init();		
	}
	@Override
	public void render (float delta) {
		
		Gdx.gl.glClearColor(0, 0,  0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if (manager != null) manager.update(delta);
			
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
				
	}

	@Override
	public void show() {
		
		camera = new OrthographicCamera();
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
		background =  new Image(backgroundTexture);
		background.setPosition(  0,  viewportHeight - background.getHeight() );
		stage.addActor(background);					
		
		// ------------------------------------------------------------------------		


		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight() )[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i] ));		
			if (i == 0) {
				porta[i].setPosition(119, 327 );
				porta[i].setOrigin(0,0);
			} else {
				porta[i].setPosition(porta[i-1].getX() +porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}					
	
		// ------------------------------------------------------------------------			

		manoTexture = new Texture(Gdx.files.internal(PRE+"mano.png"));
		// The hand sheet holds seven equal poses in one row.
		manoTextureRegions = TextureRegion.split(manoTexture,  manoTexture.getWidth()/7, manoTexture.getHeight())[0];
		mano = new Image(new TextureRegionDrawable(manoTextureRegions[0]));
		mano.setPosition(206,213);
		stage.addActor(mano);
		
		mano.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick2();
				// Wraps after the seventh pose, so 6 goes back to 0.
				statoMano = (statoMano+1)%7;
				mano.setDrawable(new TextureRegionDrawable(manoTextureRegions[statoMano]));
			}
		});
		

	
		// ------------------------------------------------------------------------
		
		quadroTexture = new Texture(Gdx.files.internal(PRE+"segni.png"));
		// The symbol sheet holds six equal frames, and every panel starts on frame 0.
		quadroTextureRegions = TextureRegion.split(quadroTexture, quadroTexture.getWidth() / 6, quadroTexture.getHeight() )[0];
		
		for (int i = 0; i < quadro.length; i++) {
			statoQuadro[i] = 0;
			quadro[i] = new Image(new TextureRegionDrawable(quadroTextureRegions[0] ));		
			quadro[i].setPosition(xQuadro[i],yQuadro[i]);
			Common.centraOrigine(quadro[i]);
			stage.addActor(quadro[i]);
			
			final int indice = i;
			quadro[i].addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {

					// each frame reacts only to the hand gesture matching its position
					if ((statoMano-1) != indice) return;
						
					SuoniSingleton.getInstance().playClick2();
					
					// With statoMano 3 only panel 2 reacts, and a panel showing symbol 5 wraps
					// back to 0.
					statoQuadro[indice] = (statoQuadro[indice]+1)%6;
					quadro[indice].setDrawable(new TextureRegionDrawable(quadroTextureRegions[statoQuadro[indice]]));
					
					// There is no solved flag, but the success branch disables every panel, so no
					// further accepted clicks reach this call.
					checkOK();
					
				}
			});
		}
	
		
		// ------------------------------------------------------------------------			

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);

				
	// ------------------------------------------------------------------------

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);

	}

	/**
	 * Succeeds only when all six panels equal their entry in soluzione at the same time.
	 */
	private void checkOK() {
		
		boolean ok = true;
		for (int i = 0; i < soluzione.length; i++) if ( soluzione[i] != statoQuadro[i]) ok= false;
		
		if (ok) {
			SuoniSingleton.getInstance().playCampanelle();
			
			// The timeline is left open inside a parallel block so that the loop can add the
			// tweens for every panel before the end() calls close both groups.
			Timeline t = Timeline.createSequence()
								.beginSequence()
									.beginParallel();
			
			for (int i = 0; i < quadro.length; i++) {
				// For each panel a type-3 tween to (15, 15) and a type-5 tween to 0, both lasting
				// 2 s; inside the parallel block all twelve run together.
				t.push( Tween.to(quadro[i], 3, 2f)
								.target(15,  15)
								.ease(Linear.INOUT))
									
					.push( Tween.to(quadro[i], 5, 2f)
								.target(0)
								.ease(Linear.INOUT)
								);
				// Disabled right away so that no click can change a panel while it animates away.
				quadro[i].setTouchable(Touchable.disabled);
				
			}
			
			// Closes the parallel group and then the sequence; the callback fires once the 2 s
			// group completes.
			t.end().end()
				.setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						for (int i = 0; i < quadro.length; i++) {
							// The panels are taken off the stage only after their tweens finish,
							// so they stay visible while they animate.
							quadro[i].remove();
						}		

						SuoniSingleton.getInstance().playAperturaporta();
						// Both door leaves tween in parallel for 1.2 s, and apriPorta follows on
						// completion.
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
	 * Adds the arrow above every other actor, fades it in over 2 s, and turns it into the exit.
	 */
	private void apriPorta() {

		stage.addActor(freccia);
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

		
		
		freccia.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Closes the door, detaches this listener so a repeat click cannot request another
				// scene change, then moves to scene NUM_SCENA + 1, here 42.
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene41a.this, NUM_SCENA+1);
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
		// Besides the shared door, background, arrow and stage resources, this scene also frees
		// the hand and symbol textures that its regions draw from.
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
