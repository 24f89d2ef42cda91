/*
 * First screen shown. It queues the shared skin, fonts and texture on a new AssetManager stored in
 * the game, then advances loading one step per frame while drawing a progress bar over a splash
 * image. When loading completes it asks the screen manager for the home screen and frees its own
 * textures.
 */
package cento.doors.scene;

import cento.doors.common.Common;
import cento.doors.common.Pub;
import cento.doors.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LoadingScreen implements Screen {

    MainGame game;
    OrthographicCamera camera;
    BitmapFont font;
    SpriteBatch batch;
    Texture fullT, emptyT, loadingT;
    NinePatch full, empty;
    Scia scia;

    public LoadingScreen(MainGame game) {

        Pub.getInstance().start();

        this.game = game;

        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);

        font = new BitmapFont();

        batch = new SpriteBatch();

        emptyT = new Texture(Gdx.files.internal("data/empty.png"));
        fullT = new Texture(Gdx.files.internal("data/full.png"));

        // Each bar is built from the 24×24 top-left region of its image, with 8-pixel borders that
        // keep their size when the patch is stretched.
        empty = new NinePatch(new TextureRegion(emptyT, 24, 24), 8, 8, 8, 8);
        full = new NinePatch(new TextureRegion(fullT, 24, 24), 8, 8, 8, 8);

        loadingT = new Texture(Gdx.files.internal("data/loading.jpg"));

        // Replaces any manager already on the game, so assets queued on an earlier one are no
        // longer reachable through game.assets.
        this.game.assets = new AssetManager();
        this.game.assets.load("data/uiskin.json", Skin.class);
        this.game.assets.load("data/default.fnt", BitmapFont.class);
        this.game.assets.load("data/close.png", Texture.class);
        this.game.assets.load("data/font/d120.fnt", BitmapFont.class);
        this.game.assets.load("data/font/big.fnt", BitmapFont.class);
        this.game.assets.load("data/font/25.fnt", BitmapFont.class);
        this.game.assets.load("data/font/f50.fnt", BitmapFont.class);
    }

    @Override
    public void render(float delta) {

        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // update loads a slice of the queue and returns true only once every queued asset is
        // ready.
        if (game.assets.update()) {
            //abbiamo finito di caricare, andiamo avanti....

            ScreenManager.getInstance().show(null, ScreenEnum.HOME);
            // Frees the three textures this screen owns; nothing more is drawn in this frame.
            dispose();
            return;

        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        batch.draw(loadingT, 0, 0);

        empty.draw(batch, 40, 225, 400, 30);

        // Drawn over the empty bar at the same origin, its width scales with progress: at 0.5 it
        // covers 200 of the 400 pixels.
        full.draw(batch, 40, 225, game.assets.getProgress() * 400, 30);

        font.setColor(Color.BLACK);

        batch.end();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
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
        Common.dispose(emptyT);
        Common.dispose(fullT);
        Common.dispose(loadingT);
    }


}
