/*
 * Runs a sequence puzzle on a 480x800 stage. Three timers keep sending the itemCasuale images
 * across the screen, and each image shows a random one of the seven frames cut from sequenza.png.
 * Tapping an item whose frame index equals sequenza reveals the matching risultato image and
 * advances the count; any other tap hides them all and restarts from zero. After seven correct
 * taps the porta halves tween and apriPorta adds freccia, whose click passes to the next level.
 * show builds everything, and render advances the shared tween manager and the stage each frame.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene33a extends GameScreen {

	/**
	 * NUM_SCENA also builds PRE, so assets load from data/scene33a/, and the same number goes to
	 * the bag setup, the door helpers and nextLevel.
	 */
	int NUM_SCENA = 33;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	OrthographicCamera camera;
	Image background;
	Texture backgroundTexture;
	Scia scia;
	SpriteBatch batch;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Texture sequenzaTexture;
	TextureRegion[] sequenzaTextureRegions;
	/**
	 * One image per frame of sequenza.png; risultato[k] is shown once the k-th frame has been
	 * tapped in order.
	 */
	Image[] risultato = new Image[7];
	/**
	 * itemCasuale[i], timer[i], numElemento[i] and durata[i] work as a set: timer i redraws item i
	 * with frame numElemento[i] every durata[i] seconds.
	 */
	Image[ ] itemCasuale = new Image[3];
	Timer[] timer = new Timer[3];
	/**
	 * Counts the frames found in order, from 0 to 7; it is also the frame index that the next
	 * correct tap must show.
	 */
	int sequenza = 0;
	int[] numElemento= new int[3];
	/**
	 * risultato[k] is placed at (190, 215 + 10k), so the seven images stack upward from y 215 to y
	 * 275.
	 */
	int posX = 190;
	int posY = 215;
	/**
	 * Timer intervals in seconds (4, 5 and 6), so the three items reappear on different rhythms.
	 */
	float[] durata={4,5,6};

	Image freccia;
	Texture frecciaTexture;

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(sequenzaTexture);
		for (int i=0; i < timer.length; i++ ) Common.dispose(timer[i]);
	}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void resume() {}

	public Scene33a() {
		init();
	}

	/**
	 * Runs from the constructor. Disposing timers left from an earlier show and zeroing sequenza
	 * gives a fresh attempt; before the first show the timer entries are still null.
	 */
	@Override
	public void init() {
		super.init();
		for (int i=0; i < timer.length; i++ ) {
			Common.dispose(timer[i]);
		}
		sequenza = 0;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Tweens advance only once manager is set.
		if (manager != null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Stage delta is capped at 1/30 s, so one long frame cannot move actors further than that.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// Timers are disposed before leaving, as in dispose; nextLevel gets -1 instead of a scene
		// number.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			for (int i=0; i < timer.length; i++ ) Common.dispose(timer[i]);
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		// 480x800 world with y pointing up; StretchViewport fills the screen whatever its aspect.
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-high world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splitting at half width gives two regions in row 0, the left and right door halves.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				// The second half sits flush right of the first at the same y, with its origin at
				// its own right edge while the first pivots at its left edge.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		sequenzaTexture = new Texture(Gdx.files.internal(PRE + "sequenza.png"));
		// Seven equal-width frames; an index from numElemento picks one of them.
		sequenzaTextureRegions = TextureRegion.split(sequenzaTexture, sequenzaTexture.getWidth() / 7, sequenzaTexture.getHeight())[0];


		for(int i=0;i<risultato.length;i++){
			risultato[i]=new Image(new TextureRegionDrawable(sequenzaTextureRegions[i]));
			risultato[i].setPosition(posX,posY+i*10);
			Common.centraOrigine(risultato[i]);
			stage.addActor(risultato[i]);
			risultato[i].setVisible(false);
		}

		for(int i=0;i<itemCasuale.length;i++){
			itemCasuale[i]=new Image(new TextureRegionDrawable(sequenzaTextureRegions[0]));
			Common.centraOrigine(itemCasuale[i]);
			stage.addActor(itemCasuale[i]);
			itemCasuale[i].setDrawable(new TextureRegionDrawable(sequenzaTextureRegions[0]));
			// Parked off-screen at x -200 until its timer first moves it.
			itemCasuale[i].setPosition(-200,400);
			final int indice=i;
			itemCasuale[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {			
					Timeline.createSequence()
					.beginParallel()
					.push(Tween.set(itemCasuale[indice], 4).target(0).ease(Linear.INOUT))
					.push(Tween.to(itemCasuale[indice], 4, 0.5f).target(360).ease(Linear.INOUT))
					.end()
					.start(manager);
					// Once seven frames are found, further taps change nothing.
					if (sequenza>=7) return super.touchDown(event, x, y, pointer, button);
					if (sequenza==numElemento[indice]) {
						SuoniSingleton.getInstance().playIngoia();
						risultato[sequenza].setVisible(true);
						sequenza++;
					} else {
						SuoniSingleton.getInstance().playErrore();
						sequenza=0; // ricomincia dall'inizio
						for(int i=0;i<risultato.length;i++) {
							risultato[i].setVisible(false);
						}
					} 
					// Taps after the puzzle is solved return above, so only the tap that makes
					// sequenza 7 reaches here with that value and the door opens once.
					if (sequenza==7) {
						SuoniSingleton.getInstance().playAperturaporta();
						// Both halves tween together for 1.2 s; apriPorta runs only in the
						// callback when the timeline completes.
						Timeline.createSequence()
						.beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								apriPorta();
							}
						})
						.start(manager);
					}
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}

		for (int i = 0; i < timer.length; i++) {
			timer[i] = new Timer();

			final int indice = i;
			// First run at once (delay 0), then every durata[i] seconds, up to 99999 repeats.
			timer[i].scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					// numElemento is set before the drawable, so a tap compares against the frame
					// being shown; nextInt(7) gives 0 to 6.
					numElemento[indice] = new Random().nextInt(7);	
					itemCasuale[indice].setDrawable(new TextureRegionDrawable(sequenzaTextureRegions[numElemento[indice]]));
					itemCasuale[indice].setVisible(true);
					// tTween ranges from 2.0 to 3.4 s (nextInt 7 gives 2.7 s), and tRandomico from
					// 320 to 659. Even the longest pass ends before the shortest 4 s interval
					// restarts that item.
					float tTween=2+(new Random().nextInt(15))/10f;
					int tRandomico=320+new Random().nextInt(340);
					// Type 1 is first set to (-200, tRandomico) and then tweened to (500,
					// tRandomico) over tTween seconds.
					Timeline.createSequence()
					.beginSequence()
					.push(Tween.set(itemCasuale[indice], 1).target(-200,tRandomico).ease(Linear.INOUT))
					.push(Tween.to(itemCasuale[indice], 1, tTween).target(500,tRandomico).ease(Linear.INOUT))
					.end()
					.start(manager);
				}
			}, 0, durata[i], 99999);
			
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// freccia is prepared here but added to the stage only in apriPorta.
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);

	}

	/**
	 * Adds freccia with alpha 0 and tweens its type 5 toward 1 over 2 s. The click listener
	 * removes itself, so only the first click closes the door and calls nextLevel with 34. Last
	 * comes an endless loop of two 0.7 s tweens between 0.9 and 1, with no delay between repeats.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene33a.this, NUM_SCENA + 1); // Prossimo livello!!!!
			};
		});
		float y = freccia.getY();
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);


	}

}
