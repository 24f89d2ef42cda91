/*
 * Runs a room puzzle built from six interruttori. Each click on one flips its entry in stato and
 * swaps its picture between the two regions of offOn.png, then checkFinito compares all six
 * entries against soluzione. On a match, checkFinito hides portaSup, fades the interruttori out
 * one after another, tweens the two porta halves together, and then apriPorta shows a pulsing
 * freccia that leads to scene NUM_SCENA+1. Separately, pulsante hides xray while it plays a short
 * press tween and shows it again afterwards. show() must run before render(), since it creates the
 * camera, batch and stage, and every tween runs on the shared manager that render() advances each
 * frame.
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

public class Scene89a extends GameScreen {

	Image background;
	Texture backgroundTexture;
	SpriteBatch batch;
	OrthographicCamera camera;
	Image freccia;
	Texture frecciaTexture;
	Image portaSup;
	Texture portaSupTexture;
	Scia scia;
	Texture interruttoreTexture;
	TextureRegion[] interruttoreTextureRegions;
	Texture pulsanteTexture;
	Texture xrayTexture;
	Image xray;
	Image pulsante;
	// dati
	int NUM_SCENA = 89;
	/**
	 * Asset folder for this scene; with NUM_SCENA = 89 it resolves to data/scene89a/.
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";
	/**
	 * Two halves cut from porta.jpg in show(); checkFinito later tweens both of them in parallel.
	 */
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] interruttori = new Image[6];
	/**
	 * Paired by index with yInterruttori: even indices use the left column (x 150) and odd ones
	 * the right (x 274), with rows at y 569, 453 and 342, so index 4 is the left entry of the
	 * bottom row.
	 */
	float[] xInterruttori = {150,274,150,274,150,274};
	float[] yInterruttori = {569,569,453,453,342,342};
	/**
	 * On/off flag per entry of interruttori, same indexing; show() sets every entry to false.
	 */
	boolean[] stato = new boolean[6];
	/**
	 * Pattern checked by checkFinito: indices 1, 4 and 5 must be on and 0, 2 and 3 off, which is
	 * the top-right entry plus both entries of the bottom row.
	 */
	boolean[] soluzione = {false,true,false,false,true,true};

	public Scene89a() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Actors advance by the real frame time capped at 1/30 s, so a long stall moves actions
		// forward by at most that much, while the tween manager above uses the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1); // -1 cosi' torna
																// al menu
		}
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// Fixed 480x800 world stretched to the screen; every position in this class is in these
		// units, with y growing upward because setToOrtho was given false.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// Sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// BACKGROUND
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the texture into two equal side-by-side halves; row 0 holds the left half at
		// index 0 and the right half at index 1.
		TextureRegion[][] tmp = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight());
		portaTextureRegions = tmp[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0){
				porta[i].setPosition(112, 317);
				// The left half's origin is its bottom-left corner and the right half's is its
				// bottom-right corner, so anything applied around the origin keeps each half
				// anchored at its outer edge.
				porta[i].setOrigin(0, 0);
			}else{
				// Placed flush against the right edge of the previous half, at the same height.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		interruttoreTexture = new Texture(Gdx.files.internal(PRE + "offOn.png"));
		tmp = TextureRegion.split(interruttoreTexture, interruttoreTexture.getWidth() / 2, interruttoreTexture.getHeight());
		interruttoreTextureRegions = tmp[0];
		for (int i=0; i<interruttori.length; i++){
			// Each entry starts off and shows region 0; region 1 is used while its stato entry is
			// true.
			stato[i]=false;
			interruttori[i]=new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
			interruttori[i].setPosition(xInterruttori[i], yInterruttori[i]);
			// Copy of the loop index, because the anonymous listener can only capture effectively
			// final locals.
			final int indice =i;
			interruttori[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playInterruttore();
					// State and picture are flipped together so they never disagree, and the whole
					// pattern is re-checked after every click.
					if (stato[indice]){
						stato[indice]=false;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]));
					}else{
						stato[indice]=true;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]));
					}
					checkFinito();
				}
			});
			stage.addActor(interruttori[i]);
		}
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(180,675);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// xray stays hidden for the whole press: two 0.2 s tweens of type 3 (to 0.8,0.8
				// and back to 1,1) plus a 0.5 s pause, 0.9 s in all, before the callback shows it
				// again.
				xray.setVisible(false);
				SuoniSingleton.getInstance().playClick1();
				Timeline.createSequence().beginSequence()
					.push(Tween.to(pulsante, 3, .2f).target(0.8f,0.8f).ease(Linear.INOUT))
					.push(Tween.to(pulsante, 3, .2f).target(1f,1f).ease(Linear.INOUT))
					.end()
					.pushPause(.5f)
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							xray.setVisible(true);
						}
					})
					.start(manager);
				
			}
		});
		
		xrayTexture = new Texture(Gdx.files.internal(PRE + "xray.png"));
		xray = new Image(xrayTexture);
		xray.setPosition(6,360);
		Common.centraOrigine(xray);
		stage.addActor(xray);
		// xray ignores touches so that clicks reach the actors beneath it.
		xray.setTouchable(Touchable.disabled);

		portaSupTexture = new Texture(Gdx.files.internal(PRE + "porta1.jpg"));
		// Image subclass that draws the porta1.jpg region itself and can be dragged sideways with
		// the first pointer.
		portaSup = new Image() {
			TextureRegion region;
			boolean fineDrag = false;

			{
				region = new TextureRegion(portaSupTexture);
				setWidth(region.getRegionWidth());
				setHeight(region.getRegionHeight());
				addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Returning true claims the touch, so this listener also gets the drag and
						// release events; any other pointer, or any touch once fineDrag is true,
						// is refused.
						if (pointer == 0 && !fineDrag) {
							return true;
						} else {
							return false;
						}
					}

					public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if (pointer == 0 && !fineDrag) {
							// Left edge that would centre portaSup under the finger. The move is
							// applied only while this edge lies strictly between 0 and 500 - 258 =
							// 242, and y never changes. For example, a finger at stage x 300 with
							// a width of 100 gives sx 250, which is out of range, so portaSup
							// stays put.
							float sx = event.getStageX() - getWidth() / 2;
							if (sx>0 && sx < 500.0f - 258) {
								portaSup.setPosition(event.getStageX() - getWidth() / 2, getY());

							}
						}
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						if (pointer == 0 && fineDrag) {
						}
					}

				});
			}

			public void draw(Batch batch, float alpha) {
				// Draws the whole region at the actor's position only; the actor's colour, scale
				// and rotation are not applied.
				batch.draw(region, getX(), getY());
			};

		};
		portaSup.setZIndex(255);
		// Same spot as the left porta half, one unit lower.
		portaSup.setPosition(112, 316);
		Common.centraOrigine(portaSup);
		stage.addActor(portaSup);

		frecciaTexture = new Texture(Gdx.files.internal("data/" + "frecciaN.png"));
		// freccia is built here but only added to the stage in apriPorta, after the pattern is
		// solved.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		// inizio scena
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		scia = new Scia(stage, camera, manager);

	}
	/**
	 * Any mismatch with soluzione leaves the scene unchanged. On a match, each of the six
	 * interruttori gets a 0.5 s type-5 tween to 0, run in sequence for 3 s in all, and all of them
	 * become untouchable at once so the solved state cannot be altered. Only when that sequence
	 * ends do both porta halves tween together for 1.2 s, and apriPorta runs after that.
	 */
	private void checkFinito() {
		boolean finito=true;
		for (int i=0;i<stato.length;i++){
			if (stato[i]!=soluzione[i]){
				finito=false;
			}
		}
		if (finito){
			portaSup.setVisible(false);
			SuoniSingleton.getInstance().playCampanelle();
			Timeline timeline = Timeline.createSequence()
					.beginSequence();
			for (int i=0;i<interruttori.length;i++){
				timeline.push(Tween.to(interruttori[i], 5, .5f).target(0).ease(Linear.INOUT));
				interruttori[i].setTouchable(Touchable.disabled);
			}
			timeline.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					}).start(manager);
				}
			})
			.start(manager);
		}
	}
	/**
	 * Adds freccia with alpha 0 and tweens it with type 5 to 1 over 2 s. It then registers a
	 * one-shot click that leaves for the next scene, and starts an endless loop of type-3 tweens
	 * between 0.9 and 1, 0.7 s each way with no delay between repeats.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					public void onEvent(int type, BaseTween<?> source) {
					}
				}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera); 
				// The listener removes itself so that repeated clicks during the transition do not
				// request the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// With NUM_SCENA = 89 this requests scene 90.
				ScreenManager.getInstance().nextLevel(Scene89a.this, NUM_SCENA+1);
			}
		});

		freccia.getY();
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0).start(manager);

	}
	@Override
	public void dispose() {
		// Releases the textures, stage and batch created in show(), together with scia; the Image
		// actors do not dispose the textures they display.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();

		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(interruttoreTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(xrayTexture);
		Common.dispose(portaSupTexture);
		Common.dispose(batch);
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

}
