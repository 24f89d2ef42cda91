package cento.doors.common;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Circ;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.lib.MainGame;
import cento.doors.scene.GameScreen;
import cento.doors.scene.ScreenManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Singleton for the three-slot bag bar, level number, reload and skip-level coin of the current
 * scene.
 */
public class SaccaSingleton {
	private static SaccaSingleton instance;

	// 0 ancora non selezionato
	// 1 preso ma non selezionato
	// 2 preso e selezionato
	// 3 preso e usato
	int[] selezionato = new int[3];

	// oggetti nella sacca
	Image[] oggetti = new Image[3];

	// scudo
	Image[] scudo = new Image[3];

	Stage stage;

	private Image coin;
	
	private Image reload;

	private Image sacca;

	private Image home;

	int numScena = 1;

	TextureRegion[] animazioneFrames;
	
	GameScreen screenRewarded;
	
	private Pixmap pixFont = new Pixmap(Gdx.files.getFileHandle("data/numbers.png", Files.FileType.Internal));
	
	TweenManager manager;

	protected SaccaSingleton() {

	}

	/**
	 * Draws digits from a strip of 66x73 glyphs into a 132x73 texture. Example: 42 puts glyph 4 at
	 * x 0 and glyph 2 at x 32, overlapping to fit. Three-digit values use offsets -5, 15 and 35.
	 */
	private Texture generaTextureNumeri(int num) {
		Texture result = null;
		Pixmap pix = new Pixmap(132, 73, Pixmap.Format.RGBA8888);
		int a, b, c;
		if (num < 10) {
			pix.drawPixmap(pixFont, 0, 0, num * 66, 0, 66, 73);
			result = new Texture(pix);
		} else if (num < 100) {
			a = num / 10;
			b = num % 10;
			pix.drawPixmap(pixFont, 0, 0, a * 66, 0, 66, 73);
			pix.drawPixmap(pixFont, 32, 0, b * 66, 0, 66, 73);
			result = new Texture(pix);
		} else {
			a = num / 100;
			b = num - a * 100;
			b = b / 10;
			c = (num - a * 100 - b * 10) / 10;
			pix.drawPixmap(pixFont, -5, 0, a * 66, 0, 66, 73);
			pix.drawPixmap(pixFont, 15, 0, b * 66, 0, 66, 73);
			pix.drawPixmap(pixFont, 35, 0, c * 66, 0, 66, 73);
			result = new Texture(pix);
		}
		pix.dispose();
		return result;

	}

	public static SaccaSingleton getInstance() {
		if (instance == null) {
			instance = new SaccaSingleton();
		}
		return instance;
	}

	/**
	 * Must be called for each scene before the slot methods, since it creates the shields and
	 * resets every slot to 0.
	 */
	public void initSacca(Stage stage, GameScreen corrente, int numScena) {
		this.manager = corrente.manager;
		this.numScena = numScena;
		this.screenRewarded = corrente;
		this.stage = stage;
		Texture texture;
		Image image;

		// sacca
		texture = new Texture(Gdx.files.internal("data/sacca.png"));
		sacca = new Image(texture);
		sacca.setPosition(0, 75);
		stage.addActor(sacca);

		// scudo
		texture = new Texture(Gdx.files.internal("data/scudo.png"));
		// The shield sheet holds two side-by-side frames: 0 is normal, 1 is selected.
		animazioneFrames = TextureRegion.split(texture, texture.getWidth() / 2, texture.getHeight())[0];
		for (int i = 0; i < scudo.length; i++) {
			scudo[i] = new Image(new TextureRegionDrawable(animazioneFrames[0]));
			// Slot shields sit 80 px apart starting at x 119.
			scudo[i].setPosition(80 * i + 119, 92);
			selezionato[i] = 0;
			stage.addActor(scudo[i]);
		}
		
		texture = new Texture(Gdx.files.internal("data/reload.png"));
		reload = new Image(texture);
		Common.centraOrigine(reload);
		reload.setPosition(395, 111);
		stage.addActor(reload);
		
		reload.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Pulses to 0.85 and back over 0.4 s, then restarts the same scene.
				Timeline timeline1 = Timeline.createSequence().beginSequence();
				timeline1.push(Tween.to(reload, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
						.push(Tween.to(reload, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								ScreenManager.getInstance().nextLevel(null, SaccaSingleton.this.numScena, false);
								corrente.init();
							}
						}).start(manager);

			}

		});

		// numero
		image = new Image(generaTextureNumeri(numScena));
		if (numScena < 10) {
			image.setPosition(33, 88);
		} else {
			image.setPosition(18, 88);
		}
		stage.addActor(image);

		texture = new Texture(Gdx.files.internal("data/coin.png"));
		coin = new Image(texture);
		coin.setPosition(284, 95);
		// The coin is never added to the stage on scene 100, though it is still created and gets a
		// listener.
		if (numScena != 100) {
			stage.addActor(coin);
		}
		Common.centraOrigine(coin);
		// With a handler the coin starts hidden, presumably until a rewarded video is loaded;
		// without one it shows at once.
		if (MainGame.commentiDialogHandler != null) {
			nascondiCoin();
		} else {
			visualizzaCoin();
		}

		coin.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				Timeline timeline1 = Timeline.createSequence().beginSequence();
				timeline1.push(Tween.to(coin, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
						.push(Tween.to(coin, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// In debug mode the coin skips straight to the next level without
								// any dialog.
								if (Costanti.DEBUG) {
									ScreenManager.getInstance().nextLevel(null, SaccaSingleton.this.numScena + 1);
									corrente.init();
								} else {
									if (MainGame.commentiDialogHandler != null) {
										
										MainGame.commentiDialogHandler.showSkipDialog(new ConfirmInterface () {

											@Override
											public void rate() {
												SuoniSingleton.getInstance().playPassi();
												ScreenManager.getInstance().nextLevel(null, SaccaSingleton.this.numScena + 1);

												corrente.init();
												
											}

											@Override
											public void no() {
												
											}

											@Override
											public void remind() {
												
											}
											
										});										
										
									} else {
										ScreenManager.getInstance().nextLevel(null, SaccaSingleton.this.numScena + 1);
										corrente.init();
									}

								}
							}
						}).start(manager);

			}

		});
		if(MainGame.commentiDialogHandler!=null) {
			MainGame.commentiDialogHandler.loadRewarded();
		}
	}

	public int getSelezionato(int k) {
		return selezionato[k];
	}

	/**
	 * Puts an object into slot i in state 1, moves it to the slot at speed 600 px/s and scales it
	 * to fit a 50x50 box. Example: 300 px away takes 0.5 s, growing to 1.2 over the first half.
	 */
	public void inserisciOggetto(int i, Image ogg) {
		selezionato[i] = 1;
		oggetti[i] = ogg;
		Common.resetOrigine(ogg);
		float targetScaleX = 50f / ogg.getWidth();
		float targetScaleY = 50f / ogg.getHeight();
		float final_x = 134 + i * 80;
		float x = ogg.getX();
		float final_y = 107;
		float y = ogg.getY();
		double distanza = Math.sqrt(Math.pow((final_x - x), 2) + Math.pow((final_y - y), 2));
		float velocita = 600;
		float tempo = (float) (distanza / velocita * 1f);
		Timeline.createSequence().beginParallel().push(Tween.to(ogg, 1, tempo).target(final_x, final_y).ease(Circ.INOUT))
				.beginSequence().push(Tween.to(ogg, 3, tempo / 2f).target(1.2f, 1.2f).ease(Circ.INOUT))
				.push(Tween.to(ogg, 3, tempo / 2f).target(targetScaleX, targetScaleY).ease(Circ.INOUT))
				.end().end().start(manager);

		scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}

	/**
	 * State 3 marks the slot as used, and the object is hidden instead of removed.
	 */
	public void removeOggetto(int i) {
		selezionato[i] = 3;
		oggetti[i].setVisible(false);
		scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}

	public void deselezionaOggetto(int i) {
		selezionato[i] = 1;
		scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}

	/**
	 * Keeps at most one slot in state 2. Any other selected slot falls back to 1, and slots in 0
	 * or 3 are left alone.
	 */
	public void selezionaOggetto(int ce) {
		for (int i = 0; i < selezionato.length; i++) {
			if (i == ce) {
				selezionato[ce] = 2;
				scudo[ce].setDrawable(new TextureRegionDrawable(animazioneFrames[1]));
			} else {
				if (selezionato[i] == 2) {
					selezionato[i] = 1;
					scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
				}
			}
		}
	}

	public void nascondiCoin() {
		if (coin != null) {
			coin.setVisible(false);
		}

	}
	public void visualizzaCoin() {
		if (coin != null) {
			coin.setVisible(true);
		}

	}

	/**
	 * Entry point after a rewarded video: plays footsteps and loads the next level on the stored
	 * screen.
	 */
	public void saltaLivello() {
		SuoniSingleton.getInstance().playPassi();
		ScreenManager.getInstance().nextLevel(null, numScena + 1);
		screenRewarded.init();
		
	}
	
	public void mostaDialog() {
		Skin skin = MainGame.istanza.assets.get("data/uiskin.json", Skin.class);
		Dialog exitDialog = new Dialog("MAGIC COIN", skin) {

			{
							
				BitmapFont trattoBlu = FontManager.getInstance().getDefault();
				// The scale is set on the font object returned by FontManager.
				trattoBlu.getData().setScale(1.5f);
				text("\nWatch the rewarded video\nand use a Magic Coin\nto complete the current level\n", new Label.LabelStyle(trattoBlu, Color.RED));
				button("OK Watch the video\nand Jump to the Next Level", "ok",
						new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"), skin.getDrawable("default-round"), null,
								trattoBlu));
				button("no\nThanks", "no", new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"), skin.getDrawable("default-round"), null,
						trattoBlu));

			};

			@Override
			protected void result(Object object) {
				// Only "ok" does anything; any other result just closes the dialog.
				if (object.toString().startsWith("ok")) {
					if (MainGame.commentiDialogHandler != null) {						
						MainGame.commentiDialogHandler.showRewardedVideo();

					}
				} else if (object.toString().equals("NO")) {
				}
			};
		};
		exitDialog.setModal(true);

		exitDialog.setMovable(false);
		exitDialog.setResizable(false);
		exitDialog.show(stage);
		

	}

}
