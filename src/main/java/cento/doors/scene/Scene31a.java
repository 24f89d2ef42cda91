/*
 * Runs a two-stage door puzzle scene: shaking the device, or pressing SPACE, removes the window
 * beams, and then dragging the mirror into place lights a cell and arms a number keypad. render()
 * polls the accelerometer through detectShake() each frame, and both paths reach eliminaTravi(),
 * which sets traviTolte. The mirror's drag listener sets specchioOK only after traviTolte is set.
 * The nine number labels accept the sequence in soluzione only while specchioOK is set, and a full
 * match removes the keypad and tweens the door halves open before apriPorta() shows the exit
 * arrow. Every timeline runs on the shared manager, which render() updates.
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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene31a extends GameScreen {

	int NUM_SCENA = 31;
	String PRE = "data/scene" + NUM_SCENA + "a/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Texture backgroundTexture, frecciaTexture, specchioTexture, luceFinestraTexture, luceSpecchioTexture,
			traviFinestraTexture, cellaOKTexture, portaTexture;
	TextureRegion portaTextureRegions[];
	Image background, freccia, specchio, luceFinestra, luceSpecchio, traviFinestra, cellaOK;
	Image porta[] = new Image[2];
	Scia scia;
	BitmapFont font;
	/**
	 * Screen positions for a 3x3 grid filled row by row from the top: index 0 is top left at
	 * (161,518) and index 8 is bottom right at (295,400).
	 */
	int posizioneNumeroX[] = { 161, 228, 295, 161, 228, 295, 161, 228, 295 };
	int posizioneNumeroY[] = { 518, 518, 518, 459, 459, 459, 400, 400, 400 };
	Label numero[] = new Label[9];
	boolean traviTolte = false;
	boolean specchioOK = false;
	/**
	 * Counts how many entries of soluzione have been tapped in a row.
	 */
	int contatore=0;
	/**
	 * Holds label indices, not the shown digits: label i shows i+1, so the accepted order is the
	 * labels reading 7, 5, 8, 9.
	 */
	int [] soluzione= new int[]{6,4,7,8};

	public Scene31a() {
		// Calls init() so that the counter and both flags are cleared before show() runs.
		init();
	}

	@Override
	public void init() {
		super.init();
		contatore=0;
		traviTolte = false;
		specchioOK = false;
	}

	@Override
	public void render(float delta) {
		  // Runs before drawing, so a shake detected in this frame already shows the beams
		  // removed.
		  detectShake();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		// Draw
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
		// SPACE gives a keyboard path to the same beam removal that a shake triggers, and
		// eliminaTravi() ignores repeats.
		if (Gdx.input.isKeyPressed(Input.Keys.SPACE))
			eliminaTravi();
	}

	@Override
	public void dispose() {
		// Frees the textures, the trail effect and the stage that show() created, so dispose()
		// expects show() to have run first.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(specchioTexture);
		Common.dispose(luceFinestraTexture);
		Common.dispose(luceSpecchioTexture);
		Common.dispose(traviFinestraTexture);
		Common.dispose(cellaOKTexture);

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resize(int arg0, int arg1) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// Uses a fixed 480x800 virtual screen stretched to the device, and every hard-coded
		// position in this class is in those units.
		stage = new Stage(new StretchViewport(480, 800, camera));

		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into left and right halves of equal width from a single row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2,
				portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half is placed after the left one and pivots on its right edge, while
				// the left half pivots on its left edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		specchioTexture = new Texture(Gdx.files.internal(PRE + "specchio.png"));
		// Draws its own texture region with no scaling or rotation and moves only horizontally
		// while being dragged.
		specchio = new Image() {
			boolean fineDrag = false;
			TextureRegion region = new TextureRegion(specchioTexture);
			{
				setWidth(region.getRegionWidth());
				setHeight(region.getRegionHeight());
				addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Returning true claims the touch, so the later touchDragged events for
						// the first pointer reach this listener.
						if (pointer == 0 && !fineDrag)
							return true;
						return false;
					}

					@Override
					public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if (pointer == 0 && !fineDrag) {
							// temp is the mirror's would-be left edge, with the finger held at its
							// horizontal centre.
							float temp=event.getStageX() - specchio.getWidth()/2;
							// Moves only while the left edge stays within (-100, 430), and a
							// mirror that has already locked no longer moves.
							if(temp>-100 && temp<430 &&!specchioOK)
							specchio.setPosition(event.getStageX() - specchio.getWidth()/2, specchio.getY());
							
							// Locks when the left edge is within 20 of 30 after the beams are
							// gone: a left edge at 35 gives |5| < 20 and locks, while 55 gives 25
							// and does not.
							if(Math.abs(temp-30)<20&&traviTolte && !specchioOK){
								SuoniSingleton.getInstance().playSynth1();
								specchioOK=true;
								luceSpecchio.setVisible(true);
								cellaOK.setVisible(true);
							}
							
							

						}
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						if (pointer == 0 && fineDrag)
							return;
					}
				});
			}

			public void draw(Batch batch, float parentAlpha) {
				batch.draw(region, getX(), getY());
			}
		};
		specchio.setPosition(201, 192);
		Common.centraOrigine(specchio);
		stage.addActor(specchio);

		luceFinestraTexture = new Texture(Gdx.files.internal(PRE + "luceFinestra.png"));
		luceFinestra = new Image(luceFinestraTexture);
		luceFinestra.setPosition(1, 180);
		Common.centraOrigine(luceFinestra);
		stage.addActor(luceFinestra);
		luceFinestra.setVisible(false);
		// The light overlays ignore touches, so they cannot block drags on the mirror beneath
		// them.
		luceFinestra.setTouchable(Touchable.disabled);
		cellaOKTexture = new Texture(Gdx.files.internal(PRE + "cellaOK.png"));
		cellaOK = new Image(cellaOKTexture);
		cellaOK.setPosition(132,586);
		Common.centraOrigine(cellaOK);
		cellaOK.setVisible(false);
		stage.addActor(cellaOK);

		luceSpecchioTexture = new Texture(Gdx.files.internal(PRE + "luceSpecchio.png"));
		luceSpecchio = new Image(luceSpecchioTexture);
		luceSpecchio.setPosition(0, 182);
		Common.centraOrigine(luceSpecchio);
		stage.addActor(luceSpecchio);
		luceSpecchio.setVisible(false);
		luceSpecchio.setTouchable(Touchable.disabled);

		traviFinestraTexture = new Texture(Gdx.files.internal(PRE + "traviFinestra.png"));
		traviFinestra = new Image(traviFinestraTexture);
		traviFinestra.setPosition(375, 577);
		Common.centraOrigine(traviFinestra);
		stage.addActor(traviFinestra);

		font = new BitmapFont(Gdx.files.internal("data/font/f50.fnt"), Gdx.files.internal("data/font/f50.png"), false);
		for (int i = 0; i < numero.length; i++) {
			numero[i] = new Label("" + (i + 1), new Label.LabelStyle(font, Color.BLACK));
			numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
			// Copies i into a final local so that each anonymous listener keeps its own label
			// index.
			final int indice=i;
			numero[i].addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick1();				
					// Every tap gives a short two-step tween as feedback, even while the keypad is
					// not yet armed.
					Timeline.createSequence()
							.beginSequence()
							.push(Tween.to(numero[indice], 3, 0.2f).target(0.5f,0.5f).ease(Linear.INOUT))
							.push(Tween.to(numero[indice], 3, 0.2f).target(1.f,1.f).ease(Linear.INOUT))
							.end().start(manager);  
					
					// Taps count only once the mirror has locked and while the sequence is still
					// unfinished.
					if(contatore<soluzione.length &&specchioOK){
			    		  // A wrong tap resets the count to 0 and is not taken as the start of a
			    		  // new attempt: after 6 and 4, tapping 6 leaves the count at 0, not 1.
			    		  if(indice ==soluzione[contatore])
							contatore++;
			    		  else
			    			  contatore=0;
						
			    		  // On the fourth matching tap the lit cell and all nine labels are
			    		  // removed, and then the doors are tweened open.
			    		  if(contatore==soluzione.length){
			    			  cellaOK.remove();
								for (int i = 0; i < numero.length; i++) 
									numero[i].remove() ;
			    			  
			    			  SuoniSingleton.getInstance().playAperturaporta();
			    			  ((Timeline)Timeline.createSequence().beginParallel()
									.push(Tween.to(porta[0],3, 1.2f).target(0,1).ease(Linear.INOUT))
									.push(Tween.to(porta[1],3, 1.2f).target(0,1).ease(Linear.INOUT))
									.end().setCallback(new TweenCallback() {
										@Override
										public void onEvent(int arg0, BaseTween<?> arg1) {
											// Runs only after both 1.2 s door tweens have
											// finished.
											apriPorta();
										}})).start(manager);
			    		  }
			    		  
			    	  }
					}    });	  
			
			
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		// Shared helper that is given the stage, manager, scene number and both door regions.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Fades in and pulses the exit arrow, whose first click starts the door close helper, plays
	 * footsteps and asks for scene NUM_SCENA+1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		((Timeline) Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
					}
				})).start(manager);

		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener inside its own click stops a second tap from asking for
				// the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene31a.this, Scene31a.this.NUM_SCENA + 1);
			}
		});
		((Timeline) Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1.f, 1.f).ease(Linear.INOUT)).end().repeat(-1, 0))
				.start(manager);
	}
	
	/**
	 * Samples the accelerometer at most once every 100 ms and treats a large jump in the summed
	 * axes as a shake.
	 */
	private void detectShake() {
	      long TEMPO_SHAKE=100;
	      long curTime = System.currentTimeMillis();
	      if ((curTime - lastUpdate) > TEMPO_SHAKE) {
	          long diffTime = (curTime - lastUpdate);
	          lastUpdate = curTime;
	          x = Gdx.input.getAccelerometerX();

	          y = Gdx.input.getAccelerometerY();
	          z = Gdx.input.getAccelerometerZ();
	          // Rate of change of x+y+z, scaled by 10000: a sum that moves by 25 over 100 ms gives
	          // 25/100*10000 = 2500, which passes the 2000 threshold.
	          float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
	          int SOGLIA=2000;
	          // A 1500 ms cooldown after each detected shake keeps one long shake from counting
	          // several times.
	          if (speed > SOGLIA&&curTime-lastShakeTime>1500) {
	        	  lastShakeTime=curTime;
	        	  eliminaTravi();
	          }
	          // Saves the sample as the baseline for the next comparison, whether or not it
	          // counted as a shake.
	          last_x = x;
	          last_y = y;
	          last_z = z;
	      }
	  }
	
	private void eliminaTravi(){

		// The traviTolte guard makes a repeated shake or SPACE press play the sound and swap the
		// images only once.
		if(!traviTolte){
			SuoniSingleton.getInstance().playSchiaccia2();
			traviTolte=true;
			traviFinestra.setVisible(false);
			luceFinestra.setVisible(true);
		}
}
	
	/**
	 * Accelerometer state for detectShake(): the current sample and the previous one.
	 */
	private float x, y, z;
	private float last_x, last_y, last_z;
	/**
	 * The -1 starting times make the first check pass straight away, because the elapsed time
	 * since then is always above both limits.
	 */
	private long lastUpdate = -1;
	private long lastShakeTime = -1;

}
