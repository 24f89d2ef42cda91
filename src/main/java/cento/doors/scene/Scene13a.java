/*
 * Runs a dial puzzle scene: two number labels each go up by one on every click, wrapping from 9
 * back to 0. After each click, checkOK compares the labels with numeroRotazioni. When the left
 * label reads 5 and the right reads 6, the labels stop taking touches and tween out. Once that
 * finishes, the door halves animate, and then apriPorta adds the arrow whose click leads to scene
 * 14. show() creates the camera, batch and stage that render() uses, so it must run first.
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

public class Scene13a extends GameScreen {

	int 						NUM_SCENA = 13;
	String						PRE = "data/scene"+NUM_SCENA+"a/";

	Texture 					backgroundTexture;
	Image 						background;
	Texture 					portaTexture;
	TextureRegion 				portaTextureRegions[];
	Image 						porta[] = new Image[2];
	Texture 					frecciaTexture;
	Image 						freccia;

	/**
	 * Bottom-left positions of the two labels, indexed like numero and situazione.
	 */
	int							posizioneNumeroX[] = { 50, 401 };
	int							posizioneNumeroY[] = { 224, 224 };
	Label 						numero[] = new Label[2];
	BitmapFont 					font;
	/**
	 * The current digit of each label; it is kept in the range 0–9 by the modulo in the click
	 * handler.
	 */
	int 						situazione[] = new int[2];
	/**
	 * Target digits: 5 for the left label and 6 for the right.
	 */
	int							numeroRotazioni[] = { 5, 6 };
	
	OrthographicCamera 			camera;
	SpriteBatch					batch;
	
	Scia						scia;

	public Scene13a() {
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
		
		if(manager!=null){
			// Advances the label, door and arrow timelines started on manager.
			manager.update(delta);
		}
		
  		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the stage step at 1/30 s so long frames do not make actions jump ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
		//Tasto back
		if (Gdx.input.isKeyPressed(Keys.BACK)){
			// Checked every frame, so it fires for as long as the key is held.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
		
	}
	
	@Override
	public void show() {

		// si inizializza camera e infine stage
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal( PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];	
		for(int i=0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}
			else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// Anchors each half at its outer edge, so scaling keeps that edge fixed.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		font = new BitmapFont(Gdx.files.internal("data/font/f50.fnt"), Gdx.files.internal("data/font/f50.png"), false);
		for(int i=0; i<numero.length; i++){
			// Both digits start at 0, so reaching the targets from a fresh scene takes five clicks
			// on the left label and six on the right.
			situazione[i] = 0;
			numero[i] = new Label(""+situazione[i], new Label.LabelStyle(font, Color.BLACK));
			numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
			final int indice = i;
			numero[i].addListener(new ClickListener(){
				public void clicked (InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();

					situazione[indice]++;
					// Wraps the count, for example 9 + 1 = 10, and 10 % 10 = 0.
					situazione[indice]%=10;
					numero[indice].setText(""+situazione[indice]);
					
					// Checked after every click, so the puzzle is solved as soon as both digits
					// match at once.
					checkOK();
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}

		//Setto la freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow stays off the stage until apriPorta adds it.
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	
		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Stops at the first label whose digit differs from its target.
	 */
	private void checkOK(){
		boolean ok = true;
		for(int i=0; i<situazione.length; i++){
			if(situazione[i] != numeroRotazioni[i]){
				ok = false;
				break;
			}
		}
		if(ok){
			//Scelgo il suono di campanelle corretto
			SuoniSingleton.getInstance().playCampanelle();
			
			// Both labels animate in parallel over 2 s; the callback runs once the whole group has
			// finished.
			Timeline t = Timeline.createSequence().beginParallel();
			for(int i=0; i<numero.length; i++){
				t.push(Tween.to(numero[i], 3, 2).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(numero[i], 5, 2).target(0).ease(Linear.INOUT));
				// Disables clicks so the digits cannot change after the puzzle is solved.
				numero[i].setTouchable(Touchable.disabled);
			}
			// Chains the steps: the labels tween out first, then the door halves run for 1.2 s,
			// and only then does apriPorta run.
			t.end().setCallback(new TweenCallback() {
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					
					Timeline.createSequence()
						.beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();					
						}
					}).start(manager);
				}
			}).start(manager);
		}
	}
	
	private void apriPorta(){
		//Sposto la freccia in apertura
		stage.addActor(freccia);
		// Makes the arrow transparent before its 2 s fade starts.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		
		//Click sulla freccia
		freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
	
				// Detaches the listener so repeated clicks cannot request the next scene twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene13a.this, NUM_SCENA+1);	
			}
		});
		
		//Pulsazione della freccia
		float yFreccia = freccia.getY();
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(-1, 0).start(manager);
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
	public void dispose() {
		// Releases the textures, the trail and the stage created in show().
		super.dispose();
		Common.dispose(portaTexture);
		
		scia.dispose();
		Common.dispose(backgroundTexture);
		
		Common.dispose(frecciaTexture);
		
		Common.dispose(stage);
	}

	@Override
	public void hide() {
	}

}
