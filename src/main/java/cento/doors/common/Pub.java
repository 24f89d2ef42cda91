/*
 * Fetches a line-based configuration from a remote URL, at most once per waiting period, and
 * caches it in the local file 1.txt, optionally with a downloaded image saved as libgdx1.jpg.
 * Later, executeAction() replays that cache to show a full-screen image, a two-button dialog or a
 * rating request on the UI stage. start() does the network refresh, and executeAction() reads the
 * cached lines and picks a mode from the first one. The display paths report completion through
 * PubInterface.finishPub(). setStage() must be called before an image or dialog is shown.
 */
package cento.doors.common;

import cento.doors.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class Pub {

	/**
	 * Lazily created by getInstance(); the protected constructor still allows subclasses.
	 */
	private static Pub instance;

	Stage stageUI;

	/**
	 * Trimmed lines of the latest server response, filled in the response callback and saved by
	 * writeLocalFile().
	 */
	ArrayList<String> stringhe;

	Texture texture;

	Texture closeTexture;

	Image pubImage;

	Image closeImage;

	PubInterface pubInterface;

	/**
	 * Both flags start false, so executeAction() does its work once per instance.
	 */
	protected Pub() {
		closed = false;
		executed = false;
	}

	public static Pub getInstance() {
		if (instance == null) {
			instance = new Pub();
		}
		return instance;
	}

	public void setStage(Stage s) {
		stageUI = s;
	}

	public void start() {
		try {
			boolean controlla = false;
			// The refresh runs only when no date is stored or more than Costanti.MINUTI_ATTESA
			// whole minutes have passed. With a wait of 60, 90 minutes gives a request, while
			// exactly 60 does not.
			Date ultimaVolta = Common.getDate();
			Date oggi = new Date();
			if (ultimaVolta != null) {
				Calendar calendarUltima = Calendar.getInstance();
				Calendar calendarOggi = Calendar.getInstance();
				calendarUltima.setTime(ultimaVolta);
				calendarOggi.setTime(oggi);
				long milliUltima = calendarUltima.getTimeInMillis();
				long milliOggi = calendarOggi.getTimeInMillis();
				long diff = milliOggi - milliUltima;
				// Integer division truncates, so 119999 ms counts as one minute.
				long minutesSinceUpdate = diff / (60 * 1000);
				if (minutesSinceUpdate > Costanti.MINUTI_ATTESA) {
					controlla = true;
				}
			} else {
				controlla = true;

			}
			if (!controlla) {
				return;
			}

			Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
			// Adds the result of Package.toString(), which starts with the word "package", as the
			// p parameter.
			httpGet.setUrl(Costanti.PUB_URL + "&p=" + getClass().getPackage().toString());

			Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse.getResultAsStream()));
					stringhe = new ArrayList<String>();
					try {
						while (true) {
							String appoggio = in.readLine();
							if (appoggio != null) {
								stringhe.add(appoggio.trim());
							} else {
								break;
							}
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					// A first line of "1" means an image is first fetched from the fourth line's
					// URL and written to disk before the lines are saved. Because the date is set
					// only on saving, a failed image download leaves it unchanged and the next
					// start() tries again.
					if (stringhe.get(0).equals("1")) {
						Net.HttpRequest httpGet1 = new Net.HttpRequest(Net.HttpMethods.GET);
						httpGet1.setUrl(stringhe.get(3));

						Gdx.net.sendHttpRequest(httpGet1, new Net.HttpResponseListener() {
							@Override
							public void handleHttpResponse(Net.HttpResponse httpResponse) {
								// The image is written with append false, so it replaces any
								// earlier one.
								Gdx.files.local("libgdx1.jpg").write(httpResponse.getResultAsStream(), false);
								writeLocalFile();
							}

							@Override
							public void failed(Throwable t) {
							}

							@Override
							public void cancelled() {
							}
						});

					} else {
						writeLocalFile();

					}
				}

				@Override
				public void failed(Throwable t) {
				}

				@Override
				public void cancelled() {
				}
			});
		} catch (Throwable tr) {
		}

	}

	/**
	 * Rejoins the lines with trailing newlines, overwrites 1.txt, and stamps the date that start()
	 * compares against.
	 */
	private void writeLocalFile() {
		FileHandle fileH = Gdx.files.local("1.txt");
		String esportata = "";
		for (int i = 0; i < stringhe.size(); i++) {
			esportata += stringhe.get(i) + "\n";
		}
		fileH.writeString(esportata, false);
		Common.setDate();
	}

	boolean closed;

	boolean executed;

	ArrayList<String> stringheLette;

	public void executeAction(PubInterface pi) {
		if (executed)
			return;
		executed = true;
		try {

			pubInterface = pi;
			// startPub() comes before any check, so even a missing cache is paired with
			// finishPub().
			pubInterface.startPub();
			FileHandle fileH = Gdx.files.local("1.txt");
			if (!fileH.exists()) {
				pubInterface.finishPub();
				return;
			}

			stringheLette = new ArrayList<String>();
			String appoggio = Gdx.files.local("1.txt").readString();
			// StringTokenizer drops empty lines, so a blank line in the cache shifts every later
			// index.
			StringTokenizer stk = new StringTokenizer(appoggio, "\n");
			while (stk.hasMoreTokens()) {
				stringheLette.add(stk.nextToken());
			}

			// Proprietà: se 0 non mostrare niente
			String show = stringheLette.get(0);
			// The modes are "0" for nothing, "1" for the image every interval-th run, "2" for the
			// dialog and "3" for an immediate rating request. Any other value just finishes.
			if (show.equals("0")) {
				pubInterface.finishPub();
			} else if (show.equals("1")) {
				// Immagine
				int numRun = Gdx.app.getPreferences("dati").getInteger("numRun", 0);
				int interval = Integer.parseInt(stringheLette.get(1).trim());
				// With numRun 6 and interval 3, mod is 0 and the image shows. With numRun 7 it is
				// 1 and the call finishes. An interval of 0 throws and lands in the catch below.
				int mod = numRun % interval;
				if (mod == 0) {
					mostraWall();
				} else {
					pubInterface.finishPub();
				}

			} else if (show.equals("2")) {
				mostaDialog();
				// Dialog
			} else if (show.equals("3")) {
				forwardImmediato();
			} else {
				pubInterface.finishPub();
			}

		} catch (Throwable tr) {
			// Any failure, such as too few lines or a non-numeric field, still ends the display.
			if (pubInterface != null) {
				pubInterface.finishPub();
			}
		}
		;
	}

	/**
	 * Finishes first, then opens the rating handler with the fourth line.
	 */
	public void forwardImmediato() {
		pubInterface.finishPub();
		if (MainGame.commentiDialogHandler != null) {
			MainGame.commentiDialogHandler.showRate(stringheLette.get(3));
		}

	}

	public void mostaDialog() {
		Skin skin = MainGame.istanza.assets.get("data/uiskin.json", Skin.class);
		Dialog dialog = new Dialog("", skin) {

			{
				// A '#' in the fourth line marks a line break in the message.
				String message = stringheLette.get(3).replace('#', '\n');
				BitmapFont trattoBlu = FontManager.getInstance().getDefault();
				text(message, new Label.LabelStyle(trattoBlu, Color.RED));
				button("no Thanks", "no", new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"),
						skin.getDrawable("default-round"), null, trattoBlu));
				button("OK Great", "ok", new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"),
						skin.getDrawable("default-round"), null, trattoBlu));
			};

			@Override
			protected void result(Object object) {
				// finishPub() is called on both buttons.
				if (object.toString().equals("ok")) {
					pubInterface.finishPub();
					if (MainGame.commentiDialogHandler != null) {
						MainGame.commentiDialogHandler.showRate(stringheLette.get(4));
					}
				} else if (object.toString().equals("no")) {
					pubInterface.finishPub();
				}
			};
		};
		// Modal, so input behind the dialog is blocked until a button is pressed.
		dialog.setModal(true);
		dialog.setMovable(false);
		dialog.setResizable(false);
		dialog.show(stageUI);

	}

	public void mostraWall() {
		// Without a downloaded image there is nothing to show, so the call finishes at once.
		if (!Gdx.files.local("libgdx1.jpg").exists()) {
			pubInterface.finishPub();
			return;
		}
		closed = false;
		texture = new Texture(Gdx.files.local("libgdx1.jpg"));
		pubImage = new Image(texture);
		Common.centraOrigine(pubImage);

		pubImage.setPosition(0, 0);
		pubImage.setVisible(true);

		stageUI.addActor(pubImage);
		// Tapping the image closes it and, when a rating handler exists, opens it with the fifth
		// line.
		pubImage.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeAll();
				if (MainGame.commentiDialogHandler != null) {
					pubInterface.finishPub();
					MainGame.commentiDialogHandler.showRate(stringheLette.get(4));
				}
			}
		});

		// The delay in seconds comes from the third line. If the image was already closed, the
		// closed flag makes this run do nothing.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				closeAll();
			}
		}, Integer.parseInt(stringheLette.get(2).trim()));

		closeTexture = new Texture(Gdx.files.internal("data/close.png"));
		closeImage = new Image(closeTexture);

		Common.centraOrigine(closeImage);

		// The close button sits at fixed stage coordinates.
		closeImage.setPosition(419, 747);
		closeImage.setVisible(true);
		stageUI.addActor(closeImage);
		closeImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeAll();
			}

		});

	}

	/**
	 * The closed flag lets the image tap, the close button and the timer all call this without
	 * removing or disposing twice.
	 */
	private void closeAll() {
		if (!closed) {
			closed = true;
			pubImage.remove();
			closeImage.remove();
			texture.dispose();
			closeTexture.dispose();
			pubInterface.finishPub();
		}
	}

}
