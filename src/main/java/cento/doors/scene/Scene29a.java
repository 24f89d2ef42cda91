/*
 * Runs scene 29, where the player presses eight picture tiles in a set order to open a double door
 * and then taps an arrow to move on to scene 30. Each tile's click listener shares the sequenza
 * counter with the others and compares it against soluzione. A libGDX Timer cycles a hint sprite
 * through the frames in listaAnimazioni, one per second, until the puzzle is solved. Tweens run on
 * the inherited manager, which render advances every frame. Once the solution is complete, the
 * door halves animate and then apriPorta shows the exit arrow.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene29a extends GameScreen{
	
	/**
	 * Besides choosing the asset folder through PRE, this number is passed to the bag and door
	 * helpers, and NUM_SCENA+1 (30) is the level that loads after this one.
	 */
	int NUM_SCENA = 29;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	

	SpriteBatch batch;

	OrthographicCamera camera;
	Image background;
	Texture backgroundTexture;
	Image freccia;
	Texture frecciaTexture;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Scia scia;
	
	/**
	 * Holds the left and right halves of the door, cut from porta.jpg in show.
	 */
	Image[] porta = new Image[2];
	
	Texture quadroRTexture;
	TextureRegion[] quadroRTextureRegions;
	
	Texture quadroBTexture;
	TextureRegion[] quadroBTextureRegions;
	
	/**
	 * Tiles 0-3 sit in the left column at x 11 and tiles 4-7 in the right column at x 390, each
	 * column running from y 608 down to 345.
	 */
	float[] xQuadro = {11, 11, 11, 11, 390, 390, 390, 390};
	float[] yQuadro = {608, 520, 433, 345, 608, 520, 433, 345};
	
	Image[] quadro = new Image[8];
	
	/**
	 * Counts how many tiles of soluzione have been pressed in order without a mistake; it reaches
	 * 8 when the door opens.
	 */
	int sequenza = 0;
	
	int[] soluzione = {5,6,7,4,1,0,2,3};

	Texture semiTexture;
	TextureRegion[] semiTextureRegions;
	
	/**
	 * Each value indexes semiTextureRegions, which holds six regions, so only 0-5 are valid here.
	 */
	int[] listaAnimazioni = {4,3,1,2,0,5,3,0,1,2};
	int indiceAnimazione = 0;
	
	Image segnale;
	
	Timer timer;
		
	public Scene29a() {
		// Any timer check here finds the field null, because timer is first assigned in show.
		init();
		if(timer!=null){
			timer.stop();
			timer.clear();
		}
	}
	
	/**
	 * Resets puzzle progress and the hint frame position, and releases any earlier timer, so a
	 * reused screen starts from the first tile and first frame.
	 */
	public void init () {
		super.init();
		Common.dispose(timer);
		sequenza = 0;
		indiceAnimazione = 0;
	}
	
	@Override
	public void render (float delta) {
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(manager!=null) manager.update(delta);
				
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps the actor step at 1/30 s, so a 0.5 s stall advances stage actions by only about
		// 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
		// The hint timer is disposed before the screen is left, and level -1 is requested from
		// ScreenManager.
		if (Gdx.input.isKeyPressed(Keys.BACK))
		{
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this,-1);
		}
  }
	
	@Override
	public void show() {
		
		camera = new OrthographicCamera();
		// Everything is laid out in a fixed 480x800 space, and StretchViewport stretches it to
		// fill the window.
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800 ,camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// split returns rows of regions, and row 0 holds the two equal halves of the door image.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2 , portaTexture.getHeight())[0];
		
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			
			if(i==0) {
				porta[i].setPosition(119, 327);
				// The left half pivots on its bottom-left corner and the right half on its
				// bottom-right corner, so transforms on the halves pivot on the door's outer
				// edges.
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		quadroRTexture = new Texture(Gdx.files.internal(PRE+"r.png"));
		// Each strip image is split into four equal regions, one per tile.
		quadroRTextureRegions = TextureRegion.split(quadroRTexture, quadroRTexture.getWidth()/4, quadroRTexture.getHeight())[0];
		
		quadroBTexture = new Texture(Gdx.files.internal(PRE+"b.png"));
		quadroBTextureRegions = TextureRegion.split(quadroBTexture, quadroBTexture.getWidth()/4, quadroBTexture.getHeight())[0];
		
		for (int i=0; i<quadro.length; i++) {
			
			// Tiles 0-3 take the red strip regions 0-3, and tiles 4-7 take the blue strip regions
			// i-4.
			if(i<4)
				quadro[i] = new Image(new TextureRegionDrawable(quadroRTextureRegions[i]));
			else 
				quadro[i] = new Image(new TextureRegionDrawable(quadroBTextureRegions[i-4]));
			
			quadro[i].setPosition(xQuadro[i], yQuadro[i]);
			Common.centraOrigine(quadro[i]);
			stage.addActor(quadro[i]);
			
			// The listener needs a final copy of the loop index to know which tile it belongs to.
			final int indice = i;
			
			quadro[i].addListener(new ClickListener() {

		  		public void clicked (InputEvent event, float x, float y) {

		  			SuoniSingleton.getInstance().playClick2();
		  			
		  			// Every press, right or wrong, plays a short two-step tween on the tile
		  			// lasting 0.4 s in total.
		  			Timeline.createSequence()
		  			.beginSequence()
		  			.push(Tween.to(quadro[indice], 3, .2f).target(.9f, .9f).ease(Linear.INOUT))
		  			.push(Tween.to(quadro[indice], 3, .2f).target(1, 1).ease(Linear.INOUT))
		  			.end()
		  			.start(manager);
		  			
		  			// a wrong tile restarts the sequence, unless it is the first tile of the solution
		  			if(sequenza<soluzione.length) {
		  				// With soluzione {5,6,7,4,...} and sequenza 2, pressing tile 7 moves
		  				// sequenza to 3; pressing 5 instead sets it to 1, and any other tile sets
		  				// it to 0.
		  				if(soluzione[sequenza]==indice) {
		  					sequenza++;
		  				} else if(soluzione[0]==indice) {
		  					sequenza = 1;
		  				} else {
		  					sequenza = 0;
		  				}
		  				
		  				// The outer check stops further presses from changing sequenza once it
		  				// equals soluzione.length.
		  				if(sequenza==soluzione.length) {
		  					
		  					// The hint sprite is removed and its timer stopped, so the frame cycle
		  					// does not carry on after the door opens.
		  					segnale.remove();
		  					
		  					if(timer!=null) {
		  						timer.stop();
		  						timer.clear();
		  					}
		  					
		  					SuoniSingleton.getInstance().playAperturaporta();
		  					
		  					// Both door halves tween together for 1.2 s, and the arrow appears
		  					// only after the callback fires.
		  					Timeline.createSequence()
		  					.beginParallel()
		  					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
		  					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
		  					.end()
		  					.setCallback(new TweenCallback() {
		  						@Override
		  						public void onEvent(int type, BaseTween<?> source) {
		  							apriPorta();
		  						}
		  					})
		  					.start(manager);
		  				}
		  			}
		  		}
			});
		}
		
		semiTexture = new Texture(Gdx.files.internal(PRE+"semi.png"));
		// Dividing the width by 3 and then by 2 gives six regions of width/6, matching the indices
		// 0-5 used in listaAnimazioni.
		semiTextureRegions = TextureRegion.split(semiTexture, semiTexture.getWidth()/3/2, semiTexture.getHeight())[0];
		
		segnale = new Image(new TextureRegionDrawable(semiTextureRegions[listaAnimazioni[0]]));
		segnale.setPosition(166, 417);
		Common.centraOrigine(segnale);
		stage.addActor(segnale);
		
		timer = new Timer();

		// Add a task to the created instance.
		timer.scheduleTask(new Timer.Task(){
		    @Override
		    public void run() {
		    	if(indiceAnimazione==listaAnimazioni.length) {
		    		indiceAnimazione = 0;
		    		segnale.setVisible(false);
		    	} else {
		    		segnale.setVisible(true);
		    		segnale.setDrawable(new TextureRegionDrawable(semiTextureRegions[listaAnimazioni[indiceAnimazione]]));
		    		indiceAnimazione++;
		    	}
		    }
		}, 0, 1, 99999);
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is only prepared here; apriPorta adds it to the stage once the door is open.
		freccia.setPosition(197+4, 417);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Adds the exit arrow, starting fully transparent, and runs its tween type 5 up to 1 over 2 s.
	 * It attaches the click that leaves the scene and starts an endless pulse.
	 */
	private void apriPorta () {
	
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);

		Timeline.createSequence()
	  	.beginSequence()
	  	.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
	  	.end()
	  	.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		})
	  	.start(manager);
		
		freccia.addListener(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself, so a second tap cannot trigger another level
				// change.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene29a.this, NUM_SCENA+1);
			}

		});
		
		freccia.getY();

		// repeat(-1, 0) loops the 1.4 s pulse forever with no pause between cycles.
		Timeline.createSequence()
	  	.beginSequence()
	  	.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
	  	.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
	  	.end()
	  	.repeat(-1, 0)
	  	.start(manager);

	}


	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void hide() {
	
	}

	@Override
	public void pause () {
		
	}

	@Override
	public void resume () {
		
	}
	
	/**
	 * Releases every texture this scene loaded, plus the trail, stage and timer, after the base
	 * class cleanup.
	 */
	@Override
	public void dispose () {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(quadroRTexture);
		Common.dispose(quadroBTexture);
		Common.dispose(semiTexture);
		Common.dispose(timer);
	}
	
}
