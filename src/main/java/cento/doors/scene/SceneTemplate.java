/*
 * Builds a scene from files under data/scene3/: a background, a two-leaf door cut from one image,
 * and an arrow that leads to scene NUM_SCENA+1. show() creates the stage and registers it with
 * SaccaSingleton before adding any actor. apriPorta() puts the arrow on the stage, fades it in,
 * makes it pulse and makes it clickable. A click on the arrow plays footsteps and asks
 * ScreenManager for the next scene. All tweens run on the inherited manager, which render()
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
import com.badlogic.gdx.Input;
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

public class SceneTemplate extends GameScreen
{
	SpriteBatch batch;
	OrthographicCamera camera;
	
	/**
	 * PRE is built from NUM_SCENA when the field is initialised, giving "data/scene3/".
	 */
	int NUM_SCENA=3;						String PRE="data/scene"+NUM_SCENA+"/";
				
	Image background;					Texture backgroundTexture;
	Image freccia; 						Texture frecciaTexture;
	/**
	 * Left and right door leaves, cut from the two halves of porta.jpg.
	 */
	Image[] porta = new Image[2];		Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Scia scia;

	//---------------------------------------------------------------------------------------
	public SceneTemplate()
	{
		this.init();
	}

	//---------------------------------------------------------------------------------------
	@Override
	public void init() {
		super.init();
	}


	//---------------------------------------------------------------------------------------
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Tweens are advanced before the stage acts and draws, so their changes show up this
		// frame.
		if ( manager != null ) manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The step is capped at 1/30 s, so a slow frame does not make actions jump ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
		if(Gdx.input.isKeyPressed(Input.Keys.BACK))
		{
			// nextLevel is called with -1 on every frame while Back is held.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}
	
	//---------------------------------------------------------------------------------------
	@Override
	public void show() 
	{
		int larVirtuale = 480;
		int hVirtuale = 800;
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, larVirtuale, hVirtuale);
		stage = new Stage(new StretchViewport(larVirtuale, hVirtuale, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
				
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
				
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0,hVirtuale-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into a left half and a right half; the single row is tmp[0].
		TextureRegion[][] tmp = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight());
		portaTextureRegions = tmp[0];
		
		for(int i=0; i<porta.length; i++)
		{
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) 
			{
				// The left leaf has its origin at its bottom-left corner, so scaling or rotating
				// it keeps its outer edge fixed.
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0,0);
			}
			else 
			{
				// The right leaf is placed flush against the left leaf's right edge, with its
				// origin at its own bottom-right corner, so it turns on its outer edge.
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth() , porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			
			stage.addActor(porta[i]);
		}
	
		
		// The arrow is built here but is added to the stage only in apriPorta().
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		// A centred origin makes the pulse below scale the arrow around its middle.
		Common.centraOrigine(freccia);
	}

	
	private void apriPorta()
	{
		// The arrow starts fully transparent, and tween type 5 raises its alpha to 1 over 2 s.
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		// tipi di tween: 3 = scala, 5 = opacità
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() 
		{
			public void onEvent(int type, BaseTween<?> source) 
			{
			}
		})
		.start(manager);
		freccia.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// The listener removes itself on the first click, so further clicks cannot start a
				// second scene change.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(SceneTemplate.this, NUM_SCENA+1);
			}
		});
		float top = freccia.getY();
		
		// The arrow pulses to 0.9 and back, 1.4 s per cycle, repeating with no end.
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1,1).ease(Linear.INOUT))
		.end().repeat(-1, 0f)
		.start(manager);
	}

	//---------------------------------------------------------------------------------------
	@Override
	public void resize(int width, int height) {

	}

	//---------------------------------------------------------------------------------------
	@Override
	public void dispose() 
	{
		// scia is disposed only if it was created; the textures and the stage are released after
		// the parent's cleanup.
		super.dispose();
		Common.dispose(portaTexture);
		if (scia != null) scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
	}

	//---------------------------------------------------------------------------------------
	@Override
	public void hide() {

	}

	//---------------------------------------------------------------------------------------
	@Override
	public void pause() {

	}

	//---------------------------------------------------------------------------------------
	@Override
	public void resume() {

	}


}
