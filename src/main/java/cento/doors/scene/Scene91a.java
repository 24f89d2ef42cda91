/*
 * Runs a memory puzzle. Pressing the top button plays back a shuffled order of six symbols one at
 * a time in the centre, then shows six buttons carrying the symbols in another shuffled
 * arrangement. Clicking buttons in the order shown advances sequenza, and once all six match, the
 * doors open and apriPorta shows an arrow to scene 92. Playback is driven by a libGDX Timer whose
 * task shares iterazione, soluzione and posizioni with the click listeners. The press, door and
 * arrow animations run on the inherited tween manager, which render advances.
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

public class Scene91a extends GameScreen
{

	SpriteBatch batch;
	OrthographicCamera camera;

	/**
	 * Scene number; it builds the asset folder in PRE, and plus one it gives the next scene.
	 */
	int NUM_SCENA = 91;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image background;
	Texture backgroundTexture;

	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	Image pulsante;
	Texture pulsanteTexture;

	Image[] simboli = new Image[6];
	Texture simboliTexture;
	TextureRegion[] simboliTextureRegions;

	Image simon;

	Image freccia;
	Texture frecciaTexture;

	/**
	 * The order to repeat: a permutation of symbol indices 0–5, reshuffled at the start of each
	 * playback.
	 */
	int[] soluzione =
	{ 0, 1, 2, 3, 4, 5 };
	/**
	 * Playback step. At 0 the start button accepts a press; values 1–6 count the symbols already
	 * shown while playback runs.
	 */
	int iterazione = 0;
	/**
	 * posizioni[i] is the symbol index drawn on button i; it is reshuffled each time the buttons
	 * appear.
	 */
	int[] posizioni =
	{ 0, 1, 2, 3, 4, 5 };
	/**
	 * How many symbols of soluzione the player has matched so far.
	 */
	int sequenza = 0;
	/**
	 * Set once all six symbols match; after that the start button does nothing.
	 */
	boolean finito = false;
	 
	boolean direzione = false;

	float rotazione;

	Scia scia;

	/**
	 * Drives playback; it is released in init, on BACK, on success and in dispose.
	 */
	Timer timer;

	public Scene91a()
	{
		init();
	}

	public void init()
	{
		// Releases any timer left from an earlier run before the state is reset.
		Common.dispose(timer);

		sequenza = 0;
		finito = false;
		iterazione = 0;
		super.init();
	}

	@Override
	public void show()
	{
		// Camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800, camera));

		Gdx.input.setInputProcessor(stage);

		// Batch
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// Background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Pins the background's top edge to the top of the 800-unit world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		portaTextureRegions =
			TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++)
		{
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0)
			{
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			}
			else
			{
				// Puts the right half flush against the left half, with its origin on its outer
				// right edge.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(190, 677);
		stage.addActor(pulsante);
		Common.centraOrigine(pulsante);

		pulsante.addListener(new ClickListener()
		{
			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				// Once the puzzle is solved, the button is ignored.
				if (finito)
					return;

				// Presses during playback are ignored, because iterazione is 0 only before the
				// first step and after the last.
				if (iterazione == 0)
				{
					// Audio
					SuoniSingleton.getInstance().playClick1();

					Timeline tSequence =
						Timeline
							.createSequence()
							.beginSequence()
							.push(
								Tween
									.to(pulsante, 3, 0.2f)
									.target(0.95f, 0.95f)
									.ease(Linear.INOUT))
							.push(
								Tween
									.to(pulsante, 3, 0.2f)
									.target(1f, 1f)
									.ease(Linear.INOUT))
							.end();

					tSequence
						.setCallback(new TweenCallback()
						{

							@Override
							public void onEvent(final int type, final BaseTween<?> arg1)
							{

							}
						})
						.start(manager);

					// Releases the earlier timer, if there is one, before the field is replaced.
					Common.dispose(timer);

					timer = new Timer();
					// A delay of 0, an interval of 0.5 s and a repeat count of 6 give seven runs.
					// Runs 1–6, at 0 to 2.5 s, show soluzione[0..5]; run 7, at 3.0 s, ends
					// playback.
					timer.scheduleTask(new Timer.Task()
					{

						@Override
						public void run()
						{

							if (iterazione == 6)
							{
								// Seventh run: hides the playback image, sets iterazione back to 0
								// so the button can replay the sequence, and shows all six
								// buttons, with posizioni[i] choosing each button's symbol.
								simon.setVisible(false);
								iterazione = 0;
								Common.shuffleArray(posizioni);

								for (int i = 0; i < simboli.length; i++)
								{
									simboli[i].setVisible(true);
									simboli[i].setTouchable(Touchable.enabled);
									simboli[i].setDrawable(new TextureRegionDrawable(simboliTextureRegions[posizioni[i]]));
								}

							}
							else
							{
								if (iterazione == 0)
								{
									// First run only: draws a new order, resets matching progress,
									// and hides and disables the buttons so they cannot be clicked
									// during playback.
									Common.shuffleArray(soluzione);

									sequenza = 0;

									for (int i = 0; i < simboli.length; i++)
									{
										simboli[i].setVisible(false);
										simboli[i].setTouchable(Touchable.disabled);
									}

									simon.setVisible(true);
								}

								// Example: with soluzione {4, 0, ...}, the first run shows symbol
								// 4 and the second run shows symbol 0.
								simon.setDrawable(new TextureRegionDrawable(simboliTextureRegions[soluzione[iterazione]]));

								iterazione++;

							}

						}
					}, 0f, 0.5f, 6);
				}
			}
		});

		simboliTexture = new Texture(Gdx.files.internal(PRE + "simboli.png"));
		simboliTextureRegions =
			TextureRegion.split(simboliTexture, simboliTexture.getWidth() / 6, simboliTexture.getHeight())[0];

		for (int i = 0; i < simboli.length; i++)
		{
			// Two columns and three rows: i=5 gives xx 1 and yy 2, so position (378, 322).
			int xx = i % 2;
			int yy = i / 2;

			simboli[i] = new Image(new TextureRegionDrawable(simboliTextureRegions[i]));
			simboli[i].setPosition(-9 + 387 * xx, 546 - yy * 112);
			stage.addActor(simboli[i]);
			Common.centraOrigine(simboli[i]);
			simboli[i].setVisible(false);
			simboli[i].setTouchable(Touchable.disabled);

			// Final copy of i for the anonymous listener.
			final int indice = i;
			simboli[i].addListener(new ClickListener()
			{
				@Override
				public void clicked(final InputEvent event, final float x, final float y)
				{
					// Audio
					SuoniSingleton.getInstance().playClick2();

					Timeline tSequence =
						Timeline
							.createSequence()
							.beginSequence()
							.push(
								Tween
									.to(simboli[indice], 3, 0.2f)
									.target(0.95f, 0.95f)
									.ease(Linear.INOUT))
							.push(
								Tween
									.to(simboli[indice], 3, 0.2f)
									.target(1f, 1f)
									.ease(Linear.INOUT))
							.end();

					tSequence
						.setCallback(new TweenCallback()
						{

							@Override
							public void onEvent(final int type, final BaseTween<?> arg1)
							{

							}
						})
						.start(manager);

					// CONTROLLO
					if (posizioni[indice] == soluzione[sequenza])
					{
						// A button matches when its symbol equals the next one in soluzione. A
						// wrong click leaves sequenza unchanged rather than resetting it. Example:
						// with posizioni {2, 5, ...} and soluzione[0] = 5, clicking button 1 moves
						// sequenza to 1.
						sequenza++;
					}

					// All six matched: sequenza is 6 here, and it is not used as an index again,
					// because the buttons are disabled below and the start button returns once
					// finito is set.
					if (sequenza == soluzione.length)
					{

						finito = true;

						// Releases the playback timer before the finale.
						Common.dispose(timer);

						for (int i = 0; i < simboli.length; i++)
						{
							// Disabled so the solved puzzle takes no further clicks.
							simboli[i].setTouchable(Touchable.disabled);
						}

						// Audio
						SuoniSingleton.getInstance().playAperturaporta();

						// APRE LA PORTA
						tSequence =
							Timeline
								.createSequence()
								.beginParallel()
								.push(
									Tween
										.to(porta[0], 3, 1.2f)
										.target(0, 1f)
										.ease(Linear.INOUT))
								.push(
									Tween
										.to(porta[1], 3, 1.2f)
										.target(0, 1f)
										.ease(Linear.INOUT))
								.end();

						tSequence
							.setCallback(new TweenCallback()
							{

								@Override
								public void onEvent(final int type, final BaseTween<?> arg1)
								{
									// The arrow appears only after the door tween completes.
									apriPorta();
								}
							})
							.start(manager);
					}

				}
			});
		} // FINE FOR

		// Playback image, hidden until the first timer run. The start button's task uses it; this
		// works because it is assigned here, before any click can be handled.
		simon = new Image(new TextureRegionDrawable(simboliTextureRegions[0]));
		simon.setPosition(184, 360);
		Common.centraOrigine(simon);
		stage.addActor(simon);
		simon.setVisible(false);

		// Freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);

	}

	private void apriPorta()
	{
		// Added last, so it is drawn above the other actors and receives clicks first.
		stage.addActor(freccia);

		freccia.setColor(1, 1, 1, 0);
		Timeline tSequence =
			Timeline
				.createSequence()
				.beginSequence()
				.push(
					Tween
						.to(freccia, 5, 2)
						.target(1)
						.ease(Linear.INOUT))
				.end();

		tSequence
			.setCallback(new TweenCallback()
			{

				@Override
				public void onEvent(final int type, final BaseTween<?> arg1)
				{

				}
			})
			.start(manager);

		freccia.addListener(new ClickListener()
		{
			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener makes the arrow respond once, so the next level is
				// requested only one time.
				freccia.removeListener(this);

				// Audio
				SuoniSingleton.getInstance().playPassi();

				// NUM_SCENA + 1 selects scene 92.
				ScreenManager.getInstance().nextLevel(Scene91a.this, NUM_SCENA + 1);
			}
		});

		freccia.getY();

		// Pulses the arrow's two type-3 values between 0.9 and 1, 0.7 s each way, forever.
		Timeline
			.createSequence()
			.beginSequence()
			.push(
				Tween
					.to(freccia, 3, 0.7f)
					.target(0.9f, 0.9f)
					.ease(Linear.INOUT))
			.push(
				Tween
					.to(freccia, 3, 0.7f)
					.target(1, 1)
					.ease(Linear.INOUT))
			.end()
			.repeat(-1, 0f)
			.start(manager);
	}

	@Override
	public void render(final float delta)
	{
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		// Clears both the colour and depth buffers each frame.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();

		batch.setProjectionMatrix(camera.combined);

		// Caps the stage step at 1/30 s; the tween manager above uses the uncapped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();

		stage.draw();

		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK))
		{
			// Releases the timer before leaving, so playback ends along with the scene.
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(final int width, final int height)
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void hide()
	{

	}

	@Override
	public void dispose()
	{
		// Releases the base resources first, then textures, the trail, the stage and the playback
		// timer.
		super.dispose();

		Common.dispose(portaTexture);

		scia.dispose();

		Common.dispose(backgroundTexture);

		Common.dispose(frecciaTexture);

		Common.dispose(stage);

		Common.dispose(pulsanteTexture);
		Common.dispose(simboliTexture);
		Common.dispose(timer);

	}
}
