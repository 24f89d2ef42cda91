/*
 * Runs a timed matching puzzle that opens the scene's door once eight rounds are solved. Every 3
 * seconds a timer task shows a random food item and gives each of eight buttons a random small
 * icon, making sure some of them match the food. Clicking a button marks it pressed and calls
 * checkOK, which counts the round as solved only when exactly the matching buttons are pressed. A
 * round still unsolved at the next tick turns off all lights and resets progress. After eight
 * solved rounds the timer stops, the two door halves animate open, and apriPorta shows a pulsing
 * arrow that leads to scene 45.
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
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene44a extends GameScreen {

	 int NUM_SCENA = 44;
	 /**
	  * Asset folder for this scene, built from NUM_SCENA, so it resolves to "data/scene44a/".
	  */
	 String PRE = "data/scene"+NUM_SCENA+"a/";
	 SpriteBatch batch;
	 OrthographicCamera camera;
	 Scia scia;
	
	Image background;
	Texture backgroundTexture;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	/**
	 * Left and right door halves, cut from one texture split into two columns.
	 */
	Image[] porta = new Image[2];
	
	Texture alimentiTexture;
	TextureRegion[] alimentiTextureRegions;
	Image	frutto;
	
	Texture piccoliTexture;
	TextureRegion[] piccoliTextureRegions;
	Texture luceTexture;
	
	/**
	 * One light per round; the light at index sequenza is shown when that round is solved.
	 */
	Image[] luce = new Image[8];
	Image[] bottoni = new Image[8];
	
	/**
	 * Two columns at x 16 and x 375, each holding four buttons; index j pairs with yBottoni[j].
	 */
	float[] xBottoni = {	16,16,16,16,	
							375,375,375,375,};
	
	/**
	 * Rows run from top (579) to bottom (345), 78 units apart, repeated for the second column.
	 */
	float[] yBottoni = {	  579, 501,423,345,
							  579, 501,423,345,};
	
	Texture frecciaTexture;
	Image freccia;
	
	
	/**
	 * Index 0..7 into both alimentiTextureRegions and piccoliTextureRegions, so button icon n
	 * matches food n.
	 */
	int fruttoSelezionato=0;
	
	/**
	 * Icon index given to each button this round; situazioneBottoni holds which buttons were
	 * clicked since the last tick.
	 */
	int[] mappingBottoni = new int [8];
	boolean[] situazioneBottoni = new boolean [8];
	
	Timer timer;
	
	/**
	 * Number of rounds solved in a row, also used as the index of the next light; reaching 8 opens
	 * the door.
	 */
	int sequenza=0;
	/**
	 * Set by checkOK when the round is solved; the next timer tick reads it to decide whether to
	 * reset progress, then clears it.
	 */
	boolean sequenzaCorretta=false;
	
	
	public Scene44a()
	{
		this.init();
	}

	@Override
	public void init() {
		super.init();
		
		Common.dispose(timer);
		sequenza=0;
		sequenzaCorretta=false;
		fruttoSelezionato=0;
	}

	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// The step is capped at 1/30 s, so a 0.1 s frame advances actors only about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			
			// The timer is disposed before leaving so its task stops running against this screen.
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this,-1);			
		}
	}


	@Override
	public void show() {
		
		//Creo la telecamera
		camera = new OrthographicCamera();
		// Fixed 480x800 world; StretchViewport scales it to any window, so all positions below are
		// in these units.
		camera.setToOrtho(false, 480, 800);
		
		stage= new Stage(new StretchViewport(480,800,camera));
		Gdx.input.setInputProcessor(stage);
		
		batch= new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the world, e.g. a 700-high image sits
		// at y 100.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight() )[0];
        
        for (int i=0;i< porta.length;i++)
        {
        	porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
        	
        	if (i==0)
        	{
        		porta[i].setPosition(119, 327);
        		porta[i].setOrigin(0,0);
        	}
        	else
        	{
        		// The right half is placed flush against the left half and pivots on its own outer
        		// (right) edge, while the left half pivots on x 0, so the opening tween folds each
        		// half toward its side.
        		porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
        		porta[i].setOrigin(porta[1].getWidth(),0);
        		
        	}    		
        	stage.addActor(porta[i]);
        }
		
        alimentiTexture = new Texture(Gdx.files.internal(PRE+"alimenti.png"));
        // Eight food images in one row; region 0 is shown until the first timer tick replaces it.
        alimentiTextureRegions = TextureRegion.split(alimentiTexture, alimentiTexture.getWidth()/8, alimentiTexture.getHeight() )[0];
        
        frutto = new Image(new TextureRegionDrawable(alimentiTextureRegions[0]));
        frutto.setPosition(130, 410);
        Common.centraOrigine(frutto);
        stage.addActor(frutto);
        
        
        piccoliTexture = new Texture(Gdx.files.internal(PRE+"piccoli.png"));
        piccoliTextureRegions = TextureRegion.split(piccoliTexture, piccoliTexture.getWidth()/8, piccoliTexture.getHeight() )[0];
        
        for(int j=0;j<bottoni.length;j++)
        {
        	bottoni[j]=new Image(new TextureRegionDrawable(piccoliTextureRegions[0]));
        	bottoni[j].setPosition(xBottoni[j],yBottoni[j]);
        	Common.centraOrigine(bottoni[j]);
        	stage.addActor(bottoni[j]);
        	// Captured copy of j so each listener refers to its own button.
        	final int indice =j;
        	bottoni[j].addListener(new ClickListener(){
    			@Override
    			public void clicked(InputEvent event, float x, float y) {
    				// The press is only recorded here; it is checked against the whole round in
    				// checkOK.
    				situazioneBottoni[indice]=true;
    				SuoniSingleton.getInstance().playClick2();
    				
    				Timeline.createSequence().beginSequence()
        			.push(Tween.to(bottoni[indice], 3, 0.2f).target(0.9f,0.9f).ease(Linear.INOUT))
        			.push(Tween.to(bottoni[indice], 3, 0.2f).target(1f,1f).ease(Linear.INOUT))
        			.end().start(manager);
    				
    				checkOK();
    				
    			}
    		});
        }
        
        
        timer = new Timer();
		// Runs at once and then every 3 seconds, up to 99999 repeats; each run closes the previous
		// round and deals a new one.
		timer.scheduleTask(new Task(){
			@Override
			public void run() {
				// A round not solved within its 3 seconds plays the error sound and wipes all
				// progress, so the eight rounds must be solved back to back.
				if (!sequenzaCorretta)
				{
					SuoniSingleton.getInstance().playErrore();
					for (int i=0;i< luce.length;i++) luce[i].setVisible(false);
					sequenza =0;					
				}
				
				sequenzaCorretta = false;
				
				fruttoSelezionato = new Random().nextInt(8);
				frutto.setDrawable(new TextureRegionDrawable(alimentiTextureRegions[fruttoSelezionato]));
				int corrette = 0;
				
				for(int b=0;b<bottoni.length;b++)
				{
					// Buttons hidden and disabled by a solved round are restored for the new
					// round, and all press flags are cleared.
					bottoni[b].setVisible(true);
					bottoni[b].setTouchable(Touchable.enabled);
					
					mappingBottoni[b] = new Random().nextInt(8);
					bottoni[b].setDrawable( new TextureRegionDrawable(piccoliTextureRegions[mappingBottoni[b]]));
										
					situazioneBottoni[b]=false;
					
					if (mappingBottoni[b] == fruttoSelezionato) corrette++;						
				}
				
				// Ensures the round has matching buttons: e.g. with 0 matches, two random indices
				// are overwritten with the food. Indices are drawn independently, so the same
				// button can be picked twice.
				if (corrette < 2)
				{
					int mancanti = 2-corrette;
					for (int z=0;z < mancanti;z++)
					{
						int nextInt = new Random().nextInt(8);
						mappingBottoni[nextInt]=fruttoSelezionato;
						bottoni[nextInt].setDrawable(new TextureRegionDrawable(piccoliTextureRegions[fruttoSelezionato]));						
					}					
				}					
			}
		}, 0, 3,99999);
        		
        luceTexture=new Texture(Gdx.files.internal(PRE+"luce.png")); 
        for(int k=0;k<luce.length;k++)
        {
        	luce[k]=new Image(luceTexture);
        	// Lights sit in a row at x = 50k + 54, from 54 for k = 0 to 404 for k = 7.
        	luce[k].setPosition(50*k+4+50,736);
        	Common.centraOrigine(luce[k]);
        	stage.addActor(luce[k]);
        	luce[k].setVisible(false);
        } 
        
        
        // The arrow is prepared here but only added to the stage by apriPorta.
        frecciaTexture=new Texture(Gdx.files.internal("data/freccia.png"));
        freccia=new Image(frecciaTexture);
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);


		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia=new Scia(stage, camera, manager);
		
	}
	
	
	/**
	 * A round is solved when, for each button, pressed equals "shows the food". E.g. food 2 with
	 * icons {2,5,2,…}: pressing only button 0 fails because button 2 also matches, and pressing
	 * button 1 fails for the rest of the round because presses are not cleared until the next
	 * tick.
	 */
	private void checkOK() {
		int ok=1;
		
		for(int i=0;i<mappingBottoni.length;i++)
		{
			if (situazioneBottoni[i] && mappingBottoni[i]!=fruttoSelezionato) ok=0;
			if (!situazioneBottoni[i] && mappingBottoni[i]==fruttoSelezionato) ok=0;				
		}
		
		if (ok == 1)
		{
			sequenzaCorretta = true;			
			// Hiding and disabling the buttons stops further clicks from counting the same round
			// twice.
			for (int j=0;j<bottoni.length;j++) 
				{
					bottoni[j].setVisible(false);
					bottoni[j].setTouchable(Touchable.disabled);
				}
			
			SuoniSingleton.getInstance().playBeep();
			luce[sequenza].setVisible(true);
			sequenza++;
			
			// Eight solved rounds fill every light, so sequenza never indexes past luce[7].
			if (sequenza == 8)
			{
				frutto.setVisible(false);
				Common.dispose(timer);
				
				SuoniSingleton.getInstance().playAperturaporta();
				
				// Both halves tween together for 1.2 s toward (0,1); apriPorta runs only once both
				// are done.
				Timeline.createSequence().beginParallel()
				 .push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
				 .push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
				 .end().setCallback(new TweenCallback(){
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}}).start(manager);
			}
		}
		
	
		
	}
	
	/**
	 * Fades the arrow in over 2 s, then loops a pulse on it forever; clicking it closes the door
	 * and moves to the next scene.
	 */
	private void apriPorta() {
		
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0f);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2).target(1f).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback(){
			@Override
			public void onEvent(int type, BaseTween<?> source) {						
			}}).start(manager);
		
		
		freccia.addListener(new ClickListener(){    			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions,camera);
				// The listener removes itself so repeated clicks during the transition cannot
				// request the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene44a.this,NUM_SCENA+1);
			}
		});
		
		freccia.getY();
		Timeline.createSequence().beginSequence()
			    .push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
			    .push(Tween.to(freccia, 3, 0.7f).target(1f,1f).ease(Linear.INOUT))
			    .end().repeat(-1, 0).start(manager); 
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
		super.dispose();
		
		Common.dispose(portaTexture);
		
		scia.dispose();
		
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		
		Common.dispose(stage);
		Common.dispose(alimentiTexture);
		Common.dispose(piccoliTexture);
		Common.dispose(luceTexture);
		
		Common.dispose(timer);
		
	}

}
