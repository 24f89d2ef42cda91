/*
 * Runs a door puzzle screen. Two draggable pointers slide vertically, and each press of the button
 * reads which of three height bands each pointer sits in; six correct presses in a row open the
 * door. show builds the 480×800 stage and wires the listeners, and render advances the shared
 * tween manager and the stage each frame. The button listener advances or resets sequenza against
 * the two solution arrays. On completion it tweens the door halves and then calls apriPorta, which
 * reveals the arrow whose click moves to the next scene, while dispose releases what show created.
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

public class Scene64a extends GameScreen {
	
	int NUM_SCENA = 64;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	SpriteBatch batch;
	
	Texture backgroundTexture;
	Image background;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	
	Texture buttonTexture;
	Image button;
	
	Texture puntatoreTexture;
	Image[] puntatore = new Image[2];
	/**
	 * Start positions of the two pointers; both start at y 355, which getElementoPuntato maps to
	 * element 0.
	 */
	float[] xPuntatore = new float[] {145, 297};
	float[] yPuntatore = new float[] {355, 355};
	/**
	 * Open drag bounds for a pointer's y: a drag that would put it at or beyond either value is
	 * ignored rather than clamped, so 355 itself is reachable only as the start position.
	 */
	float minY = 355;
	float maxY = 595;
	
	/**
	 * Count of consecutive correct button presses; it indexes both solution arrays and reaches 6
	 * only when the door opens.
	 */
	int sequenza = 0;
	/**
	 * Step k is solved when the pointers show soluzione1[k] and soluzione2[k] in either order,
	 * e.g. step 0 needs one pointer on element 1 and the other on element 2.
	 */
	int[] soluzione1 = new int[] {1,0,0, 1,0,0};
	int[] soluzione2 = new int[] {2,2,1, 2,2,1};
	
	Texture frecciaTexture;
	Image freccia;
	
	Scia scia;
	
	public Scene64a() {
		init();
	}
	
	public void init() {
		super.init();
		// Restarts puzzle progress whenever the screen is reinitialised.
		sequenza = 0;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager!=null) manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// Uses the frame time capped at 1/30 s, so a long frame cannot push actor actions far
		// ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();
		
		// Checked every frame while the back key is held, handing this screen to nextLevel with -1
		// rather than a scene number.
		if (Gdx.input.isKeyPressed( Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// Every position below is in this 480×800 virtual space, stretched to the real screen.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this,NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit space.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into a left and a right half; row 0 of the split grid holds both.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(119,327);
				// The left half takes its origin at its left edge and the right half at its right
				// edge, so transforms of each half act around its outer edge.
				porta[i].setOrigin(0,0);
			}
			else {
				// Placed directly right of the left half, at the same height.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		buttonTexture = new Texture(Gdx.files.internal(PRE+"button.png"));
		button = new Image(buttonTexture);
		button.setPosition(2,684);
		Common.centraOrigine(button);
		stage.addActor(button);
		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick2();
				
				// Press feedback plays on every click, right or wrong: a type 3 tween toward 0.9
				// and back to 1, 0.2 s each.
				Timeline.createSequence()
				.beginSequence()
					.push(Tween.to(button, 3, 0.2f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(button, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
				.end().start(manager);
				
				int elementoPuntato1 = getElementoPuntato(puntatore[0].getY());
				int elementoPuntato2 = getElementoPuntato(puntatore[1].getY());
				
				// A press with the wrong pair resets progress to the first step, so all six pairs
				// must be entered consecutively.
				if ( 	
						( soluzione1[sequenza]==elementoPuntato1 && soluzione2[sequenza]==elementoPuntato2 )
						|| 
						( soluzione1[sequenza]==elementoPuntato2 && soluzione2[sequenza]==elementoPuntato1)
					){
					sequenza++;
				}
				else {
					sequenza = 0;
				}
				
				// After the sixth correct press the pointers are hidden and the button is
				// disabled, so sequenza never indexes past the arrays. The door halves then tween
				// together for 1.2 s, and apriPorta runs from the completion callback.
				if (sequenza==soluzione1.length) {
					puntatore[0].setVisible(false);
					puntatore[1].setVisible(false);
					button.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
						.end().setCallback(new TweenCallback() {
							public void onEvent(int type, BaseTween<?> source) {
								apriPorta();
							}
						}).start(manager);
				}
				
			}
		});
		
		puntatoreTexture = new Texture(Gdx.files.internal(PRE+"freccia.png"));
		for (int i=0; i<puntatore.length; i++) {
			TextureRegion t = new TextureRegion(puntatoreTexture);
			// Flips the texture horizontally for the first pointer only, so the two pointers are
			// mirror images.
			if (i%2==0) t.flip(true, false);
			puntatore[i]  = new Image(t) {
				{
					this.addListener(new InputListener() {
						@Override
						public void touchDragged(InputEvent event, float x, float y,int pointer) {
							// Only the first touch drags. The new y centres the image vertically
							// on the finger while x stays fixed.
							if (pointer != 0)
								return;
							float newY = event.getStageY()-getHeight()/2;
							if (newY>minY && newY<maxY) {
								float newX = getX();
								setPosition(newX,newY);
							}
						}

						@Override
						public boolean touchDown(InputEvent event, float x, float y,
								int pointer, int button) {
							// Returning true for the first pointer is what makes scene2d send the
							// later touchDragged events to this listener.
							if (pointer != 0)
								return false;
							return true;
						}

						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {}
					});
				}
			};
			puntatore[i].setPosition(xPuntatore[i],yPuntatore[i]);
			Common.centraOrigine(puntatore[i]);
			stage.addActor(puntatore[i]);
		}
		
		// The arrow is built here but added to the stage only by apriPorta.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}
	
	/*
	 * PORTA APERTA
	 */
	private void apriPorta() {
		// Added with alpha 0 so it becomes visible only through the 2 s tween below.
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);
		//fade in the arrow to the next room
		Timeline.createSequence()
			.beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback() {
						public void onEvent(int type, BaseTween<?> source) {
						}
			}).start(manager);
		
		
		// Removes itself on the first click, so further clicks during the transition cannot call
		// nextLevel again.
		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene64a.this,NUM_SCENA+1);
			}
		});
		
		float originalY = freccia.getY();
		// Loops a 0.7 s out-and-back type 3 tween between 0.9 and 1 without end on the shared
		// manager.
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0).start(manager);
	}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		// Releases the parent's resources first, then the textures loaded in show, the Scia and
		// the stage.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(puntatoreTexture);
		Common.dispose(buttonTexture);
	}
	
	// maps a pointer's height to the element it points at (0, 1 or 2)
	public int getElementoPuntato (float y) {
		// Bands: above 508 gives 2, above 420 up to 508 gives 1, and anything else gives 0. For
		// example, a pointer dragged to y 450 counts as 1, and one left at 355 counts as 0.
		if (y>508) {
			return 2;
		}
		else if (y>420) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
