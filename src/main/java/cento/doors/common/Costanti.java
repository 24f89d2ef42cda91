/*
 * Game-wide constants, plus a few mutable static settings read elsewhere in the program.
 */
package cento.doors.common;

public class Costanti {

    /**
     * Layout size the screens work in; the two 240-wide doors in Common cover exactly this 480x800
     * area.
     */
    public static final int DIMENSIONE_X = 480;
    public static final int DIMENSIONE_Y = 800;
    
   
	 
	 public static String PUB_URL = "https://promo.example/pub?app=centodoors&v=1";
	 public static String WALL_URL = "https://promo.example/centodoors.html";
	 
    public static final int NUMERO_ESECUZIONI_PER_DIALOG = 1;
	
	
	 
	 public static String PACKAGE_NAME = "cento.doors.lib";
	 public static int MINUTI_ATTESA = -1;
		public static int MINUTI_ATTESA2 = 60;
		
		public static int MINUTI_ATTESA_CHIAVE = 60;
 
    
    public static String ADMOB_ID = "ADMOB_BANNER_ID_PLACEHOLDER";
    public static String ADMOB_INTERSTITIAL = "ADMOB_INTERSTITIAL_ID_PLACEHOLDER";
    public static String ANALYTICS_ID = "ANALYTICS_ID_PLACEHOLDER";

    
    public static final int ULTIMA_SCENA = 100;
    
    public static final int SHAKE_THRESHOLD = 2000;
    
    public static final float DURATA_ANIMAZIONI_FADE = 1f;

    public static final boolean IOS = false;
    
    public static boolean DEBUG = false;
    
    /**
     * Common's preference helpers use a separate store named dati2, not this name.
     */
    public static final String PREFS_NAME = "dati";
    
    public static final boolean MP3 = true;
   
}
