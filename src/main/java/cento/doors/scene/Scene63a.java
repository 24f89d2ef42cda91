/*
 * Runs a libGDX door puzzle scene in two stages, driven by scene2d click listeners and a shared
 * tween manager. show builds the whole stage once. Tapping the nine elementi1 images in index
 * order sets primaParte and reveals the switch, which toggles the light. While decodificaMovimento
 * reports BASSO, tapping the light and then the eight elementi2 images in order runs a closing
 * animation, opens the two door halves and calls apriPorta, whose arrow leads to scene 64.
 * contatore1 and contatore2 carry progress between taps, and render advances the manager and stage
 * each frame.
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
import com.badlogic.gdx.graphics.g2d.Batch;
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

public class Scene63a extends GameScreen {

	SpriteBatch batch;
	Texture backgroundTexture;
	Image background;
	Texture elementiTexture; 
	TextureRegion[] elementiTextureRegions;
	Texture portaTexture; 
	TextureRegion[] portaTextureRegions;
	Image freccia;
	Texture frecciaTexture;
	Image tappeto;
	Texture tappetoTexture;
	OrthographicCamera camera;
	Texture luceTexture;
	Image luce;
	Texture interruttoreTexture;
	TextureRegion[] interruttoreTextureRegions;
	Image interruttore;
	
	/**
	 * NUM_SCENA feeds the asset folder PRE, the sacca and door helpers, and the next-level number
	 * NUM_SCENA+1.
	 */
	int NUM_SCENA = 63;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	Scia scia;
	/**
	 * Direction codes returned by decodificaMovimento; only BASSO is acted on, by the light and
	 * elementi2 listeners.
	 */
	int SINISTRA = 0;
	int CENTRO = 1;
	int DESTRA = 2;
	int BASSO = 4;
	int NIENTE = 5;
	
	/**
	 * Allowed deviation passed to Common.inRange for each accelerometer axis in
	 * decodificaMovimento.
	 */
	float tolleranza = 2f;
	
	Image[] porta = new Image[2];
	Image[] elementi1 = new Image[9];
	Image[] elementi2 = new Image[8];
	int[] soluzione = new int[]{0,5,8,10,3,4,7};
	/**
	 * contatore1 counts elementi1 tapped in order (0 to 9); contatore2 counts the light tap plus
	 * elementi2 tapped in order (0 to 9).
	 */
	int contatore1 = 0;
	int contatore2 = 0;
	/**
	 * Positions are paired by index, so elementi1[i] goes to (xElementi1[i], yElementi1[i]); each
	 * array's length must match its image array (9 and 8).
	 */
	float[] xElementi1 = new float[]{0,0,49,0,0,425,425,370,425};
	float[] yElementi1 = new float[]{264,388,448,512,597,597,512,448,388};
	float[] xElementi2 = new float[]{49,49,0,49,370,425,370,370};
	float[] yElementi2 = new float[]{597,512,448,388,388,448,512,597};
	/**
	 * primaParte becomes true once the first sequence is done, and from then on elementi1 taps no
	 * longer change contatore1.
	 */
	boolean primaParte = false;
	boolean luceAccesa = false;
	
	
	public Scene63a() {
		init();
	}

	/**
	 * Resets puzzle progress; the constructor calls it, so a new instance always starts with both
	 * counters at zero and both flags false.
	 */
	@Override
	public void init() {
		super.init();
		primaParte = false;
		luceAccesa = false;
		contatore1 = 0;
		contatore2 = 0;
	}
	
	@Override
	public void render(float delta) {

 		// (1) process the game logic
		Gdx.gl.glClearColor( 0, 0, 0, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		// update the manager
 		if (manager != null) manager.update(delta);

		// (2) draw the result
		camera.update();
	 	batch.setProjectionMatrix(camera.combined);

  		// Caps the step at 1/30 s so a long frame does not push actions and tweens too far in one
  		// call.
  		stage.act( Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f) );

		batch.begin();
  		stage.draw();
  		batch.end();
   		
	 	// Checked every frame, so the BACK key sends the screen to level -1 through ScreenManager
	 	// as long as it is held.
	 	if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}

	}

	@Override
	public void show() {
		// (1) create the camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		// (2) create the stage and the viewport
		stage = new Stage(new StretchViewport(480, 800, camera));
		// set the input processor
		Gdx.input.setInputProcessor(stage);
		// set the real rendering engine
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		// create the background
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture( Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into two equal halves side by side; index 0 is the left half and
		// index 1 the right.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for(int i=0; i<porta.length; i++){
			porta[i] =new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}else{
				// The right half sits directly after the left one, and its origin is its right
				// edge, so each half pivots on its outer side when the opening tween runs.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}

		// luce
		luceTexture = new Texture(Gdx.files.internal(PRE + "luce.png"));
		luce = new Image(luceTexture);
		luce.setPosition(185, 718);
		Common.centraOrigine(luce);
		stage.addActor(luce);
		luce.setVisible(false);	
		luce.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				// Only counts while the accelerometer reads BASSO; any other reading ignores the
				// tap without sound.
				if(decodificaMovimento()==BASSO){
					SuoniSingleton.getInstance().playClick2();
					
					Timeline.createSequence().beginSequence()
					.push(Tween.to(luce, 3, .2f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(luce, 3, .2f).target(1f, 1f).ease(Linear.INOUT))
					.end().start(manager);
					// The light tap is step one of the second sequence: from 0 it moves contatore2
					// to 1, but from any other value it resets it to 0, so tapping the light
					// mid-sequence restarts it.
					if(contatore2==0){
						contatore2++;
					}else{
						contatore2=0;
					}
				}
			}

		});

		// interruttore
		interruttoreTexture = new Texture(Gdx.files.internal(PRE + "offOn.png"));
		interruttoreTextureRegions = TextureRegion.split(interruttoreTexture, interruttoreTexture.getWidth() / 2, interruttoreTexture.getHeight())[0];
		interruttore = new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
		interruttore.setPosition(398, 659);	
		Common.centraOrigine(interruttore);
		stage.addActor(interruttore);
		interruttore.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
				// Swaps between the two halves of offOn.png and shows or hides the light to match;
				// the light only receives taps while it is shown.
				if(!luceAccesa){
					interruttore.setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]));
					luceAccesa = true;
					luce.setVisible(true);
				}else{
					interruttore.setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]));
					luceAccesa = false;
					luce.setVisible(false);
				}
			}

		});
		// Stays hidden until all nine elementi1 have been tapped in order.
		interruttore.setVisible(false);	
		
		// palle
		elementiTexture = new Texture(Gdx.files.internal(PRE+"palle.png"));
		elementiTextureRegions = TextureRegion.split(elementiTexture, elementiTexture.getWidth() / 2, elementiTexture.getHeight())[0];
		for(int i=0; i<elementi1.length; i++){
			// elementi1 use the right half of palle.png, while elementi2 use the left half.
			elementi1[i] = new Image(new TextureRegionDrawable(elementiTextureRegions[1]));
			elementi1[i].setPosition(xElementi1[i],yElementi1[i]);
			Common.centraOrigine(elementi1[i]);
			stage.addActor(elementi1[i]);
			// indice is copied into a final local so each listener keeps its own index.
			final int indice = i;
			elementi1[i].addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					
					Timeline.createSequence().beginSequence()
					.push(Tween.to(elementi1[indice], 3, .2f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(elementi1[indice], 3, .2f).target(1f, 1f).ease(Linear.INOUT))
					.end().start(manager);
					if(!primaParte){
						// A wrong tap resets to 0 rather than 1: after 0, 1 and 2, a tap on 0
						// leaves contatore1 at 0, so element 0 must be tapped again to restart.
						if(contatore1==indice){  
							contatore1++;
						}else{
							contatore1=0;
						}
						if(contatore1==9){     // tutti e nove toccati in ordine
							SuoniSingleton.getInstance().playSynth1();
							primaParte = true;
							interruttore.setVisible(true);
						}
					}
					
				}

			});
		}
		for(int i=0; i<elementi2.length; i++){
			elementi2[i] = new Image(new TextureRegionDrawable(elementiTextureRegions[0]));
			elementi2[i].setPosition(xElementi2[i],yElementi2[i]);
			Common.centraOrigine(elementi2[i]);
			stage.addActor(elementi2[i]);
			final int indice = i;
			elementi2[i].addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					if(decodificaMovimento()==BASSO){
						SuoniSingleton.getInstance().playClick2();
						
						Timeline.createSequence().beginSequence()
						.push(Tween.to(elementi2[indice], 3, .2f).target(0.9f, 0.9f).ease(Linear.INOUT))
						.push(Tween.to(elementi2[indice], 3, .2f).target(1f, 1f).ease(Linear.INOUT))
						.end().start(manager);
						// elementi2[indice] is step indice+1 because the light tap is step one;
						// with contatore2 at 1 after the light, elementi2[0] gives 2, and
						// elementi2[7] brings it to 9.
						if(contatore2==indice+1){
							contatore2++;
						}else{
							contatore2=0;
						}
						if(contatore2==9){     // luce e poi gli otto elementi in ordine
							// Every puzzle actor is disabled first, so further taps cannot change
							// the counters during the final animation.
							for (int i=0; i<elementi1.length; i++){
								elementi1[i].setTouchable(Touchable.disabled);
							}
							for (int i=0; i<elementi2.length; i++){
								elementi2[i].setTouchable(Touchable.disabled);
							}
							luce.setTouchable(Touchable.disabled);
							interruttore.setTouchable(Touchable.disabled);
							SuoniSingleton.getInstance().playCampanelle();
							// All tweens in the parallel block run together for 2 s; when the
							// sequence completes, the callback tweens both door halves to (0, 1)
							// over 1.2 s and then calls apriPorta.
							Timeline t = Timeline.createSequence().beginSequence()
							.beginParallel();
								for (int i=0; i<elementi1.length; i++){
									t.push(Tween.to(elementi1[i], 4, 2f).target(360).ease(Linear.INOUT));
								}
								for (int i=0; i<elementi2.length; i++){
									t.push(Tween.to(elementi2[i], 4, 2f).target(360).ease(Linear.INOUT));
								}
								t.push(Tween.to(luce, 5, 2f).target(0).ease(Linear.INOUT))
								.push(Tween.to(interruttore, 5, 2f).target(0).ease(Linear.INOUT))
							.end().end().setCallback(new TweenCallback() {
								public void onEvent(final int type, final BaseTween<?> source) 
								{
									SuoniSingleton.getInstance().playAperturaporta();
									Timeline.createSequence().beginParallel()
									.push(Tween.to(porta[0], 3, 1.2f).target(0, 1f).ease(Linear.INOUT))
									.push(Tween.to(porta[1], 3, 1.2f).target(0, 1f).ease(Linear.INOUT)) 
									.end().setCallback(new TweenCallback() {
										public void onEvent(int type, BaseTween<?> source) {
											apriPorta();
										}
									}).start(manager);
								};
							}).start(manager);
						}						
					}
				}

			});
		}		
		
		// tappeto
		tappetoTexture = new Texture(Gdx.files.internal(PRE + "tappeto.png"));
		// Anonymous Image subclass: the instance initializer sizes it from the texture and wires a
		// drag listener, and draw paints the region at its position only.
		tappeto = new Image(){
			boolean fineDrag = false;
		    TextureRegion region;
		    {
		        region = new TextureRegion(tappetoTexture);
		        setWidth(region.getRegionWidth());
		        setHeight(region.getRegionHeight());
				addListener(new InputListener(){
					// Returning true claims the touch so that touchDragged and touchUp reach this
					// listener; touches from any pointer other than 0 are refused.
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						if(pointer!=0||fineDrag) return false;
						return true;
					}

					public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if(pointer!=0||fineDrag) return;
						// Centres the carpet horizontally on the finger and keeps its y; a move
						// whose new x is not strictly between -150 and 430 is dropped, so the
						// carpet stays at the last accepted spot.
						if((event.getStageX()-getWidth()/2)>-150&&(event.getStageX()-getWidth()/2)<430){
							setPosition((event.getStageX()-getWidth()/2), getY());
						}
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						if(pointer!=0||!fineDrag) return;
						
					}

				});
		    }

		    @Override
		    public void draw(Batch batch, float parentAlpha) {
		        batch.draw(region, getX(), getY());
		    }
		};
		// Added after the balls and the door, so it draws on top of them and takes taps first
		// where they overlap.
		tappeto.setPosition(-114, 258);
		Common.centraOrigine(tappeto);
		stage.addActor(tappeto);

		// freccia per uscire dalla stanza
		frecciaTexture = new Texture( Gdx.files.internal("data/freccia.png") );
		// The arrow is created here but only added to the stage by apriPorta.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);

		// inizializza la porta con l'animazione di apertura
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				
		// inizializza la scia
		scia = new Scia(stage, camera, manager);
		
	}

	/**
	 * Adds the arrow fully transparent, fades it in over 2 s and pulses it forever. A tap closes
	 * the door, removes the listener so a second tap cannot queue another level change, and moves
	 * to scene NUM_SCENA+1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia,5,2.0f).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
				
			}
		}).start(manager);

		freccia.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				// chiudi la porta
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();			
				ScreenManager.getInstance().nextLevel(Scene63a.this,NUM_SCENA+1);

			}

		});

		// fai pulsare la freccia
		final float y = freccia.getY();

		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, .7f).target(1f, 1f).ease(Linear.INOUT))
		.end().repeat(-1, 0).start(manager);
	}

	/**
	 * Reads both accelerometer axes and checks four target pairs in order: (-10,0), (0,10), (10,0)
	 * and (0,-10), each axis within tolleranza. The first match wins, and any other reading gives
	 * NIENTE.
	 */
	private int decodificaMovimento(){
		float x = Common.getAccelerometerX();
		float y = Common.getAccelerometerY();
		//SINISTRA
		if(Common.inRange(-10, x, tolleranza)&&Common.inRange(0, y, tolleranza)){
			return SINISTRA;
		}else if(Common.inRange(0, x, tolleranza)&&Common.inRange(10, y, tolleranza)){
			return CENTRO;
		}else if(Common.inRange(10, x, tolleranza)&&Common.inRange(0, y, tolleranza)){
			return DESTRA;
		}else if(Common.inRange(0, x, tolleranza)&&Common.inRange(-10, y, tolleranza)){
			return BASSO;
		}else{
			return NIENTE;
		}
	}
	
	@Override
	public void dispose(){
		// show must have run first, because the textures, scia and stage released here are all
		// created there.
		super.dispose();	
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(elementiTexture);
		Common.dispose(tappetoTexture);
		Common.dispose(interruttoreTexture);
		Common.dispose(luceTexture);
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
