/*
 * Builds the rows of a settings list from three parallel resource arrays (titles, subtitles and
 * identifiers) read at the same index. A row is a separator when its resource subtitle is the text
 * "false". Rows whose identifier names a setting get a subtitle rebuilt from current
 * PreferencesManager values, so generateMenu must be called again to show changed preferences.
 */
package com.evvorio.hydroalarme.vtest.helpers;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;

public class MyMenu {
	
	/**
	 * Compared with array_menu_identifiants entries in generateMenu; only DUREE_ALARME, VIBRATION,
	 * MAX_JOUR_STOCKAGE and FREQ_SYNCHRO change a subtitle there.
	 */
	public static final int SEP0 = 0;
	public static final int DUREE_ALARME = 1;
	public static final int VIBRATION = 2;
	public static final int SEP1 = 3;
	public static final int MAX_JOUR_STOCKAGE = 4;
	public static final int REINSTALLER = 5;
	public static final int SEP2 = 6;
	public static final int FREQ_SYNCHRO = 7;
	public static final int SEP3 = 8;
	public static final int IS_LOGFILE = 9;
	public static final int DELETE_LOGFILE = 10;

	
	String title ;
	String subtitle;
	boolean isSeparator;
	int identifiantmenu;

	public int getIdentifiantmenu() {
		return identifiantmenu;
	}

	public void setIdentifiantmenu(int identifiantmenu) {
		this.identifiantmenu = identifiantmenu;
	}

	MyMenu() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isSeparator() {
		return isSeparator;
	}

	public void setSeparator(boolean isSeparator) {
		this.isSeparator = isSeparator;
	}
	
	public static MyMenu[] generateMenu(Context context) {
		PreferencesManager mypreferences = PreferencesManager.getInstance(context);
		
		String title [];
		String subtitles [];
		int [] iden;
				
		title = context.getResources().getStringArray(R.array.array_menu_titles);
		subtitles = context.getResources().getStringArray(R.array.array_menu_subtitles);
		iden = context.getResources().getIntArray(R.array.array_menu_identifiants);
						
		MyMenu [] aretourner;
		
		// The result is sized by the titles array, so a subtitles or identifiers array shorter
		// than it raises ArrayIndexOutOfBoundsException.
		aretourner = new MyMenu[title.length];
		for (int i = 0; i < title.length; i++) {
			aretourner[i] = new MyMenu();

			aretourner[i].title = title[i];
			aretourner[i].subtitle =  subtitles[i];
			aretourner[i].identifiantmenu = iden[i];
			// The separator flag is taken from the resource subtitle before the switch below may
			// replace that text.
			if (aretourner[i].subtitle.equals("false")) {
				aretourner[i].isSeparator = true;
			} else {
				aretourner[i].isSeparator = false;
			}
			switch (iden[i]) {
			case DUREE_ALARME:
				aretourner[i].subtitle = mypreferences.getDureeSonnerie() + " secondes ";
				break;
			case VIBRATION:
				if (mypreferences.isModeVibration()) {
					aretourner[i].subtitle = "Oui";
				} else {
					aretourner[i].subtitle = "Non";
				}					
				break;
			case MAX_JOUR_STOCKAGE:
				// The preference value is put in front of the resource subtitle rather than
				// replacing it: a maxday of 7 gives "7" followed by that resource text.
				aretourner[i].subtitle = mypreferences.getmaxday() + subtitles[i];
				break;
			case FREQ_SYNCHRO:
				aretourner[i].subtitle = mypreferences.getPeriodeSynchro() + " minute(s)";
				break;
			default:
				break;
			}
		}
		
		return aretourner;
	}
}
