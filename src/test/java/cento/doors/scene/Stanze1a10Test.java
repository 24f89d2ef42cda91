/*
 * Plays rooms 1 to 10 on the headless game, each test ending with esci on the room's exit arrow.
 * Rooms with an object follow one pattern: the target is tried first with nothing in hand and must
 * stay shut, then the object is tapped, one second passes, it is tapped again, and only then is
 * the target used. Room 5 reads the mocked accelerometer through scuoti and a single slow reading,
 * room 8 advances the scene's timer directly with scatta, and room 10 sends letters to their boxes
 * twice.
 */
package cento.doors.scene;

import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.when;

import cento.doors.GiocoHeadless;

import org.junit.Test;

public class Stanze1a10Test extends GiocoHeadless {

	@Test
	public void scena1IlPulsanteApre() {
		Scene1a s = (Scene1a) apriScena(1);
		tocca(s.pulsante);
		esci(s.freccia, 1);
	}

	@Test
	public void scena2IlPulsanteDellaSaccaSbloccaIlLucchetto() {
		Scene2a s = (Scene2a) apriScena(2);
		tocca(s.lucchetto);
		secondi(4);
		// Touching the lock before the bag's button is handled must not bring the arrow on stage.
		assertFalse(s.freccia.hasParent());
		tocca(s.pulsante);
		secondi(1);
		tocca(s.pulsante);
		tocca(s.lucchetto);
		esci(s.freccia, 2);
	}

	@Test
	public void scena3LePianteSiSpostanoDalPulsante() {
		Scene3a s = (Scene3a) apriScena(3);
		// A tap at stage point 55,476 while the plant is still in place must not open the room.
		tocca(s.stage, 55, 476);
		secondi(2);
		assertFalse(s.freccia.hasParent());
		trascina(s.plant[0], 300, 446);
		tocca(s.pulsante);
		esci(s.freccia, 3);
	}

	@Test
	public void scena4LEstintoreSpegneIlFuoco() {
		Scene4a s = (Scene4a) apriScena(4);
		tocca(s.stage, 240, 318);
		secondi(2);
		assertFalse(s.freccia.hasParent());
		tocca(s.estintore);
		secondi(1);
		tocca(s.estintore);
		tocca(s.stage, 240, 318);
		esci(s.freccia, 4);
	}

	@Test
	public void scena5UnaScossaRompeIlVetro() throws Exception {
		Scene5a s = (Scene5a) apriScena(5);
		quiete();
		// A slow tilt is no shake.
		when(input.getAccelerometerZ()).thenReturn(8f);
		// A single reading of 8 on Z after 150 ms must not count as a shake, so vetroRotto stays
		// false.
		letturaDopo(150);
		assertFalse(s.vetroRotto);
		scuoti();
		esci(s.freccia, 5);
	}

	@Test
	public void scena6IlMartelloRompeTutteLeBottiglie() {
		Scene6a s = (Scene6a) apriScena(6);
		tocca(s.bottle[0]);
		// A bottle tapped before the hammer is taken must stay unbroken.
		assertFalse(s.situazione[0]);
		tocca(s.martello);
		secondi(1);
		tocca(s.martello);
		for (int i = 0; i < s.bottle.length; i++) {
			// The check runs just before the last bottle, so every bottle but one broken must
			// still keep the door shut.
			if (i == s.bottle.length - 1) {
				secondi(2);
				assertFalse(s.freccia.hasParent());
			}
			tocca(s.bottle[i]);
		}
		esci(s.freccia, 6);
	}

	@Test
	public void scena7IlTelefonoSottoIlSacco() {
		Scene7a s = (Scene7a) apriScena(7);
		tocca(s.pulsante);
		secondi(2);
		assertFalse(s.freccia.hasParent());
		// Ten taps on the sack come before the phone can be picked up.
		for (int i = 0; i < 10; i++) tocca(s.sacco);
		tocca(s.phone);
		secondi(1);
		tocca(s.phone);
		tocca(s.pulsante);
		esci(s.freccia, 7);
	}

	@Test
	public void scena8TreZanzareColLaRacchetta() throws Exception {
		Scene8a s = (Scene8a) apriScena(8);
		tocca(s.racchetta);
		secondi(1);
		tocca(s.racchetta);
		for (int i = 0; i < 3; i++) {
			// The timer is fired with 4 each round so a mosquito is there to hit; three rounds are
			// needed.
			scatta(s.timer, 4);
			tocca(s.zanza);
			secondi(2);
		}
		esci(s.freccia, 8);
	}

	@Test
	public void scena9LaLenteSottoIlTappeto() {
		Scene9a s = (Scene9a) apriScena(9);
		tocca(s.tappeto);
		secondi(0.5f);
		trascina(s.lente, 100, 500);
		// A drop at 100,500 is away from the spot, so trovato stays false; the drop at 319,439
		// finds it.
		assertFalse(s.trovato);
		trascina(s.lente, 319, 439);
		esci(s.freccia, 9);
	}

	@Test
	public void scena10OgniLetteraNellaSuaCassetta() {
		Scene10a s = (Scene10a) apriScena(10);
		for (int giro = 0; giro < 2; giro++) {
			for (int i = 0; i < s.lettera.length; i++) {
				// The first round drops letter 0 in the wrong box, and every letter comes back.
				int c = giro == 0 && i == 0 ? 1 : s.soluzione[i];
				// The 25 and 17 offsets put the drop inside the box from its lower-left corner.
				trascina(s.lettera[i], s.cassetta[c].getX() + 25, s.cassetta[c].getY() + 17);
			}
			secondi(2);
			if (giro == 0) assertFalse(s.freccia.hasParent());
		}
		esci(s.freccia, 10);
	}
}
