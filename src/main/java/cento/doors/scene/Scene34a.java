/*
 * Runs a counter puzzle. Four ruota images are tweened back and forth without end, each toward its
 * own multiple of 360 over its own time. Below each sits a pendolo button and a numero label, and
 * tapping either steps a counter in situazione from 0 to 9, wrapping round. After each tap checkOK
 * compares the four counters with numeroRotazioni. On a full match it locks the inputs, tweens
 * type 5 of the puzzle actors to 0, opens the porta halves and then calls apriPorta, whose freccia
 * click passes to the next level.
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

public class Scene34a extends GameScreen {

	/**
	 * Also builds PRE, so assets load from data/scene34a/.
	 */
	int NUM_SCENA = 34;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	OrthographicCamera camera;
	Image background;
	Texture backgroundTexture;
	Scia scia;
	SpriteBatch batch;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Texture pendoloTexture;
	Image[] pendolo = new Image[4];
	Image[] ruota = new Image[4];
	Texture []ruotaTexture = new Texture[4];
	
	/**
	 * One counter per ruota, kept in 0..9 by the modulo and reset to 0 in show.
	 */
	int []situazione =new int[4];
	Label []numero=new Label[4];
	
	/**
	 * Serves twice: as the tween multiple for each ruota and as the counter value that solves it.
	 * Wheel 0 is tweened to 8*360 = 2880 and needs situazione[0] == 8.
	 */
	int[] numeroRotazioni = {8, 6, 5, 7};
	/**
	 * Seconds for one leg of each yoyo: wheel 2 at 4 s is the fastest and wheel 3 at 10 s the
	 * slowest.
	 */
	int[] tempoRotazioni = {5, 7, 4, 10};
	/**
	 * All position arrays are indexed 0..3 in step with ruota, pendolo and numero; the trailing
	 * commas add no elements.
	 */
	int[] posizioneRuotaX = {16, 143, 255, 370,};
	int[] posizioneRuotaY = {634, 564, 503, 640,};
	int[] posizionePendoloX = {15, 132, 254, 380,};
	int[] posizionePendoloY = {368, 342, 264, 337,};
	int[] posizioneNumeroX = {40, 155, 277, 404,};
	int [] posizioneNumeroY = {385, 359, 282, 355,};

	BitmapFont font;

	Image freccia;
	Texture frecciaTexture;

	boolean portaAperta=false;
	boolean animazioneFinita=false;
	
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
        Common.dispose(stage);
	}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void resume() {
	}

	public Scene34a() {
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
		// Stage delta is capped at 1/30 s per frame.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// nextLevel gets -1 instead of a scene number.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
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

		SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
		
		backgroundTexture=new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Two regions in row 0, the left and right door halves.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				// The second half sits flush right of the first, with its origin at its own right
				// edge while the first pivots at its left edge.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		//pendolo
		
		pendoloTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		// All four buttons share the one pendoloTexture.
		for (int i=0;i<pendolo.length;i++){
			pendolo[i]=new Image(pendoloTexture);
			pendolo[i].setPosition(posizionePendoloX[i], posizionePendoloY[i]);
			final int indice=i;
			pendolo[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// The step wraps at 10, so 9 goes to 0. Reaching 8 from 0 takes eight taps,
					// and overshooting costs another full round.
					situazione[indice]=(situazione[indice]+1)%10;
					numero[indice].setText(situazione[indice]+"");
					checkOK();
				}
			});
			stage.addActor(pendolo[i]);
		}
		
		for (int i=0;i<ruota.length;i++){
			// Loads 0.png to 3.png from PRE, one texture per wheel.
			ruotaTexture[i]=new Texture(Gdx.files.internal(PRE+i+".png"));
			ruota[i]= new Image(ruotaTexture[i]);
			ruota[i].setPosition(posizioneRuotaX[i], posizioneRuotaY[i]);
			Common.centraOrigine(ruota[i]);
			stage.addActor(ruota[i]);
		}

		font = new BitmapFont(Gdx.files.internal("data/font/f50.fnt"), Gdx.files.internal("data/font/f50.png"), false);
		for(int i=0;i<numero.length;i++){
			situazione[i]=0;
			numero[i]=new Label(situazione[i]+"", new Label.LabelStyle(font, Color.BLACK));
			numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
			final int indice=i;
			// Does the same step as the pendolo listener, so tapping either control advances the
			// same counter.
			numero[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					situazione[indice]=(situazione[indice]+1)%10;
					numero[indice].setText(situazione[indice]+"");
					checkOK();
				}
			});
			stage.addActor(numero[i]);
		}
			
					
		// The wheels start only after every counter label exists.
		iniziaRotazione();
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);

	}

	/**
	 * ok stays 1 only if every index matches, and the loop stops at the first mismatch. Example:
	 * {8,6,5,7} passes, while {8,6,5,6} fails at index 3 and nothing happens.
	 */
	private void checkOK() {
		int ok=1;
		for(int i=0;i<situazione.length;i++){
			if (situazione[i]!=numeroRotazioni[i]){
				ok=0;
				break;
			}
		}
		if(ok==1){
				
			SuoniSingleton.getInstance().playCampanelle();
			Timeline tl=Timeline.createSequence()
			.beginParallel();
			
			for (int i=0;i<ruota.length;i++){
				// With touch disabled, no later tap reaches checkOK, so this success branch runs
				// once.
				pendolo[i].setTouchable(Touchable.disabled);
				numero[i].setTouchable(Touchable.disabled);
				// Twelve tweens run in parallel for 2.5 s; after they finish, the callback opens
				// the door over 1.2 s and then calls apriPorta.
				tl.push(Tween.to(ruota[i], 5, 2.5f).target(0).ease(Linear.INOUT));
				tl.push(Tween.to(pendolo[i], 5, 2.5f).target(0).ease(Linear.INOUT));
				tl.push(Tween.to(numero[i], 5, 2.5f).target(0).ease(Linear.INOUT));
			}
			tl.end()
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent (int type, BaseTween< ?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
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
	 * repeatYoyo(-1, 0) repeats forever with no pause, alternating forward and back. Example:
	 * wheel 3 goes to 7*360 = 2520 over 10 s, then returns.
	 */
	private void iniziaRotazione() {

		for (int i=0;i<ruota.length;i++){
			Timeline.createSequence()
			.beginSequence()
			.push(Tween.to(ruota[i], 4, tempoRotazioni[i]).target(numeroRotazioni[i] * 360).ease(Linear.INOUT))
			.end().repeatYoyo(-1, 0)
			.start(manager);
		}
		
	}

	/**
	 * Adds freccia with alpha 0 and tweens its type 5 toward 1 over 2 s, then sets up the click
	 * and an endless 0.7 s pulse between 0.9 and 1.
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
				// The listener removes itself, so only the first click closes the door and calls
				// nextLevel with 35.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene34a.this, NUM_SCENA + 1); // Prossimo livello!!!!
			};
		});
		float y = freccia.getY();
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);


	}

}
