/*
 * Tests the promo flow of Pub, either against a ServerPromo that serves a list file and an image
 * from a temporary folder, or against list and image files left in local storage as a cached
 * earlier start would leave them. In the lines these tests use, the first line picks the kind of
 * promo: 1 is an image, 2 a dialog with two buttons, 3 goes straight to the rate link. The second
 * line is how often it shows, the third how many seconds the image stays, then an image URL, "-"
 * or the dialog text, and last the rate link. Each test reads the outcome through the stage, the
 * saved date and the local files.
 */
package cento.doors.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import cento.doors.GiocoHeadless;
import cento.doors.desktop.ServerPromo;
import cento.doors.lib.MainGame;
import cento.doors.scene.GameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

public class PubTest extends GiocoHeadless {
	/**
	 * Stopped in fermaServer() after each test that started one.
	 */
	ServerPromo server;
	Path cartella;

	/** Starts the stand-in promo server with these lines (PORTA is its port) and points the game at it. */
	void server(String... righe) throws Exception {
		cartella = Files.createTempDirectory("promo");
		Files.write(cartella.resolve("promo.jpg"), Gdx.files.internal("data/loading.jpg").readBytes());
		// The server's port is read back through getPorta(), and that value replaces PORTA in the
		// list, so an image URL in the list points back at this same server.
		server = new ServerPromo(0, cartella.resolve("promo.txt"), cartella);
		// Written only after the server exists, since its port must already be known; the bytes
		// written here are the ones the first test compares against the cached 1.txt.
		Files.write(cartella.resolve("promo.txt"), (String.join("\n", righe) + "\n").replace("PORTA", "" + server.getPorta()).getBytes());
		Costanti.PUB_URL = "http://127.0.0.1:" + server.getPorta() + "/pub?app=centodoors&v=1";
	}

	/** Leaves these lines, and the image, as an earlier start would have cached them. */
	void cache(String... righe) {
		// false means overwrite, so leftovers from any earlier content are gone.
		Gdx.files.local("1.txt").writeString(String.join("\n", righe) + "\n", false);
		Gdx.files.local("libgdx1.jpg").write(Gdx.files.internal("data/loading.jpg").read(), false);
	}

	@After
	public void fermaServer() {
		if (server != null) server.stop();
		// MINUTI_ATTESA is static, so the 60 that one test sets would otherwise carry over into
		// the tests that follow.
		Costanti.MINUTI_ATTESA = -1;
	}

	void aspettaData() throws InterruptedException {
		// The request runs off the test thread, so this polls up to 100 times 50 ms, that is 5 s,
		// for the date to be saved.
		for (int i = 0; i < 100 && Common.getDate() == null; i++) Thread.sleep(50);
	}

	Pub pub() {
		return Pub.getInstance();
	}

	Dialog dialogo() {
		for (Actor a : ((GameScreen) schermo()).stage.getActors())
			if (a instanceof Dialog) return (Dialog) a;
		return null;
	}

	void toccaBottone(String testo) {
		for (Actor a : dialogo().getButtonTable().getChildren())
			if (((TextButton) a).getText().toString().equals(testo)) tocca(a);
		secondi(1);
	}

	@Test
	public void allAvvioScaricaPrimaLImmaginePoiSalvaLOra() throws Exception {
		// A start fetches the list and the image, then saves the date: the cached 1.txt must equal
		// the served list, and libgdx1.jpg must have the image's size.
		server("1", "1", "5", "http://127.0.0.1:PORTA/img/promo.jpg", "market://rate");
		avvia();
		aspettaData();
		assertNotNull(Common.getDate());
		assertEquals(new String(Files.readAllBytes(cartella.resolve("promo.txt"))), Gdx.files.local("1.txt").readString());
		assertEquals(Files.size(cartella.resolve("promo.jpg")), Gdx.files.local("libgdx1.jpg").length());
	}

	@Test
	public void unaRichiestaFallitaLasciaLaDataVuotaEIlProssimoAvvioRiprova() throws Exception {
		avvia();
		// The harness URL uses port 1, where nothing listens, so after 300 ms no date has been
		// saved, and the next start, with a server running, tries again.
		Thread.sleep(300);
		assertNull(Common.getDate());
		server("0");
		avvia();
		aspettaData();
		assertEquals("0\n", Gdx.files.local("1.txt").readString());
	}

	@Test
	public void entroLAttesaNonSiChiedeDiNuovo() throws Exception {
		Costanti.MINUTI_ATTESA = 60;
		server("0");
		// Saving the date now places this start inside the 60-minute wait, so no request is made
		// and 1.txt never appears.
		Common.setDate();
		avvia();
		Thread.sleep(300);
		assertFalse(Gdx.files.local("1.txt").exists());
		// Moves the saved time two hours back, past the 60-minute wait, so the next start asks the
		// server again.
		Gdx.app.getPreferences("dati2").putLong("data", System.currentTimeMillis() - 2 * 3600 * 1000).flush();
		avvia();
		for (int i = 0; i < 100 && !Gdx.files.local("1.txt").exists(); i++) Thread.sleep(50);
		assertTrue(Gdx.files.local("1.txt").exists());
	}

	@Test
	public void lImmagineSiChiudeColBottone() {
		cache("1", "1", "5", "-", "market://rate");
		avvia();
		assertNotNull(pub().pubImage.getStage());
		tocca(pub().closeImage);
		assertNull(pub().pubImage.getStage());
		assertNull(pub().closeImage.getStage());
	}

	@Test
	public void lImmagineSiChiudeDopoISuoiSecondiEUnToccoChiedeDiValutare() throws Exception {
		cache("1", "1", "1", "-", "market://rate");
		avvia();
		// Waits in real time, up to 250 times 20 ms, rendering as it goes, for the one-second
		// image to take itself off the stage.
		for (int i = 0; i < 250 && pub().pubImage.getStage() != null; i++) {
			Thread.sleep(20);
			frame();
		}
		assertNull(pub().pubImage.getStage());

		MainGame.commentiDialogHandler = mock(CommentiDialogHandler.class);
		// Clearing executed lets executeAction show the image again; a tap on it must then call
		// showRate with the fifth line and remove the image.
		Pub.getInstance().executed = false;
		Pub.getInstance().executeAction(mock(PubInterface.class));
		tocca(pub().pubImage);
		verify(MainGame.commentiDialogHandler).showRate("market://rate");
		assertNull(pub().pubImage.getStage());
	}

	@Test
	public void lImmagineOgniTantiAvvii() {
		cache("1", "3", "5", "-", "market://rate");
		// With an interval of 3, a stored run count of 7 shows nothing and 6 shows the image;
		// resetPub() makes the second start build a new Pub.
		Gdx.app.getPreferences("dati").putInteger("numRun", 7).flush();
		avvia();
		assertNull(pub().pubImage);
		Gdx.app.getPreferences("dati").putInteger("numRun", 6).flush();
		resetPub();
		avvia();
		assertNotNull(pub().pubImage);
	}

	@Test
	public void ilDialogoSiChiudeConEntrambiIBottoni() {
		cache("2", "1", "5", "A new game#is out", "market://rate");
		avvia();
		assertNotNull(dialogo());
		toccaBottone("no Thanks");
		assertNull(dialogo());

		MainGame.commentiDialogHandler = mock(CommentiDialogHandler.class);
		resetPub();
		avvia();
		toccaBottone("OK Great");
		assertNull(dialogo());
		verify(MainGame.commentiDialogHandler).showRate("market://rate");
	}

	@Test
	public void ilModoTreVaSubitoAllaValutazione() {
		MainGame.commentiDialogHandler = mock(CommentiDialogHandler.class);
		// In mode 3 the rate link is the fourth line; the handler goes to the constructor here,
		// and showRate is expected during loading without any tap.
		cache("3", "1", "5", "market://subito");
		game = new MainGame(MainGame.commentiDialogHandler);
		game.create();
		while (!(schermo() instanceof cento.doors.scene.SceneHome)) frame();
		verify(MainGame.commentiDialogHandler).showRate("market://subito");
	}

	@Test
	public void unaCacheMancanteOIlleggibileNonMostraNulla() {
		avvia();
		assertNull(pub().pubImage);
		assertNull(dialogo());
		// A count that is not a number leaves the cache unreadable, and no image is built.
		cache("1", "x", "5", "-", "market://rate");
		resetPub();
		avvia();
		assertNull(pub().pubImage);
	}
}
