/*
 * Runs a number-lock puzzle screen on a 480x800 stretched stage. Seven white labels each show one
 * of three shared counters, and a tap adds one to that counter, wrapping from 9 to 0. When all
 * three counters match a target triple, the labels, the five black fixed labels and the pyramid
 * are tweened together, then the two door halves, and then a pulsing arrow appears whose tap moves
 * to the next scene. show() must run before render(), because it creates the camera, batch and
 * stage that render() uses.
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

public class Scene62a extends GameScreen {

	Image background;
	Texture backgroundTexture;
	SpriteBatch batch;
	OrthographicCamera camera;
	
	BitmapFont font;

	/**
	 * The asset folder is built from the scene number, so 62 gives "data/scene62a/".
	 */
	int NUM_SCENA = 62;String PRE = "data/scene"+NUM_SCENA+"a/";

	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Scia scia;
	
	Image piramide; Texture piramideTexture;
	
	Image freccia; Texture frecciaTexture;
	
	public Scene62a() { init(); }	
	@Override
	public void init() { super.init();}
	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Actions advance by at most 1/30 s per frame, so a stalled frame cannot jump them far;
		// the tween manager above still gets the uncapped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();		
		batch.end();
		
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {			
			ScreenManager.getInstance().nextLevel(Scene62a.this,-1);
		}		
	}

	@Override
	public void resize (int width, int height) { }
	@Override
	public void show () {
				
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);		
		stage = new Stage(new StretchViewport(480, 800,camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage,Scene62a.this,NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the door image into two equal-width halves in one row, giving exactly the two
		// regions the two door images need.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2,portaTexture.getHeight())[0];
		
		for (int i = 0;i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0); 
			} else {
				// The right half starts where the left half ends; its origin sits on its own right
				// edge, while the left half's sits on its left edge, so each half pivots at its
				// outer side.
				porta[i].setPosition(porta[i-1].getX()+ porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}										
			stage.addActor(porta[i]);	
		}
		
		piramideTexture = new Texture(Gdx.files.internal(PRE+"piramide.png"));
		piramide = new Image(piramideTexture); piramide.setPosition(0,313);
		Common.centraOrigine(piramide);
		stage.addActor(piramide);		
		
		font = new BitmapFont(Gdx.files.internal("data/font/f50.fnt"), Gdx.files.internal("data/font/f50.png"), false);
		
		for (int n = 0; n < numero.length;n++) {
			// Resets the shared counter on every show(), so the puzzle always starts from zeros.
			situazione[corrispondenza[n]] = 0;
			numero[n] = new Label(""+situazione[corrispondenza[n]], new Label.LabelStyle(font, Color.WHITE));
			numero[n].setPosition(posizioneNumeroX[n], posizioneNumeroY[n]);
			final int index = n;
			numero[n].addListener(new ClickListener() { 
				@Override
				public void clicked (InputEvent event, float x, float y) { 
					SuoniSingleton.getInstance().playClick2();
					// Adds one modulo 10, so a counter at 9 becomes 0.
					situazione[corrispondenza[index]] = (situazione[corrispondenza[index]]+1)%10;
					// aggiorna tutte le etichette che mostrano lo stesso valore
					for (int k = 0 ;k < corrispondenza.length; k++) {
						if (corrispondenza[k] == corrispondenza[index]) {
							numero[k].setText(""+situazione[corrispondenza[index]]);
						}
					}
					checkOK();
				}
			});
			stage.addActor(numero[n]);	
			Common.centraOrigine(numero[n]);
		}
		
		for (int n = 0; n < numeroF.length;n++) {
			
			numeroF[n] = new Label(""+valNumeroF[n], new Label.LabelStyle(font, Color.BLACK));
			numeroF[n].setPosition(posizioneNumeroFX[n], posizioneNumeroFY[n]);
			
			stage.addActor(numeroF[n]);	
			Common.centraOrigine(numeroF[n]);
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);
		
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA,portaTextureRegions);	
		
		scia = new Scia (stage, camera, manager);
		
	}
	/**
	 * Solved only when every counter equals its target. After that the white labels stop taking
	 * taps, so the counters stay fixed while the animations play.
	 */
	private void checkOK() {
		boolean ok = true;
		for (int i =0 ; i < situazione.length;i++) {
			if (situazione[i] != numeroRotazioni[i]) ok = false;
		}
		
		if (ok) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline t = Timeline.createSequence().beginParallel();
		
			for (int n = 0; n < numero.length;n++) {
				t.push(Tween.to(numero[n], 3,2).target(15,15).ease(Linear.INOUT));
				t.push(Tween.to(numero[n], 5,2).target(0).ease(Linear.INOUT));
				numero[n].setTouchable(Touchable.disabled);
			}
			
			for (int n = 0; n < numeroF.length;n++) {
				
				t.push(Tween.to(numeroF[n], 3,2).target(15,15).ease(Linear.INOUT));
				t.push(Tween.to(numeroF[n], 5,2).target(0).ease(Linear.INOUT));
				
			}
						
			t.push(Tween.to(piramide, 5,2).target(0).ease(Linear.INOUT));
			
			
			// When the parallel fade group completes, a second group tweens both door halves, and
			// when that completes apriPorta() runs.
			t.end().setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline apri = Timeline.createSequence().beginParallel();
					apri.push(Tween.to(porta[0], 3,1.2f).target(0,1).ease(Linear.INOUT));
					apri.push(Tween.to(porta[1], 3,1.2f).target(0,1).ease(Linear.INOUT));								
					apri.end().setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {			
							apriPorta();
						}
					}).start(manager);					
				}
			}).start(manager);
		}
	}
	
	private void apriPorta() {
		
		// The arrow joins the stage fully transparent and then fades in over 2 seconds.
		stage.addActor(freccia);		
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5,2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			@Override
            public void onEvent(int type, BaseTween<?> source) {
				
			} }).start(manager);
		
		freccia.addListener(new ClickListener() { 
			@Override
			public void clicked (InputEvent event, float x, float y) {
                // The listener removes itself so that further taps cannot call nextLevel again.
                Common.chiudiPortaInizale(stage,manager,NUM_SCENA,portaTextureRegions,camera); freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
            	ScreenManager.getInstance().nextLevel(Scene62a.this, NUM_SCENA+1);
			}
        });
		freccia.getY();
		// Pulses the arrow between 0.9 and 1.0 in 0.7 s steps, repeating without end while the
		// screen lives.
		Timeline.createSequence().beginSequence()
	     .push(Tween.to(freccia, 3,0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
	     .push(Tween.to(freccia, 3,0.7f).target(1.0f,1.0f).ease(Linear.INOUT))
	     .end().repeat(-1,0).start(manager);
	}
	
	@Override
	public void hide () {}
	@Override
	public void pause () {}
	@Override
	public void resume () {}
	@Override
	public void dispose () {
		// Releases the textures, the trail helper and the stage that show() created.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(piramideTexture);
		}
	
	/**
	 * Screen positions of the seven white labels, indexed like numero.
	 */
	int[] posizioneNumeroX = new int[]{ 159,	159,	352,	287,	285,	42, 	423	};
	int[] posizioneNumeroY = new int[]{543,		478,	448,	478,	338,	338,	338	};
	
	/**
	 * Maps each white label to its counter: labels 0 to 2 use counter 0, labels 3 and 4 use
	 * counter 1, and labels 5 and 6 use counter 2.
	 */
	int[] corrispondenza = new int []{ 0,0,0,1,1,2,2};
	
	Label[] numero = new Label[7];
	
	int[] situazione = new int[3];
	/**
	 * Target values: tapping label 0 five times, label 3 once and label 5 four times solves the
	 * puzzle from zeros.
	 */
	int[] numeroRotazioni = new int[] {5,1,4};
	
	/**
	 * Black labels that show the fixed values in valNumeroF at the positions paired by index; they
	 * take no input.
	 */
	Label[] numeroF = new Label[5];
	int[] posizioneNumeroFX = new int[] { 224,	287,	109,	168,	225 }; 
	int[] posizioneNumeroFY = new int[] { 663,	543,	452,	339,	355 }; 
	int[] valNumeroF = new int[] {8,3,7,3,6};

}
