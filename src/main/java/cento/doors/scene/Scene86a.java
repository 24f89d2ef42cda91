/*
 * Runs a clock-hand combination puzzle on a 480x800 stage. Each of two buttons advances one hand
 * by a twelfth of a turn. The confirm button checks both hand positions against the next step of a
 * four-step sequence. A wrong step restarts the sequence. After the last step, the buttons and
 * hands animate away, the door halves animate open, and a pulsing arrow appears that leads to the
 * next scene.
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

public class Scene86a extends GameScreen {
	OrthographicCamera camera;
	Scia scia;
	SpriteBatch batch;
	Image background, freccia,conferma;

	public Scene86a() {
		init();
	}

	int NUM_SCENA = 86;
	/**
	 * Asset folder for this scene; with NUM_SCENA 86 it resolves to "data/scene86a/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	Texture backgroundTexture, portaTexture, frecciaTexture,confermaTexture;
	TextureRegion[] portaTextureRegions,confermaTextureRegions;
	Texture[] lancetteTexture = new Texture[2];
	Texture[] bottoniTexture = new Texture[2];
	Image[] lancette = new Image[2];
	Image[] bottoni = new Image[2];
	/**
	 * Press count for each hand, indexed like lancette and bottoni; it only grows, and checks
	 * compare it modulo 12.
	 */
	int[] situazione = new int[2];
	Image[] porta = new Image[2];
	int[] posizioneBottoniX = { 12, 367 };
	int[] posizioneBottoniY = { 216, 216 };
	boolean portaAperta = false;
	Timer timer;
	/**
	 * Four target positions, each a pair of hand positions modulo 12, that must be confirmed in
	 * order. The entry {0,0} is reached at 12 presses just as at 0.
	 */
	int[][] soluzione = { { 11, 4 }, { 0, 0 }, { 2, 10 }, { 6, 8 } };
	/**
	 * Index of the next step in soluzione to confirm; equals soluzione.length once the puzzle is
	 * solved.
	 */
	int contatore = 0;

	@Override
	public void init() {
		// Resets the puzzle progress; the constructor calls this, so each fresh screen starts at
		// step zero.
		Common.dispose(timer);
		portaAperta = false;
		contatore = 0;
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

		// Clamps the step to 1/30 s so that a long frame doesn't make actions jump forward.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// The back key drops any pending confirm-light timer and leaves with level -1.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			Common.dispose(timer);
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
		// Aligns the background's top edge with the top of the 800-unit-high world.
		background.setPosition(0, 800f - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into left and right halves of equal width and takes the single
		// row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				// Each half gets its pivot on its outer edge: the left half at x 0, the right half
				// at its own width.
				porta[i].setOrigin(0, 0);
			} else {
				// The right half sits flush against the left half's right edge.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		for (int i = 0; i < lancette.length; i++) {
			lancetteTexture[i] = new Texture(Gdx.files.internal(PRE + "lancetta" + (i + 1) + ".png"));
			lancette[i] = new Image(lancetteTexture[i]);
			lancette[i].setPosition(228, 472);
			// Integer arithmetic gives 30 degrees per press, clockwise; for example, 3 presses
			// give -360*3/12 = -90.
			float pos = -360 * situazione[i] / 12;
			lancette[i].setRotation(pos);
		}
		// The second hand is added first, so the first hand is drawn on top of it; both share one
		// position.
		stage.addActor(lancette[1]);
		stage.addActor(lancette[0]);
		lancette[0].setOrigin(11, 13);
		lancette[1].setOrigin(10, 16);
		for (int i = 0; i < bottoni.length; i++) {
			final int indice = i;
			bottoniTexture[i] = new Texture(Gdx.files.internal(PRE + "bottone" + (i + 1) + ".png"));
			bottoni[i] = new Image(bottoniTexture[i]);
			bottoni[i].setPosition(posizioneBottoniX[i], posizioneBottoniY[i]);
			stage.addActor(bottoni[i]);
			Common.centraOrigine(bottoni[i]);
			bottoni[i].addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!portaAperta) {
						Timeline.createSequence().beginSequence()
								.push(Tween.to(bottoni[indice], 3, .2f).target(.9f, .9f).ease(Linear.INOUT))
								.push(Tween.to(bottoni[indice], 3, .2f).target(1, 1).ease(Linear.INOUT)).end()
								.start(manager);
						SuoniSingleton.getInstance().playRuota2();
						// The count is never wrapped, so the target angle keeps growing. Presses 1
						// through 12 animate from -30 to -360 in the same rotation direction with
						// no backward jump.
						situazione[indice]++;
						float pos = -360 * situazione[indice] / 12;
						Tween.to(lancette[indice], 4, .5f).target(pos).ease(Linear.INOUT).start(manager);
					}
				}
			});
		}

		confermaTexture = new Texture(Gdx.files.internal(PRE + "conferma.png"));
		confermaTextureRegions = TextureRegion.split(confermaTexture, confermaTexture.getWidth() / 2, confermaTexture.getHeight())[0];
		conferma = new Image(new TextureRegionDrawable(confermaTextureRegions[0]));
		conferma.setPosition(389, 437);
		stage.addActor(conferma);
		Common.centraOrigine(conferma);
		conferma.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Timeline.createSequence().beginSequence().push(Tween.to(conferma, 3, .2f).target(.9f, .9f).ease(Linear.INOUT))
						.push(Tween.to(conferma, 3, .2f).target(1, 1).ease(Linear.INOUT)).end().start(manager);
				// Every click runs the press animation, even after the puzzle is solved;
				// checkFinito then returns early.
				checkFinito();
			}
		});

		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		// The arrow is built here, but it is only added to the stage by apriPorta once the puzzle
		// is solved.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);

	}

	// Checks the current hand positions against the next step of the sequence
	private void checkFinito() {
		// Already solved: further confirmations change nothing.
		if (soluzione.length == contatore)
			return;
		boolean vero = true;
		for (int i = 0; i < situazione.length; i++)
			if (situazione[i] % 12 != soluzione[contatore][i]) {
				vero = false;
				break;
			}
		if (vero) {
			Common.dispose(timer);
			SuoniSingleton.getInstance().playCampanelle();
			contatore++;
			conferma.setDrawable(new TextureRegionDrawable(confermaTextureRegions[1]));
			// Lights the confirm button with its second frame. The task runs after 2 s and again
			// 0.5 s later, restoring the first frame. A new timer replaces the old one on each
			// correct step.
			timer = new Timer();
			timer.scheduleTask(new Timer.Task() {

				@Override
				public void run() {
					conferma.setDrawable(new TextureRegionDrawable(confermaTextureRegions[0]));
				}
			}, 2f, .5f, 1);
		} else {
			SuoniSingleton.getInstance().playBeep();
			// Any mismatch restarts the sequence from its first step; the hand positions stay as
			// they are.
			contatore = 0;
			System.out.println("ERRATO");
		}
		if (soluzione.length == contatore) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline t = Timeline.createSequence().beginParallel();
			for (int i = 0; i < bottoni.length; i++) {
				t.push(Tween.to(bottoni[i], 3, 2f).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(bottoni[i], 5, 2f).target(0).ease(Linear.INOUT));
				t.push(Tween.to(lancette[i], 3, 2f).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(lancette[i], 5, 2f).target(0).ease(Linear.INOUT));
				// Disables the buttons so that the hands can't move once the sequence is done.
				bottoni[i].setTouchable(Touchable.disabled);
			}
			// Only after the 2-second parallel animation of buttons and hands do the door halves
			// animate for 1.2 s; apriPorta runs when that animation ends.
			t.end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
							.setCallback(new TweenCallback() {

								@Override
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();
								}
							}).start(manager);

				}
			}).start(manager);
		}
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// Added fully transparent, so the tween that follows fades the arrow in.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
					}
				}).start(manager);
		freccia.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removes this listener so that a second click can't request the next level twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene86a.this, NUM_SCENA + 1);
			}
		});
		freccia.getY();
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, .7f).target(1f, 1f).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);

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
		// Assumes show has run, since scia and the textures are created there.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(batch);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(timer);
		Common.dispose(confermaTexture);
		for (int i = 0; i < lancetteTexture.length; i++)
			Common.dispose(lancetteTexture[i]);
		for (int i = 0; i < bottoniTexture.length; i++)
			Common.dispose(bottoniTexture[i]);

	}

}
