/*
 * Runs a pattern puzzle in which nine tiles in a 3x3 grid toggle between opacity 0 and 1 on click.
 * Pressing pulsante checks the tiles against four target patterns in turn. situazione holds the
 * tiles' state and contatore counts how many steps in a row have matched. checkFinito advances
 * contatore on a match, resets it to 0 on any mismatch, and moves pulsante to show progress. When
 * all four steps match, the tiles are animated and locked, the door halves open, and apriPorta
 * shows freccia, whose click leads to the next scene.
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

public class Scene79a extends GameScreen {
	int NUM_SCENA = 79;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	Texture backgroundTexture; Image background;
	Texture frecciaTexture; Image freccia;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	
	Texture tastoTexture; Image[] tasti = new Image[9];
	/**
	 * situazione[i] is tile i's on/off state. Index i maps to column i%3 and row i/3, with row 0
	 * at the top.
	 */
	boolean[] situazione = new boolean[9];
	/**
	 * Four steps of nine flags, in the same index order as situazione. For example, step 0 wants
	 * indices 0, 3, 6, 7 and 8 on: the left column plus the bottom row.
	 */
	boolean[][] soluzione = {
					{true, false, false, true, false, false, true, true, true},
					{true, true, true, true, false, false, false, false, false},
					{true, true, true, true, false, false, true, false, false},
					{true, true, true, false, false, true, false, false, true}};
	
	SpriteBatch batch;
	OrthographicCamera camera;
	
	Scia scia;
	
	Texture pulsanteTexture; Image pulsante;
	
	boolean animazioneFinita = true;
	
	/**
	 * Anchor of the top-left tile. Columns are 84 apart and rows are 116 apart, going down.
	 */
	float posX = 116, posY = 551;
	/**
	 * Number of steps matched so far, from 0 to soluzione.length. Only init and a mismatch reset
	 * it.
	 */
	int contatore = 0;
	
	public Scene79a() {
		super();
		init();
	}
	
	/**
	 * Also called from the constructor, so a new instance starts at step 0.
	 */
	public void init() {
		contatore = 0;
		super.init();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor( 0, 0, 0, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		
        // Tween Manager
        if( manager != null ) { manager.update( delta ); }
        
		camera.update();
		batch.setProjectionMatrix( camera.combined );
		
		stage.act( Math.min( Gdx.graphics.getDeltaTime(), 1 / 30f ) );
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {}
	
	@Override
	public void show () {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA); 
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800f - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		portaTextureRegions = (TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0]);

		for (int i = 0 ; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsanteGiu.png"));
		pulsante = new Image(pulsanteTexture);
		// The y position encodes progress as 300 plus 50 per matched step; after two steps it is
		// 400. Because show reads contatore, showing the screen again keeps that position.
		pulsante.setPosition(0, 300 + (50*contatore));
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
				// Once all four steps match, contatore equals 4, so further presses only play the
				// sound.
				if (contatore < soluzione.length) {
					// The check runs only after both 0.2 s press tweens have finished.
					Timeline.createSequence()
	                    .beginSequence()
	                    	.push(Tween.to(pulsante, 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT))
			                .push(Tween.to(pulsante, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
		                .end()
		                	.setCallback(new TweenCallback() {
	                    		public void onEvent(int arg0, BaseTween<?> arg1) {
	                    			checkFinito();
	                    		}
	                    	})
                    .start(manager);
				}
			}
		});
		
		tastoTexture = new Texture(Gdx.files.internal(PRE + "blocco.jpg"));
		for (int i = 0 ; i < tasti.length; i++) {
			// Every tile starts off and invisible, and only clicks change its state.
			situazione[i] = false;
			final int indice = i;
			// For example, i = 5 gives column 2 and row 1, placed at (116+168, 551-116) = (284,
			// 435).
			final int x = i%3, y = i/3;
			tasti[i] = new Image(tastoTexture);
			Common.setOpacity(tasti[i], 0);
			tasti[i].setPosition(posX + (x*84), posY -(y*116));
			stage.addActor(tasti[i]);
			Common.centraOrigine(tasti[i]);
			tasti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					situazione[indice] = !situazione[indice];
					// Opacity mirrors the flag: 1 when on, 0 when off.
					if (!situazione[indice]) Common.setOpacity(tasti[indice], 0); else Common.setOpacity(tasti[indice], 1);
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
	
	public void checkFinito() {
		// a second queued press may arrive after the last step is already solved
		if (contatore >= soluzione.length) return;
		// All nine flags are compared with the current step, and any difference fails it.
		// situazione is not cleared after a match, so the next step is checked against the tiles
		// exactly as the player leaves them.
		boolean trovato = true;
		for (int k = 0 ; k < situazione.length; k++) {
			if (situazione[k] != soluzione[contatore][k]) trovato = false;
		}
		// A mismatch at any step sends progress back to the first pattern.
		if (trovato) contatore++; else contatore = 0;
		
		// Moves pulsante over 1.5 s to y 300+50*contatore, which means back down to 300 after a
		// reset.
		Timeline.createSequence()
        	.beginSequence()
	        	.push(Tween.to(pulsante, 1, 1.5f).target(0, 300 + (50*contatore)).ease(Linear.INOUT))
	        .end()
            .setCallback(new TweenCallback() {
                public void onEvent(int arg0, BaseTween<?> arg1) {
                	
                }
            })
            .start(manager);
		
		// On the fourth match contatore reaches 4, pulsante heads to y 500, and the finale starts.
		if (contatore == soluzione.length) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline timeline = Timeline.createSequence().beginParallel();
		    for (int i = 0 ; i < tasti.length; i++) {
		    	timeline
		            	.push(Tween.to(tasti[i], 3, 2).target(15, 15).ease(Linear.INOUT))
		            	.push(Tween.to(tasti[i], 5, 2).target(0f).ease(Linear.INOUT));
	            // Tiles are made untouchable at once, so the pattern cannot change during or after
	            // the finale.
	            tasti[i].setTouchable(Touchable.disabled);
		    }
		    // The door tweens start only after every tile tween has finished, and apriPorta runs
		    // after the 1.2 s door tweens.
		    timeline.end().setCallback(new TweenCallback() {
	                    public void onEvent(int arg0, BaseTween<?> arg1) {
	                    	SuoniSingleton.getInstance().playAperturaporta();
	                    	Timeline.createSequence()
		                    	.beginParallel()
			                    	.push(Tween.to(porta[0], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
			                    	.push(Tween.to(porta[1], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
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
	
	/**
	 * Adds freccia fully transparent (alpha 0) and tweens it over 2 s. Its one-shot click listener
	 * closes the door through Common and requests scene NUM_SCENA+1, which is 80.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
            .beginSequence()
	            .push(Tween.to(freccia, 5, 2f).target(1f).ease(Linear.INOUT))
	        .end()
            .setCallback(new TweenCallback() {
                public void onEvent(int arg0, BaseTween<?> arg1) {
                }
            })
            .start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);

            	SuoniSingleton.getInstance().playPassi();
            	ScreenManager.getInstance().nextLevel(Scene79a.this, NUM_SCENA+1);
			}
		});
		
		freccia.getY();
		// Pulses freccia forever through two 0.7 s steps with no delay between them.
		Timeline.createSequence()
        	.beginSequence()
	        	.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
	        	.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
	        .end()
        	.repeat(-1, 0)
        	.start(manager);
	}
	
	@Override
	public void hide () {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	/**
	 * show must have run first, because scia is dereferenced directly.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(tastoTexture);
		Common.dispose(pulsanteTexture);
	}
}
