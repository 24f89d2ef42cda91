/*
 * Runs another door-game scene on a stretched 480×800 stage, using the same render loop and door
 * setup as the other scene screens. Two plant actors can only be dragged sideways, and a two-frame
 * button both opens the door and removes the plants. The button swaps to its pressed frame,
 * disables itself, and tweens both door leaves in parallel. The timeline callback then calls
 * apriPorta, which fades in a pulsing arrow whose click closes the door and moves to scene 4.
 * Tweens advance only when render updates manager.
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

public class Scene3a extends GameScreen {

	int NUM_SCENA = 3;
	/**
	 * Builds the asset folder prefix, giving "data/scene3a/".
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	

	OrthographicCamera camera;
	SpriteBatch batch;

	TextureRegion[] portaTextureRegions;
	Texture portaTexture;

	Texture backgroundTexture ;
	Image background ;
	Scia scia;
	Texture plantTexture ;
	Image[] plant = new Image[2]; 
	/**
	 * Starting positions of the two plants, one partly off the left edge and one at the right,
	 * both at y = 321.
	 */
	float[] xPlant = new float[]{-23f,350f};
	float[] yPlant = new float[]{321f,321f};
	Texture frecciaTexture ;
	Image freccia ;
	Image[] porta = new Image[2];
	Texture pulsanteTexture ;
	Image pulsante ;
	/**
	 * Two frames split from pulsante.png: index 0 unpressed, index 1 shown after the click.
	 */
	TextureRegion[] pulsanteTextureRegions;
	public Scene3a() {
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
		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the step at 1/30 s so a long frame cannot make actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// The back key returns through nextLevel with -1.
		if (Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);

	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f,
				camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background
				.setPosition(0f,
						800f - background.getHeight());
		stage.addActor(background);

		
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits porta.jpg into left and right halves of equal width; row 0 holds both leaves.
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(119f, 327f);
				// The left leaf is anchored at its bottom-left corner and the right leaf at its
				// bottom-right, so transforms keep the outer edges fixed.
				porta[i].setOrigin(0, 0);
			} else {
				// The right leaf is placed directly after the left leaf at the same height.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsanteTextureRegions = TextureRegion.split(pulsanteTexture,
				pulsanteTexture.getWidth() / 2, pulsanteTexture.getHeight())[0];
		
		pulsante = new Image(new TextureRegionDrawable(pulsanteTextureRegions[0]));
		pulsante.setPosition(15f, 436f);
		pulsante.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Disabling touch makes this click a one-time action.
				pulsante.setTouchable(Touchable.disabled);
				pulsante.setDrawable(new TextureRegionDrawable(pulsanteTextureRegions[1]));
				// Removes both plants from the stage when the door opens, whether or not they were
				// dragged.
				plant[0].remove();
				plant[1].remove();
				SuoniSingleton.getInstance().playAperturaporta();
				// Both leaves run tween type 3 toward (0, 1) for 1.2 s in parallel; apriPorta runs
				// when both finish.
				Timeline t1 = Timeline.createSequence()
						.beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f)
								.target(0, 1).ease(Linear.INOUT))
								.push(Tween.to(porta[1], 3, 1.2f)
										.target(0, 1).ease(Linear.INOUT))

										.end().setCallback(new TweenCallback() {
											@Override
											public void onEvent(int type, BaseTween<?> source) {
												apriPorta();
											}
										});
				t1.start(manager);
			}
		});
		stage.addActor(pulsante);
		
		plantTexture = new Texture(Gdx.files.internal(PRE + "plant.png"));
		for(int i =0; i<plant.length; i++)
		{
			// Each plant is an anonymous Image that draws its own region, sized to that region so
			// its hit area matches the drawn picture.
			plant[i] = new Image() {
				TextureRegion region;
				boolean fineDrag = false;
				{
					region = new TextureRegion(plantTexture);
					this.setWidth(region.getRegionWidth());
					this.setHeight(region.getRegionHeight());
					addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x,
								float y, int pointer, int button) {
							// Only the first pointer starts a drag; returning true makes this
							// listener receive the later drag events.
							if (pointer == 0 && !fineDrag) {
								return true;
							} else
								return false;
						}

						@Override
						public void touchDragged(InputEvent event, float x,
								float y, int pointer) {
							if (pointer == 0 && !fineDrag) {
								// Centres the plant horizontally under the finger and keeps its y,
								// so plants move only sideways.
								float il = event.getStageX() - getWidth()
										/ 2f;
								// Moves outside (-100, 430) are ignored and the plant stays put:
								// with width 100, a finger at 300 gives x = 250 and is accepted,
								// while a finger at 500 gives 450 and is rejected.
								if (il > -100
										&& il < 430) {
									float nx = event.getStageX() - getWidth()
											/ 2f;
									float ny = getY();
									setPosition(nx, ny);
								}
							}
						}

						@Override
						public void touchUp(InputEvent event, float x,
								float y, int pointer, int button) {
							if (pointer == 0 && fineDrag) {
								
							}
						}
					});
				}

				@Override
				public void draw(Batch batch, float parentAlpha) {
					// Draws only at the actor's x and y, so scale, rotation, colour and
					// parentAlpha are not applied.
					batch.draw(region, getX(), getY());
				}
			};
			plant[i].setPosition(xPlant[i],yPlant[i]);
			Common.centraOrigine(plant[i]);
			stage.addActor(plant[i]);
		}
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201f, 417f);
		Common.centraOrigine(freccia);

		// Runs the shared opening animation with the same door regions used by the leaves.
		Common.apriPortaInizale(stage, manager, NUM_SCENA,portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);
	}
	
	/**
	 * Adds the arrow fully transparent and fades it in with tween type 5 over 2 s; its click
	 * closes the door and loads scene NUM_SCENA + 1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline t1 = Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1)
						.ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
							}
						});
		t1.start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself so repeated clicks do not start more transitions.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene3a.this,
						NUM_SCENA + 1);
				
			}
		});
		freccia.getY();
		// Pulses the arrow between (0.9, 0.9) and (1, 1) at 0.7 s per step, looping forever with
		// repeat(-1, 0f).
		Timeline t2 = Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f)
						.ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1,1)
						.ease(Linear.INOUT)).end().repeat(-1, 0f);
		t2.start(manager);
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

	@Override
	public void dispose() {
		// Expects show to have run, since scia and the textures are created there.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(plantTexture);
		Common.dispose(pulsanteTexture);
	}

}
