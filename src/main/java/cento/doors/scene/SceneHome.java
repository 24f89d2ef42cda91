/*
 * Builds and runs the home menu screen on a fixed 480×800 stage. show creates the animated sky and
 * background, six firework and five small fire particle effects, the pulsing title and four
 * buttons, then starts the music. Every tween is started on the inherited manager, which render
 * advances each frame before the stage acts and draws. Each button plays a short press tween and
 * acts only in that tween's completion callback, either changing level or flipping the sound or
 * vibration setting and swapping its image. Textures loaded through carica are tracked so that
 * rilascia, run at the start of show and from dispose, releases them along with the batch, stage,
 * timers and effects.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.ParticleEffectActor;
import cento.doors.common.Pub;
import cento.doors.common.PubInterface;
import cento.doors.common.SuoniSingleton;
import cento.doors.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class SceneHome extends GameScreen {
	/**
	 * One firework effect per slot. Each slot has its own Timer at the same index in timer, so the
	 * two arrays must stay the same length.
	 */
	public ParticleEffect[] particleEffect = new ParticleEffect[6];
	/**
	 * Small fire effects placed at fixed points. Index i takes its coordinates from xLittleFire[i]
	 * and yLittleFire[i], so both arrays need at least five entries.
	 */
	public ParticleEffect[] littleFireParticleEffect = new ParticleEffect[5];
	float[] xLittleFire = new float[] {134,142,40, 241, 194};
	float[] yLittleFire = new float[] {285, 453, 308, 461, 387};
	/**
	 * Firework files are picked as nomeFireworks[i % 3], so the six slots cycle b, g, r, b, g, r.
	 */
	String[] nomeFireworks = new String[] {"fireworks_b.p","fireworks_g.p","fireworks_r.p"};

	Timer[] timer = new Timer[6];
	SpriteBatch batch;
	private final Array<Texture> textures = new Array<Texture>();
	OrthographicCamera camera;
    Image background, sky, titolo, bottoneContinue, bottoneLevels, bottoneSuoni, bottoneVibrazioni;
    TextureRegion[] vibrazioniFrames, suoniFrames, continueFrames;
    Scia scia;
    /**
     * Set once the wall has been shown, so a later double back press on the same screen instance
     * goes straight to System.exit.
     */
    boolean wallMostrato = false;
    /**
     * Time in milliseconds of the last back press that did not quit. It starts at 0, so the first
     * press is always more than two seconds after it and only shows the toast.
     */
    long backPressedTime = 0;
    int[] posizioneYPalla = new int[] {-300, -280, -205, -51, 19, 200, 344, 430, 500};
    int[] posizioneXPalla = new int[] {210, 350, 275, 452, 278, 519, 280, 350, 420};


    public SceneHome() {
		super();
        init();
    }
    
    public void init() {
    	super.init();
    }
    
    @Override
    public void render (float delta) {
        // The screen is cleared to opaque black before the stage draws over it.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (manager != null) {
            // The manager gets the raw frame delta, so tweens are not capped the way stage actions
            // are below.
            manager.update(delta);
        }
        
        camera.update();
        batch.setProjectionMatrix(camera.combined);

		// Actor actions advance by at most 1/30 s per frame. After a 0.1 s stall, for example,
		// they move only 0.033 s, which slows motion rather than jumping it.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
    }

    @Override
    public void resize (int width, int height) {
    }

    @Override
    public void show() {
		// Releases whatever an earlier show created before new resources are built, because show
		// can run more than once on the same instance.
		rilascia();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
        // Stage coordinates are always 480×800 stretched to fill the window, so every position
        // below is in those units whatever the screen size.
        stage = new Stage(new StretchViewport(480, 800, camera));

		// The stage handles input for now. It later becomes the first processor of the multiplexer
		// built further down.
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
    	
    	sky = new Image(carica("data/sky.jpg"));
    	// Aligns the image's top edge with the top of the 800-unit world, whatever the image's
    	// height.
    	sky.setPosition(0, 800 - sky.getHeight());
		stage.addActor(sky);

		// Endless loop with tween type 3: 15 s to (1.2, 1.2), then 15 s back to (1, 1). repeat(-1,
		// 0) means repeat forever with no pause.
		Timeline.createSequence().beginSequence()
    		.push(Tween.to(sky, 3, 15f).target(1.2f, 1.2f).ease(Linear.INOUT))
    		.push(Tween.to(sky, 3, 15f).target(1, 1).ease(Linear.INOUT))
    	.end().repeat(-1, 0)
    	.start(manager)
			;

    	// A 3 s tween of type 6 towards (0, 255, 255). repeatYoyo plays it forwards and backwards
    	// alternately, forever.
    	Timeline.createSequence().beginSequence()
    		.push(Tween.to(sky, 6, 3f).target(0, 255,255).ease(Linear.INOUT))
    	.end().repeatYoyo(-1, 0)
    	.start(manager);
    	
    	background = new Image(carica("data/bg.png"));
    	background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		background.addListener(new ClickListener() {
	    	public void clicked(InputEvent event, float x, float y) {
	    		// Prints the stage coordinates of each tap on the background.
	    		System.out.println(event.getStageX()+"  ---  "+event.getStageY());
	    	}
    	});

    	for (int i = 0; i < particleEffect.length; i++) {
			particleEffect[i] = new ParticleEffect();
			particleEffect[i].load(Gdx.files.internal("data/particle/"+nomeFireworks[i%3]), Gdx.files.internal("data/particle"));
			ParticleEffectActor particleEffectActor = new ParticleEffectActor();
			particleEffectActor.setEffect(particleEffect[i]);
			stage.addActor(particleEffectActor);
			particleEffectActor.setTouchable(Touchable.disabled);
			final int indice = i;
			// Each effect's interval is a random whole number of seconds from 4 to 7, chosen once
			// here.
			final int delay = new Random().nextInt(4)+4;
			timer[i] = new Timer();
			// fire the effect at a random position every few seconds
			timer[i].scheduleTask(new Timer.Task() {

				@Override
				public void run() {
					// x falls in 40..439 and y in 100..499, so bursts stay inside the middle of
					// the 480×800 world.
					int x = new Random().nextInt(400)+40;
					int y = new Random().nextInt(400)+100;
					particleEffect[indice].setPosition(x,y);
					// Starts the first two emitters only, so each firework file must hold at least
					// two emitters.
					particleEffect[indice].getEmitters().get(0).start();
					particleEffect[indice].getEmitters().get(1).start();
				}
			}, 0, delay, 99999);
		}
    	
    	for (int i = 0; i < littleFireParticleEffect.length; i++) {
    		littleFireParticleEffect[i] = new ParticleEffect();
    		littleFireParticleEffect[i].load(Gdx.files.internal("data/particle/littleFire.p"), Gdx.files.internal("data/particle"));
    		// The fire position is set once here. Its actor is added without disabling touch,
    		// unlike the fireworks.
    		littleFireParticleEffect[i].setPosition(xLittleFire[i], yLittleFire[i]);
			ParticleEffectActor particleEffectActor1 = new ParticleEffectActor();
			particleEffectActor1.setEffect(littleFireParticleEffect[i]);
			stage.addActor(particleEffectActor1);
		}
		
		Texture titleTexture = carica("data/title.png");
		titolo = new Image(titleTexture);
    	titolo.setPosition(0, 443);
		stage.addActor(titolo);
		// Called after the image is created so it works on the title's real size before the tween
		// below starts.
		Common.centraOrigine(titolo);
		// Endless loop with tween type 3 over 3 s steps: (0.8, 0.8), then back to (1, 1).
		Timeline.createSequence().beginSequence()
    		.push(Tween.to(titolo, 3, 3f).target(0.8f, 0.8f).ease(Linear.INOUT))
    		.push(Tween.to(titolo, 3, 3f).target(1, 1).ease(Linear.INOUT))
    	.end().repeat(-1, 0)
    	.start(manager);
		
    	Texture vibrazioniTexture = carica("data/bottone_vibrazioni.png");
    	// Each button sheet is split into two equal halves side by side, and row 0 gives two
    	// frames. The code below uses frame 1 when a setting is on and frame 0 when it is off.
    	TextureRegion[][] tmp = TextureRegion.split(vibrazioniTexture, vibrazioniTexture.getWidth()/2, vibrazioniTexture.getHeight());
    	vibrazioniFrames = tmp[0];
    	
    	Texture suoniTexture = carica("data/bottone_suoni.png");
    	tmp = TextureRegion.split(suoniTexture, suoniTexture.getWidth()/2, suoniTexture.getHeight());
    	suoniFrames = tmp[0];
    	
    	Texture continueTexture = carica("data/bottone_continue.png");
    	tmp = TextureRegion.split(continueTexture, continueTexture.getWidth()/2, continueTexture.getHeight());
    	continueFrames = tmp[0];

    	int livelloContinue = Common.getNextLevel();
    	// Frame 1 is shown when the next level is 0 or 1, and frame 0 for any other value. For
    	// example, a next level of 5 uses frame 0.
    	if (livelloContinue == 0 || livelloContinue == 1)
    	bottoneContinue = new Image(new TextureRegionDrawable(continueFrames[1]));
    	else
    		bottoneContinue = new Image(new TextureRegionDrawable(continueFrames[0]));
			
    	
    	bottoneLevels = new Image(carica("data/bottone_levels.png"));

    	
    	if (Common.getSoundOn())
    		bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[1]));
		else
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[0]));
    	
    	
    	if (Common.getVibrazioneOn())
    		bottoneVibrazioni = new Image(new TextureRegionDrawable(vibrazioniFrames[1]));
    	else
    		bottoneVibrazioni = new Image(new TextureRegionDrawable(vibrazioniFrames[0]));
			
    	
    	// Run on each button before setPosition, so it works on each image's final drawable.
    	Common.centraOrigine(bottoneContinue);
		Common.centraOrigine(bottoneLevels);
		Common.centraOrigine(bottoneSuoni);
		Common.centraOrigine(bottoneVibrazioni);
		bottoneContinue.setPosition(150, 289);
		bottoneLevels.setPosition(150, 209);
		bottoneSuoni.setPosition(19, 103);
		bottoneVibrazioni.setPosition(270, 103);
		
		// repeatYoyo makes the tween type 3 pulse alternate direction each cycle. The continue
		// (1.75 s) and levels (2 s) steps differ, so the two buttons drift out of phase.
		Timeline.createSequence().beginSequence()
    		.push(Tween.to(bottoneContinue, 3, 1.75f).target(1.05f, 1).ease(Linear.INOUT))
    		.push(Tween.to(bottoneContinue, 3, 1.75f).target(1, 1).ease(Linear.INOUT))
    	.end().repeatYoyo(-1, 0)
    	.start(manager);
		
    	Timeline.createSequence().beginSequence()
		.push(Tween.to(bottoneLevels, 3, 2f).target(1.05f, 1).ease(Linear.INOUT))
		.push(Tween.to(bottoneLevels, 3, 2f).target(1, 1).ease(Linear.INOUT))
	.end().repeatYoyo(-1, 0)
	.start(manager);

		// The sound and vibration buttons loop tween type 4 between −2 and 2 with 0.75 s steps.
		Timeline.createSequence().beginSequence()
			.push(Tween.to(bottoneSuoni, 4, 0.75f).target(-2).ease(Linear.INOUT))
			.push(Tween.to(bottoneSuoni, 4, 0.75f).target(2).ease(Linear.INOUT))
		.end().repeatYoyo(-1, 0)
		.start(manager);

			Timeline.createSequence().beginSequence()
				.push(Tween.to(bottoneVibrazioni, 4, 0.75f).target(-2).ease(Linear.INOUT))
				.push(Tween.to(bottoneVibrazioni, 4, 0.75f).target(2).ease(Linear.INOUT))
			.end().repeatYoyo(-1, 0)
			.start(manager);

    	bottoneContinue.addListener(new ClickListener() {
	    	public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
	    		// The press tween takes 0.2 s down and 0.2 s back. The callback then fires on
	    		// completion, so the level change waits about 0.4 s.
	    		Timeline.createSequence().beginSequence()
	    			.push(Tween.to(bottoneContinue, 3, 0.2f).target(0.95f,0.95f).ease(Linear.INOUT))
	    			.push(Tween.to(bottoneContinue, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						SuoniSingleton.getInstance().stopMusica();
						// The next level is read again at tap time, not reused from the value that
						// chose the button frame in show.
						ScreenManager.getInstance().nextLevel(SceneHome.this, Common.getNextLevel());
					}
				}).start(manager);
	    	}
    	});
    	
    	bottoneLevels.addListener(new ClickListener() {
	    	public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
				Timeline.createSequence().beginSequence()
					.push(Tween.to(bottoneLevels, 3, 0.2f).target(0.95f,0.95f).ease(Linear.INOUT))
					.push(Tween.to(bottoneLevels, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Level 0 is passed here, while continue passes Common.getNextLevel().
						ScreenManager.getInstance().nextLevel(SceneHome.this, 0);
					}
				}).start(manager);
	    	}
    	});
    	
    	bottoneSuoni.addListener(new ClickListener() {
	    	public void clicked(InputEvent event, float x, float y) {
				Timeline.createSequence().beginSequence()
					.push(Tween.to(bottoneSuoni, 3, 0.2f).target(0.8f,0.8f).ease(Linear.INOUT))
					.push(Tween.to(bottoneSuoni, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// The current flag is read inside the completion callback, so each
						// finished press flips it once. Turning off sets the flag before pausing
						// the music, and turning on resumes the music before setting the flag.
						if (Common.getSoundOn()) {
							Common.setSound(false);
							SuoniSingleton.getInstance().pauseMusica();
							bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[0]));
						}
						else {
							SuoniSingleton.getInstance().resumeMusica();
							Common.setSound(true);
							bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[1]));
						}
					}
				}).start(manager);
	    	}
    	});
    	
    	bottoneVibrazioni.addListener(new ClickListener() {
	    	public void clicked(InputEvent event, float x, float y) {
				Timeline.createSequence().beginSequence()
					.push(Tween.to(bottoneVibrazioni, 3, 0.2f).target(0.8f,0.8f).ease(Linear.INOUT))
					.push(Tween.to(bottoneVibrazioni, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Same flip as the sound button, but only the stored flag and the image
						// change.
						if (Common.getVibrazioneOn()) {
							Common.setVibrazione(false);
							bottoneVibrazioni.setDrawable(new TextureRegionDrawable(vibrazioniFrames[0]));
						}
						else {
							Common.setVibrazione(true);
							bottoneVibrazioni.setDrawable(new TextureRegionDrawable(vibrazioniFrames[1]));
						}
					}
				}).start(manager);
	    	}
    	});
    	
    	
    	
    	// Actors draw in the order added, so the buttons sit above the title, the particles, the
    	// background and the sky.
    	stage.addActor(bottoneContinue);
    	stage.addActor(bottoneSuoni);
    	stage.addActor(bottoneVibrazioni);
		stage.addActor(bottoneLevels);
		
		SuoniSingleton.getInstance().suonaMusica();

		// The stage comes first, so it sees each event before the key handler added here. Every
		// handler returns false, which lets events pass through.
		InputMultiplexer multiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
		multiplexer.addProcessor(new InputProcessor() {
			
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				
				return false;
			}
			
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				
				return false;
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				
				return false;
			}
			
			@Override
			public boolean scrolled(float amountX, float amountY) {
				
				return false;
			}
			
			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				
				return false;
			}
			
			// a second back press within two seconds quits
			@Override
			public boolean keyUp(int keycode) {
				// DEL is handled the same as BACK.
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
					// Quits only if the previous non-quitting press was under 2000 ms ago. For
					// example, presses at 10000 ms and 11500 ms are 1500 ms apart, so the second
					// one quits.
					if (System.currentTimeMillis() - backPressedTime < 2000) {
						if (MainGame.commentiDialogHandler != null && !wallMostrato) {
							// The flag is set before showWall, so the wall is requested at most
							// once per screen instance.
							wallMostrato = true;
							MainGame.commentiDialogHandler.showWall();
							Gdx.app.exit();
						} else {
							System.exit(0);
							Gdx.app.exit();
						}
					} else {
						// A slow press only restarts the two-second window. It does not quit.
						backPressedTime = System.currentTimeMillis();
						if (MainGame.commentiDialogHandler != null)
							MainGame.commentiDialogHandler.showToast("Press again to quit");
					}
                }
				return false;
			}
			
			@Override
			public boolean keyTyped(char character) {
				
				return false;
			}
			
			@Override
			public boolean keyDown(int keycode) {
				
				return false;
			}
		});

		Gdx.input.setInputProcessor(multiplexer);
		// Pub receives the stage before executeAction. Both callbacks passed to it are empty.
		Pub.getInstance().setStage(stage);
		Pub.getInstance().executeAction(new PubInterface() {

			@Override
			public void startPub() {

			}

			@Override
			public void finishPub() {

			}
		});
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
    	// Uses the same release path as the start of show.
    	rilascia();
    }

    private Texture carica(String path) {
    	// Every texture made here is added to textures, so rilascia disposes it later and callers
    	// must not dispose it themselves.
    	Texture texture = new Texture(Gdx.files.internal(path));
    	textures.add(texture);
    	return texture;
    }

    private void rilascia() {
    	Common.dispose(batch);
    	// Reset to null after disposal. The stage, by contrast, keeps its old reference until show
    	// replaces it.
    	batch = null;
    	Common.dispose(stage);
    	for (Timer t : timer) Common.dispose(t);
    	for (ParticleEffect effect : particleEffect) Common.dispose(effect);
    	for (ParticleEffect effect : littleFireParticleEffect) Common.dispose(effect);
    	for (Texture texture : textures) texture.dispose();
    	// Clearing the list after disposal means a second rilascia call does not dispose the same
    	// textures again.
    	textures.clear();
    }

}
