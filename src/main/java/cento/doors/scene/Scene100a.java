/*
 * Switch puzzle level. Eight switches each toggle between an off and an on image, and after every
 * click the whole pattern is compared with a fixed solution. A match plays a chime, animates and
 * locks the switches in turn, animates both door halves together, then shows an arrow, raises the
 * saved level and starts an endless pulse. Every visual object is built in show, and the
 * animations run on the inherited tween manager that render advances each frame.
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

public class Scene100a extends GameScreen {

    OrthographicCamera camera;
    SpriteBatch batch;
    String PRE;
    Image background;
    int NUM_SCENA = 100;
    Texture backgroundTexture;
    /**
     * Two halves of one door image, split side by side; index 0 is the left half.
     */
    Image porta[] = new Image[2];
    Texture portaTexture;
    TextureRegion portaTextureRegions[];
    Image interruttori[] = new Image[8];
    Texture interruttoreTexture;
    TextureRegion interruttoreTextureRegions[];
    /**
     * Parallel to interruttori, stato and soluzione: index i of each array describes the same
     * switch, so all four must keep length 8.
     */
    float xInterruttori[] = new float[]{35, 35, 148, 148, 276, 276, 381, 381};
    float yInterruttori[] = new float[]{552, 407, 552, 380, 552, 380, 552, 407};
    boolean stato[] = new boolean[8];
    /**
     * Switches 0, 5, 6 and 7 must be on and the rest off; starting with all off, one click on each
     * of those four solves the puzzle.
     */
    boolean soluzione[] = {true, false, false, false, false, true, true, true};
    Image freccia;
    Texture frecciaTexture;

    Scia scia;

    public Scene100a() {
        // Resolves to data/scene100a/, the folder holding this level's background, door and switch
        // images.
        PRE = "data/scene" + (NUM_SCENA) + "a/";
        init();
    }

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
        // The step is capped at 1/30 s, so after a long stall actors advance by at most that much
        // in one frame.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        batch.begin();
        stage.draw();
        batch.end();
        // Polled each frame, so the back key goes to ScreenManager rather than to the stage's
        // input listeners.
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
        // A 480×800 stretch viewport matches the camera, so every position below is in that fixed
        // coordinate space whatever the device size.
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        portaTextureRegions = TextureRegion.split(portaTexture,
                portaTexture.getWidth() / 2,
                portaTexture.getHeight())[0];

        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                porta[i].setPosition(116, 314);
                porta[i].setOrigin(0, 0);
            } else {
                // The right half starts where the left ends, and its origin sits at its own right
                // edge, as the left half's sits at its left edge, so both pivot on the outer edges
                // of the frame.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        interruttoreTexture = new Texture(Gdx.files.internal(PRE + "offon.png"));
        interruttoreTextureRegions = TextureRegion.split(interruttoreTexture,
                interruttoreTexture.getWidth() / 2,
                interruttoreTexture.getHeight())[0];

        for (int i = 0; i < interruttori.length; i++) {
            // Resetting here means each call to show starts the puzzle with every switch off.
            stato[i] = false;
            interruttori[i] = new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
            interruttori[i].setPosition(xInterruttori[i], yInterruttori[i]);
            // A final copy of i lets each listener remember which switch it belongs to.
            final int indice = i;
            interruttori[i].addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SuoniSingleton.getInstance().playInterruttore();
                    if (stato[indice]) {
                        stato[indice] = false;
                        interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]));
                    } else {
                        stato[indice] = true;
                        interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]));
                    }
                    checkFinito();
                }

            });
            stage.addActor(interruttori[i]);
        }

        frecciaTexture = new Texture(Gdx.files.internal("data/moreComing.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(7, 427);
        // The arrow is prepared here but added to the stage only after the door has opened.
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        scia = new Scia(stage, camera, manager);
    }

    private void checkFinito() {
        boolean finito = true;
        for (int i = 0; i < stato.length; i++) {
            // One mismatch makes finito false for the rest of the loop.
            finito = finito && (stato[i] == soluzione[i]);
        }
        if (finito) {
            SuoniSingleton.getInstance().playCampanelle();
            Timeline t = Timeline.createSequence().beginSequence();
            for (int i = 0; i < interruttori.length; i++) {
                t.push(Tween.to(interruttori[i], 5, 0.5f).target(0.0f).ease(Linear.INOUT));
                // Disabling touch stops further clicks, so the solved pattern cannot be undone and
                // this branch cannot start the animation twice.
                interruttori[i].setTouchable(Touchable.disabled);
            }

            // The door animation starts only after all eight switch tweens have run one after
            // another, 0.5 s each, 4 s in total.
            t.end().setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    SuoniSingleton.getInstance().playAperturaporta();
                    Timeline
                            .createSequence()
                            .beginParallel()
                            .push(Tween.to(porta[0], 3, 1.2f).target(0.0f, 1.0f).ease(Linear.INOUT))
                            .push(Tween.to(porta[1], 3, 1.2f).target(0.0f, 1.0f).ease(Linear.INOUT))
                            .end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {

                            apriPorta();
                        }
                    }).start(manager);
                }

            }).start(manager);
        }
    }

    private void apriPorta() {
        stage.addActor(freccia);
        // Alpha 0 keeps the arrow invisible when it is first added, before its 2 s tween toward
        // 1.0 runs.
        freccia.setColor(1, 1, 1, 0);
        Timeline
                .createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2.0f).target(1.0f).ease(Linear.INOUT))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {

            }

        }).start(manager);

        // Records level 101 as reached.
        ScreenManager.getInstance().setLivello(NUM_SCENA + 1);

        // repeat(-1) loops the two 2 s steps forever, moving the arrow between the 0.95 and 1.0
        // targets in each 4 s cycle.
        Timeline
                .createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 2.0f).target(0.95f, 0.95f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 2.0f).target(1.0f, 1.0f).ease(Linear.INOUT))
                .end()
                .repeat(-1, 0f)
                .start(manager);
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
        // The parent is disposed first, then the textures, scia and stage this screen created in
        // show.
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(interruttoreTexture);
    }



}
