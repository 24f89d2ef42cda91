/*
 * Drives scenes 71 to 80 through GiocoHeadless. Each test opens a scene with apriScena and reads
 * that scene's own solution fields to decide how many tocca, trascina, scorri or scuoti calls to
 * make on which actor. It advances time with secondi and ends with esci on the scene's freccia.
 * Most tests first stop one step short or make a wrong move, then assert that freccia has no
 * parent or that a counter is 0, and only then complete the puzzle.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import cento.doors.GiocoHeadless;
import cento.doors.common.CommentiDialogHandler;
import cento.doors.lib.MainGame;

import org.junit.Test;

public class Stanze71a80Test extends GiocoHeadless {

	@Test
	public void scena71LeGommePerColonna() {
		Scene71a s = (Scene71a) apriScena(71);
		for (int i = 0; i < 4; i++)
			for (int k = i == 0 ? 2 : 1; k < s.numeroRotazioni[i]; k++) tocca(s.colonne[i][0]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		// This one call on column 0 makes up the call skipped above.
		tocca(s.colonne[0][0]);
		secondi(3);
		esci(s.freccia, 71);
	}

	@Test
	public void scena72OgniOggettoGiratoAlSuoVerso() {
		Scene72a s = (Scene72a) apriScena(72);
		// The loop compares the remainder modulo 4, so a count past one full turn still stops at
		// the right quarter; for example, 7 % 4 = 3 matches soluzione 3.
		for (int i = 0; i < 16; i++) while (s.situazione[i] % 4 != s.soluzione[i]) tocca(s.ruota[i]);
		secondi(3);
		esci(s.freccia, 72);
	}

	@Test
	public void scena73OgniTesseraGirataAlSuoVerso() {
		Scene73a s = (Scene73a) apriScena(73);
		int[] giri = new int[25];
		// Each tile gets 4 - posizione calls, so posizione 1 gives 3 calls and posizione 0 gives
		// 4.
		for (int i = 0; i < 25; i++) giri[i] = 4 - s.posizione[i];
		// Tile 0 is left out here, so freccia still has no parent at the check below.
		for (int i = 1; i < 25; i++)
			for (int k = 0; k < giri[i]; k++) tocca(s.oggetti[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		// A full turn more keeps the tile upright, with turns still running once it is solved.
		for (int k = 0; k < giri[0] + 4; k++) tocca(s.oggetti[0]);
		// With a mock in MainGame.commentiDialogHandler, verify can check that leaving scene 73
		// calls track with "Scene74".
		MainGame.commentiDialogHandler = mock(CommentiDialogHandler.class);
		esci(s.freccia, 73);
		verify(MainGame.commentiDialogHandler).track("Scene74");
	}

	/**
	 * The drop point is 30 units past xFinale and yFinale on each axis.
	 */
	void posa(Scene74a s, int oggetto, int posto) {
		trascina(s.oggetti[oggetto], s.xFinale[posto] + 30, s.yFinale[posto] + 30);
	}

	@Test
	public void scena74OgniColoreNellaSuaCasella() {
		Scene74a s = (Scene74a) apriScena(74);
		posa(s, 0, 0);
		// Object 2 is held back and object 0 sits at slot 0, so the check below runs before the
		// placement is finished.
		for (int i = 1; i < 6; i++) if (i != 2) posa(s, i, s.soluzione[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		// Object 0 moves to slot 2 and object 2 takes slot 0 before esci.
		posa(s, 0, 2);
		posa(s, 2, 0);
		esci(s.freccia, 74);
	}

	@Test
	public void scena75IQuadriNelVersoGiusto() {
		Scene75a s = (Scene75a) apriScena(75);
		for (int i = 0; i < 8; i++)
			for (int k = i == 7 ? 1 : 0; k < s.soluzione[i]; k++) tocca(s.quadro[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.quadro[7]);
		esci(s.freccia, 75);
	}

	@Test
	public void scena76UnaScossaSpegneIlFuocoPoiIlDiavoloEIPunti() throws Exception {
		Scene76a s = (Scene76a) apriScena(76);
		tocca(s.mask);
		// A touch on mask before any scuoti must leave colpiDiavolo at 0.
		assertEquals(0, s.colpiDiavolo);
		scuoti();
		for (int k = 0; k < 5; k++) tocca(s.mask);
		secondi(2.5f);
		tocca(s.punto[1]);
		// Touching punto[1] first must leave sequenza at 0 before the soluzione order is entered.
		assertEquals(0, s.sequenza);
		for (int i : s.soluzione) tocca(s.punto[i]);
		secondi(2);
		esci(s.freccia, 76);
	}

	@Test
	public void scena77IlCodiceDiOttoCifre() {
		Scene77a s = (Scene77a) apriScena(77);
		for (int i = 0; i < 8; i++)
			for (int k = i == 0 ? 1 : 0; k < s.numeroRotazioni[i]; k++) tocca(s.numero[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.numero[0]);
		secondi(3);
		esci(s.freccia, 77);
	}

	@Test
	public void scena78UnaScossaPoiLaMazzaSpingeLaPalla() throws Exception {
		Scene78a s = (Scene78a) apriScena(78);
		scuoti();
		secondi(2.5f);
		float x = s.palla.getX();
		scorri(s.stage, x + 40, s.palla.getY() + 40, 100, 0);
		secondi(1);
		// A swipe before mazza is touched must leave palla's x within 0.1 of where it was.
		assertEquals(x, s.palla.getX(), 0.1f);
		tocca(s.mazza);
		secondi(1);
		tocca(s.mazza);
		// Swipes repeat every 0.8 s, each starting 40 units inside palla's current position, until
		// its x reaches 422.
		while (s.palla.getX() < 422) {
			scorri(s.stage, s.palla.getX() + 40, s.palla.getY() + 40, 100, 0);
			secondi(0.8f);
		}
		esci(s.freccia, 78);
	}

	@Test
	public void scena79QuattroFigureColPulsante() {
		Scene79a s = (Scene79a) apriScena(79);
		tocca(s.pulsante);
		secondi(2);
		assertEquals(0, s.contatore);
		for (boolean[] figura : s.soluzione) {
			// Only keys whose situazione differs from figura get a tocca call before pulsante.
			for (int i = 0; i < 9; i++) if (s.situazione[i] != figura[i]) tocca(s.tasti[i]);
			tocca(s.pulsante);
			secondi(2);
		}
		esci(s.freccia, 79);
	}

	@Test
	public void scena80IFiocchiNellOrdine() {
		Scene80a s = (Scene80a) apriScena(80);
		tocca(s.pulsanti[0]);
		secondi(0.5f);
		// Touching pulsanti[0] first must leave contatore at 0.
		assertEquals(0, s.contatore);
		for (int i : s.soluzione) {
			tocca(s.pulsanti[i]);
			secondi(0.5f);
		}
		esci(s.freccia, 80);
	}
}
