/*
 * Runs a door puzzle scene on a 480x800 stage: a two-leaf door, a button that briefly reveals a
 * number image, and two lamps that must be tapped in a fixed order. show() builds every actor and
 * listener. render() then advances the tween manager and the stage each frame. The lamp listeners
 * share the sequenza counter, and only a completed sequence starts the door tweens. Their end
 * callback calls apriPorta(), which shows the arrow that moves on to scene NUM_SCENA+1.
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

public class Scene97a extends GameScreen {
	
	/**
	 * Feeds the asset folder in PRE, the bag and door helpers in Common, and the next scene number
	 * (97+1 = 98).
	 */
	int NUM_SCENA = 97;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Image background , freccia, numeri, pulsante;
	Texture backgroundTexture, portaTexture, frecciaTexture, numeriTexture, pulsanteTexture, lampTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Scia scia;	
	Image[] lamp = new Image[2];
	/**
	 * Number of correct lamp taps so far, and also the index in soluzione of the tap expected
	 * next.
	 */
	int sequenza = 0;
	/**
	 * Required tap order of lamp indices: 0 is the lamp at x 38 and 1 the lamp at x 387. A full
	 * solve takes 13 correct taps in a row.
	 */
	int[] soluzione = {0,0,0,1,1,0,0,0,0,1,1,1,0};
	/**
	 * Rest coordinates of each lamp, used both to place it and as the end point of its tap tween.
	 */
	float[] xLamp = {38, 387};
	float[] yLamp = {695, 695};
	
	public Scene97a() {
		init();
	}
			
	@Override
	public void init() {
		super.init();
		// Restarts the lamp sequence whenever the screen is initialised again.
		sequenza = 0;
		
		
	}

	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Tweens advance only while a manager exists; they are all started on it.
        if(manager!=null) manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Caps the step at 1/30 s, so after a long stall a frame moves actors at most that much.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();		
        stage.draw();
        batch.end();
        // Polled every frame, so holding the back key keeps calling nextLevel with -1.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)) ScreenManager.getInstance().nextLevel(this,-1);

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
        camera = new OrthographicCamera();
        // Uses y-up world units of 480x800, which the StretchViewport below stretches to fill any
        // screen size.
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();           
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background's top edge with y = 800, whatever the image height.
        background.setPosition(0,800-background.getHeight());
        stage.addActor(background);
        portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        // Cuts the door image into two equal halves in one row: region 0 is the left leaf and
        // region 1 the right.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
        for (int i=0;i<porta.length;i++) {
        	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
        	if (i==0) {
            	// Left leaf at (102,310), with its origin at its bottom-left corner.
            	porta[i].setPosition(102,310);
            	porta[i].setOrigin(0, 0);
        	}
        	else {
        		// Right leaf starts at the left leaf's right edge at the same y. Its origin is at
        		// its own right edge, and porta[1] is already built at this point.
        		porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
        		porta[i].setOrigin(porta[1].getWidth(),0);
        	}
        	stage.addActor(porta[i]);
        }
        numeriTexture = new Texture(Gdx.files.internal(PRE+"numeri.png"));
        numeri = new Image(numeriTexture);
        numeri.setPosition(158,722);
        Common.centraOrigine(numeri);
        stage.addActor(numeri);
        // Starts fully transparent; only the button timeline makes it visible.
        Common.setOpacity(numeri,0);
        pulsanteTexture = new Texture(Gdx.files.internal(PRE+"pulsante.png"));
        pulsante = new Image(pulsanteTexture);
        pulsante.setPosition(422,477);
        Common.centraOrigine(pulsante);
        stage.addActor(pulsante);
        pulsante.addListener(new ClickListener() {
	    	@Override
	    	public void clicked(InputEvent event, float x, float y) {
	    		// On each tap, the button tweens its type-3 values to .95 then back to 1, taking
	    		// 0.2 s each way. Only when that ends does numeri go to 1 over 1 s and back to 0
	    		// over 0.2 s. Taps made while this runs start further, overlapping timelines.
	    		SuoniSingleton.getInstance().playClick1();
	    		((Timeline)Timeline.createSequence()
    				.beginSequence()
        			.push(Tween.to(pulsante, 3, .2f).target(.95f,.95f).ease(Linear.INOUT))
        			.push(Tween.to(pulsante, 3, .2f).target(1,1).ease(Linear.INOUT))
        			.end().setCallback(new TweenCallback() {
        				@Override
        				public void onEvent(int type, BaseTween<?> source) {
		    		    	((Timeline)Timeline.createSequence()
        				    		.beginSequence()
			           			.push(Tween.to(numeri, 5, 1f).target(1).ease(Linear.INOUT))
			           			.push(Tween.to(numeri, 5, .2f).target(0).ease(Linear.INOUT))
			           			.end().setCallback(new TweenCallback() {
						    		@Override
						    		public void onEvent(int type, BaseTween<?> source) {
						    		}	}))
				    		   .start(manager);
        				}
					}))
	    		   .start(manager);
		    }
		 });      
        lampTexture = new Texture(Gdx.files.internal(PRE+"lamp.png"));
        for (int i=0;i<lamp.length;i++) {
        	lamp[i] = new Image(lampTexture);
        	lamp[i].setPosition(xLamp[i],yLamp[i]);
        	Common.centraOrigine(lamp[i]);
        	stage.addActor(lamp[i]);
            // A final copy of the loop index, so that each listener keeps its own lamp.
            final int indice = i;
	        lamp[i].addListener(new ClickListener() {
		    	@Override
		    	public void clicked(InputEvent event, float x, float y) {
		    		SuoniSingleton.getInstance().playRuota2();
		    		// The bob tween runs on every tap, whether the tap is right or wrong.
		    		Timeline.createSequence()
		    			.beginSequence()
                    	.push(Tween.to(lamp[indice], 1, .7f).target(xLamp[indice],yLamp[indice]-20).ease(Linear.INOUT))
                    	.push(Tween.to(lamp[indice], 1, .7f).target(xLamp[indice],yLamp[indice]).ease(Linear.INOUT))
                    	.end().start(manager);
		    		// The length guard keeps the index in range. Example: taps 0,0,0 leave
		    		// sequenza at 3. A further 0 does not match soluzione[3] = 1, so the count
		    		// drops to 0 and that tap is not counted as a new first step.
		    		if (sequenza<soluzione.length && soluzione[sequenza]==indice) {
		    				sequenza++;
		    				// Only the 13th consecutive correct tap reaches here.
		    				if (sequenza==soluzione.length) {
		    					SuoniSingleton.getInstance().playAperturaporta();
			    	        	((Timeline)Timeline.createSequence().beginParallel()
			   					     .push(Tween.to(porta[0], 3, 1.2f).target(0,1f).ease(Linear.INOUT))
			   					     .push(Tween.to(porta[1], 3, 1.2f).target(0,1f).ease(Linear.INOUT))
			   					     .end().setCallback(new TweenCallback() {
			   					     	@Override
			   					     	public void onEvent(int type, BaseTween<?> source) {
			   					     		apriPorta();
			   					     	}	}))
			   					     	.start(manager);
		    				}
		    		}
		    		else sequenza=0; 		    	
			    }
		    });
         }
        // Created here but added to the stage only in apriPorta, once the door is open.
        frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143,339);
        Common.centraOrigine(freccia);
        
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        scia = new Scia(stage, camera, manager);
	}
	
    /**
     * Fades the arrow in from alpha 0 over 2 s and makes it the exit. It then pulses its type-3
     * values between .9 and 1, 0.7 s each way; repeat(-1, 0) repeats this forever with no delay.
     */
    private void apriPorta() {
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
	    		// The listener removes itself, so further taps on the arrow cannot call nextLevel
	    		// again.
	    		freccia.removeListener(this);
	    		SuoniSingleton.getInstance().playPassi();
	    		ScreenManager.getInstance().nextLevel(Scene97a.this,NUM_SCENA+1);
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

	@Override
	public void dispose() {
		// scia is only created in show(), so this needs show() to have run first.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(numeriTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(lampTexture);
	}

}
