/*
 * Drives the level-selection screen headlessly: each test sets the highest level reached, boots
 * the game, opens the picker from the home screen's levels button and then checks banners, page
 * arrows or the back key. A banner counts as unlocked when its drawable shows the very second
 * frame of animazioneFrames. A tap on an unlocked banner must lead into that level's scene, while
 * a tap on a locked one must leave the same screen object in place.
 */
package cento.doors.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cento.doors.GiocoHeadless;
import cento.doors.common.Common;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

public class SelezioneLivelloTest extends GiocoHeadless {

	/**
	 * setNextLevel must run before avvia so the picker is built with that level as the furthest
	 * one; the two seconds let the change from home finish before the cast.
	 */
	SceneSelezioneLivello apri(int livello) {
		Common.setNextLevel(livello);
		avvia();
		tocca(((SceneHome) schermo()).bottoneLevels);
		secondi(2);
		return (SceneSelezioneLivello) schermo();
	}

	boolean sbloccato(SceneSelezioneLivello s, int i) {
		// The comparison is by reference, so the drawable's region must be the exact frame object
		// held in animazioneFrames.
		return ((TextureRegionDrawable) s.stend[i].getDrawable()).getRegion() == s.animazioneFrames[1];
	}

	@Test
	public void unoStendardoSbloccatoApreIlSuoLivelloUnoBloccatoNo() {
		SceneSelezioneLivello s = apri(3);
		assertTrue(sbloccato(s, 2));
		assertFalse(sbloccato(s, 3));
		tocca(s.stend[3]);
		secondi(2);
		assertSame(s, schermo());
		tocca(s.stend[2]);
		secondi(2);
		assertTrue(schermo() instanceof Scene3a);
	}

	@Test
	public void leFrecceCambianoPaginaFinoAlLivelloPiuAlto() {
		SceneSelezioneLivello s = apri(45);
		// The page first shown holds level 45.
		assertTrue(s.numeroPagina == 2);
		assertFalse(s.freccia2.isVisible());
		assertTrue(s.freccia1.isVisible());
		tocca(s.freccia1);
		assertTrue(s.numeroPagina == 1);
		assertTrue(sbloccato(s, 19));
		tocca(s.freccia1);
		// The second tap lands on page 0, where the back arrow is hidden, and the page must not go
		// below zero.
		tocca(s.freccia1);
		assertTrue(s.numeroPagina == 0);
		assertFalse(s.freccia1.isVisible());
		tocca(s.freccia2);
		tocca(s.freccia2);
		assertTrue(s.numeroPagina == 2);
		// Index 19 exists on page 1 and index 4 of page 2 opens level 45, so a page holds twenty
		// banners (2 * 20 + 4 + 1 = 45) and index 5 is the first locked one.
		assertTrue(sbloccato(s, 4));
		assertFalse(sbloccato(s, 5));
		secondi(1);
		tocca(s.stend[4]);
		secondi(2);
		assertTrue(schermo() instanceof Scene45a);
	}

	@Test
	public void indietroTornaAllaHome() {
		apri(1);
		premiIndietro();
		secondi(2);
		assertTrue(schermo() instanceof SceneHome);
	}
}
