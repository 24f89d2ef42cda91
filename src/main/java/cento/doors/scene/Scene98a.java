/*
 * Runs a tile puzzle scene: nine tiles in a 3x3 grid each show one of nine frames, starting from a
 * random layout. Each tap advances one tile's frame. When every tile l shows frame l, the tiles
 * fade out, the door leaves open, and apriPorta() shows the arrow to scene NUM_SCENA+1. The
 * situazione array is the state shared by mischia(), the tile listeners and checkFinito(). It must
 * be filled before show() builds the tiles, because each tile's first image is read from it.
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

import java.util.Random;

public class Scene98a extends GameScreen {
	
	int NUM_SCENA = 98;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Image background , freccia;
	Texture backgroundTexture, portaTexture, frecciaTexture, oggettiTexture;
	TextureRegion[] portaTextureRegions, oggettiFrames;
	Image[] porta = new Image[2];
	Scia scia;	
	/**
	 * oggetti[i] is the tile in grid cell i, counted left to right and then top row downward.
	 */
	Image[] oggetti = new Image[9];
	/**
	 * situazione[i] is the frame index, 0 to 8, that tile i currently shows.
	 */
	int[] situazione = new int[9];
	
	public Scene98a() {
		// This array is replaced in show() by the one returned from split.
		oggettiFrames = new TextureRegion[9];
		init();
	}
			
	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if(manager!=null) manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();		
        stage.draw();
        batch.end();
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)) ScreenManager.getInstance().nextLevel(this,-1);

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
        background.setPosition(0,800-background.getHeight());
        stage.addActor(background);
        portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
        for (int i=0;i<porta.length;i++) {
        	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
        	if (i==0) {
            	porta[i].setPosition(114,316);
            	porta[i].setOrigin(0, 0);
        	}
        	else {
        		porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
        		porta[i].setOrigin(porta[1].getWidth(),0);
        	}
        	stage.addActor(porta[i]);
        }
        // Must come before the tile loop, since every tile's first frame is read from situazione.
        mischia();
        oggettiTexture = new Texture(Gdx.files.internal(PRE+"pezzi.png"));
        // Nine equal-width frames in a single row, so frame k is the k-th ninth of pezzi.png.
        oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth()/9, oggettiTexture.getHeight())[0];
        for (int i=0;i<oggetti.length;i++) {
        	// Column and row of cell i. For example, i = 5 gives column 2, row 1, and so position
        	// (111+166, 554-115) = (277, 439).
        	int x = i%3;
        	int y = i/3;
        	oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[situazione[i]]));
        	oggetti[i].setPosition(111+x*83, 554-y*115);
        	 final int indice = i;
		     oggetti[i].addListener(new ClickListener() {
		    	 @Override
		    	 public void clicked(InputEvent event, float x, float y) {
		    		 SuoniSingleton.getInstance().playClick2();
		    		 // Increments the value, wraps it mod 9 and stores it back, so 8 becomes 0.
		    		 situazione[indice] = ++situazione[indice]%9;
		    		 oggetti[indice].setDrawable(new TextureRegionDrawable(oggettiFrames[situazione[indice]]));
		    		 // Checked after every tap, because any single tap can complete the grid.
		    		 checkFinito();
		    	}
		    });
	        stage.addActor(oggetti[i]);
        }
        frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143,339);
        Common.centraOrigine(freccia);        
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        scia = new Scia(stage, camera, manager);
	}
	
    private void mischia() {
    	Random generator = new Random();
		// Each tile is drawn on its own, so frames may repeat. Cycling per tile still lets any
		// layout reach the solution.
		for (int l=0;l<situazione.length;l++) situazione[l] = generator.nextInt(9);
	}

	private void checkFinito() {
    	boolean finito = true;    	
		for (int l=0;l<situazione.length;l++) {
			// Stops at the first tile whose frame differs from its own index.
			if (situazione[l]!=l) {
				finito=false;
				break;
			}
		}
		if (finito) {
	    	 SuoniSingleton.getInstance().playCampanelle();
	         Timeline timeline = Timeline.createSequence().beginParallel();
	         for (int i=0;i<oggetti.length;i++) {
 			     // Disables touch before the fade, so taps during or after it cannot change
 			     // situazione or rerun checkFinito.
 			     oggetti[i].setTouchable(Touchable.disabled);
 			     // All nine fades run in parallel over 2.5 s. The door sound and door tweens start
 			     // only in the callback, after every fade ends.
 			     timeline.push(Tween.to(oggetti[i], 5, 2.5f).target(0).ease(Linear.INOUT));
 	         }
	         timeline.end().setCallback(new TweenCallback() {
			     	@Override
			     	public void onEvent(int type, BaseTween<?> source) {
			     		SuoniSingleton.getInstance().playAperturaporta();
    					((Timeline)Timeline.createSequence().beginParallel()
    							.push(Tween.to(porta[0], 3, 1.2f).target(0,1f).ease(Linear.INOUT))
    							.push(Tween.to(porta[1], 3, 1.2f).target(0,1f).ease(Linear.INOUT))
    							.end().setCallback(new TweenCallback() {
    								@Override
    								public void onEvent(int type, BaseTween<?> source) {
    									// The arrow appears only after both door leaves have
    									// finished their 1.2 s tween.
    									apriPorta();
    								}	}))
    					.start(manager);
			     	}	}).start(manager);	 
		}
	}

	private void apriPorta() {
    	// The arrow is added on top of every earlier actor, starting at alpha 0 and fading to full
    	// over 2 s.
    	stage.addActor(freccia); 
    	freccia.setColor(1, 1, 1, 0);
    	((Timeline)Timeline.createSequence()
		.beginSequence()
   		.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
   		.end().setCallback(new TweenCallback() {
    		@Override
    		public void onEvent(int type, BaseTween<?> source) {
    		}	}))
    	   .start(manager);
	    freccia.addListener(new ClickListener() {
	    	@Override
	    	public void clicked(InputEvent event, float x, float y) {
	    		Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
	    		// Removing the listener first lets only one tap trigger the move to scene 99.
	    		freccia.removeListener(this);
	    		SuoniSingleton.getInstance().playPassi();
	    		ScreenManager.getInstance().nextLevel(Scene98a.this,NUM_SCENA+1);
	    	}
    	});
	    freccia.getY();
	    
    	
        ((Timeline)Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia, 3, .7f).target(.9f,.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, .7f).target(1,1).ease(Linear.INOUT))
			.end().repeat(-1, 0)).start(manager);
  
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
	 * Frees the textures and the stage. scia is set only in show(), so that has to have run first.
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
	}

}
