/*
 * Runs a colour-column puzzle scene on a 480×800 stretched stage: show() builds the background, a
 * two-leaf door and six columns of stacked images, and each click on a column reveals its next
 * image or, past the last, collapses it back to one. After every click checkFinito() compares each
 * column's count with numeroRotazioni; when all match, the images tween away, the doors tween, and
 * apriPorta() adds a pulsing arrow whose click leads to the next level. Each frame, render() also
 * reads the accelerometer and shows the sinistra or destra image for a left or right tilt.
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

public class Scene88a extends GameScreen {

	//	constanti
	int NUM_SCENA = 88;
	/**
	 * Resolves to "data/scene88a/"; every scene-specific asset path is built from it.
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";

	// image
	Texture backgroundTexture;
	Image background;

	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	/**
	 * Six columns of six images each; row i of column j sits 22 units above row i-1, so rows run
	 * from y 190 up to 300.
	 */
	Image[][] colonne = new Image[6][6];
	float[] xTeschi = { -13, 57, 126, 260, 334, 402 };

	float[] yTeschi = { 190, 190, 190, 190, 190, 190 };
	/**
	 * Target per column: the puzzle is solved when situazioneColonne[j] + 1 equals this value,
	 * e.g. column 1 needs its counter at 2, which is two clicks from the start.
	 */
	int[] numeroRotazioni = { 4, 3, 2, 5, 4, 6 };
	// indice dell'ultimo elemento visibile di ogni colonna
	int[] situazioneColonne = new int[6];
	Texture coloriTexture[] = new Texture[3];
	String coloriNames[] = { "rosso", "blu", "giallo" };
	/**
	 * Maps a column to its colour texture: columns 0 and 5 use rosso, 1 and 4 blu, 2 and 3 giallo.
	 */
	int[] corrispondenzaColori = { 0, 1, 2, 2, 1, 0 };

	Image sinistra;
	Texture sinistraTexture;
	Image destra;
	Texture destraTexture;

	Image freccia;
	Texture frecciaTexture;

	// altri
	Scia scia;

	OrthographicCamera camera;
	SpriteBatch batch;

	public Scene88a() {
		super();
		init();
	}

	// movimenti rilevati dall'accelerometro
	int SINISTRA = 0;
	int CENTRO = 1;
	int DESTRA = 2;
	int BASSO = 4;
	int NIENTE = 5;
	float tolleranza = 3;
	/**
	 * Overwritten each frame by render() with the latest tilt reading.
	 */
	int movimentoCorrente = NIENTE;

	// inizialiazzione
	@Override
	public void init() {
		movimentoCorrente = NIENTE;
		super.init();
	}

	// main loop
	@Override
	public void render(final float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		// update camera
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// scena
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// The back key leaves the scene by asking the screen manager for level -1.
		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);

		// Only SINISTRA and DESTRA show an indicator; CENTRO, BASSO and NIENTE hide both images.
		int decodificaMovimento = decodificaMovimento();
		movimentoCorrente = decodificaMovimento;
		if (decodificaMovimento == SINISTRA) {
			sinistra.setVisible(true);
			destra.setVisible(false);
		} else if (decodificaMovimento == DESTRA) {
			sinistra.setVisible(false);
			destra.setVisible(true);
		} else {
			sinistra.setVisible(false);
			destra.setVisible(false);
		}

	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480,
				800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit stage.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into a left and right half; [0] picks the single row of the
		// split.
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0, 0);
			} else {
				// The right leaf is placed flush against the left leaf's right edge, and its
				// origin set at its own right edge, while the left leaf keeps its origin at the
				// bottom-left.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		for (int i = 0; i < coloriTexture.length; i++)
			coloriTexture[i] = new Texture(Gdx.files.internal(PRE
					+ coloriNames[i])
					+ ".png");

		for (int j = 0; j < colonne.length; j++) {
			situazioneColonne[j] = 0;
			for (int i = 0; i < colonne[j].length; i++) {
				colonne[j][i] = new Image(coloriTexture[corrispondenzaColori[j]]);
				colonne[j][i].setPosition(xTeschi[j], yTeschi[j] + 22 * i);
				// Only row 0 starts visible and clickable; hidden rows are disabled so they cannot
				// take clicks.
				if (i != 0) {
					colonne[j][i].setVisible(false);
					colonne[j][i].setTouchable(Touchable.disabled);
				}
				Common.centraOrigine(colonne[j][i]);
				stage.addActor(colonne[j][i]);

				// Copies of the loop indices, since the anonymous listener can only capture final
				// locals.
				final int colonnaCopia = j;
				final int rigaCopia = i;
				colonne[j][i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						gestisciTouchColonne(colonnaCopia, rigaCopia);
					}
				});
			}
		}

		sinistraTexture = new Texture(Gdx.files.internal(PRE + "0.png"));
		sinistra = new Image(sinistraTexture);
		sinistra.setPosition(102, 391);
		Common.centraOrigine(sinistra);
		stage.addActor(sinistra);

		destraTexture = new Texture(Gdx.files.internal(PRE + "1.png"));
		destra = new Image(destraTexture);
		destra.setPosition(136, 394);
		Common.centraOrigine(destra);
		stage.addActor(destra);

		// The arrow is loaded here but not added to the stage until apriPorta() runs.
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Advances a column by one visible image per click; when the counter already equals NIENTE (5,
	 * the last row index), rows 1 to 5 are hidden and the counter goes back to 0. So a sixth click
	 * on a full column collapses it, e.g. column 5 needs exactly five clicks to reach counter 5.
	 */
	void gestisciTouchColonne(final int fColonna, final int fRiga) {
		SuoniSingleton.getInstance().playClick2();
		if (situazioneColonne[fColonna] == NIENTE) {
			for (int i = 1; i < colonne[fColonna].length; i++) {
				colonne[fColonna][i].setVisible(false);
				colonne[fColonna][i].setTouchable(Touchable.disabled);
			}
			situazioneColonne[fColonna] = 0;
		} else {
			situazioneColonne[fColonna] += 1;
			colonne[fColonna][situazioneColonne[fColonna]].setVisible(true);
			colonne[fColonna][situazioneColonne[fColonna]]
					.setTouchable(Touchable.enabled);
		}
		// Checked after every click, so the puzzle ends on the click that makes the last column
		// match.
		checkFinito();

	}

	private void checkFinito() {
		boolean finita = true;
		// Every column must match; a single mismatch keeps the puzzle open.
		for (int i = 0; i < situazioneColonne.length; i++)
			if ((situazioneColonne[i] + 1) != numeroRotazioni[i])
				finita = false;

		if (finita) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline sparisci = (Timeline) Timeline.createSequence()
					.beginSequence().beginParallel();

			for (int j = 0; j < colonne.length; j++)
				for (int i = 0; i < colonne[j].length; i++) {
					// All 36 images run their type-5 tween toward 0 over 2 s in parallel, and each
					// is disabled at once so no further clicks change the counters.
					sparisci.push(Tween.to(colonne[j][i], 5,
							2).target(0).ease(Linear.INOUT));
					colonne[j][i].setTouchable(Touchable.disabled);
				}

			// Only after the whole parallel group ends do both door leaves run a type-3 tween to
			// (0, 1) together over 1.2 s, and only when that ends is apriPorta() called.
			sparisci.end().end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline apriporta = (Timeline) Timeline.createSequence()
							.beginParallel()
							.push(Tween.to(porta[0], 3, 1.2F)
									.target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2F)
									.target(0, 1).ease(Linear.INOUT)).end();

					apriporta.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					});
					apriporta.start(manager);
				}
			});
			sparisci.start(manager);

		}
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// Starts the arrow fully transparent before its 2-second type-5 tween toward 1.
		freccia.setColor(1, 1, 1, 0);

		Timeline timline = Timeline.createSequence().beginSequence();
		timline.push((Tween
				.to(freccia, 5, 2)
				.target(1).ease(Linear.INOUT)));
		timline.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
			}
		});
		timline.start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA,
						portaTextureRegions, camera);
				// The listener removes itself so a second click cannot request the next level
				// again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Moves on to scene 89 (NUM_SCENA + 1).
				ScreenManager.getInstance().nextLevel(Scene88a.this, NUM_SCENA + 1);
			}
		});

		// Loops forever (repeat -1): 0.7 s toward 0.9 on both axes, then 0.7 s back to 1, giving a
		// steady pulse.
		Timeline mimi = Timeline.createSequence().beginSequence();

		float grandezza = 0.9f;
		mimi.push(Tween.to(freccia, 3, 0.7f)
				.target(grandezza, grandezza).ease(Linear.INOUT));
		mimi.push(Tween.to(freccia, 3, 0.7f)
				.target(1, 1).ease(Linear.INOUT));
		mimi.end().repeat(-1, 0f);
		mimi.start(manager);

	}

	// metodo che mi ritorna sinistra, centro o destra
	private int decodificaMovimento() {
		// The checks below test the two axes against fixed centres with tolleranza 3 passed to
		// Common.inRange; the first matching pair wins: (-10, 0) left, (0, 10) centre, (10, 0)
		// right, (0, -10) down, anything else NIENTE.
		float correzioneX = Common.getAccelerometerX();
		float correzioneY = Common.getAccelerometerY();

		// sinistra
		if (Common.inRange(-10f, correzioneX, tolleranza)
				&& Common.inRange(0, correzioneY, tolleranza))
			return SINISTRA;
		else if (Common.inRange(0, correzioneX, tolleranza)
				&& Common.inRange(10, correzioneY, tolleranza))
			return CENTRO;
		else if (Common.inRange(10, correzioneX, tolleranza)
				&& Common.inRange(0, correzioneY, tolleranza))
			return DESTRA;
		else if (Common.inRange(0, correzioneX, tolleranza)
				&& Common.inRange(-10, correzioneY, tolleranza))
			return BASSO;
		else
			return NIENTE;
	}

	@Override
	public void resize(final int width, final int height) {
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
		// Releases every texture created in show(), plus the trail effect and the stage.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		for (int i = 0; i < coloriTexture.length; i++)
			Common.dispose(coloriTexture[i]);
		Common.dispose(sinistraTexture);
		Common.dispose(destraTexture);
	}

}
