/*
 * Plays rooms 31 to 40 on the headless game, each test ending with esci on the room's exit arrow.
 * Rooms 31 and 32 need scuoti first, rooms 33, 35 and 37 advance the scene timers with scatta or
 * loop until the scene reports its state, and room 39 tilts the phone through the mocked
 * accelerometer. For rooms 33 and 39 a Mockito mock is put into the static
 * MainGame.commentiDialogHandler just before the exit to check the name of the next scene that is
 * tracked.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import cento.doors.GiocoHeadless;
import cento.doors.common.CommentiDialogHandler;
import cento.doors.lib.MainGame;

import org.junit.Test;

public class Stanze31a40Test extends GiocoHeadless {

	@Test
	public void scena31UnaScossaLoSpecchioPoiIlNumero() throws Exception {
		Scene31a s = (Scene31a) apriScena(31);
		// The drop point is 30 plus half the mirror's width, at y 230; before the shake it must
		// leave specchioOK false.
		trascina(s.specchio, 30 + s.specchio.getWidth() / 2, 230);
		assertFalse(s.specchioOK);
		scuoti();
		assertTrue(s.traviTolte);
		trascina(s.specchio, 30 + s.specchio.getWidth() / 2, 230);
		// Digits 6 and then 0 make a wrong start, so contatore is back at 0 before the solution is
		// tapped.
		tocca(s.numero[6]);
		tocca(s.numero[0]);
		assertEquals(0, s.contatore);
		for (int i : s.soluzione) tocca(s.numero[i]);
		esci(s.freccia, 31);
	}

	@Test
	public void scena32UnaScossaPoiLeCandeleNellOrdine() throws Exception {
		Scene32a s = (Scene32a) apriScena(32);
		scuoti();
		secondi(3.5f);
		// Candle k goes to the place given by soluzione[k], 20 and 50 into it; the wrong move is
		// made once, after the first candle is placed.
		for (int k = 0; k < 7; k++) {
			if (k == 1) {
				// A candle out of its turn goes back down.
				trascina(s.candele[2], s.xCandele[s.soluzione[2]] + 20, s.yCandele[s.soluzione[2]] + 50);
				secondi(1.5f);
				assertEquals(1, s.sequenza);
			}
			trascina(s.candele[k], s.xCandele[s.soluzione[k]] + 20, s.yCandele[s.soluzione[k]] + 50);
		}
		esci(s.freccia, 32);
	}

	@Test
	public void scena33IlSimboloGiustoPerOgniPasso() throws Exception {
		Scene33a s = (Scene33a) apriScena(33);
		boolean sbagliato = false;
		// Up to 300 rounds: each fires all three timers, waits a second, then taps the shown item
		// whose numElemento matches the current step; once, after at least one step, it taps a
		// wrong item to check the reset to 0.
		for (int giro = 0; giro < 300 && s.sequenza < 7; giro++) {
			for (int i = 0; i < 3; i++) scatta(s.timer[i], 6);
			secondi(1);
			for (int i = 0; i < 3 && s.sequenza < 7; i++) {
				if (s.numElemento[i] == s.sequenza) tocca(s.itemCasuale[i]);
				else if (!sbagliato && s.sequenza > 0) {
					sbagliato = true;
					tocca(s.itemCasuale[i]);
					assertEquals(0, s.sequenza);
				}
			}
		}
		// Taps once it is solved open nothing more.
		for (int i = 0; i < 3; i++) tocca(s.itemCasuale[i]);
		MainGame.commentiDialogHandler = mock(CommentiDialogHandler.class);
		esci(s.freccia, 33);
		verify(MainGame.commentiDialogHandler).track("Scene34");
	}

	@Test
	public void scena34IGiriDiOgniRuota() {
		Scene34a s = (Scene34a) apriScena(34);
		for (int i = 0; i < 4; i++)
			for (int k = i == 3 ? 1 : 0; k < s.numeroRotazioni[i]; k++) tocca(s.pendolo[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.pendolo[3]);
		secondi(3);
		esci(s.freccia, 34);
	}

	@Test
	public void scena35IBottoniMescolatiGiranoLeRuote() {
		Scene35a s = (Scene35a) apriScena(35);
		// Each pass finds the first wheel type whose situazione is not a multiple of its
		// stepRotazione, taps one button mapped to that type and starts over; with situazione 3
		// and step 2, for example, 3 % 2 = 1 so that type is turned. The 200 bound ends the loop
		// if the door never opens.
		for (int passo = 0; passo < 200 && !s.portaAperta; passo++) {
			for (int t = 0; t < 4; t++) {
				if (s.situazione[t] % s.stepRotazione[t] == 0) continue;
				for (int i = 0; i < 4; i++) if (s.tipoBottone[i] == t) {
					tocca(s.bottoni[i]);
					break;
				}
				break;
			}
		}
		secondi(6);
		esci(s.freccia, 35);
	}

	@Test
	public void scena36GliInterruttoriGiusti() {
		Scene36a s = (Scene36a) apriScena(36);
		// Whatever soluzione[1] holds, this extra tap leaves switch 1 wrong after the loop until
		// the tap after the check.
		tocca(s.interruttori[1]);
		for (int i = 0; i < 6; i++) if (s.soluzione[i]) tocca(s.interruttori[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.interruttori[1]);
		secondi(3);
		esci(s.freccia, 36);
	}

	void guarda(Scene37a s) throws Exception {
		// Ten half-second timer steps let the shown sequence play out before any input.
		for (int i = 0; i < 10; i++) scatta(s.timer, 0.5f);
	}

	@Test
	public void scena37LaSequenzaMostrataARipetere() throws Exception {
		Scene37a s = (Scene37a) apriScena(37);
		guarda(s);
		// Starting with the second flip of the solution is wrong, so sequenza must drop back to 0
		// and the sequence is watched again.
		tocca(s.flip[s.soluzione[1]]);
		secondi(1.5f);
		assertEquals(0, s.sequenza);
		guarda(s);
		for (int i : s.soluzione) tocca(s.flip[i]);
		esci(s.freccia, 37);
	}

	@Test
	public void scena38OgniRuotaNellOrdine() {
		Scene38a s = (Scene38a) apriScena(38);
		tocca(s.ruota[2]);
		// Wheel 2 tapped first must leave contatore at 0 before the per-wheel counts are applied.
		assertEquals(0, s.contatore);
		for (int i = 0; i < 8; i++)
			for (int k = 0; k < s.soluzione[i]; k++) tocca(s.ruota[i]);
		esci(s.freccia, 38);
	}

	@Test
	public void scena39LAsciaSulLucchettoPoiIlPulsanteColTelefonoGiu() {
		Scene39a s = (Scene39a) apriScena(39);
		tocca(s.ascia);
		secondi(1);
		tocca(s.ascia);
		tocca(s.lucchetto);
		frame();
		tocca(s.pulsante);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		// The button presses only take with Y at -10, and the frame lets the scene read the new
		// value first.
		when(input.getAccelerometerY()).thenReturn(-10f);
		frame();
		tocca(s.pulsante);
		tocca(s.pulsante);
		MainGame.commentiDialogHandler = mock(CommentiDialogHandler.class);
		esci(s.freccia, 39);
		verify(MainGame.commentiDialogHandler).track("Scene40");
	}

	@Test
	public void scena40TutteLeCampaneInsieme() {
		Scene40a s = (Scene40a) apriScena(40);
		tocca(s.campane[0]);
		secondi(1.5f);
		// The 1.5 seconds after bell 0 put it too far from the other four, so fine stays false;
		// all five are then rung together.
		for (int i = 1; i < 5; i++) tocca(s.campane[i]);
		assertFalse(s.fine);
		secondi(1.5f);
		for (int i = 0; i < 5; i++) tocca(s.campane[i]);
		secondi(3);
		esci(s.freccia, 40);
	}
}
