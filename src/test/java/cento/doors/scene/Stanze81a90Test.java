/*
 * Drives scenes 81 to 90 in the same way as the other scene tests. Each test computes its moves
 * from the scene's solution fields, checks an early wrong or short state, then completes the
 * puzzle and calls esci. Where a puzzle waits on a timer, scatta fires it directly. A loop bound
 * keeps that search finite.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cento.doors.GiocoHeadless;

import org.junit.Test;

public class Stanze81a90Test extends GiocoHeadless {

	@Test
	public void scena81GliOrologiAllOraGiusta() {
		Scene81a s = (Scene81a) apriScena(81);
		for (int i = 0; i < 5; i++)
			for (int k = i == 0 ? 2 : 0; k < s.soluzione[i]; k++) tocca(s.ruota[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		for (int k = 0; k < 3; k++) tocca(s.ruota[0]);
		secondi(3);
		esci(s.freccia, 81);
	}

	@Test
	public void scena82IBidoniInOrdine() {
		Scene82a s = (Scene82a) apriScena(82);
		tocca(s.bidoni[0]);
		// Bidone i gets i calls. Bidone 0 gets one call now and four after the check, five in all.
		for (int i = 1; i < 5; i++) for (int k = 0; k < i; k++) tocca(s.bidoni[i]);
		secondi(2);
		assertFalse(s.freccia.hasParent());
		for (int k = 0; k < 4; k++) tocca(s.bidoni[0]);
		secondi(2);
		esci(s.freccia, 82);
	}

	@Test
	public void scena83LeGabbieAlNumeroChiamato() throws Exception {
		Scene83a s = (Scene83a) apriScena(83);
		// The loop is capped at 500 rounds. Each round touches pulsante when the entry at
		// iterazione differs from soluzione; otherwise it fires timer once.
		for (int giro = 0; giro < 500 && !java.util.Arrays.equals(s.stato, s.soluzione); giro++) {
			if (s.stato[s.iterazione] != s.soluzione[s.iterazione]) tocca(s.pulsante);
			else scatta(s.timer, 1);
		}
		secondi(2);
		esci(s.freccia, 83);
	}

	@Test
	public void scena84IlRitmoDegliScorrimenti() {
		Scene84a s = (Scene84a) apriScena(84);
		scorri(s.stage, 240, 450, -150, 0);
		assertEquals(0, s.contatore);
		// A soluzione entry of 3 maps to a +150 swipe, and any other entry maps to -150.
		for (int i : s.soluzione) scorri(s.stage, 240, 450, i == 3 ? 150 : -150, 0);
		esci(s.freccia, 84);
	}

	@Test
	public void scena85LaPezzaPulisceEISegniGiusti() {
		Scene85a s = (Scene85a) apriScena(85);
		tocca(s.pezza);
		secondi(1);
		tocca(s.pezza);
		for (int i = 0; i < 10; i++) scorri(s.stage, 131, 721, i % 2 == 0 ? 100 : -100, 0);
		// After the pezza touches and ten alternating swipes, contatoreSwipe must still be 0.
		assertEquals(0, s.contatoreSwipe);
		for (int i = 0; i < 4; i++)
			for (int k = i == 0 ? 1 : 0; k < (s.soluzione[i] - i + 4) % 4; k++) tocca(s.segni[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.segni[0]);
		secondi(3);
		esci(s.freccia, 85);
	}

	@Test
	public void scena86LeQuattroOreDellOrologio() {
		Scene86a s = (Scene86a) apriScena(86);
		tocca(s.conferma);
		assertEquals(0, s.contatore);
		for (int[] ora : s.soluzione) {
			// Each hand is touched until situazione % 12 equals that hour; for example, 14 % 12 =
			// 2 matches hour 2.
			for (int i = 0; i < 2; i++) while (s.situazione[i] % 12 != ora[i]) tocca(s.bottoni[i]);
			tocca(s.conferma);
		}
		secondi(2);
		esci(s.freccia, 86);
	}

	@Test
	public void scena87OgniSimboloAlSuoPosto() {
		Scene87a s = (Scene87a) apriScena(87);
		trascina(s.oggetti[0], 240, 500);
		// A drop at (240, 500) must leave statoOggetti[0] at -1.
		assertEquals(-1, s.statoOggetti[0]);
		for (int i = 0; i < 8; i++) trascina(s.oggetti[i], s.xFinale[i] + 30, s.yFinale[i] + 30);
		secondi(1);
		esci(s.freccia, 87);
	}

	@Test
	public void scena88ITeschiPerColonna() {
		Scene88a s = (Scene88a) apriScena(88);
		for (int i = 0; i < 6; i++)
			for (int k = i == 0 ? 2 : 1; k < s.numeroRotazioni[i]; k++) tocca(s.colonne[i][0]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.colonne[0][0]);
		secondi(3);
		esci(s.freccia, 88);
	}

	@Test
	public void scena89LoSportelloSiSpostaPerGliInterruttori() {
		Scene89a s = (Scene89a) apriScena(89);
		tocca(s.interruttori[1]);
		assertFalse(s.stato[1]);
		// The odd switches are touched with portaSup at x 1 plus half its width, and the even
		// switches with it at 238 plus half its width.
		trascina(s.portaSup, 1 + s.portaSup.getWidth() / 2, 466);
		for (int i = 1; i < 6; i += 2) if (s.soluzione[i]) tocca(s.interruttori[i]);
		trascina(s.portaSup, 238 + s.portaSup.getWidth() / 2, 466);
		for (int i = 0; i < 6; i += 2) if (s.soluzione[i]) tocca(s.interruttori[i]);
		assertTrue(s.stato[5]);
		secondi(4);
		esci(s.freccia, 89);
	}

	@Test
	public void scena90TutteLeCampaneInsieme() {
		Scene90a s = (Scene90a) apriScena(90);
		tocca(s.campane[0]);
		secondi(1.5f);
		for (int i = 1; i < 5; i++) tocca(s.campane[i]);
		assertFalse(s.fine);
		secondi(1.5f);
		// All five bells are touched with no wait between them; the staggered touches above must
		// leave fine false.
		for (int i = 0; i < 5; i++) tocca(s.campane[i]);
		secondi(3);
		esci(s.freccia, 90);
	}
}
