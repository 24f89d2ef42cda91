package cento.doors.scene;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of every screen of the game: the stage that show() builds and the manager that runs its
 * tweens.
 */
public abstract class GameScreen implements Screen {
	public Stage stage;
	public TweenManager manager;

	/**
	 * Called before the screen is shown again, so that no tween of an earlier visit keeps running.
	 */
	public void init() {
		// The old manager is dropped with its tweens rather than updated again.
		manager = new TweenManager();
	}

	@Override
	public void dispose() {
		// manager is null if init() never ran.
		if (manager != null) manager.killAll();
	}
}
