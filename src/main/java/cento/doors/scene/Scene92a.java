/*
 * Runs a keypad puzzle scene. show builds a 480×800 stage with a background, a door split into two
 * halves, ten tappable digit images and an arrow that is not added yet, and render advances the
 * shared tween manager and the stage every frame. Each digit tap compares the tapped index with
 * the next entry of soluzione, advancing sequenza on a match and resetting it to zero otherwise.
 * Entering the full code hides the digits, tweens both door halves in parallel and then calls
 * apriPorta. apriPorta shows the arrow, whose tap moves on to scene NUM_SCENA+1; dispose releases
 * what show created.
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

public class Scene92a  extends GameScreen{
	
	int NUM_SCENA = 92;
	
	/**
	 * Resolves to "data/scene92a/", the folder for this scene's own images.
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	OrthographicCamera camera;
	SpriteBatch batch;
	
	Scia scia;
	
	Image background;
	Texture backgroundTexture;
	
	Texture numeriTexture;
	TextureRegion[] numeriTextureRegions;
	
	/**
	 * Index i is both the digit drawn (region i of the strip) and the value compared against
	 * soluzione.
	 */
	Image numeri[] = new Image[10];
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Image porta[] = new Image[2];
	
	/**
	 * Laid out as a keypad: 1–3 on the top row (y 587), 4–6 at 508, 7–9 at 432, and 0 alone below
	 * the middle column at (217,350).
	 */
	float[] xNumeri = {217,145,217,291,145,217,291,145,217,291};
	float[] yNumeri = {350,587,587,587,508,508,508,432,432,432};
	
	/**
	 * Code the player must enter, as digit indices; sequenza counts how many leading entries have
	 * been matched so far.
	 */
	int soluzione[] = {8,1,3,2,1};
	int sequenza = 0;
	
	Texture frecciaTexture;
	Image freccia;
	
	public Scene92a(){
		init();
	}
	
	@Override
	public void init() {
		// Reset before super.init so a reinitialised scene always starts the code from its first
		// digit.
		sequenza = 0;
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (this.manager != null) {
            this.manager.update(delta);
        }
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Capping the step at 1/30 s keeps stage actions from jumping after a long frame; tweens
		// still use the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		// This is checked every frame, so nextLevel is called again on each frame the key stays
		// down.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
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
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		this.stage = new Stage(new StretchViewport(480, 800, this.camera));
		Gdx.input.setInputProcessor(this.stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit view, whatever the image
		// height.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// The door image is cut into two equal halves side by side; row 0 of the split holds both.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i = 0;i<porta.length;i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(114,316);
				// The left half pivots at its own bottom-left corner, its outer edge.
				porta[i].setOrigin(0, 0);
			} else{
				// The right half starts where the left half ends; with i==1, porta[1] is this
				// image, so its origin lands on its bottom-right, outer corner.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		numeriTexture = new Texture(Gdx.files.internal(PRE+"numeri.png"));
		// The digit strip is cut into ten equal-width columns, one per digit 0–9.
		numeriTextureRegions = TextureRegion.split(numeriTexture, numeriTexture.getWidth()/10, numeriTexture.getHeight())[0];
		for(int i=0;i<numeri.length;i++){
			numeri[i] = new Image(new TextureRegionDrawable(numeriTextureRegions[i]));
			numeri[i].setPosition(xNumeri[i], yNumeri[i]);
			Common.centraOrigine(numeri[i]);
			stage.addActor(numeri[i]);
			
			// Copied into a final local so each anonymous listener captures its own index.
			final int indice = i;
			
			numeri[indice].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					SuoniSingleton.getInstance().playClick1();
					
					// Short press feedback: tween type 3 runs to (.75,.75) over 0.2 s, then back
					// to (1,1).
					Timeline.createSequence().beginSequence().push(Tween.to(numeri[indice], 3, .2f).target(.75f,.75f).ease(Linear.INOUT)).push(Tween.to(numeri[indice], 3, .2f).target(1,1).ease(Linear.INOUT)).end().start(manager);
					
					// a wrong number restarts the sequence
					if (soluzione[sequenza] == indice) {
						sequenza++;
					}else{
						// The wrong tap itself is not rechecked as a first digit: for code
						// 8,1,3,2,1, tapping 8 then 8 leaves sequenza at 0, so 8 must be tapped
						// again.
						sequenza = 0;
					}
					
					// Disabling and hiding every digit means no tap can reach this listener again
					// once the code is complete.
					if(sequenza == soluzione.length){
						for(int j=0;j<numeri.length;j++){
							numeri[j].setTouchable(Touchable.disabled);
							numeri[j].setVisible(false);
						}
						
						SuoniSingleton.getInstance().playAperturaporta();
						// Both halves tween in parallel for 1.2 s; the callback fires once the
						// whole timeline ends, so the arrow appears only after the door finishes
						// moving.
						Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT)).push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int arg0, BaseTween<?> arg1) {
								apriPorta();
							}
						}).start(manager);
					}
				}
				
			});
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is only positioned here; it joins the stage in apriPorta.
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		// Called after the door actors and manager exist, since it receives both the stage and the
		// door regions.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage,camera,manager); 
	}
	
	private void apriPorta(){
		
		stage.addActor(freccia);
		// The arrow starts fully transparent and the tween type 5 tween to 1 over 2 s fades it in.
		freccia.setColor(1, 1, 1, 0);
		
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {

			}
		}).start(manager);
		
		freccia.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself on its first tap, so the scene change is requested
				// once.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Asks for the next scene, 92+1 = 93.
				ScreenManager.getInstance().nextLevel(Scene92a.this,NUM_SCENA+1);
			}
		});
		
		float yf = freccia.getY();
		// Pulses forever: 0.7 s to (.9,.9) and 0.7 s back, a 1.4 s cycle with no delay between
		// repeats.
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, .7f).target(.9f,.9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, .7f).target(1f,1f).ease(Linear.INOUT)).end().repeat(Tween.INFINITY, 0).start(manager);
	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		// Frees the textures created in show, the Scia instance and the stage after the base class
		// cleanup.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(numeriTexture);
	}

}
