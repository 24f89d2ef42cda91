/*
 * Runs one puzzle scene: shaking the device (or pressing SPACE) swaps the cover door for a lever,
 * the lever launches four stars that fly off and must all be tapped within 2.5 seconds, and
 * success opens a two-leaf door and shows an arrow that leads to the next scene. The int stato
 * field drives this flow (0 idle, 1 lever shown, 2 stars live, 3 solved), and every listener and
 * tween callback checks it first. All tweens run on the shared manager, which render advances each
 * frame, so no animation or callback fires unless render keeps running.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
import cento.doors.common.ParticleEffectActor;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene43a extends GameScreen {
	SpriteBatch batch;
	/**
	 * The scene number sets the asset folder, here "data/scene43a/", and the level the arrow leads
	 * to (44).
	 */
	int NUM_SCENA = 43;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	//================================================
	Image background;
	Texture backgroundTexture;
	//================================================
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	//================================================
	Image freccia;
	Texture frecciaTexture;
	//================================================
	Texture porta2Texture;
	Image porta2;
	//==================================
	Texture levaTexture;
	TextureRegion[] levaTextureRegions;
	Image leva;
	//==================================
	Texture stelleTexture; //=====
	Image[] stelle = new Image[4]; 
	
	int stato=0;
	/**
	 * One flag per star, indexed like stelle; each is set when that star is tapped and all are
	 * cleared when the stars' timeline ends unsolved.
	 */
	boolean[] colpita = new boolean[4];
	//==================================
	private float last_x;
	private float last_y;
	private float last_z;
	private long lastUpdate = -1;
	private long lastShakeTime = -1;
	private float accelX;
	private float accelY;
	private float accelZ;
	//=======================================
	Scia scia;
	public ParticleEffect particleEffect;

	public Scene43a() {
		init();
	}

	@Override
	public void init() {
		stato=0;
		// stato is reset before the superclass init runs.
		super.init();
	}

	@Override
	public void render(float delta) {
		// Shake detection runs every frame but only samples when more than 100 ms have passed.
		detectShake();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Capping the step at 1/30 s keeps scene2d actions from jumping after a long frame.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			// BACK passes -1 as the target level.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
       if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
			// SPACE lets a keyboard trigger the same step as a shake; gestisciShake ignores it
			// unless the scene is idle.
			gestisciShake();
		}
	}



	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this,NUM_SCENA);
		
		//===========================================================
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		//================================================
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta1.jpg"));
		// The door image is split into left and right halves of equal width; row 0 of the split
		// grid holds both.
		portaTextureRegions = TextureRegion.split(portaTexture,
				(portaTexture.getWidth() / 2), portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));

			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				// The right half sits flush against the left half, and its origin is its right
				// edge, so each half turns about its outer side while the left half uses its
				// bottom-left corner.
				porta[i].setPosition(
						porta[i - 1].getX() + porta[i - 1].getWidth(),
						porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		// ================================================
		levaTexture = new Texture(Gdx.files.internal(PRE + "leva.png"));
		levaTextureRegions = TextureRegion.split(levaTexture,
				(levaTexture.getWidth() / 2), levaTexture.getHeight())[0];		
		leva = new Image(new TextureRegionDrawable(levaTextureRegions[0]));
		leva.setPosition(17, 440);
		Common.centraOrigine(leva);
		stage.addActor(leva);
		// The lever stays hidden until a shake moves the scene to state 1.
		leva.setVisible(false);
		
		
		leva.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicks only count while the lever is shown; this also stops a second click from
				// restarting the stars.
				if (stato != 1)
					return;
				stato = 2;
				SuoniSingleton.getInstance().playClick2();
				// sposto la leva
				leva.setDrawable(new TextureRegionDrawable(levaTextureRegions[1]));
				leva.setPosition(16, 494);       		
				
				//fa partire le stelle	
				Timeline ripristina=	Timeline.createSequence().beginParallel();		
				for (int i = 0; i < stelle.length; i++) {
					stelle[i].setVisible(true);
					stelle[i].setTouchable(Touchable.enabled);
					// Each star gets a random start of x 0..439 and y 285..764, so all stars begin
					// inside the upper area of the 480x800 view.
					int tx = new Random().nextInt(440);    
					int ty =new Random().nextInt(480)+285;
					// The three set tweens place the star instantly with tween types 3, 4 and 1,
					// and the two 2.5-second tweens then animate types 3 and 4; all five run in
					// parallel for every star.
					ripristina.push(Tween.set(stelle[i], 3).target(1,1).ease(Linear.INOUT));
					ripristina.push(Tween.set(stelle[i], 1).target(tx,ty).ease(Linear.INOUT));
					ripristina.push(Tween.set(stelle[i], 4).target(0).ease(Linear.INOUT));
					ripristina.push(Tween.to(stelle[i], 3,2.5f).target(0,0).ease(Linear.INOUT));
					ripristina.push(Tween.to(stelle[i], 4,2.5f).target(360).ease(Linear.INOUT));					
					
				}
				// When the 2.5 seconds end, the scene returns to idle unless every star was hit in
				// time (state 3), so missing one star means shaking again.
				ripristina.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type,BaseTween<?> source) {
						if (stato!=3){
						    porta2.setVisible(true);
							leva.setVisible(false);   
							for (int i = 0; i < stelle.length; i++) {
								stelle[i].setVisible(false);
								stelle[i].setTouchable(Touchable.disabled);
								colpita[i]=false;
						    } 							
							leva.setDrawable(new TextureRegionDrawable( levaTextureRegions[0]));
							leva.setPosition(17, 440);    
							stato=0;
						}							
						}
				}).start(manager);				
			}
		});
		//=========================================
		porta2Texture=new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The cover door is added after both halves at the same position, so it hides them until a
		// shake makes it invisible.
		porta2 = new Image(porta2Texture);
		Common.centraOrigine(porta2);
		// The cover is not touchable, so taps pass through it.
		porta2.setTouchable(Touchable.disabled);
		porta2.setPosition(119, 327);
		stage.addActor(porta2);		
		
		//=========stelle=========================== 
		stelleTexture = new Texture(Gdx.files.internal(PRE + "stella.png"));
	
		for (int i = 0; i < stelle.length; i++) {
			// inizializzo la stella
			stelle[i] = new Image(stelleTexture);
			Common.centraOrigine(stelle[i]);
			stelle[i].setTouchable(Touchable.disabled);
			
			colpita[i]=false;		
			// The final copy is needed because the listener runs later, after the loop variable
			// has moved on.
			final int indice = i; // uso questa variabile perché dov'è usato
									// 'i' la sua semantica è cambiata
			stelle[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Taps are ignored outside state 2 and on stars already hit; every branch
					// still returns the base touchDown result.
					if (stato != 2 )
						return super.touchDown(event, x, y, pointer, button);
					if ( colpita[indice] )
						 return super.touchDown(event, x, y, pointer, button);
					
					 //particellare + suono + visibility + colpita;
					particleEffect.setPosition(stelle[indice].getX() + stelle[indice].getWidth() / 2,
							stelle[indice].getY() + stelle[indice].getHeight() / 2);
					particleEffect.start();

					colpita[indice]=true;
					SuoniSingleton.getInstance().playSchiaccia2();
					stelle[indice].setVisible(false);
					//	checkFinito
					checkFinito();
					return super.touchDown(event, x, y, pointer, button);
				}
			});

			stage.addActor(stelle[i]);
			stelle[i].setVisible(false);
		}			
		
		//================================================
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		
		//========================#particle#======================		
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/colpo.p"),
				Gdx.files.internal("data/particle"));
		// The effect actor is added after the stars, so bursts draw above them, and it is not
		// touchable so it never blocks a star tap.
		ParticleEffectActor effectActor = new ParticleEffectActor();
		effectActor.setEffect(particleEffect);
		stage.addActor(effectActor);
		effectActor.setTouchable(Touchable.disabled);
		//================================
		Common.apriPortaInizale(stage, manager,NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}
	/**
	 * Does nothing while any star is unhit; once all four are hit it sets state 3, which keeps the
	 * lever timeline's callback from resetting the round, then animates both leaves with tween
	 * type 3 toward (0, 1) over 1.2 seconds and calls apriPorta at the end.
	 */
	private void checkFinito() {
		boolean tutte = true;
		for (int a = 0; a < colpita.length; a++) {
			if (colpita[a]==false)  {
				tutte=false;
			}			
		}
		if (tutte == false) return;
		stato = 3; // disabilito le stelle.
		//apro la porta 
		SuoniSingleton.getInstance().playAperturaporta();
		
		Timeline.createSequence()
		.beginParallel().
		 	push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).
		       push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).
		 end().setCallback(new TweenCallback() {
				public void onEvent(int type, BaseTween<?> source) {
					apriPorta();
		         }
			}).start(manager);
		
	
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// The arrow starts with alpha 0, and tween type 5 brings it to 1 over 2 seconds.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().
		    push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).
		end().setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
	        }
	}).start(manager);

// A click closes the door, removes the listener so a second tap cannot trigger another level
// change, plays footsteps and moves on to level NUM_SCENA + 1.
freccia.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
@Override
public void clicked(InputEvent event, float x, float y) {
Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions,
camera);
freccia.removeListener(this);
SuoniSingleton.getInstance().playPassi();
ScreenManager.getInstance().nextLevel(Scene43a.this, NUM_SCENA + 1);
}
});
// Alternates tween type 3 between 0.9 and 1 every 0.7 seconds; repeat(-1, 0) loops it with no
// delay for as long as the manager runs.
Timeline aroundAnimation = Timeline.createSequence().beginSequence()
.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT)).end()
.repeat(-1, 0);
aroundAnimation.start(manager);
	}

	private void detectShake() {
		long curTime = System.currentTimeMillis();

		// lastUpdate starts at -1, so the first frame always samples.
		if ((curTime - lastUpdate) > 100) {
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;
			accelX = Gdx.input.getAccelerometerX();
			accelY = Gdx.input.getAccelerometerY();
			accelZ = Gdx.input.getAccelerometerZ();
			// Speed is the change in the summed axes per millisecond, times 10000; for example, a
			// change of 3 over 120 ms gives 3 / 120 * 10000 = 250.
			float speed = Math.abs(accelX + accelY + accelZ - last_x - last_y
					- last_z)
					/ diffTime * 10000;
			// A shake counts only above the shared threshold and at least 1500 ms after the last
			// shake counted, so one long shake does not fire twice.
			if (speed > Costanti.SHAKE_THRESHOLD && curTime - lastShakeTime > 1500 ) {
				lastShakeTime = curTime;
				gestisciShake();
			}
			// The reading is stored whether or not a shake was detected, so the next sample
			// compares only against this one.
			last_x = accelX;
			last_y = accelY;
			last_z = accelZ;
		}
	}

	private void gestisciShake() {
		// Only acts while idle; a shake during states 1 to 3 is ignored.
		if (stato != 0)  return;
		stato=1;
		porta2.setVisible(false);
		leva.setVisible(true);
	}



	@Override
	public void resize(int arg0, int arg1) {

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
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();	
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);	
		Common.dispose(stage);	
		Common.dispose(levaTexture);	
		Common.dispose(stelleTexture);	
		Common.dispose(porta2Texture);		
	}

}
