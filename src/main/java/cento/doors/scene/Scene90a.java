/*
 * Runs a bell puzzle: five bell images bob up and down, and clicking one marks it lit in stato for
 * the length of a short tween, after which a callback clears the mark. Each click calls
 * checkFinito, which succeeds only while all five are lit at the same moment. It then plays the
 * final light, opens the two door halves and, through apriPorta, shows an arrow that leads to
 * scene 91. Every animation and callback runs on the inherited tween manager, which render
 * advances each frame.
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

public class Scene90a extends GameScreen
{

	SpriteBatch batch;
	OrthographicCamera camera;

	/**
	 * Scene number; it builds the asset folder in PRE, and plus one it gives the next scene passed
	 * to nextLevel.
	 */
	int NUM_SCENA = 90;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Image background;
	Texture backgroundTexture;

	/**
	 * The two door halves, left at index 0 and right at index 1, both cut from one texture.
	 */
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	Image[] campane = new Image[5];
	Texture campaneTexture;
	TextureRegion[] campaneTextureRegions;
	/**
	 * Lit flag per bell, indexed like campane; a click sets it and the end of that bell's flash
	 * clears it.
	 */
	boolean[] stato = new boolean[5];

	TextureRegion[] animazioneFrames;
	
	Texture luceFinaleTexture;
	Image luceFinale;
	
	Image freccia;
	Texture frecciaTexture;

	/**
	 * Length in seconds of one bell's flash; each of its two legs takes durata / 2, so a bell
	 * stays lit for 1 s after a click.
	 */
	float durata = 1f;

	Scia scia;

	/**
	 * Start positions of the bells; xCampane[i] and yCampane[i] belong to campane[i].
	 */
	float[] xCampane =
	{ 164, 374, -24, 352, 9 };
	float[] yCampane =
	{ 705, 581, 451, 243, 173 };

	/**
	 * Set when the finale starts so later clicks cannot replay it; init clears it.
	 */
	boolean fine = false;

	public Scene90a()
	{
		init();
	}

	public void init()
	{
		// Cleared before super.init so a restarted scene can be solved again.
		fine = false;
		super.init();
	}

	@Override
	public void show()
	{
		// Camera
		camera = new OrthographicCamera();
		// A 480x800 world with y pointing up; the StretchViewport below stretches this area over
		// the whole screen.
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800, camera));

		// The stage receives all input, so the click listeners added below handle every touch.
		Gdx.input.setInputProcessor(stage);

		// Batch
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// Background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Pins the background's top edge to the top of the 800-unit world, whatever the image
		// height.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the texture into a left and a right half from its single row; region 0 is the left
		// door and region 1 the right door.
		portaTextureRegions =
			TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++)
		{
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0)
			{
				porta[i].setPosition(115, 329);
				// The left half's origin is its left edge, so any scale or rotation pivots on the
				// outer side.
				porta[i].setOrigin(0, 0);
			}
			else
			{
				// Places the right half flush against the left half's right edge, at the same
				// height.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half's origin is its right edge, again the outer side.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		campaneTexture = new Texture(Gdx.files.internal(PRE + "luce.png"));
		campaneTextureRegions =
			TextureRegion.split(campaneTexture, campaneTexture.getWidth() / 2, campaneTexture.getHeight())[0];

		for (int i = 0; i < campane.length; i++)
		{
			// Every bell starts unlit.
			stato[i] = false;
			campane[i] = new Image(new TextureRegionDrawable(campaneTextureRegions[0]));
			campane[i].setPosition(xCampane[i], yCampane[i]);
			stage.addActor(campane[i]);
			campane[i].setColor(0, 255, 255, 1);

			// Moves the bell to 10 units above its start and then to 10 below, forever. Each leg
			// takes i*0.3+1 s, so bell 0 takes 1 s and bell 4 takes 2.2 s, which keeps the bells
			// out of step.
			Timeline.createSequence().beginSequence()
				.push(
					Tween.to(campane[i], 1, (float) (i * 0.3) + 1).target(campane[i].getX(),
						campane[i].getY() + 10).ease(Linear.INOUT))
				.push(
					Tween.to(campane[i], 1, (float) (i * 0.3) + 1).target(campane[i].getX(),
						campane[i].getY() - 10).ease(Linear.INOUT)).end().repeatYoyo(-1, 0f).start(manager);

			// Final copy of i, because the anonymous listener needs a final variable.
			final int indice = i;
			campane[i].addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// Set before checkFinito runs below, so the bell clicked last already counts.
					stato[indice] = true;
					
					// Audio
					SuoniSingleton.getInstance().playSchiaccia2();
						
					// Tweens the bell's type-6 values to 255,255,255 and back to 0,255,255, with
					// each leg lasting durata / 2.
					Timeline tSequence =
						Timeline
							.createSequence()
							.beginSequence()
							.push(
								Tween
									.to(campane[indice], 6, durata / 2)
									.target(255, 255, 255)
									.ease(Linear.INOUT))
							.push(
								Tween
									.to(campane[indice], 6, durata / 2)
									.target(0, 255, 255)
									.ease(Linear.INOUT))
							.end();

					tSequence
						.setCallback(new TweenCallback()
						{

							@Override
							public void onEvent(final int type, final BaseTween<?> arg1)
							{
								// Runs when the flash timeline completes and ends this bell's lit
								// window.
								stato[indice] = false;
							}
						})
						.start(manager);

					// Example: bells clicked at 0, 0.2, 0.4, 0.6 and 0.8 s are all still lit at
					// 0.8 s, because the first one clears at 1.0 s. With slower clicks, a bell
					// whose flash has ended must be clicked again.
					checkFinito();
				}
			});

		} // FINE FOR
		
		luceFinaleTexture = new Texture(Gdx.files.internal(PRE + "luceFinale.png"));
		luceFinale = new Image(luceFinaleTexture);
		luceFinale.setPosition(21, 287);
		Common.centraOrigine(luceFinale);
		stage.addActor(luceFinale);
		// Alpha 0 hides the light until the finale. Turning off touch lets clicks pass through it
		// to the bells, since it was added after them and is hit-tested first.
		luceFinale.setColor(1, 1, 1, 0);
		luceFinale.setTouchable(Touchable.disabled);
		
		// Freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		// The arrow is not added to the stage here; apriPorta adds it once the doors have opened.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
		
	}

	/**
	 * Starts the finale the first time all five stato flags are true and returns at once after
	 * that. The chain is: fire sound, then the light tweened to 1 and back to 0 over 1.5 s each,
	 * then the door sound with both halves tweened in parallel over 1.2 s, then apriPorta.
	 */
	private void checkFinito() 
	{
		// vediamo se sono tutti accesi
		
		if (fine)
			return;

		boolean finito = true;
		
		// A single unlit bell makes finito false.
		for(int i=0;i<stato.length;i++)
			if (!stato[i])
				finito = false;
		
		if (finito)
		{
			// Set before the tweens start, so clicks made during the roughly 4.2-second finale
			// return immediately.
			fine = true;
			SuoniSingleton.getInstance().playFire();
			
			Timeline tSequence =
				Timeline
					.createSequence()
					.beginSequence()
					.push(
						Tween
							.to(luceFinale, 5, 1.5f)
							.target(1f)
							.ease(Linear.INOUT))
					.push(
						Tween
							.to(luceFinale, 5, 1.5f)
							.target(0)
							.ease(Linear.INOUT))
					.end();
			
			// This callback fires when the 3-second light timeline completes.
			tSequence
				.setCallback(new TweenCallback()
				{

					@Override
					public void onEvent(final int type, final BaseTween<?> arg1)
					{
						
						// Audio
						SuoniSingleton.getInstance().playAperturaporta();
						
						// APRE LA PORTA 
						Timeline tSequence =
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
				})
				.start(manager);
		}
	}

	/**
	 * Adds the arrow at alpha 0, tweens its type-5 value to 1 over 2 s, makes a click on it lead
	 * to the next scene, and pulses it.
	 */
	private void apriPorta()
	{
		// Added last, so it is drawn above the doors and background and receives clicks before
		// them.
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
			public void clicked(InputEvent event, float x, float y)
			{
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener makes the arrow respond only once, so repeated taps cannot
				// request the next level twice.
				freccia.removeListener(this);
				
				// Audio
				SuoniSingleton.getInstance().playPassi();
				
				// NUM_SCENA + 1 selects scene 91.
				ScreenManager.getInstance().nextLevel(Scene90a.this, NUM_SCENA + 1);
			}
		});

		freccia.getY();

		// Pulses the arrow's two type-3 values between 0.9 and 1, 0.7 s each way, repeating
		// forever.
		Timeline.createSequence().beginSequence()
			.push(
				Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(
				Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).end().repeat(-1, 0f).start(manager);
	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Advances every tween, so no flash, finale or callback above progresses unless render
		// runs.
		if (manager != null)
			manager.update(delta);

		camera.update();

		batch.setProjectionMatrix(camera.combined);

		// Caps the stage step at 1/30 s, so after a long frame the actors advance by at most that
		// amount, while the tween manager above uses the uncapped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();

		stage.draw();

		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK))
		{
			// Checked every frame while the key is held; -1 is passed to nextLevel in place of a
			// scene number.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height)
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
		// Releases the base class resources first, then this scene's textures, the trail and the
		// stage.
		super.dispose();

		Common.dispose(portaTexture);

		scia.dispose();

		Common.dispose(backgroundTexture);

		Common.dispose(frecciaTexture);

		Common.dispose(stage);

		Common.dispose(campaneTexture);
		
		Common.dispose(luceFinaleTexture);
	}
}
