/*
 * Plays rooms 21 to 30 on the headless game, each test ending with esci on the room's exit arrow.
 * A test usually makes one wrong move first and asserts the scene's counter or state stayed at its
 * start, then feeds the solution read from the scene's fields. Room 27 tilts the phone through the
 * mocked accelerometer and runs frames until the scene's flags change, and room 30 relies on how
 * fast the button is pressed.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.when;

import cento.doors.GiocoHeadless;

import org.junit.Test;

public class Stanze21a30Test extends GiocoHeadless {

	@Test
	public void scena21LeFigureNellOrdine() {
		Scene21a s = (Scene21a) apriScena(21);
		tocca(s.punto[2]);
		tocca(s.punto[1]);
		// Starting with point 2 and then point 1 is out of order, so sequenza must still be 0.
		assertEquals(0, s.sequenza);
		for (int i : s.soluzione) tocca(s.punto[i]);
		esci(s.freccia, 21);
	}

	@Test
	public void scena22GliInterruttoriGiusti() {
		Scene22a s = (Scene22a) apriScena(22);
		// Whatever soluzione[0] holds, this extra tap leaves switch 0 wrong after the loop until
		// the tap after the check turns it right.
		tocca(s.interruttori[0]);
		for (int i = 0; i < 8; i++) if (s.soluzione[i]) tocca(s.interruttori[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.interruttori[0]);
		secondi(3);
		esci(s.freccia, 22);
	}

	@Test
	public void scena23LaViteEIlCacciavite() {
		Scene23a s = (Scene23a) apriScena(23);
		tocca(s.pulsante);
		// The button does nothing while the screw is not in, so viteImmessa stays false.
		assertFalse(s.viteImmessa);
		tocca(s.vite);
		tocca(s.caccia);
		secondi(1);
		tocca(s.vite);
		tocca(s.pulsante);
		tocca(s.caccia);
		tocca(s.pulsante);
		secondi(2.5f);
		tocca(s.pulsante);
		esci(s.freccia, 23);
	}

	void posa(Scene24a s, int oggetto, int posto) {
		trascina(s.oggetti[oggetto], s.xFinale[posto] + 30, s.yFinale[posto] + 30);
	}

	@Test
	public void scena24OgniFiguraAlSuoPosto() {
		Scene24a s = (Scene24a) apriScena(24);
		// Figure 0 sits in slot 1 and figure 4 is held back, so the room is wrong; afterwards 0
		// moves to slot 0 and 4 takes slot 1.
		posa(s, 0, 1);
		for (int i = 1; i < 6; i++) if (i != 4) posa(s, i, s.soluzione[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		posa(s, 0, 0);
		posa(s, 4, 1);
		esci(s.freccia, 24);
	}

	@Test
	public void scena25OgniSegnoAlSuoPosto() {
		Scene25a s = (Scene25a) apriScena(25);
		for (int i = 0; i < 12; i++) {
			// A sign already at its index gets one tap first, so each sign is turned before the
			// loop taps it round to its index.
			if (s.situazione[i] == i) tocca(s.oggetti[i]);
			while (s.situazione[i] != i) tocca(s.oggetti[i]);
			if (i == 0) {
				tocca(s.oggetti[0]);
				// One more tap moves sign 0 from 0 to 1; the eleven taps after the check must
				// bring it round to 0 again for the room to open.
				assertEquals(1, s.situazione[0]);
			}
		}
		secondi(3);
		assertFalse(s.freccia.hasParent());
		for (int k = 0; k < 11; k++) tocca(s.oggetti[0]);
		secondi(3);
		esci(s.freccia, 25);
	}

	@Test
	public void scena26IlCodiceDiOttoCifre() {
		Scene26a s = (Scene26a) apriScena(26);
		for (int i = 0; i < 8; i++)
			for (int k = i == 0 ? 1 : 0; k < s.numeroRotazioni[i]; k++) tocca(s.numero[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.numero[0]);
		secondi(2);
		esci(s.freccia, 26);
	}

	@Test
	public void scena27LaCordaPescaLaChiaveInclinandoIlTelefono() {
		Scene27a s = (Scene27a) apriScena(27);
		tocca(s.porta[0]);
		secondi(2);
		assertFalse(s.freccia.hasParent());
		// Y at -10 holds until chiaveAgganciata, then Y at 10 until fineAggancio; each loop runs
		// one frame at a time with no other bound.
		when(input.getAccelerometerY()).thenReturn(-10f);
		while (!s.chiaveAgganciata) frame();
		when(input.getAccelerometerY()).thenReturn(10f);
		while (!s.fineAggancio) frame();
		tocca(s.key);
		secondi(1);
		tocca(s.key);
		tocca(s.porta[0]);
		esci(s.freccia, 27);
	}

	@Test
	public void scena28IlColtelloTaglialEderaPoiLeLampade() {
		Scene28a s = (Scene28a) apriScena(28);
		tocca(s.lamp[1]);
		// A lamp tapped before the ivy is cut must leave sequenza at 0.
		assertEquals(0, s.sequenza);
		tocca(s.coltello);
		secondi(1);
		tocca(s.coltello);
		// Ten vertical swipes in alternating directions, with the knife held, remove the ivy.
		for (int i = 0; i < 10; i++) scorri(s.stage, 240, 500, 0, i % 2 == 0 ? 150 : -150);
		assertFalse(s.edera.hasParent());
		tocca(s.lamp[0]);
		for (int i : s.soluzione) tocca(s.lamp[i]);
		esci(s.freccia, 28);
	}

	@Test
	public void scena29IQuadriNellOrdineDeiSemi() {
		Scene29a s = (Scene29a) apriScena(29);
		// The first picture of the solution and then the third is out of order, so sequenza resets
		// before the full order is played.
		tocca(s.quadro[s.soluzione[0]]);
		tocca(s.quadro[s.soluzione[2]]);
		assertEquals(0, s.sequenza);
		for (int i : s.soluzione) tocca(s.quadro[i]);
		esci(s.freccia, 29);
	}

	@Test
	public void scena30IlPulsanteRiempieIlLivelloSeSiPremeSvelto() {
		Scene30a s = (Scene30a) apriScena(30);
		// Five taps followed by four idle seconds must not fill the level; the fourteen taps that
		// follow do, with one frame run before the exit.
		for (int i = 0; i < 5; i++) tocca(s.pulsante);
		secondi(4);
		assertFalse(s.riempito);
		for (int i = 0; i < 14; i++) tocca(s.pulsante);
		frame();
		esci(s.freccia, 30);
	}
}
