/*
 * Plays rooms 11 to 20 on the headless game, one test per room, each ending with esci on the
 * room's exit arrow. Each test reads what it needs from the scene's own fields (solution arrays,
 * positions, counters) and feeds taps, drags or swipes built from them. Most tests stop one move
 * short or make a wrong move first, wait, and assert the arrow still has no parent, so a room that
 * opens too early fails. Room 11 also puts a Mockito mock into the static
 * MainGame.commentiDialogHandler to check which next scene is tracked.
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

public class Stanze11a20Test extends GiocoHeadless {

	@Test
	public void scena11OgniTesseraGirataAlSuoVerso() {
		Scene11a s = (Scene11a) apriScena(11);
		int[] giri = new int[s.oggetti.length];
		// A tile needs 4 - posizione turns to stand upright; posizione 1, for example, takes 3
		// taps, and four taps make a full circle.
		for (int i = 0; i < giri.length; i++) giri[i] = 4 - s.posizione[i];
		// Tile 0 is left out here so the room is still unsolved when the arrow is checked.
		for (int i = 1; i < giri.length; i++)
			for (int k = 0; k < giri[i]; k++) tocca(s.oggetti[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		// A full turn more keeps the tile upright, with turns still running once it is solved.
		for (int k = 0; k < giri[0] + 4; k++) tocca(s.oggetti[0]);
		// The mock is put in just before the exit so that only the tracking done on leaving is
		// recorded.
		MainGame.commentiDialogHandler = mock(CommentiDialogHandler.class);
		esci(s.freccia, 11);
		verify(MainGame.commentiDialogHandler).track("Scene12");
	}

	void posa(Scene12a s, int oggetto, int posto) {
		// Half the object's width and height are added to the slot's corner so the drag ends with
		// the object centred on slot posto.
		trascina(s.oggetti[oggetto], s.xFinale[posto] + s.oggetti[oggetto].getWidth() / 2, s.yFinale[posto] + s.oggetti[oggetto].getHeight() / 2);
	}

	@Test
	public void scena12OgniOggettoAlSuoPosto() {
		Scene12a s = (Scene12a) apriScena(12);
		for (int i = 1; i < 4; i++) posa(s, i, s.soluzione[i]);
		// Object 0 is dropped away from every slot, so the room stays shut until it is placed in
		// slot 2 after the check.
		trascina(s.oggetti[0], 240, 500);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		posa(s, 0, 2);
		esci(s.freccia, 12);
	}

	@Test
	public void scena13IlCodiceCinqueSei() {
		Scene13a s = (Scene13a) apriScena(13);
		// Ten alternating taps leave digit 1 one tap short; the single tap after the check
		// completes the code.
		for (int i = 0; i < 5; i++) {
			tocca(s.numero[0]);
			tocca(s.numero[1]);
		}
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.numero[1]);
		secondi(2);
		esci(s.freccia, 13);
	}

	@Test
	public void scena14LeFarfalleVolanoViaAQuattroTocchi() {
		Scene14a s = (Scene14a) apriScena(14);
		// Four rounds of three taps, each followed by 3.2 seconds so the butterflies' motion ends
		// before the next round; afterwards sequenza[2] must read 4.
		for (int passo = 0; passo < 4; passo++) {
			for (int i = 0; i < 3; i++) tocca(s.farfalle[i]);
			secondi(3.2f);
		}
		assertEquals(4, s.sequenza[2]);
		secondi(1);
		esci(s.freccia, 14);
	}

	void posa(Scene15a s, int oggetto, int posto) {
		// The fixed 30 offset lands the drag inside the target slot from its corner.
		trascina(s.oggetti[oggetto], s.xFinale[posto] + 30, s.yFinale[posto] + 30);
	}

	@Test
	public void scena15OgniColoreNellaSuaCasella() {
		Scene15a s = (Scene15a) apriScena(15);
		// Objects 0 and 3 start in each other's slots, so all colours but two are right and the
		// arrow must stay hidden; later 3 is pulled out and both go to their own slots.
		posa(s, 0, 3);
		posa(s, 3, 0);
		for (int i = 0; i < 8; i++) if (i != 0 && i != 3) posa(s, i, s.soluzione[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		trascina(s.oggetti[3], 240, 500);
		secondi(1.5f);
		posa(s, 0, 0);
		posa(s, 3, 3);
		esci(s.freccia, 15);
	}

	@Test
	public void scena16LaSequenzaDelMondo() {
		Scene16a s = (Scene16a) apriScena(16);
		tocca(s.mondo);
		// Tapping the first item and then the third breaks the order, so contatoreSequenza must
		// drop back to 0 before the full sequence is played.
		tocca(s.oggetti[s.sequenzaCorretta[0]]);
		tocca(s.oggetti[s.sequenzaCorretta[2]]);
		assertEquals(0, s.contatoreSequenza);
		for (int i : s.sequenzaCorretta) tocca(s.oggetti[i]);
		esci(s.freccia, 16);
	}

	@Test
	public void scena17IlTappetoPulisceLaManoPoiSiTieneLaMano() throws Exception {
		Scene17a s = (Scene17a) apriScena(17);
		// A swipe made before the carpet is picked must leave contatoreSwipe at 10.
		scorri(s.stage, 240, 500, 150, 0);
		assertEquals(10, s.contatoreSwipe);
		tocca(s.tappeto);
		secondi(1);
		tocca(s.tappeto);
		// Ten swipes in alternating directions, with the carpet held, are what remove the dirt.
		for (int i = 0; i < 10; i++) scorri(s.stage, 240, 500, i % 2 == 0 ? 150 : -150, 0);
		assertFalse(s.sporco.hasParent());
		// Raw touch y is flipped against an 800-high screen, so 800 - 499 hits stage y 499; the
		// hold lasts 5.2 real seconds and one frame runs before the release.
		processore.touchDown(436, 800 - 499, 0, 0);
		Thread.sleep(5200);
		frame();
		processore.touchUp(436, 800 - 499, 0, 0);
		esci(s.freccia, 17);
	}

	@Test
	public void scena18LeFrecceNellOrdine() {
		Scene18a s = (Scene18a) apriScena(18);
		// Rows are picked by the values in soluzione: 0 up, 1 right, 2 down, 3 left, as swipe
		// offsets in stage units.
		float[][] verso = {{0, 150}, {150, 0}, {0, -150}, {-150, 0}};
		scorri(s.stage, 240, 500, 0, 150);
		assertEquals(0, s.contatore);
		for (int i : s.soluzione) scorri(s.stage, 240, 450, verso[i][0], verso[i][1]);
		esci(s.freccia, 18);
	}

	@Test
	public void scena19IlNumeroDiTeschiPerColonna() {
		Scene19a s = (Scene19a) apriScena(19);
		// Column 1 gets one tap ahead of the loop and is skipped inside it, and every other column
		// gets one tap fewer than numeroRotazioni; the five taps after the check finish column 1.
		tocca(s.colonne[1][0]);
		for (int i = 0; i < 6; i++)
			if (i != 1) for (int k = 1; k < s.numeroRotazioni[i]; k++) tocca(s.colonne[i][0]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		for (int k = 0; k < 5; k++) tocca(s.colonne[1][0]);
		secondi(2);
		esci(s.freccia, 19);
	}

	@Test
	public void scena20IQuadriNelVersoGiusto() {
		Scene20a s = (Scene20a) apriScena(20);
		for (int i = 0; i < 8; i++)
			for (int k = i == 7 ? 1 : 0; k < s.soluzione[i]; k++) tocca(s.quadro[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.quadro[7]);
		esci(s.freccia, 20);
	}
}
