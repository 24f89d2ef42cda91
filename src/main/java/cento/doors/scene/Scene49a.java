/*
 * Runs a five-tile rearranging puzzle in front of a two-leaf door, then opens the door and shows
 * an arrow that leads to the next scene. show builds the stage, the door halves, the grid and the
 * tiles, and gives each tile a click listener. Only the tile in the leftmost or rightmost slot
 * responds, and its Timeline animates one rotation of the slots while inMovimento blocks further
 * clicks. When the animation completes, the callback rotates situazioneAttuale to match and calls
 * checkFinito; on a solved order that hides the tiles, tweens the doors and then calls apriPorta.
 * render advances the shared tween manager and the stage every frame.
 */
package cento.doors.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.doors.common.Common;
import cento.doors.common.SaccaSingleton;
import cento.doors.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene49a extends GameScreen {

	/**
	 * Scene number: it picks the asset folder in PRE and is passed to SaccaSingleton and Common,
	 * and NUM_SCENA + 1 (50) is the level requested when the arrow is clicked.
	 */
	int NUM_SCENA = 49;

	String PRE = "data/scene" + NUM_SCENA + "a/";

	OrthographicCamera camera;
	SpriteBatch batch;
	
	TextureRegion[] portaTextureRegions;
	Texture backgroundTexture, grigliaTexture, portaTexture, frecciaTexture, paroleTexture;
	Image background, griglia, freccia;
	Scia scia;
	/**
	 * The door's left and right halves, cut from one texture in show.
	 */
	Image[] porta = new Image[2];
	
	TextureRegion[] paroleTextureRegions;
	Image[] parole = new Image[5];
	/**
	 * Slot geometry: five slots 72 units apart starting at x 70, so xPosizioni is 70, 142, 214,
	 * 286, 358, all on y 223.
	 */
	int posX = 70;
	int posY = 223;
	int stepX = 72;
	int[] xPosizioni = { posX + 0 * stepX, posX + 1 * stepX, posX + 2 * stepX, posX + 3 * stepX, posX + 4 * stepX };
	int[] yPosizioni = { posY, posY, posY, posY, posY };
	/**
	 * Maps slot to tile: situazioneAttuale[s] is the index into parole of the tile now in slot s.
	 * It is filled with 0..4 in show and changed only by rotations in the tween callbacks, so it
	 * stays a permutation of 0..4.
	 */
	int[] situazioneAttuale = new int [5];
	int[] soluzione = { 0, 1, 2, 3, 4 };
	/**
	 * Tile i shows region permutazione[i] of note.png, so the slots start out showing regions 1,
	 * 2, 0, 3, 4.
	 */
	int[] permutazione = { 1, 2, 0, 3, 4 };
	/**
	 * Detour offset: a tile leaving slot 0 travels 60 units above the row, and one leaving slot 4
	 * travels 60 units below it.
	 */
	int spostamento = 60;
	/**
	 * Set from a click until that animation's callback runs; both click branches test it, so no
	 * second tile can start moving while situazioneAttuale is still out of date.
	 */
	boolean inMovimento = false;
	

	public Scene49a(){
		init();
	}
	
	@Override
	public void init() {
		super.init();
		inMovimento = false;
	}

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(paroleTexture);
		Common.dispose(grigliaTexture);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float f) {

		Gdx.gl.glClearColor( 0f, 0f, 0f, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		// Every Timeline started in this class runs on this manager, so tile moves, door tweens
		// and the arrow animation advance only through this call.
		if( manager != null ) {
			manager.update( f );
		}
		
		camera.update();
		batch.setProjectionMatrix( camera.combined );

		// The stage's delta is capped at 1/30 s, so after a long frame actors advance at most that
		// much; the tween manager above still gets the raw f.
		stage.act( Math.min( Gdx.graphics.getDeltaTime(), 1 / 30f ) );
		batch.begin();
		stage.draw();
		batch.end();
		
		// BACK is polled each frame rather than handled as an event, and requests level -1 from
		// ScreenManager.
		if( Gdx.input.isKeyPressed( Keys.BACK ) ) {
			ScreenManager.getInstance().nextLevel( this, -1 );
		}
	}

	@Override
	public void resize(int arg0, int arg1) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho( false, 480, 800 );

		// The stage uses a fixed 480x800 world stretched to the screen, and every coordinate in
		// this class is in that space.
		stage = new Stage( new StretchViewport( 480, 800, camera ) );
		Gdx.input.setInputProcessor( stage );
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture( Gdx.files.internal( PRE + "bg.jpg" ) );
		background = new Image( backgroundTexture );
		// Aligns the background's top edge with the top of the 800-unit world.
		background.setPosition( 0, 800 - background.getHeight() );
		stage.addActor( background );
		
		portaTexture = new Texture( Gdx.files.internal( PRE + "porta.jpg" ) );
		// Splits the door texture into two equal halves side by side; row 0 of the split grid
		// holds them.
		portaTextureRegions = TextureRegion.split( portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight() )[0];
		for(int i=0; i < porta.length; i++) {
			porta[ i ] = new Image( new TextureRegionDrawable( portaTextureRegions[ i ] ) );
			if( i == 0 ) {
				porta[ i ].setPosition( 119, 327 );
				porta[ i ].setOrigin(0, 0);
			}
			else {
				// The right half sits flush against the left one, and its origin is its
				// bottom-right corner, mirroring the left half's bottom-left origin.
				porta[ i ].setPosition( porta[ i - 1 ].getX() + porta[ i - 1 ].getWidth(), porta[ i - 1 ].getY() );
				porta[ i ].setOrigin( porta[1].getWidth(), 0);
			}
			stage.addActor( porta[ i ] );
		}
		

		grigliaTexture = new Texture(Gdx.files.internal( PRE + "griglia.png"));
		griglia = new Image( grigliaTexture );
		griglia.setPosition( 67, 188 );
		Common.centraOrigine( griglia );
		stage.addActor(griglia);
		

		paroleTexture = new Texture(Gdx.files.internal( PRE + "note.png"));
		// note.png holds five equal-width regions in one row.
		paroleTextureRegions = TextureRegion.split(paroleTexture, paroleTexture.getWidth() / 5, paroleTexture.getHeight() )[ 0 ];
		for( int i=0; i<parole.length; i++) {

			situazioneAttuale[i] = i;

			// Example: tile 0 displays region 1 and sits in slot 0 at (70, 223). Its listener
			// captures indice 0, the tile's fixed index, while the tile's slot is tracked through
			// situazioneAttuale.
			parole[ i ] = new Image( new TextureRegionDrawable( paroleTextureRegions[ permutazione[ i ] ] ) );
			parole[ i ].setPosition( xPosizioni[i], yPosizioni[i] );
			Common.centraOrigine(parole[i]);
			stage.addActor( parole[ i ] );

			final int indice = i;
			parole[ i ].addListener( new ClickListener() {
				public void clicked( InputEvent event, float x, float y) {
					// first element moves over the others to slot 3, slots 1-3 shift left
					if( indice == situazioneAttuale[0] && !inMovimento ) {
						inMovimento = true; 
						SuoniSingleton.getInstance().playFire();
						// Slot 0 move: the tile rises to y 283, slides to x 286 (slot 3), then
						// drops into slot 3 while the tiles in slots 1-3 each slide one slot left
						// in parallel. The targets read situazioneAttuale before the callback
						// changes it.
						Timeline.createSequence()
							.beginSequence()
								.push( Tween.to( parole[ indice ], 1, 0.5f ).target( xPosizioni[0], yPosizioni[0] + spostamento ).ease( Linear.INOUT ) )
								.push( Tween.to( parole[ indice ], 1, 0.5f ).target( xPosizioni[3], yPosizioni[0] + spostamento ).ease( Linear.INOUT ) )
								.beginParallel()
									.push( Tween.to( parole[ indice ], 1, 0.5f ).target( xPosizioni[3], yPosizioni[3] ).ease( Linear.INOUT ) )
									.push( Tween.to( parole[ situazioneAttuale[1] ], 1, 0.5f ).target( xPosizioni[0], yPosizioni[0] ).ease( Linear.INOUT ) )
									.push( Tween.to( parole[ situazioneAttuale[2] ], 1, 0.5f ).target( xPosizioni[1], yPosizioni[1] ).ease( Linear.INOUT ) )
									.push( Tween.to( parole[ situazioneAttuale[3] ], 1, 0.5f ).target( xPosizioni[2], yPosizioni[2] ).ease( Linear.INOUT ) )
								.end()
							.end()
							.setCallback( new TweenCallback() {
								@Override
								public void onEvent( int arg0, BaseTween<?> arg1 ) {
									// Runs when the whole Timeline completes: left-rotates slots
									// 0-3 so the array matches the new layout, e.g. {0,1,2,3,4}
									// becomes {1,2,3,0,4}; slot 4 is untouched.
									int temp = situazioneAttuale[0];
									situazioneAttuale[0] = situazioneAttuale[1];
									situazioneAttuale[1] = situazioneAttuale[2];
									situazioneAttuale[2] = situazioneAttuale[3];
									situazioneAttuale[3] = temp;
									checkFinito();
									inMovimento = false;
								}
							} )
							.start( manager );
					}
					// last element moves under the others to slot 1, slots 1-3 shift right
					else if( indice == situazioneAttuale[4] && !inMovimento ) {
						inMovimento = true; 
						SuoniSingleton.getInstance().playFire();
						// Slot 4 move mirrors the first: the tile drops to y 163, slides to x 142
						// (slot 1) and rises into slot 1 while the tiles in slots 1-3 shift one
						// slot right.
						Timeline.createSequence()
							.beginSequence()
								.push( Tween.to( parole[ indice ], 1, 0.5f ).target( xPosizioni[4], yPosizioni[4] - spostamento ).ease( Linear.INOUT ) )
								.push( Tween.to( parole[ indice ], 1, 0.5f ).target( xPosizioni[1], yPosizioni[4] - spostamento ).ease( Linear.INOUT ) )
								.beginParallel()
									.push( Tween.to( parole[ indice ], 1, 0.5f ).target( xPosizioni[1], yPosizioni[1] ).ease( Linear.INOUT ) )
									.push( Tween.to( parole[ situazioneAttuale[1] ], 1, 0.5f ).target( xPosizioni[2], yPosizioni[2] ).ease( Linear.INOUT ) )
									.push( Tween.to( parole[ situazioneAttuale[2] ], 1, 0.5f ).target( xPosizioni[3], yPosizioni[3] ).ease( Linear.INOUT ) )
									.push( Tween.to( parole[ situazioneAttuale[3] ], 1, 0.5f ).target( xPosizioni[4], yPosizioni[4] ).ease( Linear.INOUT ) )
								.end()
							.end()
							.setCallback( new TweenCallback() {
								@Override
								public void onEvent( int arg0, BaseTween<?> arg1 ) {
									// Right-rotates slots 1-4, e.g. {0,1,2,3,4} becomes
									// {0,4,1,2,3}; slot 0 is untouched.
									int temp = situazioneAttuale[4];
									situazioneAttuale[4] = situazioneAttuale[3];
									situazioneAttuale[3] = situazioneAttuale[2];
									situazioneAttuale[2] = situazioneAttuale[1];
									situazioneAttuale[1] = temp;
									checkFinito();
									inMovimento = false;
								}
							} )
							.start( manager );
					}
				}
			} );
		}
		
		// The arrow is built here but is only added to the stage by apriPorta.
		frecciaTexture = new Texture( Gdx.files.internal( "data/freccia.png" ) );
		freccia = new Image( frecciaTexture );
		freccia.setPosition( 201, 417 );
		Common.centraOrigine( freccia );
		
		Common.apriPortaInizale( stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}

	/**
	 * Solved when the slots show regions 0..4 left to right, which means situazioneAttuale is the
	 * inverse of permutazione, {2,0,1,3,4}. For that state, i=0 reads situazioneAttuale[1]=0, i=1
	 * reads [2]=1, i=2 reads [0]=2, and slots 3 and 4 hold 3 and 4.
	 */
	private void checkFinito() {
		boolean risolto = true;
		for( int i=0; i < situazioneAttuale.length; i++ ) {
			if( situazioneAttuale[permutazione[i]] != soluzione[i] ) {
				risolto = false;
				break;
			}
		}
		if(risolto) {
			// Tiles are hidden and made untouchable so the puzzle cannot be moved again once it is
			// solved.
			for( int i=0; i < parole.length; i++ ) {
				parole[i].setTouchable( Touchable.disabled );
				parole[i].setVisible( false );
			}
			
			SuoniSingleton.getInstance().playAperturaporta();
			// Both door halves run the same 1.2 s tween in parallel, and apriPorta runs only after
			// it completes.
			Timeline.createSequence()
				.beginParallel()
				.push( Tween.to( porta[ 0 ], 3, 1.2f ).target( 0, 1 ).ease( Linear.INOUT ))
				.push( Tween.to( porta[ 1 ], 3, 1.2f ).target( 0, 1 ).ease( Linear.INOUT ))
				.end()
				.setCallback( new TweenCallback() {
					@Override
					public void onEvent( int arg0, BaseTween<?> arg1 ) {
						apriPorta();
					}
				})
				.start( manager );
		}
	}	
	
	/**
	 * Shows the arrow after the doors finish. It starts at alpha 0 and a 2 s tween runs toward 1,
	 * a click leads to scene 50, and a separate timeline pulses it forever.
	 */
	private void apriPorta() {
		stage.addActor( freccia );
		freccia.setColor( 1, 1, 1, 0 );

		Timeline.createSequence()
	    .beginSequence()
	        .push( Tween.to( freccia, 5, 2 ).target( 1 ).ease( Linear.INOUT ) )
	    .end()
	    .setCallback( new TweenCallback() {
			@Override
			public void onEvent( int arg0, BaseTween<?> arg1 ) {
			}
	    })
	    .start( manager );
		
		freccia.addListener( new ClickListener(){
			public void clicked( InputEvent event, float x, float y ){
				Common.chiudiPortaInizale( stage, manager, NUM_SCENA, portaTextureRegions, camera);

				// The listener removes itself so the arrow triggers the level change only once.
				freccia.removeListener( this );
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel( Scene49a.this, NUM_SCENA + 1 );
			}
		} );
		
		final float y = freccia.getY();
		// Loops a 0.7 s tween toward 0.9, 0.9 and a 0.7 s tween back to 1, 1, with no delay
		// between repeats.
		Timeline.createSequence()
	    .beginSequence()
	        .push( Tween.to( freccia, 3 , 0.7f ).target( 0.9f, 0.9f ).ease( Linear.INOUT ) )
	        .push( Tween.to( freccia, 3 , 0.7f ).target( 1f, 1f ).ease( Linear.INOUT ) )
	    .end()
	    .repeat( Tween.INFINITY, 0 )
	    .start( manager );
	}
}
