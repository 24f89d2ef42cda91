/*
 * Runs one puzzle room on a 480x800 stage: the player picks up a screw and a screwdriver into the
 * bag, uses the screw on the button panel to make it appear, turns it with the screwdriver, then
 * presses the now-green button to open the two door halves. Three flags, viteImmessa, viteGirata
 * and pulsanteVerde, record that progress, and the button's click listener sets them only in that
 * order. show builds every actor and listener, and render advances the tween manager and the stage
 * each frame. apriPorta runs when the doors finish opening and shows the arrow whose tap moves on
 * to scene NUM_SCENA+1.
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

public class Scene23a extends GameScreen { 
	
	int NUM_SCENA=23;
	/**
	 * Asset folder for this scene; with NUM_SCENA at 23 it resolves to data/scene23a/, and every
	 * scene-specific texture path in show is built on it.
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	OrthographicCamera camera;
	
	SpriteBatch batch;
	
	/**
	 * The two door halves, index 0 on the left and 1 on the right, both cut from one texture in
	 * show.
	 */
	Image [] porta = new Image [2];
	Texture portaTexture;
	TextureRegion [] portaTextureRegions;
	
	Image caccia;
	Texture cacciaTexture;
	
	Image vite;
	Texture viteTexture;
	
	Image pulsante;
	Texture pulsanteTexture;
	TextureRegion [] pulsanteTextureRegions;
	
	Image viteFinale;
	Texture viteFinaleTexture;
	
	
	/**
	 * Puzzle progress; init clears all three, so a fresh instance starts with the screw not
	 * inserted, not turned and the button not green.
	 */
	boolean viteImmessa=false;
	boolean viteGirata=false;
	boolean pulsanteVerde=false;
	

	Texture backgroundTexture;
	Image background;
	
	Texture frecciaTexture;
	Image freccia;
	
	Scia scia;

	
	// ----------------------------------
	// Metodi
	// ----------------------------------
	
	
	public Scene23a (){
		// Only the flags are reset here; the camera, stage and actors are built later in show.
		init();
		
	}
	
	@Override
	public void init() {
		super.init();
		viteImmessa=false;
		viteGirata=false;
		pulsanteVerde=false;
	}
	
	
	@Override
	public void render (float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Advances every tween started with start(manager), such as the door, screw and arrow
		// animations; skipped while manager is null.
		if (manager !=null)
			manager.update(deltaTime);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);

			
		// mette in movimento tutti gli attori
		stage.act(Math.min (Gdx.graphics.getDeltaTime(), 1/30f));
		
		
		batch.begin();
		stage.draw();
		batch.end();
		
		// Pressing the device BACK key hands -1 to nextLevel instead of a scene number.
		if (Gdx.input.isKeyPressed(Keys.BACK)){
			ScreenManager.getInstance().nextLevel(this, -1);
		}
			
		
	}
	@Override
	public void resize (int width, int height) {
	}
	
	@Override 
	public void show() {
		camera = new OrthographicCamera();
		// Fixed 480x800 world with y pointing up; the StretchViewport below stretches it to any
		// screen, so every position in this class is in these units.
		camera.setToOrtho(false, 480, 800);

		
		// vengono disegnati tutti nello stage
		stage = new Stage(new StretchViewport(480, 800, camera));
		// con un input processor gestisco gli eventi, in questo caso associo lo stage
		Gdx.input.setInputProcessor(stage);
		
		batch=new SpriteBatch();
		
		
		// The bag is set up on the new stage before any scene actor is added.
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		
		
		// BACKGROUND
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image (backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit world, e.g. a 700-high
		// image sits at y=100.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		//PORTA
		portaTexture= new Texture (Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into two equal halves side by side; [0] takes the single row,
		// giving regions 0 and 1.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i<porta.length; i++){
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				// Left half sits at a fixed spot with its origin on its outer, bottom-left corner.
				porta[i].setPosition(119, 327);
				porta[i].setOrigin(0, 0);
			}	
			else{
				// Right half starts where the left one ends, e.g. a 120-wide left half puts it at
				// x=239, and its origin is its own bottom-right corner, so transforms on each half
				// pivot at the outer edges.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}	
				
			stage.addActor(porta[i]);
		}
	
		
		// CACCIAVITE
		cacciaTexture= new Texture (Gdx.files.internal(PRE+"caccia.png"));
		caccia=new Image (cacciaTexture);
		caccia.setPosition(35, 198);
		Common.centraOrigine(caccia);
		stage.addActor(caccia);
		// Tapping the screwdriver acts on bag pocket 1 according to that pocket's selection state.
		caccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				if (SaccaSingleton.getInstance().getSelezionato(1)==0) // lo riposa nella tasca 1
					SaccaSingleton.getInstance().inserisciOggetto(1, caccia);
				else if (SaccaSingleton.getInstance().getSelezionato(1)==1) // lo seleziona
					SaccaSingleton.getInstance().selezionaOggetto(1);
				else if (SaccaSingleton.getInstance().getSelezionato(1)==2) // lo deseleziona
					SaccaSingleton.getInstance().deselezionaOggetto(1);
			}
		});
		
		
		
		// VITE DA RACCOGLIERE
		viteTexture= new Texture (Gdx.files.internal(PRE+"vite.png"));
		vite=new Image (viteTexture);
		vite.setPosition(217, 194);
		Common.centraOrigine(vite);
		stage.addActor(vite);
		vite.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				if (SaccaSingleton.getInstance().getSelezionato(0)==0) // lo riposa nella tasca 0
					SaccaSingleton.getInstance().inserisciOggetto(0, vite);
				else if (SaccaSingleton.getInstance().getSelezionato(0)==1) // lo seleziona
					SaccaSingleton.getInstance().selezionaOggetto(0);
				else if (SaccaSingleton.getInstance().getSelezionato(0)==2) // lo deseleziona
					SaccaSingleton.getInstance().deselezionaOggetto(0);
			}
		});
		
		// PULSANTE
		pulsanteTexture= new Texture (Gdx.files.internal(PRE+"pulsante.png"));
		// Two frames side by side: region 0 is the button before the screw is turned, region 1 is
		// the green frame shown afterwards.
		pulsanteTextureRegions = TextureRegion.split(pulsanteTexture, pulsanteTexture.getWidth()/2, pulsanteTexture.getHeight())[0];
		pulsante=new Image (new TextureRegionDrawable(pulsanteTextureRegions[0]));
		pulsante.setPosition(406, 466);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The branches are tested in order, so the first tap with the screw selected
				// always inserts it, and the screwdriver branch can fire only after that.
				if (SaccaSingleton.getInstance().getSelezionato(0)==2 && (!viteImmessa)) { // se sta selezionata la vite la inserisce
					viteImmessa=true;
					viteFinale.setVisible(true);
					SuoniSingleton.getInstance().playAggancio();
				}
				else 
					if (SaccaSingleton.getInstance().getSelezionato(1)==2 && viteImmessa && (!viteGirata)){ // se sta selezionato il cacciavite gira la vite
						SuoniSingleton.getInstance().playRuota();
						viteGirata=true;
						// Turns the inserted screw with tween type 4 toward 360 over 2 s. Only
						// when it ends does the button switch frame and pulsanteVerde become true,
						// so taps during those 2 s fall through to the last branch and do nothing.
						Timeline.createSequence().beginSequence()
						.push(Tween.to(viteFinale, 4, 2f).target(360).ease(Linear.INOUT))
						.end().setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								pulsante.setDrawable(new TextureRegionDrawable(pulsanteTextureRegions[1]));
								pulsanteVerde=true;
							}
						}).start(manager);
					}
					else{ // le due ante si aprono assieme
						// Disables the button first so further taps cannot start the door tweens
						// again, then moves both halves with tween type 3 to (0, 1) in parallel
						// over 1.2 s before calling apriPorta.
						if (pulsanteVerde){
							pulsante.setTouchable(Touchable.disabled);
							SuoniSingleton.getInstance().playAperturaporta();
							Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.end().setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();				
								}
							}).start(manager);
						}						
					}
			}
		});
		
		// VITE
		viteFinaleTexture= new Texture (Gdx.files.internal(PRE+"viteFinale.png"));
		viteFinale=new Image (viteFinaleTexture);
		viteFinale.setPosition(425, 552);
		Common.centraOrigine(viteFinale);
		stage.addActor(viteFinale);
		// Stays hidden until the first branch of the button listener shows it, and never takes
		// touches itself.
		viteFinale.setVisible(false);
		viteFinale.setTouchable(Touchable.disabled);
		
		// FRECCIA
		frecciaTexture = new Texture (Gdx.files.internal("data/freccia.png"));
		// The arrow is built here but added to the stage only by apriPorta.
		freccia = new Image (frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);
		

		
		// Door setup runs after porta is built and receives the same split regions; Scia is
		// created last, on the finished stage.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		scia=new Scia(stage, camera, manager);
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
		// Releases the base screen's resources first, then each texture loaded in show, the trail
		// helper and finally the stage.
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(cacciaTexture);
		Common.dispose(viteTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(viteFinaleTexture);
		
		Common.dispose(stage);

	}

	private void apriPorta(){
		// Adds the arrow fully transparent and fades it in with tween type 5 to 1 over 2 s.
		stage.addActor(freccia);
		freccia.setColor(1f, 1f, 1f, 0f);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);
		
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself, so a second tap cannot close the door or change
				// level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Moves on to scene 24, which is NUM_SCENA+1.
				ScreenManager.getInstance().nextLevel(Scene23a.this, NUM_SCENA+1);
			}
		});
		freccia.getY();
		// Endless pulse: tween type 3 goes to (0.9, 0.9) and back to (1, 1), 0.7 s each way, and
		// repeat(-1, 0) loops it with no delay.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(-1, 0).start(manager); 	
	}

	

	
}
