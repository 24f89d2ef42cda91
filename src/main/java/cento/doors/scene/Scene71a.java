/*
 * Runs one puzzle scene: four columns of stacked images, where tapping a column reveals one more
 * image until it wraps back to one. show builds the stage, the two door halves, the columns and
 * the hidden arrow, then starts the shared door-opening intro. Each tap goes through
 * gestisciTouchColonne, which updates situazioneColonne and calls checkFinito. When every column
 * shows its target count, checkFinito fades the columns, animates the doors and then calls
 * apriPorta. apriPorta shows the arrow, and tapping the arrow leads to the next scene.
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

/**
 * SCENA COLONNE
 * 
 */
public class Scene71a extends GameScreen {

	/**
	 * Builds the asset folder PRE and is passed to SaccaSingleton and the door helpers; NUM_SCENA
	 * + 1 is the scene loaded after the arrow is tapped.
	 */
	int NUM_SCENA = 71;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;

	//elementi grafici
	Image background;
	Texture backgroundTexture;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	//
	Image[][] colonne = new Image[4][6];
	Texture skullTexture;
	float[] xTeschi = { 9, 131, 253, 375 };
	float[] yTeschi = { 190, 190, 190, 190 };
	/**
	 * Target number of visible images for each column; the puzzle is solved when column i shows
	 * exactly numeroRotazioni[i] images.
	 */
	int[] numeroRotazioni = { 2, 6, 4, 2 };
	/**
	 * Index of the highest visible row in each column, from 0 to 5, so the number of visible
	 * images is this value plus one.
	 */
	int[] situazioneColonne = new int[4];

	Image freccia;//per aprire porta inizio
	Texture frecciaTexture;//per il freccia-tasto

	Scia scia;

	public Scene71a() {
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

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Actors advance by at most 1/30 s per frame even after a long stall, while the tween
		// manager above gets the unclamped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Polled every frame, so a held Back key calls nextLevel with -1 on each frame until the
		// screen changes.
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
		camera.setToOrtho(false, 480f, 800f);
		// Every position below is in this fixed 480x800 space, which is stretched to the window.
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// sfondo
		{
			backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
			background = new Image(backgroundTexture);
			// Aligns the image's top edge with the top of the view; for example, an 900-unit-tall
			// image lands at y = -100.
			background.setPosition(0, 800 - background.getHeight());
			stage.addActor(background);
		}

		// porta
		{
			portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
			// Returns the single row of two regions, the left half and the right half of the door
			// image.
			portaTextureRegions = TextureRegion.split(portaTexture,
					portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
			for (int i = 0; i < porta.length; i++) {
				porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
				if (i == 0) {
					porta[i].setPosition(114, 316);
					// The left half pivots on its left edge, and the right half, set below, pivots
					// on its right edge, so transforms about the origin keep each outer edge
					// fixed.
					porta[i].setOrigin(0, 0);
				} else {
					// Places the right half flush against the left half's right edge, at the same
					// height.
					porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(),
							porta[i - 1].getY());
					porta[i].setOrigin(porta[1].getWidth(), 0);
				}
				stage.addActor(porta[i]);
			}
		}

		//colonne teschi
		{
			skullTexture = new Texture(Gdx.files.internal(PRE + "gomma.png"));

			for (int i = 0; i < colonne.length; i++) {
				// Resets the counters each time show runs, so a rebuilt scene always starts with
				// one visible image per column.
				situazioneColonne[i] = 0;
				for (int j = 0; j < colonne[i].length; j++) {
					colonne[i][j] = new Image(skullTexture);
					colonne[i][j].setPosition(xTeschi[i], yTeschi[i] + j * 52);
					// Only the bottom image of each column starts visible; hidden images are also
					// made untouchable so they take no taps.
					if (j != 0) {
						colonne[i][j].setVisible(false);
						colonne[i][j].setTouchable(Touchable.disabled);
					}
					Common.centraOrigine(colonne[i][j]);
					stage.addActor(colonne[i][j]);
					// Copied to final locals so the listener captures this cell's indices.
					final int colonna = i;
					final int riga = j;
					colonne[i][j].addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							gestisciTouchColonne(colonna, riga);
						};
					});
				}
			}
		}

		//freccina (per veder prossima scena)
		{
			frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
			freccia = new Image(frecciaTexture);
			freccia.setPosition(143, 339);
			Common.centraOrigine(freccia);
		}

		// Starts the shared intro using the same door regions that closing uses later.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	/** 
	 * giro colonna <colonna>
	 */
	void gestisciTouchColonne(final int colonna, final int riga) {
		SuoniSingleton.getInstance().playKnock();
		// Taps cycle through six states, 0 to 5 and back to 0; for example, column 1 (target 6)
		// needs five taps from the start, and a sixth tap hides rows 1 to 5 again.
		if (situazioneColonne[colonna] == 5) {
			for (int y = 1; y < colonne[colonna].length; y++) {
				colonne[colonna][y].setVisible(false);
				colonne[colonna][y].setTouchable(Touchable.disabled);
			}
			situazioneColonne[colonna] = 0;
		} else {
			situazioneColonne[colonna]++;
			colonne[colonna][situazioneColonne[colonna]].setVisible(true);
			colonne[colonna][situazioneColonne[colonna]].setTouchable(Touchable.enabled);
		}

		// Runs after every tap, including a wrapping tap.
		checkFinito();
	}

	private void checkFinito() {
		//controlla se soluzione
		boolean finito = true;
		for (int i = 0; i < situazioneColonne.length; i++) {
			// For example, the start state {0,0,0,0} fails at column 0 because 0 + 1 != 2; the
			// state {1,5,3,1} passes for all four columns.
			if (situazioneColonne[i] + 1 != numeroRotazioni[i])
				finito = false;
		}

		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();

			// A sequence holding one parallel block, so all 24 column tweens run together for 2 s
			// before the callback fires.
			final Timeline moveColonne = Timeline.createSequence().beginSequence().beginParallel();
			for (int i = 0; i < colonne.length; i++) {
				for (int y = 0; y < colonne[i].length; y++) {
					moveColonne.push(Tween.to(colonne[i][y], 5, 2)
							.target(0).ease(Linear.INOUT));
					// Disabling touch stops further taps from calling checkFinito again while the
					// finish animation plays.
					colonne[i][y].setTouchable(Touchable.disabled);
				}
			}

			moveColonne
					.end()
					.end()
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							SuoniSingleton.getInstance().playAperturaporta();
							Timeline
									.createSequence()
									.beginParallel()
									.push(Tween.to(porta[0], 3, 1.2f)
											.target(0, 1).ease(Linear.INOUT))
									.push(Tween.to(porta[1], 3, 1.2f)
											.target(0, 1).ease(Linear.INOUT))
									.end()
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type,
												BaseTween<?> source) {
											apriPorta();
										}
									}).start(manager);
						}
					}).start(manager);
		}
	}

	private void apriPorta() {
		// The arrow joins the stage only now, so it stays hidden until the doors have finished
		// animating; it starts with alpha 0.
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);

		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						//lascio che sia interattiva, si vedra prossima
					}
				}).start(manager);

		// The listener is attached at once, so the arrow already takes taps while it is still
		// fading in.
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener keeps a second tap from closing the door and changing
				// level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene71a.this, NUM_SCENA+1);
			}
		});

		//animazione freccina
		freccia.getY();
		// Pulses the arrow between 0.9 and 1 forever; each cycle takes 1.4 s.
		Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3, .35f * 2).target(0.9f, 0.9f)
						.ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, .35f * 2).target(1, 1)
						.ease(Linear.INOUT)).end().repeat(Tween.INFINITY, 0).start(manager);
	}

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);

		Common.dispose(skullTexture);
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
