/*
 * Runs a door puzzle scene on a 480x800 stage in three stages: the fire must be put out first,
 * then the mask clicked five times, then four rotated symbols pressed in a fixed order. Shaking
 * the device or pressing SPACE, checked every frame in render, calls eliminaFuoco, which hides the
 * particle fire and unlocks mask clicks. The fifth mask click enables the symbols. A correct
 * symbol sequence chains tweens that open the two door halves and then show an arrow that leads to
 * the next scene. The fields sequenza, colpiDiavolo and fuocoEliminato carry this progress and are
 * reset by init.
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

public class Scene76a extends GameScreen { 
	SpriteBatch batch; 
	ParticleEffect particleEffect; 
	ParticleEffectActor particleEffectActor;
	OrthographicCamera camera; 
	int NUM_SCENA=76; 
	/**
	 * Asset folder built from the scene number, giving "data/scene76a/".
	 */
	String PRE="data/scene"+NUM_SCENA+"a/";
	Image freccia,background,mask; 
	Texture portaTexture,frecciaTexture,backgroundTexture,maskTexture,puntoTexture;
	Image[] porta=new Image[2]; 
	Image[] punto=new Image[4]; 
	/**
	 * Screen positions of the four symbols, paired by index with yPunto.
	 */
	float[] xPunto={167,204,240,204}; 
	float[] yPunto={226,190,225,256}; 
	TextureRegion[] portaTextureRegions; 
	int sequenza=0;
	/**
	 * Symbol indices that must be clicked in this order.
	 */
	int[] soluzione={0,3,2,1};
	/**
	 * Accelerometer readings from the previous sample, used by detectShake to measure the change
	 * between samples.
	 */
	private float last_x;
    private float last_y;
    private float last_z;
    private float x;
    private float y;
    private float z; 
    boolean fuocoEliminato=false;
    int colpiDiavolo=0;
    /**
     * Starting at -1 makes the first detectShake call pass the 100 ms gate at once.
     */
    private long lastUpdate = -1;
    private long lastShakeTime = -1;
	Scia scia;
	public Scene76a(){ 
		init();
	} 
	@Override 
	public void init() {
		// Progress is reset here so that a reused instance starts the puzzle from the beginning.
		super.init(); 
		sequenza=0;
		colpiDiavolo=0;
		fuocoEliminato=false;
	} 
	 
	@Override
	public void render(float delta) {
		//LOGICA accellerometro
		detectShake();
		Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Tweens are advanced before the stage acts and draws, so the frame shows this frame's
        // tween values.
        if (manager != null) manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The step is capped at 1/30 s, so a long frame cannot make actors jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw(); 
		batch.end();
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this,-1);
		} 
		// SPACE puts out the fire the same way a shake does, for devices with a keyboard.
		if(Gdx.input.isKeyPressed(Input.Keys.SPACE)){
			eliminaFuoco();
		}
	} 
 
	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800); 
		// StretchViewport keeps the 480x800 coordinate system whatever the window size, so all the
		// hard-coded positions below stay valid.
		stage = new Stage(new StretchViewport(480,800,camera));
		Gdx.input.setInputProcessor(stage); 
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture=new Texture(Gdx.files.internal(PRE+"bg.jpg")); 
		background=new Image(backgroundTexture); 
		background.setPosition(0, 800-background.getHeight()); 
		stage.addActor(background); 
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into a single row of two equal halves, used for the left and right
		// door.
		portaTextureRegions=TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0]; 
		for(int i=0;i<porta.length;i++){
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left half pivots on its left edge and the right half on its own right edge, so
			// the later type 3 tweens to (0,1) act about the outer edges.
			if(i==0){ 
				porta[i].setPosition(112,317); 
				porta[i].setOrigin(0,0);
			}else{ 
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			} 
			stage.addActor(porta[i]); 
		}
		puntoTexture=new Texture(Gdx.files.internal(PRE+"figure.png")); 
		for(int i=0;i<punto.length;i++){ 
			punto[i]=new Image(puntoTexture); 
			punto[i].setPosition(xPunto[i], yPunto[i]); 
			stage.addActor(punto[i]); 
			// Captured copy of the loop index for the listener, since the loop variable cannot be
			// used inside it.
			final int indice=i;
			Common.centraOrigine(punto[i]);
			// Each symbol is turned a further 90 degrees, and it ignores touches until the fifth
			// mask click enables it.
			punto[i].setRotation(i*90);
			punto[i].setTouchable(Touchable.disabled);
			punto[i].addListener(new ClickListener(){ 
				public void clicked (InputEvent event, float x, float y){
					SuoniSingleton.getInstance().playClick2();
					// tipo 3 = scala, tipo 5 = opacita'
					Timeline.createSequence().beginSequence().
					push(Tween.to(punto[indice],3, 0.2f).target(0.9f, 0.9f).ease(Linear.INOUT)).
					push(Tween.to(punto[indice],3, 0.2f).target(1f, 1f).ease(Linear.INOUT)). 
					end().start(manager);
					// Once sequenza reaches 4 this guard ignores further clicks. A wrong click
					// restarts progress, but if it is symbol 0 it counts as the first correct
					// step: clicking 0,3,0 leaves sequenza at 1.
					if(sequenza<soluzione.length){
						if(soluzione[sequenza]==indice){
							sequenza++;
						}else if(soluzione[0]==indice){
							sequenza=1;
						}else{
							sequenza=0;
						} 
						// The full order 0,3,2,1 has been entered.
						if(sequenza==soluzione.length){//ok campanello
							SuoniSingleton.getInstance().playCampanelle();
							Timeline t=Timeline.createSequence().beginParallel(); 
							for(int i=0;i<punto.length;i++){
								t.push(Tween.to(punto[i],3, 2f).target(15f, 15f).ease(Linear.INOUT));
								t.push(Tween.to(punto[i],5, 2f).target(0f).ease(Linear.INOUT)); 
								// Disabling every symbol stops clicks during and after the closing
								// animation.
								punto[i].setTouchable(Touchable.disabled);
							}
							// The door tweens start only when the symbol tweens finish, and
							// apriPorta runs only after the doors finish.
							t.end().setCallback(new TweenCallback(){ 
								@Override public void onEvent(int type, BaseTween<?> source) { 
									SuoniSingleton.getInstance().playAperturaporta();
									Timeline.createSequence().beginParallel(). 
									push(Tween.to(porta[0],3, 1.2f).target(0,1).ease(Linear.INOUT)).
									push(Tween.to(porta[1],3, 1.2f).target(0,1).ease(Linear.INOUT)).
									end().
									setCallback(new TweenCallback(){ 
										@Override public void onEvent(int type, BaseTween<?> source) { 
											apriPorta();
										}
									}).
									start(manager);
								}
							}).start(manager);
						} 
					}
				} 
			});
		}
		
		maskTexture=new Texture(Gdx.files.internal(PRE+"mask.png")); 
		mask=new Image(maskTexture); 
		mask.setPosition(116,327); 
		Common.centraOrigine(mask);
		stage.addActor(mask);   
		// Repeats the mask pulse forever, reversing on each repeat.
		Timeline.createSequence().beginSequence(). 
			push(Tween.to(mask,3, 0.7f).target(0.75f, 0.75f).ease(Linear.INOUT)).
			push(Tween.to(mask,3, 0.7f).target(1f, 1f).ease(Linear.INOUT)). 
			end().repeatYoyo(-1,0).start(manager);
		mask.addListener(new ClickListener(){ 
			public void clicked (InputEvent event, float x, float y){
				// Mask clicks do nothing until eliminaFuoco has run.
				if(!fuocoEliminato){
					
				}else{
					// Each click lowers the type 5 target by 0.2: the first click goes to 0.8 and
					// the fifth to 0.0. After five clicks colpiDiavolo is 5, so later clicks are
					// ignored.
					if(colpiDiavolo<=4){
						SuoniSingleton.getInstance().playSoffio();
						colpiDiavolo++;
						Timeline.createSequence().beginSequence().
						push(Tween.to(mask,5, 2f).target((float)(1-((colpiDiavolo)*0.2))).ease(Linear.INOUT)).
						end().start(manager);
						// Only the fifth click gets here, and it unlocks the symbol puzzle.
						if(colpiDiavolo>4){
							for(int i=0;i<punto.length;i++){
								punto[i].setTouchable(Touchable.enabled);
							}
						}
				}
			}
			}
		}); 
		
		frecciaTexture=new Texture(Gdx.files.internal("data/frecciaN.png")); 
		freccia=new Image(frecciaTexture); 
		freccia.setPosition(143,339);
		Common.centraOrigine(freccia);
		
		 //scena in cui il fuoco comincia gia' avviato
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia=new Scia(stage,camera,manager);
		
		particleEffect = new ParticleEffect(); 
		// The effect file is loaded with its images taken from the data/particle folder.
		particleEffect.load(Gdx.files.internal("data/particle/fireballs2.p"), Gdx.files.internal("data/particle")); 
		particleEffect.setPosition(50f, 240f);
		particleEffectActor=new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		// The fire is an untouchable stage actor, so clicks pass through it, and eliminaFuoco
		// hides it.
		stage.addActor(particleEffectActor);
		particleEffectActor.setTouchable(Touchable.disabled);
	} 
	 
	/**
	 * Fades in the exit arrow, makes it pulse forever, and makes a click on it leave for scene 77.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// Alpha starts at 0, so the type 5 tween to 1 fades the arrow in over 2 s.
		freccia.setColor(1,1,1,0);
		Timeline.createSequence().beginSequence().
		push(Tween.to(freccia,5, 2f).target(1f).ease(Linear.INOUT)).
		end().
		setCallback(new TweenCallback(){ 
			@Override public void onEvent(int type, BaseTween<?> source) { 
				}
		}).
		start(manager);
		freccia.addListener(new ClickListener(){ 
			public void clicked (InputEvent event, float x, float y){ 
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself, so a second tap cannot call nextLevel again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene76a.this,NUM_SCENA+1);
			} 
		});  
		 
		float freccia_Y=freccia.getY();
		Timeline.createSequence().beginSequence(). 
		push(Tween.to(freccia,3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)). 
		push(Tween.to(freccia,3, 0.7f).target(1f, 1f).ease(Linear.INOUT)). 
					end().repeat(-1,0).start(manager);
	}

	/**
	 * Samples the accelerometer at most once every 100 ms and treats a large change in the summed
	 * axes as a shake.
	 */
	private void detectShake() {
		long now = System.currentTimeMillis();
		if ((now - lastUpdate) > 100) {
    	long diffTime = (now - lastUpdate);
        lastUpdate = now;
        x = Gdx.input.getAccelerometerX();
        y = Gdx.input.getAccelerometerY();
        z = Gdx.input.getAccelerometerZ();
        // The change is scaled per 10 s of elapsed time: for example, a summed change of 15 over
        // 100 ms gives 15/100*10000 = 1500.
        float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
        // A 1.5 s cooldown keeps one long shake from firing repeatedly, although eliminaFuoco has
        // an effect only the first time anyway.
        if (speed > Costanti.SHAKE_THRESHOLD &&  (now-lastShakeTime)>1500) {
           lastShakeTime = now;
           eliminaFuoco();
        } 
        last_x = x;
        last_y = y;
        last_z = z;
		}
	} 
	 
	/**
	 * Runs only once: the flag makes later shakes and SPACE presses do nothing, so the sound does
	 * not repeat.
	 */
	private void eliminaFuoco() { 
		if(fuocoEliminato) return;
		SuoniSingleton.getInstance().playFire();
		particleEffectActor.setVisible(false);
		fuocoEliminato=true;
	} 
 
	@Override
	public void resize(int width, int height) { 
 
	} 
 
	@Override
	public void pause() { 
 
	} 
 
	@Override
	public void resume() { 
 
	} 
 
	@Override
	public void hide() { 
 
	} 
 
	@Override 
	public void dispose() { 
		// The symbol and mask textures are disposed along with the others, because their Images
		// only reference them.
		super.dispose(); 
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(particleEffect);
		Common.dispose(maskTexture);
		Common.dispose(puntoTexture);
	}
}
