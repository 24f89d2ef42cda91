/*
 * Runs a drag-and-drop puzzle scene in which four images must be placed into four target slots
 * before the door opens. show() builds the camera, stage, door halves, draggable objects and
 * arrow, and must run before render(), which uses the camera and batch it creates. Each drop calls
 * checkOK, which snaps the object to a free slot or tweens it back, and then calls checkFinito.
 * statoOggetti records which slot each object holds, and both checks share it. Once every object
 * sits in the slot listed in soluzione, the objects lock and the door halves animate; apriPorta
 * then shows the arrow that leads to the next scene.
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

public class Scene12a extends GameScreen {

	int 						NUM_SCENA = 12;
	/**
	 * NUM_SCENA builds the asset folder path here and also gives the next scene number (13) used
	 * when the player leaves.
	 */
	String						PRE = "data/scene"+NUM_SCENA+"a/";
	/**
	 * Half-width in pixels of the square window around each target slot inside which a drop snaps;
	 * the comparisons are strict, so a drop exactly 20 away misses.
	 */
	int		delta = 20;

	Texture 					backgroundTexture;
	Image 						background;
	Texture 					portaTexture;
	TextureRegion 				portaTextureRegions[];
	Image 						porta[] = new Image[2];
	Texture 					frecciaTexture;
	Image 						freccia;

	Texture 					oggettiTexture[] = new Texture[4];
	Image 						oggetti[] = new Image[4];
	/**
	 * Start positions, indexed by object; an object that misses every free slot tweens back here.
	 */
	float						xIniziale[] = { 150, 262, 325, 97 };
	float						yIniziale[] = { 286, 285, 188, 192 };
	/**
	 * Target slot corners, indexed by slot: slots 0 and 1 form the top row and slots 2 and 3 the
	 * lower row; their ±delta windows never overlap.
	 */
	float						xFinale[] = { 5, 395, 5, 395 };
	float						yFinale[] = { 622, 622, 350, 350 };

	/**
	 * For each object, the slot index it occupies, or -1 while it is loose.
	 */
	int							statoOggetti[] = new int[4];
	/**
	 * soluzione[k] is the slot object k must hold: object 0 in slot 2, object 1 in slot 0, object
	 * 2 in slot 1 and object 3 in slot 3.
	 */
	int							soluzione[] = { 2, 0, 1, 3 };

	OrthographicCamera 			camera;
	SpriteBatch					batch;
	
	Scia						scia;

	public Scene12a() {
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
		
		if(manager!=null){
			// Advances every timeline started on manager, which includes the snap-back, door and
			// arrow animations.
			manager.update(delta);
		}
		
  		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the step at 1/30 s so a long frame does not make the stage's actions jump ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
		//Tasto back
		if (Gdx.input.isKeyPressed(Keys.BACK)){
			// Passes -1 rather than a scene number; this is checked every frame, so it fires for
			// as long as the key is held.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
		
	}
	
	@Override
	public void show() {

		// si inizializza camera e infine stage
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal( PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door image into two side-by-side halves of half the width each and keeps the
		// single row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];	
		for(int i=0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}
			else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// Puts the right half's origin on its right edge and the left half's on its left
				// edge, so any scaling keeps each outer edge fixed.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		for(int i=0; i<oggetti.length; i++){
			oggettiTexture[i] = new Texture(Gdx.files.internal(PRE + i + ".png"));
			final int indice = i;
			// Anonymous Image subclass whose initializer attaches the drag listener; indice is
			// captured so the drop knows which object moved.
			oggetti[i] = new Image(oggettiTexture[i]){
				{
					addListener(new InputListener(){
						@Override
						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer != 0) return;
							// Centres the image on the pointer, so checkOK compares the image's
							// bottom-left corner with the slot corners.
							float xx = event.getStageX()-(getWidth()/2);
							float yy = event.getStageY()-(getHeight()/2);
							setPosition(xx, yy);
						}
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							if (pointer != 0) return;
							Scene12a.this.checkOK(indice);
						}
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Returning true for the first pointer is what makes scene2d deliver
							// the later touchDragged and touchUp events to this listener.
							if (pointer != 0) return false;
							return true;
						}
					});
				}
			};
			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
			statoOggetti[i] = -1;
			stage.addActor(oggetti[i]);
		}
		
		//Setto la freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// The arrow is not added to the stage here; apriPorta adds it once the puzzle is solved.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Tests the dropped object's corner against each slot window. For example, a drop at (10, 615)
	 * lies inside slot 0's window (x between -15 and 25, y between 602 and 642); if no other
	 * object holds slot 0, it plays the snap sound, records slot 0 and moves to (5, 622). A slot
	 * held by the same object still counts as free, so re-dropping in place keeps it.
	 */
	private void checkOK(int indice){
		boolean ok = true;
		for(int i=0; i<oggetti.length; i++){
			if(oggetti[indice].getX()>xFinale[i]-delta && oggetti[indice].getX()<xFinale[i]+delta && oggetti[indice].getY()>yFinale[i]-delta && oggetti[indice].getY()<yFinale[i]+delta){
				boolean stato = false;
				for(int k=0; k<statoOggetti.length; k++){
					// A slot already held by another object counts as taken.
					if(statoOggetti[k] == i && k != indice){
						stato = true;
					}
				}
				if(!stato){
					SuoniSingleton.getInstance().playAggancio();
					statoOggetti[indice] = i;
					oggetti[indice].setPosition(xFinale[i], yFinale[i]);
					ok = false;
				}
			}
		}
		// ok is still true when the drop matched no window or only a window held by another
		// object.
		if(ok){
			//Suono errore
			SuoniSingleton.getInstance().playErrore();

			Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(oggetti[indice], 1, 1f).target(xIniziale[indice], yIniziale[indice]).ease(Linear.INOUT))
			.end().start(manager);
			// Frees whatever slot the object held before, so it no longer blocks other objects.
			statoOggetti[indice] = -1;
		}
		
		// Runs after every drop, whether it snapped or missed.
		checkFinito();
	}
	
	/**
	 * Succeeds only when all four entries of statoOggetti equal soluzione; any loose object (-1)
	 * fails the check.
	 */
	private void checkFinito(){
		boolean ok = true;
		for(int i=0; i<soluzione.length; i++){
			if(soluzione[i] != statoOggetti[i]){
				ok = false;
			}
		}
		//Se è andato tutto bene allora aziono l'aprrtura porta
		if(ok){
			for(int o=0; o<oggetti.length; o++){
				// Locks the objects so the solved layout cannot be disturbed while the door
				// animates.
				oggetti[o].setTouchable(Touchable.disabled);
			}
		
			SuoniSingleton.getInstance().playAperturaporta();
			
			Timeline.createSequence()
				.beginParallel()
				.push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
				.push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
			.end()
			.setCallback(new TweenCallback() {
				public void onEvent(int type, BaseTween<?> source) {
					apriPorta();					
				}
			}).start(manager);
		}
	}
	
	private void apriPorta(){
		//Sposto la freccia in apertura
		stage.addActor(freccia);
		// Starts the arrow fully transparent before the 2 s tween brings it in.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		
		//Click sulla freccia
		freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);

				// Removes the listener so a second click cannot trigger the scene change again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene12a.this, NUM_SCENA+1);	
			}
		});
		
		//Pulsazione della freccia
		float yFreccia = freccia.getY();
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(-1, 0).start(manager);
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
	
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// Releases the textures, the trail and the stage created in show(); each object texture is
		// released individually.
		super.dispose();
		
		Common.dispose(portaTexture);
		
		scia.dispose();
		Common.dispose(backgroundTexture);
			
		Common.dispose(frecciaTexture);

		for(int i=0; i<oggettiTexture.length; i++){
			Common.dispose(oggettiTexture[i]);
		}

		Common.dispose(stage);
	}

	@Override
	public void hide() {
	}

}
