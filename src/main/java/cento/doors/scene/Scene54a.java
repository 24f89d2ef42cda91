/*
 * Runs a combination-lock puzzle behind a two-panel door: four number labels each cycle from 0 to
 * 9 on click, and the door opens when they read 3, 6, 1, 4. show builds the door halves and the
 * labels, and each label's click listener advances its digit and calls checkOK. On a match,
 * checkOK animates the labels away, opens the door and then calls apriPorta, which shows a pulsing
 * arrow whose click moves to scene 55. render advances the shared tween manager and the stage
 * every frame.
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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene54a extends GameScreen {
	OrthographicCamera camera;
	SpriteBatch batch;

	int NUM_SCENA = 54;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image freccia;
	Texture frecciaTexture;
	Image background;
	Texture backgroundTexture;
	Image porta[] = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Scia scia;
	
	BitmapFont font;

	/**
	 * Label k is placed at (posizioneNumeroX[k], posizioneNumeroY[k]); situazione[k] holds the
	 * digit it shows.
	 */
	int[] posizioneNumeroX = { 155, 305, 151, 316 };
	int[] posizioneNumeroY = { 607, 607, 354, 354 };
	Label[] numero = new Label[4];
	int[] situazione = new int[4];
	/**
	 * Target digits. Since digits wrap at 10, label 1 needs 6 clicks from its start value of 0, or
	 * 16, 26 and so on.
	 */
	int[] numeroRotazioni = { 3, 6, 1, 4 };

	public Scene54a() {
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
		// Capping the actor step at 1/30 s keeps a long frame from making stage actions jump.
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
		// Fixed 480x800 world stretched to the screen; every hard-coded position below uses these
		// units.
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800f - background.getHeight());
		stage.addActor(background);
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into left and right halves taken from the grid's single row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));			
			// Each half's origin is on its outer corner, so the opening tween in checkOK pivots
			// each half on its outer edge.
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// The font is loaded unflipped to match the y-up camera set in setToOrtho(false, ...).
		font = new BitmapFont(Gdx.files.internal("data/font/f50.fnt"), Gdx.files.internal("data/font/f50.png"), false);
		for (int k = 0; k < numero.length; k++) {
			situazione[k] = 0;
			// Each digit starts at 0.
			numero[k] = new Label(situazione[k] + "", new Label.LabelStyle(font, Color.WHITE));
			numero[k].setPosition(posizioneNumeroX[k], posizioneNumeroY[k]);
			final int indice = k;
			numero[k].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Wraps 9 back to 0, so each digit cycles through ten values; checkOK runs
					// after every click.
					situazione[indice] = (situazione[indice] + 1) % 10;
					numero[indice].setText(situazione[indice] + "");
					checkOK();
				}
			});
			stage.addActor(numero[k]);
			// The origin is centred after the label gets its text, so transforms around the origin
			// act at its centre.
			Common.centraOrigine(numero[k]);
		}
	
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Returns unless all four digits equal their targets.
	 */
	private void checkOK() {
		boolean ok = true;
		for (int i = 0; i < situazione.length; i++)
			ok = ok && (situazione[i] == numeroRotazioni[i]);
		if (!ok)
			return;
		SuoniSingleton.getInstance().playCampanelle();
		// Each label tweens to (15, 15) on type 3 and to 0 on type 5, in parallel over 2 s. It is
		// also made untouchable, so further clicks can neither change the digits nor rerun this
		// sequence.
		Timeline t = Timeline.createSequence().beginParallel();
		for (int i = 0; i < numero.length; i++) {
			t.push(Tween.to(numero[i], 3, 2).target(15f, 15f).ease(Linear.INOUT));
			t.push(Tween.to(numero[i], 5, 2).target(0).ease(Linear.INOUT));
			numero[i].setTouchable(Touchable.disabled);
		}
		// The door halves tween over 1.2 s only after the label tweens finish, and apriPorta runs
		// only after the door tweens finish.
		t.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				SuoniSingleton.getInstance().playAperturaporta();
				Timeline.createSequence().beginParallel()
				        .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				        .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
					        @Override
					        public void onEvent(int type, BaseTween<?> source) {
						        apriPorta();
					        }
				        }).start(manager);
			}
		}).start(manager);
	}

	private void apriPorta() {
		// Adds the arrow transparent, fades it in over 2 s, and pulses it endlessly between (0.9,
		// 0.9) and (1, 1).
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT)).end()
		        .setCallback(new TweenCallback() {
			        @Override
			        public void onEvent(int type, BaseTween<?> source) {
			        }
		        }).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener keeps a second tap from starting another level change.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene54a.this, NUM_SCENA + 1);
			}
		});
		freccia.getY();
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		        .push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);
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
		// Releases the door, background and arrow textures, the Scia and the stage.
		super.dispose();
		Common.dispose(portaTexture);		
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
	}
}
