/*
 * Runs a drag-and-drop scene on a 480×800 virtual stage. Six pieces, three cut from each of two
 * images, start scattered low on the screen and must be dragged into six fixed slots. Each piece
 * follows the first pointer while it is dragged, and on release checkOK() either snaps it into a
 * free slot within 20 units or tweens it back to its start, storing the result in statoOggetti.
 * checkFinito() then compares statoOggetti with soluzione. On a full match, the pieces stop taking
 * touches, the door halves tween open and apriPorta() shows a pulsing arrow that leads to scene
 * NUM_SCENA + 1. show() must run before render() or dispose().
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

public class Scene74a extends GameScreen {
	
	OrthographicCamera camera;
	SpriteBatch batch;
	Scia scia;
	Texture backgroundTexture;
	Image background;
	int NUM_SCENA = 74;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	/**
	 * Two sheets, each split into three equal columns: pieces 0–2 come from oggettiFileName[0] and
	 * pieces 3–5 from oggettiFileName[1].
	 */
	Texture[] oggettiTexture = new Texture[2];
	String[] oggettiFileName = {"blu.png","gialle.png"};
	TextureRegion[][] oggettiTextureRegions = new TextureRegion[2][];
	Image[] oggetti = new Image[6];
	/**
	 * Start position of each piece, indexed by piece. It is used both to place the piece and as
	 * the target when a drop is rejected.
	 */
	float[] xIniziale = {330,18,164, 397,264,95};
	float[] yIniziale = {196,227,216, 210,217,188};
	
	/**
	 * Slot positions by slot index: slots 0–2 form a left column at x = 13 running from top to
	 * bottom, and slots 3–5 form a right column at x = 385 at the same heights.
	 */
	float[] xFinale = {13,13,13, 385,385,385};
	float[] yFinale = {568,443,323, 568,443,323};
	
	/**
	 * Slot index currently held by each piece, or -1 while the piece is not snapped into a slot.
	 */
	int[] statoOggetti = new int[6];
	/**
	 * soluzione[k] is the slot that piece k must hold. For example, piece 0 belongs in slot 2 at
	 * (13, 323) and piece 2 in slot 0 at (13, 568).
	 */
	int[] soluzione =    {2,1,0,    3,4,5};
	/**
	 * Snap tolerance in units on each axis. The checks are strict, so a piece must land less than
	 * 20 units from a slot corner.
	 */
	int delta=20;
	
	TextureRegion[] portaTextureRegions;
	Texture portaTexture;
	Image[] porta = new Image[2];

	Texture frecciaTexture;
	Image freccia;


	public Scene74a() {
		super();
		init();

	}

	public void init() {
		super.init();
	}

	/**
	 * Inside this method, delta is the frame-time parameter, which hides the snap-tolerance field
	 * of the same name.
	 */
	public void render(float delta) {

		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}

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


		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);


		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		int t = portaTexture.getWidth()/2;
		portaTextureRegions = TextureRegion.split(portaTexture, t, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {

			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}

			stage.addActor(porta[i]);
		}

		
		
		for(int i = 0; i < oggettiTexture.length; i++) {

			oggettiTexture[i] = new Texture(Gdx.files.internal(PRE + oggettiFileName[i]));
			// Cuts each sheet into three equal-width frames across its single row.
			oggettiTextureRegions[i] = TextureRegion.split(oggettiTexture[i], oggettiTexture[i].getWidth()/3, oggettiTexture[i].getHeight())[0];
		}

		for(int i = 0; i < oggetti.length; i++) {
			int j;
			int f;
			// Maps the piece index to a sheet f and a frame j. For example, i = 4 gives f = 1 and
			// j = 1.
			if(i < 3) {
				f = 0;
				j = i;
			} else {
				f = 1;
				j = i - 3;
			}
			final int indice = i;
			// The instance initializer adds the listener to the Image itself, so getWidth() and
			// setPosition() inside the listener refer to this piece.
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiTextureRegions[f][j])){
				{
					this.addListener(new InputListener(){
			
						@Override 
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
							// Returning true only for the first pointer claims that touch, so this
							// actor receives its drag and release events; other fingers are
							// ignored.
							return (pointer == 0); 
						} 
	
						@Override 
						public void touchDragged (InputEvent event, float x, float y, int pointer){ 
							if(pointer != 0) 
								return; 

							// Keep the image centred on the finger
							float posx = event.getStageX() - getWidth()/2; 
							float posy = event.getStageY() - getHeight()/2; 
							setPosition(posx, posy); 
						} 

						@Override 
						public void touchUp (InputEvent event, float x, float y, int pointer, int button){ 
							if(pointer != 0) 
								return; 
							// Every release of the first pointer runs the slot check, even when
							// the piece barely moved.
							checkOK(indice);
						}



					});
				}
			};
			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);

			// Every piece starts unplaced.
			statoOggetti[i] = -1;
			stage.addActor(oggetti[i]);
		}
	
		


		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);

	}

	private void checkOK(int indice) {
		boolean ok = true;
		for(int i = 0; i < oggetti.length; i++) {
		
			// Tests whether the piece's corner lies inside the window around slot i. For example,
			// a drop at (20, 560) gives 20 inside (-7, 33) and 560 inside (548, 588), which
			// matches slot 0.
			if(oggetti[indice].getX() > xFinale[i] - delta &&
					oggetti[indice].getX() < xFinale[i] + delta &&
					oggetti[indice].getY() > yFinale[i] - delta &&
					oggetti[indice].getY() < yFinale[i] + delta) {
				
				boolean occupato = false;
				// A slot already recorded for any other object is treated as taken.
				for(int j = 0; j < statoOggetti.length; j++) {
					if(j != indice && statoOggetti[j] == i)
						occupato = true;
				}
				if(!occupato) {
					SuoniSingleton.getInstance().playAggancio();
					// Stores the slot, moves the piece exactly onto it and clears ok so that the
					// piece isn't sent back. The loop keeps going, but the piece now sits on slot
					// i's corner.
					statoOggetti[indice] = i;
					oggetti[indice].setPosition(xFinale[i], yFinale[i]);
					ok = false;
				}

			}
		}
		
		// Not snapped to a free slot: send it back to its start
		if(ok) {
			SuoniSingleton.getInstance().playErrore();
			Timeline.createSequence().beginSequence().
			push(Tween.to(oggetti[indice], 1, 1).target(xIniziale[indice], yIniziale[indice]).ease(Linear.INOUT)).
			end().start(manager);


			// Clears any slot this piece held before, so a piece dragged out of a slot frees that
			// slot for the others.
			statoOggetti[indice] = -1;
			
				}
		// The whole puzzle is checked after every drop, whether it snapped or was rejected.
		checkFinito();
	}

	private void checkFinito() {
		boolean ok = true;
		
		// Needs every piece in its own required slot; one mismatch, including -1, keeps the door
		// shut.
		for(int i = 0; i < soluzione.length; i++)
			if(soluzione[i] != statoOggetti[i])
				ok = false;
		
		if(ok) {
			for(int i = 0; i < oggetti.length; i++) {

				// Disables touch on all pieces so that they can no longer be dragged once the
				// puzzle is solved.
				oggetti[i].setTouchable(Touchable.disabled);
			}
			SuoniSingleton.getInstance().playAperturaporta();
			// Both door halves tween together, and the arrow appears only after both have
			// finished.
			Timeline.createSequence().beginParallel().
			push(Tween.to(porta[0], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT)).
			push(Tween.to(porta[1], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT)).
			end().setCallback(new TweenCallback() {
		   		public void onEvent(int type, BaseTween<?> source) {
		   			apriPorta();
		   			}
		   		}).start(manager);
			
			
		}
		
	}

	private void apriPorta() {
		stage.addActor(freccia);
	    // Starts the arrow at alpha 0 so that the type 5 tween toward 1 fades it in.
	    freccia.setColor(1,1,1,0);
		Timeline.createSequence().beginSequence().
		push(Tween.to(freccia, 5, 2f).target(1f).ease(Linear.INOUT)).
		end().setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {

                }
            }).start(manager);
    	freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);                

				// Removes the click listener so that the scene change can't be triggered twice.
				freccia.removeListener(this);

				SuoniSingleton.getInstance().playPassi();

				
				ScreenManager.getInstance().nextLevel(Scene74a.this, NUM_SCENA + 1);

            }
        });
        freccia.getY();
        // Loops the two-step type 3 pulse without end, with no delay between rounds.
        Timeline.createSequence().beginSequence().
				   	  push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT)).
				   	  push(Tween.to(freccia, 3, .7f).target(1f, 1f).ease(Linear.INOUT)).
				   	  end().repeat(-1, 0).start(manager);
		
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

	
	public void dispose() {
		// Releases the textures created in show(), including both piece sheets, along with scia
		// and the stage; show() must have run, because scia is created there.
		super.dispose();
		
		Common.dispose(portaTexture); 
		
		scia.dispose();
		
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		
		Common.dispose(stage);

		for(int i = 0; i < oggettiTexture.length; i++)
			Common.dispose(oggettiTexture[i]);
	
		}
	
}
