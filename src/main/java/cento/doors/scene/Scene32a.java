/*
 * Runs a puzzle scene on a fixed 480 by 800 stage. Seven candle images start on slots, and a
 * device shake or the SPACE key makes them all tumble to floor spots. The player must then drag
 * them back to target slots one at a time. show builds the actors and the per-candle touch
 * listeners, render polls the accelerometer until the fall has happened and advances the shared
 * tween manager, and each drop is checked against the expected slot. Progress lives in sequenza;
 * when all seven candles are placed, the door halves are tweened and apriPorta shows an arrow
 * whose click leads to the next scene.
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

public class Scene32a extends GameScreen {
    int NUM_SCENA = 32;
    String PRE = "data/scene" + NUM_SCENA + "a/";
    /**
     * Candle i starts at slot permutazione[i] of xCandele/yCandele; for example, candle 0 starts
     * at slot 5, (221, 391).
     */
    int[] permutazione = {5, 4, 2, 3, 1, 0, 6};
    /**
     * Candle k must be dropped on slot soluzione[k], and only while sequenza equals k; for
     * example, candle 1 belongs at slot 4, (130, 391).
     */
    int[] soluzione = {0, 4, 2, 6, 1, 5, 3};
    Image[] porta = new Image[2];
    Image[] candele = new Image[7];
    /**
     * Slot coordinates, indexed by the values in permutazione and soluzione and used as the
     * position passed to setPosition.
     */
    float[] xCandele = {21, 417, 21, 417, 130, 221, 313};
    float[] yCandele = {566, 566, 392, 392, 391, 391, 391};
    /**
     * Tolerance in stage units on each axis, so a drop counts when both coordinates are within 60
     * of the slot; inside render this field is hidden by the frame-time parameter of the same
     * name.
     */
    int delta = 60;  //permissività rispetto ai cappelli corretti
    /**
     * Floor spot per candle index, used both by the fall and by the return after a wrong drop.
     */
    float[] xCandeleTerra = {351, 226, 77, 20, 142, 290, 419};
    float[] yCandeleTerra = {222, 241, 226, 187, 196, 205, 188};

    /**
     * Set once by caduta and cleared only by init; dragging and dropping are ignored until it is
     * true.
     */
    boolean candeleCadute = false;  //sensore accellerometro
    /**
     * Also the lowest candle index that still claims touches, since every placed candle has an
     * index below it.
     */
    int sequenza = 0;   //per le sequenza dei cappelli corretta
    /**
     * Starting at -1 makes the first detectShake call see a huge interval, so its computed speed
     * is close to zero.
     */
    private long lastUpdate = -1;
    private long lastShakeTime = -1;

    /**
     * Latest and previous accelerometer samples; only the sums of their three axes are compared.
     */
    private float x, y, z;
    private float last_x, last_y, last_z;

    Image freccia;
    SpriteBatch batch;
    OrthographicCamera camera;
    TextureRegion[] portaTextureRegions;
    Texture portaTexture;
    Texture backgroundTexture;
    Image background;
    TextureRegion[] candeleTextureRegions;
    Texture candeleTexture;
    Texture frecciaTexture;
    Scia scia;

    public Scene32a() {
        init();
    }

    @Override
    public void init() {
        // Clears the fall and placement progress so the puzzle starts over.
        super.init();
        candeleCadute = false;
        sequenza = 0;
    }

    @Override
    public void render(float delta) {

        // The accelerometer is polled only until the candles have fallen; after that, shakes have
        // no effect.
        if (!candeleCadute) {
            detectShake();
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Advances every timeline started on manager, including the fall, the pulsing, the door
        // and the arrow.
        if (manager != null)
            manager.update(delta);

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The actor time step is capped at 1/30 s, so a long frame does not push actions far
        // ahead.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
        // SPACE triggers the same fall as a shake; the flag inside caduta makes repeated calls do
        // nothing.
        if (Gdx.input.isKeyPressed(Keys.SPACE)) {
            caduta();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        // Creating the SpriteBatch object, the camera object, and setting its projection to be orthographic.
        camera = new OrthographicCamera();
        // Camera and viewport share a 480x800 world, so all hard-coded coordinates below are in
        // these units whatever the screen size.
        camera.setToOrtho(false, 480f, 800f);
        stage = new Stage(new StretchViewport(480f, 800f, camera));
        Gdx.input.setInputProcessor(stage);  //input gestito dallo stage
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        //sfondo
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background's top edge with the top of the 800-unit world.
        background.setPosition(0, 800f - background.getHeight());
        stage.addActor(background);

        //porta grande
        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into two equal halves side by side; row 0 holds both.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));

            // The left half pivots on its left edge, and the right half, placed right after it,
            // pivots on its right edge, so transforming either half keeps its outer edge fixed.
            if (i == 0) {
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        //candele
        candeleTexture = new Texture(Gdx.files.internal(PRE + "key.png"));
        // Seven equal-width frames in one row, one per candle index.
        candeleTextureRegions = TextureRegion.split(candeleTexture, candeleTexture.getWidth() / 7, candeleTexture.getHeight())[0];

        for (int i = 0; i < candele.length; i++) {
            // Copy of i for the anonymous listener, which needs a final variable.
            final int indice = i;
            candele[i] = new Image(new TextureRegionDrawable(candeleTextureRegions[indice])) {
                {
                    this.addListener(new InputListener() {

                        @Override
                        public boolean touchDown(InputEvent event, float x,
                                                 float y, int pointer, int button) {
                            // Claims the touch only for the first pointer and for candles not yet
                            // placed; returning true is what lets touchDragged and touchUp reach
                            // this listener.
                            if (pointer == 0 && indice >= sequenza) {
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void touchDragged(InputEvent event, float sx,
                                                 float sy, int pointer) {
                            if (pointer == 0 && indice >= sequenza && candeleCadute) {
                                // Centres the candle under the finger; drags before the fall are
                                // ignored.
                                float x = event.getStageX() - getWidth() / 2;
                                float y = event.getStageY() - getHeight() / 2;
                                setPosition(x, y);
                            }
                        }

                        @Override
                        public void touchUp(InputEvent event, float x,
                                            float y, int pointer, int button) {
                            if (pointer == 0 && indice >= sequenza && candeleCadute) {
                                // Drop accepted: the candle snaps to the exact slot for step
                                // sequenza, which is read before sequenza is incremented.
                                if (checkCappelliOK(indice)) {  //ok
                                    int i = soluzione[sequenza];
                                    SuoniSingleton.getInstance().playAggancio();
                                    //candela in primo piano
                                    candele[indice].setZIndex(11);
                                    //posiziona candela
                                    setX(xCandele[i]);
                                    setY(yCandele[i]);

                                    //BATTITO
                                    Timeline
                                            .createSequence()
                                            .beginSequence()
                                            .push(
                                                    Tween.to(candele[indice], 3, 0.5f)
                                                            .target(0.95f, 0.95f)
                                                            .ease(Linear.INOUT))
                                            .push(
                                                    Tween.to(candele[indice], 3, 0.5f)
                                                            .target(1f, 1f)
                                                            .ease(Linear.INOUT))
                                            .end()
                                            .repeat(-1, 0)
                                            .start(manager);
                                    // Raising sequenza stops this candle from claiming further
                                    // touches and makes the next index the one checkCappelliOK
                                    // expects.
                                    sequenza++;

                                    // When the seventh candle is placed, sequenza reaches 7: all
                                    // candles are removed, both door halves tween together for 1.2
                                    // s, and only then does apriPorta run.
                                    if (sequenza == soluzione.length) { // candele al loro posto, apri porta
                                        SuoniSingleton.getInstance().playAperturaporta();

                                        // toglie le candele
                                        for (int i1 = 0; i1 < candele.length; i1++) {
                                            candele[i1].remove();
                                        }
                                        Timeline
                                                .createSequence()
                                                .beginParallel()
                                                .push(Tween.to(porta[0], 3, 1.2f)
                                                        .target(0f, 1f)
                                                        .ease(Linear.INOUT))
                                                .push(Tween.to(porta[1], 3, 1.2f)
                                                        .target(0f, 1f)
                                                        .ease(Linear.INOUT))
                                                .end()
                                                .setCallback(new TweenCallback() {
                                                    @Override
                                                    public void onEvent(int arg0, BaseTween<?> arg1) {
                                                        apriPorta();
                                                    }
                                                }).start(manager);
                                    }

                                } else {  //errore
                                    SuoniSingleton.getInstance().playErrore();

                                    // Wrong slot or wrong order: the candle tweens back to its own
                                    // floor spot over 1 s and can be picked up again, since
                                    // sequenza is unchanged.
                                    Timeline
                                            .createSequence()
                                            .beginSequence()
                                            .push(Tween.to(candele[indice], 1, 1f)
                                                    .target(xCandeleTerra[indice], yCandeleTerra[indice])
                                                    .ease(Linear.INOUT))
                                            .end().start(manager);
                                }
                            }
                        }
                    });

                }
            };

            // Initial placement on slot permutazione[i]; the fall later starts its path from these
            // same coordinates.
            candele[i].setPosition(xCandele[permutazione[i]], yCandele[permutazione[i]]);

            Common.centraOrigine(candele[i]);
            stage.addActor(candele[i]);
        }

        //freccia
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        // Created here but only added to the stage in apriPorta.
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        scia = new Scia(stage, camera, manager);

    }

    @Override
    public void hide() {
    }

    /**
     * Samples at most once every 100 ms and estimates shake speed from the change in the summed
     * axes; for example, a sum moving by 3 over 120 ms gives 3 / 120 * 10000 = 250, which is
     * compared against Costanti.SHAKE_THRESHOLD.
     */
    private void detectShake() {
        long curTime = System.currentTimeMillis();

        // only allow one update every 100ms.
        if ((curTime - lastUpdate) > 100) {
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;

            x = Gdx.input.getAccelerometerX();
            y = Gdx.input.getAccelerometerY();
            z = Gdx.input.getAccelerometerZ();

            float speed = Math.abs(x + y + z - last_x - last_y - last_z)
                    / diffTime * 10000;

            // An accepted shake also needs 1500 ms since the last accepted one.
            if (speed > Costanti.SHAKE_THRESHOLD && (curTime - lastShakeTime > 1500)) {   //millisecondi tra utilizzo scuoti
                lastShakeTime = curTime;
                caduta();
            }

            // The previous sample is updated on every reading, whether or not a shake was
            // detected.
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }

    /**
     * Starts one parallel timeline in which each candle moves for 3 s along a Catmull-Rom path
     * through a point 100 units left of and below its start, ending at its floor spot, while a
     * second tween of type 4 runs to 1440; for example, candle 0 goes from (221, 391) through
     * (121, 291) to (351, 222).
     */
    private void caduta() {
        if (!candeleCadute) {
            SuoniSingleton.getInstance().playBeep();

            Timeline caduta = Timeline.createSequence().beginParallel();

            for (int i = 0; i < candele.length; i++) {
                caduta.push(Tween.to(candele[i], 1, 3f)
                        .waypoint(
                                xCandele[permutazione[i]] - 100,
                                yCandele[permutazione[i]] - 100).target(xCandeleTerra[i], yCandeleTerra[i])
                        .ease(Quad.INOUT)
                        .path(TweenPaths.catmullRom));

                caduta.push(Tween.to(candele[i], 4, 3f)
                        .target(1440).ease(Quad.INOUT));

            }

            caduta.end().start(manager);
            candeleCadute = true;
        }
    }

    /**
     * Passes only if the candle lies within delta of slot soluzione[sequenza] on both axes and its
     * index equals sequenza; for example, at sequenza 2 the slot is (21, 392), so candle 2 dropped
     * at (60, 420) passes, while any other candle there fails.
     */
    private boolean checkCappelliOK(int indice) {
        //=== VERIFICA, con permessività delta, se candela messa corettamente
        int i = soluzione[sequenza];

        if (candele[indice].getX() > xCandele[i] + delta
                || candele[indice].getX() < xCandele[i] - delta
                || candele[indice].getY() > yCandele[i] + delta
                || candele[indice].getY() < yCandele[i] - delta) {
            return false;

        } else {
            if (indice == sequenza) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Adds the arrow with zero alpha and tweens it for 2 s, then attaches a click listener and an
     * endless pulsing timeline.
     */
    private void apriPorta() {  //a porta aperta compare la freccia per uscire
        stage.addActor(freccia);
        freccia.setColor(1, 1, 1, 0);

        Timeline
                .createSequence()
                .beginSequence()
                .push(
                        Tween.to(freccia, 5, 2f)
                                .target(1)
                                .ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int arg0, BaseTween<?> arg1) {
                    }
                }).start(manager);

        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);

                // The listener removes itself, so further clicks during the transition do not
                // request the next level again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                // Requests the scene numbered one above this one, i.e. 33.
                ScreenManager.getInstance().nextLevel(Scene32a.this,
                        NUM_SCENA + 1);
            }

        });

        //animazione freccia
        freccia.getY();
        // repeat(-1, 0) loops the two 0.7 s steps endlessly with no delay between rounds.
        Timeline
                .createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 0.7f)
                        .target(0.9f, 0.9f)
                        .ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f)
                        .target(1f, 1f).ease(Linear.INOUT))
                .end()
                .repeat(-1, 0)
                .start(manager);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Releases the textures, trail object, stage and batch created in show, so show must have
        // run first, since scia is called directly.
        super.dispose();

        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(candeleTexture);
        Common.dispose(batch);
    }
}
