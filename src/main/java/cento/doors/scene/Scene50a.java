/*
 * A code-lock door screen: the player taps digit labels in a fixed order to open a two-leaf door,
 * then taps an arrow to go to the next level. show builds every actor on one stage and registers
 * each animation on the shared tween manager. Each label click moves contatore forward or back to
 * 0 by comparing the tapped digit with soluzione. A full match removes the labels, animates both
 * leaves and then calls apriPorta. render advances the manager and stage each frame and shows bg2
 * only while decodificaMovimento reports BASSO.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene50a extends GameScreen {
	/**
	 * Feeds the asset folder PRE, the sacca setup, the door animations and the next level number,
	 * which is 51.
	 */
	int NUM_SCENA=50;
	
	//Variabili comuni a tutte le scene
	SpriteBatch batch;
	OrthographicCamera camera;

	//Variabili di decodificaMovimento
	int SINISTRA=0;
	/**
	 * Posture codes returned by decodificaMovimento; render only checks for BASSO.
	 */
	int CENTRO=1;
	int DESTRA=2;
	int BASSO=4;
	int NIENTE=5;
	/**
	 * Passed as the tolerance argument to each Common.inRange check on the accelerometer axes.
	 */
	float tolleranza=2;

	// Variabili per This Scene
	Texture backgroundTexture;
	Image background;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta=new Image[2];
	
	/**
	 * Built during field initialisation from NUM_SCENA, so every scene asset path starts with
	 * data/scene50a/.
	 */
	String PRE="data/scene"+NUM_SCENA+"a/";
	
	Texture bg2Texture;
	Image bg2;
	
	Texture pulsanteTexture;
	Image pulsante;
	
	BitmapFont font;
	/**
	 * Entry i is the x position of digit i, giving a keypad: 1-3 on the top row (y 597), 4-6 at
	 * 519, 7-9 at 442, and 0 alone below at x 228.
	 */
	int[] posizioneNumeroX={228,156,228,301,156,228,301,156,228,301};
	int[] posizioneNumeroY={365,597,597,597,519,519,519,442,442,442};	
	Label[] numero=new Label[10];
	/**
	 * Number of leading digits of soluzione matched so far; init resets it to 0.
	 */
	int contatore=0;
	int[] soluzione={1,0,1,3};
	
	Texture frecciaTexture;
	Image freccia;

	Scia scia;

	public Scene50a() {
		// Inizia una sequenza di gioco
		init();
	}

	// -------------------
	// Init scena
	@Override
	public void init(){
		// Chiama la init del motore di gioco
		super.init();
		//Resetta l'indice
		contatore=0;
		
	}	
	
	
	public void render (float delta) {
		// Pulisce lo schermo
		Gdx.gl.glClearColor( 0, 0, 0, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		
		// Aggiorna il Tween
		if(manager!=null) manager.update(delta);
		
		// Fa un update della camera
		camera.update();
		batch.setProjectionMatrix( camera.combined );
		// Gestisce lo stage
		stage.act( Math.min( Gdx.graphics.getDeltaTime(), 1 / 30f ) );
		// Disegna lo stage
		batch.begin();
		
		stage.draw();

		batch.end();

		// Decodifco il movimento
		if(decodificaMovimento()==BASSO){
			// Recomputed every frame, so the overlay disappears as soon as the device leaves the
			// BASSO posture.
			bg2.setVisible(true);
		} else {
			bg2.setVisible(false);
		}

		// Nelle scene di passaggio BACK mi riporta all ultimo livello valido
		if(Gdx.input.isKeyPressed(Keys.BACK)){		
			// Checked every frame, so holding BACK calls nextLevel with -1 on each frame while it
			// is held.
			ScreenManager.getInstance().nextLevel(this, -1);		
		}		
	}

	@Override
	public void show () {
		// Every coordinate in this screen is in a 480x800 space, which the StretchViewport
		// stretches to the real screen.
		camera = new OrthographicCamera();
		camera.setToOrtho( false, 480f,800f );

		stage = new Stage(new StretchViewport(480f,800f,camera));
		
		// The stage must receive input for the label and arrow click listeners to fire.
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		
		//Aggiunge la sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		/* Aggiungo l'immagine di background */
		backgroundTexture=new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the top of the background with the top edge: y = 800 - height.
		background.setPosition(0,800f-background.getHeight()); 
		stage.addActor(background);
		
		portaTexture=new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the texture into two side-by-side halves and keeps row 0; a 242-pixel-wide texture
		// gives two 121-pixel regions.
		portaTextureRegions=TextureRegion.split(portaTexture,portaTexture.getWidth()/2,portaTexture.getHeight())[0];
		for(int i=0;i<porta.length;i++){
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			
			if(i==0){
				// The left leaf pivots on its bottom-left corner, which is its outer edge.
				porta[i].setPosition(119,327);
				porta[i].setOrigin(0,0);
			} else {
				// The right leaf sits directly after the left one, and its origin is set at its
				// own right edge so it also pivots on the outer edge.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		
		
		pulsanteTexture=new Texture(Gdx.files.internal(PRE+"pulsante.png"));
		pulsante=new Image(pulsanteTexture);
		pulsante.setPosition(391,478);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		// Loops forever on manager: two 0.7 s steps, to 0.9 and back to 1.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(pulsante, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
		.push(Tween.to(pulsante, 3, 0.7f).target(1f,1f).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0).start(manager);
		
		
		bg2Texture=new Texture(Gdx.files.internal(PRE+"bg2.png"));
		bg2=new Image(bg2Texture);
		bg2.setPosition(0,327);
		Common.centraOrigine(bg2);
		// Added after the door and button, so it draws over them; the labels added later draw over
		// bg2.
		stage.addActor(bg2);
		
		
		font=new BitmapFont(Gdx.files.internal("data/font/f50.fnt"), Gdx.files.internal("data/font/f50.png"), false);
		
		for(int i=0;i<numero.length;i++){
			// The label text is its index, so the tapped digit is simply indice.
			numero[i]=new Label(""+i,new Label.LabelStyle(font, Color.WHITE));
			numero[i].setPosition(posizioneNumeroX[i],posizioneNumeroY[i]);
			final int indice=i;
			numero[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick1();
					Timeline.createSequence().beginSequence()
					.push(Tween.to(numero[indice], 3, 0.2f).target(0.5f,0.5f).ease(Linear.INOUT))
					.push(Tween.to(numero[indice], 3, 0.2f).target(1f,1f).ease(Linear.INOUT))
					.end().start(manager);
					
					// Once contatore equals soluzione.length, later clicks only play the sound and
					// the bounce.
					if(contatore<soluzione.length){
						// Taps 1,0,1,3 take contatore 0→1→2→3→4. A wrong tap sends it to 0 without
						// re-checking that tap, so taps 1,1 leave it at 0.
						if(indice==soluzione[contatore]){
							contatore++;
						} else {
							contatore=0;
						}

						// Quando trova la soluzione completa apre la porta
						if(contatore==soluzione.length){

							// Removing the labels stops any further code input once the door
							// starts opening.
							for(int i=0;i<numero.length;i++){
								numero[i].remove();
							}
							SuoniSingleton.getInstance().playAperturaporta();

							// Both leaves animate together for 1.2 s. The callback runs when the
							// timeline completes, which is the tween engine's default trigger.
							Timeline.createSequence()
							.beginParallel()
							.push(Tween.to(porta[0],3,1.2f).target(0,1).ease(Linear.INOUT))
							.push(Tween.to(porta[1],3,1.2f).target(0,1).ease(Linear.INOUT))
							.end()
							.setCallback(new TweenCallback() {
								
								@Override
								public void onEvent(int incarico, BaseTween<?> testo) {
									apriPorta();									
								}
								
							})
							.start(manager);
						}
						
					}
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}
		
		
		// Freccia baloon
		frecciaTexture=new Texture(Gdx.files.internal("data/freccia.png"));
		// Created here but only added to the stage by apriPorta, so it cannot be clicked before
		// the code is solved.
		freccia=new Image(frecciaTexture);
		freccia.setPosition(
				201,
				417);
		Common.centraOrigine(freccia);	
		
		
		// Apre la porta
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);	
		
	
		// Aggiunge la scia
		scia=new Scia(stage, camera, manager);
		
	}
	
	/**
	 * Adds the arrow at alpha 0 and fades it in over 2 s, attaches the click that leaves the
	 * scene, and starts an endless pulse.
	 */
	private void apriPorta() {
		// Fa apparire la freccia
		stage.addActor(freccia);
		
		// Fade-in della freccia
		freccia.setColor(1,1,1,0);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia,5,2).target(1).ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {

			@Override
			public void onEvent(int arg0, BaseTween<?> arg1) {
				
			}
		})
		.start(manager);
		


		// The listener removes itself, so repeated taps during the exit cannot trigger nextLevel
		// again.
		freccia.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				//Chiude la porta
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				
				// Toglie ascoltatore
				freccia.removeListener(this);

				SuoniSingleton.getInstance().playPassi();

				

				ScreenManager.getInstance().nextLevel(Scene50a.this,NUM_SCENA+1);

			}
		});
					

				
				
		//Fa pulsare la freccia
		float posizione=freccia.getY();
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1f,1f).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0).start(manager);
		
		
	}

	@Override
	public void resize (int width, int height) {
	}

	@Override
	public void hide () {
	}

	@Override
	public void pause () {
	}

	@Override
	public void resume () {
	}

	@Override
	public void dispose () {	
		// Releases the textures loaded in show, the trail and the stage.
		super.dispose();
		
		Common.dispose(portaTexture);
		
		scia.dispose();
		
		Common.dispose(backgroundTexture);

		Common.dispose(frecciaTexture);
		

		Common.dispose(stage);


		Common.dispose(bg2Texture);
		
		Common.dispose(pulsanteTexture);
	}
	
	
	// NON TOCCARE QUELLO CHE SEGUE!!
	//X --> Range tra -10 e +10
	//Y --> Range tra -10 e +10
	private int decodificaMovimento(){
		// Used when none of the four postures matches; the checks run in order and the first match
		// wins.
		int result=NIENTE;
		float x,y;

		x=Common.getAccelerometerX();
		y=Common.getAccelerometerY();

		// Posizione SINISTRA frontale
		if(Common.inRange(-10, x, tolleranza)&&Common.inRange(0, y, tolleranza)) return SINISTRA;
		// Posizione CENTRO
		if(Common.inRange(0, x, tolleranza)&&Common.inRange(10, y, tolleranza)) return CENTRO;
		// Posizione DESTRA frontale
		if(Common.inRange(10, x, tolleranza)&&Common.inRange(0, y, tolleranza)) return DESTRA;
		// Posizione BASSO
		if(Common.inRange(0, x, tolleranza)&&Common.inRange(-10, y, tolleranza)) return BASSO;

		return result;
	}


}
