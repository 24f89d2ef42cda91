/*
 * Opens levels through ScreenManager and checks behaviour that every level shares: the floor
 * label, the level number in the bag bar, the opening doors and the touch trail, as well as
 * reloading, the skip coin, the bag, the exit arrow and the back key. Positions are stage points,
 * turned into screen taps by the harness.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cento.doors.GiocoHeadless;
import cento.doors.common.Common;
import cento.doors.common.SaccaSingleton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

public class ScenaComuneTest extends GiocoHeadless {

	GameScreen apri(int livello) {
		avvia();
		ScreenManager.getInstance().nextLevel(null, livello, false);
		frame();
		return (GameScreen) schermo();
	}

	@Test
	public void allApertureLePorteSiAprono() {
		Scene1a s = (Scene1a) apri(1);
		boolean piano = false;
		for (Actor a : s.stage.getActors())
			if (a instanceof Label && ((Label) a).getText().toString().equals("Floor 1")) piano = true;
		assertTrue(piano);
		// The level number sits in the bag bar.
		Actor numero = s.stage.hit(40, 100, true);
		assertTrue(numero instanceof Image && numero.getWidth() == 132 && numero.getHeight() == 73);
		secondi(3);
		boolean aperte = false;
		for (Actor a : s.stage.getActors())
			if (a.getWidth() == 240 && a.getX() == -250) aperte = true;
		assertTrue(aperte);
		// The trail follows the finger.
		tocca(s.stage, 300, 700);
		assertEquals(300, s.scia.particleEffect.getEmitters().get(0).getX(), 0.01f);
		assertEquals(700, s.scia.particleEffect.getEmitters().get(0).getY(), 0.01f);
	}

	@Test
	public void ricaricaRiparteDallInizio() {
		Scene1a s = (Scene1a) apri(1);
		secondi(3);
		// The first tap disables the button; the reload button at (430, 146) builds a new stage on
		// the same screen, and the button is enabled again.
		tocca(s.pulsante);
		assertEquals(Touchable.disabled, s.pulsante.getTouchable());
		Stage vecchio = s.stage;
		tocca(s.stage, 430, 146);
		secondi(1);
		assertSame(s, schermo());
		assertNotSame(vecchio, s.stage);
		assertEquals(Touchable.enabled, s.pulsante.getTouchable());
	}

	@Test
	public void laMonetaSaltaAlLivelloSeguente() {
		GameScreen s = apri(1);
		secondi(3);
		// Without a platform, a tap on the coin goes straight to the next level and saves 2.
		tocca(s.stage, 319, 130);
		secondi(1);
		assertTrue(schermo() instanceof Scene2a);
		assertEquals(2, Common.getNextLevel());
	}

	@Test
	public void laSaccaPrendeSelezionaEDeseleziona() {
		Scene47a s = (Scene47a) apri(47);
		secondi(3);
		SaccaSingleton sacca = SaccaSingleton.getInstance();
		tocca(s.key);
		secondi(1);
		assertEquals(1, sacca.getSelezionato(0));
		// The key, once taken, is moved into the bag at about (134, 107); the following taps
		// toggle its value between 1 and 2, and removal sets it to 3 and hides the key.
		assertEquals(134, s.key.getX(), 0.5f);
		assertEquals(107, s.key.getY(), 0.5f);
		tocca(s.key);
		assertEquals(2, sacca.getSelezionato(0));
		tocca(s.key);
		assertEquals(1, sacca.getSelezionato(0));
		sacca.removeOggetto(0);
		assertEquals(3, sacca.getSelezionato(0));
		assertTrue(!s.key.isVisible());
	}

	@Test
	public void laFrecciaSalvaIlLivelloSeguenteSenzaMaiScendere() {
		Common.setNextLevel(5);
		Scene1a s = (Scene1a) apri(1);
		secondi(3);
		tocca(s.pulsante);
		secondi(3);
		tocca(s.freccia);
		secondi(2);
		assertTrue(schermo() instanceof Scene2a);
		// The arrow from level 1 opens Scene2a but leaves the saved 5 unchanged.
		assertEquals(5, Common.getNextLevel());

		ScreenManager.getInstance().nextLevel(null, 101);
		frame();
		// 101 opens the last scene, Scene100a, while 101 is still saved.
		assertTrue(schermo() instanceof Scene100a);
		assertEquals(101, Common.getNextLevel());
	}

	@Test
	public void indietroTornaAllaHome() {
		apri(1);
		premiIndietro();
		secondi(2);
		assertTrue(schermo() instanceof SceneHome);
	}
}
