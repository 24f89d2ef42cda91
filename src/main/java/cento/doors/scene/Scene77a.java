/*
 * Runs a combination-lock door scene on a 480x800 stage with eight digit labels in two columns of
 * four, each starting at 0. Each tap on a label raises its digit by one, wrapping from 9 to 0, and
 * then calls checkOK. When every digit equals the matching entry of numeroRotazioni, the labels
 * animate out and are disabled, the two door halves open, and apriPorta shows an arrow that leads
 * to the next scene.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.FontManager;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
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

public class Scene77a extends GameScreen {
	
	SpriteBatch batch;
	OrthographicCamera camera;
	int NUM_SCENA=77;
	/**
	 * Asset folder built from the scene number, giving "data/scene77a/".
	 */
	String PRE="data/scene"+NUM_SCENA+"a/";
	Image freccia,background;
	Texture portaTexture,frecciaTexture,backgroundTexture;
	Image[] porta=new Image[2];
	/**
	 * Reference positions for the eight labels, paired by index with posizioneNumeroY: indices 0-3
	 * are the left column from top to bottom and 4-7 the right column.
	 */
	int[] posizioneNumeroX={172,172,172,172,289,289,289,289};
	int[] posizioneNumeroY={603,518,437,354,603,518,437,354};
	TextureRegion[] portaTextureRegions;
	Label[] numero=new Label[8];
	int[] situazione=new int[8];
	/**
	 * Target digit for each label. Starting from 0, solving takes at least 7+8+5+5+6+5+5+8 = 49
	 * taps.
	 */
	int[] numeroRotazioni={7,8,5,5,6,5,5,8};
	Scia scia;
	
	public Scene77a(){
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
	}
	
	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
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
			// Each half pivots on its outer bottom corner, which the later type 3 tweens to (0,1)
			// rely on.
			if(i==0){
				porta[i].setPosition(110,313);
				porta[i].setOrigin(0,0);
			}else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		for(int i=0;i<numero.length;i++){
			situazione[i]=0;
			numero[i]=new Label(situazione[i]+"",new Label.LabelStyle(FontManager.getInstance().getD120(),Color.BLACK));
			// Shifted by (-9,-14) from the reference point: for example, label 0 is placed at
			// (163,589).
			numero[i].setPosition(posizioneNumeroX[i]-9,posizioneNumeroY[i]-14);
			final int indice=i;
			numero[i].addListener(new ClickListener(){ 
				public void clicked (InputEvent event, float x, float y){ 
					SuoniSingleton.getInstance().playClick2();
					// Modulo 10 wraps 9 back to 0, so a digit tapped past its target needs ten
					// more taps to return to it.
					situazione[indice]=(situazione[indice]+1)%10;
					numero[indice].setText(situazione[indice]+"");
					// Checked after every tap, so the lock opens on the tap that completes the
					// combination.
					checkOK();
				} 
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}
		
		frecciaTexture=new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia=new Image(frecciaTexture);
		freccia.setPosition(143,339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia=new Scia(stage,camera,manager);
		
	}

	/**
	 * Stops at the first digit that does not match. A full match can happen only once, because the
	 * success branch disables every label.
	 */
	private void checkOK() {
		boolean OK=true;
		for(int i=0;i<situazione.length;i++){
			if(situazione[i]!=numeroRotazioni[i]){
				OK=false;
				break;
			}
		}
		if(OK){
			SuoniSingleton.getInstance().playCampanelle();
			// tipo 3 = scala, tipo 5 = opacita'
			Timeline t=Timeline.createSequence().beginParallel();
			for(int i=0;i<numero.length;i++){
				t.push(Tween.to(numero[i],3, 2f).target(15f, 15f).ease(Linear.INOUT));
				t.push(Tween.to(numero[i],5, 2f).target(0f).ease(Linear.INOUT));
				// Disabled labels ignore taps, so the digits cannot change during or after the
				// opening animation.
				numero[i].setTouchable(Touchable.disabled);
			}
			// The door tweens start only when the label tweens finish, and apriPorta runs only
			// after the doors finish.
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

	/**
	 * Fades in the exit arrow from alpha 0, makes it pulse forever, and makes a click on it leave
	 * for scene 78.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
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
				ScreenManager.getInstance().nextLevel(Scene77a.this,NUM_SCENA+1);
			} 
		});
		float freccia_Y=freccia.getY();
		Timeline.createSequence().beginSequence().
		push(Tween.to(freccia,3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).
		push(Tween.to(freccia,3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).
		end().repeat(-1,0).start(manager);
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
		// Disposes the textures, scia and stage that show created.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
	}
}
