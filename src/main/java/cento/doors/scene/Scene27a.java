/*
 * Runs a scene in which tilting the device down lowers a rope (corda) until it hooks the key, and
 * any other tilt raises it again with the key attached. Each frame, render reads the tilt through
 * decodificaMovimento and moves the rope one unit. The flags chiaveAgganciata and fineAggancio
 * record the hook and the finished lift. After the lift, the key can be clicked into
 * SaccaSingleton index 0. Clicking a door half while that index reports 2 tweens both halves open
 * and then calls apriPorta, which shows the arrow to the next scene.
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

public class Scene27a extends GameScreen
{
	Image background;
	Texture backgroundTexture;
	SpriteBatch batch;
	OrthographicCamera camera;
	Image corda;
	Texture cordaTexture;
	Image freccia;
	Texture frecciaTexture;
	Image key;
	Texture keyTexture;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Scia scia;
	int NUM_SCENA = 27, SINISTRA = 0, CENTRO = 1, DESTRA = 2, BASSO = 4, NIENTE = 5;
	/**
	 * Rope Y limits: the rope starts at minCordaY (749, the top) and descends to maxCordaY (207),
	 * so minCordaY is the upper bound. tolleranza is the tilt tolerance handed to Common.inRange.
	 */
	float tolleranza = 2.0f, minCordaY = 749.0f, maxCordaY = 207.0f;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	Image[] porta = new Image[2];
	/**
	 * chiaveAgganciata turns true when the rope reaches the bottom. fineAggancio turns true when
	 * the rope gets back to the top with the key, and from then on the rope no longer moves.
	 */
	boolean chiaveAgganciata = false, fineAggancio = false;

	public Scene27a()
	{
		super();
		init();
	}

	@Override
	public void dispose()
	{
		// Frees each texture loaded in show, plus the Scia and the stage, so show must have run
		// before dispose is called.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(keyTexture);
		Common.dispose(cordaTexture);
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void init()
	{
		super.init();
		// Clears both flags so the scene starts with the rope unhooked.
		chiaveAgganciata = false;
		fineAggancio = false;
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

		// Caps the actor step at 1/30 s so a long frame does not make running actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// The step is one unit per frame and is not scaled by delta, so the full drop from 749 to
		// 207 takes 542 frames.
		if (decodificaMovimento() == BASSO && !fineAggancio)
		{
			if (corda.getY() > maxCordaY)
			{
				corda.setY(corda.getY() - 1.0f);
				if (chiaveAgganciata)
					key.setY(corda.getY() - 25.0f);
			}
			else
			{
				// Reaching the bottom hooks the key only once. The flag stops the sound from
				// replaying on later frames while the device stays tilted.
				if (!chiaveAgganciata)
				{
					SuoniSingleton.getInstance().playAggancio();
					chiaveAgganciata = true;
				}
			}
		}
		else
		{
			// Any other tilt pulls the rope back toward 749. Without the hook it just returns
			// empty, so the tilt must be held until the rope reaches 207.
			if (!fineAggancio)
			{
				if (corda.getY() < minCordaY)
					corda.setY(corda.getY() + 1.0f);
				else
				{
					// Reaching the top with the key hooked ends the sequence. Setting fineAggancio
					// stops both branches from moving the rope again.
					if (chiaveAgganciata)
					{
						SuoniSingleton.getInstance().playAggancio();
						fineAggancio = true;
					}
				}
				// The key follows 25 units below the rope: a rope at 207 puts it at 182, and a
				// rope at 749 puts it at 724.
				if (chiaveAgganciata)
					key.setY(corda.getY() - 25.0f);
			}
		}

		// The back key passes -1 to nextLevel instead of the next scene number.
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

		// A 480x800 stretch viewport keeps every hard-coded position below in the same virtual
		// coordinates on any screen size.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));

		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);


		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into two equal-width regions from the first row, one per porta
		// Image.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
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
				// The second half sits flush right of the first. Its origin is its bottom-right
				// corner, while the first half uses bottom-left, so each half pivots on its outer
				// edge.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0.0f);
			}
			stage.addActor(porta[i]);
			final int indice = i;
			porta[i].addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// The door acts only when index 0 reports 2. The clicked half becomes
					// untouchable so it cannot restart the opening, and apriPorta runs once both
					// 1.2 s tweens finish.
					if (SaccaSingleton.getInstance().getSelezionato(0) == 2)
					{
						porta[indice].setTouchable(Touchable.disabled);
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
			});
		}

		cordaTexture = new Texture(Gdx.files.internal(PRE + "corda.png"));
		corda = new Image(cordaTexture);
		corda.setPosition(30.0f, 749.0f);
		Common.centraOrigine(corda);
		stage.addActor(corda);

		keyTexture = new Texture(Gdx.files.internal(PRE + "key.png"));
		key = new Image(keyTexture);
		key.setPosition(21.0f, 185.0f);
		Common.centraOrigine(key);
		stage.addActor(key);
		key.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The key ignores clicks until the rope has lifted it. After that, the value
				// reported for index 0 chooses between inserting, selecting and deselecting it.
				if (fineAggancio)
				{
					SuoniSingleton.getInstance().playClickmetallico2();
					if (SaccaSingleton.getInstance().getSelezionato(0) == 0)
					{
						SaccaSingleton.getInstance().inserisciOggetto(0, key);
					}
					else if (SaccaSingleton.getInstance().getSelezionato(0) == 1)
						SaccaSingleton.getInstance().selezionaOggetto(0);
					else if (SaccaSingleton.getInstance().getSelezionato(0) == 2)
						SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		});

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is built here but added to the stage only by apriPorta.
		freccia.setPosition(201.0f, 417.0f);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Adds the arrow with alpha 0 and runs a 2 s tween toward 1.0, then loops a tween between 0.9
	 * and 1.0 forever (repeat -1).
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
				// The listener removes itself, so a second tap cannot start the transition again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene27a.this, NUM_SCENA + 1);
			}
		});
		freccia.getY();
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).push(
				Tween.to(freccia, 3, 0.7f).target(1.0f, 1.0f).ease(Linear.INOUT)).end().repeat(-1, 0.0f).start(manager);
	}

	// Maps the accelerometer reading to the direction the device is tilted
	private int decodificaMovimento()
	{
		// Each axis is checked with Common.inRange against 10, -10 or 0, within tolleranza. The
		// first matching pattern wins, and anything else gives NIENTE.
		float xx = Common.getAccelerometerX();
		float yy = Common.getAccelerometerY();
		if (Common.inRange(-10, xx, tolleranza) && Common.inRange(0, yy, tolleranza))
			return SINISTRA;
		else if (Common.inRange(0, xx, tolleranza) && Common.inRange(10, yy, tolleranza))
			return CENTRO;
		else if (Common.inRange(10, xx, tolleranza) && Common.inRange(0, yy, tolleranza))
			return DESTRA;
		else if (Common.inRange(0, xx, tolleranza) && Common.inRange(-10, yy, tolleranza))
			return BASSO;
		else
			return NIENTE;
	}
}
