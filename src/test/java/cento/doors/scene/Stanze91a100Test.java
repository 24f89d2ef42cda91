/*
 * Drives scenes 91 to 100, the last of which shows the closing sign. Each test derives its moves
 * from the scene's solution arrays, checks that a wrong or early move leaves a counter or flag
 * unchanged, and then finishes with esci. Timed sequences are stepped by calling scatta on the
 * scene's timer instead of waiting.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cento.doors.GiocoHeadless;
import cento.doors.common.Common;

import org.junit.Test;

public class Stanze91a100Test extends GiocoHeadless {

	@Test
	public void scena91ISimboliMostratiInOrdine() throws Exception {
		Scene91a s = (Scene91a) apriScena(91);
		tocca(s.pulsante);
		// Seven half-second timer steps run before simboli[0] must be visible.
		for (int i = 0; i < 7; i++) scatta(s.timer, 0.5f);
		assertTrue(s.simboli[0].isVisible());
		for (int k = 0; k < 6; k++) {
			// For each step k the loop finds the slot whose posizioni matches soluzione[k]. At k =
			// 1 it first touches the next slot, (i + 1) % 6, and checks that sequenza stays 1.
			for (int i = 0; i < 6; i++) if (s.posizioni[i] == s.soluzione[k]) {
				if (k == 1) {
					tocca(s.simboli[(i + 1) % 6]);
					assertEquals(1, s.sequenza);
				}
				tocca(s.simboli[i]);
				break;
			}
		}
		esci(s.freccia, 91);
	}

	@Test
	public void scena92IlCodiceDelTastierino() {
		Scene92a s = (Scene92a) apriScena(92);
		tocca(s.numeri[8]);
		tocca(s.numeri[2]);
		// Touching 8 and then 2 must leave sequenza at 0.
		assertEquals(0, s.sequenza);
		for (int i : s.soluzione) tocca(s.numeri[i]);
		esci(s.freccia, 92);
	}

	@Test
	public void scena93LeTessereCompongonoLaParola() {
		Scene93a s = (Scene93a) apriScena(93);
		tocca(s.tessere[0]);
		secondi(0.5f);
		tocca(s.tessere[1]);
		secondi(0.5f);
		assertEquals(0, s.contatore);
		for (int i : new int[] {0, 4, 3, 6, 21}) {
			tocca(s.tessere[i]);
			secondi(0.5f);
		}
		// A tile tapped with the last letter, before it is judged, is let go.
		tocca(s.tessere[27]);
		// Tile 1 is touched right after 27, with no wait, and then esci is called.
		tocca(s.tessere[1]);
		esci(s.freccia, 93);
	}

	@Test
	public void scena94LeLettereRuotanoFinoAllaParola() {
		Scene94a s = (Scene94a) apriScena(94);
		tocca(s.parole[s.situazioneAttuale[2]]);
		assertFalse(s.inMovimento);
		for (char m : "BBABABA".toCharArray()) {
			// Each 'A' touches the word at situazioneAttuale[0] and each 'B' the word at
			// situazioneAttuale[5], with 1.7 s between them.
			tocca(s.parole[s.situazioneAttuale[m == 'A' ? 0 : 5]]);
			secondi(1.7f);
		}
		esci(s.freccia, 94);
	}

	@Test
	public void scena95OgniFiguraQuandoLaChiamaLoStato() throws Exception {
		Scene95a s = (Scene95a) apriScena(95);
		trascina(s.oggetti[0], 400, 600);
		assertEquals(-1, s.statoOggetti[0]);
		secondi(2.5f);
		for (int k = 0; k < 7; k++) {
			// Up to 200 timer steps of 3 run until attuale reaches k. Object k is then dropped at
			// (165, 550).
			for (int giro = 0; giro < 200 && s.attuale != k; giro++) scatta(s.timer, 3);
			trascina(s.oggetti[k], 140 + 25, 540 + 10);
			secondi(3.2f);
		}
		esci(s.freccia, 95);
	}

	@Test
	public void scena96LaManoScegliIlQuadroDaGirare() {
		Scene96a s = (Scene96a) apriScena(96);
		tocca(s.quadro[0]);
		// Quadro 0 touched before any mano touch must leave statoQuadro[0] at 0.
		assertEquals(0, s.statoQuadro[0]);
		for (int i = 0; i < 6; i++) {
			while (s.statoMano != s.permutazioneMano[i] + 1) tocca(s.mano);
			for (int k = 0; k < s.soluzione[i]; k++) tocca(s.quadro[i]);
		}
		secondi(2);
		esci(s.freccia, 96);
	}

	@Test
	public void scena97LeLampadeNellOrdine() {
		Scene97a s = (Scene97a) apriScena(97);
		tocca(s.pulsante);
		tocca(s.lamp[1]);
		assertEquals(0, s.sequenza);
		for (int i : s.soluzione) tocca(s.lamp[i]);
		esci(s.freccia, 97);
	}

	@Test
	public void scena98OgniPezzoAlSuoPosto() {
		Scene98a s = (Scene98a) apriScena(98);
		for (int i = 1; i < 9; i++) while (s.situazione[i] != i) tocca(s.oggetti[i]);
		// Piece 0 is moved off 0 if it is already there, so freccia has no parent until the loop
		// below brings it back.
		if (s.situazione[0] == 0) tocca(s.oggetti[0]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		while (s.situazione[0] != 0) tocca(s.oggetti[0]);
		esci(s.freccia, 98);
	}

	@Test
	public void scena99LAstaMostraLaSequenzaDaRipetere() throws Exception {
		Scene99a s = (Scene99a) apriScena(99);
		tocca(s.asta);
		secondi(1);
		tocca(s.asta);
		tocca(s.pulsante);
		for (int i = 0; i < 16; i++) scatta(s.timer, 0.5f);
		tocca(s.oggetti[s.sequenzaCorretta[0]]);
		tocca(s.oggetti[s.sequenzaCorretta[2]]);
		// Entries 0 and then 2 touched out of order must leave contatoreSequenza at 0.
		assertEquals(0, s.contatoreSequenza);
		for (int i : s.sequenzaCorretta) tocca(s.oggetti[i]);
		esci(s.freccia, 99);
	}

	@Test
	public void scena100LUltimaPortaMostraIlCartello() {
		Scene100a s = (Scene100a) apriScena(100);
		tocca(s.interruttori[1]);
		for (int i = 0; i < 8; i++) if (s.soluzione[i]) tocca(s.interruttori[i]);
		secondi(4);
		assertFalse(s.freccia.hasParent());
		// Switch 1 gets one touch before the soluzione pass and one here; freccia must have a
		// parent only after this one.
		tocca(s.interruttori[1]);
		secondi(7);
		assertTrue(s.freccia.hasParent());
		// The last scene's arrow uses data/moreComing.png, and getNextLevel reports 101.
		assertEquals("data/moreComing.png", ((com.badlogic.gdx.graphics.glutils.FileTextureData) s.frecciaTexture.getTextureData()).getFileHandle().path());
		assertEquals(101, Common.getNextLevel());
	}
}
