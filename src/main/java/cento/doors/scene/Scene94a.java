/*
 * Runs a word-order puzzle scene on a 480x800 stage: six tiles sit in a row, and tapping the
 * leftmost or rightmost tile rotates part of the row. The situazioneAttuale array holds which tile
 * sits in each slot, and the click handlers change it only in their animation callbacks, after the
 * tweens finish. After each move, checkFinito compares that array to two accepted answers; a match
 * plays the win tweens, opens the door and shows the arrow. The inMovimento flag blocks new moves
 * while one is animating. show() must run before render(), because camera, batch and stage are
 * created there.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene94a extends GameScreen {

    int NUM_SCENA = 94;
    /**
     * Asset folder for this scene, built from NUM_SCENA as "data/scene94a/".
     */
    String PRE = "data/scene" + NUM_SCENA +"a/";

    OrthographicCamera camera;


    Texture backgroundTexture;
    Image background;

    Texture paroleTexture;
    TextureRegion[] paroleTextureRegions;

    Texture portaTexture;
    TextureRegion[] portaTextureRegions;

    Texture frecciaTexture;
    Image freccia;

    Image[] porta = new Image[2];
    Image[] parole = new Image[6];


    SpriteBatch batch;

    int    posX = 24;
    /**
     * Tiles sit 52 units below the top edge of the 800-unit-high world, so posY is 748.
     */
    int    posY = 800 - 52;
    int    stepX = 80;
    /**
     * Left x of each of the six slots, 80 apart from 24: 24, 104, 184, 264, 344, 424.
     */
    int[] xPosizioni = {
        0*stepX + posX,
        1*stepX + posX,
        2*stepX + posX,
        3*stepX + posX,
        4*stepX + posX,
        5*stepX + posX
    };

    int[] yPosizioni = {
        posY,
        posY,
        posY,
        posY,
        posY,
        posY
    };

    /**
     * Maps slot index to the index of the tile in that slot; show() sets it to the identity, and
     * the tween callbacks rotate it.
     */
    int[] situazioneAttuale = new int[6];
    /**
     * Either arrangement wins. Entries are tile indices per slot, in the same form as
     * situazioneAttuale.
     */
    int[] soluzione1 = {2, 0, 1, 3, 4, 5};
    int[] soluzione2 = {2, 5, 1, 3, 4, 0};
    /**
     * Tile i draws texture region permutazione[i]. For example, tile 0 shows region 1 and tile 2
     * shows region 0, so the starting row is not the image's own order.
     */
    int[] permutazione = {1,2,0,3,4,5};

    /**
     * Lift heights for the move paths: 52 for a tile taken from the left end, 82 for one taken
     * from the right end.
     */
    int spostamento1 = 52;
    int spostamento2 = 82;

    Scia scia;

    /**
     * Set for the whole length of a move animation so clicks during it are ignored; the final
     * callback clears it.
     */
    boolean inMovimento = false;

    public Scene94a() {
        init();
    }

    @Override
    public void init(){
        // Clears the flag here as well, so a re-initialised screen does not start with input
        // blocked.
        inMovimento = false;
        super.init();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // manager may still be null before show(), so the tween update is skipped until then.
        if (manager != null) {
            manager.update(delta);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Caps the step at 1/30 s so a long frame does not make the stage actions jump.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        // The Android back key leaves the scene by asking the screen manager for level -1.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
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

        // StretchViewport maps the fixed 480x800 world onto any window size, and the stage takes
        // all input.
        stage = new Stage(new StretchViewport(480f, 800f, camera));
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the top of the background with the top of the world, whatever the image's height.
        background.setPosition(0,800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // The door image holds both halves side by side; splitting the width in two gives one
        // region per half.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                // Left half: the origin is at its left edge, which libgdx uses as the pivot for
                // scale and rotation.
                porta[i].setPosition(114, 316);
                porta[i].setOrigin(0, 0);
            } else {
                // Right half: placed flush against the left half. Its origin is at its right edge,
                // so the halves pivot on their outer edges.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(),0);
            }
            stage.addActor(porta[i]);
        }

        paroleTexture = new Texture(Gdx.files.internal(PRE + "lettere.png"));
        // The tiles image is six equal columns, one per tile region.
        paroleTextureRegions = TextureRegion.split(paroleTexture, paroleTexture.getWidth() / 6, paroleTexture.getHeight())[0];
        for (int i = 0; i < parole.length; i++) {
            situazioneAttuale[i] = i;
            parole[i] = new Image(new TextureRegionDrawable(paroleTextureRegions[permutazione[i]]));
            parole[i].setPosition(xPosizioni[i], yPosizioni[i]);
            Common.centraOrigine(parole[i]);
            stage.addActor(parole[i]);
            // Copied into a final local so each listener knows which tile it belongs to.
            final int paroleIndex = i;

            parole[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Only the tile in slot 0 reacts here. It lifts by spostamento1, slides to
                    // slot 3's x, and drops into slot 3 while the tiles in slots 1 to 3 shift one
                    // slot left.
                    if (paroleIndex == situazioneAttuale[0] && !inMovimento){
                        inMovimento = true;
                        SuoniSingleton.getInstance().playFire();
                        Timeline.createSequence().beginSequence()
                                .push(Tween.to(parole[paroleIndex], 1,0.5f).target(xPosizioni[0], yPosizioni[0] - spostamento1).ease(Linear.INOUT))
                                .push(Tween.to(parole[paroleIndex], 1,0.5f).target(xPosizioni[3], yPosizioni[0] - spostamento1).ease(Linear.INOUT))
                                .beginParallel()
                                    .push(Tween.to(parole[paroleIndex], 1,0.5f).target(xPosizioni[3], yPosizioni[3]).ease(Linear.INOUT))
                                    .push(Tween.to(parole[situazioneAttuale[1]], 1,0.5f).target(xPosizioni[0], yPosizioni[0]).ease(Linear.INOUT))
                                    .push(Tween.to(parole[situazioneAttuale[2]], 1,0.5f).target(xPosizioni[1], yPosizioni[1]).ease(Linear.INOUT))
                                    .push(Tween.to(parole[situazioneAttuale[3]], 1,0.5f).target(xPosizioni[2], yPosizioni[2]).ease(Linear.INOUT))
                                .end()
                                .end()
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> baseTween) {
                                        // Rotates slots 0 to 3 left to match the animation. From
                                        // the identity, tapping tile 0 gives 1,2,3,0,4,5.
                                        int temp =  situazioneAttuale[0];
                                        situazioneAttuale[0] = situazioneAttuale[1];
                                        situazioneAttuale[1] = situazioneAttuale[2];
                                        situazioneAttuale[2] = situazioneAttuale[3];
                                        situazioneAttuale[3] = temp;
                                        // Checks only after the array is updated, so the test sees
                                        // the new order.
                                        checkFinito();
                                        inMovimento = false;
                                    }
                                })
                                .start(manager);
                    } else if (paroleIndex == situazioneAttuale[5] && !inMovimento) {
                        inMovimento = true;
                        SuoniSingleton.getInstance().playFire();
                        Timeline.createSequence().beginSequence()
                                .push(Tween.to(parole[paroleIndex], 1,0.5f).target(xPosizioni[5], yPosizioni[5] - spostamento2).ease(Linear.INOUT))
                                .push(Tween.to(parole[paroleIndex], 1,0.5f).target(xPosizioni[1], yPosizioni[5] - spostamento2).ease(Linear.INOUT))
                                .beginParallel()
                                    .push(Tween.to(parole[paroleIndex], 1,0.5f).target(xPosizioni[1], yPosizioni[1]).ease(Linear.INOUT))
                                    .push(Tween.to(parole[situazioneAttuale[1]], 1,0.5f).target(xPosizioni[2], yPosizioni[2]).ease(Linear.INOUT))
                                    .push(Tween.to(parole[situazioneAttuale[2]], 1,0.5f).target(xPosizioni[3], yPosizioni[3]).ease(Linear.INOUT))
                                    .push(Tween.to(parole[situazioneAttuale[3]], 1,0.5f).target(xPosizioni[4], yPosizioni[4]).ease(Linear.INOUT))
                                    .push(Tween.to(parole[situazioneAttuale[4]], 1,0.5f).target(xPosizioni[5], yPosizioni[5]).ease(Linear.INOUT))
                                .end()
                                .end()
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> baseTween) {
                                        // Rotates slots 1 to 5 right. From the identity, tapping
                                        // tile 5 gives 0,5,1,2,3,4.
                                        int temp =  situazioneAttuale[5];
                                        situazioneAttuale[5] = situazioneAttuale[4];
                                        situazioneAttuale[4] = situazioneAttuale[3];
                                        situazioneAttuale[3] =  situazioneAttuale[2];
                                        situazioneAttuale[2] = situazioneAttuale[1];
                                        situazioneAttuale[1] = temp;
                                        checkFinito();
                                        inMovimento = false;
                                    }
                                })
                                .start(manager);
                    }
                }
            });
        }

        frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
        freccia = new Image(frecciaTexture);
        // The arrow is set up here but added to the stage only in apriPorta, after the puzzle is
        // solved.
        freccia.setPosition(143, 339);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

        // Created after the door opening is started, and given the same stage, camera and tween
        // manager.
        scia = new Scia(stage, this.camera, manager);

    }

    private void checkFinito() {
        // Tests soluzione1 first and soluzione2 only if the first fails; either full match counts
        // as solved.
        boolean correct = true;
        for (int i = 0; i < situazioneAttuale.length; i++){
            if (situazioneAttuale[i] != soluzione1[i]) correct = false;
        }

        if (!correct){
            correct = true;
            for (int i = 0; i < situazioneAttuale.length; i++){
                if (situazioneAttuale[i] != soluzione2[i]) correct = false;
            }
        }

        if (correct) {
            SuoniSingleton.getInstance().playCampanelle();
            // All tile tweens run together in one parallel block. Each tile gets two 2-second
            // tweens and loses touch, so no further moves can start.
            Timeline timeline = Timeline.createSequence().beginParallel();
            for (int i = 0; i < parole.length; i++){
                timeline.push(Tween.to(parole[i], 3,2.0f).target(15.0f, 15.0f).ease(Linear.INOUT));
                timeline.push(Tween.to(parole[i], 5,2.0f).target(0.0f).ease(Linear.INOUT));
                parole[i].setTouchable(Touchable.disabled);
            }
            timeline.end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> baseTween) {
                            SuoniSingleton.getInstance().playAperturaporta();

                            // Runs only after the tile tweens end. Both door halves are tweened
                            // together for 1.2 s, and the arrow appears once they finish.
                            Timeline.createSequence().beginParallel()
                                    .push(Tween.to(porta[0], 3, 1.2f).target(0.0f, 1.0f).ease(Linear.INOUT))
                                    .push(Tween.to(porta[1], 3, 1.2f).target(0.0f, 1.0f).ease(Linear.INOUT))
                                    .end()
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> baseTween) {
                                            apriPorta();
                                        }
                                    })
                                    .start(manager);

                        }
                    })
                    .start(manager);

        }

    }

    private void apriPorta() {
        stage.addActor(freccia);

        // Alpha starts at 0 before the 2-second tween on the arrow.
        freccia.setColor(1, 1, 1, 0);

        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> baseTween) {
                    }
                })
                .start(manager);

        // Tapping the arrow closes the door and moves on to scene NUM_SCENA + 1, that is 95.
        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA,portaTextureRegions,camera);
                // Removing the listener stops a second tap from asking for the next level again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene94a.this, NUM_SCENA + 1);
            }
        });

        float freccettaY = freccia.getY();

        // Two 0.7 s tweens toward 0.9,0.9 and back to 1,1; repeat(-1) loops the pair with no delay
        // until the manager stops it.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1.f,1.f).ease(Linear.INOUT))
                .end().repeat(-1, 0.0f)
                .start(manager);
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
     * Releases the textures this screen loaded in show(), along with the stage, trail and batch.
     */
    @Override
    public void dispose() {
        // Each resource created in show() is released once here.
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(paroleTexture);
        Common.dispose(batch);
    }
}
