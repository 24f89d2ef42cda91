/*
 * Entry point for a libGDX game. create registers the tween accessors, starts the loading screen
 * and, when a comment-dialog handler was supplied, counts launches in preferences and may ask the
 * player to rate. Screen changes requested through setNextScreen wait until the current screen has
 * finished rendering. pause and resume stop and restart music before the active screen is
 * notified.
 */
package cento.doors.lib;

import aurelienribon.tweenengine.Tween;

import cento.doors.common.ActorAccessor;
import cento.doors.common.CameraAccessor;
import cento.doors.common.CommentiDialogHandler;
import cento.doors.common.ConfirmInterface;
import cento.doors.common.ParticleEffectAccessor;
import cento.doors.common.SuoniSingleton;
import cento.doors.scene.GameScreen;
import cento.doors.scene.LoadingScreen;
import cento.doors.scene.ScreenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

public class MainGame extends Game {
    /**
     * Set by each constructor, so it refers to the most recently built game.
     */
    public static MainGame istanza;
    GameScreen nextScreen;
    public AssetManager assets;
    /**
     * Null when the no-argument constructor is used, and then create and track skip the dialog and
     * the tracking.
     */
    public static CommentiDialogHandler commentiDialogHandler;

    public MainGame(CommentiDialogHandler ad) {
        super();
        istanza = this;
        commentiDialogHandler = ad;
    }

    public MainGame() {
        super();
        istanza = this;
    }

    @Override
    public void pause() {
        SuoniSingleton.getInstance().pauseMusica();
        super.pause();
    }

    @Override
    public void resume() {
        SuoniSingleton.getInstance().resumeMusica();
        super.resume();
    }

    /**
     * Accessors must be registered before any screen starts a Tween on an Actor, ParticleEffect or
     * camera.
     */
    @Override
    public void create() {
        Tween.setWaypointsLimit(5);
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(ParticleEffect.class, new ParticleEffectAccessor());
        Tween.registerAccessor(OrthographicCamera.class, new CameraAccessor());
        Gdx.input.setCatchBackKey(true);
        ScreenManager.getInstance().initialize(this);
        setScreen(new LoadingScreen(this));
        if (commentiDialogHandler != null) {
            Preferences myPrefs = Gdx.app.getPreferences("dati");
            int numRun = myPrefs.getInteger("numRun", 0);
            boolean noShow = myPrefs.getBoolean("noShow", false);
            // The dialog stays hidden during the first three launches (numRun 0, 1, 2) and after
            // the player has chosen rate or no; on the fourth launch numRun is 3 and the dialog
            // can appear.
            boolean noMostrare = numRun < 3 || noShow;
            // nextInt(1) returns only 0, so whether the dialog shows depends on noMostrare alone.
            int num = new Random().nextInt(1);
            if(num == 0 && !noMostrare) {
                commentiDialogHandler.showCommentDialog(new ConfirmInterface() {
                    @Override
                    public void rate() {
                        myPrefs.putBoolean("noShow", true);
                        myPrefs.flush();
                    }

                    @Override
                    public void no() {
                        myPrefs.putBoolean("noShow", true);
                        myPrefs.flush();
                    }

                    @Override
                    public void remind() {
                    }
                });
            }
            // Counted on every launch that has a handler, whether or not the dialog was shown.
            myPrefs.putInteger("numRun", numRun + 1);
            myPrefs.flush();
        }
    }
    public void setNextScreen(GameScreen screen) {
        nextScreen = screen;
    }

    @Override
    public void render() {
        super.render();
        // Swapping after super.render lets a screen request its successor from inside its own
        // render without being replaced mid-frame.
        if (nextScreen != null) {
            setScreen(nextScreen);
            nextScreen = null;
        }
    }
    static public void track(String s) {
        if (commentiDialogHandler != null)
            commentiDialogHandler.track(s);
    }

}
