/*
 * Runs one puzzle screen: the player drags eight skeleton pieces onto a fixed base in a set order,
 * and separately uses an inventory selection on a padlock to open a two-part door that reveals an
 * exit arrow. show builds every actor and starts looping tweens on the shared tween manager, and
 * render advances that manager and the stage each frame. The drag listeners share the sequenza
 * counter to enforce placement order. Opening the door leads to apriPorta, whose arrow click moves
 * on to scene NUM_SCENA+1, and dispose releases what show created.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene47a extends GameScreen
{
	Image background;
	Texture backgroundTexture;
	
	Image lucchetto;
	Texture lucchettoTexture;
	
	Image freccia;
	Texture frecciaTexture;

	Image key;
	Texture keyTexture;
	
	Image luce;
	Texture luceTexture;
	
	int NUM_SCENA = 47;
	
	/**
	 * Asset folder built from NUM_SCENA, so with 47 it reads data/scene47a/; the arrow texture is
	 * loaded from outside it.
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	Image[]porta = new Image[2];
	Texture portaTexture;
	TextureRegion[]portaTextureRegions;
	
	SpriteBatch batch;
	OrthographicCamera camera;
	
	/**
	 * Start slots of pieces 1 to 8, with piece i at index i-1: the first four stack at x 0, the
	 * last four at x 378, all at y 384.
	 */
	int[]posizioneInizialeX ={0,0,0,0,378,378,378,378};
	int[]posizioneInizialeY ={384,384,384,384,384,384,384,384};
	
	/**
	 * Target slots, indexed the same way; for example piece 1 must land near (138, 270).
	 */
	int[]posizioneFinaleX  = {138,226,     144,226,    186,223,169,206};
	int[]posizioneFinaleY  = {270,376, 376,486, 486,793-176,793-176,713};
	
	/**
	 * Snap tolerance in world units, applied by checkOK on each axis.
	 */
	int delta = 30;
	
	Texture[]scheletroTexture = new Texture[9];
	Image[]scheletro = new Image[9];
	
	/**
	 * Count of placed pieces; piece i is accepted only while this equals i-1, and 8 means the
	 * skeleton is complete.
	 */
	int sequenza = 0;
	
	Scia scia;
	
	public Scene47a()
	{
		init();
	}
	
	@Override
	public void init()
	{
		super.init();
		// Reset so a re-initialised screen starts the assembly again from piece 1.
		sequenza = 0;
	}
	
	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Advances every timeline started in show and in the listeners; without it no animation
		// moves.
		if(manager!=null)manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Step time is capped at 1/30 s so one long frame cannot jump stage actions far forward.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		batch.begin();
		
		stage.draw();
		
		batch.end();
				
		if(Gdx.input.isKeyPressed(Keys.BACK))
		{
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}
	
	@Override
	public void show()
	{
		camera = new OrthographicCamera();
		// Fixed 480 by 800 world stretched to the screen, so every position below is in these
		// units.
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the world.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the door image into two equal halves side by side; split[0] is its single row of
		// regions.
		int porzioni = portaTexture.getWidth()/2;
		TextureRegion[][]split = TextureRegion.split(portaTexture, porzioni, portaTexture.getHeight());
		portaTextureRegions = split[0];
		
		for(int i=0;i<porta.length;++i)
		{
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0)
			{
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0,0);
			}
			else
			{
				// The right half sits flush against the left one; its origin is on its right edge
				// while the left half's is on its left edge, so transforms about the origin pivot
				// on the outer sides.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		luceTexture = new Texture(Gdx.files.internal(PRE+"luce.png"));
		luce = new Image(luceTexture);
		luce.setPosition(-238,-135);
		Common.centraOrigine(luce);
		stage.addActor(luce);
		// Touches pass through the light to the actors beneath; it turns with tween type 4 toward
		// 360 over 10 s, repeating without end.
		luce.setTouchable(Touchable.disabled);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(luce, 4, 10f).target(360f).ease(Linear.INOUT))
		.end()
		.repeat(-1, 0f)
		.start(manager);
				
		keyTexture = new Texture(Gdx.files.internal(PRE+"key.png"));
		key = new Image(keyTexture);
		key.setPosition(203, 208);
		Common.centraOrigine(key);
		stage.addActor(key);
		// Key is registered in inventory slot 0.
		Common.inserisciInSacca(key, 0);
		
		lucchettoTexture = new Texture(Gdx.files.internal(PRE+"lucchetto.png"));
		lucchetto = new Image(lucchettoTexture);
		lucchetto.setPosition(185, 401);
		Common.centraOrigine(lucchetto);
		stage.addActor(lucchetto);
		lucchetto.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Acts only when getSelezionato(0) returns 2. The padlock is then hidden and made
				// untouchable so it cannot fire twice, both door halves tween together over 1.2 s,
				// and apriPorta runs when they finish.
				if(SaccaSingleton.getInstance().getSelezionato(0)==2)
				{
					lucchetto.setTouchable(Touchable.disabled);
					lucchetto.setVisible(false);
					luce.setVisible(false);
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0,1f).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0,1f).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback(){
						@Override
						public void onEvent(int type, BaseTween<?> source)
						{
							apriPorta();
						}})
					.start(manager);
				}
			}});
						
		for(int i=0;i<scheletro.length;++i)
		{
			// Textures 0.png to 8.png; piece 0 is the fixed base, and only pieces 1 to 8 get drag
			// listeners.
			scheletroTexture[i] = new Texture(Gdx.files.internal(PRE+i+".png"));
			if(i==0)
			{
				scheletro[i] = new Image(scheletroTexture[i]);
				scheletro[i].setPosition(110, 191);
			}
			else
			{
				final int indice = i;
				scheletro[i] = new Image(scheletroTexture[i]){
					boolean animazione = false;
					{
					addListener(new InputListener(){
						@Override
						public boolean touchDown(InputEvent event, float x, float y,
								int pointer, int button)
						{
							// Claims only the first pointer, so drags and releases from other
							// fingers are ignored.
							return pointer==0;
						}
						@Override
						public void touchDragged(InputEvent event, float x, float y,
								int pointer)
						{
							if(pointer!=0)
							{
								return;
							}
							// Centres the piece on the touch point in stage coordinates, wherever
							// it was grabbed.
							float dx = event.getStageX()-getWidth()/2;
							float dy = event.getStageY()-getHeight()/2;
							setPosition(dx,dy);
						}
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button)
						{
							if(pointer!=0)return;
							// Accepted only if next in order and near its slot: piece 3 needs
							// sequenza 2, x within 114 to 174 and y within 346 to 406.
							if(sequenza == indice-1 && checkOK(indice)&&!animazione)
							{
								setTouchable(Touchable.disabled);
								SuoniSingleton.getInstance().playClickmetallico2();
								float x1 = posizioneFinaleX[indice-1];
								// Snaps to the exact slot and locks the piece before the pulse
								// tween.
								setX(x1);
								float y1 = posizioneFinaleY[indice-1];
								setY(y1);
								Timeline.createSequence()
								.beginSequence()
									.push(Tween.to(scheletro[indice], 3, 0.5f).target(0.95f,0.95f).ease(Linear.INOUT))
									.push(Tween.to(scheletro[indice], 3, 0.50f).target(1f,1f).ease(Linear.INOUT))
								.end()
								.start(manager);
								++sequenza;
								// After the eighth piece, all nine images, base included, are
								// locked and tweened in parallel with type 5 toward 0 over 2.5 s.
								if(sequenza == 8)
								{
									SuoniSingleton.getInstance().playCampanelle();
									Timeline tg =Timeline.createSequence()
									.beginParallel();
									for(int i=0;i<scheletro.length;++i)
									{
										scheletro[i].setTouchable(Touchable.disabled);
										tg.push(Tween.to(scheletro[i], 5, 2.5f).target(0f).ease(Linear.INOUT));
									}
									tg.end()
									.setCallback(new TweenCallback(){
										@Override
										public void onEvent(int type, BaseTween<?> source){
									}})
									.start(manager);
								}
							}
						}});
					}
				};
					
				scheletro[i].setPosition(posizioneInizialeX[i-1], posizioneInizialeY[i-1]);
				Common.centraOrigine(scheletro[i]);
			}
		stage.addActor(scheletro[i]);
		}
		

		// Loaded here but added to the stage only by apriPorta, after the door opens.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage,manager,NUM_SCENA,portaTextureRegions);
		scia = new Scia(stage,camera,manager);
	}
	// True when piece i lies within delta of its target slot.
	private boolean checkOK(int i)
	{
		// Bounds are inclusive: with target x 138 and delta 30, any x from 108 to 168 passes.
		return !(scheletro[i].getX()  >posizioneFinaleX [i-1]+delta )
			&& !(scheletro[i].getX()  <posizioneFinaleX[i-1] -delta  )
			&& !(scheletro[i].getY()  >posizioneFinaleY [i-1]+delta )
			&& !(scheletro[i].getY()  <posizioneFinaleY[i-1] -delta  );
	}
	/**
	 * Runs once the door tween ends: adds the arrow at alpha 0, fades it with type 5 toward 1 over
	 * 2 s, and starts an endless pulse.
	 */
	private void apriPorta()
	{
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback(){
			@Override
			public void onEvent(int type, BaseTween<?> source){
				
			}})
		.start(manager);
		
		freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Common.chiudiPortaInizale(stage,manager,NUM_SCENA,portaTextureRegions,camera);
				// Removing the listener stops a second tap from starting another transition; the
				// scene then moves to NUM_SCENA+1, here 48.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene47a.this, NUM_SCENA+1);
			}});
		
		float y = freccia.getY();
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia,3,0.70f).target(0.9f,0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia,3,0.70f).target(1f,1f).ease(Linear.INOUT))
		.end()
		.repeat(-1, 0f)
		.start(manager);

	}

	@Override
	public void dispose()
	{
		// Frees the batch, the stage, scia and every texture loaded in show, including all nine
		// piece textures.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(batch);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(luceTexture);
		Common.dispose(keyTexture);
		Common.dispose(lucchettoTexture);
		for(int i=0;i<scheletroTexture.length;++i)
		{
			Common.dispose(scheletroTexture[i]);
		}
	}
	@Override
	public void hide()
	{
		
	}
	@Override
	public void pause()
	{
	
	}
	@Override
	public void resize(int width, int height)
	{
		
	}
	@Override
	public void resume()
	{
		
	}
}
