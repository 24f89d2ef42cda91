/*
 * Runs a sliding-pointer puzzle scene behind a two-leaf door. show() builds the stage, the door
 * halves and ten draggable pointers, five per side, each confined horizontally to its side's
 * range. Every drag release calls checkFinito(). When the left x positions rise then fall and the
 * right ones fall then rise, the pointers are locked and animated, then the door halves are
 * tweened, and apriPorta() shows a pulsing arrow whose click moves to the next scene. render()
 * drives the shared tween manager and the stage each frame.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene68a extends GameScreen {

    Texture portaTexture;
    /**
     * Filled in show() with the two halves of the door image, left half at index 0; the same array
     * is also passed to the Common door helpers.
     */
    TextureRegion portaTextureRegions[];
    Image porta[] = new Image[2];
    int NUM_SCENA = 68;
    String PRE =  "data/scene"+NUM_SCENA+"a/";
    Texture puntatoreTexture;
    /**
     * Indices 0 to 4 are the left-column pointers and 5 to 9 the right-column ones; checkFinito()
     * relies on this split.
     */
    Image puntatore[] = new Image[10];
    /**
     * Horizontal drag limits per column: a left pointer's x must stay strictly between minX1 and
     * maxX1, a right pointer's strictly between minX2 and maxX2.
     */
    float minX1 = 114;
    float minX2 = 239;
    float maxX1 = 190;
    float maxX2 = 319;
    /**
     * Shared row heights: left pointer i and right pointer i+5 sit on the same row, top to bottom.
     */
    float yPuntatori[] = new float[]{595,531,469,407,346};

    Image background;
    Texture backgroundTexture;
    SpriteBatch batch;
    OrthographicCamera camera;
    Texture frecciaTexture;
    Image freccia;

    Scia scia;

    public Scene68a(){
        init();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void render (float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The tween manager gets the raw frame delta, while the stage below gets a clamped one.
        if (manager != null) {
            manager.update(delta);
        }

        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // Caps the actor step at 1/30 s, so a long frame gap cannot make stage actions jump far
        // ahead.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        batch.begin();
        stage.draw();
        batch.end();

        // Checked every frame, so the back request repeats for as long as the key stays down.
        if( Gdx.input.isKeyPressed(Input.Keys.BACK) ) {
            ScreenManager.getInstance().nextLevel(this,-1);

        }
    }

    @Override
    public void resize (int width, int height) {

    }

    @Override
    public void show () {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        // The 480x800 world is stretched to fill any screen size, so all hard-coded positions in
        // this class use those units.
        stage = new Stage(new StretchViewport(480, 800, camera));

        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the top of the background with the top of the 800-unit world, whatever the image
        // height is.
        background.setPosition(0,800-background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        // Splitting at half the width gives one row of two regions, and [0] takes that row: the
        // left and right door leaves.
        portaTextureRegions = TextureRegion.split( portaTexture, portaTexture.getWidth()/2 ,portaTexture.getHeight()) [0];

        for(int i=0; i<porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if( i == 0 ){
                porta[i].setPosition(114,316);
                // The left leaf pivots at its bottom-left corner and the right leaf at its
                // bottom-right corner, so the two leaves pivot at opposite outer edges.
                porta[i].setOrigin(0,0);
            }
            else{
                // Places the right leaf flush against the left leaf's right edge and at the same
                // height.
                porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
                porta[i].setOrigin(porta[1].getWidth(),0);
            }
            stage.addActor(porta[i]);
        }

        puntatoreTexture = new Texture(Gdx.files.internal(PRE+"freccia.png"));

        for(int i=0; i<puntatore.length; i++) {
            TextureRegion textA = new TextureRegion(puntatoreTexture);
            // Left-column pointers are mirrored horizontally so that they face the right-column
            // ones.
            if( i < 5 ) {
                textA.flip(true, false);
            }
            // Copied into a final local so each anonymous listener remembers which column its
            // pointer belongs to.
            final int indice = i;
            puntatore[i] = new Image(textA){{
                addListener(new InputListener(){
                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        // Only the first touch pointer moves a pointer image; touchDown returns
                        // false for other fingers, so they get no further events.
                        if(pointer != 0 ) return;
                        // Centres the image horizontally under the finger while keeping its row; a
                        // move that would leave the column's open range is ignored, so the pointer
                        // stays at its last valid x.
                        float newX = event.getStageX()-getWidth()/2;
                        if(indice < 5) {
                            if (newX > minX1 && newX < maxX1) {
                                float newY = getY();
                                setPosition(newX, newY);
                            }
                        }
                        else{
                            if (newX > minX2 && newX < maxX2) {
                                float newY = getY();
                                setPosition(newX, newY);
                            }
                        }
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        return pointer == 0;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if(pointer != 0 ) return;
                        // Each release of the first finger re-tests the whole puzzle.
                        checkFinito();
                    }
                });
            }};

            if( i < 5 ) {
                // Left pointers start at minX1 and right ones at maxX2. Because both columns start
                // with equal x values, the strict comparisons in checkFinito() fail until pointers
                // are dragged.
                puntatore[i].setPosition(minX1, yPuntatori[i]);
            }
            else{
                puntatore[i].setPosition(maxX2, yPuntatori[i-5]);
            }
            Common.centraOrigine(puntatore[i]);
            stage.addActor(puntatore[i]);
        }

        // The exit arrow is built here but only added to the stage by apriPorta().
        frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143,339);
        Common.centraOrigine(freccia);

        // Called after the doors and pointers are on the stage, passing the door regions for the
        // Common helper.
        Common.apriPortaInizale(stage,manager,NUM_SCENA, portaTextureRegions);

        scia = new Scia(stage,camera,manager);

    }

    /**
     * Solved when the left x values peak at the middle row and the right ones dip at the middle
     * row, all with strict comparisons. Example: left 120, 150, 180, 150, 120 and right 310, 280,
     * 250, 280, 310 pass; any tie, such as two left pointers at 150 on rows 0 and 1, fails.
     */
    private void checkFinito() {
        if( // ls
                puntatore[0].getX() < puntatore [1].getX()
                && puntatore [1].getX() < puntatore [2].getX()
                && puntatore [2].getX() > puntatore [3].getX()
                && puntatore [3].getX() > puntatore [4].getX()
                && // rs
                puntatore [5].getX() > puntatore [6].getX()
                && puntatore [6].getX() > puntatore [7].getX()
                && puntatore [7].getX() < puntatore [8].getX()
                && puntatore [8].getX() < puntatore [9].getX()
                ) {

            SuoniSingleton.getInstance().playCampanelle();
            // All ten pointers' tweens are pushed into one parallel block, so they start together,
            // and the callback fires once the block ends.
            Timeline timeline = Timeline.createSequence().beginParallel();
            for (int i = 0; i < puntatore.length; i++) {

                timeline.push( Tween.to(puntatore[i],3,2f).target(15,15).ease(Linear.INOUT));
                timeline.push( Tween.to(puntatore[i],5,2f).target(0).ease(Linear.INOUT));
                // Disabling touch stops further drags and releases from re-running this check
                // while the animation plays.
                puntatore [i].setTouchable(Touchable.disabled);
            }
            // Chained order: the pointer tweens finish, then the door-opening sound and door
            // tweens run, and then apriPorta() is called.
            timeline.end().setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    SuoniSingleton.getInstance().playAperturaporta();
                    ((Timeline) Timeline.createSequence().beginParallel()
                            .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                            .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                            .end().setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    apriPorta();
                                }
                            }))
                            .start(manager);
                }
            }).start(manager);
        }
    }

    /**
     * Runs once the doors have finished tweening. It adds the arrow fully transparent, tweens it,
     * and attaches the click that leaves the scene.
     */
    private void apriPorta() {
        stage.addActor(freccia);
        freccia.setColor(1,1,1,0);

        ((Timeline) Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia,5,2f).target(1).ease(Linear.INOUT))
                .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {


                    }
                }))
                .start(manager);
        freccia.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage,manager, NUM_SCENA,portaTextureRegions,camera);
                // The listener removes itself on the first click, so a repeated tap cannot start
                // the door closing and level change twice.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                // Moves to the scene numbered one higher, 69.
                ScreenManager.getInstance().nextLevel(Scene68a.this,NUM_SCENA+1);
            }
        });

        //Timeline per far pulsare la freccia
        final float yFreccia = freccia.getY();
        ((Timeline) Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia,3,0.7f).target(0.9f,0.9f).ease( Linear.INOUT ))
                .push(Tween.to(freccia,3,0.7f).target(1f,1f).ease(Linear.INOUT))
                .end()
                .repeat(-1,0))
                .start(manager);
    }

    @Override
    public void dispose() {
        // Besides the superclass cleanup, this releases this screen's textures, the Scia instance
        // and the stage that were created in show().
        super.dispose();

        Common.dispose(portaTexture);
        scia.dispose();

        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(puntatoreTexture);
    }

    @Override public void hide () {}
    @Override public void pause () {}
    @Override public void resume () {}
}
