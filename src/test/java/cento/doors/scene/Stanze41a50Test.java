/*
 * Plays rooms 41 to 50 on the headless game, each test ending with esci on the room's exit arrow.
 * Each test reads the scene's solution fields and makes one wrong or early move first, asserting
 * the counter or state has not moved. Room 42 pairs placing skeletons with two shakes, room 44
 * drives the rounds itself by firing the timer, and room 50 shows its code only with the mocked
 * accelerometer at -10 on Y.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import cento.doors.GiocoHeadless;

import org.junit.Test;

public class Stanze41a50Test extends GiocoHeadless {

	@Test
	public void scena41LaManoScegliIlQuadroDaGirare() {
		Scene41a s = (Scene41a) apriScena(41);
		tocca(s.quadro[0]);
		// Without the hand set to a painting, the tap must leave statoQuadro[0] at 0.
		assertEquals(0, s.statoQuadro[0]);
		for (int i = 0; i < 6; i++) {
			while (s.statoMano != i + 1) tocca(s.mano);
			for (int k = 0; k < s.soluzione[i]; k++) tocca(s.quadro[i]);
		}
		secondi(2);
		esci(s.freccia, 41);
	}

	@Test
	public void scena42LoScheletroPoiUnaScossaPoiLeCandele() throws Exception {
		Scene42a s = (Scene42a) apriScena(42);
		// A shake before the skeletons are placed drops no candle.
		scuoti();
		assertFalse(s.candeleCadute);
		// Skeleton 2 in slot 1 is out of order, so sequenza stays 0; the loop then places skeleton
		// i in slot i - 1 for skeletons 1 to 3.
		trascina(s.scheletro[2], s.posizioneFinaleX[1] + 40, s.posizioneFinaleY[1] + 40);
		secondi(1.5f);
		assertEquals(0, s.sequenza);
		for (int i = 1; i < 4; i++) trascina(s.scheletro[i], s.posizioneFinaleX[i - 1] + 40, s.posizioneFinaleY[i - 1] + 40);
		assertTrue(s.secondaParte);
		scuoti();
		secondi(3.5f);
		for (int i = 0; i < 3; i++) trascina(s.candele[i], s.xCandele[i] + 40, s.yCandele[i] + 40);
		esci(s.freccia, 42);
	}

	@Test
	public void scena43UnaScossaLaLevaPoiLeStelle() throws Exception {
		Scene43a s = (Scene43a) apriScena(43);
		assertFalse(s.leva.isVisible());
		scuoti();
		assertEquals(1, s.stato);
		tocca(s.leva);
		frame();
		for (int giro = 0; giro < 4; giro++)
			for (int i = 0; i < 4; i++) if (!s.colpita[i]) tocca(s.stelle[i]);
		esci(s.freccia, 43);
	}

	void risolviTurno(Scene44a s) {
		// Taps each button whose mappingBottoni entry matches the fruit now selected.
		for (int b = 0; b < 8; b++) if (s.mappingBottoni[b] == s.fruttoSelezionato) tocca(s.bottoni[b]);
	}

	@Test
	public void scena44OttoTurniDelFruttoGiusto() throws Exception {
		Scene44a s = (Scene44a) apriScena(44);
		// A fresh round; from here on only the test starts the rounds.
		scatta(s.timer, 3);
		risolviTurno(s);
		assertEquals(1, s.sequenza);
		scatta(s.timer, 3);
		// A wrong button followed by the right one keeps sequenza at 1 only until the next timer
		// firing, which drops it to 0.
		for (int b = 0; b < 8; b++) if (s.mappingBottoni[b] != s.fruttoSelezionato) {
			tocca(s.bottoni[b]);
			break;
		}
		risolviTurno(s);
		assertEquals(1, s.sequenza);
		scatta(s.timer, 3);
		assertEquals(0, s.sequenza);
		for (int turno = 0; turno < 8; turno++) {
			risolviTurno(s);
			// The timer fires between turns but not after the eighth, so no new round starts once
			// the room is solved.
			if (turno < 7) scatta(s.timer, 3);
		}
		esci(s.freccia, 44);
	}

	@Test
	public void scena45GliElementiNellOrdine() {
		Scene45a s = (Scene45a) apriScena(45);
		tocca(s.elementi[0]);
		tocca(s.elementi[1]);
		assertEquals(0, s.contatore);
		for (int i : s.soluzione) tocca(s.elementi[i]);
		secondi(2);
		esci(s.freccia, 45);
	}

	void carica(Scene46a s, int... ordine) {
		// Every gift is dropped at 387,250 in the order given.
		for (int i : ordine) trascina(s.regali[i], 387, 250);
	}

	@Test
	public void scena46IRegaliNellaSlittaInOrdine() {
		Scene46a s = (Scene46a) apriScena(46);
		// Gifts 1 and 0 swapped make a wrong load: gift 0 is visible again after 1.5 seconds, then
		// the right order 0 to 5 is loaded.
		carica(s, 1, 0, 2, 3, 4, 5);
		secondi(1.5f);
		assertTrue(s.regali[0].isVisible());
		carica(s, 0, 1, 2, 3, 4, 5);
		secondi(5);
		esci(s.freccia, 46);
	}

	@Test
	public void scena47LaChiaveApreIlLucchetto() {
		Scene47a s = (Scene47a) apriScena(47);
		tocca(s.lucchetto);
		secondi(2);
		assertFalse(s.freccia.hasParent());
		tocca(s.key);
		secondi(1);
		tocca(s.key);
		tocca(s.lucchetto);
		esci(s.freccia, 47);
	}

	@Test
	public void scena48LeCombinazioniDelleRuoteInSequenza() {
		Scene48a s = (Scene48a) apriScena(48);
		// A press with no wheel set must leave contatore at 0.
		tocca(s.pulsante);
		secondi(2.5f);
		assertEquals(0, s.contatore);
		for (int k = 0; k < s.soluzione.length; k++) {
			for (int i = 0; i < 3; i++) if (s.soluzione[k][i]) tocca(s.ruota[i]);
			tocca(s.pulsante);
			// On the last step a second press, made before the first is judged, is let go.
			if (k == s.soluzione.length - 1) tocca(s.pulsante);
			secondi(2.5f);
		}
		esci(s.freccia, 48);
	}

	@Test
	public void scena49LeNoteRuotanoFinoAllOrdine() {
		Scene49a s = (Scene49a) apriScena(49);
		tocca(s.parole[s.situazioneAttuale[2]]);
		assertFalse(s.inMovimento);
		// Each letter taps the word now in slot 0 for A or slot 4 for B, with 1.7 seconds between
		// taps for each move to finish.
		for (char m : "BAABAA".toCharArray()) {
			tocca(s.parole[s.situazioneAttuale[m == 'A' ? 0 : 4]]);
			secondi(1.7f);
		}
		esci(s.freccia, 49);
	}

	@Test
	public void scena50IlTelefonoGiuMostraIlCodice() {
		Scene50a s = (Scene50a) apriScena(50);
		// Y at -10 plus one frame makes bg2 visible before any digit is pressed.
		when(input.getAccelerometerY()).thenReturn(-10f);
		frame();
		assertTrue(s.bg2.isVisible());
		tocca(s.numero[1]);
		tocca(s.numero[2]);
		assertEquals(0, s.contatore);
		for (int i : s.soluzione) tocca(s.numero[i]);
		esci(s.freccia, 50);
	}
}
