/*
 * Runs a drag-and-drop puzzle scene: eight pieces must be dropped into eight slots in a set
 * pattern to open the exit. Each piece's drag listener follows the first finger, and on release
 * checkOK() snaps the piece into a nearby free slot or sends it back to its start. statoOggetti
 * records the slot each piece holds, with -1 meaning none. checkFinito() compares it with
 * soluzione after every drop. When they match, the pieces are locked, the door halves open, and
 * apriPorta() shows the arrow that leads to scene NUM_SCENA + 1.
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

public class Scene15a extends GameScreen {
	
	int NUM_SCENA = 15;
	
	String PRE = "data/scene" + NUM_SCENA + "a/";
	
	Texture backgroundTexture;
	Image background;
	SpriteBatch batch;
	OrthographicCamera camera;
	
	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Image freccia;
	Texture frecciaTexture;
	
	Scia scia;
	
    /**
     * Start positions of the pieces, indexed by piece.
     */
    float[] xIniziale = {10, 159, 245, 75, 105, 232, 318, 399};
    float[] yIniziale = {236, 247, 267, 281, 191, 198, 260, 292};

    /**
     * Bottom-left corners of the slots, indexed by slot: four slots in a column at x 8 and four at
     * x 404. In each column, neighbouring slots are at least 86 px apart vertically.
     */
    float[] xFinale = {8, 8, 8, 8, 404, 404, 404, 404};
    float[] yFinale = {625, 539, 444, 354, 625, 539, 444, 354};
    
    /**
     * Snap tolerance in pixels for each axis. The test is strict, so a piece matches a slot only
     * when its corner is less than 20 px from the slot corner on both axes. Each window is 40 px
     * wide, which is less than the 86 px gap, so at most one slot can match a drop.
     */
    int delta = 20;
    
    Texture[] oggettiTexture = new Texture[2];
	/**
	 * Each sheet is split into four frames. Pieces 0 to 3 use the frames of the first sheet and
	 * pieces 4 to 7 the frames of the second.
	 */
	TextureRegion[][] oggettiTextureRegions = new TextureRegion[2][];
    Image[] oggetti = new Image[8];
    
    String[] oggettiFileName = {"blu.png", "gialle.png"};
    
    /**
     * Slot currently held by each piece, or -1.
     */
    int[] statoOggetti = new int[8];
    
    // indica quale oggetto deve essere in quale casella
    int[] soluzione = {0, 1, 2, 3, 7, 6, 5, 4};
	
	public Scene15a() {
		init();
	}
		
	@Override
	public void init() {
		super.init();
	}


	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
	     if (Gdx.input.isKeyPressed(Keys.BACK))
	            ScreenManager.getInstance().nextLevel(this, -1);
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
		// Splits the door image into a left half and a right half. The left half pivots on its
		// left edge, and the right half sits flush beside it and pivots on its own right edge.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		
		for(int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);			
			}
			stage.addActor(porta[i]);
		}		
		
		for(int i=0; i<oggettiTexture.length; i++) {
			oggettiTexture[i] = new Texture(Gdx.files.internal(PRE + oggettiFileName[i]));
			oggettiTextureRegions[i] = TextureRegion.split(oggettiTexture[i], oggettiTexture[i].getWidth()/4, oggettiTexture[i].getHeight())[0];
		}
						
		// Chooses the sheet (ttt) and the frame (sss). For example, piece 6 gets sheet 1, frame 2.
		for(int i=0; i<oggetti.length; i++) {					
			int ttt = 1;
			int sss = 0;
			
			if(i<4) {
				ttt = 0;
				sss = i;
			} else {
				sss = i - 4;
			}
			
			final int indice = i;

			// Anonymous Image subclass. The initializer adds the listener, so getWidth and
			// setPosition act on the piece itself.
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiTextureRegions[ttt][sss])) {
				{
					this.addListener(new InputListener() {
		                @Override
		                public void touchDragged(InputEvent event, float x, float y, int pointer) {
		                    if (pointer != 0) return;
		                    // Keeps the piece centred under the finger instead of keeping the
		                    // offset where it was grabbed.
		                    float newX = event.getStageX() - getWidth() / 2;
		                    float newY = event.getStageY() - getHeight() / 2;
		                    setPosition(newX, newY);
		                }
		 
		                @Override
		                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		                    // Accepting only pointer 0 means a second finger never starts a drag
		                    // on any piece.
		                    return pointer == 0;
		                }
		                
		                @Override
				        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		                	if (pointer != 0) return;		
		                	checkOK(indice);
				        }
		 		
		            });
				}
			};
			
			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
						
			statoOggetti[i] = -1;
			
			stage.addActor(oggetti[i]);		
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
        // Last thing, load the scia
        this.scia = new Scia(stage, camera, manager);
	}

	/**
	 * Searches all slots for one near the dropped piece's corner. A slot held by a different piece
	 * is skipped, but the piece's own current slot counts as free. If a free slot matches, the
	 * piece snaps to it and statoOggetti is overwritten. Otherwise the piece tweens back home over
	 * 1 s and its state is reset to -1.
	 */
	private void checkOK(int indice) {
		boolean ko = true;
		
		for(int i=0; i<oggetti.length; i++) {
			// Example: piece 4 dropped at (410, 630) falls inside slot 4's window, x from 384 to
			// 424 and y from 605 to 645.
			if(oggetti[indice].getX() > xFinale[i] - delta && oggetti[indice].getX() < xFinale[i] + delta && oggetti[indice].getY() > yFinale[i] - delta && oggetti[indice].getY() < yFinale[i] + delta) {
				boolean gia = false;
				// A slot already held by another piece is not taken again.
				for(int j=0; j<statoOggetti.length; j++) {
					if(statoOggetti[j] == i && j != indice) {
						gia = true;
					}
				}
				
				if(!gia) {
					SuoniSingleton.getInstance().playAggancio();
					statoOggetti[indice] = i;
					
					oggetti[indice].setPosition(xFinale[i], yFinale[i]);
					ko = false;
				}
			}
		}
		
		if(ko) {
			SuoniSingleton.getInstance().playErrore();
			
			Timeline.createSequence().beginSequence()
			.push(Tween.to(oggetti[indice], 1, 1).target(xIniziale[indice], yIniziale[indice]).ease(Linear.INOUT))
			.end().start(manager);
			
			statoOggetti[indice] = -1;
		}
		
		// This runs after every drop, including a failed one.
		checkFinito();
	}

	/**
	 * soluzione[p] is the slot piece p must hold. For example, piece 4 must end in slot 7 at (404,
	 * 354). The puzzle is solved only when all eight entries match.
	 */
	private void checkFinito() {
		boolean fattoTutto = true;
		for(int i=0; i<soluzione.length; i++) {
			if(soluzione[i] != statoOggetti[i]) {
				fattoTutto = false;
			}
		}
		if(fattoTutto) {
			
			// Disabling touch freezes the finished layout, so no piece can be dragged out while
			// the door opens.
			for(int i=0; i<oggetti.length; i++) {
				oggetti[i].setTouchable(Touchable.disabled);
			}
			
			
			SuoniSingleton.getInstance().playAperturaporta();	
			
			// Both door halves tween to (0, 1) in parallel over 1.2 s, and then the arrow appears.
			Timeline.createSequence().beginParallel()
			.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) 
				{
					apriPorta();
				}
			}).start(manager);
		}
	}
	
	/**
	 * Fades the arrow in over 2 s, makes it pulse without end, and adds a click handler that
	 * closes the door, plays footsteps and loads scene NUM_SCENA + 1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
		   .push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		   .end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) 
			{

			}
		}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);

				// The listener removes itself, so repeated clicks before the screen changes do
				// nothing.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				
				ScreenManager.getInstance().nextLevel(Scene15a.this, NUM_SCENA + 1);
			}
		});
		
		float frecciaStartY = freccia.getY();
		Timeline.createSequence().beginSequence()
		   .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		   .push(Tween.to(freccia, 3, 0.7f).target(1.0f, 1.0f).ease(Linear.INOUT))
		   .end().repeat(Tween.INFINITY, 0).start(manager);
	}

	
	@Override
	public void resize(int width, int height) {}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose () {
		// Frees the textures, the trail and the stage created in show(), so it needs show() to
		// have run first.
		super.dispose();

		Common.dispose(portaTexture);
        scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		for(int i=0; i<oggettiTexture.length; i++) {
			Common.dispose(oggettiTexture[i]);
		}
	}
}
