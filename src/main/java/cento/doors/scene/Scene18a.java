/*
 * Runs a door puzzle in which the player must enter a sequence of eight swipes. show builds the
 * stage with a background, a two-half door, eight direction tips and an arrow that is not yet
 * shown, then layers a swipe detector over the current input processor. Each swipe goes to
 * gestisciSwipe, which compares it with soluzione at position contatore: a match lights that tip,
 * and a miss unlights every lit tip and starts over. After the eighth match the door halves are
 * tweened, and apriPorta shows a pulsing arrow whose tap closes the door and moves to the next
 * level. render advances the tween manager, then acts and draws the stage each frame.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SimpleDirectionGestureDetector;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene18a extends GameScreen {
    SpriteBatch batch;
    OrthographicCamera camera;
    Texture backgroundTexture;
    Image background;
    /**
     * Scene number: it is passed to SaccaSingleton and to the Common door helpers, and plus one it
     * gives the level reached through the arrow.
     */
    int NUM_SCENA = 18;

    Texture portaTexture;
    TextureRegion[] portaTextureRegions;

    Texture pulsanteTexture;
    TextureRegion[] pulsanteTextureRegions;

    /**
     * Asset folder for this scene, built from NUM_SCENA, so here it is data/scene18a/.
     */
    String PRE = "data/scene" + NUM_SCENA + "a/";

    /**
     * Left and right halves of the door, cut from one texture in show.
     */
    Image[] porta = new Image[2];

    Texture frecciaTexture;
    Image freccia;

    Image[] puntali = new Image[8];
    /**
     * Expected swipe for each step, coded as gestisciSwipe receives it: 0 up, 1 right, 2 down, 3
     * left.
     */
    int[] soluzione = {2, 3, 3, 1, 1, 3, 1, 0};
    /**
     * Coordinates pair by index: the first four tips climb the left column from y 341 to 611, and
     * the last four descend the right column from 611 back to 341.
     */
    int[] posizioneXPuntali = {16, 16, 16, 16, 397, 397, 397, 397};
    int[] posizioneYPuntali = {341, 431, 521, 611, 611, 521, 431, 341};
    /**
     * Count of correct swipes so far, from 0 to 8; at 8 the puzzle is solved and further swipes
     * are ignored.
     */
    int contatore = 0;

    public Scene18a() {
        init();
    }

    @Override
    public void init() {
        super.init();
        contatore = 0;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The tween manager is advanced only when set; without this update none of the door or
        // arrow timelines would progress.
        if (manager != null) {
            manager.update(delta);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The stage time step is capped at 1/30 s, so a long 0.2 s frame advances actions by only
        // about 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        // Checked every frame, so holding BACK keeps requesting level -1 while the key is down.
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        // StretchViewport keeps a fixed 480x800 world, so every hard-coded position below is in
        // that space whatever the screen size.
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the top edge of the background with the top of the 800-unit world.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into two equal halves side by side; row 0 holds them, with the
        // left half at index 0.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                // The left half's origin is its bottom-left corner, so transforms pivot on its
                // outer edge.
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                // The right half sits flush against the left half's right edge, and its origin on
                // its own right edge puts its pivot on the outer side as well.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
        // The button image is split into two frames: index 0 unlit and index 1 lit.
        pulsanteTextureRegions = TextureRegion.split(pulsanteTexture, pulsanteTexture.getWidth() / 2, pulsanteTexture.getHeight())[0];
        for (int i = 0; i < puntali.length; i++) {
            // Every tip starts unlit; the rotation below maps soluzione values 0, 1, 2, 3 to 90,
            // 0, -90 and -180 degrees, so the first tip (value 2) turns by -90.
            puntali[i] = new Image(new TextureRegionDrawable(pulsanteTextureRegions[0]));
            // each tip points in the swipe direction expected at its step
            puntali[i].rotateBy(-90 * soluzione[i] + 90);

            puntali[i].setPosition(posizioneXPuntali[i], posizioneYPuntali[i]);
            // Centring the origin makes the rotation pivot on the middle of the tip when it is
            // drawn.
            puntali[i].setOrigin(puntali[i].getWidth() / 2, puntali[i].getHeight() / 2);
            stage.addActor(puntali[i]);
        }

        // The arrow is prepared here but only added to the stage by apriPorta, once the puzzle is
        // solved.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);


        // Seeds the multiplexer with whatever processor is current at this point, so it gets first
        // claim on events and the swipe detector receives only what that processor leaves
        // unhandled.
        InputMultiplexer multiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
        multiplexer.addProcessor(new SimpleDirectionGestureDetector(new SimpleDirectionGestureDetector.DirectionListener() {
            @Override
            public void onUp() {
                gestisciSwipe(0);
            }

            @Override
            public void onRight() {
                gestisciSwipe(1);
            }

            @Override
            public void onLeft() {
                gestisciSwipe(3);
            }

            @Override
            public void onDown() {
                gestisciSwipe(2);
            }
        }));
        Gdx.input.setInputProcessor(multiplexer);
    }

    private void gestisciSwipe(int i) {
        // Once all eight steps are matched, further swipes return at once, so the opening
        // animation cannot be started twice.
        if (contatore == 8) return;

        // Example: at contatore 0 the expected code is 2, so only a downward swipe lights the
        // first tip, while an upward swipe plays the error sound and leaves the count at 0.
        if (soluzione[contatore] == i) {
            SuoniSingleton.getInstance().playBeep();
            puntali[contatore].setDrawable(new TextureRegionDrawable(pulsanteTextureRegions[1]));
            contatore++;
            if (contatore == 8) {
                SuoniSingleton.getInstance().playAperturaporta();
                // Both halves tween in parallel with type 3 toward (0, 1) for 1.2 s; the callback
                // runs once both have finished.
                Timeline.createSequence().beginParallel().
                        push(Tween.to(porta[0], 3, 1.2F).
                                target(0, 1).ease(Linear.INOUT)).
                        push(Tween.to(porta[1], 3, 1.2F).
                                target(0, 1).ease(Linear.INOUT)).
                        end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        apriPorta();
                    }
                }).start(manager);
            }
        } else {
            SuoniSingleton.getInstance().playErrore();
            // A miss clears only the tips lit so far: with contatore 3, tips 0 to 2 return to the
            // unlit frame and the sequence restarts from the first tip.
            for (int j = 0; j < contatore; j++) {
                puntali[j].setDrawable(new TextureRegionDrawable(pulsanteTextureRegions[0]));
            }
            contatore = 0;
        }
    }

    private void apriPorta() {
        stage.addActor(freccia);
        // The arrow starts fully transparent and then fades in with tween type 5 toward 1 over 2
        // s.
        freccia.setColor(1, 1, 1, 0);

        Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).
                target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
            }
        }).start(manager);
        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
                // Removing the listener inside its own handler stops a second tap from starting
                // the transition again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();

                ScreenManager.getInstance().nextLevel(Scene18a.this, NUM_SCENA + 1);
            }
        });

        int zeroY = (int) freccia.getY();

        // Pulse loop of type 3 to (0.9, 0.9) and back to (1, 1), 0.7 s each; repeat(-1, 0) makes
        // it loop indefinitely with no delay.
        Timeline.createSequence().beginSequence().
                push(Tween.to(freccia, 3, 0.7f).
                        target(0.9F, 0.9F).ease(Linear.INOUT)).
                push(Tween.to(freccia, 3, 0.7f).
                        target(1, 1).ease(Linear.INOUT)).
                end().repeat(-1, 0).start(manager);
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
        // Releases this scene's textures and stage after the parent's cleanup.
        super.dispose();
        Common.dispose(portaTexture);
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(pulsanteTexture);

    }
}
