/*
 * Runs a puzzle scene in which ten clickable dials must each be turned to a target face, while a
 * wheel rolls left and right with the device tilt and picks which hint image is shown. show()
 * builds the stage and wires the dial listeners, and render() moves the wheel and swaps the hint
 * every frame. Each dial click calls checkFinito(); when every dial matches, a chain of tweens
 * runs on the shared manager and ends in apriPorta(), which shows a pulsing arrow that leads to
 * the next scene.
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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene61a extends GameScreen{
	//NUMERO SCENA
	int NUM_SCENA = 61;
	/**
	 * Asset folder for this scene; with NUM_SCENA at 61 it resolves to "data/scene61a/".
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";	
	
	Image background;
	Texture backgroundTexture;

	Texture frecciaTexture;
	Image freccia;
	
	OrthographicCamera camera;
	SpriteBatch batch;

	//DA MODIFICARE PER OGNI SCENA
	Texture portaTexture;
	TextureRegion  [] portaTextureRegions;
	/**
	 * Two halves of the door, cut from one texture in show().
	 */
	Image [] porta = new Image[2];
	
	Image barra;
	Texture barraTexture;
	Image ball;
	Texture ruotaTexture;
	
	Image[] corona = new Image[10];
	Texture coronaTexture;
	TextureRegion[] coronaTextureRegions;
	/**
	 * Current face index of each dial, always kept in 0..7 by the click handler's modulo.
	 */
	int[] situazione = new int[10];
	
	Image indizio;
	Texture indizioTexture;
	TextureRegion[] indizioTextureRegions;
	
	/**
	 * Dial positions: indices 0-4 form the top row at y 563, and 5-9 form the bottom row at y 351,
	 * which show() rotates 180 degrees.
	 */
	float [] xPos = {16, 94, 197, 299, 378, 16, 94, 197, 299, 378};
	float [] yPos =	{563, 563, 563, 563, 563, 351, 351, 351, 351, 351};

	/**
	 * Running wheel angle, reduced by each frame's horizontal movement so that the wheel appears
	 * to roll.
	 */
	float rotazione = 0;

	/**
	 * The wheel's x on the previous frame; it starts equal to the wheel's initial x of 193, so the
	 * first frame adds no spurious rotation.
	 */
	float lastX = 193;
	/**
	 * Face each dial must show to finish; since faces step by one per click from 0, dial 0 needs
	 * five clicks, dial 4 needs one, and so on.
	 */
	int[] soluzione = {5, 3, 7, 4, 1, 1, 6, 5, 3, 2};
	/**
	 * Descending x thresholds that split the wheel's track into five hint zones.
	 */
	float[] posizioni = {334, 241, 141, 47};
	Scia scia;
	public Scene61a() {
		init();
	}
	
	@Override
	public void init() {
		super.init();
		// Resets the rolling state so the wheel starts at rest.
		rotazione = 0;
		lastX = 193;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null){
			manager.update(delta);
		}
        camera.update();
        batch.setProjectionMatrix(camera.combined);
		// The step passed to act is capped at 1/30 s, so a long frame cannot make stage actions
		// jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// la ruota scorre e gira secondo l'inclinazione del dispositivo
		float x = ball.getX()-Common.getAccelerometerX()/4;
		// Keeps the wheel within x -40..413, so it cannot roll off screen however long the device
		// stays tilted.
		if (x>413) x = 413;
		if (x<-40) x= -40;
		// Rolling right lowers the angle; moving from 193 to 203 subtracts 10, and the wheel's
		// rotation becomes -20 degrees because it is doubled below.
		rotazione -= (x-lastX);
		ball.setRotation(rotazione*2);
		
		lastX = x;
		ball.setPosition(x, ball.getY());
		// l'indizio mostrato dipende dalla posizione della ruota
		if (x>posizioni[0]) indizio.setDrawable(new TextureRegionDrawable(indizioTextureRegions[1]));
		else if (x>posizioni[1]) indizio.setDrawable(new TextureRegionDrawable(indizioTextureRegions[2]));
		else if (x>posizioni[2]) indizio.setDrawable(new TextureRegionDrawable(indizioTextureRegions[3]));
		else if (x>posizioni[3]) indizio.setDrawable(new TextureRegionDrawable(indizioTextureRegions[4]));
		else indizio.setDrawable(new TextureRegionDrawable(indizioTextureRegions[5]));
		// The back key calls nextLevel with -1 instead of a scene number.
		if (Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1 );
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// Stretches a fixed 480x800 world to any screen, so every hard-coded position below is in
		// these units.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		//DA CAMBIARE PER OGNI SCENA
		//BACKGROUND
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);

		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the door texture into left and right halves of equal width; split returns rows, and
		// row 0 holds both halves.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) { 
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}else {
				// The right half is placed flush against the left one, and its origin sits on its
				// right edge so it pivots on the outer side, as the left half does at (0, 0).
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		barraTexture = new Texture(Gdx.files.internal(PRE+"barra.png"));
		barra = new Image(barraTexture);
		barra.setPosition(6, 485);
		Common.centraOrigine(barra);
		stage.addActor(barra);
		
		ruotaTexture = new Texture(Gdx.files.internal(PRE+"ruota.png"));
		ball = new Image(ruotaTexture);
		ball.setPosition(193, 443);
		Common.centraOrigine(ball);
		stage.addActor(ball);
		
		indizioTexture = new Texture(Gdx.files.internal(PRE+"indizio.png"));
		// The hint strip holds six frames: frame 0 is the starting image, and frames 1-5 match the
		// five wheel zones used in render().
		indizioTextureRegions = TextureRegion.split(indizioTexture, indizioTexture.getWidth()/6, indizioTexture.getHeight())[0];
		indizio = new Image(new TextureRegionDrawable(indizioTextureRegions[0]));
		indizio.setPosition(74, 179);
		Common.centraOrigine(indizio);
		stage.addActor(indizio);
		
		coronaTexture = new Texture(Gdx.files.internal(PRE+"corona.png"));
		// Eight dial faces, matching the modulo 8 used in the click handler.
		coronaTextureRegions = TextureRegion.split(coronaTexture, coronaTexture.getWidth()/8, coronaTexture.getHeight())[0];
		
		for (int i = 0; i < corona.length; i++) {
			situazione[i] = 0;
			corona[i] = new Image(new TextureRegionDrawable(coronaTextureRegions[0]));
			if (i>4) {
				corona[i].setRotation(180);
			}
			corona[i].setPosition(xPos[i], yPos[i]);
			Common.centraOrigine(corona[i]);
			stage.addActor(corona[i]);
			// Copies the loop index into a final local so each listener updates its own dial.
			final int indice = i;
			corona[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Steps the dial to its next face and wraps 7 back to 0.
					situazione[indice] = (situazione[indice]+1)%8;
					corona[indice].setDrawable(new TextureRegionDrawable(coronaTextureRegions[situazione[indice]]));
					checkFinito();
				}

			});
		}
		// The arrow is only set up here; apriPorta() adds it to the stage once the puzzle is
		// solved.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		// Uses the same door regions later passed to chiudiPortaInizale when leaving the scene.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}

	

	/**
	 * Compares every dial with soluzione and, on a full match, starts the closing animation chain
	 * on the shared manager.
	 */
	private void checkFinito() {
		boolean finito = true;
		for (int i = 0; i < situazione.length; i++) {
			if (situazione[i]!=soluzione[i]) finito = false;
		}
		if (finito) {
			for (int i = 0; i < corona.length; i++) {
				// Disabling the dials stops further clicks, so a solved puzzle cannot start the
				// chain again.
				corona[i].setTouchable(Touchable.disabled);
			}
			SuoniSingleton.getInstance().playCampanelle();
			Timeline tl = Timeline.createSequence().beginSequence();
			for (int i = 0; i < corona.length; i++) {
				// Each dial's tween runs in turn; ten dials plus wheel, bar and hint make 13 steps
				// of 0.3 s, about 3.9 s, before the callback fires.
				tl.push(Tween.to(corona[i], 5,0.3f).target(0).ease(Linear.INOUT));
			}
			tl.push(Tween.to(ball, 5, 0.3f).target(0).ease(Linear.INOUT))
			.push(Tween.to(barra, 5, 0.3f).target(0).ease(Linear.INOUT))
			.push(Tween.to(indizio, 5, 0.3f).target(0).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback(){

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline tl = Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(porta[0], 3,1.2f).target(0,1f).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3,1.2f).target(0,1f).ease(Linear.INOUT))
					.end();
					tl.setCallback(new TweenCallback() {
						
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					});
					tl.start(manager);
				}
			
			});
			tl.start(manager);
		}

	}

	private void apriPorta() {
		stage.addActor(freccia);
		// Sets the arrow's alpha to 0 before its 2-second tween toward 1.
		freccia.setColor(1, 1, 1, 0);
		Timeline tl = Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 5,2f).target(1).ease(Linear.INOUT))
				.end();
			tl.setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
				}
			});
			tl.start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// Removing the listener on the first click keeps a second tap from requesting the
				// next scene twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene61a.this, 	NUM_SCENA+1);
			}
		});
		freccia.getY();
		tl = Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3,0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3,0.7f).target(1f, 1f).ease(Linear.INOUT))
				.end();
			// A repeat count of -1 loops the two 0.7 s steps without end, so the arrow keeps
			// pulsing until the scene changes.
			tl.repeat(-1, 0);
			tl.start(manager);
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
		// Frees each texture this scene created, as well as the trail effect and the stage.
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(barraTexture);
		Common.dispose(ruotaTexture);
		Common.dispose(coronaTexture);
		Common.dispose(indizioTexture);
	}
}
