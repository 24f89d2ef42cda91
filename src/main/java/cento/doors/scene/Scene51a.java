/*
 * A 4x4 sliding-tile puzzle scene with fifteen tiles cut from one texture and one empty cell.
 * show() builds the stage, background, door halves, tiles and arrow, and gives each tile a click
 * listener that calls checkMovimento. checkMovimento finds the tile's cell and tries each grid
 * neighbour for the empty cell. A successful move updates posizione, tweens the tile and calls
 * checkFinito. When cells 0–14 hold tiles 0–14, the tiles are tweened out, the door halves are
 * tweened, and the arrow appears, whose click goes to scene NUM_SCENA + 1. posizione is the shared
 * state; init() seeds it from posizioneIniziale, and show() needs it set before it places the
 * tiles.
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
import com.badlogic.gdx.Input;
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

public class Scene51a extends GameScreen {

	SpriteBatch batch;

	OrthographicCamera camera;

	int NUM_SCENA = 51;

	/**
	 * Built during field initialisation after NUM_SCENA, so it resolves to "data/scene51a/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "a/";

	Texture backgroundTexture;
	Texture portaTexture;
	Image background;
	Image[] porta = new Image[2];

	Texture quadratoTexture;
	Image quadrato;
	
	/**
	 * Starting layout: the index is the grid cell in row-major order (cell = row*4 + col) and the
	 * value is the tile id in that cell, with -1 marking the empty cell (cell 15 here).
	 */
	int[] posizioneIniziale = new int[]{
			0,	6,	2,	3,
			10,5,	11,	7,
			8,	14,	4,	9,
			12,	1,	13,	-1
	};
	
	/**
	 * Current layout in the same encoding as posizioneIniziale; each successful move swaps a tile
	 * id with the -1 entry.
	 */
	int[] posizione = new int[16];

	Texture oggettiTexture;
	/**
	 * The index is the tile id; tile i shows frame oggettiFrames[i/4][i%4], and its solved cell is
	 * i.
	 */
	Image[] oggetti = new Image[15];
	TextureRegion[][] oggettiFrames;
	/**
	 * Screen position of cell 0's tile; columns step +100 in x and rows step -100 in y because the
	 * camera's y axis points up.
	 */
	float posizionePuzzleX = 34;
	float posizionePuzzleY = 628;
	
	Texture frecciaTexture;
	Image freccia;
	TextureRegion[] portaTextureRegions;

	Scia scia;

	public Scene51a() {
		super();
		init();
	}
    @Override
    public void init() {
    	super.init();

    	// Copies element by element so moves never alter posizioneIniziale and each init()
    	// restarts from the same layout.
    	for(int i=0; i<posizioneIniziale.length;i++){
    		posizione[i] = posizioneIniziale[i];
    	}
    }
    @Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Advances every tween started on manager, including tile slides, door and arrow
		// animations; skipped when manager is null.
		if (manager != null) manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

    	// Caps the step at 1/30 s so a long frame does not make actors jump.
    	stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        batch.begin();
        {
            stage.draw();
        }
        batch.end();

        // Each frame the back key is held, ScreenManager is asked for level -1.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)){
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		// Virtual 480x800 screen with y up; the StretchViewport below scales it to the window.
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800,camera));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();


		SaccaSingleton.getInstance().initSacca(stage, this,NUM_SCENA);

		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-high view.
		background.setPosition(0,800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door image into a left and a right half; [0] takes the single row of the split.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2,	portaTexture.getHeight())[0];
		for(int i=0;i<porta.length;i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(119,	327);
				porta[i].setOrigin(0,	0);
			} else{
				// The right half sits flush against the left half, and its origin is on its right
				// edge while the left half's origin is at 0, so each half transforms about its
				// outer edge.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		quadratoTexture = new Texture(Gdx.files.internal(PRE + "quadrato.jpg"));
		quadrato = new Image(quadratoTexture);
		// The square is placed 300 units below the top-left cell.
		quadrato.setPosition(posizionePuzzleX,	posizionePuzzleY-300);
		Common.centraOrigine(quadrato);
		stage.addActor(quadrato);
		
		// puzzle
		oggettiTexture = new Texture(Gdx.files.internal(PRE + "puzzle.jpg"));
		// Gives a 4x4 grid of frames; the loop below uses only the first 15, so the bottom-right
		// frame is never shown.
		oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 4,	oggettiTexture.getHeight() / 4);
		for(int i=0;i<oggetti.length;i++){
			int x = i%4;
			int y = i/4;
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[y][x]));
			// This home position is overridden at once by posiziona, which uses the cell from
			// posizione. For example, tile 1 starts in cell 13, so x=1 and y=3, giving (134, 328).
			oggetti[i].setPosition(posizionePuzzleX+x*100,	posizionePuzzleY-y*100);
			posiziona(i);
			oggetti[i].setOrigin(oggetti[i].getWidth()/2,	oggetti[i].getHeight()/2);
			stage.addActor(oggetti[i]);

			// A final copy so each listener captures its own tile id.
			final int indice = i;
			oggetti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					checkMovimento(indice);
				}
			});
			// Raises the tile above the actors added before it, such as the square.
			oggetti[i].setZIndex(100);
			
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(201,	417);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		scia = new Scia(stage, camera, manager);
	}
	private  void posiziona(int id){
		int tessera = trovaTessera(id);
		sposta(id, tessera);
	}
	/**
	 * Linear search returning the cell that holds id, or -1 if no cell does; passing -1 returns
	 * the empty cell.
	 */
	private int trovaTessera(int id){
		for(int i=0;i<posizione.length;i++){
			if(posizione[i]==id) return i;
		}
		return -1;
	}
	private void sposta(int id, int newPos){
		int x = newPos%4;
		int y = newPos/4;
		oggetti[id].setPosition(posizionePuzzleX+x*100,	posizionePuzzleY-y*100);
	}
	
	/**
	 * Each case lists the grid neighbours of the tile's cell: two for corners, three for edges,
	 * four for inner cells. Only one cell holds -1, so at most one check succeeds, and the &&
	 * chain stops at it. If the tile is not found (-1), no case matches and nothing happens.
	 * Example: tile 13 starts in cell 14, and of its neighbours 10, 13 and 15, cell 15 is empty,
	 * so the tile moves there.
	 */
	private void checkMovimento(int indice){
		int tassera = trovaTessera(indice);
		switch(tassera){
		case 0:
			if(!checkMovimento(1,tassera,indice)){
				checkMovimento(4,tassera,indice);
			}
			break;
		case 3:
			if(!checkMovimento(2,tassera,indice)){
				checkMovimento(7,tassera,indice);
			}
			break;
		case 12:
			if(!checkMovimento(8,tassera,indice)){
				checkMovimento(13,tassera,indice);
			}
			break;
		case 15:
			if(!checkMovimento(14,tassera,indice)){
				checkMovimento(11,tassera,indice);
			}
			break;
		case 1:
			if(!checkMovimento(0,tassera,indice) && !checkMovimento(2,tassera,indice)){
				checkMovimento(5,tassera,indice);
			}
			break;
		case 2:
			if(!checkMovimento(1,tassera,indice) && !checkMovimento(3,tassera,indice)){
				checkMovimento(6,tassera,indice);
			}
			break;
		case  4:
			if(!checkMovimento(0,tassera,indice) && !checkMovimento(5,tassera, indice)){
				checkMovimento(8,tassera,indice);
			}
			break;
		case 5:
			if(!checkMovimento(1,tassera,indice) && !checkMovimento(4,tassera,indice) && !checkMovimento(6,tassera,indice)){
				checkMovimento(9,tassera,indice);
			}
			break;
		case  6:
			if(!checkMovimento(2,tassera,indice) && !checkMovimento(5,tassera,indice) && !checkMovimento(7,tassera,indice)){
				checkMovimento(10,tassera,indice);
			}
			break;
		case  7:
			if(!checkMovimento(3,tassera,indice) && !checkMovimento(6,tassera, indice)){
				checkMovimento(11,tassera,indice);
			}
			break;
		case 8:
			if(!checkMovimento(4,tassera,indice) && !checkMovimento(9,tassera,indice)){
				checkMovimento(12,tassera,indice);
			}
			break;
		case 9:
			if(!checkMovimento(5,tassera,indice) && !checkMovimento(8,tassera,indice) && !checkMovimento(10,tassera,indice)){
				checkMovimento(13,tassera,indice);
			}
			break;
		case  10:
			if(!checkMovimento(6,tassera,indice) && !checkMovimento(9,tassera,indice) && !checkMovimento(11,tassera,indice)){
				checkMovimento(14,tassera,indice);
			}
			break;
		case  11:
			if(!checkMovimento(7,tassera,indice) && !checkMovimento(10,tassera, indice)){
				checkMovimento(15,tassera,indice);
			}
			break;
		case  13:
			if(!checkMovimento(9,tassera,indice) && !checkMovimento(12,tassera,indice)){
				checkMovimento(14,tassera,indice);
			}
			break;
		case 14:
			if(!checkMovimento(10,tassera, indice) && !checkMovimento(13,tassera,indice)){
				checkMovimento(15,tassera,indice);
			}
			break;
		}
	}
	/**
	 * Updates posizione before the tile animation starts, so a click during the slide already sees
	 * the new layout.
	 */
	private boolean checkMovimento(int nuova, int origine, int id){
		if(posizione[nuova]==-1){
			posizione[nuova] = id;
			posizione[origine] = -1;
			anima(id, nuova);
			checkFinito();
			return true;
		}
		return false;
	}
	/**
	 * Checks cells 0–14 only; tile ids are unique, so if those match, cell 15 must be -1.
	 */
	private void checkFinito(){
		boolean finito = true;
		for(int i = 0; i<posizione.length-1;i++){
			if(posizione[i]!=i){
				finito = false;
				break;
			}
		}
		if(finito){
			quadrato.setVisible(false);
			SuoniSingleton.getInstance().playCampanelle();
			Timeline timeline = Timeline.createSequence().beginParallel();
			for(int i = 0; i<oggetti.length;i++){
				// Disables tile input so the solved layout cannot change during the ending
				// sequence.
				oggetti[i].setTouchable(Touchable.disabled);
				timeline.push(Tween.to(oggetti[i], 5, 2.5f).target(0).ease(Linear.INOUT));
			}
			// Runs once all tile tweens finish. It starts the tweens on both door halves in
			// parallel, and when they end it calls apriPorta.
			timeline.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int i, BaseTween<?> baseTween) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
					.push(Tween.to(porta[0], 3,	1.2f).target(0,1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3,	1.2f).target(0,1).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback() {
						@Override
						public void onEvent(int i, BaseTween<?> baseTween) {
							apriPorta();
						}
					}).start(manager);
				}
			}).start(manager);
		}
	}
	/**
	 * Slides tile id to cell newPos over 0.5 s using the same cell-to-coordinate mapping as
	 * sposta.
	 */
	private void anima(int id, int newPos){
		SuoniSingleton.getInstance().playSoffio();
		int x = newPos%4;
		int y = newPos/4;
		Tween.to(oggetti[id], 1,	0.5f).target(posizionePuzzleX+x*100, posizionePuzzleY-y*100).ease(Linear.INOUT).start(manager);
		
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// Starts the arrow at zero alpha before the tween below animates it over 2 s.
		freccia.setColor(1, 1, 1, 0);
		
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int i, BaseTween<?> baseTween) {

					}
				}).start(manager);

		// The listener removes itself so further clicks do not close the door or change level
		// again.
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions, camera);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene51a.this, NUM_SCENA + 1);
			}
		});
		
		float sopra = freccia.getY();

		// Pulses the arrow between 0.9 and 1 on both axes; repeat(-1, 0) loops it with no delay
		// until the scene ends.
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3,	0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3,	0.7f).target(1f, 1f).ease(Linear.INOUT))
				.end().repeat(-1, 0)
				.start(manager);
	}

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		scia.dispose();
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(oggettiTexture);
		Common.dispose(quadratoTexture);
	}

	/**
	 * Lifecycle hooks with no behaviour in this scene.
	 */
	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}
}
