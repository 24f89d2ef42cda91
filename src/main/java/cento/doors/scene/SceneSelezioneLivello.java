/*
 * Shows a level-selection screen with 20 banner-and-number icons per page, laid out as 4 columns
 * by 5 rows on a 480x800 virtual stage. show() reads the highest unlocked level, builds every
 * actor and looping animation, and then calls changePage() to fill the grid for the current page.
 * The arrow listeners move numeroPagina and call changePage() again, which swaps the number
 * textures and banner frames on the same 20 actors. Clicking an unlocked icon runs
 * caricaLivello(), which plays a press animation and then passes the chosen level number to
 * ScreenManager. All tweens run on the inherited manager, which render() advances each frame.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Circ;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.Costanti;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class SceneSelezioneLivello extends GameScreen
{
	SpriteBatch batch;
	OrthographicCamera camera;
	
	int NUM_SCENA=0;						

	Image background;					Texture backgroundTexture;
	Image fulmine;						Texture fulmineTexture;
	/**
	 * One banner per grid slot; the same 20 actors are reused on every page, and only their
	 * drawables change.
	 */
	Image[] stend = new Image[20];		Texture stendTexture;
	Image lancetta;						Texture lancettaTexture;
	/**
	 * Number images drawn over the banners; each shows the texture held at the same index in
	 * numeriTexture.
	 */
	Image[] livello = new Image[20];	
	Image freccia1;						Texture freccia1Texture;
	Image freccia2;						Texture freccia2Texture;
	/**
	 * Two frames cut from stend1.png: index 0 is used for locked levels and index 1 for unlocked
	 * ones.
	 */
	TextureRegion[] animazioneFrames;
	Scia scia;
	
	/**
	 * Bottom-left corner of the top-left banner; columns step right by deltaStendX and rows step
	 * down by deltaStendY, so slot 5 (ix=1, iy=1) lands at (155, 450).
	 */
	int stendPosX = 55, stendPosY = 540;
	int deltaStendX = 100, deltaStendY = 90;
	
	BitmapFont	font;
	/**
	 * numeriTexture[i] owns the texture shown by livello[i]; changePage disposes the old one when
	 * it swaps in a new one.
	 */
	Texture[] numeriTexture = new Texture[20];
	/**
	 * Source strip from numbers.png, read by generaTextureNumeri as digit cells 66 px wide and 73
	 * px high, placed side by side.
	 */
	private Pixmap pixFont;				

	
	/**
	 * -1 means no page has been chosen yet; the first show() opens the page that holds the last
	 * unlocked level, and later shows keep the current page.
	 */
	int numeroPagina = -1;
	/**
	 * Highest unlocked level number, capped at 100 in show().
	 */
	int ultimoLivello=0;
	
	public SceneSelezioneLivello()
	{
		this.init();
	}

	//---------------------------------------------------------------------------------------
	private void changePage()
	{
		if (numeroPagina>0) freccia1.setVisible(true);
		else freccia1.setVisible(false);

		// With ultimoLivello=41, (41-1)/20 = 2, so the right arrow is visible on pages 0 and 1 and
		// hidden on page 2.
		if ((ultimoLivello-1)/20 > numeroPagina) freccia2.setVisible(true);
		else freccia2.setVisible(false);

		// tipi di tween: 3 = scala, 4 = rotazione, 5 = opacità
		Timeline t = Timeline.createSequence().beginParallel();
		for(int i=0; i<livello.length; i++)
		{
			// Converts a slot to a level on the current page, e.g. page 2, slot 3 gives 44.
			int numeroLivello = numeroPagina*20 + i + 1;
			Texture textTmp = generaTextureNumeri(numeroLivello);
			// The old texture is freed only after the new one exists, and the new one is stored
			// back so that later page changes and show() can free it.
			Common.dispose(numeriTexture[i]);
			livello[i].setDrawable(new TextureRegionDrawable(new TextureRegion(textTmp)));
			numeriTexture[i]=textTmp;
			// Every number is set to scale 0 and grown to 1 in 0.3 s; all 20 tweens sit in one
			// parallel block, so the whole page pops in together.
			t.push(Tween.set(livello[i], 3).target(0, 0));
			t.push(Tween.to(livello[i], 3, 0.3f).target(1, 1).ease(Circ.INOUT));

			int ix = i%4;
			int iy = i/4;
			
			int px = -7;
			// Single-digit numbers sit 13 px further right than larger ones (6 against -7), and
			// every number sits 5 px below its banner.
			if (numeroLivello<10) px = 6;  
			
			livello[i].setPosition(stendPosX + ix*deltaStendX+px, stendPosY - iy*deltaStendY - 5);
			// The frame is chosen by the level number on this page, not by the slot, so the same
			// slot can look unlocked on one page and locked on the next.
			if (numeroLivello <= ultimoLivello)	stend[i].setDrawable(new TextureRegionDrawable(animazioneFrames[1]));
			else stend[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
		}
		t.end().start(manager);
	}
	

	//---------------------------------------------------------------------------------------
	@Override
	public void init() {
		super.init();
	}


	//---------------------------------------------------------------------------------------
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Tweens are advanced before the stage draws, so actor values changed by the tweens show
		// up in this frame.
		if ( manager != null ) manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The step is capped at 1/30 s, so a long frame does not make scene2d actions jump ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
		
		batch.begin();
		batch.end();
		
		if(Gdx.input.isKeyPressed(Input.Keys.BACK))
		{
			// nextLevel is called with -1 on every frame while Back is held.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	//---------------------------------------------------------------------------------------
	@Override
	public void resize(int width, int height) {

	}

	//---------------------------------------------------------------------------------------
	@Override
	public void show() 
	{
		ultimoLivello = Common.getNextLevel();
		// In debug builds every level up to 100 counts as unlocked.
		if (Costanti.DEBUG)	ultimoLivello=100;
		if (ultimoLivello>100) ultimoLivello=100;
		// Integer division picks the page of the last unlocked level, e.g. 41 gives page 2 and 20
		// gives page 0.
		if (numeroPagina==-1) numeroPagina = (ultimoLivello-1) / 20;
		
		// On a repeated show the objects built last time are released before being rebuilt.
		if (batch != null)
		{
			for(int i=0; i<stend.length; i++)
			{
				numeriTexture[i].dispose();
			}
			stage.dispose();
			batch.dispose();
			backgroundTexture.dispose();
			fulmineTexture.dispose();
			stendTexture.dispose();
			lancettaTexture.dispose();
			freccia1Texture.dispose();
			freccia2Texture.dispose();
			font.dispose();
			pixFont.dispose();
		}
		
		// StretchViewport scales this 480x800 space to fill the screen without keeping the aspect
		// ratio.
		int larVirtuale = 480;
		int hVirtuale = 800;
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, larVirtuale, hVirtuale);
		stage = new Stage(new StretchViewport(larVirtuale, hVirtuale, camera));
		// The stage must receive input for the click listeners below to fire.
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		backgroundTexture = new Texture(Gdx.files.internal("data/continueMenu.jpg"));
		background = new Image(backgroundTexture);
		// The y axis points up, so subtracting the image height pins the background to the top
		// edge.
		background.setPosition(0,hVirtuale-background.getHeight());
		stage.addActor(background);
		
		// pixFont must be loaded before the loop below, because generaTextureNumeri draws from it.
		pixFont = new Pixmap(Gdx.files.getFileHandle("data/numbers.png", Files.FileType.Internal));

		stendTexture = new Texture(Gdx.files.internal("data/stend1.png"));
		// Splits the sheet into a left half and a right half; the split gives a single row, which
		// is tmp[0].
		TextureRegion[][] tmp = TextureRegion.split(stendTexture, stendTexture.getWidth() / 2, stendTexture.getHeight());
		animazioneFrames = tmp[0];
		
		font = new BitmapFont(Gdx.files.internal("data/font/f38.fnt"), Gdx.files.internal("data/font/f38.png"), false);
		
		for(int i=0; i<stend.length; i++)
		{
			// icona livello
			int ix = i%4;
			int iy = i/4;

			// The first textures always show 1 to 20, whatever the page; changePage() at the end
			// of show() replaces them.
			numeriTexture[i] = generaTextureNumeri(i+1);
			
			livello[i] = new Image(numeriTexture[i]);
			Common.centraOrigine(livello[i]);
			
			// Listeners are attached only to slots whose index is below ultimoLivello at show
			// time, and caricaLivello checks the real level number again for the current page.
			if (i<ultimoLivello)
			{
				stend[i] = new Image(new TextureRegionDrawable(animazioneFrames[1]));
				final int indice=i;
				livello[i].addListener(new ClickListener()
				{
					public void clicked(InputEvent event, float x, float y)
					{
						caricaLivello(indice);
					}
				});
				stend[i].addListener(new ClickListener()
				{
					public void clicked(InputEvent event, float x, float y)
					{
						caricaLivello(indice);
					}
				});
			}
			else stend[i] = new Image(new TextureRegionDrawable(animazioneFrames[0]));
			
			// icona stendardo
			stend[i].setPosition(stendPosX + ix*deltaStendX, stendPosY - iy*deltaStendY);
			// A centred origin makes the banner rock around its middle rather than its corner.
			stend[i].setOrigin(stend[i].getWidth()/2 , stend[i].getHeight()/2);		
			// Tween type 4 rotates each banner to -2 and then to 2 degrees, 0.75 s each way,
			// repeating with no end (-1).
			Timeline t = Timeline.createSequence()
				.beginSequence()
					.push(Tween.to(stend[i], 4, 0.75f).target(-2).ease(Linear.INOUT))
					.push(Tween.to(stend[i], 4, 0.75f).target(2).ease(Linear.INOUT))
				.end().repeatYoyo(-1, 0f);
			t.start(manager);
			stage.addActor(stend[i]);
			stage.addActor(livello[i]);
		}
		
		lancettaTexture = new Texture(Gdx.files.internal("data/lancetta.png"));
		lancetta = new Image(lancettaTexture);
		lancetta.setPosition(226,640);
		// Origin is at the horizontal centre and a third of the width up, so the hand pivots near
		// its base.
		lancetta.setOrigin(lancettaTexture.getWidth()/2 , lancettaTexture.getWidth()/3);
		// The hand is set to 90 degrees, then sweeps to -90 and back over 7.5 s, repeating with no
		// end.
		Timeline t = Timeline.createSequence()
			.beginSequence()
			.push(Tween.set(lancetta, 4).target(90).ease(Linear.INOUT))
			.push(Tween.to(lancetta, 4, 3.75f).target(-90).ease(Linear.INOUT))
			.push(Tween.to(lancetta, 4, 3.75f).target(90).ease(Linear.INOUT))
		.end().repeatYoyo(-1, 0f);
		t.start(manager);
		stage.addActor(lancetta);
		
		freccia1Texture = new Texture(Gdx.files.internal("data/freccia1.png"));
		freccia1 = new Image(freccia1Texture);
		freccia1.setPosition(58,110);
		stage.addActor(freccia1);
		Common.centraOrigine(freccia1);
		
		freccia1.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				SuoniSingleton.getInstance().playClick2();
				// The press feedback (shrink to 0.9, then back over 0.4 s) plays even when the
				// page does not change.
				Timeline.createSequence()
				.beginSequence()
					.push(Tween.to(freccia1, 3, 0.2f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(freccia1, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
				.end()
				.start(manager);
				if (numeroPagina>0) 
				{
					numeroPagina--;
					changePage();
				}
			}
		});
		
		freccia2Texture = new Texture(Gdx.files.internal("data/freccia2.png"));
		freccia2 = new Image(freccia2Texture);
		freccia2.setPosition(357,110);
		stage.addActor(freccia2);
		Common.centraOrigine(freccia2);
		
		freccia2.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				SuoniSingleton.getInstance().playClick2();
				Timeline.createSequence()
				.beginSequence()
					.push(Tween.to(freccia2, 3, 0.2f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(freccia2, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
				.end()
				.start(manager);
				if (ultimoLivello/20 >  numeroPagina)
				{
					numeroPagina++;
					changePage();
				}
			}
		});
		
		// This must run after the arrows, banners and number images exist, because it updates all
		// of them.
		changePage();
		
		fulmineTexture = new Texture(Gdx.files.internal("data/electricity.png"));
		fulmine = new Image(fulmineTexture);
		fulmine.setPosition(0, hVirtuale-fulmine.getHeight());
		stage.addActor(fulmine);
		// The lightning image is added last and so sits above the icons and arrows; disabling
		// touch lets clicks reach them.
		fulmine.setTouchable(Touchable.disabled);
		
		// Ten fade-in/fade-out pairs of 1.8 s each make an 18 s cycle that repeats with no end.
		Timeline tl = Timeline.createSequence().beginSequence();
		for(int i=0; i<10; i++)
		{
			int pause = new Random().nextInt(500) / 100; 
			tl = tl
			.beginSequence()
			.push(Tween.to(fulmine, 5, 0.9f).target(1).ease(Linear.INOUT))
			.push(Tween.to(fulmine, 5, 0.9f).target(0).ease(Linear.INOUT))
			.end();
		}
		tl.end().repeat(-1, 0f).start(manager);

	}
	
	//---------------------------------------------------------------------------------------
	private Texture generaTextureNumeri(int numero)
	{
		Texture textTmp;
		// The 132x73 canvas is two 66-px digit cells wide.
		Pixmap pix = new Pixmap(132, 73, Pixmap.Format.RGBA8888);
		if (numero<10)
		{
			// The source x of a digit is 66 times its value, e.g. 7 reads from x=462.
			pix.drawPixmap(pixFont, 
					0, 0,  		// destinazione pixmap realizzata, partiamo in alto a sinistra
					66*numero, 0, 
					66, 73);
			
			textTmp = new Texture(pix);
		}
		else if (numero<100)
		{
			// 47 draws 4 at x=0 and 7 at x=32.
			int decine = numero/10;
			int unita = numero%10;
			
			pix.drawPixmap(pixFont, 
					0, 0,  		// destinazione pixmap realizzata, partiamo in alto a sinistra
					decine * 66, 0, 
					66, 73);
			
			// The units cell starts at x=32, so it overlaps the right part of the tens cell; the
			// texture is built only after both draws.
			pix.drawPixmap(pixFont, 
					32, 0,  		// destinazione pixmap realizzata, partiamo in alto a sinistra
					unita * 66, 0, 
					66, 73);

			textTmp = new Texture(pix);
		}
		else //centinaia
		{
			// For 100: centinaia=1, resto=0, dec=0.
			int centinaia = numero/100;
			int resto = numero-centinaia*100;

			int dec = resto/10;
			int unita = (resto-dec*10)/10;
			
			// The hundreds digit starts at x=-5, so its leftmost 5 px fall outside the canvas.
			pix.drawPixmap(pixFont, 
					-5, 0,  		// destinazione pixmap realizzata, partiamo in alto a sinistra
					66*centinaia, 0, 
					66, 73);
						
			pix.drawPixmap(pixFont, 
					15, 0,  		// destinazione pixmap realizzata, partiamo in alto a sinistra
					dec * 66, 0, 
					66, 73);

			pix.drawPixmap(pixFont, 
					35, 0,  		// destinazione pixmap realizzata, partiamo in alto a sinistra
					unita * 66, 0, 
					66, 73);

			textTmp = new Texture(pix);
		}
				
		// The pixmap is freed once its pixels are uploaded; the caller owns the returned texture
		// and must dispose it.
		pix.dispose();
		return textTmp;
	}
	
	//---------------------------------------------------------------------------------------
	private void caricaLivello(int ix)
	{
		// ix is a grid slot, so on page 1 slot 0 gives level 21.
		final int numLivello = numeroPagina*20+ix+1; 
		
		// Slot listeners set up in show() stay attached on every page, so this check drops clicks
		// on levels that are locked on the current page.
		if (numLivello>ultimoLivello) return;
		
		SuoniSingleton.getInstance().playClick1();

		// Banner and number shrink to 0.8 together and return to 1, 0.4 s in total; by default the
		// callback fires when the timeline completes, which stops the music and opens the level.
		Timeline.createSequence()
		.beginSequence()
		.beginParallel()
			.push(Tween.to(stend[ix], 3, 0.2f).target(0.8f, 0.8f).ease(Linear.INOUT))
			.push(Tween.to(livello[ix], 3, 0.2f).target(0.8f, 0.8f).ease(Linear.INOUT))
		.end()
			.beginParallel()	
			.push(Tween.to(stend[ix], 3, 0.2f).target(1, 1).ease(Linear.INOUT))
			.push(Tween.to(livello[ix], 3, 0.2f).target(1, 1).ease(Linear.INOUT))
		.end()
		.end()
		.setCallback(new TweenCallback() 
		{
			public void onEvent(int type, BaseTween<?> source) 
			{
				SuoniSingleton.getInstance().stopMusica();
				ScreenManager.getInstance().nextLevel(SceneSelezioneLivello.this, numLivello, false);
			}
		})
		.start(manager);
	}
	
	//---------------------------------------------------------------------------------------
	@Override
	public void dispose() 
	{
		// Releases the batch, the background, the banner sheet and the digit strip.
		batch.dispose();
		backgroundTexture.dispose();
		stendTexture.dispose();
		Common.dispose(pixFont);
	}

	//---------------------------------------------------------------------------------------
	@Override
	public void hide() {

	}

	//---------------------------------------------------------------------------------------
	@Override
	public void pause() {

	}

	//---------------------------------------------------------------------------------------
	@Override
	public void resume() {

	}


}
