/*
 * Runs a rotation puzzle scene: a 5x5 grid of picture tiles starts with each tile turned by one to
 * three quarter turns, and tapping a tile turns it one quarter more. posizione holds each tile's
 * quarter-turn count, which mischia() randomises, posiziona() applies while the tiles are built
 * and ruota() increments before animating. When a turn's timeline ends it calls checkFinito(),
 * which, once every count is a multiple of four, removes the tiles, opens the two-part door and
 * then shows the arrow leading to the next scene. The fine flag, reset in init(), keeps that
 * ending from running twice.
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

public class Scene11a extends GameScreen {

	int NUM_SCENA = 11;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;

	Texture backgroundTexture;
	Image background;

	Texture portaTexture;
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Texture frecciaTexture;
	Image freccia;

	Texture oggettiTexture;
	TextureRegion[][] oggettiFrames;
	
	/**
	 * Clockwise quarter turns applied to each tile; the count only grows, and a tile is upright
	 * whenever its value is a multiple of 4.
	 */
	int [] posizione = new int[25];
	Image [] oggetti = new Image[25];
	/**
	 * Bottom-left corner of the top-left tile; with 80-unit tiles the grid spans x 40 to 440 and
	 * its rows step downward from y 644.
	 */
	float posizionePuzzleX = 40;
	float posizionePuzzleY = 800 - 156;
	
	Scia scia;
	
	boolean fine = false;

	public Scene11a() {
		super();
		init();
	}

	@Override
	public void init() {
		super.init();
		fine = false;
	}

	@Override
	public void render(float delta) {
		// clear the screen ready for next set of images to be drawn
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// advance the running tweens
		if (manager != null)
			manager.update(delta);

		// Tweens advance with the raw frame delta, while the stage actions below use the capped
		// delta.
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f)); // limita il delta: se diventa troppo grande
																	// i calcoli dell'oggetto che si deve muovere non
																	// vanno bene
		batch.begin();
		stage.draw();
		batch.end();

		// The back key is checked on every frame and hands this screen to ScreenManager with level
		// -1.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {
		// set up all the camera stuff
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800, camera));

		// route input to the stage and create the SpriteBatch
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// initSacca receives the stage, so the stage must already exist at this point.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				// The right door half sits flush against the left one, and its origin on its own
				// right edge makes each half pivot on its outer side.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		oggettiTexture = new Texture(Gdx.files.internal(PRE + "puzzle.jpg"));
		// Cuts the puzzle image into 80x80 cells indexed [row][column]; the loop below reads five
		// rows and five columns.
		oggettiFrames = TextureRegion.split(oggettiTexture, 80, 80);
		
		// Must run before the loop, because posiziona reads posizione for each tile as it is
		// built.
		mischia();

		for(int i=0; i<oggetti.length; i++) {
			final int indice = i;
			// Tile i maps to row i / 5 and column i % 5; tile 7 is row 1, column 2, placed at x
			// 40+160=200 and y 644-80=564.
			int colonna = i % 5;
			int riga = i / 5;
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[riga][colonna]));
			oggetti[i].setPosition(posizionePuzzleX+colonna*80, posizionePuzzleY-riga*80);
			posiziona(i);
			// A centred origin makes the rotation and the enlarge and shrink tweens pivot about
			// the tile's centre.
			oggetti[i].setOrigin(oggetti[i].getWidth()/2, oggetti[i].getHeight()/2);
			stage.addActor(oggetti[i]);
			oggetti[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                	SuoniSingleton.getInstance().playRuota2();
                	ruota(indice);
                }
            });
			// A z-index beyond the child count puts the tile at the end of the stage's draw order.
			oggetti[i].setZIndex(100);
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}
	
	private void mischia() {
		for(int i=0; i<posizione.length; i++) {
			posizione[i] = new Random().nextInt(3) + 1; // 1..3 quarti di giro, mai già nella posizione giusta
		}
	}
	
	/**
	 * Sets the rotation directly, with no animation: a count of 3 gives -270 degrees.
	 */
	private void posiziona(int quale) { 
		oggetti[quale].setRotation(posizione[quale]*-90);
	}

	/**
	 * Increments the count at once and animates to the new angle; a tile at 3 aims at -360 and
	 * becomes correct, and a further tap aims at -450, which looks like -90.
	 */
	private void ruota(int quale) {
		int casuale = posizione[quale] + 1;
		// Moves the tapped tile to the end of the draw order so it covers its neighbours while
		// enlarged.
		oggetti[quale].setZIndex(101);
		
		posizione[quale] = casuale;
		if(casuale == 0)
			casuale = 4;
		
		// Grows the tile toward 1.2,1.2, turns it to the new angle and shrinks it back to 1,1, 1.2
		// seconds in total, then calls checkFinito.
		Timeline.createSequence().beginSequence().
		push(Tween.to(oggetti[quale], 3, 0.5f).target(1.2f, 1.2f).ease(Linear.INOUT)).
		push(Tween.to(oggetti[quale], 4, 0.5f).target(casuale*-90).ease(Linear.INOUT)).
		push(Tween.to(oggetti[quale], 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end().
		setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				checkFinito();
			}
		}).
		start(manager);
	}

	/**
	 * Scans the counts and stops at the first one not divisible by 4.
	 */
	private void checkFinito() {
		boolean tuttoRuotato = true;
		for(int i=0; i<posizione.length; i++)
			if(posizione[i]%4 != 0) {
				tuttoRuotato = false;
				break;
			}
		
		// fine makes sure the door opens only once, even if a turn still running checks again.
		if(!tuttoRuotato || fine)
			return;
		fine = true;
		
		// disattivo e rimuovo i pezzi
		for(int i=0; i<oggetti.length; i++) {
			// Tiles are disabled and taken off the stage, so no further taps can start turns.
			oggetti[i].setTouchable(Touchable.disabled);
			oggetti[i].remove();
		}
				
		// apro porta
		SuoniSingleton.getInstance().playAperturaporta();
		
		TweenCallback cb = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				apriPorta();
			}
		};
		
		// Both halves tween at once toward 0,1 over 1.2 seconds; apriPorta runs when the timeline
		// completes.
		Timeline.createSequence()
				.beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1)
						.ease(Linear.INOUT))
				.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
				.setCallback(cb).start(manager);
	}

	/**
	 * Shows the exit arrow: setColor leaves it fully transparent before a 2-second tween toward 1
	 * starts, then it becomes clickable and starts an endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		TweenCallback cb = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		};
		Tween a;

		a = Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT);

		Timeline.createSequence().beginSequence().push(a).end().setCallback(cb).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener stops repeated clicks from starting the transition again;
				// the next level is NUM_SCENA + 1.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene11a.this, NUM_SCENA + 1);
			}
		});

		freccia.getY();

		a = Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT);
		Tween b = Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT);
		// repeat(-1, 0) loops the 0.9 and 1.0 pair without end.
		Timeline.createSequence().beginSequence().push(a).push(b).end().repeat(-1, 0).start(manager);

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void dispose() {
		// Releases the base screen first, then this screen's textures, scia and the stage.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(oggettiTexture);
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
}
