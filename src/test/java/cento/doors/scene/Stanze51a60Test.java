/*
 * Plays rooms 51 to 60 on the headless game, each test ending with esci on the room's exit arrow.
 * Rooms 51 and 52 replay fixed move lists with a short wait after each move, rooms 53 and 60 need
 * scuoti first, and room 60 rolls the ball by holding the mocked accelerometer's X tilt while
 * running frames. The rest read their solution from the scene and make one wrong or early move
 * before it.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.when;

import cento.doors.GiocoHeadless;

import org.junit.Test;

public class Stanze51a60Test extends GiocoHeadless {

	@Test
	public void scena51IlGiocoDelQuindici() {
		Scene51a s = (Scene51a) apriScena(51);
		tocca(s.oggetti[0]);
		// Tile 0 cannot slide from the starting layout, so posizione[0] stays 0.
		assertEquals(0, s.posizione[0]);
		// Forty tile moves in a fixed order that solve the starting layout; 0.6 seconds after each
		// lets the slide finish.
		int[] mosse = {13, 4, 14, 5, 10, 8, 5, 1, 4, 13, 9, 14, 11, 10, 1, 4, 13, 9, 14, 11, 9, 14, 11, 7, 3, 2, 6, 1, 4, 5, 8, 4, 5, 9, 10, 6, 2, 3, 7, 11};
		for (int m : mosse) {
			tocca(s.oggetti[m]);
			secondi(0.6f);
		}
		secondi(3);
		esci(s.freccia, 51);
	}

	@Test
	public void scena52GliAnelliAlLoroPosto() {
		Scene52a s = (Scene52a) apriScena(52);
		// Seventeen peg moves in a fixed order, each followed by 0.6 seconds.
		int[] mosse = {0, 1, 2, 3, 0, 5, 1, 2, 3, 0, 5, 4, 1, 2, 3, 0, 4};
		for (int m : mosse) {
			tocca(s.p[m]);
			secondi(0.6f);
		}
		secondi(2.5f);
		esci(s.freccia, 52);
	}

	void nelBuco(Scene53a s, int k) {
		// Half the ball's size is added so the ball ends centred on the hole's point xCentro,
		// yCentro.
		trascina(s.palla[k], s.xCentro + s.palla[k].getWidth() / 2, s.yCentro + s.palla[k].getHeight() / 2);
	}

	@Test
	public void scena53UnaScossaPoiLePalleNelBuco() throws Exception {
		Scene53a s = (Scene53a) apriScena(53);
		nelBuco(s, 0);
		// Before the shake a ball dropped in the hole must leave stato[0] false.
		assertFalse(s.stato[0]);
		scuoti();
		for (int k = 0; k < 8; k++) nelBuco(s, k);
		esci(s.freccia, 53);
	}

	@Test
	public void scena54IlCodiceDiQuattroCifre() {
		Scene54a s = (Scene54a) apriScena(54);
		for (int i = 0; i < 4; i++)
			for (int k = i == 0 ? 1 : 0; k < s.numeroRotazioni[i]; k++) tocca(s.numero[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.numero[0]);
		secondi(2);
		esci(s.freccia, 54);
	}

	@Test
	public void scena55IDuePulsantiNelRitmo() {
		Scene55a s = (Scene55a) apriScena(55);
		tocca(s.pulsante[0]);
		// Button 0 tapped first must leave sequenza at 0 before the solution is played.
		assertEquals(0, s.sequenza);
		for (int i : s.soluzione) tocca(s.pulsante[i]);
		esci(s.freccia, 55);
	}

	@Test
	public void scena56IlDisegnoDeiTasti() {
		Scene56a s = (Scene56a) apriScena(56);
		// Whatever soluzione[1] holds, this extra tap leaves key 1 wrong after the loop until the
		// tap after the check.
		tocca(s.tasti[1]);
		for (int i = 0; i < 36; i++) if (s.soluzione[i]) tocca(s.tasti[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.tasti[1]);
		secondi(3);
		esci(s.freccia, 56);
	}

	@Test
	public void scena57ICerchiGiusti() {
		Scene57a s = (Scene57a) apriScena(57);
		// Circle 1 is tapped whatever soluzione says and circle 0 is not reached by the loop, so
		// the room is wrong at the check; the taps on 1 and then 0 after it complete it.
		for (int k = 1; k < 5; k++) if (s.soluzione[k] || k == 1) tocca(s.stage, s.xCerchio[k] + 5, s.yCerchio[k] + 5);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.stage, s.xCerchio[1] + 5, s.yCerchio[1] + 5);
		tocca(s.stage, s.xCerchio[0] + 5, s.yCerchio[0] + 5);
		secondi(3);
		esci(s.freccia, 57);
	}

	@Test
	public void scena58IlDisegnoDeiTasti() {
		Scene58a s = (Scene58a) apriScena(58);
		// Same pattern with key 0: whatever soluzione[0] holds, it is wrong until the tap after
		// the check.
		tocca(s.tasti[0]);
		for (int i = 0; i < 24; i++) if (s.soluzione[i]) tocca(s.tasti[i]);
		secondi(3);
		assertFalse(s.freccia.hasParent());
		tocca(s.tasti[0]);
		secondi(3);
		esci(s.freccia, 58);
	}

	@Test
	public void scena59LaScopaTogliLePietrePoiIQuadri() {
		Scene59a s = (Scene59a) apriScena(59);
		tocca(s.elementi[0]);
		assertEquals(0, s.situazione[0]);
		tocca(s.scopa);
		secondi(1);
		tocca(s.scopa);
		// Ten horizontal swipes in alternating directions at 142,292, with the broom held, must
		// end with contatoreSwipe back at 0.
		for (int i = 0; i < 10; i++) scorri(s.stage, 142, 292, i % 2 == 0 ? 100 : -100, 0);
		assertEquals(0, s.contatoreSwipe);
		for (int i = 0; i < 4; i++)
			for (int k = 0; k < s.soluzione[i]; k++) tocca(s.elementi[i]);
		secondi(1.5f);
		esci(s.freccia, 59);
	}

	void rotola(Scene60a s, float x) {
		// Negative X moves the ball right and positive X moves it left; frames run until the
		// ball's x passes the target, then X is set to 0 and one frame settles it.
		boolean destra = x > s.ball.getX();
		when(input.getAccelerometerX()).thenReturn(destra ? -10f : 10f);
		while (destra ? s.ball.getX() < x : s.ball.getX() > x) frame();
		when(input.getAccelerometerX()).thenReturn(0f);
		frame();
	}

	@Test
	public void scena60UnaScossaPoiLaPallaSuiTappetiInOrdine() throws Exception {
		Scene60a s = (Scene60a) apriScena(60);
		scuoti();
		secondi(2.5f);
		rotola(s, 400);
		rotola(s, 200);
		// Going to 400 and then 200 first is out of order, so sequenza must be 0 before the
		// ten-stop route is rolled.
		assertEquals(0, s.sequenza);
		for (float x : new float[] {60, 200, 400, 200, 60, 200, 400, 200, 60, 200}) rotola(s, x);
		esci(s.freccia, 60);
	}
}
