/*
 * Runs a ring-sliding puzzle scene. show builds the stage with a background, a two-piece door, a
 * polygon, six ring images on a seven-slot board and an arrow. Each ring's click listener moves
 * that ring into a neighbouring empty slot through aggiornaPosizione. The shared array
 * situazioneAttuale maps each slot to the ring in it, or to -1 for the one empty slot, and
 * checkFinito compares it with soluzione after every move. A match fades the rings and polygon and
 * animates the door halves, then apriPorta shows a pulsing arrow whose click leads to scene 53,
 * with all tweens advanced by render through manager.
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

public class Scene52a extends GameScreen {

	Scia scia;
	OrthographicCamera camera;

	/******************
	 * Graphics  
	 *******************/
	
	SpriteBatch batch;
	int NUM_SCENA = 52;
	/**
	 * Asset folder for this scene, built from NUM_SCENA as data/scene52a/.
	 */
	String PRE = "data/scene"+NUM_SCENA+"a/";
	
	Image background;
	Texture backgroundTexture;
	Texture frecciaTexture;
	Image freccia;
	
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Texture poligonoTexture;
	Image poligono;
	
	TextureRegion[] pTextureRegions;
	Texture pTexture;
	
	// c'è anche il numero 6 che non si vedrà mai (è sempre il buco)	
	int[] xPosizioni = new int[]{209, 361, 362, 209,  56,  54, 206}; 
	/**
	 * Slot coordinates indexed by slot number, together with xPosizioni above; slot 6 is the only
	 * slot that can exchange with every other slot.
	 */
	int[] yPosizioni = new int[]{654, 570, 393, 305, 390, 568, 479};

	/**
	 * Maps slot number to the ring index it holds, or -1 when the slot is empty; exactly one entry
	 * is -1 once show has finished, because each move fills one empty slot and empties the one it
	 * left.
	 */
	int[] situazioneAttuale = new int[7]; 
	/**
	 * Ring index each of slots 0 to 5 must hold to win; it is a permutation of 0 to 5, so matching
	 * all six slots forces slot 6 to be the empty one.
	 */
	int[] soluzione = new int[]{3, 0, 4, 5, 1, 2};
	/**
	 * Rings indexed by ring number, which is also their region in anelli.png and their starting
	 * slot.
	 */
	Image[] p = new Image[6];
	
	/*************
	 * METHODS
	 *************/

	public Scene52a() {
		super();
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

		// update manager
		if (manager != null) manager.update(delta);

		// update camera 
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// UPDATE stage
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		// DRAW 
		batch.begin();
		stage.draw();			
		batch.end();
		
		// BACK continuo
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// Checked every frame, so holding BACK calls nextLevel with -1 on each frame it stays
			// pressed.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
    }
  
	
    @Override
    public void show() {
		// initialize camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// Fixed 480x800 world stretched to the window, so all positions in this class are in that
		// space.
		stage = new Stage(new StretchViewport(480, 800, camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		// SACCA
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		// BACKGROUND
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg")); 
		Image b = new Image(backgroundTexture);
		this.background = b;
		// Aligns the top edge of the background with the top of the 800-high world.
		b.setPosition(0, 800-b.getHeight());
		stage.addActor(b);
		
		// PORTE
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits porta.jpg into left and right halves; [0] takes the single row of regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0;i<porta.length;i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0) {
				porta[i].setPosition(119,327);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// The right half's origin sits on its right edge, while the left half's origin
				// stays at its left edge, so each pivots on its outer side.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		// POLIGONO
		poligonoTexture = new Texture(Gdx.files.internal(PRE+"poligono.png"));
		poligono = new Image(poligonoTexture);
		// The height terms cancel, so the polygon's y is 302.
		poligono.setPosition(66, 302-poligonoTexture.getHeight()+poligonoTexture.getHeight());
		Common.centraOrigine(poligono);
		stage.addActor(poligono);
		
		// ANELLI
		pTexture = new Texture(Gdx.files.internal(PRE+"anelli.png"));
		// Six equal-width regions, one per ring.
		pTextureRegions = TextureRegion.split(pTexture, pTexture.getWidth()/6, pTexture.getHeight())[0];
		
		for (int i=0;i<p.length;i++) {
			p[i] = new Image(new TextureRegionDrawable(pTextureRegions[i]));
			p[i].setPosition(xPosizioni[i], yPosizioni[i]);				
			stage.addActor(p[i]);
			situazioneAttuale[i] = i; 
			Common.centraOrigine(p[i]);
			// Copy of the loop index the listener can capture; it names the ring, not its current
			// slot.
			final int indice = i;
			p[i].addListener(new ClickListener() { 
				
				public void clicked(InputEvent event, float x, float y) {
					// determino cosa ho cliccato ;)
					int posImageClicked = 0;
					for (int j=0;j<situazioneAttuale.length;j++) {
						if (situazioneAttuale[j] == indice) {
							posImageClicked = j;
							break;
						}
					}
					
					// fisico posto libero
					switch (posImageClicked) {
					case 0:
						if (situazioneAttuale[6] == -1) {
							aggiornaPosizione(indice, 0, 6);
						} else if (situazioneAttuale[1] == -1) {
							aggiornaPosizione(indice, 0, 1);
						} else if (situazioneAttuale[5] == -1) {
							aggiornaPosizione(indice, 0, 5);
						}
						break;
					case 1:
						if (situazioneAttuale[6] == -1) {
							aggiornaPosizione(indice, 1, 6);
						} else if (situazioneAttuale[2] == -1) {
							aggiornaPosizione(indice, 1, 2);
						} else if (situazioneAttuale[0] == -1) {
							aggiornaPosizione(indice, 1, 0);
						}
						break;
					case 2:
						if (situazioneAttuale[6] == -1) {
							aggiornaPosizione(indice, 2, 6);
						} else if (situazioneAttuale[1] == -1) {
							aggiornaPosizione(indice, 2, 1);
						} else if (situazioneAttuale[3] == -1) {
							aggiornaPosizione(indice, 2, 3);
						}
						break;
					case 3:
						if (situazioneAttuale[6] == -1) {
							aggiornaPosizione(indice, 3, 6);
						} else if (situazioneAttuale[2] == -1) {
							aggiornaPosizione(indice, 3, 2);
						} 	
						break;
					case 4:
						if (situazioneAttuale[6] == -1) {
							aggiornaPosizione(indice, 4, 6);
						} else if (situazioneAttuale[5] == -1) {
							aggiornaPosizione(indice, 4, 5);
						} 		
						break;
					case 5:
						if (situazioneAttuale[6] == -1) {
							aggiornaPosizione(indice, 5, 6);
						} else if (situazioneAttuale[0] == -1) {
							aggiornaPosizione(indice, 5, 0);
						} else if (situazioneAttuale[4] == -1) {
							aggiornaPosizione(indice, 5, 4);
						} 	
						break;
					// Only one slot is ever empty, so at most one of these branches can match.
					case 6:
						if (situazioneAttuale[0] == -1) {
							aggiornaPosizione(indice, 6, 0);
						} else if (situazioneAttuale[1] == -1) {
							aggiornaPosizione(indice, 6, 1);
						} else if (situazioneAttuale[2] == -1) {
							aggiornaPosizione(indice, 6, 2);
						} else if (situazioneAttuale[3] == -1) {
							aggiornaPosizione(indice, 6, 3);
						} else if (situazioneAttuale[4] == -1) {
							aggiornaPosizione(indice, 6, 4);
						} else if (situazioneAttuale[5] == -1) {
							aggiornaPosizione(indice, 6, 5);
						} 	
						break;
					default: break;
					}
				}
			});
		}
		// Empties slot 6 after the loop; no click can run before show returns, so the listeners
		// never see it unset.
		situazioneAttuale[6] = -1;
			
		
		// FRECCIA
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(203,431);
		Common.centraOrigine(freccia);
		
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,417);
		Common.centraOrigine(freccia);
		
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		// SCIA
		this.scia = new Scia(stage, camera, manager);		
    }
  

	private void aggiornaPosizione(final int indice, int da, int a) {
		SuoniSingleton.getInstance().playClickmetallico2();
		
		// Plays a click and runs two half-second tweens in parallel on the ring, type 1 toward the
		// target slot's coordinates and type 4 toward 360; the end callback sets its rotation back
		// to 0.
		Timeline.createSequence()
		   .beginParallel()
		   .push(Tween.to(p[indice], 1, 0.5f)
				   .target(xPosizioni[a], yPosizioni[a])
				   .ease(Linear.INOUT)
				   )
		   .push(Tween.to(p[indice], 4, 0.5f)
				   .target(360)
				   .ease(Linear.INOUT)
				 )
		   .end()
		   .setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					p[indice].setRotation(0);
				}
			})
		   .start(manager);
		
		// The board is updated at once, not when the tween ends, so later clicks and the win check
		// use the new layout while the ring is still moving.
		situazioneAttuale[a] = indice;
		situazioneAttuale[da] = -1;
		checkFinito();
	}


	private void checkFinito() {
		boolean vinto = true;
		// Stops one short of the end, leaving slot 6 out of the comparison, since soluzione has
		// only six entries.
		for (int i=0;i<situazioneAttuale.length-1;i++) {
			if (situazioneAttuale[i] != soluzione[i]) {
				vinto = false;
				break;
			}
		}
		if (vinto) {
			SuoniSingleton.getInstance().playCampanelle();
			Timeline t = Timeline.createSequence()
					   .beginParallel();
			for (int i=0;i<p.length;i++) {
				// scala
				t.push(Tween.to(p[i], 3, 2)
						   .target(15,15)
						   .ease(Linear.INOUT)
					);
				
				// alpha
				t.push(Tween.to(p[i], 5, 2)
						   .target(0)
						   .ease(Linear.INOUT)
							);
				// disattivo
				p[i].setTouchable(Touchable.disabled);
			}
			t.push(Tween.to(poligono, 5, 2)
					   .target(0)
					   .ease(Linear.INOUT)
					   );
			// Only after the two-second ring and polygon tweens finish does the door sound play
			// and the door halves tween to (0, 1), and only after that apriPorta runs.
			t.end().setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int arg0, BaseTween<?> arg1) {
					SuoniSingleton.getInstance().playAperturaporta();
					
					Timeline.createSequence()
					   .beginParallel()
					   .push(Tween.to(porta[0], 3, 1.2f)
							   .target(0, 1)
							   .ease(Linear.INOUT)
							   )
					   .push(Tween.to(porta[1], 3, 1.2f)
							   .target(0, 1)
							   .ease(Linear.INOUT)
							   )
					   .end()
					   .setCallback(new TweenCallback() {
							
							@Override
							public void onEvent(int arg0, BaseTween<?> arg1) {
								apriPorta();
							}

							
						})
					   .start(manager);	
				}
			})
			.start(manager);	
		}
	}


	/**
	 * Adds the arrow at alpha 0, tweens it to 1 over two seconds, makes it clickable and starts
	 * its endless pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		
		Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 5, 2)
						   .target(1)
						   .ease(Linear.INOUT)
						   )
				.end()
				.setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int arg0, BaseTween<?> arg1) {
					}
				})
				.start(manager);
		
		freccia.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				// The listener removes itself so a second click cannot trigger closing the door
				// and changing level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene52a.this, NUM_SCENA+1);
			}
		});
		
		
		
		
		float yIniziale = freccia.getY();
		// Alternates the arrow between 0.9 and 1 with 0.7 s tweens; repeat(-1) makes the cycle run
		// until the screen goes away.
		Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3, 0.7f)
						   .target(0.9f, 0.9f)
						   .ease(Linear.INOUT)
						   )
				.push(Tween.to(freccia, 3, 0.7f)
						   .target(1, 1)
						   .ease(Linear.INOUT)
						   )				
				.end()
				.repeat(-1, 0.0f)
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
    	// Releases the textures, the trail and the stage that show created, after the base class
    	// has disposed its own resources.
    	super.dispose();
		
    	Common.dispose(portaTexture);
		scia.dispose();
		
		
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		
		Common.dispose(poligonoTexture);
		Common.dispose(pTexture);
	
		
    }
}
