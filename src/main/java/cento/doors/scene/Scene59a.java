/*
 * Runs a door puzzle screen: show builds the stage with a two-half door, a stone pile, a broom and
 * four tiles, and render steps the tweens, the stage and the tilting side panels each frame.
 * Flinging the stone pile calls gestisciSwipe, which counts contatoreSwipe down only while
 * getSelezionato(0) returns 2. When the count reaches 0 the stones vanish, the side panels follow
 * the accelerometer and the tiles accept taps. Each tap turns one tile a quarter step, and
 * checkFinito compares situazione with soluzione. A full match runs tweens on the tiles, then on
 * the door halves, then apriPorta shows the arrow that leads to scene 60.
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene59a extends GameScreen {
    OrthographicCamera camera;
    SpriteBatch batch;
    Image background;
    Image destra;
    Image sinistra;
    Image freccia;
    Image frecce;
    Texture backgroundTexture;
    Texture destraTexture;
    Texture sinistraTexture;
    Texture frecciaTexture;
    Texture frecceTexture;
    Texture elementiTexture;
    /**
     * NUM_SCENA sets both the asset folder PRE ("data/scene59a/") and the next scene number used
     * on exit; PRE is declared after it, so it is built with 59.
     */
    int NUM_SCENA = 59;
    String PRE = "data/scene" + NUM_SCENA + "a/";
    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];
    Scia scia;
    Image pietre;
    Texture pietreTexture;
    Image scopa;
    Texture scopaTexture;
    /**
     * Swipes still needed on the stone pile. It counts from 10 down to 0, and 0 is the gate that
     * unlocks tile taps and panel tilting; init resets it.
     */
    int contatoreSwipe = 10;
    /**
     * Clamp ranges for the x of destra (minXD..maxXD) and sinistra (minXS..maxXS). Each panel
     * starts at the end of its range nearer the screen centre: destra at 366, sinistra at 38.
     */
    float minXD = 366;
    float maxXD = 453;
    float minXS = -39;
    float maxXS = 38;
    Image[] elementi = new Image[4];

    /**
     * Places the four tiles in a 2x2 grid: indexes 0 and 1 share the row at y 560, and 2 and 3 the
     * row at y 404.
     */
    float[] posX = {122, 247, 122, 247};
    float[] posY = {560, 560, 404, 404};

    /**
     * situazione holds each tile's quarter turns (0–3) and is copied from rotazioneIniziale by
     * init. soluzione is the target per tile, so tile 0 must reach 180°, tile 2 90° and tile 3
     * 270°, while tile 1 already matches at the start.
     */
    int[] rotazioneIniziale = {0, 0, 0, 0};
    int[] situazione = new int[4];
    int[] soluzione = {2, 0, 1, 3};

    public Scene59a() {
        init();
    }

    public void init() {
        // Resets the counter and copies the start rotations, so a restarted scene begins with 10
        // swipes and unturned tiles; show reads situazione, so this must run first.
        super.init();
        contatoreSwipe = 10;
        for (int i = 0; i < situazione.length; i++)
            situazione[i] = rotazioneIniziale[i];
    }

    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Tweens are stepped before the stage acts and draws, so tween changes show in the same
        // frame.
        if (manager != null)
            manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // Caps the action step at 1/30 s, so a 0.5 s hitch advances stage actions by only about
        // 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        // Tilt moves both panels by the same offset, and only after the stones are gone. Example:
        // destra at 366 with accelerometer x of -8 gives 366 + 2 = 368; with +8 it gives 364,
        // which is clamped back to 366.
        if (contatoreSwipe == 0) {
            float nuovaPos = destra.getX() - Common.getAccelerometerX() / 4;
            if (nuovaPos > maxXD) nuovaPos = maxXD;
            if (nuovaPos < minXD) nuovaPos = minXD;
            destra.setPosition(nuovaPos, destra.getY());

            nuovaPos = sinistra.getX() - Common.getAccelerometerX() / 4;
            if (nuovaPos > maxXS) nuovaPos = maxXS;
            if (nuovaPos < minXS) nuovaPos = minXS;
            sinistra.setPosition(nuovaPos, sinistra.getY());
        }
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
    }

    public void show() {
        camera = new OrthographicCamera();
        float larghezza = 480, altezza = 800;
        camera.setToOrtho(false, larghezza, altezza);
        // StretchViewport keeps a fixed 480x800 world, so every position below is in those units
        // whatever the screen size.
        stage = new Stage(new StretchViewport(larghezza, altezza, camera));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();
        // The inventory is set up with this stage and screen before any scene actor is added.
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background to the top edge: y = 800 - height.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits porta.jpg into left and right halves of width/2; [0] takes the only row.
        portaTextureRegions = TextureRegion.split(portaTexture,
                portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            // Half 0 sits at (119, 327) with its origin at its left corner. Half 1 is placed right
            // after it with its origin at x = width, so each half pivots about its outer edge.
            if (i == 0) {
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }

            stage.addActor(porta[i]);
        }

        scopaTexture = new Texture(Gdx.files.internal(PRE + "scopa.png"));
        scopa = new Image(scopaTexture);
        scopa.setPosition(378, 180);
        Common.centraOrigine(scopa);
        stage.addActor(scopa);
        Common.inserisciInSacca(scopa, 0);

        frecceTexture = new Texture(Gdx.files.internal(PRE + "frecce.png"));
        frecce = new Image(frecceTexture);
        frecce.setPosition(191, 280);
        stage.addActor(frecce);
        Common.centraOrigine(frecce);
        // Loops the frecce image forever: two 0.7 s type-3 tweens toward (0.9, 0.9) and back to
        // (1, 1), so one cycle is 1.4 s with no pause between cycles.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(frecce, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(frecce, 3, .7f).target(1, 1).ease(Linear.INOUT))
                .end().repeat(Tween.INFINITY, 0).start(manager);

        pietreTexture = new Texture(Gdx.files.internal(PRE + "pietre.png"));
        pietre = new Image(pietreTexture);
        pietre.setPosition(102, 252);
        Common.centraOrigine(pietre);
        stage.addActor(pietre);

        // every swipe direction counts the same
        pietre.addListener(new ActorGestureListener() {
            // Whichever direction wins, each fling makes exactly one gestisciSwipe call, and the
            // base listener then gets the fling as well.
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        gestisciSwipe();
                    } else {
                        gestisciSwipe();
                    }
                } else {
                    if (velocityY > 0) {
                        gestisciSwipe();
                    } else {
                        gestisciSwipe();
                    }

                }
                super.fling(event, velocityX, velocityY, button);
            }
        });

        elementiTexture = new Texture(Gdx.files.internal(PRE + "quadro.png"));
        for (int i = 0; i < elementi.length; i++) {
            elementi[i] = new Image(elementiTexture);
            // The rotation always mirrors the state: quarter turns times 90 degrees.
            elementi[i].setRotation((situazione[i]) * 90);
            elementi[i].setPosition(posX[i], posY[i]);
            Common.centraOrigine(elementi[i]);
            stage.addActor(elementi[i]);
            // Each listener needs its own final copy of the index, so a tap changes only its own
            // tile.
            final int indice = i;
            elementi[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The click sound plays on every tap, even while the tiles are still locked.
                    SuoniSingleton.getInstance().playClick2();
                    if (contatoreSwipe == 0) {
                        // Wraps 3 back to 0, so a tile at 270° returns to 0° on the next tap.
                        situazione[indice] = (situazione[indice] + 1) % 4;
                        elementi[indice].setRotation((situazione[indice]) * 90);
                        checkFinito();
                    }
                }
            });
        }

        // The side panels are added after the tiles, so the stage draws them on top.
        destraTexture = new Texture(Gdx.files.internal(PRE + "destra.png"));
        destra = new Image(destraTexture);
        destra.setPosition(minXD, 322);
        stage.addActor(destra);
        Common.centraOrigine(destra);

        sinistraTexture = new Texture(Gdx.files.internal(PRE + "sinistra.png"));
        sinistra = new Image(sinistraTexture);
        sinistra.setPosition(maxXS, 322);
        stage.addActor(sinistra);
        Common.centraOrigine(sinistra);

        // The arrow is created here but is only added to the stage by apriPorta.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        scia = new Scia(stage, camera, manager);
    }

    /**
     * Every tile must match its target; a single mismatch stops it. On success a chain runs: 1.2 s
     * parallel type-5 tweens to 0 on all four tiles, then a door sound with 1.2 s parallel tweens
     * of both halves toward (0, 1), then apriPorta. The arrow therefore appears about 2.4 s after
     * the last correct tap.
     */
    private void checkFinito() {
        boolean finito = true;
        for (int i = 0; i < situazione.length; i++) {
            if (situazione[i] != soluzione[i])
                finito = false;
        }
        if (finito) {
            SuoniSingleton.getInstance().playCampanelle();
            Timeline.createSequence()
                    .beginParallel()
                    .push(Tween.to(elementi[0], 5, 1.2f).target(0).ease(Linear.INOUT))
                    .push(Tween.to(elementi[1], 5, 1.2f).target(0).ease(Linear.INOUT))
                    .push(Tween.to(elementi[2], 5, 1.2f).target(0).ease(Linear.INOUT))
                    .push(Tween.to(elementi[3], 5, 1.2f).target(0).ease(Linear.INOUT))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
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
                                    }).start(manager);
                        }
                    }).start(manager);
        }
    }

    /**
     * Does nothing unless getSelezionato(0) returns 2. Each counted swipe sets the alpha to
     * counter × 0.1: the first swipe gives 9 → 0.9, and the ninth gives 0.1. The tenth removes the
     * stones from the stage, so no later fling reaches them and the counter stays at 0.
     */
    private void gestisciSwipe() {
        final Image img = pietre;
        if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
            SuoniSingleton.getInstance().playSoffio();
            contatoreSwipe--;
            if (contatoreSwipe == 0) {
                SuoniSingleton.getInstance().playCampanelle();
                img.remove();
            } else {
                img.setColor(1, 1, 1, contatoreSwipe * 0.1f);
            }
        }
    }

    /**
     * Adds the arrow at alpha 0 and runs a 2 s type-5 tween toward 1. It then adds a tap listener
     * and the same endless 1.4 s pulse used for frecce.
     */
    private void apriPorta() {
        stage.addActor(freccia);
        freccia.setColor(1, 1, 1, 0);
        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
            }
        })
                .start(manager);

        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener removes itself before changing screens, so a second tap cannot
                // request the next level again; it moves to NUM_SCENA + 1, which is 60.
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene59a.this, NUM_SCENA + 1);
            }
        });

        float yfreccia = freccia.getY();
        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
                .end().repeat(Tween.INFINITY, 0).start(manager);
    }

    public void hide() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Frees the textures, the trail helper and the stage after the base class's own cleanup.
     */
    public void dispose() {
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(pietreTexture);
        Common.dispose(scopaTexture);
        Common.dispose(destraTexture);
        Common.dispose(sinistraTexture);
        Common.dispose(elementiTexture);
        Common.dispose(frecceTexture);
    }

    public void resize(int width, int height) {
    }
}
