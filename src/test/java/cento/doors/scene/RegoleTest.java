/*
 * Checks the rules of ScreenManager.nextLevel and of the bag: which screen each number opens, that
 * the saved level only ever rises while ultimoLivello keeps the last one opened, and that
 * selecting a slot deselects the others.
 */
package cento.doors.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cento.doors.GiocoHeadless;
import cento.doors.common.Common;
import cento.doors.common.SaccaSingleton;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

public class RegoleTest extends GiocoHeadless {

	Class<?> schermoPer(int numero) {
		ScreenManager.getInstance().nextLevel(null, numero, false);
		frame();
		return schermo().getClass();
	}

	@Test
	public void ogniNumeroHaIlSuoSchermo() {
		avvia();
		// 0 opens the chooser, -1 home and -2 level 1, and 100 is the highest scene.
		assertEquals(SceneSelezioneLivello.class, schermoPer(0));
		assertEquals(Scene57a.class, schermoPer(57));
		assertEquals(Scene1a.class, schermoPer(-2));
		assertEquals(SceneHome.class, schermoPer(-1));
		assertEquals(Scene100a.class, schermoPer(100));
	}

	@Test
	public void ilLivelloSalvatoSaleSoltanto() {
		avvia();
		assertEquals(1, Common.getNextLevel());
		ScreenManager.getInstance().nextLevel(null, 7, false);
		assertEquals(7, Common.getNextLevel());
		ScreenManager.getInstance().nextLevel(null, 3, false);
		// Opening level 3 after level 7 leaves the saved 7 unchanged; only ultimoLivello follows
		// the 3.
		assertEquals(7, Common.getNextLevel());
		assertEquals(3, ScreenManager.getInstance().ultimoLivello);
	}

	@Test
	public void unSoloOggettoSelezionatoAllaVolta() {
		avvia();
		GameScreen s = (GameScreen) schermo();
		SaccaSingleton sacca = SaccaSingleton.getInstance();
		sacca.initSacca(s.stage, s, 1);
		sacca.inserisciOggetto(0, new Image());
		sacca.inserisciOggetto(1, new Image());
		sacca.selezionaOggetto(0);
		sacca.selezionaOggetto(1);
		// Selecting slot 1 returns slot 0 from 2 to 1, so only one slot holds 2 at a time; slot 2,
		// never filled, stays 0.
		assertArrayEquals(new int[] {1, 2, 0}, new int[] {sacca.getSelezionato(0), sacca.getSelezionato(1), sacca.getSelezionato(2)});
		sacca.removeOggetto(1);
		sacca.selezionaOggetto(0);
		// After removal, slot 1 reads 3 and selecting slot 0 sets it to 2.
		assertArrayEquals(new int[] {2, 3, 0}, new int[] {sacca.getSelezionato(0), sacca.getSelezionato(1), sacca.getSelezionato(2)});
	}
}
