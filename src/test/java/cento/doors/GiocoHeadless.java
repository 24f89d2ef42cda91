package cento.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
import cento.doors.common.Pub;
import cento.doors.common.SuoniSingleton;
import cento.doors.lib.MainGame;
import cento.doors.scene.GameScreen;
import cento.doors.scene.ScreenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.IntBuffer;

import org.junit.Before;

/**
 * Headless harness: the real game on a mocked GL20 that compiles every shader, driven frame by
 * frame from the test thread at 30 frames a second. Taps go through the current input processor,
 * as a player's would.
 */
public abstract class GiocoHeadless {
	protected static HeadlessApplication app;
	protected MainGame game;
	protected InputProcessor processore;
	protected Input input;
	private long tempoEvento;
	protected Audio audio;
	protected Music musica;
	protected Sound suono;

	@Before
	public void avviaGioco() throws Exception {
		// The application, GL and graphics mocks are built once per JVM and shared; everything
		// below is reset for each test.
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative interval keeps the backend from rendering on its own, so only frame()
			// advances the game.
			config.renderInterval = -1;
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
			GL20 gl = mock(GL20.class);
			// Non-zero ids make shader and program creation look successful.
			when(gl.glCreateShader(anyInt())).thenReturn(1);
			when(gl.glCreateProgram()).thenReturn(1);
			// Every shader query reads 1, so every compile succeeds.
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
			// Only the link status reads 1; any other program query, such as a count, reads 0.
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
					.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
			Gdx.gl = Gdx.gl20 = gl;
			Graphics graphics = mock(Graphics.class);
			when(graphics.getWidth()).thenReturn(480);
			when(graphics.getHeight()).thenReturn(800);
			// Every frame lasts exactly 1/30 s, which secondi() relies on to turn seconds into
			// frames.
			when(graphics.getDeltaTime()).thenReturn(1 / 30f);
			Gdx.graphics = graphics;
		}
		input = mock(Input.class);
		// The mock keeps the last processor the game set, so taps reach whatever the current
		// screen installed.
		doAnswer(i -> processore = i.getArgument(0)).when(input).setInputProcessor(any());
		when(input.getInputProcessor()).thenAnswer(i -> processore);
		// Each event comes 10 ms (10,000,000 ns) after the last, so gesture timing sees steady
		// motion.
		when(input.getCurrentEventTime()).thenAnswer(i -> tempoEvento += 10_000_000L);
		Gdx.input = input;
		// Preferences and cached promo files are wiped so each test starts as a first install.
		Gdx.app.getPreferences("dati").clear();
		Gdx.app.getPreferences("dati").flush();
		Gdx.app.getPreferences("dati2").clear();
		Gdx.app.getPreferences("dati2").flush();
		Gdx.files.local("1.txt").delete();
		Gdx.files.local("libgdx1.jpg").delete();
		resetPub();
		// Singletons are cleared so no state from an earlier test carries over.
		campoStatico(SuoniSingleton.class, "instance");
		campoStatico(ScreenManager.class, "instance");
		audio = mock(Audio.class);
		musica = mock(Music.class);
		suono = mock(Sound.class);
		when(audio.newMusic(any())).thenReturn(musica);
		when(audio.newSound(any())).thenReturn(suono);
		Gdx.audio = audio;
		// Nothing listens on port 1, so the promo request fails at once.
		Costanti.PUB_URL = "http://127.0.0.1:1/pub?app=centodoors&v=1";
		MainGame.commentiDialogHandler = null;
	}

	/** A new start makes a new Pub, as a new process would. */
	protected static void resetPub() {
		campoStatico(Pub.class, "instance");
	}

	private static void campoStatico(Class<?> c, String nome) {
		try {
			Field f = c.getDeclaredField(nome);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Builds the game as the desktop start does and runs it until the loading screen is done. */
	protected void avvia() {
		game = new MainGame();
		game.create();
		while (!(schermo() instanceof cento.doors.scene.SceneHome)) frame();
	}

	protected Screen schermo() {
		return game.getScreen();
	}

	protected void frame() {
		game.render();
		// Runnables posted during the frame run right after it, as they would between frames.
		app.executeRunnables();
	}

	protected void secondi(float s) {
		// 30 frames per second: secondi(0.5f) runs 15 frames, secondi(3) runs 90.
		for (int i = 0; i < s * 30; i++) frame();
	}

	/** A private field of the game's own classes, read as the screen holds it. */
	@SuppressWarnings("unchecked")
	protected static <T> T campo(Object o, String nome) {
		try {
			Field f = o.getClass().getDeclaredField(nome);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Holds the phone's back key for one frame. */
	protected void premiIndietro() {
		// The back key is polled, so it is held for exactly one frame and then released.
		when(input.isKeyPressed(Input.Keys.BACK)).thenReturn(true);
		frame();
		when(input.isKeyPressed(Input.Keys.BACK)).thenReturn(false);
	}

	/** Opens level n as the chooser does, and waits for its doors to open. */
	protected GameScreen apriScena(int n) {
		avvia();
		ScreenManager.getInstance().nextLevel(null, n, false);
		frame();
		secondi(3);
		return (GameScreen) schermo();
	}

	/** Waits for the arrow, taps it and sees the next level stored and shown. */
	protected void esci(Actor freccia, int n) {
		secondi(4);
		assertTrue("the door opens", freccia.hasParent());
		tocca(freccia);
		secondi(2);
		assertEquals(n + 1, Common.getNextLevel());
		// Level 100 is the last screen: leaving it still shows Scene100a.
		assertEquals("Scene" + Math.min(n + 1, 100) + "a", schermo().getClass().getSimpleName());
	}

	/**
	 * Runs a scene's timer as if that many seconds had gone by. The timer is first taken off the
	 * timer thread, so from then on only the test moves it on, however slow the machine.
	 */
	protected void scatta(Timer timer, float secondi) throws Exception {
		// Stopping first takes the timer off the timer thread, so it cannot fire on its own in
		// between.
		timer.stop();
		app.executeRunnables();
		// A negative delay brings every task that much earlier: 7 s moves each one 7000 ms
		// earlier.
		timer.delay((long) (-secondi * 1000));
		Method aggiorna = Timer.class.getDeclaredMethod("update", long.class, long.class);
		aggiorna.setAccessible(true);
		// Runs the timer once at the present time in ms, on this thread, so every task now due
		// fires.
		aggiorna.invoke(timer, System.nanoTime() / 1000000, Long.MAX_VALUE);
		frame();
	}

	/** Drags the actor by its middle to the stage point, through the input processor. */
	protected void trascina(Actor a, float x, float y) {
		Vector2 da = a.getStage().stageToScreenCoordinates(mezzo(a));
		Vector2 a2 = a.getStage().stageToScreenCoordinates(new Vector2(x, y));
		processore.touchDown((int) da.x, (int) da.y, 0, 0);
		processore.touchDragged((int) a2.x, (int) a2.y, 0);
		processore.touchUp((int) a2.x, (int) a2.y, 0, 0);
	}

	/**
	 * Shakes the phone: a sudden jolt 150 ms after a reading at rest, then a slow return to rest.
	 * A jolt read 500 ms or more after the last reading is too slow to be a shake: then again.
	 */
	protected void scuoti() throws Exception {
		do {
			quiete();
			when(input.getAccelerometerX()).thenReturn(-90f);
			when(input.getAccelerometerZ()).thenReturn(0f);
		} while (letturaDopo(150) >= 500);
		quiete();
	}

	/** The phone at rest, read a second after the last reading: too slow a change to be a shake. */
	protected void quiete() throws Exception {
		when(input.getAccelerometerX()).thenReturn(0f);
		when(input.getAccelerometerZ()).thenReturn(10f);
		letturaDopo(1000);
	}

	/**
	 * One frame whose accelerometer reading comes that many ms after the screen's last one, and
	 * not by sleeping; returns how many it really was.
	 */
	protected long letturaDopo(long ms) throws Exception {
		Field f = schermo().getClass().getDeclaredField("lastUpdate");
		f.setAccessible(true);
		// lastUpdate is set ms back; after the frame, the new lastUpdate minus prima is the real
		// gap.
		long prima = System.currentTimeMillis() - ms;
		f.setLong(schermo(), prima);
		frame();
		return f.getLong(schermo()) - prima;
	}

	/** A swipe across the screen from the stage point (x, y) by (dx, dy), as a finger moves. */
	protected void scorri(Stage stage, float x, float y, float dx, float dy) {
		Vector2 v = stage.stageToScreenCoordinates(new Vector2(x, y));
		Vector2 d = stage.stageToScreenCoordinates(new Vector2(x + dx, y + dy)).sub(v);
		processore.touchDown((int) v.x, (int) v.y, 0, 0);
		// Twelve even steps, so the drag moves gradually instead of jumping to its end.
		for (int i = 1; i <= 12; i++)
			processore.touchDragged((int) (v.x + d.x * i / 12), (int) (v.y + d.y * i / 12), 0);
		processore.touchUp((int) (v.x + d.x), (int) (v.y + d.y), 0, 0);
	}

	/** Touches the middle of the actor through the input processor. */
	protected void tocca(Actor a) {
		Vector2 v = mezzo(a);
		tocca(a.getStage(), v.x, v.y);
	}

	/** The middle of the actor's part that lies on the screen. */
	private static Vector2 mezzo(Actor a) {
		Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		// Clamped to 1..479 and 1..799, inside the 480x800 screen, so an actor partly off screen
		// can still be hit.
		return v.set(Math.max(1, Math.min(479, v.x)), Math.max(1, Math.min(799, v.y)));
	}

	protected void tocca(Stage stage, float x, float y) {
		Vector2 v = stage.stageToScreenCoordinates(new Vector2(x, y));
		Gdx.input.getInputProcessor().touchDown((int) v.x, (int) v.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) v.x, (int) v.y, 0, 0);
	}
}
