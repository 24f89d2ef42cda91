/*
 * A screen with a 6x6 grid of invisible circles that the player toggles on and off, plus a picture
 * that hops up and back. Each circle tap flips its entry in situazione, shows or hides the circle,
 * and calls checkFinito. Once situazione matches soluzione exactly, checkFinito locks the grid,
 * fades out and tweens all 36 circles, then opens the door and calls apriPorta. apriPorta reveals
 * the arrow that leads to scene NUM_SCENA+1. render also polls the accelerometer through
 * detectShake and the SPACE key, and both trigger muoviPicasso, which allows one hop at a time
 * through the animazioneFinita flag.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene56a extends GameScreen {

	/**
	 * Builds PRE ("data/scene56a/"), is passed to the bag and door helpers, and gives the next
	 * scene, 57.
	 */
	int NUM_SCENA = 56;
	String PRE = "data/scene"+NUM_SCENA+"a/";

	// --- Risorse comuni
	OrthographicCamera camera;
	Image background;
	Texture backgroundTexture;
	SpriteBatch batch;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Image freccia;
	Texture frecciaTexture;
	Scia scia;
	
	// -- scene settings
	Image[] tasti = new Image[36];
	Texture tastoTexture;
	/**
	 * Top-left circle position. Later rows go down from here, because posY is decreased per row.
	 */
	float posX = 118, posY = 624;
	/**
	 * Current on/off state of each circle, in the same index order as tasti. show resets every
	 * entry to false.
	 */
	boolean[] situazione = new boolean[36];
	/**
	 * Target state in the same row-by-row order. checkFinito compares all 36 entries.
	 */
	boolean[] soluzione = {	true , false, false, false, false, true, 
			false, true , false, false, true , false,
			false, false, true , true , false, false,
			false, false, true , true , false, false,
			false, true , false, false, true , false,
			true , false, false, false, false, true};
	Texture picassoTexture;
	Image picasso;		// immagine di picasso
	/**
	 * True when no hop of the picture is running. muoviPicasso clears it and the tween callback
	 * sets it again, so triggers that arrive mid-hop are ignored.
	 */
	boolean animazioneFinita = true;


	public Scene56a() {
		init();
	}

	@Override
	public void init() {
		super.init();
		animazioneFinita = true;
	}

	@Override
	public void render(float delta) {
		
		// Runs before drawing on every frame, although it samples the accelerometer at most about
		// every 100 ms.
		detectShake();

		// ---- render comune
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The door, circle, picture and arrow tweens all run on the manager, so they only advance
		// through this update.
		if(manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The stage delta is capped at 1/30 s, so one slow frame cannot make actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		batch.begin();
		stage.draw();
		batch.end();

		// ---- escape
		if(Gdx.input.isKeyPressed(Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);

		// Holding SPACE calls muoviPicasso every frame, but the animazioneFinita guard starts only
		// one hop until the current one ends.
		if(Gdx.input.isKeyPressed(Input.Keys.SPACE)){
			muoviPicasso();
		}
	}


	@Override
	public void show() {

		// -- camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		// -- stage
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		// -- render scene
		batch = new SpriteBatch();
		
		// -- sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
	
		// -- BG
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg") );
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight() );
		stage.addActor(background);
		
		// -- porta
		portaTexture = new Texture (Gdx.files.internal(PRE+"porta.jpg") );
		// Row [0] of the split holds the two door halves, each half the texture's width.
		portaTextureRegions = TextureRegion.split(portaTexture,  portaTexture.getWidth()/2,  portaTexture.getHeight() )[0];
		for(int indice=0; indice<porta.length; indice++){
			porta[indice] = new Image(new TextureRegionDrawable(portaTextureRegions[indice]) );
			if(indice==0){
				porta[indice].setPosition(119, 327);
				// The left half has its origin at its left edge.
				porta[indice].setOrigin(0, 0);
			}
			else{
				porta[indice].setPosition(porta[indice-1].getX() + porta[indice-1].getWidth(), porta[indice-1].getY());
				// The right half is placed right after the left one, with its origin at its right
				// edge, so the door tween in checkFinito works on each half about its outer side.
				porta[indice].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[indice]);
		}
	
		// -- tasti
		tastoTexture = new Texture(Gdx.files.internal(PRE+"cerchio.png"));
		int riga, colonna;
		for(int indice=0; indice<tasti.length; indice++){
			situazione[indice]=false;
			// Example: index 14 gives colonna 2 and riga 2, so the position is (118 + 82, 624 -
			// 116) = (200, 508).
			colonna = indice%6;
			riga = indice/6;
			tasti[indice] = new Image(this.tastoTexture );
			// Circles start fully transparent but still receive clicks, so the player taps
			// empty-looking cells.
			Common.setOpacity(tasti[indice], 0);
			tasti[indice].setPosition(posX + 41*(colonna) , posY-58*(riga));
			stage.addActor(tasti[indice]);
			Common.centraOrigine(tasti[indice]);
			final int indice2 = indice;	// necessario, altrimenti scoppia
			tasti[indice].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Flipping the state and then setting opacity from the new value keeps what is
					// drawn in step with situazione.
					situazione[indice2] = !situazione[indice2];
					if(!situazione[indice2])
						Common.setOpacity(tasti[indice2], 0);
					else
						Common.setOpacity(tasti[indice2], 1);
					// Checked after every tap, so the puzzle completes the moment the last needed
					// circle changes. An extra circle switched on keeps it unsolved until that
					// circle is switched off again.
					checkFinito();
				}
			});
		}
		
		// -- Picasso
		picassoTexture = new Texture(Gdx.files.internal(PRE+"picasso.jpg"));
		picasso = new Image(picassoTexture);
		picasso.setPosition(2, 179);
		Common.centraOrigine(picasso);
		stage.addActor(picasso);
		
		// -- freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		// -- effetto scia
		scia = new Scia(stage, camera, manager);

	}// end show

	/**
	 * Compares all 36 cells with no early exit. On a full match it plays the chime and starts one
	 * parallel 2 s timeline of two tweens per circle. When that timeline completes, its callback
	 * plays the door sound, tweens both door halves for 1.2 s, and then calls apriPorta.
	 */
	public void checkFinito() {
		boolean finito = true;
		for(int indice=0; indice<situazione.length; indice++){
			if(situazione[indice] != soluzione[indice])
				finito = false;
		}
		if(finito){
			SuoniSingleton.getInstance().playCampanelle();
			Timeline.createSequence().beginParallel()
			.push(Tween.to(tasti[0], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[0], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[1], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[1], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[2], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[2], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[3], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[3], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[4], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[4], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[5], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[5], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[6], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[6], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[7], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[7], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[8], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[8], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[9], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[9], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[10], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[10], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[11], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[11], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[12], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[12], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[13], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[13], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[14], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[14], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[15], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[15], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[16], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[16], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[17], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[17], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[18], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[18], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[19], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[19], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[20], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[20], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[21], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[21], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[22], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[22], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[23], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[23], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[24], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[24], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[25], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[25], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[26], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[26], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[27], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[27], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[28], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[28], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[29], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[29], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[30], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[30], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[31], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[31], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[32], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[32], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[33], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[33], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[34], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[34], 5, 2).target(0).ease(Linear.INOUT))
			.push(Tween.to(tasti[35], 3, 2).target(15, 15).ease(Linear.INOUT))
			.push(Tween.to(tasti[35], 5, 2).target(0).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback(){
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					// Nested inside the circle timeline's callback, so the door opens only after
					// every circle tween has finished.
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT) )
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT) )
					.end().setCallback(new TweenCallback(){
						@Override
						public void onEvent(int arg0, BaseTween<?> arg1) {
							apriPorta();
						}
					})
					.start(manager);
				}; 
			})
			.start(manager);
			// Disabled immediately rather than after the animation, so taps during the 2 s effect
			// cannot change situazione or call checkFinito again.
			for(int indice=0; indice<tasti.length; indice++){
				tasti[indice].setTouchable(Touchable.disabled);
			}					
		}

	}


	/**
	 * Adds the arrow fully transparent and fades it in over 2 s. It attaches the click that closes
	 * the door and changes scene, then pulses it forever.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback(){
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {					
			}
		}).start(manager);

		freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself, so repeated taps cannot call nextLevel twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene56a.this, NUM_SCENA+1);
			}
		});
		float yc = freccia.getY();
		// The 0.7 s shrink-and-grow pair repeats without end and without delay.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, .7f).target(.9f, .9f   ).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, .7f).target(1, 1   ).ease(Linear.INOUT))
		.end().repeat(-1, 0)
		.start(manager);
	}

	/**
	 * The hop targets are read from the picture's position when the hop starts. The sequence goes
	 * 120 units up over 1 s and then back to that same point, so the picture returns to its start.
	 */
	private void muoviPicasso() {
		if(animazioneFinita){
			SuoniSingleton.getInstance().playSoffio();
			animazioneFinita = false;
			Timeline.createSequence().beginSequence()
			.push(Tween.to(picasso, 1, 1).target(picasso.getX(), picasso.getY()+120).ease(Linear.INOUT))
			.push(Tween.to(picasso, 1, 1).target(picasso.getX(), picasso.getY()).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback(){

				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					animazioneFinita = true;
				}
			})
			.start(manager);
		}
	}

	// shake detection
	private long lastUpdate = -1;
	/**
	 * Time of the last accepted shake, used to space shakes at least 1.5 s apart.
	 */
	private long lastShakeTime = -1;
	/**
	 * The last_* fields hold the previous accelerometer sample. They start at 0 and are updated at
	 * each sampling step.
	 */
	private float x, y, z, last_x, last_y, last_z;
	
	/**
	 * Samples the accelerometer when more than 100 ms have passed since the last sample. It
	 * measures how fast the sum of the three axes changed and calls muoviPicasso on a strong
	 * enough change. On the first call lastUpdate is -1, so diffTime is the whole clock value, the
	 * speed comes out near zero, and the call only sets the baseline sample.
	 */
	private void detectShake() {
		long curTime = System.currentTimeMillis();
		if((curTime-lastUpdate) > 100){
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;
			x = Gdx.input.getAccelerometerX();
			y = Gdx.input.getAccelerometerY();
			z = Gdx.input.getAccelerometerZ();
			// Example: if the axis sum changes by 2.0 over 101 ms, the speed is 2.0 / 101 * 10000
			// ≈ 198, which is then compared with Costanti.SHAKE_THRESHOLD.
			float speed = Math.abs(x+y+z-last_x-last_y-last_z)/diffTime * 10000;
			if(speed > Costanti.SHAKE_THRESHOLD){
				// Accepted shakes are at least 1500 ms apart. muoviPicasso's own flag also drops
				// shakes during a hop.
				if(curTime-lastShakeTime > 1500){
					lastShakeTime = curTime;
					muoviPicasso();					
				}
			}

			// The sample is stored whether or not a shake was detected, so each speed compares
			// only consecutive samples.
			last_x = x;
			last_y = y;
			last_z = z;
		}
	}


	@Override
	public void dispose() {
		// Releases the textures, trail effect, stage and sprite batch that show created.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(tastoTexture);
		Common.dispose(picassoTexture);
		Common.dispose(batch);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}
}
