/*
 * Runs a 5×5 rotation puzzle on a 480×800 virtual stage. show() builds the background, a door
 * split into two halves, 25 tiles cut from one image and a hidden arrow, and render() advances the
 * tween manager and the stage each frame. Each tile's entry in posizione counts its quarter turns:
 * mischia() sets the counts, posiziona() applies them, and a click calls ruota(), whose animation
 * ends in checkFinito(). When every count is a multiple of four, the tiles go away, the door
 * halves tween open and apriPorta() shows a pulsing arrow whose click moves on to scene NUM_SCENA
 * + 1. show() must run before render() or dispose(), because it creates the camera, batch and scia
 * that they use.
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

import java.util.Random;

public class Scene73a extends GameScreen {
	OrthographicCamera camera;
	SpriteBatch batch;
	Scia scia;
	Texture backgroundTexture;
	Image background;
	/**
	 * Builds the asset folder prefix in PRE ("data/scene73a/") and is passed to the shared
	 * helpers; the arrow's click asks for scene NUM_SCENA + 1.
	 */
	int NUM_SCENA = 73;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	TextureRegion[] portaTextureRegions;
	Texture portaTexture;
	Image[] porta = new Image[2];
	
	TextureRegion[][] oggettiFrames;
	Texture oggettiTexture;
	
	/**
	 * Quarter-turn count for each tile, in the same index order as oggetti. A tile is drawn at -90
	 * times its count and counts as upright when the count is divisible by 4.
	 */
	int[] posizione = new int[25];
	Image[] oggetti = new Image[25];

	Texture frecciaTexture;
	Image freccia;

	/**
	 * Position of the top-left tile; each later row is placed 80 pixels lower, so rows fill
	 * downward from y = 636.
	 */
	float posizionePuzzleX = 40;
	float posizionePuzzleY = 636;
	
	boolean fine = false;

	public Scene73a() {
		super();
		init();

	}

	public void init() {
		super.init();
		// Clears fine so that a re-initialised scene can open its door again.
		fine = false;
	}

	public void render(float delta) {

		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the stage step at 1/30 s so that a long frame can't advance actions by a large
		// jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// Polled every frame, so this fires on each frame the key is held; it passes -1 to
		// nextLevel instead of a scene number.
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

		// StretchViewport maps the fixed 480×800 world onto any screen size, so every coordinate
		// in this class is in those units.
		stage = new Stage(new StretchViewport(480, 800, camera));

		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);


		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the top edge of the background with the top of the 800-unit world, whatever the
		// image height is.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);


		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		int t = portaTexture.getWidth()/2;
		// Cuts the door image into two equal-width halves; [0] takes the only row of the split.
		portaTextureRegions = TextureRegion.split(portaTexture, t, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {

			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half sits against the left half's right edge, with its origin at its
				// own bottom-right corner, while the left half's origin is its bottom-left corner.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}

			stage.addActor(porta[i]);
		}

		
		oggettiTexture = new Texture(Gdx.files.internal(PRE + "puzzle.jpg"));
		// Splits the puzzle image into 80×80 cells; the loop below reads rows 0–4 and columns 0–4,
		// so the image must be at least 400×400.
		oggettiFrames = TextureRegion.split(oggettiTexture, 80, 80);
		
		// Must run before the tile loop, because posiziona() reads posizione as each tile is
		// built.
		mischia();

		for(int i = 0; i < oggetti.length; i++) {
			// Maps the flat index to a column and a row. For example, i = 7 gives x = 2 and y = 1,
			// so the tile uses cell [1][2] and is placed at (40 + 160, 636 - 80) = (200, 556).
			int x = i % 5; 
			int y = i / 5;
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[y][x]));
			oggetti[i].setPosition(posizionePuzzleX + (x*80), posizionePuzzleY - (y*80));
			posiziona(i);
			// Centres the origin so that rotation turns the tile in place instead of about its
			// corner.
			oggetti[i].setOrigin(oggetti[i].getWidth()/2, oggetti[i].getHeight()/2);
			stage.addActor(oggetti[i]);
			// Copies the index into a final local so that the anonymous listener can capture it.
			final int indice = i;
			oggetti[i].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playRuota2();
					ruota(indice);
				}
			});
			oggetti[i].setZIndex(100);
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);

	}

	
	// Each tile starts rotated by 1 to 3 quarter turns, never upright
	private void mischia() {
		for(int i = 0; i < posizione.length; i++ ) {
			// nextInt(3) + 1 yields 1, 2 or 3.
			posizione[i] = new Random().nextInt(3) + 1;
		}
		
	}

	private void posiziona(int i) {
		// For example, a count of 3 sets the rotation to -270 degrees.
		oggetti[i].setRotation(-90 * posizione[i]);
		
	}

	private void ruota(int indice) {
		// The count keeps growing and is not wrapped, so the tween target -90 * p keeps turning
		// the tile the same way. For example, going from 3 to 4 animates it from -270 to -360,
		// which is upright.
		posizione[indice]++;
		
		// Raises the turning tile above the others (100) so that it draws on top while it turns.
		oggetti[indice].setZIndex(101);
		
		int p = posizione[indice];
		if(p == 0)
			p = 4;
		 // Runs three tweens in order (type 3 to 1.2,1.2, type 4 to the new angle, type 3 back to
		 // 1,1). The callback fires when the sequence completes, so the solved check runs after
		 // the animation rather than at the click.
		 Timeline.createSequence().beginSequence().
		   	push(Tween.to(oggetti[indice], 3, .5f).target(1.2f, 1.2f).ease(Linear.INOUT)).
		   	push(Tween.to(oggetti[indice], 4, .5f).target(-90 * (p) ).ease(Linear.INOUT)).
		   	push(Tween.to(oggetti[indice], 3, .2f).target(1f, 1f).ease(Linear.INOUT)).
		   	end().setCallback(new TweenCallback() {
		   		@Override
				public void onEvent(int type, BaseTween<?> source) {
					checkFinito();
						}
		   		}).start(manager);
	
	}

	private void checkFinito() {
		
		boolean terminato = true;
		
		for(int i = 0; i < posizione.length; i++) {
			if(posizione[i] % 4 != 0)
				terminato = false;
		}
		
		// fine makes sure the door opens only once, even if a turn still running checks again.
		if(terminato && !fine) {
			fine = true;
			// Disables and removes every tile so that the door behind them can be seen and no more
			// clicks reach them.
			for(int i = 0; i < oggetti.length; i++) {

				oggetti[i].setTouchable(Touchable.disabled);
				oggetti[i].remove();
			}
			
			SuoniSingleton.getInstance().playAperturaporta();
			// Both door halves tween together in a parallel block; apriPorta() runs only once the
			// whole block has finished.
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
	    // Starts the arrow fully transparent (alpha 0) so that the type 5 tween toward 1 over 2 s
	    // fades it in.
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

				// The listener removes itself, so a second click can't repeat the scene change.
				freccia.removeListener(this);

				SuoniSingleton.getInstance().playPassi();

				
				ScreenManager.getInstance().nextLevel(Scene73a.this, NUM_SCENA + 1);

            }
        });
        freccia.getY();
        // repeat(-1, 0) loops the two-step type 3 pulse with no delay between rounds, for as long
        // as the manager runs.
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
		// Releases the textures created in show() along with scia and the stage; scia is created
		// only in show(), so calling this before show() would throw a NullPointerException.
		super.dispose();
		
		Common.dispose(portaTexture); 
		
		scia.dispose();
		
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		
		Common.dispose(stage);

		Common.dispose(oggettiTexture);
	

		}
	
}
