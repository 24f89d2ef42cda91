/*
 * Plays sound effects by name, creating each Sound through Gdx.audio the first time it is asked
 * for and keeping it in a map, so later plays reuse it. The music is a single looping Music, made
 * on the first suonaMusica(). Both check Common.getSoundOn() when they are about to play, so
 * switching sound off drops nothing that is already loaded. The musicaAttiva flag tells a pause,
 * after which resumeMusica() may start the music again, from a stop, after which it may not.
 */
package cento.doors.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Singleton for the sound effects, loaded on first use from data/sounds/, and the looping music.
 */
public class SuoniSingleton {
	/**
	 * Null until the first getInstance(); the test harness sets it back to null by reflection, so
	 * that each test starts without cached sounds.
	 */
	private static SuoniSingleton instance;

	/**
	 * Fixed once, when the class is loaded, so changing Costanti.MP3 afterwards changes no path.
	 */
	private static final String ESTENSIONE = Costanti.MP3 ? ".mp3" : ".ogg";

	/**
	 * Keyed by the bare name; for example "passi" loads data/sounds/passi.ogg when MP3 is false,
	 * and the same Sound is then played on every later call.
	 */
	private ObjectMap<String, Sound> suoni = new ObjectMap<String, Sound>();

	private Music musica;

	/**
	 * True from suonaMusica() to stopMusica(): only then may resumeMusica() start the music.
	 */
	private boolean musicaAttiva = false;

	protected SuoniSingleton() {

	}

	public static SuoniSingleton getInstance() {
		if (instance == null) {
			instance = new SuoniSingleton();
		}
		return instance;
	}

	/**
	 * Effects stay silent while the sound preference is off.
	 */
	private void suona(String nome) {
		// Returns before any loading, so a sound that has only been asked for with sound off is
		// never created.
		if (!Common.getSoundOn()) return;
		Sound suono = suoni.get(nome);
		if (suono == null) {
			suono = Gdx.audio.newSound(Gdx.files.internal("data/sounds/" + nome + ESTENSIONE));
			suoni.put(nome, suono);
		}
		suono.play();
	}

	public void playAggancio() { suona("aggancio"); }
	public void playAperturaporta() { suona("aperturaporta"); }
	public void playArrivo() { suona("arrivo"); }
	public void playBeep() { suona("beep"); }
	public void playCampanelle() { suona("campanelle"); }
	public void playClick1() { suona("click1"); }
	public void playClick2() { suona("click2"); }
	public void playClickmetallico2() { suona("clickmetallico2"); }
	public void playEplosione() { suona("eplosione"); }
	public void playErrore() { suona("errore"); }
	public void playFire() { suona("fire"); }
	public void playIngoia() { suona("ingoia"); }
	public void playInterruttore() { suona("interruttore"); }
	public void playKnock() { suona("knock"); }
	public void playPassi() { suona("passi"); }
	public void playRuota() { suona("ruota"); }
	public void playRuota2() { suona("ruota2"); }
	public void playSchiaccia2() { suona("schiaccia2"); }
	public void playSoffio() { suona("soffio"); }
	public void playSynth1() { suona("synth1"); }
	public void playTaglio() { suona("taglio"); }
	public void playVetro() { suona("vetro"); }
	public void playZanza() { suona("zanza"); }

	/**
	 * Starts the looping music, heard only while the sound preference is on.
	 */
	public void suonaMusica() {
		if (musica == null) {
			// Made on the first call only; later calls reuse the same Music, so the looping set
			// here still holds.
			musica = Gdx.audio.newMusic(Gdx.files.internal("data/sounds/musica" + ESTENSIONE));
			musica.setLooping(true);
		}
		// Set even when sound is off, so turning sound on and calling resumeMusica() can start the
		// music.
		musicaAttiva = true;
		if (Common.getSoundOn()) musica.play();
	}

	public void pauseMusica() {
		// Leaves musicaAttiva as it is, so a later resumeMusica() picks the music up again.
		if (musica != null) musica.pause();
	}

	public void resumeMusica() {
		if (musica != null && musicaAttiva && Common.getSoundOn()) musica.play();
	}

	public void stopMusica() {
		// Cleared before stopping, so no resumeMusica() after this point restarts the music until
		// suonaMusica() is called again.
		musicaAttiva = false;
		if (musica != null) musica.stop();
	}
}
