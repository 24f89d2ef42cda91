package cento.doors.common;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Input processor that turns a fling into one of four directions, the one its main axis names.
 */
public class SimpleDirectionGestureDetector extends GestureDetector {

	public interface DirectionListener {
		void onLeft();
		void onRight();
		void onUp();
		void onDown();
	}

	public SimpleDirectionGestureDetector(final DirectionListener listener) {
		super(new GestureAdapter() {
			@Override
			public boolean fling(float velocityX, float velocityY, int button) {
				// Screen y grows downwards, so a positive velocityY is a swipe down.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// Equal magnitudes, including a fling with no speed at all, fall to the
					// vertical branch.
					if (velocityX > 0) listener.onRight();
					else listener.onLeft();
				} else {
					if (velocityY > 0) listener.onDown();
					else listener.onUp();
				}
				// False reports the fling as not handled, so the detector does not consume it.
				return false;
			}
		});
	}
}
