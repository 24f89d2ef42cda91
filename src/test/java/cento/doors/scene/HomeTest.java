/*
 * Drives the home screen through taps on its buttons and checks the result in the stored
 * preferences, the mocked Music, Sound and Input, and in which screen is current. The exit test
 * turns System.exit into an exception by swapping in a SecurityManager for the duration of the
 * test.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import cento.doors.GiocoHeadless;
import cento.doors.common.Common;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import java.security.Permission;

import org.junit.Test;

public class HomeTest extends GiocoHeadless {

	SceneHome home() {
		return (SceneHome) schermo();
	}

	@Test
	public void continuaFermaLaMusicaEApreIlLivelloSalvato() {
		avvia();
		// verify without a count means exactly once: home started the music a single time.
		verify(musica).play();
		tocca(home().bottoneContinue);
		secondi(2);
		verify(musica).stop();
		assertTrue(schermo() instanceof Scene1a);

		// Level 5 is saved, then -1 returns to home, so that Continue opens the saved level and
		// not level 1.
		Common.setNextLevel(5);
		ScreenManager.getInstance().nextLevel(null, -1);
		frame();
		tocca(home().bottoneContinue);
		secondi(2);
		assertTrue(schermo() instanceof Scene5a);
	}

	@Test
	public void livelliApreLaScelta() {
		avvia();
		tocca(home().bottoneLevels);
		secondi(2);
		assertTrue(schermo() instanceof SceneSelezioneLivello);
	}

	@Test
	public void suoniSpegneERiaccende() {
		avvia();
		tocca(home().bottoneSuoni);
		secondi(0.5f);
		assertFalse(Common.getSoundOn());
		verify(musica).pause();
		game.pause();
		// The play checked next is still the single call from startup, so resuming with sound off
		// must not start the music again.
		game.resume();
		verify(musica).play();
		assertSame(home().suoniFrames[0], ((TextureRegionDrawable) home().bottoneSuoni.getDrawable()).getRegion());
		SuoniSingleton.getInstance().playPassi();
		// With sound off the effect is never created, so the mocked Sound is never played.
		verify(suono, never()).play();

		tocca(home().bottoneSuoni);
		secondi(0.5f);
		assertTrue(Common.getSoundOn());
		// At least once, because the play from startup is counted too.
		verify(musica, atLeastOnce()).play();
		assertSame(home().suoniFrames[1], ((TextureRegionDrawable) home().bottoneSuoni.getDrawable()).getRegion());
		SuoniSingleton.getInstance().playPassi();
		verify(suono).play();
	}

	@Test
	public void vibrazioneSpegneERiaccende() {
		avvia();
		Common.vibra(100);
		verify(input).vibrate(100);
		tocca(home().bottoneVibrazioni);
		secondi(0.5f);
		assertFalse(Common.getVibrazioneOn());
		assertSame(home().vibrazioniFrames[0], ((TextureRegionDrawable) home().bottoneVibrazioni.getDrawable()).getRegion());
		Common.vibra(200);
		// With vibration off the call is dropped before it reaches the Input.
		verify(input, never()).vibrate(200);
		tocca(home().bottoneVibrazioni);
		secondi(0.5f);
		assertTrue(Common.getVibrazioneOn());
	}

	@Test
	public void indietroDueVolteEsce() {
		avvia();
		SecurityManager prima = System.getSecurityManager();
		// Turns System.exit into an exception that carries the status, so that the JVM running the
		// tests stays up; the earlier manager is put back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			processore.keyUp(Input.Keys.BACK);
			try {
				// DEL counts as a second back press as well; two presses close together must exit
				// with status 0.
				processore.keyUp(Input.Keys.DEL);
				fail("a second press within two seconds quits");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
		} finally {
			System.setSecurityManager(prima);
		}
	}

	@Test
	public void fuochiEFiamelleSiMuovono() throws Exception {
		avvia();
		float scala = home().titolo.getScaleX();
		// Each timer is fired as if 7 seconds had passed, so the effects it schedules start
		// without real waiting; half a second of frames then lets the particles and the title's
		// scaling get going.
		for (Timer t : home().timer) scatta(t, 7);
		secondi(0.5f);
		assertTrue(home().particleEffect[0].getEmitters().get(0).getActiveCount() > 0);
		assertTrue(home().particleEffect[5].getEmitters().get(1).getActiveCount() > 0);
		assertTrue(home().littleFireParticleEffect[4].getEmitters().get(0).getActiveCount() > 0);
		assertNotEquals(scala, home().titolo.getScaleX(), 0.001f);
	}
}
