/*
 * Runs a puzzle screen with three star images on endless loops and three clickable stelle. Each
 * click on a stelle image counts up and tweens it to a new angle. show builds the stage, starts
 * each star through ruota, and attaches the stelle listeners; every click updates situazione and
 * calls checkOK. When each click count modulo 10 equals the matching numeroRotazioni, checkOK
 * disables the stelle and tweens stelle, stars and tubi together. It then opens the door halves
 * and calls apriPorta, whose arrow click moves to the next scene, while render advances the shared
 * tween manager and the stage each frame.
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

public class Scene65a extends GameScreen {
	
	int NUM_SCENA = 65;
	String PRE = "data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	SpriteBatch batch;
	
	Texture backgroundTexture;
	Image background;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	
	Texture tubiTexture;
	Image tubi;
	

	Texture starTexture;
	TextureRegion[] starTextureRegions;
	/**
	 * Per-star settings, indexed alike: star 0 runs a 7 s cycle with 8 blink pairs, star 1 a 5 s
	 * cycle with 3, and star 2 a 9 s cycle with 7. sensoRotazione gives the sign of the type 4
	 * target, so star 1 heads to -360.
	 */
	float[] xStar = new float[] {163,349,180};
	float[] yStar = new float[] {685,625,435};
	float[] durataRotazione = new float[] {7,5,9};
	/**
	 * These counts are also the answer: checkOK wants the clicks on each stelle image, modulo 10,
	 * to equal the entry at the same index.
	 */
	int[] numeroRotazioni = new int[] {8,3,7};
	int[] sensoRotazione = new int[] {1,-1,1};
	Image[] star = new Image[3];
	
	Texture stelleTexture;
	Image[] stelle = new Image[3];
	/**
	 * Click count per stelle image. It only grows, and checkOK compares it modulo 10.
	 */
	int[] situazione = new int[3];
	/**
	 * Positions of the three stelle images, matched by index to star and numeroRotazioni.
	 */
	int[] posizioneStelleX = new int[] {60,363,189};
	int[] posizioneStelleY = new int[] {199,214,219};
	Texture frecciaTexture;
	Image freccia;
	Scia scia;
	
	public Scene65a() {
		init();
	}
	
	public void init() {
		super.init();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager!=null) manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// Frame time capped at 1/30 s, so a long frame cannot push the actors' actions far ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();
		
		// Polled each frame; while the back key is held, this screen is handed to nextLevel with
		// -1.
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
		// Positions below use this fixed 480×800 space, stretched to the screen.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this,NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the door image into left and right halves taken from row 0 of the split.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		
		for (int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(119,327);
				// Origins at the outer edges: left half at its left edge, right half at its right
				// edge.
				porta[i].setOrigin(0,0);
			}
			else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		tubiTexture = new Texture(Gdx.files.internal(PRE+"tubi.png"));
		tubi = new Image(tubiTexture);
		tubi.setPosition(53, 243);
		Common.centraOrigine(tubi);
		stage.addActor(tubi);
		// With touch disabled, tubi is skipped by hit testing, so clicks reach the actors
		// underneath it.
		tubi.setTouchable(Touchable.disabled);
		
		starTexture = new Texture(Gdx.files.internal(PRE+"r0.png"));
		// r0.png holds two frames side by side; star 1 takes the left frame, and stars 0 and 2
		// take the right one.
		starTextureRegions = TextureRegion.split(starTexture, starTexture.getWidth()/2, starTexture.getHeight())[0];
		for (int i=0; i<star.length; i++) {
			if (i==1) {
				star[i] = new Image(new TextureRegionDrawable(starTextureRegions[0]));
			}
			else {
				star[i] = new Image(new TextureRegionDrawable(starTextureRegions[1]));
			}
			star[i].setPosition(xStar[i], yStar[i]);
			Common.centraOrigine(star[i]);
			stage.addActor(star[i]);
			// Each star's loop starts on the shared manager as soon as the star is placed.
			ruota(i);
		}
		
		stelleTexture = new Texture(Gdx.files.internal(PRE+"ruota.png"));
		for (int i=0; i<stelle.length; i++) {
			// Every stelle image starts at zero clicks each time show runs.
			situazione[i] = 0;
			stelle[i] = new Image(stelleTexture);
			stelle[i].setPosition(posizioneStelleX[i],posizioneStelleY[i]);
			// Final copy of i for the listener, so each click updates its own entry.
			final int indice = i;
			Common.centraOrigine(stelle[i]);
			stage.addActor(stelle[i]);
			stelle[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick1();
					situazione[indice]++;
					// Integer arithmetic: the third click gives -(3*360/10) = -108 and the tenth
					// gives -360, so the target keeps falling by 36 per click instead of wrapping.
					float angle = - situazione[indice]*360/10;
					Tween.to(stelle[indice], 4, 0.5f).target(angle).ease(Linear.INOUT).start(manager);
					// Checked after every click. Modulo 10 means stelle 0 matches at 8, 18 or 28
					// clicks, but not at 9.
					checkOK();
				}
			});
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia = new Scia(stage, camera, manager);
	}
	
	// spins the star forever while its color blinks once per expected wheel step
	private void ruota(final int index) {
		// Parallel group: one branch runs the type 4 tween for the whole duration, the other a
		// sequence of type 6 tweens of the same total length.
		Timeline t = Timeline.createSequence().beginParallel();
		t.push(Tween.to(star[index], 4, durataRotazione[index]).target(sensoRotazione[index]*360).ease(Linear.INOUT));
		// Each cycle first sets the type 6 values back to (255,0,0), then alternates toward
		// (255,255,0) and back numeroRotazioni times.
		t.beginSequence().push(Tween.set(star[index], 6).target(255,0,0).ease(Linear.INOUT));
		for (int i=0; i<numeroRotazioni[index]; i++) {
			// Each half step lasts durataRotazione/(2*numeroRotazioni), e.g. 7/16 = 0.4375 s for
			// star 0. The 8 pairs fill exactly 7 s, so both branches finish together before the
			// repeat.
			t.push(Tween.to(star[index], 6, durataRotazione[index]/(numeroRotazioni[index]*2)).target(255,255,0).ease(Linear.INOUT));
			t.push(Tween.to(star[index], 6, durataRotazione[index]/(numeroRotazioni[index]*2)).target(255,0,0).ease(Linear.INOUT));
		}
		// The two end calls close the inner sequence and then the parallel group, returning to the
		// root that repeat and start act on.
		t.end();
		t.end();
		t.repeat(Tween.INFINITY, 0).start(manager);
	}
	
	// solved when every wheel has been turned as many steps as its star blinks
	private void checkOK() {
		// Starts as solved and stops at the first stelle image whose count modulo 10 differs from
		// its numeroRotazioni entry.
		boolean OK = true;
		for (int i=0; i<situazione.length; i++) {
			if (situazione[i]%10!=numeroRotazioni[i]) {
				OK = false;
				break;
			}
		}
		
		if (OK) {
			SuoniSingleton.getInstance().playCampanelle();
			// Each stelle image is disabled before the 2.5 s type 5 tweens toward 0 start, so
			// extra clicks cannot change the counts during the finale.
			Timeline t = Timeline.createSequence().beginParallel();
			for (int i=0; i<stelle.length; i++) {
				stelle[i].setTouchable(Touchable.disabled);
				t.push(Tween.to(stelle[i], 5, 2.5f).target(0).ease(Linear.INOUT));
				t.push(Tween.to(star[i], 5, 2.5f).target(0).ease(Linear.INOUT));
			}
			t.push(Tween.to(tubi, 5, 2.5f).target(0).ease(Linear.INOUT));
			// Only after the 2.5 s group ends do the door sound and the 1.2 s door tween run, with
			// apriPorta chained to that tween's end.
			t.end().setCallback(new TweenCallback() {
				public void onEvent(int type, BaseTween<?> source) {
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
			}).start(manager);
			
		}
	}
	
	/*
	 * PORTA APERTA
	 */
	private void apriPorta() {
		// Shown with alpha 0; the 2 s tween below raises it.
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
		
		
		// Detaches on the first click, so nextLevel is reached once even if the arrow is tapped
		// again during the transition.
		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene65a.this,NUM_SCENA+1);
			}
		});
		
		float originalY = freccia.getY();
		// Endless 0.7 s out-and-back type 3 tween between 0.9 and 1 on the arrow.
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
		// Parent cleanup runs first, then the textures from show, the Scia and the stage are
		// released.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(starTexture);
		Common.dispose(tubiTexture);
		Common.dispose(stelleTexture);
	}
}
