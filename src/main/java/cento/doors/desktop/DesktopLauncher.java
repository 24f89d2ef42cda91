package cento.doors.desktop;

import cento.doors.common.Costanti;
import cento.doors.lib.MainGame;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

/**
 * Desktop start: the game in a 480x800 window, with the phone's keys and sensors stood in for by
 * TelefonoDesktop. The property risposta (rate, no or remind) hands MainGame the platform
 * stand-in, which gives that answer to every prompt. The property pub.url points the promo request
 * at the stand-in promo server, on this machine unless it is set.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 800);
		// Set before MainGame is built, so the promo request made at start uses it; a test can
		// override it with -Dpub.url.
		Costanti.PUB_URL = System.getProperty("pub.url", "http://127.0.0.1:8765/pub?app=centodoors&v=1");
		String risposta = System.getProperty("risposta");
		MainGame game = risposta == null ? new MainGame() : new MainGame(new PiattaformaDesktop(risposta));
		new Lwjgl3Application(game, config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				// Every window gets TelefonoDesktop in place of the backend's own input.
				return new TelefonoDesktop(window);
			}
		};
	}
}
