/*
 * Runs a feeding puzzle: five fish images must be dragged into a mouth in the order held in
 * soluzione before the door opens. show builds the stage and gives each fish an inline drag
 * listener; a drop near the mouth hides the fish and writes its index into stato at position
 * contatore, while any other drop sends it back home. After the fifth swallow checkFinito compares
 * stato with soluzione, resetting all fish on a mismatch or tweening the doors open and calling
 * apriPorta on a match. apriPorta fades in an arrow whose click closes the door and goes to scene
 * 71.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene70a extends GameScreen {
    Texture backgroundTexture;
    Image background;
    OrthographicCamera camera;
    SpriteBatch batch;
    Image freccia;
    Texture portaTexture, frecciaTexture;
    TextureRegion[] portaTextureRegions;
    Scia scia;

    /**
     * Scene number 70 builds the asset prefix data/scene70a/ and, plus one, the next level index.
     */
    int NUM_SCENA = 70;
    String PRE = "data/scene" + NUM_SCENA + "a/";
    Image[] porta = new Image[2];
    Image bocca;
    Texture letteraTexture;
    TextureRegion[] letteraTextureRegions;
    Texture boccaTexture;
    Image[] lettera = new Image[5];
    /**
     * stato[k] holds the index of the k-th fish swallowed in the current attempt, or -1 while that
     * slot is empty.
     */
    int[] stato = new int[5];
    /**
     * Required feeding order: fish 4 first, then 3, 2, 0 and finally 1.
     */
    int[] soluzione = {4, 3, 2, 0, 1};
    /**
     * Mouth target point and the tolerance checkRange uses on each axis.
     */
    int deltaIngresso = 70;
    int centroX = 189;
    int centroY = 447;
    /**
     * Home positions of the fish, indexed like lettera; failed drops and resets tween back to
     * these.
     */
    float[] xLettera = {28, 84, 146, 162, 220, 264, 312, +367};
    float[] yLettera = {243, 219, 201, 259, 223, 190, 240, +200};

    public Scene70a() {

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
        // The shared tween manager is advanced only when present; the fish, mouth, door and arrow
        // timelines all run on it.
        if (manager != null) {
            manager.update(delta);
        }

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The stage step is capped at 1/30 s while the tween manager receives the raw delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);

        }
    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);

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
                portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(
                    portaTextureRegions[i]));
            if (i == 0) {
                // Two-half door shifted 5 left and 11 down; the right half is placed flush against
                // the left and pivots on its bottom-right corner, the left on its bottom-left.
                porta[i].setPosition(119 - 5, 327 - 11);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        boccaTexture = new Texture(Gdx.files.internal(PRE + "bocca.png"));
        bocca = new Image(boccaTexture);
        bocca.setPosition(103 + 9, 356);
        Common.centraOrigine(bocca);
        stage.addActor(bocca);

        letteraTexture = new Texture(Gdx.files.internal(PRE + "pesci.png"));
        // pesci.png is cut into five equal-width frames, one per fish.
        letteraTextureRegions = TextureRegion.split(letteraTexture,
                letteraTexture.getWidth() / lettera.length, letteraTexture.getHeight())[0];

        for (int i = 0; i < lettera.length; i++) {
            // -1 matches no fish index, so an unfilled slot can never equal an entry of soluzione.
            stato[i] = -1;
            final int indice = i;
            // The listener is added in an instance initializer of an anonymous Image subclass, so
            // getWidth and setPosition inside it refer to this fish.
            lettera[indice] = new Image(new TextureRegionDrawable(
                    letteraTextureRegions[indice])) {
                {
                    addListener(new InputListener() {

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Only the first pointer is handled; returning true for it is what
                            // makes scene2d send the later touchDragged and touchUp events to this
                            // listener.
                            if (pointer != 0)
                                return false;
                            else
                                return true;
                        }

                        @Override
                        public void touchDragged(InputEvent event, float x, float y, int pointer) {
                            if (pointer != 0)
                                return;
                            // Centres the fish under the finger: a drag at stage x 200 on a
                            // 60-wide fish sets x to 170.
                            float newX = event.getStageX() - getWidth() / 2;
                            float newY = event.getStageY() - getHeight() / 2;
                            setPosition(newX, newY);
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer != 0)
                                return;
                            // The drop test uses the fish's bottom-left corner after centring, not
                            // the raw touch point.
                            float newX = event.getStageX() - getWidth() / 2;
                            float newY = event.getStageY() - getHeight() / 2;
                            // dropped on the mouth: the fish is swallowed and its order recorded
                            if (checkRange(newX, newY)) {
                                SuoniSingleton.getInstance().playIngoia();
                                // The mouth runs its two-step tween type 3 sequence twice (repeat
                                // 1) as feedback.
                                Timeline.createSequence()
                                        .beginSequence()
                                        .push(Tween.to(bocca, 3, 0.2f).target(0.95f,
                                                0.95f).ease(Linear.INOUT))
                                        .push(Tween.to(bocca, 3, 0.2f).target(1f,
                                                1f).ease(Linear.INOUT))
                                        .end()
                                        .repeat(1, 0.0f)
                                        .start(manager);


                                lettera[indice].setVisible(false);
                                // The fish is hidden rather than removed, so checkFinito can show
                                // it again on a reset.
                                stato[contatore] = indice;
                                contatore++;
                                // contatore reaches 5 only after five swallows in this attempt,
                                // which is when the order is judged.
                                if (contatore == soluzione.length) {
                                    checkFinito();
                                }
                            } else {
                                // A drop away from the mouth glides the fish back to its home
                                // position over 1 s with tween type 1.
                                SuoniSingleton.getInstance().playErrore();
                                Timeline.createSequence()
                                        .beginSequence()
                                        .push(Tween.to(lettera[indice], 1, 1f).target(xLettera[indice],
                                                yLettera[indice]).ease(Linear.INOUT))
                                        .end()
                                        .start(manager);
                            }
                        }
                    });
                }

            };
            // Each fish loops between (0.8, 1) and (1, 1) on tween type 3; each half lasts 0.7 +
            // 0.2 * index seconds, e.g. 1.1 s for fish 2, so the loops drift out of step.
            Timeline.createSequence()
                    .beginSequence()
                    .push(Tween.to(lettera[indice], 3, (float) (indice * 0.2) + 0.7f).target(0.8f,
                            1f).ease(Linear.INOUT))
                    .push(Tween.to(lettera[indice], 3, (float) (indice * 0.2) + 0.7f).target(1f,
                            1f).ease(Linear.INOUT))
                    .end()
                    .repeat(Tween.INFINITY, 0.0f)
                    .start(manager);
            lettera[indice].setPosition(xLettera[indice], yLettera[indice]);
            Common.centraOrigine(lettera[indice]);
            stage.addActor(lettera[indice]);
        }

        frecciaTexture = new Texture(
                Gdx.files.internal("data/frecciaN.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(30 + 113, 339);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

        scia = new Scia(stage, camera, manager);
    }

    /**
     * True when Common.inRange accepts both x against 189 and y against 447 with tolerance 70.
     */
    private boolean checkRange(float x, float y) {
        boolean Xok = Common.inRange(centroX, x, deltaIngresso);
        boolean Yok = Common.inRange(centroY, y, deltaIngresso);
        return Xok && Yok;
    }

    /**
     * Runs once five fish are swallowed. Example: feeding 4, 3, 2, 1, 0 gives stato {4, 3, 2, 1,
     * 0}, which differs from soluzione at position 3, so the attempt is rejected.
     */
    private void checkFinito() {
        boolean finito = true;
        for (int i = 0; i < stato.length; i++) {
            if (stato[i] != soluzione[i]) {
                finito = false;
            }
        }
        if (!finito) {
            SuoniSingleton.getInstance().playErrore();
            // A wrong order resets the counter, shows every fish, tweens it home and clears its
            // slot, so a new attempt starts from scratch.
            contatore = 0;
            for (int i = 0; i < lettera.length; i++) {
                lettera[i].setVisible(true);
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(lettera[i], 1, 1f).target(xLettera[i],
                                yLettera[i]).ease(Linear.INOUT))
                        .end()
                        .start(manager);

                stato[i] = -1;
            }
        } else {
            // On success the mouth is hidden and both door halves tween in parallel for 1.2 s
            // before apriPorta runs.
            bocca.setVisible(false);
            SuoniSingleton.getInstance().playAperturaporta();
            Timeline.createSequence()
                    .beginParallel()
                    .push(Tween.to(porta[0], 3, 1.2f).target(0f,
                            1f).ease(Linear.INOUT))
                    .push(Tween.to(porta[1], 3, 1.2f).target(0f,
                            1f).ease(Linear.INOUT))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int arg0, BaseTween<?> arg1) {
                            apriPorta();
                        }
                    })
                    .start(manager);
        }
    }

    /**
     * Adds the arrow fully transparent, fades it in with tween type 5 over 2 s, gives it a click
     * listener that closes the door and asks for level 71, and starts an endless pulse between 0.9
     * and 1.
     */
    private void apriPorta() {
        final float Y = freccia.getY();
        stage.addActor(freccia);
        freccia.setColor(1f, 1f, 1f, 0f);
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2f).target(1f).ease(Linear.INOUT))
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
                // Removing the listener keeps repeated clicks from requesting the next level
                // twice.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene70a.this, NUM_SCENA + 1);

            }
        });
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f,
                        0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1f,
                        1f).ease(Linear.INOUT))
                .end()
                .repeat(Tween.INFINITY, 0.0f)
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

    /**
     * Frees the textures, stage and trail created in show, so show must have run first.
     */
    @Override
    public void dispose() {
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(letteraTexture);
        Common.dispose(boccaTexture);
    }

    /**
     * Number of fish swallowed in the current attempt, and so the next write position in stato.
     */
    int contatore = 0;

}
