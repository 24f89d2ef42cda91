/*
 * Static helpers shared across the game's screens. The two door methods build an entry and an exit
 * animation from two 240x800 door images and start timelines on the caller's TweenManager through
 * ActorAccessor and CameraAccessor, so the caller must keep updating that manager.
 * inserisciInSacca wires an image's clicks to the SaccaSingleton inventory. The rest persist
 * progress and settings in the preferences store dati2, gate vibration on the saved setting, and
 * offer small geometry, shuffle and opacity utilities.
 */
package cento.doors.common;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import java.util.Date;
import java.util.Random;

public class Common {
	
    /**
     * regJolly[0] is the left door and regJolly[1] the right one. The doors start side by side
     * covering x 0 to 480, wait half a second, then slide 250 outward over 2.2 s, ending just
     * outside that width. A "Floor N" label grows from 0.3 to 2.5 scale while fading out over 3.2
     * s.
     */
    public static void apriPortaInizale(Stage stage,TweenManager animazioneManager,int currentLvl,TextureRegion regJolly[]) {
        SuoniSingleton.getInstance().playArrivo();
    	Image doorsArr[] = new Image[2];

        for (int i = 0; i < 2; i++) {

            doorsArr[i] = new Image(new TextureRegionDrawable(regJolly[i]));
            doorsArr[i].setSize(240, 800);
            if (i == 0) {
                doorsArr[i].setPosition(0, 0);
                doorsArr[i].setOrigin(0, 0);
            } else {
                doorsArr[i].setPosition(doorsArr[i - 1].getX() + doorsArr[i - 1].getWidth(),
                        doorsArr[i - 1].getY());
                doorsArr[i].setOrigin(doorsArr[1].getWidth(), 0);
            }

            stage.addActor(doorsArr[i]);
            doorsArr[i].setTouchable(Touchable.disabled);
        }

        Timeline.createSequence().beginSequence().pushPause(.5f).beginParallel()
                .push(Tween.to(doorsArr[0], ActorAccessor.POS_XY, 2.2f)
                        .target(doorsArr[0].getX() - 250, doorsArr[0].getY()).ease(Linear.INOUT))
                .push(Tween.to(doorsArr[1], ActorAccessor.POS_XY, 2.2f)
                        .target(doorsArr[1].getX() + 250, doorsArr[1].getY()).ease(Linear.INOUT)).end().end()
                .start(animazioneManager);

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontManager.getInstance().getBig(),
                Color.WHITE);

        Label floorNumberL = new Label("Floor " + currentLvl, labelStyle);

        floorNumberL.setZIndex(100);
        floorNumberL.setPosition(145, 478);
        stage.addActor(floorNumberL);
        floorNumberL.setTouchable(Touchable.disabled);

        // Centring the origin makes the scale tween grow the label around its middle rather than
        // its lower-left corner.
        Common.centraOrigine(floorNumberL);

        floorNumberL.setAlignment(Align.center);

        // TWEEN
        Timeline.createSequence().beginParallel()
                .push(Tween.set(floorNumberL, ActorAccessor.SCALE_XY).target(.3f, .3f).ease(Linear.INOUT))
                .push(Tween.to(floorNumberL, ActorAccessor.SCALE_XY, 3.2f).target(2.5f, 2.5f)
                        .ease(Linear.INOUT))
                .push(Tween.to(floorNumberL, ActorAccessor.OPACITY, 3.2f).target(0f).ease(Linear.INOUT))
                .end().start(animazioneManager);

    }

    /**
     * Reverses the opening: the doors start where it left them, the left at -250 and the right at
     * 250 + 240 = 490, and slide to 0 and 240 over 2.2 s while the camera zooms to 0.5 over 1 s in
     * parallel.
     */
    public static void chiudiPortaInizale(Stage stage,TweenManager animazioneManager,int currentLvl,TextureRegion regJolly[],Camera cam) {
        Image doorsArr[] = new Image[2];


        float distanza = 0;

        for (int i = 0; i < 2; i++) {

            doorsArr[i] = new Image(new TextureRegionDrawable(regJolly[i]));
            doorsArr[i].setSize(240, 800);
            // distanza ends up as the door width, 240, which is also the right door's closed x.
            distanza = doorsArr[0].getWidth();
            if (i == 0) {
                doorsArr[i].setPosition(-250, 0);
                doorsArr[i].setOrigin(-250, 0);
            } else {
                doorsArr[i].setPosition(250 + distanza, 0);
                doorsArr[i].setOrigin(doorsArr[1].getWidth(), 0);
            }

            stage.addActor(doorsArr[i]);

        }


        Timeline.createSequence().beginParallel()
                .push(Tween.to(doorsArr[0], ActorAccessor.POS_XY, 2.2f)
                        .target(0, 0).ease(Linear.INOUT))
                .push(Tween.to(doorsArr[1], ActorAccessor.POS_XY, 2.2f)
                        .target(distanza, 0).ease(Linear.INOUT)).end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {

                    }
                }).start(animazioneManager);

        // Zoom 0.5 shows half the width and height, a twofold zoom in.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(cam, CameraAccessor.ZOOM, 1f).target(.5f).ease(Sine.INOUT)).end()
                .start(animazioneManager);

    }

    /**
     * Each click plays a sound, then branches on the state SaccaSingleton reports for posizione: 0
     * calls inserisciOggetto with img, 1 selects and 2 deselects; any other value only plays the
     * sound.
     */
    public static void inserisciInSacca(final Image img,final int posizione) {
        img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                SuoniSingleton.getInstance().playClickmetallico2();

                if(SaccaSingleton.getInstance().getSelezionato(posizione) == 0) {
                    SaccaSingleton.getInstance().inserisciOggetto(posizione,img);
                } else if(SaccaSingleton.getInstance().getSelezionato(posizione) == 1) {
                    SaccaSingleton.getInstance().selezionaOggetto(posizione);
                }else if(SaccaSingleton.getInstance().getSelezionato(posizione) == 2) {
                    SaccaSingleton.getInstance().deselezionaOggetto(posizione);
                }
            }
        });
    }
	
	/**
	 * Vibrates only when the saved vibration setting is on, which defaults to true.
	 */
	public static void vibra(int msec)
	{
		if(getVibrazioneOn())
		{
			Gdx.input.vibrate(msec);
		}
	}
	
	public static void centraOrigine(Actor actor)
	{
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	public static void resetOrigine(Actor actor)
	{
		actor.setOrigin(0, 0);
	}
		
	/**
	 * Fisher–Yates shuffle in place: each step swaps ar[i] with a random index in 0..i, so every
	 * order is equally likely; an empty array is left unchanged.
	 */
	public static void shuffleArray(int[] ar)
	{
		Random rnd = new Random();
		    
		for (int i = ar.length - 1; i >= 0; i--)
		{
		   int index = rnd.nextInt(i + 1);
		   
		      int a = ar[index];
		      ar[index] = ar[i];
		      ar[i] = a;
		}
	}
	
	/**
	 * Moves each rectangle's left and bottom edges inward by toll while its right and top edges
	 * stay put, so toll 10 turns an actor at (0, 0) sized 100x100 into (10, 10) to (100, 100).
	 * Scale and rotation are ignored, and edges that only touch do not count as overlap.
	 */
	public static boolean collisione(Actor a,Actor b,float toll) {
		Rectangle rectA = new Rectangle(a.getX()+toll, a.getY()+toll, a.getWidth()-toll, a.getHeight()-toll);
        Rectangle rectB = new Rectangle(b.getX()+toll, b.getY()+toll, b.getWidth()-toll, b.getHeight()-toll);
        
        return rectA.overlaps(rectB);
	}
	/**
	 * Stores lv only if it is higher than the saved level, so the saved value never goes down.
	 */
	public static void setNextLevel(int lv)
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		
		if(lv>prefs.getInteger("livello",0)) {
			prefs.putInteger("livello", lv);
			prefs.flush();
		} 
	}
	
	public static int getNextLevel()
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		// Defaults to 1 when no level has been saved.
		return prefs.getInteger("livello",1);
	}
	
	public static Date getDate()
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		long dato = prefs.getLong("data",0);
		
		// 0 marks a date never saved, so callers receive null and must check for it.
		if(dato == 0)
		{
			return null;
		}
		else
		{
			return new Date(dato);
		}
	}
	
	public static void setDate()
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		// Saves the current time in milliseconds for getDate to read back.
		Date data = new Date();
		
		prefs.putLong("data", data.getTime());
		prefs.flush();
	}

	public static boolean getSoundOn()
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		return prefs.getBoolean("sound",true);
	}
	
	public static void setSound(boolean sound)
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		
		prefs.putBoolean("sound", sound);
		
		prefs.flush();
	}
	
	public static boolean getVibrazioneOn()
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		return prefs.getBoolean("vibrazione",true);
	}
	
	/**
	 * Writes the vibrazione key that getVibrazioneOn and vibra read.
	 */
	public static void setVibrazione(boolean sound)
	{
		Preferences prefs = Gdx.app.getPreferences("dati2");
		
		prefs.putBoolean("vibrazione", sound);
		
		prefs.flush();
	}
	
	
	
	/**
	 * Accepts null, so callers can pass fields that were never created.
	 */
	public static void dispose(Disposable disp)
	{
		if(disp != null)
			disp.dispose();
	}
	
	/**
	 * Stops the timer and clears its scheduled tasks; null is ignored.
	 */
	public static void dispose(Timer disp)
	{
		if(disp != null)
		{
			disp.stop();
			disp.clear();
		}
			
	}
	


	public static float getAccelerometerX()
	{
		return Gdx.input.getAccelerometerX();
	}
	
	public static float getAccelerometerY()
	{
		return Gdx.input.getAccelerometerY();
	}
	
	public static void setOpacity(Actor actor, float value)
	{
		Color opacity = actor.getColor();
		opacity.set(opacity.r, opacity.g, opacity.b, value);
		actor.setColor(opacity);
	}
	
	/**
	 * True only when valore lies strictly within approssimazione of target. With valore 5, target
	 * 6 and tolerance 1, 4 < 6 holds but 6 > 6 does not, so the result is false; a tolerance of 0
	 * or less always gives false.
	 */
	public static boolean inRange(float valore, float target, float approssimazione)
	{
		return 	valore - approssimazione < target &&
				valore + approssimazione > target;
	}
	
}
