/*
 * Runs a puzzle screen where the player taps four figures in a fixed order to open a two-leaf
 * door, then taps an arrow to move on. show builds the camera, batch, stage, textures and
 * listeners that render and dispose later rely on. Every animation is started on the inherited
 * manager, which render advances each frame before acting and drawing the stage. Each tap on a
 * figure moves sequenza forward or back against soluzione. Once all six taps match, the figures
 * are removed, the door halves are tweened, and apriPorta shows the arrow, whose click asks
 * ScreenManager for scene 22.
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

public class Scene21a extends GameScreen {	
	
	//variabili livello
	int NUM_SCENA = 21;
	/**
	 * With NUM_SCENA at 21 this resolves to "data/scene21a/", the folder for bg.jpg, porta.jpg,
	 * mask.png and figure.png; the shared arrow image is loaded from outside it.
	 */
	String PRE = "data/scene"+NUM_SCENA + "a/";
	
	Texture backgroundTexture;
	Texture maskTexture;
	Texture portaTexture, frecciaTexture, puntoTexture;
	SpriteBatch batch;
	Image mask;
	TextureRegion portaTextureRegions[];
	TextureRegion puntoTextureRegions[];
	
	OrthographicCamera camera;	
	Image background, freccia;
	Image porta[] = new Image[2];
	Image punto[] = new Image[4];
	/**
	 * Bottom-left positions of the four figures in the 480 by 800 world, index-aligned with punto,
	 * corrispondenzaTexture and the indices used in soluzione.
	 */
	float xPunto[] = {206,206,23,388};
	float yPunto[] = {606,319,177,177};
	//sequenza di punti da toccare per aprire la porta
	int sequenza = 0;
	/**
	 * Tap order by figure index; sequenza counts how many of these have been matched in a row and
	 * reaches 6 only when the whole order is done. corrispondenzaTexture then picks, for each
	 * figure, one of the three regions cut from figure.png.
	 */
	int soluzione[] = {2,3,0,1,3,2};
	//per ogni punto, la regione di figure.png da usare
	int corrispondenzaTexture[] = {1,1,0,2};
		
	Scia scia;
		
	public Scene21a(){
		init();
	}
	
	@Override
	public void init() {
		super.init();
		
		// The constructor calls init, so a new screen starts with no taps counted.
		sequenza = 0;
	}
	
	@Override
	public void dispose() {		
		super.dispose();				
		
		// The figures' and door's regions share these textures, so only the textures themselves
		// are freed, along with the stage and trail.
		Common.dispose(portaTexture);	
		scia.dispose();
		Common.dispose(backgroundTexture);	
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(maskTexture);
		Common.dispose(puntoTexture);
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

		// Every tween in this class runs on manager, including the endless mask and arrow loops,
		// so without this update none of them would advance.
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
	public void resize(int width, int height) {}

	@Override
	public void resume() {}
	
	@Override
	public void show() {
		camera = new OrthographicCamera();		
        camera.setToOrtho(false, 480, 800);
        // The stretch viewport maps the fixed 480 by 800 world onto any window, so all hard-coded
        // coordinates below are world units; making the stage the input processor is what lets the
        // click listeners fire.
        stage = new Stage( new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
     

        batch = new SpriteBatch();     
                
        //inizializiamo la sacca
        SaccaSingleton.getInstance().initSacca(stage,this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the image's top edge with the top of the 800-unit world, whatever its height.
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
				// The right half is placed flush against the left one, and its origin at its own
				// right edge mirrors the left half's origin at its left edge, so transforms about
				// the origin work from the two outer edges.
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(),  porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0f);
			}				
			stage.addActor(porta[i]);			
		}
		
		maskTexture = new Texture(Gdx.files.internal(PRE+"mask.png"));
		mask = new Image(maskTexture);
		Common.centraOrigine(mask);
		stage.addActor(mask);
		// Tween type 1 sets the mask to 9,559 and moves it to 9,326 over 3.75 s, then yoyos back
		// and forth forever since the repeat count is -1; touch is disabled so it never blocks
		// taps on figures beneath.
		Timeline.createSequence().beginSequence()
        .push(Tween.set(mask, 1).target(9f, 559f).ease(Linear.INOUT))
        .push(Tween.to(mask,1,3.75f).target(9f, 326f).ease(Linear.INOUT))   	        
        .end().repeatYoyo(-1,0f).start(manager);
		mask.setTouchable(Touchable.disabled);
		
		puntoTexture = new Texture(Gdx.files.internal(PRE+"figure.png"));
		puntoTextureRegions = TextureRegion.split(puntoTexture,  puntoTexture.getWidth()/3,  puntoTexture.getHeight())[0];
		
		for(int i=0; i < punto.length; i++){
			// Example: figure 2 uses region 0, figure 3 region 2, and figures 0 and 1 share region
			// 1, with figure 1 turned 180 degrees.
			punto[i] = new Image(new TextureRegionDrawable(puntoTextureRegions[corrispondenzaTexture[i]]));
			punto[i].setPosition(xPunto[i], yPunto[i]);
			stage.addActor(punto[i]);
			Common.centraOrigine(punto[i]);
			if(i == 1) punto[i].setRotation(180);
			// The loop index is copied to a final local so each anonymous listener keeps its own
			// figure number.
			final int indice = i;
			punto[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {						
					SuoniSingleton.getInstance().playClick2();
					Timeline.createSequence().beginSequence()
			        .push(Tween.to(punto[indice], 3,0.2f).target(0.9f,0.9f).ease(Linear.INOUT))
			        .push(Tween.to(punto[indice], 3,0.2f).target(1f,1f).ease(Linear.INOUT))   	        
			        .end().start(manager);
					// The guard stops counting once the order is complete. A wrong tap restarts at
					// 1 if it is figure 2, the first entry of soluzione, otherwise at 0. Example:
					// after taps 2 and 3, sequenza is 2; tapping 2 again fails soluzione[2]=0 and
					// sets sequenza to 1, so that tap counts as a fresh start.
					if(sequenza < soluzione.length){
						if(soluzione[sequenza] == indice) sequenza++;
						else{
							if(soluzione[0] == indice) sequenza = 1;
							else sequenza = 0;
						}
						// On a full match the figures leave the stage so they can't be tapped
						// again, both door halves run tween type 3 to 0,1 over 1.2 s in parallel,
						// and the arrow appears only after that timeline ends.
						if(sequenza == soluzione.length){
							for(int k=0; k < punto.length; k++) punto[k].remove();
							SuoniSingleton.getInstance().playAperturaporta();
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
					}					
				}			
			});
		}	
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia =  new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);		
		scia = new Scia(stage, camera, manager);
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
				ScreenManager.getInstance().nextLevel(Scene21a.this,NUM_SCENA+1);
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
