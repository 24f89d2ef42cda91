/*
 * Runs a four-digit dial puzzle scene behind a two-leaf door. show() builds the stage, the door
 * halves and four clickable number labels in a 2x2 grid. Each click advances one digit from 0 to 9
 * and back to 0, then calls checkOK(). When the digits equal numeroRotazioni, the labels are
 * locked and animated, the door halves are tweened, and apriPorta() shows a pulsing arrow whose
 * click moves to the next scene. render() drives the shared tween manager and the stage each
 * frame.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.FontManager;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene69a extends GameScreen {

    Texture portaTexture;
    TextureRegion portaTextureRegions[];
    Image porta[] = new Image[2];
    int NUM_SCENA = 69;
    String PRE =  "data/scene"+NUM_SCENA+"a/";
    /**
     * Label positions by index: 0 is top left, 1 is top right, 2 is bottom left and 3 is bottom
     * right.
     */
    int posizioneNumeroX[] = new int[]{162,290,162,290};
    int posizioneNumeroY[] = new int[]{558,558,356,356};

    Image background;
    Texture backgroundTexture;
    SpriteBatch batch;
    OrthographicCamera camera;
    Texture frecciaTexture;
    Image freccia;

    Scia scia;

    Label numero[] = new Label[4];
    /**
     * Current digit of each label, kept in step with the label text by the click handler.
     */
    int situazione[] = new int[4];
    /**
     * The solution digits. From a reset of 0, they take 5, 6, 4 and 8 clicks on labels 0 to 3.
     */
    int numeroRotazioni[]  = new int[]{5,6,4,8};

    public Scene69a(){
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
        stage = new Stage(new StretchViewport(480, 800, camera));

        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the top of the background with the top of the 800-unit world.
        background.setPosition(0,800-background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        // Splits the door image into one row of two half-width regions: the left and right door
        // leaves.
        portaTextureRegions = TextureRegion.split( portaTexture, portaTexture.getWidth()/2 ,portaTexture.getHeight()) [0];

        for(int i=0; i<porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if( i == 0 ){
                porta[i].setPosition(114,316);
                // The left leaf pivots at its bottom-left corner and the right leaf, placed flush
                // against it, pivots at its bottom-right corner.
                porta[i].setOrigin(0,0);
            }
            else{
                porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
                porta[i].setOrigin(porta[1].getWidth(),0);
            }
            stage.addActor(porta[i]);
        }

        for(int i=0; i<numero.length; i++) {
            // Every digit is reset to 0 each time show() runs.
            situazione[i] = 0;
            numero[i] = new Label("" + situazione[i],new Label.LabelStyle(FontManager.getInstance().getD120(), Color.BLACK) );
            numero[i].setPosition(posizioneNumeroX[i],posizioneNumeroY[i]);
            // Copied into a final local so each click listener updates its own digit and label.
            final int indice = i;
            numero[i].addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    SuoniSingleton.getInstance().playClick2();
                    // Wraps around after 9: a label showing 9 shows 0 after the next click, so
                    // overshooting a target takes up to nine more clicks.
                    situazione[indice]=(situazione[indice]+1)%10;
                    numero[indice].setText(""+situazione[indice]);
                    // Every click re-tests all four digits.
                    checkOK();
                }
            });
            stage.addActor(numero[i]);
            // The origin is centred after the label is added, at its current size.
            Common.centraOrigine(numero[i]);
        }

        // The exit arrow is built here but only added to the stage by apriPorta().
        frecciaTexture = new Texture(Gdx.files.internal("data/frecciaN.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143,339);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage,manager,NUM_SCENA, portaTextureRegions);

        scia = new Scia(stage,camera,manager);

    }

    /**
     * Compares the digits in order and stops at the first mismatch. For example, 5, 6, 4, 7 fails
     * only at index 3. A full match starts the same locked chain as the pointer scene: label
     * tweens, then door tweens, then apriPorta().
     */
    private void checkOK() {
        boolean trovata = true;
        for(int i=0; i<situazione.length; i++) {
            if( situazione[i] != numeroRotazioni[i] ){
                trovata = false;
                break;
            }
        }
        if( trovata ) {

            SuoniSingleton.getInstance().playCampanelle();
            // All eight label tweens run in one parallel block, and its callback fires once after
            // the whole block ends.
            Timeline timeline = Timeline.createSequence().beginParallel();
            for (int i = 0; i < numero.length; i++) {

                timeline.push( Tween.to(numero[i],3,2f).target(15,15).ease(Linear.INOUT));
                timeline.push( Tween.to(numero[i],5,2f).target(0).ease(Linear.INOUT));
                // Disabling touch stops further clicks from changing a digit or re-running the
                // check during the animation.
                numero [i].setTouchable(Touchable.disabled);
            }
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
                // Moves to the scene numbered one higher, 70.
                ScreenManager.getInstance().nextLevel(Scene69a.this,NUM_SCENA+1);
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
    }

    @Override public void hide () {}
    @Override public void pause () {}
    @Override public void resume () {}
}
