/*
 * Runs one puzzle room as a libGDX screen. show() builds a 480x800 stretched stage with a
 * background, a two-half door, a phone, a box, a sack, a button and a smoke effect, and render()
 * advances the tween manager and the stage on each frame. Tapping the phone moves it through the
 * shared SaccaSingleton slot 0. The button reacts only when that slot reports state 2; it then
 * tweens both door halves and calls apriPorta(). apriPorta() shows a pulsing arrow, and one tap on
 * it closes the door and asks ScreenManager for scene NUM_SCENA + 1. The box and the sack only
 * shift sideways and puff smoke.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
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

public class Scene7a extends GameScreen {

	OrthographicCamera camera;
	SpriteBatch batch;

	Texture backgroundTexture;
	Image background;

	/**
	 * Scene number used for the asset folder, the inventory and the next-level request. PRE is
	 * built from it when fields are initialized, so this field must stay declared above PRE, which
	 * resolves to data/scene7a/.
	 */
	int NUM_SCENA = 7;
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Scia scia;

	Texture frecciaTexture;
	Image freccia;
	
	Texture boxTexture;
	Image box;
	
	Texture phoneTexture;
	Image phone;
	
	Texture saccoTexture;
	Image sacco;
	
	Texture pulsanteTexture;
	Image pulsante;
	
	/**
	 * Pixels the box moves right and the sack moves left on each tap. Nothing limits the total, so
	 * ten taps on the box move it 60 px.
	 */
	int spostamento = 6;
	
	public ParticleEffect particleEffect;
	
	public Scene7a() {
		init();
	}
	
	public void init() {
		super.init();
	}
	
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// manager may be null here, so its update is guarded. It receives the raw delta, while
		// stage.act below uses a capped step.
		if(manager != null) manager.update(delta);

		//MANDATORO
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps the actor step at 1/30 s, so a 0.1 s stall advances the actors by only about 0.033
		// s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
		//Gestione BACK
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)) {
        	// This is polled on every frame, so it fires on each frame the key is held. It passes
        	// -1 to ScreenManager instead of a scene number.
        	ScreenManager.getInstance().nextLevel(Scene7a.this, -1);
		}
		
	}

	public void resize(int width, int height) {
	}

	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f);

		stage = new Stage(new StretchViewport(480f, 800f, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		
		// Binds the inventory to this stage and scene before any actor is added, so the phone
		// listener below can use it.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		//background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the top edge of the background with the top of the 800-unit viewport. For
		// example, a 700 px tall image lands at y = 100.
		background.setPosition(0, 800f - background.getHeight());
		stage.addActor(background);
		
		//porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into two equal-width regions in one row. The [0] picks that row,
		// which gives the left and right halves in order.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i == 0) {
				porta[i].setPosition(119f,327f);
				// The left half is anchored at its bottom-left corner and the right half, below,
				// at its bottom-right corner. As a result, the door tweens transform each half
				// around its outer edge.
				porta[i].setOrigin(0, 0);
			}else {
				// Places the right half flush against the left one. With a 240 px wide texture
				// each half is 120 px, so the right half sits at x = 119 + 120 = 239.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			
			
			stage.addActor(porta[i]);
		}

		//PHONE
		phoneTexture = new Texture(Gdx.files.internal(PRE + "phone.png"));
		phone = new Image(phoneTexture);
		phone.setPosition(220,220 + 1);
		Common.centraOrigine(phone);
		stage.addActor(phone);
		phone.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x, float y) {
				
				SuoniSingleton.getInstance().playClickmetallico2();
				// The state of slot 0 decides what a tap does: 0 puts the phone into the bag, 1
				// selects it and 2 deselects it. Any other value only plays the sound.
				if(SaccaSingleton.getInstance().getSelezionato(0) == 0) {
					
					SaccaSingleton.getInstance().inserisciOggetto(0, phone);
					
				}else if(SaccaSingleton.getInstance().getSelezionato(0) == 1) {
					
					SaccaSingleton.getInstance().selezionaOggetto(0);
					
				}else if(SaccaSingleton.getInstance().getSelezionato(0) == 2){
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
					
					
			}	
		});

		
		//BOX
		boxTexture = new Texture(Gdx.files.internal(PRE + "box.png"));
		box = new Image(boxTexture);
		box.setPosition(62,200);
		Common.centraOrigine(box);
		stage.addActor(box);
		box.addListener(new ClickListener(){

			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playAggancio();
				box.setPosition(box.getX() + spostamento, box.getY());
				// Restarts the smoke at the bottom centre of the box's new position.
				// particleEffect is assigned further down in show(), which works because clicks
				// arrive only after show() has returned.
				particleEffect.setPosition(box.getX() + (box.getWidth() / 2), box.getY());
				particleEffect.start();
	
			}	
		});
		
		//SACCO
		saccoTexture = new Texture(Gdx.files.internal(PRE + "sacco.png"));
		sacco = new Image(saccoTexture);
		sacco.setPosition(168,169);
		Common.centraOrigine(sacco);
		stage.addActor(sacco);
		sacco.addListener(new ClickListener(){

			public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playAggancio();
					sacco.setPosition(sacco.getX()-spostamento, sacco.getY());
					particleEffect.setPosition(sacco.getX() + (sacco.getWidth() / 2), sacco.getY());
					particleEffect.start();
			}	
		});
		
		//PULSANTE
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(9,493);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener(){

			public void clicked(InputEvent event, float x, float y) {
				// Reacts only while slot 0 reports 2, the same state in which a phone tap would
				// deselect it.
				if(SaccaSingleton.getInstance().getSelezionato(0) == 2) {
					// Disabled first so that repeated taps cannot start a second door timeline.
					pulsante.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playAperturaporta();
					
					Timeline.createSequence()
					.beginParallel()
						.push(Tween.to(porta[0],3, 1.2f)
								.target(0.0f, 1.0f)
								.ease(Linear.INOUT))
						.push(Tween.to(porta[1],3, 1.2f)
								.target(0.0f, 1.0f)
								.ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
						public void onEvent(int arg0, BaseTween<?> arg1) {
							// Runs once both parallel 1.2 s door tweens have ended.
							apriPorta();	
						}
					})
					.start(manager);			
				}

				
			}	
		});
		//FRECCIA
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		// The arrow is built here but is added to the stage only in apriPorta(). It stays hidden
		// and untouchable until the door has opened.
		Common.centraOrigine(freccia);


		//SMOKE
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/smoke.p"), Gdx.files.internal("data/particle"));
		ParticleEffectActor particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		
		stage.addActor(particleEffectActor);
		// The effect actor ignores touches, so it never takes taps meant for the box or the sack.
		particleEffectActor.setTouchable(Touchable.disabled);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);


	}

	/**
	 * Adds the arrow at alpha 0 and runs a 2 s type-5 tween to 1. It then attaches the exit
	 * listener and starts an endless pulse, all driven by manager.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia,5, 2.0f)
					.target(1.0f)
					.ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			public void onEvent(int arg0, BaseTween<?> arg1) {
				
			}
		})
		.start(manager);
		
		freccia.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x, float y) {

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener before the level change stops a second tap from requesting
				// the next scene again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene7a.this, NUM_SCENA + 1);
			}
		});
		
		
		freccia.getY();
		
		// repeat(-1, 0) loops with no delay and no end. Each 1.4 s cycle tweens to 0.9 over 0.7 s
		// and back to 1 over 0.7 s.
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia,3, 0.7f)
					.target(0.9f, 0.9f)
					.ease(Linear.INOUT))
			.push(Tween.to(freccia,3, 0.7f)
					.target(1f, 1f)
					.ease(Linear.INOUT))
		.end()
		.repeat(-1, 0)
		.start(manager);
	}
	
	public void hide() {
	}
	
	public void pause() {	
	}

	public void resume() {
	}

	/**
	 * Needs show() to have run first, because scia is dereferenced directly. Frees the textures,
	 * stage, trail and smoke effect that show() created.
	 */
	public void dispose() {
		super.dispose();
		
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(boxTexture);
		Common.dispose(saccoTexture);
		Common.dispose(phoneTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(particleEffect);
		
	}

}
