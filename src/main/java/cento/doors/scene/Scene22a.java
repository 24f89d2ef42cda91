/*
 * Runs a puzzle screen with eight two-state switches that must be set to one fixed pattern to open
 * a two-leaf door, after which an arrow leads to scene 23. show creates the camera, stage, batch,
 * textures and listeners that render and dispose later use. Each switch click flips its entry in
 * stato, swaps its image and calls checkFinito, which compares all of stato with soluzione. On a
 * match the switches are tweened one after another and made untouchable, then the door halves are
 * tweened and apriPorta adds the arrow. Every timeline runs on the inherited manager, which render
 * advances each frame.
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

public class Scene22a extends GameScreen {	
	
	//variabili livello
	int NUM_SCENA = 22;
	/**
	 * With NUM_SCENA at 22 this resolves to "data/scene22a/", the folder for bg.jpg, porta.jpg and
	 * offOn.png.
	 */
	String PRE = "data/scene"+NUM_SCENA + "a/";
	
	Texture backgroundTexture;
	Texture portaTexture, frecciaTexture, interruttoreTexture;
	SpriteBatch batch;
	
	TextureRegion portaTextureRegions[];
	TextureRegion interruttoreTextureRegions[];
	
	OrthographicCamera camera;	
	Image background, freccia;
	Image porta[] = new Image[2];
	Image interruttori[] = new Image[8];
	/**
	 * Even indices sit in the left column (x 133) and odd ones in the right (x 260); index i is on
	 * row i/2, so switch 5 is in the right column at y 431.
	 */
	float xInterruttori[] = {133,260,133,260,133,260,133,260};
	float yInterruttori[] = {602,602,515,515,431,431,366,366};
	/**
	 * stato[i] is true while switch i shows region 1. soluzione then needs switches 1, 2, 3, 5 and
	 * 7 on and 0, 4 and 6 off.
	 */
	boolean stato[] = new boolean[8];
	//combinazione degli interruttori che apre la porta
	boolean soluzione[] = {false,true,true,true,false,true,false,true};
	
	Scia scia;
		
	public Scene22a(){
		init();
	}
	
	@Override
	public void init() {
		super.init();		
	}
	
	@Override
	public void dispose() {		
		super.dispose();				
		
		// Regions and drawables share these textures, so only the textures are freed, together
		// with the stage, trail and batch.
		Common.dispose(portaTexture);	
		scia.dispose();
		Common.dispose(backgroundTexture);	
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(interruttoreTexture);
		Common.dispose(batch);
	}	

	@Override
	public void hide() {}

	@Override
	public void pause(){		
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		// Every tween in this class runs on manager, so without this update neither the switch,
		// door nor arrow animations would advance.
		if(manager != null) manager.update(delta);   		              
		
		camera.update();	
        batch.setProjectionMatrix(camera.combined);
        // Clamping the step to 1/30 s keeps one long frame from moving actors further than a
        // thirtieth of a second would.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
          
        stage.draw();  
        batch.end();         
        
		//input globali X tutti i livelli--------------------------------------------
		//se premiamo back usciamo dal livello
		if (Gdx.input.isKeyPressed(Keys.BACK)){
			ScreenManager.getInstance().nextLevel(this,-1); 
		}
		//---------------------------------------------------------------------------
	}	

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {}
	
	@Override
	public void show() {
		camera = new OrthographicCamera();		
        camera.setToOrtho(false, 480, 800);
        stage = new Stage( new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        // show makes a new batch each time it runs, so the one from any earlier show is passed to
        // Common.dispose before the field is replaced.
        Common.dispose(batch);
     

        batch = new SpriteBatch();     
                
        //inizializiamo la sacca
        SaccaSingleton.getInstance().initSacca(stage,this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        background.setPosition(0,  800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts porta.jpg into two equal halves side by side; only row 0 exists because the region
		// height is the full texture height.
		portaTextureRegions = TextureRegion.split(portaTexture,  portaTexture.getWidth()/2,  portaTexture.getHeight())[0];
		
		for(int i=0; i< porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));			
			if(i==0){
				porta[i].setPosition(119,  327);
				porta[i].setOrigin(0f,0f);
			}
			else{
				// The right half sits flush against the left one, and its origin at its own right
				// edge mirrors the left half's, so transforms about the origin work from the outer
				// edges.
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(),  porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0f);
			}				
			stage.addActor(porta[i]);			
		}	
		
		interruttoreTexture = new Texture(Gdx.files.internal(PRE+"offOn.png"));
		// offOn.png is cut into two halves: region 0 is shown for false in stato and region 1 for
		// true.
		interruttoreTextureRegions = TextureRegion.split(interruttoreTexture,  interruttoreTexture.getWidth()/2,  interruttoreTexture.getHeight())[0];
			
		for(int i=0; i < interruttori.length; i++){
			// Each switch starts false both in stato and in its image, so its first click always
			// sets it true.
			stato[i] = false;
			interruttori[i] = new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
			interruttori[i].setPosition(xInterruttori[i], yInterruttori[i]);
			final int indice = i;
			interruttori[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {						
					SuoniSingleton.getInstance().playInterruttore();
					// Each click inverts stato[indice] and swaps the drawable to match;
					// checkFinito runs after every click, since any flip can complete or break the
					// pattern.
					if(stato[indice]){
						stato[indice] = false;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]));
					}
					else{
						stato[indice] = true;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]));
					}	
					checkFinito();
				}			
			});
			stage.addActor(interruttori[i]);
		}					
			
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia =  new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);		
		scia = new Scia(stage, camera, manager);
	}	
	
	private void checkFinito() {
		boolean corretto  = true;
		// All eight entries must equal soluzione; one mismatch leaves corretto false and nothing
		// happens. Example: with 1, 2, 3 and 5 on but 7 off, entry 7 differs and the door stays
		// shut.
		for(int i = 0; i < stato.length ; i++){
			if(stato[i] != soluzione[i]) corretto = false;
		}
		if(corretto){
			SuoniSingleton.getInstance().playCampanelle();
			// Pushed into one sequence, the eight 0.5 s tweens of type 5 to 0 run one after
			// another, 4 s in all, and the door starts only when the last one ends.
			Timeline tb = Timeline.createSequence().beginSequence();
			for(int i = 0; i < interruttori.length; i++){
				tb.push(Tween.to(interruttori[i], 5,0.5f).target(0f).ease(Linear.INOUT));
				// Touch is disabled at once, so no switch can flip during the animation and
				// checkFinito cannot start this timeline a second time.
				interruttori[i].setTouchable(Touchable.disabled);
			}
			tb.end()
	        .setCallback(new TweenCallback(){
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					// Both halves run tween type 3 to 0,1 over 1.2 s together; apriPorta follows
					// when they finish.
					Timeline.createSequence().beginParallel()
			        .push(Tween.to(porta[0], 3,1.2f).target(0f,1f).ease(Linear.INOUT))
			        .push(Tween.to(porta[1], 3,1.2f).target(0f,1f).ease(Linear.INOUT))   	        
			        .end().setCallback(new TweenCallback(){						
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();							
						}							
					}).start(manager);							
				}
			}).start(manager);			
					
		}
	}

	private void apriPorta() {
		// The arrow joins the stage only here, so it can't be clicked before the door opens; it
		// starts with alpha 0 and tween type 5 takes it to 1 over 2 s.
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
		        .push(Tween.to(freccia, 5,2).target(1f).ease(Linear.INOUT))
		        .end().setCallback(new TweenCallback() {				
					@Override
					public void onEvent(int type, BaseTween<?> source) {
											
					}
				}).start(manager);
		freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {	
				    
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener inside its own callback makes the arrow answer a single
				// click, so nextLevel is requested once.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();	
				ScreenManager.getInstance().nextLevel(Scene22a.this,NUM_SCENA+1);
			}			
		});
		freccia.getY();
		// Tween type 3 goes to 0.9,0.9 and back to 1,1 in 0.7 s each, repeated without end (-1)
		// while the screen stays.
		Timeline.createSequence().beginSequence()
        .push(Tween.to(freccia, 3,0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
        .push(Tween.to(freccia, 3,0.7f).target(1f,1f).ease(Linear.INOUT))   
        .end().repeat(-1, 0f).start(manager);
	}

}
