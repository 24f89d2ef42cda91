/*
 * Keeps one lazily created manager that caches one GameScreen per ScreenEnum, keyed by the enum's
 * ordinal, and passes the chosen screen to MainGame through setNextScreen. initialize must run
 * first, because show does nothing while no game is set. Level numbers go through nextLevel, which
 * records progress in Common, caps the number at 100 and maps it to an enum constant before
 * calling show. Cached screens stay alive until one of the dispose overloads removes them, and the
 * no-argument dispose also drops the singleton.
 */
package cento.doors.scene;

import cento.doors.common.Common;
import cento.doors.lib.MainGame;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.IntMap;

/**
 * Class that handles transitions and changes between different screens in the application<br>
 * The method initialize(MainGame) must be called before any screen can be shown.<br>
 * After that the single instance is used through {@link ScreenManager#show(GameScreen, ScreenEnum)} and {@link ScreenManager#dispose(ScreenEnum)}
 */
public final class ScreenManager
{

	/**
	 * Shared instance; it is null before the first getInstance and again after dispose().
	 */
	private static ScreenManager instance;

	/**
	 * Set by initialize; show returns silently while this is null.
	 */
	private MainGame game;

	/**
	 * Last screen handed to the game; when a fade is used it is assigned later, inside the queued
	 * action.
	 */
	GameScreen next;

	/**
	 * Level number from the latest nextLevel call, stored before it is capped at 100.
	 */
	public int ultimoLivello = 0;

	/** Sistema di gestione degli schermi di gioco
	 * Struttura contenente tutti gli schermi, può essere gestito tramite mappa
	 */
	private IntMap<GameScreen> screens = new IntMap<GameScreen>();

	/** Costruttore privato della classe
	 */
	private ScreenManager(){}

	/** Restiruisce una istanza della classe ScreenManager
	 * @return instanza richesta al ScreenManager
	 */
	public static ScreenManager getInstance()
	{
		// Created on first call and reused until dispose() clears it.
		if(instance == null) instance = new ScreenManager();
		return instance;
	}

	/**
	 * Must be called before show has any effect; calling it again replaces the game reference.
	 */
	public void initialize(MainGame game)
	{
		this.game = game;
	}

	/**
	 * With a current screen, its stage root fades to alpha 0 over one second before the switch;
	 * with null, the switch is immediate. Both paths create the target at most once, re-run its
	 * init and pass it to the game.
	 */
	public void show(final GameScreen gameScreen, final ScreenEnum screen)
	{
		if(game == null) return;
		
		if(gameScreen != null)//Dissolve lo schermo corrente prima di passare al successivo
		{
			// The sequence runs the Runnable only after the fade ends, during later stage updates,
			// so next and the game's screen have not changed yet when show returns.
			gameScreen.stage.getRoot().addAction(Actions.sequence(Actions.alpha(0, 1f), Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					// Caching by ordinal makes repeated visits reuse the same instance instead of
					// building a new one.
					if(!screens.containsKey(screen.ordinal())) screens.put(screen.ordinal(), screen.getScreenInstance());
					
					next = screens.get(screen.ordinal());
					// init runs on every show, including for a cached screen, so per-visit setup
					// belongs there.
					next.init();
					game.setNextScreen(next);
				}
			})));
		}
		else //Altrimenti cambia schermo direttamente
		{
			if(!screens.containsKey(screen.ordinal())) screens.put(screen.ordinal(), screen.getScreenInstance());
			
			next = screens.get(screen.ordinal());
			next.init();
			game.setNextScreen(next);
		}
	}
	
	/**
	 * Maps -1 to HOME, 0 to SELEZIONE_LIVELLO and 1 to 100 to SCENE1 to SCENE100; any other value,
	 * such as -5 or 101, keeps the starting value SCENE1.
	 */
	private ScreenEnum getLivelloDaNum(int num)
	{
		ScreenEnum scene = ScreenEnum.SCENE1;
		switch(num)
		{
			case -1:
				scene = ScreenEnum.HOME;
				break;
			case 0:
				scene = ScreenEnum.SELEZIONE_LIVELLO;
				break;
			case 1:
				scene = ScreenEnum.SCENE1;
				break;
			case 2:
				scene = ScreenEnum.SCENE2;
				break;
			case 3:
				scene = ScreenEnum.SCENE3;
				break;
			case 4:
				scene = ScreenEnum.SCENE4;
				break;
			case 5:
				scene = ScreenEnum.SCENE5;
				break;
			case 6:
				scene = ScreenEnum.SCENE6;
				break;
			case 7:
				scene = ScreenEnum.SCENE7;
				break;
			case 8:
				scene = ScreenEnum.SCENE8;
				break;
			case 9:
				scene = ScreenEnum.SCENE9;
				break;
			case 10:
				scene = ScreenEnum.SCENE10;
				break;
			case 11:
				scene = ScreenEnum.SCENE11;
				break;
			case 12:
				scene = ScreenEnum.SCENE12;
				break;
			case 13:
				scene = ScreenEnum.SCENE13;
				break;
			case 14:
				scene = ScreenEnum.SCENE14;
				break;
			case 15:
				scene = ScreenEnum.SCENE15;
				break;
			case 16:
				scene = ScreenEnum.SCENE16;
				break;
			case 17:
				scene = ScreenEnum.SCENE17;
				break;
			case 18:
				scene = ScreenEnum.SCENE18;
				break;
			case 19:
				scene = ScreenEnum.SCENE19;
				break;
			case 20:
				scene = ScreenEnum.SCENE20;
				break;
			case 21:
				scene = ScreenEnum.SCENE21;
				break;
			case 22:
				scene = ScreenEnum.SCENE22;
				break;
			case 23:
				scene = ScreenEnum.SCENE23;
				break;
			case 24:
				scene = ScreenEnum.SCENE24;
				break;
			case 25:
				scene = ScreenEnum.SCENE25;
				break;
			case 26:
				scene = ScreenEnum.SCENE26;
				break;
			case 27:
				scene = ScreenEnum.SCENE27;
				break;
			case 28:
				scene = ScreenEnum.SCENE28;
				break;
			case 29:
				scene = ScreenEnum.SCENE29;
				break;
			case 30:
				scene = ScreenEnum.SCENE30;
				break;
			case 31:
				scene = ScreenEnum.SCENE31;
				break;
			case 32:
				scene = ScreenEnum.SCENE32;
				break;
			case 33:
				scene = ScreenEnum.SCENE33;
				break;
			case 34:
				scene = ScreenEnum.SCENE34;
				break;
			case 35:
				scene = ScreenEnum.SCENE35;
				break;
			case 36:
				scene = ScreenEnum.SCENE36;
				break;
			case 37:
				scene = ScreenEnum.SCENE37;
				break;
			case 38:
				scene = ScreenEnum.SCENE38;
				break;
			case 39:
				scene = ScreenEnum.SCENE39;
				break;
			case 40:
				scene = ScreenEnum.SCENE40;
				break;
			case 41:
				scene = ScreenEnum.SCENE41;
				break;
			case 42:
				scene = ScreenEnum.SCENE42;
				break;
			case 43:
				scene = ScreenEnum.SCENE43;
				break;
			case 44:
				scene = ScreenEnum.SCENE44;
				break;
			case 45:
				scene = ScreenEnum.SCENE45;
				break;
			case 46:
				scene = ScreenEnum.SCENE46;
				break;
			case 47:
				scene = ScreenEnum.SCENE47;
				break;
			case 48:
				scene = ScreenEnum.SCENE48;
				break;
			case 49:
				scene = ScreenEnum.SCENE49;
				break;
			case 50:
				scene = ScreenEnum.SCENE50;
				break;
			case 51:
				scene = ScreenEnum.SCENE51;
				break;
			case 52:
				scene = ScreenEnum.SCENE52;
				break;
			case 53:
				scene = ScreenEnum.SCENE53;
				break;
			case 54:
				scene = ScreenEnum.SCENE54;
				break;
			case 55:
				scene = ScreenEnum.SCENE55;
				break;
			case 56:
				scene = ScreenEnum.SCENE56;
				break;
			case 57:
				scene = ScreenEnum.SCENE57;
				break;
			case 58:
				scene = ScreenEnum.SCENE58;
				break;
			case 59:
				scene = ScreenEnum.SCENE59;
				break;
			case 60:
				scene = ScreenEnum.SCENE60;
				break;
			case 61:
				scene = ScreenEnum.SCENE61;
				break;
			case 62:
				scene = ScreenEnum.SCENE62;
				break;
			case 63:
				scene = ScreenEnum.SCENE63;
				break;
			case 64:
				scene = ScreenEnum.SCENE64;
				break;
			case 65:
				scene = ScreenEnum.SCENE65;
				break;
			case 66:
				scene = ScreenEnum.SCENE66;
				break;
			case 67:
				scene = ScreenEnum.SCENE67;
				break;
			case 68:
				scene = ScreenEnum.SCENE68;
				break;
			case 69:
				scene = ScreenEnum.SCENE69;
				break;
			case 70:
				scene = ScreenEnum.SCENE70;
				break;
			case 71:
				scene = ScreenEnum.SCENE71;
				break;
			case 72:
				scene = ScreenEnum.SCENE72;
				break;
			case 73:
				scene = ScreenEnum.SCENE73;
				break;
			case 74:
				scene = ScreenEnum.SCENE74;
				break;
			case 75:
				scene = ScreenEnum.SCENE75;
				break;
			case 76:
				scene = ScreenEnum.SCENE76;
				break;
			case 77:
				scene = ScreenEnum.SCENE77;
				break;
			case 78:
				scene = ScreenEnum.SCENE78;
				break;
			case 79:
				scene = ScreenEnum.SCENE79;
				break;
			case 80:
				scene = ScreenEnum.SCENE80;
				break;
			case 81:
				scene = ScreenEnum.SCENE81;
				break;
			case 82:
				scene = ScreenEnum.SCENE82;
				break;
			case 83:
				scene = ScreenEnum.SCENE83;
				break;
			case 84:
				scene = ScreenEnum.SCENE84;
				break;
			case 85:
				scene = ScreenEnum.SCENE85;
				break;
			case 86:
				scene = ScreenEnum.SCENE86;
				break;
			case 87:
				scene = ScreenEnum.SCENE87;
				break;
			case 88:
				scene = ScreenEnum.SCENE88;
				break;
			case 89:
				scene = ScreenEnum.SCENE89;
				break;
			case 90:
				scene = ScreenEnum.SCENE90;
				break;
			case 91:
				scene = ScreenEnum.SCENE91;
				break;
			case 92:
				scene = ScreenEnum.SCENE92;
				break;
			case 93:
				scene = ScreenEnum.SCENE93;
				break;
			case 94:
				scene = ScreenEnum.SCENE94;
				break;
			case 95:
				scene = ScreenEnum.SCENE95;
				break;
			case 96:
				scene = ScreenEnum.SCENE96;
				break;
			case 97:
				scene = ScreenEnum.SCENE97;
				break;
			case 98:
				scene = ScreenEnum.SCENE98;
				break;
			case 99:
				scene = ScreenEnum.SCENE99;
				break;
			case 100:
				scene = ScreenEnum.SCENE100;
				break;
			
			
		}
		
		
		return scene;
	}
	
	/**
	 * Only moves Common's next level upward: with a stored value of 5, setLivello(3) leaves 5 and
	 * setLivello(7) stores 7.
	 */
	public void setLivello(int num)
	{
		if(num > Common.getNextLevel()) Common.setNextLevel(num);
		
	}
	
	public void nextLevel(final GameScreen gameScreen, int livello, boolean editNextLevel)
	{
		// Tracked before the cap, so level 120 is reported as "Scene120".
		MainGame.track("Scene"+livello);
		ultimoLivello = livello;
		setLivello(livello);
		// The cap applies after ultimoLivello and Common are updated, so those can hold 120 while
		// SCENE100 is shown.
		if(livello > 100) livello = 100;
		show(gameScreen, getLivelloDaNum(livello));
		// Runs only when the handler exists, editNextLevel is true and the capped level is above
		// 8: level 9 triggers showFullPageAD2, level 8 does not. It runs right after show returns,
		// so with a fade it happens before the screen switch.
		if(MainGame.commentiDialogHandler != null && editNextLevel)if(livello > 8 )MainGame.commentiDialogHandler.showFullPageAD2();
	}

	/**
	 * Same as the three-argument form with editNextLevel set to true.
	 */
	public void nextLevel(final GameScreen content, int livello)
	{
		nextLevel(content, livello, true);
		
	}
	
	/**
	 * Elimina lo schermo del livello indicato
	 * @param pos numero del livello
	 */
	public void dispose(int pos)
	{
		// Uses the same mapping as nextLevel, so an out-of-range number targets SCENE1.
		dispose(getLivelloDaNum(pos));
	}
	
	/**
	 * Elimina lo schermo selezionato, se presente
	 * @param screenEnum schermo da eliminare
	 */
	public void dispose(ScreenEnum screenEnum)
	{
		// Screens that were never shown or are already removed are ignored, so repeated calls do
		// nothing.
		if(!screens.containsKey(screenEnum.ordinal())) return;

		// Removed from the cache before disposal, so a later show for this enum builds a fresh
		// instance.
		GameScreen screen = screens.remove(screenEnum.ordinal());
		screen.dispose();
	}

	/**
	 * Disposes all remaining screens
	 */
	public void dispose()
	{
		// Each cached screen is disposed before the map is emptied.
		for(Screen s : screens.values()) s.dispose();

		this.screens.clear();
		// The next getInstance returns a new manager with no game set, so initialize must be
		// called again before show works.
		instance = null;
	}
}
