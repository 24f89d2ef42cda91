/*
 * Runs one puzzle screen on a 480x800 stage: show() builds the background, a two-leaf door, eight
 * clickable buttons and a draggable upper panel, and render() advances the tween manager and the
 * stage each frame. Each button click cycles that button's state through 0 to 3, swaps its texture
 * frame and calls checkOK(), which compares all eight states with a fixed pattern. On a match, a
 * chain of tween timelines animates and removes the buttons and panel, then moves the door leaves,
 * then apriPorta() shows a pulsing arrow whose click loads the next level. Holding Back calls
 * nextLevel with -1.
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
import com.badlogic.gdx.Input;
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

public class Scene75a extends GameScreen {

    int NUM_SCENA = 75;
    /**
     * With NUM_SCENA at 75 this resolves to "data/scene75a/", the folder all scene assets are read
     * from except the shared arrow image.
     */
    String PRE = "data/scene" + NUM_SCENA + "a/";

    OrthographicCamera camera;
    Image background;
    Texture backgroundTexture;

    Scia scia;
    SpriteBatch batch;

    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];

    Image freccia;
    Texture frecciaTexture;

    Texture quadroTexture;
    TextureRegion[] quadroTextureRegions;
    Image[] quadro = new Image[8];
    /**
     * Buttons 0 to 3 form a left column at x 11 and buttons 4 to 7 a right column at x 390, each
     * column running top to bottom from y 608 down to y 345.
     */
    float xQuadro[] = {11, 11, 11, 11, 390, 390, 390, 390};
    float yQuadro[] = {608, 520, 433, 345, 608, 520, 433, 345};

    /**
     * Each entry is the frame index, 0 to 3, shown by the button at the same index.
     */
    int statoQuadro[] = new int[8];
    /**
     * Target states: the left column reads 3,2,1,0 from top to bottom and the right column reads
     * 0,1,2,3.
     */
    int soluzione[] = {3, 2, 1, 0, 0, 1, 2, 3};
    Image portaSup;
    Texture portaSupTexture;

    public Scene75a() {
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
        // manager is inherited and may be null, so the tweens it drives only advance when it
        // exists.
        if (manager != null) manager.update(delta);

        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // Capping the step at 1/30 s keeps a long frame from making stage actions jump forward.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();
        // Checked on every frame, so a held key calls nextLevel on each frame it stays down.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        // The stretch viewport maps the fixed 480x800 coordinates used throughout onto any screen
        // size.
        stage = new Stage(new StretchViewport(480, 800, camera));

        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        /*
         * background
         */
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the image's top edge with the top of the 800-high stage.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta2.jpg"));
        // The door image is cut into two equal halves side by side; [0] takes the single row of
        // regions.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                porta[i].setPosition(112, 317);
                // Leaf 0 pivots on its left edge and leaf 1, below, on its right edge, so the
                // scaling tweens in checkOK act from the outer edges.
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        /*
         * Quadro
         */
        quadroTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
        // The button texture holds four frames across its width; frame i is the look for state i.
        quadroTextureRegions = TextureRegion.split(quadroTexture, quadroTexture.getWidth() / 4, quadroTexture.getHeight())[0];
        for (int i = 0; i < quadro.length; i++) {
            statoQuadro[i] = 0;
            quadro[i] = new Image(new TextureRegionDrawable(quadroTextureRegions[0]));
            quadro[i].setPosition(xQuadro[i], yQuadro[i]);
            Common.centraOrigine(quadro[i]);
            stage.addActor(quadro[i]);
            // A final copy of the loop index is needed so each listener updates its own button.
            final int indice = i;
            quadro[i].addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    SuoniSingleton.getInstance().playClick2();
                    // Wraps around: state 3 becomes (3 + 1) % 4 = 0.
                    statoQuadro[indice] = (statoQuadro[indice] + 1) % 4;
                    quadro[indice].setDrawable(new TextureRegionDrawable(quadroTextureRegions[statoQuadro[indice]]));
                    checkOK();
                }
            });
        }

        /*
         * Porta superiore trainabile
         */
        portaSupTexture = new Texture(Gdx.files.internal(PRE + "porta1.jpg"));
        // Anonymous Image that draws its region at natural size at its position, without applying
        // the actor's scale or rotation.
        portaSup = new Image() {
            boolean fineDrag = false;
            TextureRegion region;
            {
                region = new TextureRegion(portaSupTexture);
                setWidth(region.getRegionWidth());
                setHeight(region.getRegionHeight());
                addListener(new InputListener() {
                    // Returning true claims the touch so drag and up events reach this listener;
                    // only the first pointer is accepted, and only while fineDrag is false.
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer == 0) {
                            return !fineDrag;
                        } else {
                            return false;
                        }
                    }

                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        if (pointer == 0 && !fineDrag) {
                            // The panel is centred on the finger horizontally; a move is applied
                            // only when the new left edge is between 0 and 242 (362 - 120), and y
                            // never changes.
                            float pox = event.getStageX() - getWidth() / 2;
                            if (pox > 0 && pox < 362 - 120) {
                                float px = event.getStageX() - getWidth() / 2;
                                float py = getY();
                                setPosition(px, py);
                            }

                        }

                    }

                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer == 0 && fineDrag) {
                        }
                    }
                });
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(region, getX(), getY());
            }
        };
        // Starts the panel at (119, 328), over the door.
        portaSup.setPosition(119, 285 + 43);
        Common.centraOrigine(portaSup);
        stage.addActor(portaSup);

        frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143, 283 + 56);
        Common.centraOrigine(freccia);

        // Receives the door regions split above.
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

        scia = new Scia(stage, camera, manager);

    }

    private void checkOK() {
        boolean ok = true;
        for (int i = 0; i < soluzione.length; i++) {
            if (soluzione[i] != statoQuadro[i]) ok = false;
        }
        // Any single mismatch leaves the puzzle open for more clicks.
        if (!ok) return;
        // Stops the panel from being dragged while the success animation plays.
        portaSup.setTouchable(Touchable.disabled);
        SuoniSingleton.getInstance().playCampanelle();
        // All tweens pushed before end() sit in one parallel block, so every button tween and the
        // panel tween run together for 2 seconds.
        Timeline timeline = Timeline.createSequence().beginSequence();
        timeline.
                beginParallel();
        for (int i = 0; i < quadro.length; i++) {
            timeline
                    .push(Tween.to(quadro[i], 3, 2f).target(15, 15).ease(Linear.INOUT))
                    .push(Tween.to(quadro[i], 5, 2f).target(0).ease(Linear.INOUT));
            // Buttons stop taking clicks, so their states cannot change after the match.
            quadro[i].setTouchable(Touchable.disabled);
        }
        timeline.push(Tween.to(portaSup, 5, 2f).target(0).ease(Linear.INOUT));
        // The callback runs once the 2-second block completes.
        timeline.end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                // Removes the buttons and panel from the stage before the door animation starts.
                for (int k = 0; k < quadro.length; k++) quadro[k].remove();
                portaSup.remove();
                SuoniSingleton.getInstance().playAperturaporta();

                // Both leaves tween together for 1.2 s toward (0, 1) on accessor type 3, about the
                // origins set in show().
                Timeline.createSequence().beginParallel()
                        .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> baseTween) {
                                apriPorta();
                            }
                        })
                        .start(manager);
            }
        }).start(manager);
    }

    private void apriPorta() {
        stage.addActor(freccia);
        // The arrow is added fully transparent and then tweened to alpha 1 over 2 seconds.
        freccia.setColor(1, 1, 1, 0);

        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
            }
        }).start(manager);
        freccia.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
                // The listener removes itself so further clicks cannot call nextLevel again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene75a.this, NUM_SCENA + 1);
            }
        });
        freccia.getY();
        // repeat(-1, 0) loops forever with no delay: 0.7 s down to 0.9 and 0.7 s back to 1, a 1.4
        // s cycle.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
                .end().repeat(-1, 0)
                .start(manager);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Assumes show() has run, since scia and the textures are created there.
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(portaSupTexture);
        Common.dispose(quadroTexture);
    }
}
