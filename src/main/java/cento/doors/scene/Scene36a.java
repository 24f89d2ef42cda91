/*
 * Runs the scene-36 switch puzzle: show() builds the two-half door, six on/off switches and a
 * hidden arrow, and render() advances the tween manager and the stage each frame. Each tap flips
 * one switch's stato entry and its picture, then checkFinito() compares all six against soluzione.
 * On a match the switches are made untouchable and tweened one after another, the door halves
 * open, and apriPorta() shows the arrow leading to scene 37.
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

public class Scene36a extends GameScreen {
    Image background;
    Texture backgroundTexture;
    SpriteBatch batch;
    OrthographicCamera camera;
    Texture portaTexture;
    TextureRegion portaTextureRegions[];
    Texture interruttoreTexture;
    TextureRegion[] interruttoreTextureRegions;
    Texture frecciaTexture;
    Image freccia;
    Scia scia;
    /**
     * Scene number; gives the asset folder "data/scene36a/", and NUM_SCENA+1 = 37 is the scene the
     * arrow opens.
     */
    int NUM_SCENA = 36;
    String PRE   = "data/scene" + NUM_SCENA + "a/";

    Image porta[] = new Image[2];
    Image[] interruttori = new Image[2*3];
    /**
     * Switch positions by index: 0 to 3 form a top row at y 582 (x 124, 187, 258, 315); 4 and 5
     * sit 154 units lower, under switches 1 and 2.
     */
    float xInterruttori[] = {124, 124+63, 124+134, 124+191, 124+63, 124+134};
    float yInterruttori[] = {582, 582, 582, 582, (582-154), (582-154)};
    /**
     * Current on/off state per switch; index i matches interruttori[i] and soluzione[i].
     */
    boolean stato[] = new boolean[2*3];
    /**
     * Required pattern: switches 0, 3, 4 and 5 on, 1 and 2 off.
     */
    boolean soluzione[] = {true, false, false, true, true, true};

    public Scene36a(){
        init();
    }

    public void init() {
        super.init();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Advancing the tween manager before stage.draw() makes this frame show the latest tween
        // values.
        if (manager != null) manager.update(delta);

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Stage actions get at most 1/30 s per frame; the tween manager above uses the uncapped
        // delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
        batch.begin();
        stage.draw();
        batch.end();

        // Checked every frame, so a held BACK key calls nextLevel(this, -1) again on each frame it
        // stays down.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }
    }

    @Override
    public void show() {
        // Camera, stage and input processor must exist before actors and listeners are added; all
        // positions below are in the 480x800 world.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
        /// BACKGROUND
        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background's top edge with the top of the 800-unit world.
        background.setPosition(0, 800-background.getHeight());
        stage.addActor(background);
        //PORTA
        portaTexture        = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        // One row cut into two columns; row [0] holds the left and right door halves.
        portaTextureRegions = TextureRegion.split(this.portaTexture, portaTexture.getWidth()/2,portaTexture.getHeight())[0];
        for(int i=0; i<porta.length; ++i){
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            // Left half has its origin at its left edge and the right half, placed flush against
            // it, at its right edge.
            if(i == 0){
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            }else{
                porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(),porta[i-1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        interruttoreTexture = new Texture(Gdx.files.internal(PRE + "offOn.png"));
        // offOn.png is cut into two halves; region 0 is drawn while a switch is off and region 1
        // while it is on.
        interruttoreTextureRegions = TextureRegion.split(this.interruttoreTexture, interruttoreTexture.getWidth()/2,interruttoreTexture.getHeight())[0];
        for(int i=0; i<interruttori.length; ++i){
            // Every switch starts off, so stato and the pictures agree from the start.
            stato[i] = false;
            interruttori[i] = new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
            interruttori[i].setPosition(xInterruttori[i], yInterruttori[i]);
            //listener
            final int indice = i;
            interruttori[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SuoniSingleton.getInstance().playInterruttore();
                    // State and picture are flipped together, then the whole pattern is tested on
                    // every tap.
                    if(stato[indice]){
                        stato[indice] = false;
                        interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]));
                    }else{
                        stato[indice] = true;
                        interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]));
                    }
                    checkFinito();
                }
            });
            stage.addActor(interruttori[i]);
        }


        // The arrow is built here but only added to the stage by apriPorta().
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        scia = new Scia(stage, camera, manager);
    }
    
    /**
     * Solved only when all six states equal soluzione; a single mismatch keeps it unsolved.
     */
    private void checkFinito() {
        boolean risolto = true;
        for(int i=0; i < stato.length; ++i){
            if(stato[i] != soluzione[i]) risolto = false;
        }

        if(risolto){
            SuoniSingleton.getInstance().playCampanelle();
            // The switch tweens sit in a sequence, so they run one after another, 0.5 s each, 3 s
            // in all; touch is disabled on every switch while the chain is built, so no tap can
            // break the solved pattern or trigger a second success.
            Timeline t = Timeline.createSequence().beginSequence();
            for(int i=0; i < interruttori.length; ++i){
                t.push(Tween.to(interruttori[i], 5, 0.5f).target(0f)
                        .ease(Linear.INOUT));
                interruttori[i].setTouchable(Touchable.disabled);
            }
            // Fires when all six switch tweens finish; plays the door sound, tweens both halves
            // together (type 3 to 0, 1 over 1.2 s), and only then calls apriPorta().
            t.end().setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    SuoniSingleton.getInstance().playAperturaporta();
                    Timeline.createSequence().beginParallel()
                    .push(Tween.to(porta[0], 3, 1.2f).target(0f, 1f)
                        .ease(Linear.INOUT))
                    .push(Tween.to(porta[1], 3, 1.2f).target(0f, 1f)
                        .ease(Linear.INOUT))
                    .end().setCallback(new TweenCallback(){
                        @Override
                        public void onEvent(int arg0, BaseTween<?> arg1) {
                            apriPorta();
                        }
                    })
                    .start(manager);
                }
            }).start(manager);
        }
    }

    private void apriPorta() {
        // The arrow starts transparent and a 2 s type-5 tween targets 1.
        stage.addActor(freccia);
        freccia.setColor(1f, 1f, 1f, 0f);
        Timeline.createSequence().beginSequence()
        .push(Tween.to(freccia, 5, 2f).target(1f)
            .ease(Linear.INOUT))
        .end()
        .setCallback(new TweenCallback() {
            @Override
            public void onEvent(int arg0, BaseTween<?> arg1) {
            }
        })
        .start(manager);
        // The listener removes itself on the first click, so repeated taps cannot request scene 37
        // more than once.
        freccia.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera); 
                // Disattiva il clic sulla freccia.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                // Apri scena successiva
                ScreenManager.getInstance().nextLevel(Scene36a.this, NUM_SCENA+1);
            }
        });
        float y = freccia.getY();
        // Endless pulse: type-3 tweens to 0.9 and back to 1, 0.7 s each, repeating with no delay.
        Timeline.createSequence().beginSequence()
        .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f)
                    .ease(Linear.INOUT))
        .push(Tween.to(freccia, 3, 0.7f).target(1f, 1f)
                .ease(Linear.INOUT))
        .end()
        .repeat(Tween.INFINITY, 0).start(manager);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int arg0, int arg1) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Releases the textures this screen created, the stage and the trail.
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(interruttoreTexture);
    }
}
