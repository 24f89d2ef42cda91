/*
 * Runs a two-stage scene. First, ten swipes made while SaccaSingleton index 0 reports 2 fade out
 * and remove edera. Then the two lamps accept clicks that must follow the eleven-step order in
 * soluzione. gestisciSwipe is fed by a direction detector chained after the stage, and the lamp
 * listeners track progress in sequenza. Completing the sequence tweens both door halves open and
 * calls apriPorta, which shows the arrow to scene 29. The coltello can be picked up at any time
 * through index 0.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SimpleDirectionGestureDetector;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene28a extends GameScreen
{
	Image background;
	Texture backgroundTexture;
	SpriteBatch batch;
	OrthographicCamera camera;
	Image edera;
	Texture ederaTexture;
	Image coltello;
	Texture coltelloTexture;
	Image freccia;
	Texture frecciaTexture;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	int NUM_SCENA = 28;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	Image[] porta = new Image[2];
	/**
	 * Counts the swipes still needed before edera is gone. Each counted swipe lowers its alpha by
	 * 0.1.
	 */
	int contatoreSwipe = 10;
	Image[] lamp = new Image[2];
	Texture lampTexture;
	/**
	 * soluzione lists lamp indices in the required click order: 0 is the lamp at x 38 and 1 is the
	 * lamp at x 387. sequenza counts how many entries have been matched so far.
	 */
	int sequenza= 0, soluzione[] = new int[]{1,1,1,0,0,0,1,1,0,0,1};
	/**
	 * Rest positions of the two lamps. The bounce tween returns each lamp to these values, so they
	 * must match the positions set in show.
	 */
	float[] xLamp = new float[]{38.0f,387.0f}, yLamp = new float[]{695.0f, 695.0f};
	boolean fineEdera = false;

	public Scene28a()
	{
		super();
		init();
	}

	@Override
	public void dispose()
	{
		// Frees the textures loaded in show and the stage. lampTexture is shared by both lamp
		// images, so it is disposed once.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(ederaTexture);
		Common.dispose(coltelloTexture);
		Common.dispose(lampTexture);
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void init()
	{
		super.init();
		// Resets puzzle progress. contatoreSwipe must go back to 10 so the first swipe gives alpha
		// 0.9.
		fineEdera = false;
		sequenza = 0;
		contatoreSwipe = 10;
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
		{
			manager.update(delta);
		}

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps the actor step at 1/30 s so a long frame does not make tweens of actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void show()
	{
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
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		// Places the halves side by side, the first pivoting on its bottom-left corner and the
		// second on its bottom-right. No click listener is attached here, so only the lamp
		// sequence opens them.
		for (int i = 0; i < porta.length; i++)
		{
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0)
			{
				porta[i].setPosition(119.0f, 327.0f);
				porta[i].setOrigin(0.0f, 0.0f);
			}
			else
			{
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0.0f);
			}
			stage.addActor(porta[i]);
		}

		ederaTexture = new Texture(Gdx.files.internal(PRE + "edera.png"));
		edera = new Image(ederaTexture);
		edera.setPosition(90.0f, 368.0f);
		Common.centraOrigine(edera);
		stage.addActor(edera);


		coltelloTexture = new Texture(Gdx.files.internal(PRE + "coltello.png"));
		coltello = new Image(coltelloTexture);
		coltello.setPosition(27.0f, 187.0f);
		Common.centraOrigine(coltello);
		stage.addActor(coltello);
		// The coltello has no gating flag. The value reported for index 0 picks between inserting,
		// selecting and deselecting it.
		coltello.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SuoniSingleton.getInstance().playClickmetallico2();
				if (SaccaSingleton.getInstance().getSelezionato(0) == 0)
				{
					SaccaSingleton.getInstance().inserisciOggetto(0, coltello);
				}
				else if (SaccaSingleton.getInstance().getSelezionato(0) == 1)
					SaccaSingleton.getInstance().selezionaOggetto(0);
				else if (SaccaSingleton.getInstance().getSelezionato(0) == 2)
					SaccaSingleton.getInstance().deselezionaOggetto(0);
			}
		});

		lampTexture = new Texture(Gdx.files.internal(PRE + "lamp.png"));
		for (int i = 0; i < lamp.length; i++)
		{
			lamp[i] = new Image(lampTexture);
			lamp[i].setPosition(xLamp[i], yLamp[i]);
			Common.centraOrigine(lamp[i]);
			stage.addActor(lamp[i]);
			final int indice = i;
			lamp[i].addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// Clicks do nothing until fineEdera is set. After that, every click bounces
					// the lamp 20 units down and back over 1.4 s, whether or not it was correct.
					if (fineEdera)
					{
						SuoniSingleton.getInstance().playRuota2();
						Timeline.createSequence().beginSequence().push(
								Tween.to(lamp[indice], 1, 0.7f).target(xLamp[indice], yLamp[indice] - 20.0f).ease(Linear.INOUT)).push(
								Tween.to(lamp[indice], 1, 0.7f).target(xLamp[indice], yLamp[indice]).ease(Linear.INOUT)).end().start(manager);
						// A wrong lamp resets progress to zero without counting that click as a
						// new start. For example, after 1,1,1 a click on lamp 1 resets, and the
						// sequence must begin again with lamp 1. A click that follows a completed
						// sequence also resets through the length check.
						if (sequenza >= soluzione.length || soluzione[sequenza] != indice)
							sequenza = 0;
						else
						{
							sequenza++;
							// After the eleventh correct click, both door halves tween in parallel
							// for 1.2 s, and apriPorta runs when both finish.
							if (sequenza == soluzione.length)
							{
								SuoniSingleton.getInstance().playAperturaporta();
								Timeline.createSequence().beginParallel().push(
										Tween.to(porta[0], 3, 1.2f).target(0.0f, 1.0f).ease(Linear.INOUT)).push(
										Tween.to(porta[1], 3, 1.2f).target(0.0f, 1.0f).ease(Linear.INOUT)).end().setCallback(new TweenCallback()
										{
											@Override
											public void onEvent(int type, BaseTween<?> source)
											{
												apriPorta();
											}
										}).start(manager);
							}
						}
					}
				}
			});
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201.0f, 417.0f);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		// The multiplexer keeps the stage, just installed as the input processor, first in line,
		// so actor clicks are offered input before the gesture detector. This must run after
		// setInputProcessor(stage).
		InputMultiplexer inputMultiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
		SimpleDirectionGestureDetector gestureDetector = new SimpleDirectionGestureDetector(
				new SimpleDirectionGestureDetector.DirectionListener()
				{
					@Override
					public void onLeft()
					{
						gestisciSwipe();
					}

					@Override
					public void onRight()
					{
						gestisciSwipe();
					}

					@Override
					public void onUp()
					{
						gestisciSwipe();
					}

					@Override
					public void onDown()
					{
						gestisciSwipe();
					}
				});
		inputMultiplexer.addProcessor(gestureDetector);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	/**
	 * Counts a swipe only while index 0 reports 2. Each swipe fades edera by 0.1, so after 4
	 * swipes the alpha is 0.6. The tenth swipe removes edera and enables the lamps.
	 */
	private void gestisciSwipe()
	{
		if (SaccaSingleton.getInstance().getSelezionato(0) == 2)
		{
			SuoniSingleton.getInstance().playTaglio();
			contatoreSwipe--;
			if (contatoreSwipe == 0)
			{
				edera.remove();
				fineEdera = true;
			}
			else
				edera.setColor(1.0f, 1.0f, 1.0f, contatoreSwipe * 0.1f);
		}
	}

	/**
	 * Adds the arrow with alpha 0 and tweens it toward 1.0 over 2 s. It then loops a tween between
	 * 0.9 and 1.0 forever. Its click listener removes itself before moving to scene 29.
	 */
	private void apriPorta()
	{
		stage.addActor(freccia);
		freccia.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2).target(1.0f).ease(Linear.INOUT)).end().setCallback(new TweenCallback()
		{
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
			}
		}).start(manager);
		freccia.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene28a.this, NUM_SCENA + 1);
			}
		});
		freccia.getY();
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).push(
				Tween.to(freccia, 3, 0.7f).target(1.0f, 1.0f).ease(Linear.INOUT)).end().repeat(-1, 0.0f).start(manager);
	}
}
