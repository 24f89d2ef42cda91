/*
 * Runs a drag-and-drop puzzle in which six figures cut from one strip start scattered and must
 * each be dragged onto its own slot among six fixed positions on a 480x800 stage. Each figure's
 * listener drags it under the finger and, on release, calls checkOK, which snaps it into a free
 * slot within delta units or sends it back home, and records the result in statoOggetti.
 * checkFinito compares statoOggetti with soluzione after every drop. When all six match, the
 * figures are locked, the door halves open, and apriPorta shows the arrow that leads to scene
 * NUM_SCENA+1.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene24a extends GameScreen { 
	
	int NUM_SCENA=24;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	
	SpriteBatch batch;
	
	Image [] porta = new Image [2];
	Texture portaTexture;
	TextureRegion [] portaTextureRegions;
	

	/**
	 * Snap tolerance in world units: a drop counts for a slot only if both x and y are strictly
	 * within 20 of it.
	 */
	int delta=20;
	/**
	 * Home position of each figure by index: where it starts and where a missed drop sends it
	 * back.
	 */
	float [] xIniziale = { -31, 32, 112,  175, 279,  380 };
	float [] yIniziale = {206, 191, 192,  194, 169,   216};
	
	/**
	 * Six slots in two columns at x 0 and 368 and three rows at y 620, 475 and 322; rows are at
	 * least 145 apart, so a 20-unit window can match only one slot.
	 */
	float [] xFinale  =   {  0, 368,   0,  368,   0,   368 };
	float [] yFinale  =   {620, 620, 475,  475, 322,   322 };
	
	Texture oggettiTexture;
	TextureRegion [] oggettiRegions;
	Image [] oggetti = new Image [6];
	int [] statoOggetti = new int[6];
	/**
	 * Slot each figure must hold to finish, e.g. figure 1 must be in slot 2 at (0, 475) and figure
	 * 4 in slot 1 at (368, 620).
	 */
	int [] soluzione = { 0, 2, 4, 3, 1, 5};
	// statoOggetti: -1 = non sistemato, altrimenti indice della posizione finale occupata

	

	Texture backgroundTexture;
	Image background;
	
	Texture frecciaTexture;
	Image freccia;
	
	Scia scia;

	
	// ----------------------------------
	// Metodi
	// ----------------------------------
	
	
	public Scene24a (){
		init();
		
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	
	@Override
	public void render (float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Drives the snap-back, door and arrow tweens; skipped while manager is null.
		if (manager !=null)
			manager.update(deltaTime);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);

			
		// mette in movimento tutti gli attori
		stage.act(Math.min (Gdx.graphics.getDeltaTime(), 1/30f));
		
		
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Keys.BACK)){
			ScreenManager.getInstance().nextLevel(this, -1);
		}
			
		
	}
	@Override
	public void resize (int width, int height) {
	}
	
	@Override 
	public void show() {
		camera = new OrthographicCamera();
		// Same 480x800 y-up world as the slot and home coordinates below.
		camera.setToOrtho(false, 480, 800);

		
		// vengono disegnati tutti nello stage
		stage = new Stage(new StretchViewport(480, 800, camera));
		// con un input processor gestisco gli eventi, in questo caso associo lo stage
		Gdx.input.setInputProcessor(stage);
		
		batch=new SpriteBatch();
		
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		
		
		// BACKGROUND
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image (backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		//PORTA
		portaTexture= new Texture (Gdx.files.internal(PRE+"porta.jpg"));
		// Two equal halves side by side from the single row of the door image.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i<porta.length; i++){
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}	
			else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// Right half's origin is its own bottom-right corner, mirroring the left half's
				// bottom-left one.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}	
				
			stage.addActor(porta[i]);
		}
	
		
		// FIGURE
		
		oggettiTexture= new Texture (Gdx.files.internal(PRE+"figure.png"));
		// Cuts the strip into six equal columns; region i becomes figure i, matching the indices
		// of the position, state and solution arrays.
		oggettiRegions = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth()/6, oggettiTexture.getHeight())[0];
		 for (int i=0; i<oggetti.length; i++){
			 // Per-iteration copy of the loop index, so each listener reports its own figure to
			 // checkOK.
			 final int indice=i;
				 
			 
			// Anonymous Image subclass whose initializer adds the listener, letting the handlers
			// call the figure's own getWidth and setPosition.
			oggetti[i]=new Image(new TextureRegionDrawable(oggettiRegions[i])) {
				 	// SI MUOVE INSIEME AL DITO
			        {
			        	 this.addListener(new InputListener() {  
						      // Movimento			
						         @Override
						         public void touchDragged(InputEvent event, float x, float y, int pointer) {
						        	 if (pointer != 0) return;
						        	 // Centres the figure on the finger, e.g. a 60x80 figure
						        	 // dragged to (200, 300) is placed at (170, 260).
						        	 float newX = event.getStageX() - getWidth() / 2;
						        	 float newY = event.getStageY() - getHeight() / 2;
						        	 setPosition(newX, newY);
						         }
						         
						      // Fine movimento, accerta che ce le ha messe bene
					            @Override
					            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					            	if (pointer != 0) return;
					            	checkOK(indice);
					            }
					            
					         // Inizio movimento
					            @Override		   
					            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					            	// Returning true for the first pointer is what makes scene2d
					            	// send this listener the later drag and release events; any
					            	// other pointer is ignored.
					            	if (pointer != 0) return false;
					            	return true;
					            }
					       
					   
						   });
			        }
			};
			 
			 oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
			 
			 // Every figure starts unplaced.
			 statoOggetti[i]=-1;
			  
			
			 stage.addActor(oggetti[i]);
				
		}	  
		
		// FRECCIA
		frecciaTexture = new Texture (Gdx.files.internal("data/freccia.png"));
		freccia = new Image (frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		

		
		// Door setup gets the split regions after both halves exist; Scia is created last.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia=new Scia(stage, camera, manager);
	}
	
	/**
	 * Runs on release: tests the figure's bottom-left corner against every slot, snaps it to a
	 * free matching one, otherwise sends it home and clears its slot, then checks whether the
	 * puzzle is done.
	 */
	private void checkOK(int indice) {
		boolean trovato=false;
		for (int i=0; i<oggetti.length; i++){
			// Example: released at (10, 610), slot 0 at (0, 620) matches, since 10 lies in (-20,
			// 20) and 610 in (600, 640).
			if (oggetti[indice].getX()>xFinale[i]-delta && oggetti[indice].getX()<xFinale[i]+delta ) 
				if (oggetti[indice].getY()>yFinale[i]-delta && oggetti[indice].getY()<yFinale[i]+delta ){
					boolean occupato=false;
					// A slot counts as taken when another figure holds it.
					for (int k=0; k<statoOggetti.length; k++)
						if (statoOggetti[k]==i && k!=indice)
							occupato=true;
					// A slot held by this same figure still counts as free, so re-dropping a
					// figure on its own slot keeps it there; moving it elsewhere overwrites its
					// entry and frees the old slot.
					if (!occupato) {
						trovato=true;
						SuoniSingleton.getInstance().playAggancio();
						statoOggetti[indice]=i;
						oggetti[indice].setPosition(xFinale[i], yFinale[i]); //Centra nella posizione giusta
					}	
				}	
		}
		// No free slot matched: error sound, a 1 s slide home with tween type 1, and the figure
		// marked unplaced.
		if (!trovato){
			SuoniSingleton.getInstance().playErrore();
			Timeline.createSequence().beginSequence()
			.push(Tween.to(oggetti[indice], 1, 1).target(xIniziale[indice], yIniziale[indice]).ease(Linear.INOUT))
			.end().start(manager);
			statoOggetti[indice]=-1;
		}
		// Runs after every drop, whether or not the figure was placed.
		checkFinito();
	}

	private void checkFinito() {
		boolean fine=true;
		// Any figure off its solution slot, including an unplaced one at -1, leaves fine false.
		for (int i=0; i<soluzione.length; i++)
			if (soluzione[i]!=statoOggetti[i])
				fine=false;
		if (fine){
			// Figures are locked before the doors open, so later drags cannot undo the solved
			// state.
			for (int i=0; i<oggetti.length; i++)
				oggetti[i].setTouchable(Touchable.disabled);
			SuoniSingleton.getInstance().playAperturaporta();
			Timeline.createSequence().beginParallel()
			.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					apriPorta();				
				}
			}).start(manager);
		}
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
		// Releases the base screen's resources first, then the textures, trail helper and stage;
		// the figure strip goes last.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		
		Common.dispose(stage);
		Common.dispose(oggettiTexture);

	}

	private void apriPorta(){
		stage.addActor(freccia);
		// Arrow is added invisible, then fades in with tween type 5 to 1 over 2 s.
		freccia.setColor(1f, 1f, 1f, 0f);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Self-removal stops a second tap from closing the door or changing level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Moves on to scene 25, which is NUM_SCENA+1.
				ScreenManager.getInstance().nextLevel(Scene24a.this, NUM_SCENA+1);
			}
		});
		freccia.getY();
		// Endless pulse between (0.9, 0.9) and (1, 1), 0.7 s each way, with no delay between
		// loops.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(-1, 0).start(manager); 	
	}

	

	
}
