/*
 * Sets up one scene: show builds a 480 by 800 stretched stage with a background, two door leaves
 * cut from one texture and a modal window of three coin images, and render updates the tween
 * manager, then acts and draws the stage every frame. apriPorta puts the arrow on stage, tweens it
 * through manager and, on a click, calls playPassi and asks ScreenManager for level NUM_SCENA + 1.
 * dispose frees the door, background and arrow textures and the stage.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.ImageDebug;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class SceneWINDOW extends GameScreen {
	
	int NUM_SCENA = 3;	
	/**
	 * Field initializers run in declaration order, so NUM_SCENA is already 3 here and PRE becomes
	 * data/scene3/; assigning NUM_SCENA later leaves PRE unchanged.
	 */
	String PRE = "data/scene"+NUM_SCENA+"/";
	
	SpriteBatch batch;
	OrthographicCamera camera;
	
	Image background;
	Texture backgroundTexture;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Scia scia;
	
	
	Image freccia;
	Texture frecciaTexture;
	
	public SceneWINDOW(){
		super();
		init();
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);		
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
		if (manager != null) 
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Clamps the actor step to 1/30 s, so a 0.2 s stall advances actors by only about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();    			
		batch.end();		

		// The key is polled each frame, so nextLevel with -1 is called on every frame the key
		// stays down.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}

	}
	
	@Override
	public void show() {
		float w = 480;
		float h = 800;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, w, h);
		stage = new Stage(new StretchViewport(w, h, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, h - background.getHeight());
		stage.addActor(background);
		
		// la texture della porta contiene le due ante affiancate
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the texture into one row of two tiles, each half the width: for a 201 by 300
		// texture the tiles are 100 wide, so the last pixel column is left out.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			
			if (i == 0) {
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			} else {
				// Places each later leaf flush against the right side of the previous one: with
				// the first leaf at x 119 and 100 wide, the second sits at 219, 327.
				porta[i].setPosition(porta[i-1].getX()+(porta[i-1].getWidth()), porta[i-1].getY());
				// Puts the right leaf's origin at its bottom-right corner, mirroring the left
				// leaf's bottom-left origin, so scaling or rotating turns each leaf about its
				// outer edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new ImageDebug(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		
		// Crea la finestra di dialogo
		Skin skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		Window window = new Window("", skin);
		window.setModal(true);
		window.setMovable(false);
		// Aggiunge contenuto
		for (int i = 0; i < 3; i++) {
			window.add(new Image(new Texture("data/coin.png")));
		}
		window.setPosition(100, 100);
		window.setSize(100, 100);
		stage.addActor(window);
	}
	
	@Override
	public void hide() {}
	@Override
	public void pause() {}
	@Override
	public void resume() {}
	@Override
	public void resize(int width, int height) {}

	private void apriPorta() {
		
		
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline seq = null;
		seq = Timeline.createSequence().beginSequence();
		seq.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT));
		seq.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
			}
		});
		seq.start(manager);


			// The listener removes itself on the first click, which stops a second click from
			// calling nextLevel again.
			freccia.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					freccia.removeListener(this);
					SuoniSingleton.getInstance().playPassi();
					ScreenManager.getInstance().nextLevel(SceneWINDOW.this, NUM_SCENA+1);
				}
			});

		
		freccia.getY();

		seq = Timeline.createSequence();
		seq.beginSequence();
			seq.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT));
			seq.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT));
		// Repeats with no limit and no delay between cycles, each cycle lasting 0.7 + 0.7 = 1.4 s.
		seq.end().repeat(-1, 0);
		seq.start(manager);
		
		
	}
	
	Image[] porta = new Image[2];
	
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		if (scia != null) {
			scia.dispose();
		}
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
	}

}
