/*
 * Runs a screen where the player drags a lens over a hidden spot to open a door, while a rug can
 * be tapped to lift it. show() builds the stage, the door halves, the hidden mark, the draggable
 * lens and the rug, and attaches their listeners. A lens drop within 20 pixels of (289, 409) sets
 * trovato, reveals the mark and opens the door, whose tween then calls apriPorta(). The arrow that
 * apriPorta() shows leads to level NUM_SCENA+1. render() steps tweens and the stage each frame and
 * leaves on BACK.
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

public class Scene9a extends GameScreen {
	
	/* Level constant */
	int NUM_SCENA = 9;
	/**
	 * Asset folder derived from the scene number, giving "data/scene9a/".
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	

	SpriteBatch batch;
	OrthographicCamera camera;
	
	/* background */
	Image background;
	Texture backgroundTexture;

	/* open  */
	Scia scia;
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Texture frecciaTexture;
	Image freccia;
	
	/**
	 * Set once the lens reaches the target; after that the lens ignores drags and the door
	 * sequence never starts again.
	 */
	boolean trovato = false;
	
	/* Props */
	Image xImage;
	Texture xTexture;
	Image lente;
	Texture lenteTexture;
	
	Image tappeto;
	Texture tappetoTexture;
	/**
	 * True while no rug animation is running; it stops taps from stacking overlapping lifts.
	 */
	boolean animazioneFinita = true;
	
	
	

	public Scene9a() {
		init();
	}

	@Override
	public void init() {
		// Resets the found flag so a reused screen again needs the lens placed.
		super.init();
		trovato = false;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta); // Important!

		camera.update();

		batch.setProjectionMatrix(camera.combined);
		float deltatime = Gdx.graphics.getDeltaTime();
		// Limits the stage step to 1/30 s so a slow frame cannot advance actions by more than
		// that.
		stage.act(Math.min(deltatime, 1 / 30f));

		batch.begin();

		stage.draw();

		batch.end();
		
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Puts the background's top edge at y 800 whatever its height.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		/* apertura porta iniziale */
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/ 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				// The left half pivots at its left edge and the right half, placed flush against
				// it, at its right edge.
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}

			stage.addActor(porta[i]);
		}
		
		/* Props */
		xTexture = new Texture(Gdx.files.internal(PRE+"x.png"));
		xImage = new Image(xTexture);
		xImage.setPosition(410, 468);
		Common.centraOrigine(xImage);
		stage.addActor(xImage);
		// The mark stays hidden until the lens is placed on it.
		xImage.setVisible(false);
		
		lenteTexture = new Texture(Gdx.files.internal(PRE+"lente.png"));
		// The instance initializer attaches the drag listener, so getWidth and setPosition inside
		// it refer to the lens itself.
		lente = new Image(lenteTexture){{
			addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Accepting touchDown only for the first pointer makes the stage send that
					// pointer's drags here and ignores extra fingers.
					if (pointer == 0)
						return true;
					return false;
				}
				@Override
				public void touchDragged(InputEvent event, float x, float y,
						int pointer) {
					if (pointer != 0 || trovato)
						return;

					// Centres the lens on the finger by subtracting half its size from the stage
					// coordinates.
					float newX = event.getStageX() - getWidth()/2;
					float newY = event.getStageY() - getHeight()/2;
					setPosition(newX, newY);
					
					// Both axes must be within 20 pixels: a lens at (300, 395) gives differences
					// of 11 and 14 and counts, while (310, 409) gives 21 and does not.
					if(Math.abs(newX-289)<20 &&  Math.abs((newY-409))<20){
						trovato=true;
						lente.setTouchable(Touchable.disabled);
						// Snaps the lens to the exact spot and disables it before the looping mark
						// tween and the door tween start.
						lente.setPosition(289, 409);
						xImage.setVisible(true);
						Timeline.createSequence().beginSequence()
						.push(Tween.to(xImage, 3, 1).target(2, 2).ease(Linear.INOUT))
						.push(Tween.to(xImage, 3, 1).target(1, 1).ease(Linear.INOUT))
						.end().repeat(-1, 0).start(manager);
						
						SuoniSingleton.getInstance().playAperturaporta();
						Timeline animazione = Timeline.createSequence().beginParallel()
								.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
								.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
								.end().setCallback(new TweenCallback(){

									@Override	
									public void onEvent(int type, BaseTween<?> source) {
										apriPorta();
									}});
							animazione.start(manager);
					}
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
				}
			});
		}};
		lente.setPosition(9,186);
		Common.centraOrigine(lente);
		stage.addActor(lente);
		
		tappetoTexture = new Texture(Gdx.files.internal(PRE+"tappeto.png"));
		tappeto = new Image(tappetoTexture);
		// Starts partly off the left edge at x -69.
		tappeto.setPosition(-69,187);
		Common.centraOrigine(tappeto);
		stage.addActor(tappeto);
		
		tappeto.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(animazioneFinita){
					SuoniSingleton.getInstance().playSoffio();
					animazioneFinita = false;
					// Both targets are read at tap time from the resting position, so a rug at y
					// 187 goes to 337 and back to 187 over one second each; the completion
					// callback re-enables taps.
					Timeline.createSequence().beginSequence()
					.push(Tween.to(tappeto, 1, 1).target(tappeto.getX(), tappeto.getY()+150).ease(Linear.INOUT))
					.push(Tween.to(tappeto, 1, 1).target(tappeto.getX(), tappeto.getY()).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback(){
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							animazioneFinita = true;
						}}).start(manager);
				}
			}
		});
		
		/* apertura porta iniziale */
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);

	}
	
	/**
	 * Fades in the arrow over 2 s, pulses it without end, and on the first tap closes the door,
	 * plays steps and loads the next level.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline ease = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
				.end()
				.setCallback(new TweenCallback(){
					
					@Override	
					public void onEvent(int type, BaseTween<?> source) {
					}});
		ease.start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				/* chiusura porta */
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Dropping the listener makes later taps do nothing while the level change runs.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene9a.this, NUM_SCENA+1);
			}
		});

		final int posizioneInizialeFreccia = (int) freccia.getY();

		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(-1, 0).start(manager);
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
		Common.dispose(lenteTexture);
		Common.dispose(xTexture);
	}

}
