// Stand-in for the phone's keys and sensors on the desktop (back key, accelerometer, vibrator).
package cento.doors.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Stand-in for the phone's keys and sensors on the desktop: Escape is the back key, the arrow keys
 * tilt the phone by one g (a quick change of tilt jolts the readings, as a shake does) and a
 * vibration is printed.
 */
public class TelefonoDesktop extends DefaultLwjgl3Input {
	static final float G = 10f;
	static final long DURATA_SCOSSA = 200;

	private InputProcessor processore;
	private float[] inclinazione = {0, 0, G}, scossa = new float[3];
	private long ultimoCambio;

	public TelefonoDesktop(Lwjgl3Window window) {
		super(window);
	}

	private static int indietro(int keycode) {
		return keycode == Keys.ESCAPE ? Keys.BACK : keycode;
	}

	@Override
	public boolean isKeyPressed(int key) {
		return key == Keys.BACK ? super.isKeyPressed(Keys.ESCAPE) : super.isKeyPressed(key);
	}

	@Override
	public void setInputProcessor(InputProcessor processor) {
		processore = processor;
		super.setInputProcessor(processor == null ? null : new InputMultiplexer(processor) {
			@Override
			public boolean keyDown(int keycode) {
				return super.keyDown(indietro(keycode));
			}

			@Override
			public boolean keyUp(int keycode) {
				return super.keyUp(indietro(keycode));
			}
		});
	}

	@Override
	public InputProcessor getInputProcessor() {
		// This returns the processor as set, where libGDX returns the one handed to the base
		// input, here the multiplexer.
		return processore;
	}

	/** Flat on the table with no arrow held; left and right tilt x, up and down tilt y. */
	private float lettura(int asse) {
		float x = super.isKeyPressed(Keys.LEFT) ? -G : super.isKeyPressed(Keys.RIGHT) ? G : 0;
		float y = super.isKeyPressed(Keys.UP) ? G : super.isKeyPressed(Keys.DOWN) ? -G : 0;
		float[] nuova = {x, y, x == 0 && y == 0 ? G : 0};
		if (nuova[0] != inclinazione[0] || nuova[1] != inclinazione[1]) {
			for (int i = 0; i < 3; i++) scossa[i] = 2 * (nuova[i] - inclinazione[i]);
			inclinazione = nuova;
			ultimoCambio = TimeUtils.millis();
		}
		boolean scuote = TimeUtils.millis() - ultimoCambio < DURATA_SCOSSA;
		return inclinazione[asse] + (scuote ? scossa[asse] : 0);
	}

	/** Reads the tilt every frame, so a change is timed from the key going down or up. */
	@Override
	public void update() {
		lettura(0);
		super.update();
	}

	@Override
	public float getAccelerometerX() {
		return lettura(0);
	}

	@Override
	public float getAccelerometerY() {
		return lettura(1);
	}

	@Override
	public float getAccelerometerZ() {
		return lettura(2);
	}

	@Override
	public boolean isPeripheralAvailable(Input.Peripheral peripheral) {
		// Lwjgl3 alone reports no accelerometer.
		return peripheral == Input.Peripheral.Accelerometer || super.isPeripheralAvailable(peripheral);
	}

	@Override
	public void vibrate(int milliseconds) {
		System.out.println("vibrate " + milliseconds + " ms");
	}
}
