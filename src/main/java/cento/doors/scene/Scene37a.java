/*
 * Runs a memory puzzle: nine tiles in a 3x3 grid briefly show the numbers in a shuffled order, and
 * the player must tap the tiles back in that order to open the door. show() builds the door
 * halves, tiles and number images, then calls mostraSequenza(), whose timer shows one number every
 * half second and finally unlocks the tiles. Each tile's click listener compares the tap with
 * soluzione[sequenza]. A wrong tap replays a freshly shuffled sequence. Nine correct taps start
 * the door tween, whose callback runs apriPorta() to fade in the exit arrow.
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
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene37a extends GameScreen {

	int NUM_SCENA = 37;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;

	Texture backgroundTexture, frecciaTexture, portaTexture, flipTexture, numeriTexture;
	Image background, freccia;
	TextureRegion[] portaTextureRegions, flipTextureRegions, numeriTextureRegions;
	Scia scia;
	Image[] porta = new Image[2];
	Image[] flip = new Image[9];
	Image[] numeri = new Image[9];
	/**
	 * After mostraSequenza() shuffles it, soluzione[k] is the tile that showed number k, so it is
	 * also the tile the player must tap k-th.
	 */
	int[] soluzione = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	Timer timer;

	/**
	 * Index i maps to a 3x3 grid read row by row from the top: columns at x 119, 201 and 282, rows
	 * at y 545, 437 and 331.
	 */
	float[] xFlip = { 119, 201, 282, 119, 201, 282, 119, 201, 282 };
	float[] yFlip = { 545, 545, 545, 437, 437, 437, 331, 331, 331 };
	/**
	 * Offset of each number image from its tile's corner, so tile 4 at (201, 437) gets its number
	 * at (214, 464).
	 */
	float deltaNumX = 13, deltaNumY = 27;
	/**
	 * contatoreVisualizzazioni counts the numbers shown so far, and only the value 9 lets taps
	 * through; sequenza counts correct taps in the current attempt.
	 */
	int contatoreVisualizzazioni = 0, sequenza = 0;
	float durataVisualizzazione = 0.5f;

	public Scene37a() {
		super();
		init();
	}

	@Override
	public void init() {
		super.init();
		contatoreVisualizzazioni = 0;
		sequenza = 0;
		Common.dispose(timer);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The stage step is capped at 1/30 s, so a 0.1 s frame advances actors by only about 0.033
		// s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();

		stage.draw();

		batch.end();

		// Back leaves with level -1, handing the playback timer to Common.dispose first.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		// Aggiungo il pulsante per la sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// Porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door texture is cut into a left and a right half of equal width.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half is placed flush against the left one, with its origin at its own
				// bottom-right corner, while the left half keeps its bottom-left corner.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// flip
		flipTexture = new Texture(Gdx.files.internal(PRE + "flip.png"));
		// The flip image holds two frames: frame 0 for a hidden tile and frame 1 for a revealed
		// one.
		flipTextureRegions = TextureRegion.split(flipTexture, flipTexture.getWidth() / 2, flipTexture.getHeight())[0];
		for (int i = 0; i < flip.length; i++) {
			flip[i] = new Image(new TextureRegionDrawable(flipTextureRegions[0]));
			flip[i].setPosition(xFlip[i], yFlip[i]);
			Common.centraOrigine(flip[i]);
			stage.addActor(flip[i]);
			final int indice = i;
			flip[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Taps are ignored while the sequence is playing, including during the replay
					// after a mistake, because mostraSequenza() resets the counter to 0.
					if (contatoreVisualizzazioni != 9)
						return; // finche non viene terminata la visualizzazione
								// non si
								// deve avere nessun accesso al touch

					flip[indice].setTouchable(Touchable.disabled);
					// Together with the touch lock just above, the tapped tile shows the number
					// assigned to it during playback, so it cannot be counted twice.
					numeri[indice].setVisible(true);
					flip[indice].setDrawable(new TextureRegionDrawable(flipTextureRegions[1]));
					// Correct only when this tile is the one that showed number sequenza. For
					// example, if soluzione starts {4, 0, …}, the first tap must be tile 4.
					if (soluzione[sequenza] == indice) {
						SuoniSingleton.getInstance().playClick1();
						sequenza++;
					} else {
						// A mistake locks every tile, so no further taps land while the number
						// pulses. The tween callback then replays a new shuffled sequence, and
						// that replay's final timer run unlocks the tiles again.
						for (int j = 0; j < flip.length; j++) {
							flip[j].setTouchable(Touchable.disabled);
						}
						SuoniSingleton.getInstance().playErrore();
						// scala il numero e lo rimette piu piccolo per far
						// capire
						// che ha sbagliato
						Timeline.createSequence().beginSequence().push(Tween.to(numeri[indice], 3, 0.5f).target(1.5f, 1.5f).ease(Linear.INOUT)) // scaling
								.push(Tween.to(numeri[indice], 3, 0.5f).target(1f, 1f).ease(Linear.INOUT)) // scaling
								.end().setCallback(new TweenCallback() { // callback di
																			// fine
																			// sequenza
									@Override
									public void onEvent(int type, BaseTween<?> source) {
											mostraSequenza();
									}
								}).start(manager);

						// The count restarts at once even though the replay waits for the pulse to
						// finish, so the check below cannot succeed on a wrong tap.
						sequenza = 0; // si deve ricominciare da capo
					}
					// All nine tiles have been tapped in order, so the grid and numbers are hidden
					// and locked before the two door halves are tweened in parallel for 1.2 s.
					if (sequenza == 9) { // ha ripetuto giusto
						for (int j = 0; j < flip.length; j++) {
							flip[j].setVisible(false);
							flip[j].setTouchable(Touchable.disabled);
							numeri[j].setVisible(false);
						}
						SuoniSingleton.getInstance().playAperturaporta();
						((Timeline) // apre la porta
						Timeline.createSequence().beginParallel()
								.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
								.setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										apriPorta();
									}
								})).start(manager);
					}
				}
			});
		}
		// numeri
		numeriTexture = new Texture(Gdx.files.internal(PRE + "number.png"));
		// The numbers strip is split into nine equal-width frames, and frame k is the image for
		// the k-th number shown.
		numeriTextureRegions = TextureRegion.split(numeriTexture, numeriTexture.getWidth() / 9, numeriTexture.getHeight())[0];
		for (int i = 0; i < numeri.length; i++) {
			numeri[i] = new Image(new TextureRegionDrawable(numeriTextureRegions[i]));
			numeri[i].setPosition(xFlip[i] + deltaNumX, yFlip[i] + deltaNumY);
			Common.centraOrigine(numeri[i]);
			stage.addActor(numeri[i]);
			numeri[i].setTouchable(Touchable.disabled);
			numeri[i].setVisible(false);
		}
		// Playback must start after the number images exist, since both the timer task and the
		// tile listeners use numeri.
		mostraSequenza();

		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// The arrow is prepared here but added to the stage only in apriPorta().
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Hides every number, shuffles soluzione, and schedules a task with no delay every
	 * durataVisualizzazione seconds and repeat count 9, so it runs ten times in all. Runs one to
	 * nine (at 0 s to 4.0 s) reveal one number each, and run ten (at 4.5 s) covers everything and
	 * enables touch.
	 */
	private void mostraSequenza() {
		contatoreVisualizzazioni = 0;
		for (int i = 0; i < flip.length; i++) {
			flip[i].setDrawable(new TextureRegionDrawable(flipTextureRegions[0]));
			numeri[i].setVisible(false);
		}
		Common.shuffleArray(soluzione);
		timer = new Timer();
		// mostra un numero alla volta, all'ultima esecuzione nasconde tutto e abilita il touch
		timer.scheduleTask(new Timer.Task() {

			@Override
			public void run() {
				// Reached only on the tenth run. Tiles disabled by earlier taps or by a mistake
				// become tappable again here.
				if (contatoreVisualizzazioni == 9) {
					for (int i = 0; i < flip.length; i++) {
						flip[i].setDrawable(new TextureRegionDrawable(flipTextureRegions[0]));
						numeri[i].setVisible(false);
						flip[i].setTouchable(Touchable.enabled);
					}
				} else {
					SuoniSingleton.getInstance().playClick2();
					// Run k reveals tile soluzione[k] with number frame k. For example, if
					// soluzione[0] is 6, the bottom-left tile shows the first number.
					int i = soluzione[contatoreVisualizzazioni];
					numeri[i].setDrawable(new TextureRegionDrawable(numeriTextureRegions[contatoreVisualizzazioni]));
					numeri[i].setVisible(true);
					flip[i].setDrawable(new TextureRegionDrawable(flipTextureRegions[1]));
					contatoreVisualizzazioni++;
				}
			}
		}, 0, durataVisualizzazione, 9);
	}

	/**
	 * The arrow is added fully transparent and faded in over 2 s. A repeating timeline makes it
	 * pulse between 0.9 and 1 in 0.7 s steps for as long as the screen lives.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1f).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		// A tap closes the door, removes this listener so later taps do nothing, and moves on to
		// scene 38.
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene37a.this, NUM_SCENA + 1);
			}

		});
		freccia.getY();

		// freccia pulsante
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).end().repeat(-1, 0)
				.start(manager);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	/**
	 * Releases the textures, the trail, the stage and the playback timer that show() and
	 * mostraSequenza() created.
	 */
	@Override
	public void dispose() {

		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(flipTexture);
		Common.dispose(numeriTexture);
		Common.dispose(timer);

	}
}
