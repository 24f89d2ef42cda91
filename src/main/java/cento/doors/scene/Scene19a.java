/*
 * Runs a door puzzle of six columns of stacked images that the player grows by tapping. show
 * builds the door, six columns of six images with only the bottom one showing, and a Scia object.
 * Any tap on a visible image of a column calls gestisciTouchColonne, which reveals the next image
 * or, after the sixth, hides all but the bottom one. After every tap, checkFinito compares each
 * column's visible count with numeroRotazioni. Once every column matches, the images fade out, the
 * door halves tween, and apriPorta shows a pulsing arrow whose tap closes the door and moves to
 * the next level.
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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene19a extends GameScreen {
    SpriteBatch batch;
    OrthographicCamera camera;
    Texture backgroundTexture;
    Image background;
    int NUM_SCENA = 19;

    Texture portaTexture;
    TextureRegion[] portaTextureRegions;

    /**
     * Asset folder for this scene, built from NUM_SCENA, so here it is data/scene19a/.
     */
    String PRE = "data/scene" + NUM_SCENA + "a/";

    Image[] porta = new Image[2];

    Texture frecciaTexture;
    Image freccia;

    /**
     * colonne[i][j] is image j of column i; image 0 is the bottom one and always stays visible.
     */
    Image[][] colonne = new Image[6][6];

    /**
     * One x per column; all columns start at y 190, and each image above the bottom sits 22 units
     * higher than the one below.
     */
    float[] xTeschi = {-13, 57, 126, 260, 334, 402};
    float[] yTeschi = {190, 190, 190, 190, 190, 190};

    /**
     * Target visible count for each column: column i is right when it shows numeroRotazioni[i]
     * images.
     */
    int[] numeroRotazioni = {4, 1, 2, 4, 4, 5};
    /**
     * Index of the highest visible image in each column, from 0 to 5; the number of images shown
     * is this value plus one.
     */
    int[] situazioneColonne = new int[6];

    Texture[] coloriTexture = new Texture[3];
    String[] coloriNames = {"rosso", "blu", "giallo"};
    /**
     * Colour of each column as an index into coloriNames, giving rosso, blu, giallo, giallo, blu,
     * rosso from left to right.
     */
    int[] corrispondenzaColori = {0, 1, 2, 2, 1, 0};

    Scia scia;

    public Scene19a() {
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
        // The tween manager is advanced only when set; the fade, door and arrow timelines depend
        // on it.
        if (manager != null) {
            manager.update(delta);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The stage time step is capped at 1/30 s, so a long frame cannot jump actions far ahead.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        // Holding BACK requests level -1 on every frame while the key is down.
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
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
        stage = new Stage(new StretchViewport(480, 800, camera));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the top edge of the background with the top of the 480x800 world.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into left and right halves, taken from row 0 of the split.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                // The left half pivots on its bottom-left corner, which is its outer edge.
                porta[i].setPosition(119, 327);
                porta[i].setOrigin(0, 0);
            } else {
                // The right half is placed flush against the left half, with its origin on its own
                // right (outer) edge.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        // Loads one texture per colour name, indexed the way corrispondenzaColori expects.
        for (int i = 0; i < coloriTexture.length; i++) {
            coloriTexture[i] = new Texture(Gdx.files.internal(PRE + coloriNames[i]) + ".png");
        }
        for (int i = 0; i < colonne.length; i++) {
            // Every column starts with one image showing.
            situazioneColonne[i] = 0;
            for (int j = 0; j < colonne[i].length; j++) {
                colonne[i][j] = new Image(coloriTexture[corrispondenzaColori[i]]);
                // Example: image 3 of column 2 is placed at (126, 190 + 66 = 256).
                colonne[i][j].setPosition(xTeschi[i], yTeschi[i] + j * 22);
                // Images above the bottom start hidden and untouchable, so only visible images
                // receive taps.
                if (j != 0) {
                    colonne[i][j].setVisible(false);
                    colonne[i][j].setTouchable(Touchable.disabled);
                }
                Common.centraOrigine(colonne[i][j]);
                stage.addActor(colonne[i][j]);
                // Copies of the loop indices for the listener; the row is passed on but
                // gestisciTouchColonne uses only the column, so tapping any visible image of a
                // column has the same effect.
                final int colonnaCatturata = i;
                final int rigaCatturata = j;
                colonne[i][j].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        gestisciTouchColonne(colonnaCatturata, rigaCatturata);
                    }
                });
            }
        }


        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(201, 417);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

        // Scia is given the stage, camera and tween manager, and is released in dispose.
        scia = new Scia(stage, camera, manager);
    }

    void gestisciTouchColonne(int colonnaCatturata, int rigaCatturata) {
        SuoniSingleton.getInstance().playClick2();
        // At state 5 all six images show, so the next tap wraps the column back to its bottom
        // image; otherwise the next image up is revealed and made tappable.
        if (situazioneColonne[colonnaCatturata] == 5) {
            // The loop starts at 1 so the bottom image stays visible.
            for (int i = 1; i < colonne[colonnaCatturata].length; i++) {
                colonne[colonnaCatturata][i].setVisible(false);
                colonne[colonnaCatturata][i].setTouchable(Touchable.disabled);
            }
            situazioneColonne[colonnaCatturata] = 0;
        } else {
            situazioneColonne[colonnaCatturata]++;
            colonne[colonnaCatturata][situazioneColonne[colonnaCatturata]].setVisible(true);
            colonne[colonnaCatturata][situazioneColonne[colonnaCatturata]].setTouchable(Touchable.enabled);
        }
        // The check runs after every tap, including a tap that wraps the column.
        checkFinito();
    }

    private void checkFinito() {
        boolean risolto = true;
        for (int i = 0; i < situazioneColonne.length; i++) {
            // Example: column 0 needs 4 images, so it must reach state 3, which takes three taps
            // from the start; column 1 needs 1, so it matches at state 0 or again after six taps.
            if (situazioneColonne[i] + 1 != numeroRotazioni[i])
                risolto = false;
        }
        if (risolto) {
            SuoniSingleton.getInstance().playCampanelle();
            // A sequence holding one parallel group: all 36 images fade at once with tween type 5
            // toward 0 over 2 s.
            Timeline t = Timeline.createSequence().beginSequence().beginParallel();
            for (int i = 0; i < colonne.length; i++) {
                for (int j = 0; j < colonne[i].length; j++) {
                    t.push(Tween.to(colonne[i][j], 5, 2f).
                            target(0).ease(Linear.INOUT));
                    // Disabling every image blocks further taps, so the state cannot change and
                    // this check cannot run again during the fade.
                    colonne[i][j].setTouchable(Touchable.disabled);
                }
            }
            // Closes the parallel group, then the sequence; its callback plays the door sound and
            // starts the door tween, whose own callback calls apriPorta.
            t.end().end().setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    SuoniSingleton.getInstance().playAperturaporta();
                    // Both halves tween with type 3 toward (0, 1) over 1.2 s, using the outer-edge
                    // origins set in show.
                    Timeline.createSequence().beginParallel().
                            push(Tween.to(porta[0], 3, 1.2F).
                                    target(0, 1).ease(Linear.INOUT)).
                            push(Tween.to(porta[1], 3, 1.2F).
                                    target(0, 1).ease(Linear.INOUT)).
                            end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            apriPorta();
                        }
                    }).start(manager);
                }
            }).start(manager);
        }
    }

    private void apriPorta() {
        stage.addActor(freccia);
        // The arrow starts fully transparent and fades in with tween type 5 toward 1 over 2 s.
        freccia.setColor(1, 1, 1, 0);

        Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).
                target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
            }
        }).start(manager);
        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
                // Removing the listener inside its own handler stops a second tap from starting
                // the move to scene 20 again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();

                ScreenManager.getInstance().nextLevel(Scene19a.this, NUM_SCENA + 1);
            }
        });

        int zeroY = (int) freccia.getY();

        // Pulse loop of type 3 to (0.9, 0.9) and back to (1, 1), 0.7 s each; repeat(-1, 0) makes
        // it loop indefinitely.
        Timeline.createSequence().beginSequence().
                push(Tween.to(freccia, 3, 0.7f).
                        target(0.9F, 0.9F).ease(Linear.INOUT)).
                push(Tween.to(freccia, 3, 0.7f).
                        target(1, 1).ease(Linear.INOUT)).
                end().repeat(-1, 0).start(manager);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        super.dispose();
        Common.dispose(portaTexture);
        // Releases the Scia object along with the door, background and arrow textures and the
        // stage; the loop then frees each colour texture.
        scia.dispose();
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        for (int i = 0; i < coloriTexture.length; i++) {
            Common.dispose(coloriTexture[i]);
        }
    }
}
