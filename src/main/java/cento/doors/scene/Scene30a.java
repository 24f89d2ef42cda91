/*
 * Runs a door puzzle scene where tapping a button fills a gauge faster than it drains, and a full
 * gauge opens the door and leads to the next scene. show() builds the stage, the two door halves,
 * the needle, the button and the arrow. Each button tap adds to contatoreLivello, and render()
 * removes one from it every frame while turning the needle from that value. When the counter goes
 * past 180, riempito locks the puzzle, the door halves are tweened and their callback runs
 * apriPorta(). apriPorta() fades in and pulses the arrow, whose click moves to scene NUM_SCENA+1.
 * The shared TweenManager manager drives every timeline, so render() must keep updating it.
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

public class Scene30a extends GameScreen{

	int NUM_SCENA=30;
	String PRE="data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Texture backgroundTexture, frecciaTexture,livelloTexture,pulsanteTexture,portaTexture;
	/**
	 * Holds the two halves of porta.jpg, cut left and right, and is also passed to the shared door
	 * open and close helpers.
	 */
	TextureRegion portaTextureRegions[];
	Image background,freccia,livello,pulsante;
	Image porta[]=new Image[2];
	/**
	 * Gauge charge: taps add 15, each rendered frame removes 1, and the needle angle is 90 minus
	 * this value.
	 */
	int contatoreLivello=0;
	/**
	 * Set once the gauge has filled; it stops both the drain in render() and any further charging
	 * from taps.
	 */
	boolean riempito=false;
	Scia scia;

	/**
	 * Calls init() so that the counter and the flag start cleared before show() builds anything.
	 */
	public Scene30a() {
		 init();
	}

	@Override
	public void init() {
		// Resets the puzzle state so that a re-entered scene starts with an empty gauge.
		super.init();
		contatoreLivello=0;
		riempito=false;
	}
	
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Advances every tween started on manager, including the door and arrow timelines, before
		// the stage acts and draws.
		if (manager != null)
			manager.update(delta);

		
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps the actor step at 1/30 s, so a long frame cannot push actions forward by a large
		// jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		// Draw
		batch.begin();
		stage.draw();
		batch.end();
 
		// The platform back key asks the ScreenManager for level -1 instead of a numbered scene.
		if(Gdx.input.isKeyPressed(Input.Keys.BACK))     
			ScreenManager.getInstance().nextLevel(this,-1);
		
		// Drains one unit per frame while charge remains, so the needle falls back toward 90
		// degrees unless the player keeps tapping.
		if(contatoreLivello>0&&!riempito){
			contatoreLivello--;
			livello.setRotation(90-contatoreLivello);
			// Fills only when taps outpace the drain: at 190 the decrement gives 189, so the
			// rotation would be -99, and it is clamped to -90 before the puzzle locks.
			if(contatoreLivello>180){
				livello.setRotation(-90);
				riempito=true;
				// Both door halves tween in parallel for 1.2 s toward (0,1) about their outer-edge
				// origins, and apriPorta() runs only once that parallel block ends.
				SuoniSingleton.getInstance().playAperturaporta();
				((Timeline)Timeline.createSequence().beginParallel()
						.push(Tween.to(porta[0],3, 1.2f).target(0,1).ease(Linear.INOUT))
						.push(Tween.to(porta[1],3, 1.2f).target(0,1).ease(Linear.INOUT))
						.end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int arg0, BaseTween<?> arg1) {
								apriPorta();
							}})).start(manager);
			
			}
		}
	}

	

	@Override
	public void dispose() {
	   // Frees the textures, the trail effect and the stage that show() created, so dispose()
	   // expects show() to have run first.
	   super.dispose();
	   Common.dispose(portaTexture);
	    scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(livelloTexture);
		Common.dispose(pulsanteTexture);

	}

	
	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resize(int arg0, int arg1) {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		// Uses a fixed 480x800 virtual screen with the origin at the bottom left, and every
		// hard-coded position in this class is in those units.
		camera.setToOrtho(false, 480, 800);
		stage=new Stage(new  StretchViewport(480,800, camera));
		 
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		// Sets up the shared inventory for this stage and scene number before the scene's own
		// actors are added.
		SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background=new Image(backgroundTexture);
		background.setPosition(0,800-background.getHeight());
		stage.addActor(background);
		portaTexture=new Texture(Gdx.files.internal(PRE + "porta.jpg"));
	     // Splits the texture into two equal-width cells in a single row, and row 0 gives the left
	     // and right door halves.
	     portaTextureRegions=TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
	     
	     for(int i=0;i<porta.length;i++){
				porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
				// The left half sits at (119,327) and pivots on its left edge.
				if(i==0){
						porta[i].setPosition(119,327);
						porta[i].setOrigin(0,0);
					}
					else{
				// The right half starts where the left one ends and pivots on its own right edge,
				// so the two halves turn away from each other.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
					}
				stage.addActor(porta[i]);
			}
	     
	     livelloTexture=new Texture(Gdx.files.internal(PRE + "lancetta.png"));
	     livello=new Image(livelloTexture);
	     livello.setPosition(228,682);
	     // Pivots the needle horizontally centred and one third of the texture width up from its
	     // base.
	     livello.setOrigin(livelloTexture.getWidth()/2, livelloTexture.getWidth()/3);
	     // Starts at 90 degrees, the same angle that render() gives for an empty counter.
	     livello.setRotation(90);
	     stage.addActor(livello);
	     
	     pulsanteTexture=new Texture(Gdx.files.internal(PRE + "pulsante.png"));
	     pulsante=new Image(pulsanteTexture);
	     pulsante.setPosition(400,466);
	     Common.centraOrigine(pulsante);
	     stage.addActor(pulsante);
	     pulsante.addListener(new ClickListener(){
	    	 public void clicked(InputEvent event, float x, float y) {
	    		 // Each tap adds 15 frames of drain, so about one tap every 15 frames only holds
	    		 // the gauge steady.
	    		 if(!riempito)
	    			 contatoreLivello+=15;
	    			  }
	     });
	     
	     frecciaTexture=new Texture(Gdx.files.internal("data/freccia.png"));
	     freccia=new Image(frecciaTexture);
	     freccia.setPosition(201,417);
	     Common.centraOrigine(freccia);  
	     
	     Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	     
	     // Trail effect that shares this stage, camera and tween manager, and is freed in
	     // dispose().
	     scia=new Scia(stage, camera, manager);
	}
	
	
	/**
	 * Reveals the exit arrow once the doors have opened, and clicking the arrow leaves the scene.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
		// Starts fully transparent so that the following two-second tween can fade the arrow in.
		freccia.setColor(1, 1, 1, 0);
		((Timeline)Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia,5, 2).target(1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
					}})).start(manager);    
			
			// The listener removes itself on its first click, so a quick second tap cannot ask for
			// the next level twice.
			freccia.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
					freccia.removeListener(this);
					SuoniSingleton.getInstance().playPassi();
					// Scene30a.this is needed because plain this refers to the anonymous listener
					// here.
					ScreenManager.getInstance().nextLevel(Scene30a.this,Scene30a.this.NUM_SCENA+1);
								}			
			});
			((Timeline)Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia,3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
		       .push(Tween.to(freccia,3, 0.7f).target(1.f,1.f).ease(Linear.INOUT))
		       .end()
		       .repeat(-1,0))
		       .start(manager);
			
	}
	
	
}
