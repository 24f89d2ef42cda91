/*
 * Runs a sequence puzzle that opens the scene's door when twelve grid buttons are clicked in one
 * fixed order. Each click plays a pulse and moves a counter through the solution, or sends it back
 * to the start on a wrong click. When the whole sequence is entered, all buttons are disabled and
 * animate away, then the two door halves open and apriPorta shows a pulsing arrow that leads to
 * scene 46.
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

public class Scene45a extends GameScreen {
	
	 int NUM_SCENA = 45;
	 String PRE = "data/scene"+NUM_SCENA+"a/";
	 SpriteBatch batch;
	 OrthographicCamera camera;
	 Scia scia;
	 
	Image background;
	Texture backgroundTexture;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	
	Texture elementiTexture;
	TextureRegion[] elementiTextureRegions;
	/**
	 * Twelve buttons laid out 3 across by 4 down; index i = row*3 + column.
	 */
	Image[] elementi = new Image[12];
	
	Texture frecciaTexture;
	Image freccia;
	
	/**
	 * Required click order by button index; e.g. 0 is the top-left button and 10 is the middle of
	 * the bottom row.
	 */
	int[] soluzione = {0,5,8,10,3,4,7};
	/**
	 * Number of leading solution entries clicked correctly so far.
	 */
	int contatore=0;  

	
	/**
	 * Columns at x 126, 209, 291 and rows at y 599, 512, 427, 343, listed row by row.
	 */
	float[] xElementi={126,209,291,126,209,291,126,209,291, 126,209,291};
	float[] yElementi={599,599,599,512, 512,512,427, 427,427,343, 343,343};

	
	public Scene45a()
	{
		this.init();
	}
	
	@Override
	public void init() {		
		contatore=0;
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// The step is capped at 1/30 s, so a long frame does not jump animations ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			
			ScreenManager.getInstance().nextLevel(this,-1);			
		}
		
	}

	@Override
	public void show() {
		
		//Creo la telecamera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		
		stage= new Stage(new StretchViewport(480,800,camera));
		Gdx.input.setInputProcessor(stage);
		
		batch= new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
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
        		// The right half sits flush against the left and pivots on its own outer edge, the
        		// left on x 0, so the opening tween folds each half outward.
        		porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
        		porta[i].setOrigin(porta[1].getWidth(),0);
        		
        	}    		
        	stage.addActor(porta[i]);
        }
		
		
	    elementiTexture= new Texture(Gdx.files.internal(PRE+"bottone.png"));
		// The button image is one row of twelve equal cells; cell i becomes button i.
		elementiTextureRegions = TextureRegion.split(elementiTexture, elementiTexture.getWidth()/12,elementiTexture.getHeight())[0];
		
		for(int i=0;i<elementi.length;i++)
		{
			elementi[i]=new Image(new TextureRegionDrawable(elementiTextureRegions[i]));
			elementi[i].setPosition(xElementi[i],yElementi[i]);
			Common.centraOrigine(elementi[i]);
			stage.addActor(elementi[i]);
			
			final int indice=i;
			
			elementi[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();							
					
					Timeline.createSequence().beginSequence()
					.push(Tween.to(elementi[indice], 3, 0.2f).target(0.9f,0.9f).ease(Linear.INOUT))
					.push(Tween.to(elementi[indice], 3, 0.2f).target(1f,1f).ease(Linear.INOUT))
					.end().start(manager);
					
					// Any wrong click resets progress to 0, even when the clicked button is the
					// first solution entry; e.g. after 0 and 5, clicking 0 gives 0, not 1.
					if (soluzione[contatore] == indice) contatore++;
					else contatore=0;
					
					if (contatore == soluzione.length)
					{
						// Disabling every button at full length keeps later clicks from reading
						// soluzione[7], past the array's end.
						for (int z=0;z<elementi.length;z++) elementi[z].setTouchable(Touchable.disabled);
						
						SuoniSingleton.getInstance().playCampanelle();
						
						// All twelve buttons animate in parallel for 2 s, type 3 toward (15,15)
						// and type 5 toward 0; the door opens only after this whole timeline
						// finishes.
						Timeline tl=Timeline.createSequence().beginSequence().beginParallel();
						for (int j=0;j<elementi.length;j++)
						{
							tl.push(Tween.to(elementi[j], 3, 2f).target(15,15).ease(Linear.INOUT))
							.push(Tween.to(elementi[j], 5, 2f).target(0f).ease(Linear.INOUT));
						}
						
						tl.end().setCallback(new TweenCallback(){
			    			@Override
			    			public void onEvent(int type, BaseTween<?> source) {
			    				SuoniSingleton.getInstance().playAperturaporta();
			    				
									Timeline.createSequence().beginParallel()
				    				 .push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
				    				 .push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
				    				 .end().setCallback(new TweenCallback(){
				    						@Override
				    						public void onEvent(int type, BaseTween<?> source) {
				    							apriPorta();
				    						}}).start(manager);								 									 					
			    			}}).start(manager);
						
					}
				
					
				}
			
		});
 
		}
		
		frecciaTexture=new Texture(Gdx.files.internal("data/freccia.png"));
		freccia=new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
        
		// Called after the door halves are on the stage, with the same regions, so it can act on
		// this scene's door.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia=new Scia(stage, camera, manager);
        
        
	}
	
	/**
	 * Fades the arrow in over 2 s and loops a pulse on it; clicking it closes the door, removes
	 * its own listener against repeat clicks, and moves to scene 46.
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
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene45a.this,NUM_SCENA+1);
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
		Common.dispose(elementiTexture);
		
	}

}
