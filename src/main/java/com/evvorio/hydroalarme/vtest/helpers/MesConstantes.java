/*
 * Holds the integer, float and text codes shared by the database layer, alarms, notifications, the
 * launcher and the fragment pages, plus four colours resolved from resources. The groups reuse
 * numbers: -2 is HAUTEUR, MONTE and MVTMONTANT; -5 is both VERTJAUNE and PASALERTE; and 1 is VERT,
 * HETQ, SUIVISTATION, FAVORI1, STATIONOBJECT and NOTIFICATION. An int alone therefore never says
 * which group it belongs to and must be read in its context.
 */
package com.evvorio.hydroalarme.vtest.helpers;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;

public class MesConstantes {

	public final static String NOM_SUIVI_INFORMATION_NATIONALE = "Information Nationale";
	public final static String DESCEND_TEXT = "DESCENDANT";
	public final static String MONTE_TEXT = "MONTANT";
	public final static String LESDEUX_TEXT = "MONTANT ET DESCENDANT";
	public final static String PASALARME_TEXT = "ALARME DESACTIVEE";
	public final static String PASDEVIGILANCE = "Pas de vigilance particulière requise.";
	public final static float NOTIF = (float) 1.00;
	public final static float NOTIFALARM = (float) 2.00;

	// Couleur
	public static final int GRIS = 0;
	/**
	 * Colour ids rise from VERT (1) to ROUGE (4). CouleursVigilance maps only these four and shows
	 * anything else, GRIS included, as grey.
	 */
	public static final int VERT = 1;
	public static final int JAUNE = 2;
	public static final int ORANGE = 3;
	public static final int ROUGE = 4;
	public static final int PASCOULEUR = -1;
	/**
	 * Codes -5 to -10 each pair two colours, in both orders, and stay below PASCOULEUR so none
	 * collides with a single colour id.
	 */
	public static final int VERTJAUNE = -5;
	public static final int JAUNEORANGE = -6;
	public static final int ORANGEROUGE = -7;
	public static final int JAUNEVERT = -8;
	public static final int ORANGEJAUNE = -9;
	public static final int ROUGEORANGE = -10;
	public static final int PASMVT = -11;

	// Pour le déclenchement auto de la sonnerie (utilisée dans les prefs)
	public final static int REVEILMATIN = 0;
	public final static int JUSTH = 0;
	public final static int INFORMATIONNATIONALE = 2;

	/** constante utilisée dans les DB et (DB helper)**/
	public static final int HAUTEUR = -2;
	public static final int DEBIT = -3;
	public static final int LESDEUX = -4;
	public static final int PASALERTE = -5;
	public static final int MONTE = -2;
	public static final int DESCEND = -3;
	/**
	 * These markers are floats, so compare them with float values: -99.99 and -0.999 are not exact
	 * in binary, and a double literal would not equal them.
	 */
	public static final float PASVALEUR = (float) -99.99;
	public static final float VALEUR_PASDATA = (float) -0.999;
	public static final String PASDATE = "25/05/1980 01:00";

	public final static int HETQ = 1;

	public final static int SUIVISTATION = 1;
	public final static int SUIVITRONCON = 2;
	public final static int SUIVINATIONAL = 3;
	public final static int SUIVISPC = 4;

	/**
	 * Unlike the fields above, these four are not compile-time constants. Reading one initialises
	 * the class and calls HydroAlarmeApplication.getContext() at that moment, so the application
	 * context must already exist. The int and String constants are copied into callers and need no
	 * context.
	 */
	public final static int COLORTRONCON = HydroAlarmeApplication.getContext().getResources().getColor(R.color.bleu3);
	public final static int COLORSTATION = HydroAlarmeApplication.getContext().getResources().getColor(R.color.bleu2);
	public final static int COLORNATIONALE = HydroAlarmeApplication.getContext().getResources().getColor(R.color.bleu4);
	public final static int COLORSPC = HydroAlarmeApplication.getContext().getResources().getColor(R.color.bleu1);

	/** constante utilisée dans les DB et (DB helper)**/
	public static final int PASFAVORI = 0;
	public static final int FAVORI1 = 1;
	public static final int FAVORI2 = 2;
	public static final int FAVORI3 = 3;

	// pour les graphiques
	public final static String TEXTLINERGRPAH = "line";

	// pour le lanceur
	public static final int STATIONOBJECT = 1;
	public static final int TRONCONOBJECT = 3;
	public static final int SPCOBJECT = 0;
	public static final int NOTIFICATION = 1;

	// pour la notification
	final static String TRONCON = "troncon";
	final static String BULLETINSPC = "bulletinlocale";
	final static String BULLETINNATIONAL = "bulletinnational";

	// Pour les fragments
	public static final int PAGE_STATION = 0;
	public static final int PAGE_SPC = 1;
	public static final int PAGE_FLUXRSS_TRONCON = 2;
	public static final int PAGE_NATIONALE = 3;

	// pour l'uri passé dans le serialize
	public final static String TEXTTRONCON = "Tronçon";
	public final static String TEXTNATIONALE = "Nationale";
	public final static String TEXTSPC = "SPC";
	public final static String TEXTSTATION = "Station";

	// Mouvements surveillés par les alarmes
	public final static int MVTTOUS = -4;
	public final static int MVTMONTANT = -2;
	public final static int MVTDESCENDANT = -3;

}
