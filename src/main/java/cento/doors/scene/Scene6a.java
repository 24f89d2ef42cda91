/*
 * Runs a door puzzle screen in which twelve bottles must all be broken before the exit appears.
 * show builds the stage once: background, a two-half door, a hammer handled through
 * SaccaSingleton, the bottles and a particle actor. A bottle touch counts only while
 * getSelezionato(0) returns 2; it then plays glass and particles, marks the bottle in situazione
 * and removes it. checkFinito tweens the doors once every flag is set, and the tween's callback
 * calls apriPorta, which fades in a pulsing arrow whose click closes the door and moves to scene
 * 7.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.ParticleEffectActor;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene6a extends GameScreen {
    Texture backgroundTexture;
    Image background;
    OrthographicCamera camera;
    SpriteBatch batch;
    Image freccia;
    Texture portaTexture, frecciaTexture;
    TextureRegion[] portaTextureRegions;
    Texture martelloTexture;
    Scia scia;

    /**
     * Scene number 6 builds the asset folder prefix data/scene6a/ and, plus one, the index of the
     * next level requested by the arrow.
     */
    int NUM_SCENA = 6;
    String PRE = "data/scene" + NUM_SCENA + "a/";
    /**
     * bottleTextureNames, numElementiTexture and bottleTextureRegions are parallel by row:
     * bottle.png is cut into 5 equal-width frames, bottle1.png into 4 and bottle2.png into 3,
     * giving 12 frames, one per bottle.
     */
    Texture[] bottleTexture = new Texture[3];
    String[] bottleTextureNames = {"bottle.png", "bottle1.png", "bottle2.png"};
    int[] numElementiTexture = {5, 4, 3};
    TextureRegion[][] bottleTextureRegions = new TextureRegion[3][];
    Image martello;
    Image[] bottle = new Image[12];
    /**
     * Stage coordinates of each bottle's bottom-left corner, indexed like bottle and situazione.
     */
    float[] xBottle = {+104, +166, +228, +290, +352, +36, +71, +405,
            +441, +385, +410, +435};
    float[] yBottle = {181, 181, 181, 181, 181, 578, 578, 578,
            578, 485, 485, 485};
    Image[] porta = new Image[2];
    /**
     * True once the bottle at the same index has been broken; checkFinito needs all twelve true.
     */
    boolean[] situazione = new boolean[12];

    public Scene6a() {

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
        // The shared tween manager from GameScreen is advanced only when present; every Timeline
        // in this class is started on it.
        if (manager != null) {
            manager.update(delta);
        }

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The stage step is capped at 1/30 s so a long frame does not make actors jump, while the
        // tween manager gets the raw delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        // The back key asks ScreenManager for level -1, checked on every frame it is held.
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);

        }
    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);

        // The stretch viewport maps a fixed 480x800 world onto any screen, so all positions below
        // are in those world units.
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background's top edge with the top of the 800-unit world.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // The door image is split into left and right halves; [0] takes the single row of regions.
        portaTextureRegions = TextureRegion.split(portaTexture,
                portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(
                    portaTextureRegions[i]));
            // The left half pivots on its bottom-left corner and the right half, placed flush
            // against it, on its bottom-right corner, so the door tweens in checkFinito act
            // relative to each half's outer edge.
            if (i == 0) {
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        martelloTexture = new Texture(Gdx.files.internal(PRE + "martello.png"));
        martello = new Image(martelloTexture);
        martello.setPosition(25, 477);
        Common.centraOrigine(martello);
        stage.addActor(martello);

        for (int i = 0; i < bottleTexture.length; i++) {
            bottleTexture[i] = new Texture(Gdx.files.internal(PRE + bottleTextureNames[i]));
            bottleTextureRegions[i] = TextureRegion.split(bottleTexture[i],
                    bottleTexture[i].getWidth() / numElementiTexture[i], bottleTexture[i].getHeight())[0];
        }

        // Maps bottle index to a frame: 0-4 use row 0, 5-8 row 1 and 9-11 row 2, the column being
        // the offset within that range; for example i = 7 takes row 1, column 2.
        for (int i = 0; i < bottle.length; i++) {
            situazione[i] = false;
            int indiceRiga = 0;
            int indiceColonna = 0;
            if (i < 5) {
                indiceRiga = 0;
                indiceColonna = i;
            } else if (i < 9) {
                indiceRiga = 1;
                indiceColonna = i - 5;
            } else {
                indiceRiga = 2;
                indiceColonna = i - 9;
            }
            bottle[i] = new Image(new TextureRegionDrawable(bottleTextureRegions[indiceRiga][indiceColonna]));
            bottle[i].setPosition(xBottle[i], yBottle[i]);
            Common.centraOrigine(bottle[i]);
            stage.addActor(bottle[i]);
            // Copied to a final local so each listener keeps its own bottle index.
            final int indice = i;
            bottle[i].addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    // A bottle reacts only when getSelezionato(0) returns 2, the same value for
                    // which the hammer's listener calls deselezionaOggetto; other touches go
                    // straight to the superclass.
                    if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
                        SuoniSingleton.getInstance().playVetro();
                        // particleEffect is assigned later in show, but this code runs only on a
                        // touch, after show has finished.
                        particleEffect.setPosition(bottle[indice].getX() + bottle[indice].getWidth() / 2, bottle[indice].getY() + bottle[indice].getHeight() / 2);
                        particleEffect.start();
                        situazione[indice] = true;
                        // Removing the bottle from the stage stops it being touched again, so each
                        // flag in situazione only ever goes from false to true.
                        bottle[indice].remove();
                        checkFinito();
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        // Each click on the hammer plays a sound and then acts on getSelezionato(0): 0 inserts the
        // hammer into slot 0, 1 calls selezionaOggetto and 2 deselezionaOggetto.
        martello.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClickmetallico2();
                if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
                    SaccaSingleton.getInstance().inserisciOggetto(0, martello);
                } else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
                    SaccaSingleton.getInstance().selezionaOggetto(0);
                } else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
                    SaccaSingleton.getInstance().deselezionaOggetto(0);
                }
            }
        });


        frecciaTexture = new Texture(
                Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        // The arrow is prepared here but added to the stage only by apriPorta.
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

        scia = new Scia(stage, camera, manager);

        // The effect is drawn through a ParticleEffectActor added last so it sits above the
        // bottles; disabling touch keeps it from catching touches meant for them.
        particleEffect = new ParticleEffect();

        particleEffect.load(Gdx.files.internal("data/particle/colpo.p"), Gdx.files.internal("data/particle"));
        ParticleEffectActor pea = new ParticleEffectActor();
        pea.setEffect(particleEffect);
        stage.addActor(pea);
        pea.setTouchable(Touchable.disabled);
    }

    /**
     * Called after every broken bottle; it scans all twelve flags and, when none is false, starts
     * the door animation.
     */
    private void checkFinito() {
        boolean finito = true;
        for (int i = 0; i < situazione.length; i++){
            if (!situazione[i]){
                finito = false;
            }
        }
        if (finito){
            SuoniSingleton.getInstance().playAperturaporta();
            // Both door halves tween in parallel for 1.2 s and the sequence's callback then
            // reveals the arrow.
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
     * Adds the arrow fully transparent, fades it with tween type 5 to 1 over 2 s, makes it the
     * exit button and starts an endless pulse.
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
                // The listener removes itself so further clicks during the transition do not
                // request the next level again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene6a.this, NUM_SCENA + 1);

            }
        });
        // Loops forever between (0.9, 0.9) and (1, 1) on tween type 3, 0.7 s each way.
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
     * Releases the scene's textures, stage, trail and particle effect after the superclass
     * cleanup; these fields are set in show, so show must have run first.
     */
    @Override
    public void dispose() {
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(martelloTexture);
        for (int i = 0; i < bottleTexture.length; i++) {
            Common.dispose(bottleTexture[i]);

        }
        Common.dispose(particleEffect);
    }

    public ParticleEffect particleEffect;

}
