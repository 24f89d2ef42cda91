/*
 * Runs a screen where breaking a glass pane opens the door. show builds the stage with the two
 * door halves, an intact and a broken glass image, a swinging phone and a smoke particle actor.
 * Each render first calls detectShake, which samples the accelerometer at most every 100 ms and
 * calls rompiVetro when the readings change fast enough; the space key calls it too. rompiVetro
 * acts only once, guarded by vetroRotto: it swaps the glass images, starts the smoke and tweens
 * the door halves. After that, apriPorta shows the arrow whose tap leads to scene 6.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
import cento.doors.common.ParticleEffectActor;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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

public class Scene5a extends GameScreen {
    public ParticleEffect particleEffect;
    Scia scia;
    OrthographicCamera camera;
    SpriteBatch batch;
    Image background;
    Texture backgroundTexture;
    Image freccia;
    Texture frecciaTexture;
    int NUM_SCENA = 5;
    String PRE = "data/scene" + NUM_SCENA + "a/";
    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];
    Image vetro1;
    Texture vetro1Texture;
    Image vetro2;
    Texture vetro2Texture;
    Image telefono;
    Texture telefonoTexture;
    /**
     * Set once the glass breaks; init clears it, and it makes every later rompiVetro call do
     * nothing.
     */
    boolean vetroRotto = false;
    /**
     * The previous accelerometer sample, compared against each new one to measure how fast the
     * readings change.
     */
    private float last_x, last_y, last_z;
    private float x, y, z;
    /**
     * Both timestamps start at -1, so the first sample passes the 100 ms check and the first shake
     * is not held back by the 1500 ms cooldown.
     */
    private long lastUpdate = -1;
    private long lastShakeTime = -1;

    public Scene5a() {
        init();
    }

    public void init() {
        super.init();
        vetroRotto = false;
    }

    @Override
    public void render(float delta) {
        // Runs before the tween manager updates, so door tweens started by a shake begin moving in
        // this same frame.
        detectShake();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (manager != null)
            manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
        // This fires on every frame while space is held; vetroRotto lets only the first call act.
        if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
            rompiVetro();
        }
    }

    public void show() {
        camera = new OrthographicCamera();
        float larghezza = 480, altezza = 800;
        camera.setToOrtho(false, larghezza, altezza);
        stage = new Stage(new StretchViewport(larghezza, altezza, camera));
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
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }

            stage.addActor(porta[i]);
        }

        // The intact glass shows from the start, and the broken one stays hidden until rompiVetro
        // swaps the two.
        vetro1Texture = new Texture(Gdx.files.internal(PRE + "vetro1.png"));
        vetro1 = new Image(vetro1Texture);
        vetro1.setPosition(155, 287);
        Common.centraOrigine(vetro1);
        stage.addActor(vetro1);
        vetro1.setVisible(true);

        vetro2Texture = new Texture(Gdx.files.internal(PRE + "vetro2.png"));
        vetro2 = new Image(vetro2Texture);
        vetro2.setPosition(10, 183);
        Common.centraOrigine(vetro2);
        stage.addActor(vetro2);
        vetro2.setVisible(false);

        telefonoTexture = new Texture(Gdx.files.internal(PRE + "telefono.png"));
        telefono = new Image(telefonoTexture);
        telefono.setPosition(370, 710);
        // The pivot is at (texture height / 2, 0). The phone starts at 30 and runs type-4 tweens
        // to -30 and back to 30, 1 s each with Sine easing, repeated as a yoyo forever.
        telefono.setOrigin(telefonoTexture.getHeight() / 2, 0);
        telefono.setRotation(30);
        Timeline.createSequence().beginSequence()
                .push(Tween.to(telefono, 4, 1.0f).target(-30).ease(Sine.INOUT))
                .push(Tween.to(telefono, 4, 1.0f).target(30).ease(Sine.INOUT))
                .end().repeatYoyo(Tween.INFINITY, 0).start(manager);
        stage.addActor(telefono);

        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        // Loads smoke.p with its images from data/particle. The actor is made untouchable so taps
        // pass through it, and the effect stays idle until rompiVetro starts it.
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("data/particle/smoke.p"), Gdx.files.internal("data/particle"));
        final ParticleEffectActor particleEffectActor = new ParticleEffectActor();
        particleEffectActor.setEffect(particleEffect);
        stage.addActor(particleEffectActor);
        particleEffectActor.setTouchable(Touchable.disabled);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        scia = new Scia(stage, camera, manager);
    }

    /**
     * Fades the arrow in from alpha 0 over 2 s and pulses it endlessly. Tapping it closes the
     * door, removes the listener so the move happens once, and goes to NUM_SCENA + 1, which is 6.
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
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene5a.this, NUM_SCENA + 1);
            }
        });

        float yfreccia = freccia.getY();
        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
                .end().repeat(Tween.INFINITY, 0).start(manager);
    }

    /**
     * Measures how fast the sum of the three axes changes. Example: if the sum moves by 12 over a
     * diffTime of 120 ms, speed = 12 / 120 × 10000 = 1000, which is then compared with
     * SHAKE_THRESHOLD. Because the axes are summed, opposite changes on two axes cancel out. On
     * the first call diffTime is about the current epoch time, so the speed is near 0.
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

            float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

            if (speed > Costanti.SHAKE_THRESHOLD) {
                // Accepts a new shake only once every 1500 ms.
                if ((curTime - lastShakeTime) > 1500) {
                    lastShakeTime = curTime;
                    rompiVetro();
                }
            }
            // The last sample is stored on every accepted sample, shake or not, so each reading is
            // compared only with the one about 100 ms before it.
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }

    /**
     * Starts the smoke at (246, 239) on the glass and tweens both door halves toward (0, 1) over
     * 1.2 s; the callback then calls apriPorta.
     */
    private void rompiVetro() {
        if (!vetroRotto) {
            vetroRotto = true;
            SuoniSingleton.getInstance().playVetro();
            vetro1.setVisible(false);
            vetro2.setVisible(true);
            particleEffect.setPosition(246, 239);
            particleEffect.start();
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
    }

    public void hide() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Frees the textures, the trail helper, the stage and the particle effect after the base
     * class's own cleanup.
     */
    public void dispose() {
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(vetro1Texture);
        Common.dispose(vetro2Texture);
        Common.dispose(particleEffect);
    }

    public void resize(int width, int height) {
    }
}
