/*
 * Runs the game with a mocked CommentiDialogHandler in place of the phone platform and checks
 * which of its calls each action brings: the rate prompt by run count, the skip prompt behind the
 * coin, full-page ads and tracking per level, and the toast and wall on back. The field risposta
 * chooses how the mocked skip dialog answers, rate, no or any other value for remind, and a test
 * may change it between taps.
 */
package cento.doors.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import cento.doors.GiocoHeadless;
import cento.doors.common.CommentiDialogHandler;
import cento.doors.common.Common;
import cento.doors.common.ConfirmInterface;
import cento.doors.common.SaccaSingleton;
import cento.doors.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class PiattaformaTest extends GiocoHeadless {
	/**
	 * A new mock for each test, since JUnit builds a new instance of the class for every test
	 * method.
	 */
	CommentiDialogHandler piattaforma = mock(CommentiDialogHandler.class);
	String risposta = "no";

	void avviaConPiattaforma() {
		// Answers at once, calling rate(), no() or remind() on the ConfirmInterface it is given,
		// as risposta says.
		doAnswer(i -> {
			ConfirmInterface c = i.getArgument(0);
			if (risposta.equals("rate")) c.rate();
			else if (risposta.equals("no")) c.no();
			else c.remind();
			return null;
		}).when(piattaforma).showSkipDialog(any());
		game = new MainGame(piattaforma);
		game.create();
		while (!(schermo() instanceof SceneHome)) frame();
	}

	Actor moneta() {
		return campo(SaccaSingleton.getInstance(), "coin");
	}

	@Test
	public void lavalutazioneSiChiedeDalQuartoAvvioFinoAUnaRisposta() {
		// No prompt on the first three starts; remind asks again on the fifth, and no stops it, so
		// the seventh start makes three prompts in all and numRun reaches 7.
		for (int i = 0; i < 3; i++) avviaConPiattaforma();
		verify(piattaforma, never()).showCommentDialog(any());
		doAnswer(i -> { ((ConfirmInterface) i.getArgument(0)).remind(); return null; }).when(piattaforma).showCommentDialog(any());
		avviaConPiattaforma();
		avviaConPiattaforma();
		verify(piattaforma, times(2)).showCommentDialog(any());
		doAnswer(i -> { ((ConfirmInterface) i.getArgument(0)).no(); return null; }).when(piattaforma).showCommentDialog(any());
		avviaConPiattaforma();
		avviaConPiattaforma();
		verify(piattaforma, times(3)).showCommentDialog(any());
		assertEquals(7, Gdx.app.getPreferences("dati").getInteger("numRun"));
	}

	@Test
	public void laMonetaAspettaLoSpotEChiedePrimaDiSaltare() {
		avviaConPiattaforma();
		ScreenManager.getInstance().nextLevel(null, 1, false);
		frame();
		GameScreen scena = (GameScreen) schermo();
		secondi(3);
		// The coin stays hidden while loadRewarded does nothing; once that answers with
		// visualizzaCoin(), a new initSacca shows it.
		assertFalse(moneta().isVisible());
		doAnswer(i -> { SaccaSingleton.getInstance().visualizzaCoin(); return null; }).when(piattaforma).loadRewarded();
		SaccaSingleton.getInstance().initSacca(scena.stage, scena, 1);
		assertTrue(moneta().isVisible());
		// The coin sits at stage point (319, 130). With the answer no, the skip prompt is shown
		// and the level stays; with rate, the next tap moves on to Scene2a.
		tocca(scena.stage, 319, 130);
		secondi(1);
		verify(piattaforma).showSkipDialog(any());
		assertSame(scena, schermo());
		risposta = "rate";
		tocca(scena.stage, 319, 130);
		secondi(1);
		assertTrue(schermo() instanceof Scene2a);
	}

	@Test
	public void unoSpotAPaginaPienaOltreLOttavoLivello() {
		avviaConPiattaforma();
		Common.setNextLevel(9);
		tocca(((SceneHome) schermo()).bottoneContinue);
		secondi(2);
		verify(piattaforma).track("Scene9");
		// Opening level 9 from Continue tracks it and shows a full-page ad.
		verify(piattaforma).showFullPageAD2();
		clearInvocations(piattaforma);
		// The chooser and the reload button bring no ad.
		ScreenManager.getInstance().nextLevel(null, 0, false);
		ScreenManager.getInstance().nextLevel(null, 12, false);
		frame();
		// The reload button at (430, 146) tracks Scene12 a second time but, like the chooser,
		// brings no ad.
		tocca(((GameScreen) schermo()).stage, 430, 146);
		secondi(1);
		verify(piattaforma, times(2)).track("Scene12");
		verify(piattaforma, never()).showFullPageAD2();
		risposta = "rate";
		doAnswer(i -> { SaccaSingleton.getInstance().visualizzaCoin(); return null; }).when(piattaforma).loadRewarded();
		// Skipping from level 8 with the coin lands on level 9, which again tracks and shows the
		// ad.
		ScreenManager.getInstance().nextLevel(null, 8, false);
		frame();
		tocca(((GameScreen) schermo()).stage, 319, 130);
		secondi(1);
		verify(piattaforma).track("Scene9");
		verify(piattaforma).showFullPageAD2();
	}

	@Test
	public void allaHomeIndietroMostraIlMessaggioPoiIlMuroEdEsce() {
		avviaConPiattaforma();
		processore.keyUp(Input.Keys.BACK);
		verify(piattaforma).showToast(any());
		verify(piattaforma, never()).showWall();
		// The first back only shows the toast; the second shows the wall.
		processore.keyUp(Input.Keys.BACK);
		verify(piattaforma).showWall();
	}
}
