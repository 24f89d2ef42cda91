/*
 * Plays rooms 61 to 70 on the headless game, each test ending with esci on the room's exit arrow.
 * Counter rooms hold one element one tap short, assert the arrow is still off stage, then finish
 * with that last tap. Rooms 64 and 68 drag pointers along one axis to set their positions, room 63
 * needs the mocked accelerometer at -10 on Y for its second part, and room 70 checks the order in
 * which fish are fed.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import cento.doors.GiocoHeadless;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class Stanze61a70Test extends GiocoHeadless {

	@Test
	public void scena61LeCoroneGiuste() {
		Scene61a s = (Scene61a) apriScena(61);
		for (int i = 0; i < 10; i++)
			for (int k = i == 0 ? 1 : 0; k < s.soluzione[i]; k++) tocca(s.corona[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.corona[0]);
		secondi(3);
		esci(s.freccia, 61);
	}

	@Test
	public void scena62LaPiramideDeiNumeri() {
		Scene62a s = (Scene62a) apriScena(62);
		// Six taps on number 0, one on 3 and four on 5 leave the pyramid unsolved; nine taps on
		// number 1 after the check complete it.
		for (int k = 0; k < 6; k++) tocca(s.numero[0]);
		tocca(s.numero[3]);
		for (int k = 0; k < 4; k++) tocca(s.numero[5]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		for (int k = 0; k < 9; k++) tocca(s.numero[1]);
		secondi(3);
		esci(s.freccia, 62);
	}

	@Test
	public void scena63LePalleInOrdinePoiLaLuceColTelefonoGiu() {
		Scene63a s = (Scene63a) apriScena(63);
		tocca(s.elementi1[0]);
		// Before the carpet is moved, a tap on ball 0 must leave contatore1 at 0.
		assertEquals(0, s.contatore1);
		trascina(s.tappeto, 275, 308);
		for (int i = 0; i < 9; i++) tocca(s.elementi1[i]);
		assertTrue(s.interruttore.isVisible());
		tocca(s.interruttore);
		// With the phone not yet turned down, a tap on the light must leave contatore2 at 0; with
		// Y at -10 it is tapped again before the eight second-round elements.
		tocca(s.luce);
		assertEquals(0, s.contatore2);
		when(input.getAccelerometerY()).thenReturn(-10f);
		tocca(s.luce);
		for (int i = 0; i < 8; i++) tocca(s.elementi2[i]);
		secondi(2);
		esci(s.freccia, 63);
	}

	void punta(Scene64a s, int i, int elemento) {
		Actor p = s.puntatore[i];
		// Pointer i keeps its x and is centred on row y 370, 460 or 550, chosen by elemento from 0
		// to 2.
		trascina(p, p.getX() + p.getWidth() / 2, new float[] {370, 460, 550}[elemento] + p.getHeight() / 2);
	}

	@Test
	public void scena64IPuntatoriNellaSequenza() {
		Scene64a s = (Scene64a) apriScena(64);
		tocca(s.button);
		// A press before any pointer is set must leave sequenza at 0.
		assertEquals(0, s.sequenza);
		for (int k = 0; k < 6; k++) {
			punta(s, 0, s.soluzione1[k]);
			punta(s, 1, s.soluzione2[k]);
			tocca(s.button);
		}
		esci(s.freccia, 64);
	}

	@Test
	public void scena65IGiriDelleStelle() {
		Scene65a s = (Scene65a) apriScena(65);
		for (int i = 0; i < 3; i++)
			for (int k = i == 0 ? 1 : 0; k < s.numeroRotazioni[i]; k++) tocca(s.stelle[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.stelle[0]);
		secondi(3);
		esci(s.freccia, 65);
	}

	@Test
	public void scena66IlCodiceNoveOtto() {
		Scene66a s = (Scene66a) apriScena(66);
		// Eight rounds of alternating taps on digits 0 and 1 leave digit 0 one tap short; the tap
		// after the check completes it.
		for (int k = 0; k < 8; k++) {
			tocca(s.numero[0]);
			tocca(s.numero[1]);
		}
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.numero[0]);
		secondi(3);
		esci(s.freccia, 66);
	}

	@Test
	public void scena67ITubiNellOrdine() {
		Scene67a s = (Scene67a) apriScena(67);
		tocca(s.pulsanti[1]);
		assertEquals(0, s.sequenza);
		for (int i : s.soluzione) tocca(s.pulsanti[i]);
		secondi(2);
		esci(s.freccia, 67);
	}

	@Test
	public void scena68LeFrecceDisegnanoIlProfilo() {
		Scene68a s = (Scene68a) apriScena(68);
		// The last pointer starts at the right edge, past the ninth: nine pointers make the shape.
		float[] x = {120, 150, 180, 150, 120, 310, 280, 250, 280};
		for (int i = 0; i < 9; i++) {
			// The check runs before the ninth pointer is moved, so eight in place must still keep
			// the door shut.
			if (i == 8) {
				secondi(4);
				assertFalse(s.freccia.hasParent());
			}
			Actor p = s.puntatore[i];
			// Only x changes; the drag keeps each pointer at its own height.
			trascina(p, x[i] + p.getWidth() / 2, p.getY() + p.getHeight() / 2);
		}
		secondi(2);
		esci(s.freccia, 68);
	}

	@Test
	public void scena69IlCodiceDiQuattroCifre() {
		Scene69a s = (Scene69a) apriScena(69);
		for (int i = 0; i < 4; i++)
			for (int k = i == 0 ? 1 : 0; k < s.numeroRotazioni[i]; k++) tocca(s.numero[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.numero[0]);
		secondi(3);
		esci(s.freccia, 69);
	}

	void nutri(Scene70a s, int... ordine) {
		// Every fish is dropped at the mouth, 30 and 20 past centroX and centroY, in the order
		// given.
		for (int i : ordine) trascina(s.lettera[i], s.centroX + 30, s.centroY + 20);
	}

	@Test
	public void scena70IPesciNellaBoccaInOrdine() {
		Scene70a s = (Scene70a) apriScena(70);
		// Feeding 0 to 4 is wrong: fish 0 is still visible after 1.5 seconds; the accepted order
		// is then 4, 3, 2, 0, 1, with a stray drag of fish 0 in between.
		nutri(s, 0, 1, 2, 3, 4);
		secondi(1.5f);
		assertTrue(s.lettera[0].isVisible());
		nutri(s, 4);
		// Fish 0 let go away from the mouth leaves the first swallow recorded.
		trascina(s.lettera[0], 400, 600);
		nutri(s, 3, 2, 0, 1);
		esci(s.freccia, 70);
	}
}
