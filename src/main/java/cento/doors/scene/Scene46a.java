/*
 * Runs a puzzle scene in which the player drags six folders onto a drop zone by the sled, and the
 * door opens only if they went in the order 0 to 5. show builds the stage, the two door halves,
 * the sled, the folders and the arrow. Each folder's listener writes its index into stato at
 * position contatore, and after six drops the sequence is compared with soluzione. A correct order
 * chains tweens on the shared manager: the sled moves away, both door halves tween, then apriPorta
 * fades in a pulsing arrow whose click goes to scene 47. A wrong order shows every folder again
 * and tweens each one home, while render advances manager and the stage each frame.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene46a extends GameScreen {
	int NUM_SCENA=46;
	/**
	 * Resolves to "data/scene46a/", the folder for this scene's assets; only freccia.png is loaded
	 * from the shared data folder.
	 */
	String PRE="data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	SpriteBatch batch;
	
	Texture backgroundTexture;
	Texture portaTexture;
	Image background;
	
	TextureRegion[] portaTextureRegions;
	Image[] porta=new Image[2];
	
	Image slitta; Texture slittaTexture;
	
	Image[] regali=new Image[6];
	TextureRegion[] faldoniTextureRegions;
	Image freccia; Texture frecciaTexture;
	Scia scia;
	/**
	 * Home positions of the six folders, indexed like faldoniTextureRegions; used at setup and for
	 * every return tween after a miss or a wrong order.
	 */
	int[] posizioneRegaliX={368,440,-2,70,34,404};
	int[] posizioneRegaliY={553,553,553,553,553,553};
	Texture faldoniTexture;

	/**
	 * Centre and tolerance passed to Common.inRange when a folder is released.
	 */
	int puntoIngressoX=357;
	int puntoIngressoY=210;
	int deltaIngresso=100;
	/**
	 * Folder indices in drop order; slot contatore is written on each accepted drop, so the next
	 * round simply overwrites old values.
	 */
	int[] stato=new int[6];
	int contatore=0;
	public Scene46a() {
		init();
	}
	/**
	 * Expected drop order: folder 0 first, then 1, up to 5.
	 */
	int soluzione[]={0,1,2,3,4,5};
	public void init() {
		super.init();
		// Resets the drop count so a round always starts writing stato at slot 0.
		contatore=0;
		
	}
	
	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Tweens advance only here; without this update none of the timelines started on manager
		// would progress.
		if(manager!=null){manager.update(delta);}
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps the stage step at 1/30 second so a long frame does not make actors jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		// Render
		batch.begin();
		stage.draw();
		batch.end();
		// The back key leaves through ScreenManager with level -1.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}
	
	@Override
	public void show() {
		 camera = new OrthographicCamera();
		 camera.setToOrtho(false, 480, 800);
		 stage = new Stage(new StretchViewport(480, 800, camera));
			Gdx.input.setInputProcessor(stage);
			batch = new SpriteBatch();
			SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
			
			backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));	
			background = new Image(backgroundTexture);
			background.setPosition(0, 800 - background.getHeight());
			stage.addActor(background);
			
			// apertura porta
			portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
			// Splits the door image into two equal halves side by side; row 0 of the split grid
			// holds both.
			portaTextureRegions=TextureRegion.split(portaTexture, portaTexture.getWidth() / (2), portaTexture.getHeight())[0];
			for (int i=0;i<porta.length;i++){
				porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));	
				
				// The left half's origin is its left edge and the right half's is its right edge,
				// so the opening tweens act about the outer edges of the doorway.
				if(i==0){
					porta[i].setPosition(119,327);
					porta[i].setOrigin(0,0);
				}else{
					// Places each half flush against the previous one; for example, halves 120
					// wide put the right half at (239,327).
					porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
					porta[i].setOrigin(porta[1].getWidth(),0);
				}
				stage.addActor(porta[i]);
			}
			
			
			
			// slitta
			slittaTexture = new Texture(Gdx.files.internal(PRE+"box.png"));
			slitta = new Image(slittaTexture);
			slitta.setPosition(277+0,184);
			
			// faldoni
			faldoniTexture = new Texture(Gdx.files.internal(PRE+"faldoni.png"));
			// Six equal columns, one per folder.
			faldoniTextureRegions = TextureRegion.split(faldoniTexture, faldoniTexture.getWidth() / (6),
					faldoniTexture.getHeight())[0];
			for (int i=0;i<regali.length;i++) {
				stato[i]=-1;
				
				final int indice=i;
				regali[i]  = new Image(new TextureRegionDrawable(faldoniTextureRegions[i])) {
					{ // trascinamento del faldone
						addListener(new InputListener() {

							public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
								// Only the first finger drives a drag; returning true claims the
								// touch so touchDragged and touchUp reach this listener.
								if (pointer != 0) return false;
								setScale(1.2f);
								return true;
							}

							public void touchDragged (InputEvent event, float x, float y, int pointer) {
								if (pointer != 0) return;

								float xx;
								float yy;
								// Subtracting half the size keeps the folder centred under the
								// finger.
								xx = event.getStageX()-getWidth()/2;
								yy = event.getStageY()-getHeight()/2;
								setPosition(xx,yy);
							}

							public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
								if (pointer != 0) return;
								setScale(1);
								float xx;
								float yy;
								// Example: a folder 60 wide and 40 tall released at stage point
								// (387,230) gives (357,210), the zone centre itself.
								xx = event.getStageX()-getWidth()/2;
								yy = event.getStageY()-getHeight()/2;
								
								if((Common.inRange(puntoIngressoX, xx, deltaIngresso)&&Common.inRange(puntoIngressoY, yy, deltaIngresso))){
									// Accepted drop: the sled's two-step tween plays twice because
									// of repeat(1,0), then the folder is hidden and logged.
									SuoniSingleton.getInstance().playIngoia();
									// ovviamente ne mette uno alla volta
									Timeline.createSequence().beginSequence()
									.push(Tween.to(slitta, 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT))
									.push(Tween.to(slitta, 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
									.end() // ho chiuso la time line #1 degli effetti collaterali
									.repeat(1, 0) // 1 tipo che vada a battere le palpebre
									.start(manager);
									
									// nascondo quello originale
									regali[indice].setVisible(false);
									// Records which folder filled this slot; for example, drops
									// 0,1,2,3,5,4 give stato {0,1,2,3,5,4}.
									stato[contatore]=indice;
									contatore++;
									// controllo al completamento
									if (contatore==regali.length){ //controlllo
										// Runs after the sixth accepted drop; the count is reset
										// first so a retry starts again at slot 0.
										boolean corretta=true;
										contatore=0;
										// Stops at the first mismatch; with the example above it
										// prints "4 --- 5" and the order is rejected.
										for (int i=0;i< stato.length;i++){
											if(stato[i]!=soluzione[i]){
												corretta=false;
												System.out.println(i+" --- "+ stato[i]);
												break;
											}
										}
										if (corretta){ // la slitta esce e apro la porta
											SuoniSingleton.getInstance().playCampanelle();
											// The sled tweens for five seconds toward (-400, its
											// current y); only when that ends does the callback
											// tween both door halves, and only after those does
											// apriPorta run.
											Timeline.createSequence().beginSequence()
											.push(Tween.to(slitta, 1, 5.0f).target(-400, slitta.getY()).ease(Linear.INOUT))
											.end() // ho chiuso la time line #1 degli effetti collaterali
											.setCallback(new TweenCallback() {
												
												@Override
												public void onEvent(int arg0, BaseTween<?> arg1) {
													SuoniSingleton.getInstance().playAperturaporta();
													Timeline.createSequence().beginParallel()
													.push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
													.push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
													.end() // ho chiuso la time line #1 degli effetti collaterali
													.setCallback(new TweenCallback() {
														// funzizone da richiamre alla fine degli altri effetti
														@Override
														public void onEvent(int arg0, BaseTween<?> arg1) {
															apriPorta();
															
														}
													})
													.start(manager);												}
												
											})
											
											.start(manager);
										}else{ // se c'e' errore li rimetto a posto
											// Shows all six again, because each one was hidden on
											// its own drop, and tweens every folder back to its
											// home position over one second.
											SuoniSingleton.getInstance().playErrore();
											for(int i=0;i<regali.length;i++){
												regali[i].setVisible(true);	
												Timeline.createSequence().beginSequence()
												.push(Tween.to(regali[i], 1, 1.0f).target(posizioneRegaliX[i],posizioneRegaliY[i]).ease(Linear.INOUT))
												.end() // ho chiuso la time line #1 degli effetti collaterali
												.start(manager);
												
											}
										}
									}
								}else{
									// Released outside the zone: the folder glides home over one
									// second and the count does not change.
									Timeline.createSequence().beginSequence()
									.push(Tween.to(regali[indice], 1, 1.0f).target(posizioneRegaliX[indice],posizioneRegaliY[indice]).ease(Linear.INOUT))
									.end() // ho chiuso la time line #1 degli effetti collaterali
									.start(manager);
								}
							}
						});
					}
				};
				regali[i].setPosition(posizioneRegaliX[i],posizioneRegaliY[i]);
				stage.addActor(regali[i]);
			}
			// Added after the folders so the sled is drawn over them.
			stage.addActor(slitta);
			
			
			// The arrow is only built here; apriPorta is what adds it to the stage.
			frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
			freccia = new Image(frecciaTexture);
			freccia.setPosition(201,417);
			Common.centraOrigine(freccia);
			
			
			Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
			scia = new Scia(stage, camera, manager);	
				
	}
	private void apriPorta(){
		stage.addActor(freccia);
		// Alpha starts at 0, and the type 5 tween that follows targets 1 over two seconds.
		freccia.setColor(1,1,1, 0);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2.0f).target(1).ease(Linear.INOUT))
		.end() // ho chiuso la time line #1 degli effetti collaterali
		.setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
			}
		})
		.start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions,camera);
				// The listener removes itself so a second tap cannot close the door and request
				// the next level twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene46a.this,
						NUM_SCENA + 1);
	
			}
		});

	
		freccia.getY();
		
		// repeat(-1) loops this pair of 0.7-second tweens for as long as manager is updated.
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1.0f, 1.0f).ease(Linear.INOUT))
				
				
				.end() // ho chiuso la time line #1 degli effetti collaterali
				.repeat(-1, 0) // pulsa all'infinito
				.start(manager);
	}


	@Override
	public void resize(int width, int height) {
		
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
		// Frees each texture loaded in show, plus scia and the stage; those fields are set only in
		// show, so show must have run first.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(faldoniTexture);
		Common.dispose(slittaTexture);		
	}
	
}
