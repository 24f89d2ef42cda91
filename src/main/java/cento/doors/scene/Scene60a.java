/*
 * Runs a door puzzle scene: shaking the device (or pressing SPACE) drops a ball, the accelerometer
 * then rolls it sideways, and each time it leaves one of two floor rugs that step is checked
 * against the five-step pattern in soluzione. show builds every actor and texture and must run
 * before render, which each frame advances the tweens, rolls the ball and updates the pattern
 * progress. Completing the pattern shrinks both door halves and then calls apriPorta, whose
 * clickable arrow moves on to scene 61. Flinging either wall picture fades it out, but only while
 * SaccaSingleton reports 2 for slot 0.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Linear;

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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene60a extends GameScreen {

    SpriteBatch batch;
    OrthographicCamera camera;

    /**
     * Scene number used both in the asset folder prefix (data/scene60a/) and as the base for the
     * next level, 60 + 1.
     */
    int NUM_SCENA = 60;
    String PRE = "data/scene" + NUM_SCENA + "a/";

    Image background;
    Texture backgroundTexture;

    /**
     * Left and right door halves, cut from one texture in show.
     */
    Image[] porta = new Image[2];

    Texture portaTexture;
    TextureRegion[] portaTextureRegions;

    Image quadro1;
    Texture quadro1Texture;

    Image quadro2;
    Texture quadro2Texture;

    Image buttonSin;
    Texture buttonSinTexture;

    Image buttonDes;
    Texture buttonDesTexture;

    Image pezza;
    Texture pezzaTexture;

    Image ball;
    Texture pallaTexture;

    Image freccia;
    Texture frecciaTexture;

    Scia scia;

    /**
     * Flings left before each picture disappears; alpha is count * 0.1, so after three flings the
     * picture is drawn at 0.7 alpha.
     */
    int contatoreSwipe1 = 10;
    int contatoreSwipe2 = 10;

    /**
     * pallaCaduta turns on the accelerometer rolling in render; lastX is the previous x used to
     * turn horizontal travel into rotation.
     */
    boolean pallaCaduta = false;
    float rotazione = 0;
    float lastX = 193;

    /**
     * True while the ball overlaps the left or right rug; a press is only counted when the ball
     * leaves the rug again.
     */
    boolean sin = false;
    boolean des = false;

    /**
     * Expected rug order, where 1 is the left rug (buttonSin) and 2 the right rug (buttonDes);
     * sequenza counts how many steps are already matched.
     */
    int[] soluzione = {1,2,1,2,1};
    int sequenza = 0;

    boolean livelloFinito = false;

    public Scene60a() {
        init();
    }

    /**
     * Resets the ball flags, rotation, swipe counters and pattern progress; it is also called from
     * the constructor.
     */
    @Override
    public void init() {
        super.init();

        sin = false;
        des = false;
        rotazione = 0;
        lastX = 193;
        this.pallaCaduta = false;
        contatoreSwipe1 = 10;
        contatoreSwipe2 = 10;
        sequenza = 0;

    }

    @Override
    public void render(float delta) {

        // Checked every frame, but detectShake only samples the accelerometer once per 100 ms.
        detectShake();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (manager != null)
            manager.update(delta);

        camera.update();

        batch.setProjectionMatrix(camera.combined);

        // Scene2d actions get the frame time capped at 1/30 s so a long pause cannot make them
        // jump, while the tween manager above still gets the uncapped delta.
        float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);

        stage.act(deltaTime);

        batch.begin();
        stage.draw();
        batch.end();

        if (pallaCaduta) {
            // Device tilt moves the ball a quarter of the reading per frame, opposite to its sign;
            // a reading of 4 shifts it 1 unit left.
            float xxx = ball.getX() - Common.getAccelerometerX() / 4;
            // Keeps the ball's x between 211 - 236 = -25 and 211 + 250 = 461.
            if (xxx > 211 + 250)
                xxx = 211 + 250;
            if (xxx < 211 - 236)
                xxx = 211 - 236;


            // Rotation falls by one degree per unit moved right and rises when moving left, so the
            // ball appears to roll.
            float differenza = (xxx - lastX);

            rotazione -= differenza;
            ball.setRotation(rotazione);
            lastX = xxx;
            ball.setPosition(xxx, ball.getY());
        }


        // A 30-unit margin is passed to Common.collisione together with the two actors to decide
        // whether the ball is on the left rug.
        if (Common.collisione(ball, buttonSin, 30)) {
            if (!sin) {
                SuoniSingleton.getInstance().playAggancio();
                sin = true;
                buttonSin.setScale(0.8f);
            }
        } else {


            // Leaving the rug restores its size; if it was pressed, that press is scored against
            // the pattern now.
            buttonSin.setScale(1);
            if (sin) {
                if (sequenza < soluzione.length) {

                    sin = false;
                    // A wrong step does not always restart from zero: if the wrong rug equals the
                    // first step of the pattern, it counts as that first step. With {1,2,1,2,1} at
                    // sequenza 1, leaving the left rug sets sequenza to 1.
                    if (soluzione[sequenza] == 1) {
                        sequenza++;
                    } else {
                        if (soluzione[0] == 1) {
                            sequenza = 1;
                        } else {
                            sequenza = 0;
                        }
                    }
                    // All five steps matched: the door halves are tweened to (0, 1) over 1.2 s,
                    // and apriPorta runs when that timeline completes.
                    if (sequenza == soluzione.length) {
                        livelloFinito = true;
                        SuoniSingleton.getInstance().playAperturaporta();
                        // porte che si chiudono in larghezza
                        Timeline.createSequence()
                                .beginParallel()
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
                }
            }

        }

        if (Common.collisione(ball, buttonDes, 30)) {
            if (!des) {
                SuoniSingleton.getInstance().playAggancio();
                des = true;
                buttonDes.setScale(0.8f);

            }
        } else {


            buttonDes.setScale(1);
            if (des) {
                if (sequenza < soluzione.length) {

                    des = false;
                    // Same scoring as the left rug, with 2 as the expected value; e.g. at sequenza
                    // 2 (expecting 1), leaving this rug resets to 0 because the pattern does not
                    // start with 2.
                    if (!livelloFinito) {

                        if (soluzione[sequenza] == 2) {
                            sequenza++;
                        } else {
                            if (soluzione[0] == 2) {
                                sequenza = 1;
                            } else {
                                sequenza = 0;
                            }
                        }

                        if (sequenza == soluzione.length) {
                            livelloFinito = true;
                            SuoniSingleton.getInstance().playAperturaporta();
                            Timeline.createSequence()
                                    .beginParallel()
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
                    }
                }

            }

        }


        // BACK asks the ScreenManager to leave with level -1.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }

        // SPACE drops the ball like a shake does.
        if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
            cadePalla();
        }

    }

    @Override
    public void dispose() {
        // Releases every texture loaded in show, plus the trail object, stage and batch.
        super.dispose();

        Common.dispose(portaTexture);
        scia.dispose();

        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(pezzaTexture);
        Common.dispose(quadro1Texture);
        Common.dispose(quadro2Texture);
        Common.dispose(pallaTexture);
        Common.dispose(buttonSinTexture);
        Common.dispose(buttonDesTexture);
        Common.dispose(batch);

    }

    @Override
    public void pause() {
    }

    @Override
    public void resize(int width, int height) {

    }


    @Override
    public void resume() {
    }

    @Override
    public void show() {

        // Fixed 480x800 world stretched to the screen; all positions below are in these units.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        // show can run more than once, so any earlier batch is released before a new one replaces
        // it.
        Common.dispose(batch);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background's top edge with the top of the 800-unit world.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Cuts the door texture into two side-by-side halves; split returns rows, and row 0 holds
        // both.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));


            // The left half is pinned at (119, 327) with its origin at its left edge; the right
            // half is placed flush against it with its origin at its own right edge, so any
            // scaling shrinks each half toward its outer side.
            if (i == 0) {
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }

            stage.addActor(porta[i]);

        }

        pezzaTexture = new Texture(Gdx.files.internal(PRE + "pezza.png"));
        pezza = new Image(pezzaTexture);
        pezza.setPosition(297, 203);
        Common.centraOrigine(pezza);
        stage.addActor(pezza);
        Common.inserisciInSacca(pezza, 0);



        quadro1Texture = new Texture(Gdx.files.internal(PRE + "quadro1.jpg"));
        quadro1 = new Image(quadro1Texture);
        quadro1.setPosition(13, 502);
        Common.centraOrigine(quadro1);
        stage.addActor(quadro1);
        quadro1.addListener(new ActorGestureListener() {
            @Override
            public void fling (InputEvent event, float velocityX, float velocityY, int button){


                // Every direction of fling leads to the same call, so any fling counts as one
                // swipe on this picture.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        gestisciSwipe(1);
                    } else {
                        gestisciSwipe(1);
                    }
                } else {
                    if (velocityY > 0) {
                        gestisciSwipe(1);
                    } else {
                        gestisciSwipe(1);
                    }
                }
                super.fling(event, velocityX, velocityY, button);
            }
        });


        quadro2Texture = new Texture(Gdx.files.internal(PRE + "quadro2.jpg"));
        quadro2 = new Image(quadro2Texture);
        quadro2.setPosition(388, 503);
        Common.centraOrigine(quadro2);
        stage.addActor(quadro2);
        quadro2.addListener(new ActorGestureListener() {
            @Override
            public void fling (InputEvent event, float velocityX, float velocityY, int button){

                // Same handling as the first picture, counted against contatoreSwipe2.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        gestisciSwipe(2);
                    } else {
                        gestisciSwipe(2);
                    }
                } else {
                    if (velocityY > 0) {
                        gestisciSwipe(2);
                    } else {
                        gestisciSwipe(2);
                    }
                }
                super.fling(event, velocityX, velocityY, button);
            }
        });


        buttonSinTexture = new Texture(Gdx.files.internal(PRE + "tappeto1.png"));
        buttonSin = new Image(buttonSinTexture);
        buttonSin.setPosition(0, 178);
        stage.addActor(buttonSin);
        Common.centraOrigine(buttonSin);

        buttonDesTexture = new Texture(Gdx.files.internal(PRE + "tappeto2.png"));
        buttonDes = new Image(buttonDesTexture);
        buttonDes.setPosition(355, 178);
        stage.addActor(buttonDes);
        Common.centraOrigine(buttonDes);


        pallaTexture = new Texture(Gdx.files.internal(PRE + "palla.png"));
        ball = new Image(pallaTexture);
        ball.setPosition(193 + 19, 691);
        Common.centraOrigine(ball);
        stage.addActor(ball);


        // The arrow is prepared here but only added to the stage by apriPorta.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(212 - 11, 417);
        Common.centraOrigine(freccia);


        // Hands the door regions to Common.apriPortaInizale along with the stage, tween manager
        // and scene number.
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);


        scia = new Scia(stage, camera, manager);
    }

    /**
     * Counts one fling on picture 1 or 2: ten accepted flings remove it, and each earlier one
     * lowers its alpha by 0.1.
     */
    private void gestisciSwipe(int quale) {

        // Flings are ignored unless SaccaSingleton's getSelezionato(0) returns 2.
        if (SaccaSingleton.getInstance().getSelezionato(0) != 2)
            return;

        SuoniSingleton.getInstance().playSoffio();

        if (quale == 1) {
            contatoreSwipe1--;
            if (contatoreSwipe1 ==0){
                quadro1.remove();
            } else {
                quadro1.setColor(1,1,1,contatoreSwipe1 * 0.1f);
            }
        } else {
            contatoreSwipe2--;
            if (contatoreSwipe2 ==0){
                quadro2.remove();
            } else {
                quadro2.setColor(1,1,1,contatoreSwipe2 * 0.1f);
            }
        }
    }

    @Override
    public void hide() {

    }

    /**
     * Runs once the door halves finish their tween: shows the arrow, makes it clickable and pulses
     * it forever.
     */
    private void apriPorta() {

        stage.addActor(freccia);

        // Arrow starts at alpha 0 before its two-second tween to 1.
        freccia.setColor(1, 1, 1, 0);
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                    }
                })
                .start(manager);

        freccia.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);

                // The listener removes itself on the first click, so repeated clicks cannot start
                // the door closing or the level change twice.
                freccia.removeListener(this);

                SuoniSingleton.getInstance().playPassi();

                ScreenManager.getInstance().nextLevel(Scene60a.this, NUM_SCENA + 1);

            }
        });

        float yFinale = freccia.getY();
        // Endless loop of two 0.7 s tweens, to (0.9, 0.9) and back to (1, 1), with no delay
        // between repeats.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
                .end().repeat(-1, 0)
                .start(manager);

    }

    private float last_x;
    private float last_y;
    private float last_z;
    private long lastUpdate = -1;
    private long lastShakeTime = -1;
    private float x, y, z;

    /**
     * Estimates shake strength from how much the summed accelerometer axes changed since the last
     * sample and drops the ball on a strong enough change.
     */
    private void detectShake() {
        long curTime = System.currentTimeMillis();
        // only allow one update every 100ms.
        if ((curTime - lastUpdate) > 100) {
            // On the first call lastUpdate is -1, so diffTime is the whole clock value and the
            // computed speed is near zero.
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;

            x = Gdx.input.getAccelerometerX();
            y = Gdx.input.getAccelerometerY();
            z = Gdx.input.getAccelerometerZ();


            // Change per millisecond scaled by 10000; a summed change of 3 over 100 ms gives 3 /
            // 100 * 10000 = 300.
            float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

            if (speed > Costanti.SHAKE_THRESHOLD) {
                // At most one drop attempt per 1.5 s, even if the shake continues.
                if (curTime - lastShakeTime > 1500) {
                    lastShakeTime = curTime;
                    cadePalla();
                }
            }
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }

    /**
     * Drops the ball once; later calls do nothing because pallaCaduta stays true.
     */
    private void cadePalla() {
        if (!pallaCaduta) {
            SuoniSingleton.getInstance().playSynth1();

            // Rolling in render is enabled as soon as the drop starts.
            pallaCaduta = true;

            // Tween type 1 moves the ball to y 231 over 2 s with a bounce, keeping the x it had
            // when dropped, and plays a metallic click when the timeline completes.
            Timeline.createSequence()
                    .beginSequence()
                    .push(Tween.to(ball, 1, 2).target(ball.getX(), 231).ease(Bounce.OUT))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {

                            SuoniSingleton.getInstance().playClickmetallico2();

                        }
                    })
                    .start(manager);
        }
    }

}
