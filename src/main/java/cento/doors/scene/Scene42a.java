/*
 * A two-stage puzzle screen. First, the player drags three skeleton pieces onto target spots in a
 * fixed order. Once all three are in place, a device shake or the space key drops three candles to
 * the ground, and each can then be dragged to its holder. When every candle is seated, both door
 * halves are tweened and an arrow appears that leads to the next scene. The flags `sequenza`,
 * `secondaParte`, `candeleCadute` and `situazione` are shared between the touch listeners and
 * `render`, and every tween runs on the inherited `manager`, which `render` advances each frame.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenPaths;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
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

public class Scene42a extends GameScreen {
// Dichiarazione delle texture, delle immagini e di altre variabili
    Texture backgroundTexture, baseTexture, portaTexture, legnoTexture, frecciaTexture;
    Image background, base, legno, freccia;
    TextureRegion[] portaTextureRegions;
    OrthographicCamera camera;
    SpriteBatch batch;
    /**
     * Timestamps in milliseconds used by `detectShake`. A start value of -1 makes the first check
     * pass the 100 ms gate at once.
     */
    private long lastUpdate = -1;
    private float x, y, z;
    /**
     * Accelerometer readings from the previous 100 ms sample. They start at 0, so the first sample
     * is measured against zero.
     */
    private float last_x, last_y, last_z;
    Scia scia;
    private long lastShakeTime = -1;

    // Dichiarazione delle costanti e degli array
    int NUM_SCENA = 42;
    String PRE = "data/scene" + NUM_SCENA + "a/";
    Image[] porta = new Image[2];

    // Array delle posizioni iniziali e finali per gli scheletri
    int[] posizioneInizialeX = {7, 357, 190};
    int[] posizioneInizialeY = {271, 278, 328};
    /**
     * Target positions for skeletons 1 to 3, using the same minus-one indexing. A piece is
     * accepted within `delta` pixels of these on each axis.
     */
    int[] posizioneFinaleX = {188, 76, 302};
    int[] posizioneFinaleY = {218, 216, 219};

    // Altri campi
    int delta = 30;
    Texture[] scheletroTexture = new Texture[4];
    Image[] scheletro = new Image[4];
    /**
     * Counts the skeletons placed so far. The next accepted piece must have index `sequenza + 1`,
     * and reaching 3 starts the candle stage.
     */
    int sequenza = 0;
//candele
    boolean secondaParte = false;
    Texture[] candeleTexture = new Texture[3];
    Image[] candele = new Image[3];

    /**
     * Holder positions the candles must be dragged to, indexed by candle.
     */
    float[] xCandele = {178f, 65f, 284f};
    float[] yCandele = {339f, 298f, 264f};
    
    /**
     * Candle positions before the fall, near the top of the 800-unit-high world.
     */
    float[] xCandeleIniziale = {254f, 79f, 178f};
    float[] yCandeleIniziale = {556f, 547f, 551f};
    
    /**
     * Ground spots where candles land after `caduta`, and where a wrongly dropped candle is
     * tweened back to.
     */
    float[] xCandeleTerra = {368f, -47f, -38f};
    float[] yCandeleTerra = {172f, 294f, 163f};
    
    
    /**
     * True for each candle already seated in its holder. A seated candle refuses further touches.
     */
    boolean[] situazione = new boolean[3];
    boolean candeleCadute=false;

    /**
     * Runs `init` so the puzzle flags start reset.
     */
    public Scene42a() {
        init();

    }

    @Override
    public void init() {
        // Flags are reset before `super.init()`, so a reused screen restarts at the skeleton
        // stage.
        sequenza = 0;
        secondaParte = false;
        candeleCadute=false;
        super.init();
    }

    @Override
    public void render(float delta) {
        // Shaking is checked only once all skeletons are placed and until the candles have fallen.
        if (secondaParte && !candeleCadute) {
            detectShake();
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Advancing the tween manager here is what drives every `Timeline` started in this screen.
        if (manager != null) {
            manager.update(delta);
        }

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The frame time is capped at 1/30 s, so a long stall does not jump actor actions forward.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        batch.begin();

        stage.draw();

        batch.end();
        // Back returns to the level selection through `nextLevel` with -1.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
        // Keyboard alternative to shaking. Because `caduta` sets `candeleCadute`, a shake and a
        // space press in the same frame cannot drop the candles twice.
        if (secondaParte&&!candeleCadute&&Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
            caduta();
        }
    }


    @Override
    public void show() {
        camera = new OrthographicCamera();
        // The world is 480 by 800 units, y-up. `StretchViewport` maps it onto any screen size
        // without letterboxing.
        camera.setToOrtho(false, 480, 800);

        stage = new Stage(new StretchViewport(480, 800, camera));

        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Anchors the background to the top edge of the world, whatever its height.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Cuts the door image into two equal side-by-side regions. Row 0 holds both halves.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                // The left half sits at (119, 327), with its origin at its bottom-left corner.
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                // The right half is placed directly right of the left one, at the same height,
                // with its origin at its own bottom-right corner. Both origins are therefore on
                // the outer edges.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        for (int i = 0; i < scheletro.length; i++) {
            // Skeleton textures are loaded as 0a.png to 3a.png. Only index 0 stays fixed at (46,
            // 165).
            scheletroTexture[i] = new Texture(Gdx.files.internal(PRE + i + "a.png"));
            if (i == 0) {
                scheletro[i] = new Image(scheletroTexture[i]);
                scheletro[i].setPosition(46, 165);

            } else {
                // Captured copy of the loop index for the anonymous listener, since the loop
                // variable cannot be used inside it.
                int indice = i;
                scheletro[i] = new Image(scheletroTexture[i]) {
                    // True while a rejected piece is tweening back to its start. During that time
                    // a drop is treated as wrong, even in place.
                    boolean animazione = false;
                    {
                        addListener(new InputListener() {
                            @Override
                            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                                if (pointer != 0) {
                                    return;
                                }
                                // Places the piece so that its centre follows the finger in stage
                                // coordinates. This works because the image is a direct child of
                                // the stage.
                                float deltaX = event.getStageX() - getWidth() / 2;
                                float deltaY = event.getStageY() - getHeight() / 2;

                                setPosition(deltaX, deltaY);
                            }

                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                                // Returning true only for the first pointer makes this listener
                                // receive that pointer's drag and up events.
                                return pointer == 0;
                            }

                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                if (pointer != 0) {
                                    return;
                                }
                                // Acceptance needs three things: correct order, position within
                                // tolerance, and no return tween running. For example, skeleton 2
                                // is accepted only after skeleton 1 (`sequenza` == 1), with X in
                                // 46 to 106 and Y in 186 to 246.
                                if (sequenza == indice - 1 && checkOK(indice) && !animazione) {
                                    // An accepted piece can no longer be touched, so it stays
                                    // snapped.
                                    setTouchable(Touchable.disabled);
                                    SuoniSingleton.getInstance().playClickmetallico2();
                                    setX(posizioneFinaleX[indice - 1]);
                                    setY(posizioneFinaleY[indice - 1]);
                                    // A short press effect: half a second to 0.95, then half a
                                    // second back to 1.
                                    Timeline.createSequence()
                                            .beginSequence()
                                            .push(Tween.to(scheletro[indice], 3, 0.5f).target(+0.95f, 0.95f).ease(Linear.INOUT))
                                            .push(Tween.to(scheletro[indice], 3, 0.5f).target(1f, 1f).ease(Linear.INOUT))
                                            .end()
                                            .start(manager);
                                    sequenza++;
                                    // The third correct placement opens the candle stage, which
                                    // enables shake detection in `render`.
                                    if (sequenza == 3) {
                                        SuoniSingleton.getInstance().playCampanelle();
                                        secondaParte = true;
                                    }
                                } else {
                                    // Any wrong drop, including a correct piece out of order,
                                    // plays the error sound and slides the piece back to its start
                                    // over one second.
                                    animazione = true;
                                    SuoniSingleton.getInstance().playErrore();
                                    Timeline.createSequence()
                                            .beginSequence()
                                            .push(Tween.to(scheletro[indice], 1, 1).target(posizioneInizialeX[indice - 1], posizioneInizialeY[indice - 1]).ease(Linear.INOUT))
                                            .end()
                                            .setCallback(new TweenCallback() {
                                                @Override
                                                public void onEvent(int type, BaseTween<?> source) {
                                                    // Clears the flag when the return tween completes,
                                                    // so the piece can be accepted again.
                                                    animazione = false;
                                                }
                                            })
                                            .start(manager);
                                }

                            }

                        });
                    }
                };
                scheletro[i].setPosition(posizioneInizialeX[i - 1], posizioneInizialeY[i - 1]);
            }
            stage.addActor(scheletro[i]);

        }

        legnoTexture = new Texture(Gdx.files.internal(PRE + "legno.png"));
        legno = new Image(legnoTexture);
        legno.setPosition(97, 534);
        Common.centraOrigine(legno);
        stage.addActor(legno);

        for (int i = 0; i < candele.length; i++) {
            situazione[i] = false;
            // Candle textures are loaded as 1.png to 3.png.
            candeleTexture[i] = new Texture(Gdx.files.internal(PRE+ (i + 1) + ".png"));

            int indice = i;
            candele[i] = new Image(candeleTexture[i]) {
                {
                    addListener(new InputListener() {

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Seated candles refuse touches. Before the fall, a touch is accepted,
                            // but the drag and up handlers below ignore it until `candeleCadute`
                            // is true.
                            return pointer == 0 && !situazione[indice];
                        }

                        @Override
                        public void touchDragged(InputEvent event, float x, float y, int pointer) {
                            if (pointer == 0 && !situazione[indice]&&candeleCadute) {
                                float deltaX = event.getStageX() - getWidth() / 2;
                                float deltaY = event.getStageY() - getHeight() / 2;

                                setPosition(deltaX, deltaY);
                            }
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0 && !situazione[indice]&&candeleCadute) {

                                // Uses the same ±`delta` window around the candle's holder
                                // position. For example, candle 1 fits with X in 35 to 95 and Y in
                                // 268 to 328.
                                if (checkCappelliOK(indice)) {
                                    SuoniSingleton.getInstance().playAggancio();
                                    // Raises the seated candle in the stage's draw order so it
                                    // renders above actors added before it.
                                    candele[indice].setZIndex(11);
                                    situazione[indice] = true;
                                    setX(xCandele[indice]);
                                    setY(yCandele[indice]);
                                    // Repeats forever with -1. The seated candle keeps pulsing
                                    // until the screen is disposed.
                                    Timeline.createSequence()
                                            .beginSequence()
                                            .push(Tween.to(candele[indice], 3, 0.5f).target(0.95f, 0.95f).ease(Linear.INOUT))
                                            .push(Tween.to(candele[indice], 3, 0.5f).target(1f, 1f).ease(Linear.INOUT))
                                            .end()
                                            .repeat(-1, 0f)
                                            .start(manager);
                                    boolean finito=true;
                                    // Completion is reached only when all three entries of
                                    // `situazione` are true.
                                    for (boolean taccoOK: situazione) {
                                        if (!taccoOK) {
                                            finito=false;
                                            break;
                                        }
                                    }
                                    if (finito) {
                                        // Hides the puzzle pieces before the door tween.
                                        legno.setVisible(false);
                                        for(int i=0;i<candele.length;i++){
                                            candele[i].setVisible(false);
                                        }
                                        for(int i=0;i<scheletro.length;i++){
                                            scheletro[i].setVisible(false);
                                        }
                                        SuoniSingleton.getInstance().playAperturaporta();
                                        // Both door halves tween in parallel for 1.2 s. The
                                        // callback fires when the parallel group completes, and
                                        // only then does the arrow appear.
                                        Timeline.createSequence()
                                            .beginParallel()
                                            .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                                            .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                                            .end()
                                            .setCallback(new TweenCallback() {
                                                @Override
                                                public void onEvent(int type, BaseTween<?> source) {
                                                    apriPorta();
                                                }
                                            })
                                            .start(manager);
                                    }

                                } else {
                                    // A wrong drop sends the candle back to its ground spot over
                                    // one second, where it can be picked up again.
                                    Timeline.createSequence()
                                            .beginSequence()
                                            .push(Tween.to(candele[indice], 1, 1).target(xCandeleTerra[indice], yCandeleTerra[indice]).ease(Linear.INOUT))
                                            .end()
                                            .start(manager);

                                }
                            }
                        }

                    });
                }
            };
            candele[i].setPosition(xCandeleIniziale[i],yCandeleIniziale[i]);
            Common.centraOrigine(candele[i]);
            stage.addActor(candele[i]);

        }
        //FRECCIA
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        // Called after all actors are added, so the door-opening intro works on a fully built
        // stage.
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        // Created last because it needs the stage, the camera and the manager that were just set
        // up.
        scia = new Scia(stage, camera, manager);

    }

    /**
     * Returns false as soon as one axis is outside `delta` of the target for skeleton `indice`.
     * The `indice - 1` offset matches the target arrays.
     */
    private boolean checkOK(int indice) {
        boolean result = true;
        if (scheletro[indice].getX() > posizioneFinaleX[indice - 1] + delta) {
            result = false;

        } else if (scheletro[indice].getX() < posizioneFinaleX[indice - 1] - delta) {
            result = false;
        } else if (scheletro[indice].getY() > posizioneFinaleY[indice - 1] + delta) {
            result = false;
        } else if (scheletro[indice].getY() < posizioneFinaleY[indice - 1] - delta) {
            result = false;
        }
        return result;
    }

    /**
     * Reached only from the door tween callback, after all candles are seated.
     */
    private void apriPorta() {
        stage.addActor(freccia);
        // The arrow starts fully transparent. The following two-second tween brings that value to
        // 1.
        freccia.setColor(1f, 1f, 1f, 0);
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2).target(1f).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                    }
                })
                .start(manager);

        // On click, the listener closes the door, plays footsteps and moves to scene 43
        // (`NUM_SCENA + 1`).
        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);

                // The listener removes itself, so a second tap during the transition cannot start
                // another level change.
                freccia.removeListener(this);

                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene42a.this, NUM_SCENA + 1);
            }
        });

        freccia.getY();

        // Endless pulse, from 1 to 0.9 and back every 1.4 s, drawing attention to the arrow.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(+0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
                .end()
                .repeat(-1, 0f)
                .start(manager);

    }

    /**
     * Starts all candle falls at once and marks them fallen. From then on, `render` stops calling
     * this method.
     */
    private void caduta() {
        SuoniSingleton.getInstance().playSoffio();
        
        //caduta candele parallele
        Timeline parallelTween = Timeline.createSequence()
            .beginParallel();
        
        // Each candle gets two 3-second tweens running in parallel. One follows a Catmull-Rom
        // curve through a waypoint 100 units left of and below its start. For example, candle 0
        // goes from (254, 556) through (154, 456) to (368, 172). The other drives a second
        // property to 1440.
        for (int i = 0; i < candele.length; i++) {
            // Per ogni candela, crea la sequenza di Tween per il movimento
            parallelTween.push(Tween.to(candele[i], 1, 3f)
                    .waypoint(xCandeleIniziale[i] - 100, yCandeleIniziale[i] - 100)
                    .target(xCandeleTerra[i], yCandeleTerra[i])
                    .ease(Quad.INOUT)
                    .path(TweenPaths.catmullRom))
                    .push(Tween.to(candele[i], 4, 3f)
                    .target(1440f)
                    .ease(Quad.INOUT));
        }
        parallelTween.end()
                .start(manager);
        // Set right after starting the tweens, not in a completion callback. Candles can therefore
        // be grabbed while still falling.
        candeleCadute=true;
    }

    /**
     * Same tolerance test as `checkOK`, but against candle holder positions and indexed directly
     * by candle.
     */
    private boolean checkCappelliOK(int indice) {
        boolean result = true;
        if (candele[indice].getX() > xCandele[indice] + delta) {
            result = false;

        } else if (candele[indice].getX() < xCandele[indice] - delta) {
            result = false;
        } else if (candele[indice].getY() > yCandele[indice] + delta) {
            result = false;
        } else if (candele[indice].getY() < yCandele[indice] - delta) {
            result = false;
        }
        return result;
    }

    private void detectShake() {
        long curTime = System.currentTimeMillis();
        // only allow one update every 100ms.
        if ((curTime - lastUpdate) > 100) {
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;

            x = Gdx.input.getAccelerometerX();
            y = Gdx.input.getAccelerometerY();
            z = Gdx.input.getAccelerometerZ();

            // Speed is the change in the sum of the three axes per millisecond, scaled by 10000.
            // For example, a change of 3 over 100 ms gives 3 / 100 * 10000 = 300, which is
            // compared with `SHAKE_THRESHOLD`.
            float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

            if (speed > Costanti.SHAKE_THRESHOLD) { // sensibilità dello scuotimento

                // Extra 1.5-second cooldown between accepted shakes.
                if (curTime - lastShakeTime > 1500) {
                    lastShakeTime = curTime;
                    caduta();
                }
            }
            // Readings are stored on every sample, even below the threshold, so each comparison
            // covers only the last interval.
            last_x = x;
            last_y = y;
            last_z = z;
        }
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
        // Releases the inherited resources first, then the textures this screen loaded in `show`,
        // the trail, and the stage.
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(baseTexture);
        Common.dispose(legnoTexture);

        // Frees all skeleton textures and all candle textures, including the ones whose images
        // were hidden at the end of the puzzle.
        for (int i = 0; i < scheletroTexture.length; i++) {
            Common.dispose(scheletroTexture[i]);
        }
        for (int i = 0; i < candeleTexture.length; i++) {
            Common.dispose(candeleTexture[i]);
        }

    }


}
