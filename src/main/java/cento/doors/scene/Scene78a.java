/*
 * Runs one puzzle screen in which a device shake (or the space key) plays a one-shot animation
 * that moves sacca, mazza and palla, and then attaches listeners to mazza and palla. While the
 * first SaccaSingleton slot is in state 2, each rightward horizontal fling on palla moves it 30
 * units right. render watches palla's x and, once it reaches 422, tweens the two door halves,
 * palla and pulsante together, then calls apriPorta, whose freccia click leads to the next scene.
 * The flags finito and shakeFatto make each stage happen once, and init resets them.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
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
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene78a extends GameScreen {
	/**
	 * NUM_SCENA also builds the asset folder in PRE, and NUM_SCENA+1 is the scene requested when
	 * freccia is clicked.
	 */
	int NUM_SCENA = 78;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	Texture backgroundTexture; Image background;
	Texture frecciaTexture; Image freccia;
	
	Texture pallaTexture; Image palla;
	Texture mazzaTexture; Image mazza;
	Texture saccaTexture; Image sacca;
	Texture pulsanteTexture; Image pulsante;
	
	Scia scia;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	
	SpriteBatch batch;
	OrthographicCamera camera;
	
	/**
	 * finito is set when the door sequence starts, so render does not restart it on every frame.
	 * shakeFatto is set by rompiSfera, so its animation and listeners are added only once.
	 */
	boolean finito = false;
	boolean shakeFatto = false;
	
	// ultimi valori
    private float last_x, last_y, last_z;
    /**
     * Starting at -1 means the first detectShake call always samples. Its diffTime is then the
     * current epoch millis plus one, so the first speed is near zero and that call mainly seeds
     * last_x, last_y and last_z.
     */
    private long lastUpdate = -1;
    
    /**
     * With -1, the first detected shake passes the 1500 ms cooldown at once.
     */
    private long lastShakeTime = -1;
    
    // valori attuali
    private float x, y, z;
	
	public Scene78a() {
		super();
		init();
	}
	
	/**
	 * Resets both one-shot flags before the base init, so a reused instance can play the scene
	 * again. The constructor also calls it.
	 */
	public void init() {
		finito = false;
		shakeFatto = false;
		super.init();
	}
	
	@Override
	public void render(float delta) {
		// Sampled every frame before drawing. rompiSfera ignores repeats, so any shake after the
		// first has no effect.
		detectShake();
		
		Gdx.gl.glClearColor( 0, 0, 0, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		
        // Tween Manager
        if( manager != null ) { manager.update( delta ); }
        
		camera.update();
		batch.setProjectionMatrix( camera.combined );
		
		// The stage step is capped at 1/30 s so a long frame gap does not make actors jump. The
		// tween manager above gets the raw delta.
		stage.act( Math.min( Gdx.graphics.getDeltaTime(), 1 / 30f ) );
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}

		// Space triggers the same one-shot path as a shake.
		if (Gdx.input.isKeyPressed(Keys.SPACE)) {
			rompiSfera();
		}
		
		// Only flings can reach 422. palla starts the fling stage at x 202 and each fling adds 30,
		// so seven flings give 412, which is still short, and the eighth gives 442. finito stops
		// this from starting twice.
		if (palla.getX() >= 422 && !finito) {
			finito = true;
			SuoniSingleton.getInstance().playAperturaporta();
        	// Both door halves, palla and pulsante are tweened in parallel over 1.2 s. apriPorta
        	// runs only after all four have finished.
        	Timeline.createSequence()
	        	.beginParallel()
		        	.push(Tween.to(porta[0], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
		        	.push(Tween.to(porta[1], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
		        	.push(Tween.to(palla, 5, 1.2f).target(0f).ease(Linear.INOUT))
		        	.push(Tween.to(pulsante, 5, 1.2f).target(0f).ease(Linear.INOUT))
		        .end()
		        .setCallback(new TweenCallback() {
		            public void onEvent(int arg0, BaseTween<?> arg1) {
		            	apriPorta();
		            }
		        })
	            .start(manager);
				
		}
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f );
		// A fixed 480x800 world is stretched to the screen, so every position below is in that
		// coordinate space.
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		// The stage must receive input for the click and gesture listeners to fire.
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top with the top of the viewport; for example, a 600-high image
		// lands at y 200.
		background.setPosition(0, 800f - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into one row of two halves. The width uses integer division, so
		// a 301-wide texture gives two 150-wide regions.
		portaTextureRegions = (TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0]);

		for (int i = 0 ; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			}
			else {
				// The second half sits flush against the right edge of the first. Its origin is at
				// its own right edge, while the first half's origin is at its left, so transforms
				// on each half pivot on the outer edges.
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		mazzaTexture = new Texture(Gdx.files.internal(PRE + "mazza.png"));
		mazza = new Image(mazzaTexture);
		mazza.setPosition(16, 332);
		Common.centraOrigine(mazza);
		stage.addActor(mazza);

		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(416, 228);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		
		pallaTexture = new Texture(Gdx.files.internal(PRE + "palla.png"));
		palla = new Image(pallaTexture);
		palla.setPosition(38, 445);
		Common.centraOrigine(palla);
		stage.addActor(palla);
		
		saccaTexture = new Texture(Gdx.files.internal(PRE + "sacca.png"));
		sacca = new Image(saccaTexture);
		sacca.setPosition(1, 273);
		Common.centraOrigine(sacca);
		stage.addActor(sacca);
		
		// freccia is prepared here but is added to the stage only in apriPorta.
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Adds freccia fully transparent (alpha 0) and runs a 2 s tween on it. A one-shot click
	 * listener then requests scene NUM_SCENA+1, and an endless pulse loop starts.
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
			
				// Removing the listener inside its own callback means a second click cannot
				// request the next level again.
				freccia.removeListener(this);
				
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene78a.this, NUM_SCENA+1);
			}
		});
		
		
		freccia.getY();
		// repeat(-1, 0) loops the two 0.7 s steps forever with no delay between them.
		Timeline.createSequence()
        	.beginSequence()
	        	.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
	        	.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
	        .end()
        	.repeat(-1, 0)
        	.start(manager);
	}
	
	/**
	 * speed is the change in the summed axes per elapsed millisecond, times 10000. A sum that
	 * moves by 2 over 120 ms gives 2/120*10000 ≈ 167, which must exceed Costanti.SHAKE_THRESHOLD.
	 */
	private void detectShake() {
	
	    long curTime = System.currentTimeMillis();
	    // only allow one update every 100ms.
	    if ((curTime - lastUpdate) > 100) {
	        // diffTime is above 100 whenever this line runs, so the division below never divides
	        // by zero.
	        long diffTime = (curTime - lastUpdate);
	        lastUpdate = curTime;
	 
	        x = Gdx.input.getAccelerometerX();
	        y = Gdx.input.getAccelerometerY();
	        z = Gdx.input.getAccelerometerZ();
	 
	        float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
	        // Besides passing the threshold, a shake is accepted only if more than 1500 ms have
	        // passed since the last accepted one.
	        if (speed > Costanti.SHAKE_THRESHOLD && (curTime - lastShakeTime > 1500)) {
	        	lastShakeTime = curTime;
	        	rompiSfera();
	        }
	 
	        // The last values are updated on every sample, not only on a shake, so speed always
	        // compares consecutive samples taken at least 100 ms apart.
	        last_x = x;
	        last_y = y;
	        last_z = z;
	    }
	}
	
	/**
	 * Runs once. Over 2 s in parallel, sacca and mazza get type-4 tweens to -90, mazza moves to
	 * (89, 197) and palla moves to (202, 233). The listeners are attached only in the completion
	 * callback, so mazza and palla ignore input until the animation ends.
	 */
	private void rompiSfera() {
		if (shakeFatto) return;
		shakeFatto = true;
		Timeline.createSequence()
        	.beginParallel()
            	.push(Tween.to(sacca, 4, 2f).target(-90).ease(Linear.INOUT))
            	.push(Tween.to(mazza, 4, 2f).target(-90).ease(Linear.INOUT))
            	.push(Tween.to(mazza, 1, 2f).target(89, 197).ease(Linear.INOUT))
            	.push(Tween.to(palla, 1, 2f).target(202, 233).ease(Linear.INOUT))
            .end()
            .setCallback(new TweenCallback() {
                public void onEvent(int arg0, BaseTween<?> arg1) {
        			SuoniSingleton.getInstance().playEplosione();
                	
                	mazza.addListener(new ClickListener() {
                		@Override
                		public void clicked(InputEvent event, float x, float y) {
                			SuoniSingleton.getInstance().playClickmetallico2();
                			
                			// Each click reads getSelezionato(0) again. State 0 resets the
                			// rotation (undoing the -90 set in rompiSfera) and hands mazza to
                			// inserisciOggetto. Values other than 0, 1 and 2 do nothing beyond the
                			// sound.
                			if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
                				mazza.setRotation(0);
                				SaccaSingleton.getInstance().inserisciOggetto(0, mazza);
                			}
                			else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
                				SaccaSingleton.getInstance().selezionaOggetto(0);
                			} 
                			else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
                				SaccaSingleton.getInstance().deselezionaOggetto(0);
                			}
                		}
                	});
        			
        			palla.addListener(new ActorGestureListener() {
        				@Override
        				public void fling (InputEvent event, float velocityX, float velocityY,
        						int button) {
        					// Only mostly horizontal flings are handled, and vertical ones skip
        					// even super.fling.
        					if (Math.abs(velocityX) > Math.abs(velocityY)) {
        						if (velocityX > 0) {
        							// A move needs slot 0 in state 2 and finito still false. The
        							// +30 target is taken from palla's x when the fling arrives,
        							// so a fling during a running 0.7 s move adds 30 to the
        							// partway x.
        							if (SaccaSingleton.getInstance().getSelezionato(0) == 2 && !finito) {
        								SuoniSingleton.getInstance().playAggancio();
        								Timeline.createSequence()
        						            .beginSequence()
        							            .push(Tween.to(palla, 1, 0.7f).target((palla.getX() + 30), palla.getY()).ease(Linear.INOUT))
        						        	.end()
        							        .start(manager);
        							}
        						} 
        						super.fling(event, velocityX, velocityY, button);
        					}
        				}
        			}); 
        			
                }
            }).start(manager);
		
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
		
		Common.dispose(pallaTexture);
		Common.dispose(mazzaTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(saccaTexture);
	}
}
