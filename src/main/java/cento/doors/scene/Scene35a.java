/*
 * Runs the scene-35 wheel puzzle: show() builds a two-half door, four overlapping wheels set to
 * random step counts, four buttons and a hidden arrow, and render() advances the tween manager and
 * the stage each frame. A button press adds a step to the wheel named by that button's current
 * picture, tweens it to the new angle, then reorders which wheel each button turns. checkFinito()
 * then tests whether every wheel sits at a whole turn. On success a tween chain runs on the
 * wheels, opens the door halves and calls apriPorta(), whose arrow leads to scene 36, while
 * portaAperta stops further wheel turns.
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene35a extends GameScreen {
    Image background;
    Texture backgroundTexture;
    SpriteBatch batch;
    OrthographicCamera camera;
    Texture portaTexture;
    TextureRegion portaTextureRegions[];
    Texture[] ruotaTexture = new Texture[4];
    Texture bottoniTexture;
    TextureRegion[] bottoniTextureRegions;
    Texture frecciaTexture;
    Image freccia;
    Scia scia;
    /**
     * Scene number; it builds the asset folder PRE ("data/scene35a/") and is passed to the shared
     * helpers, and NUM_SCENA+1 is the scene the arrow opens.
     */
    int NUM_SCENA = 35;
    String PRE   = "data/scene" + NUM_SCENA + "a/";

    Image porta[] = new Image[2];
    Image ruota[] = new Image[4];
    Image bottoni[] = new Image[4];
    /**
     * Steps per full turn for each wheel, i.e. 12, 24, 6 and 4, so one step is 360/step degrees:
     * 30, 15, 60 and 90; the integer division loses nothing because each value divides 360.
     */
    int stepRotazione[] = {3*4, 6*4, 6, 1*4};
    /**
     * Counts only ever grow; checkFinito reads them modulo stepRotazione, so a wheel at 12 of 12
     * steps counts the same as one at 0.
     */
    int situazione[] = new int[4]; //situazione della rotazione delle ruote

    /**
     * Set once by checkFinito on success; after that ruota() ignores presses.
     */
    boolean portaAperta = false; //lo metto per verificare se devo far ruotare le ruote
    boolean animazioneFinita = false;

    /**
     * tipoBottone[i] is both the wheel that button i turns and the region its picture shows, so
     * the picture always names the wheel; show() resets it to 0..3.
     */
    int tipoBottone[] = {0, 1, 2, 3}; //tipo di bottone in ogni posizione

    public Scene35a(){
        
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
        // Stage actions get at most 1/30 s per frame, so a long stall does not jump them forward;
        // the tween manager above uses the uncapped delta.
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
        // Camera, stage and input processor must exist before anything below adds actors or
        // listeners; the 480x800 StretchViewport fixes the coordinate space that all positions
        // here use.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
        /// BACKGROUND
        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background's top edge with the top of the 800-unit world, whatever the image
        // height.
        background.setPosition(0, 800-background.getHeight());
        stage.addActor(background);
        //PORTA
        portaTexture        = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        // split returns a grid of regions; with one row cut into two columns, row [0] holds the
        // left and right door halves.
        portaTextureRegions = TextureRegion.split(this.portaTexture, portaTexture.getWidth()/2,portaTexture.getHeight())[0];
        for(int i=0; i<porta.length; ++i){
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            // The left half has its origin at its left edge, and the right half, placed flush
            // against it, at its right edge, so origin-based transforms act from the door's outer
            // sides.
            if(i == 0){
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            }else{
                porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(),porta[i-1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }
        
        // Start counts must be drawn before the loop below sets each wheel's rotation from them;
        // e.g. wheel 1 at 5 steps starts at 5*15 = 75 degrees.
        mischia();
        for(int i=0; i<ruota.length; ++i){
            ruotaTexture[i] = new Texture(Gdx.files.internal(PRE + i + ".png"));
            ruota[i] = new Image(ruotaTexture[i]);
            // All four wheel images share one position, so they overlap and later ones draw on
            // top.
            ruota[i].setPosition(66, 329);
            Common.centraOrigine(ruota[i]);
            float grado = situazione[i] * (360/stepRotazione[i]);
            ruota[i].setRotation(grado);
            stage.addActor(ruota[i]);
        }

        bottoniTexture = new Texture(Gdx.files.internal(PRE + "button.png"));
        bottoniTextureRegions = TextureRegion.split(this.bottoniTexture, bottoniTexture.getWidth()/4,bottoniTexture.getHeight())[0];
        for(int i=0; i<bottoni.length; ++i){
            tipoBottone[i] = i;
            bottoni[i] = new Image(new TextureRegionDrawable(bottoniTextureRegions[tipoBottone[i]]));
            bottoni[i].setPosition(57+i*100, 228);
            Common.centraOrigine(bottoni[i]);
            stage.addActor(bottoni[i]);
            //listener
            final int indice = i;
            bottoni[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Press feedback: a type-3 tween to 0.9, 0.9 and back to 1, 1, 0.2 s each way;
                    // it plays even after the puzzle is solved, unlike the wheel turn.
                    Timeline.createSequence().beginSequence()
                    .push(Tween.to(bottoni[indice], 3, 0.2f).target(0.9f, 0.9f)
                        .ease(Linear.INOUT))
                    .push(Tween.to(bottoni[indice], 3, 0.2f).target(1f, 1f)
                        .ease(Linear.INOUT))
                    .end().start(manager);
                    SuoniSingleton.getInstance().playRuota2();
                    // indice is the button position, not the wheel; ruota() maps it through
                    // tipoBottone.
                    ruota(indice);
                }
            });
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
     * Apre la scena successiva.
     */
    private void apriPorta() {
        // Called only once the door halves have finished opening; the arrow starts transparent and
        // a 2 s type-5 tween targets 1.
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
        // The listener removes itself on the first click, so repeated taps cannot request scene 36
        // more than once.
        freccia.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera); 
                // Disattiva il clic sulla freccia.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                // Apri scena successiva
                ScreenManager.getInstance().nextLevel(Scene35a.this, NUM_SCENA+1);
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

    /**
     * Draws each wheel's start count from 0 to stepRotazione[i]-1, e.g. 0..11 for wheel 0. If
     * every draw is 0 the wheels start solved, but checkFinito runs only after a press, and that
     * press moves one wheel off its whole turn.
     */
    private void mischia(){
        for(int i=0; i<situazione.length; ++i){
            situazione[i] = new Random().nextInt(stepRotazione[i]);
        }
    }

    /**
     * Adds one step to the mapped wheel and tweens it to the new absolute angle; e.g. wheel 2
     * going from 4 to 5 steps targets 5*60 = 300 degrees.
     */
    private void ruota(int indice){
        int tipo = tipoBottone[indice];
        if(! portaAperta){
            ++situazione[tipo];
            float grado = situazione[tipo] * (360/stepRotazione[tipo]);
            Tween.to(ruota[tipo], 4, 0.5f).target(grado)
                .ease(Linear.INOUT)
                .start(manager);

            // After reordering, every button is redrawn with region tipoBottone[i], so each
            // picture matches the wheel that button will turn next.
            Common.shuffleArray(tipoBottone);
            for(int i=0; i < bottoni.length; ++i){
                bottoni[i].setDrawable(new TextureRegionDrawable(bottoniTextureRegions[tipoBottone[i]]));
            }

            checkFinito();
        }
    }

    /**
     * Solved when every count is a multiple of its step total; e.g. wheel 0 at 7 needs five more
     * presses to reach 12.
     */
    private void checkFinito() {
        boolean fini = true;
        for(int i=0; i < situazione.length; ++i){
            if(situazione[i]%stepRotazione[i] != 0) fini = false;
        }

        if(fini){
            // Set before the animation starts, so presses during it no longer turn wheels.
            portaAperta = true;
            SuoniSingleton.getInstance().playCampanelle();
            // The chain runs in order: ruota[0] type 3 to 0.9 and back (1 s each), then all four
            // wheels type 4 to 1800 together over 2 s, then all four type 5 to 0 together over 2
            // s.
            Timeline t = Timeline.createSequence().beginSequence().beginSequence();
            t.push(Tween.to(ruota[0], 3, 1f).target(0.9f, 0.9f)
                        .ease(Linear.INOUT));
            t.push(Tween.to(ruota[0], 3, 1f).target(1f, 1f)
                    .ease(Linear.INOUT));
            t.end().beginParallel();
            for(int i=0; i < ruota.length; ++i){
                t.push(Tween.to(ruota[i], 4, 2f).target(180*10)
                    .ease(Linear.INOUT));
            }
            t.end().beginParallel();
            for(int i = 0; i < ruota.length; ++i){
                t.push(Tween.to(ruota[i], 5, 2f).target(0f)
                    .ease(Linear.INOUT));
            }
            // The callback fires when the whole chain completes; it plays the door sound, tweens
            // both halves together (type 3 to 0, 1 over 1.2 s), and only then calls apriPorta().
            t.end().end().setCallback(new TweenCallback() {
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
        // Releases the textures this screen created, the stage and the trail; ruotaTexture holds
        // four textures, one per wheel.
        super.dispose();
        Common.dispose(portaTexture);
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        for(int i = 0; i < ruotaTexture.length; ++i){
            Common.dispose(ruotaTexture[i]);
        }
        Common.dispose(bottoniTexture);
    }
}
