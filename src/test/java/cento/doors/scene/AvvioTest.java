/*
 * Checks that a fresh start first shows the LoadingScreen and, within 300 frames, reaches
 * SceneHome with every asset loaded, then runs that screen for a second.
 */
package cento.doors.scene;

import static org.junit.Assert.assertTrue;

import cento.doors.GiocoHeadless;

import org.junit.Test;

public class AvvioTest extends GiocoHeadless {

	@Test
	public void ilCaricamentoPortaAlMenuPrincipale() {
		game = new cento.doors.lib.MainGame();
		game.create();
		assertTrue(schermo() instanceof LoadingScreen);
		for (int i = 0; i < 300 && !(schermo() instanceof SceneHome); i++) frame();
		assertTrue(schermo() instanceof SceneHome);
		assertTrue(game.assets.getProgress() == 1);
		secondi(1);
	}
}
