/*
 * Stores and reads the app's user settings in one private SharedPreferences file, through a single
 * lazily created instance that getInstance hands out. Each setting has a key string and a default
 * value. Its typed getter returns that default until a value has been written. The named getters
 * and setters delegate to generic typed helpers, which read from appSharedPrefs or put and commit
 * through one shared editor. Sync dates are kept as text and converted by DateManager on the way
 * in and out. setDefaultPreferences writes most of the defaults back in a single commit.
 */
package com.evvorio.hydroalarme.vtest.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class PreferencesManager {

	/**
	 * Name of the SharedPreferences file that the constructor opens; every accessor reads and
	 * writes this file only.
	 */
	public static final String PREF = "com.evvorio.hydroalarme.mypref";
	/**
	 * Created by the first getInstance call and then shared for the life of the process.
	 */
	private static PreferencesManager INSTANCE = null;

	// --------------------- Définition des constantes et des valeurs par defaut -------------------------------
	public static String DBUPDATE_KEY = "dbinstall_key";
	public static boolean DBUPDATE_DEFAULT = false;

	/**
	 * The key strings, not the constant names, are what is persisted. For example,
	 * DOWNLOADTODAY_KO_KEY stores under "downloadtoday_key". Changing a string leaves the old
	 * stored value unreachable, and the getter falls back to its default.
	 */
	private static String ISAUTOUPDATEON_KEY = "isautoupdateon_key";
	private static boolean ISAUTOUPDATEON_DEFAULT = false;

	private static String UPDATEPERIOD_KEY = "updateperiod_key";
	private static int UPDATEPERIOD_DEFAULT = 120;

	public static String ISVIBRATION_KEY = "isvibration_key";
	public static boolean ISVIBRATION_DEFAULT = true;

	private static String ISSONNERIE_KEY = "issonnerie_key";
	private static boolean ISSONNERIE_DEFAULT = true;

	public static String WRITETOLOGFILE_KEY = "writetologfile_key";
	public static boolean WRITETOLOGFILE_DEFAULT = false;

	private static String SORTINGTYPE_KEY = "sortingtype_key";
	private static int SORTINGTYPE_DEFAULT = 0;

	public static String ETATVIGILANCE_KEY = "etatvigilance_key";
	public static int ETATVIGILANCE_DEFAULT = 0;

	private static String MAXDAY_KEY = "maxday_key";
	/**
	 * RGraphManager subtracts this many days from the current date to get the graph start date, so
	 * the default of 2 makes the graphs span the last two days.
	 */
	private static int MAXDAY_DEFAULT = 2;

	public static String MISSINGUPDATE_KEY = "missingupdate_key";
	public static int MISSINGUPDATE_DEFAULT = 0;

	private static String SNOOZEMS_KEY = "snoozems_key";
	/**
	 * Held in milliseconds, as the accessor name says: 600000 ms is ten minutes.
	 */
	private static int SNOOZEMS_DEFAULT = 600000;

	private static String DUREE_SONNE_ALARME_KEY = "duree_sonne_alarme_key";
	private static int DUREE_SONNE_ALARME_DEFAULT = 10;

	private static String ID_SPC_AFFICHER_BF_KEY = "id_spc_afficher_bf_key";
	private static int ID_SPC_AFFICHER_BF_DEFAULT = 1;

	private static String DATE_IMAGE_KEY = "date_image_key";
	/**
	 * Date defaults use the same text form the Date setters store. They are only parsed by
	 * DateManager when a getter finds nothing stored.
	 */
	private static String DATE_IMAGE_DEFAULT = "25/05/1980 01:00";

	/**
	 * The key string differs from ISVIBRATION_KEY, so isModeVibration and isVibration read
	 * independent stored values.
	 */
	private static String MODE_VIBRATION_KEY = "vibration_key";
	private static boolean MODE_VIBRATION_DEFAULT = true;

	public static String AVERTISSEMENT_KEY = "avertissement_key";
	public static boolean AVERTISSEMENT_DEFAULT = true;

	private static String DOWNLOADTODAY_KO_KEY = "downloadtoday_key";
	private static int DOWNLOADTODAY_DEFAULT = 0;

	private static String DATELASTDOWNLOAD_KEY = "datelastdownload_key";
	private static String DATELASTDOWNLOAD_DEFAULT = "25/05/1980 01:00";

	private static String ISLIMITATIONDATA_KEY = "islimitationdata_key";
	private static boolean ISLIMITATIONDATA_DEFAULT = false;

	private static String LIMITATIONDATAVALUE_MO_KEY = "limitationdatavalue_key";
	private static float LIMITATIONDATAVALUE_DEFAULT = 15f;
	
	private static String TYPEALARM_KEY = "typaalarm_key";
	private static int TYPEALARM_DEFAULT = 0;
	
	public static String MISEAJOUR_KEY = "miseajour_key";
	public static boolean MISEAJOUR_DEFAULT = false;
	
	private static String DERNIERE_SYNCHRO_KEY = "dernieresynchro_key";
	private static String DERNIERE_SYNCHRO_DEFAULT = "25/05/1980 01:00";
	
	private static String PROCHAINE_SYNCHRO_KEY = "prochainesynchro_key";
	private static String PROCHAINE_SYNCHRO_DEFAULT = "25/05/1980 01:00";
	
	private static String ETAT_VIGIMAX_KEY = "etat_vigimax_key";
	private static int ETAT_VIGIMAX_DEFAULT = 0;
	
	
	
	//***********************************************************************************************
	//	FONCTIONS - GETTER/SETTER DEDIEES
	//***********************************************************************************************
	
	public boolean isDBUpdateNeeded()
	{
		// The default is returned but not written back. It keeps applying until a setter or
		// setDefaultPreferences stores a value.
		return getBooleanValue(DBUPDATE_KEY, DBUPDATE_DEFAULT);
	}
	public void setDBUpdateNeeded(boolean newValue)
	{
		// Like every setter here, this goes through the shared editor and commits at once, so the
		// new value is visible to getters as soon as it returns.
		setBooleanValue(DBUPDATE_KEY, newValue);
	}

	public boolean isSynchroAuto()
	{
		return getBooleanValue(ISAUTOUPDATEON_KEY, ISAUTOUPDATEON_DEFAULT);
	}
	public void setSynchroAuto(boolean newValue)
	{
		setBooleanValue(ISAUTOUPDATEON_KEY, newValue);
	}

	public int getPeriodeSynchro()
	{
		return getIntValue(UPDATEPERIOD_KEY, UPDATEPERIOD_DEFAULT);
	}
	public void setPeriodeSynchro(int newValue)
	{
		setIntValue(UPDATEPERIOD_KEY, newValue);
	}
	
	public boolean isVibration()
	{
		return getBooleanValue(ISVIBRATION_KEY, ISVIBRATION_DEFAULT);
	}
	public void setVibration(boolean newValue)
	{
		setBooleanValue(ISVIBRATION_KEY, newValue);
	}
	
	public boolean isSonnerie()
	{
		return getBooleanValue(ISSONNERIE_KEY, ISSONNERIE_DEFAULT);
	}
	public void setSonnerie(boolean newValue)
	{
		setBooleanValue(ISSONNERIE_KEY, newValue);
	}
	
	public int getSortingType()
	{
		return getIntValue(SORTINGTYPE_KEY, SORTINGTYPE_DEFAULT);
	}
	public void setSortingType(int newValue)
	{
		setIntValue(SORTINGTYPE_KEY, newValue);
	}
	
	public int getmaxday()
	{
		return getIntValue(MAXDAY_KEY, MAXDAY_DEFAULT);
	}
	public void setMaxday(int newValue)
	{
		setIntValue(MAXDAY_KEY, newValue);
	}
	
	public int getSnoozeMs()
	{
		return getIntValue(SNOOZEMS_KEY, SNOOZEMS_DEFAULT);
	}
	public void setSnoozeMs(int newValue)
	{
		setIntValue(SNOOZEMS_KEY, newValue);
	}
	
	public int getDureeSonnerie()
	{
		return getIntValue(DUREE_SONNE_ALARME_KEY, DUREE_SONNE_ALARME_DEFAULT);
	}
	public void setDureeSonnerie(int newValue)
	{
		setIntValue(DUREE_SONNE_ALARME_KEY, newValue);
	}
	
	public int getSPCPref()
	{
		return getIntValue(ID_SPC_AFFICHER_BF_KEY, ID_SPC_AFFICHER_BF_DEFAULT);
	}
	public void setSPCPref(int newValue)
	{
		setIntValue(ID_SPC_AFFICHER_BF_KEY, newValue);
	}
	
	public String getDateImagePref()
	{
		return getStringValue(DATE_IMAGE_KEY, DATE_IMAGE_DEFAULT);
	}
	public void setDateImagePref(String newValue)
	{
		setStringValue(DATE_IMAGE_KEY, newValue);
	}
	
	public boolean isModeVibration()
	{
		return getBooleanValue(MODE_VIBRATION_KEY, MODE_VIBRATION_DEFAULT);
	}
	public void setModeVibration(boolean newValue)
	{
		setBooleanValue(MODE_VIBRATION_KEY, newValue);
	}
	
	public int getDownloadTodayKo()
	{
		return getIntValue(DOWNLOADTODAY_KO_KEY, DOWNLOADTODAY_DEFAULT);
	}
	public void setDownloadTodayKo(int newValue)
	{
		setIntValue(DOWNLOADTODAY_KO_KEY, newValue);
	}
	
	public String getDateLastDownload()
	{
		return getStringValue(DATELASTDOWNLOAD_KEY, DATELASTDOWNLOAD_DEFAULT);
	}
	public void setDateLastDownload(String newValue)
	{
		setStringValue(DATELASTDOWNLOAD_KEY, newValue);
	}
	
	public boolean isLimitation()
	{
		return getBooleanValue(ISLIMITATIONDATA_KEY, ISLIMITATIONDATA_DEFAULT);
	}
	public void setIsLimitation(boolean newValue)
	{
		setBooleanValue(ISLIMITATIONDATA_KEY, newValue);
	}
	
	/**
	 * Stored with putFloat, so it must be read back with getFloatValue and never with an int or
	 * string getter.
	 */
	public float getLimitationMo()
	{
		return getFloatValue(LIMITATIONDATAVALUE_MO_KEY, LIMITATIONDATAVALUE_DEFAULT);
	}
	public void setLimitationMo(float newValue)
	{
		setFloatValue(LIMITATIONDATAVALUE_MO_KEY, newValue);
	}
	
	public int getTypeAlarme()
	{
		return getIntValue(TYPEALARM_KEY, TYPEALARM_DEFAULT);
	}
	public void setTypeAlarme(int newValue)
	{
		setIntValue(TYPEALARM_KEY, newValue);
	}
	
	
	public Date getDerniereSynchro()
	{
		String stringDate = getStringValue(DERNIERE_SYNCHRO_KEY, DERNIERE_SYNCHRO_DEFAULT);
		// Reads the stored text, or the default string when the key is absent, and lets
		// DateManager turn it into a Date.
		return new DateManager().getDateFromString_FormatDB(stringDate);
	}
	public void setDerniereSynchro(Date newValue)
	{
		// SharedPreferences has no Date type, so the date is converted to text first and stored as
		// a plain string.
		setStringValue(DERNIERE_SYNCHRO_KEY, new DateManager().getStringFromDate(newValue));
	}
	
	public Date getProchaineSynchro()
	{
		String stringDate = getStringValue(PROCHAINE_SYNCHRO_KEY, PROCHAINE_SYNCHRO_DEFAULT);
		return new DateManager().getDateFromString_FormatDB(stringDate);
	}
	public void setProchaineSynchro(Date newValue)
	{
		setStringValue(PROCHAINE_SYNCHRO_KEY, new DateManager().getStringFromDate(newValue));
		
	}
	
	//***********************************************************************************************
	

//	CONSTRUCTEUR / SINGLETON
	Context context;
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	private PreferencesManager(Context context)
	{
		// Keeps the application context rather than the caller's, so the long-lived singleton does
		// not hold on to an Activity.
		this.context = context.getApplicationContext();
		appSharedPrefs = this.context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// A single Editor is created here and reused by every setter. Pending puts collect in it
		// until the next commit writes them.
		prefsEditor = appSharedPrefs.edit();
	}

	public static PreferencesManager getInstance(Context context)
	{
		// Only the context passed on the first call is used; later callers' contexts are ignored.
		if (INSTANCE == null)
		{
			INSTANCE = new PreferencesManager(context);
		}
		return INSTANCE;
	}
	//***********************************************************************************************

	public void setDefaultPreferences()
	{
		// Writes 17 keys and commits them together. Keys not listed here keep whatever value is
		// already stored: ISVIBRATION, ISSONNERIE, AVERTISSEMENT, ETAT_VIGIMAX and the date
		// strings.
		prefsEditor.putBoolean(ISAUTOUPDATEON_KEY, ISAUTOUPDATEON_DEFAULT);
		prefsEditor.putBoolean(DBUPDATE_KEY, DBUPDATE_DEFAULT);
		prefsEditor.putInt(UPDATEPERIOD_KEY, UPDATEPERIOD_DEFAULT);
		prefsEditor.putBoolean(WRITETOLOGFILE_KEY, WRITETOLOGFILE_DEFAULT);
		prefsEditor.putInt(SORTINGTYPE_KEY, SORTINGTYPE_DEFAULT);
		prefsEditor.putInt(ETATVIGILANCE_KEY, ETATVIGILANCE_DEFAULT);
		prefsEditor.putInt(MAXDAY_KEY, MAXDAY_DEFAULT);
		prefsEditor.putInt(MISSINGUPDATE_KEY, MISSINGUPDATE_DEFAULT);
		prefsEditor.putInt(SNOOZEMS_KEY, SNOOZEMS_DEFAULT);
		prefsEditor.putInt(ID_SPC_AFFICHER_BF_KEY, ID_SPC_AFFICHER_BF_DEFAULT);
		prefsEditor.putInt(DUREE_SONNE_ALARME_KEY, DUREE_SONNE_ALARME_DEFAULT);
		prefsEditor.putBoolean(MODE_VIBRATION_KEY, MODE_VIBRATION_DEFAULT);
		prefsEditor.putInt(DOWNLOADTODAY_KO_KEY, DOWNLOADTODAY_DEFAULT);
		prefsEditor.putBoolean(ISLIMITATIONDATA_KEY, ISLIMITATIONDATA_DEFAULT);
		prefsEditor.putFloat(LIMITATIONDATAVALUE_MO_KEY, LIMITATIONDATAVALUE_DEFAULT);
		prefsEditor.putInt(TYPEALARM_KEY, TYPEALARM_DEFAULT);
		prefsEditor.putBoolean(MISEAJOUR_KEY, MISEAJOUR_DEFAULT);
		// commit writes to disk synchronously before returning, so the defaults are in place when
		// this method ends.
		prefsEditor.commit();
	}

	
	/**
	 * SharedPreferences throws ClassCastException when a key was stored with another type, so each
	 * key must always be read with the same typed method that wrote it.
	 */
	public int getIntValue(String PREF_KEY, int default_value)
	{
		return appSharedPrefs.getInt(PREF_KEY, default_value);
	}

	public boolean getBooleanValue(String PREF_KEY, boolean val_default)
	{
		return appSharedPrefs.getBoolean(PREF_KEY, val_default);
	}

	
	public void setIntValue(String pref_key, int myint)
	{
		prefsEditor.putInt(pref_key, myint);
		prefsEditor.commit();
	}


	public void setBooleanValue(String pref_key, boolean myboolean)
	{
		prefsEditor.putBoolean(pref_key, myboolean);// value to store
		prefsEditor.commit();
	}

	/**
	 * Writes the same key as setSynchroAuto, so either method changes what isSynchroAuto returns.
	 */
	public void setIsAutoUpdateOn(boolean b)
	{
		prefsEditor.putBoolean(ISAUTOUPDATEON_KEY, b);// value to store
		prefsEditor.commit();
	}
	public void setIsWriteToLogFile(boolean b)
	{
		prefsEditor.putBoolean(WRITETOLOGFILE_KEY,b);
		prefsEditor.commit();
	}
	/**
	 * Reads ETATVIGILANCE_KEY, which is the key setEtatVigilanceMax writes and
	 * setDefaultPreferences resets to 0.
	 */
	public int getEtatVigilance()
	{
		return appSharedPrefs.getInt(ETATVIGILANCE_KEY, ETATVIGILANCE_DEFAULT);
	}

	public void setEtatVigilanceMax(int etatvigilancemax)
	{
		prefsEditor.putInt(ETATVIGILANCE_KEY, etatvigilancemax);
		prefsEditor.commit();
		
	}
	

	/**
	 * A true argument adds one to the stored count and false resets it. For example, a stored 2
	 * becomes 3, and a key never written becomes 0 + 1 = 1.
	 */
	public void addAMissingUpdate(boolean plus)
	{
		int u = appSharedPrefs.getInt(MISSINGUPDATE_KEY, MISSINGUPDATE_DEFAULT);
		if (plus)
		{
			prefsEditor.putInt(MISSINGUPDATE_KEY, u + 1);
		}
		else
		{
			prefsEditor.putInt(MISSINGUPDATE_KEY, 0);
		}

		prefsEditor.commit();
	}
	
	public float getFloatValue(String PREF_KEY, float default_value)
	{
		return appSharedPrefs.getFloat(PREF_KEY, default_value);
	}
	public String getStringValue(String PREF_KEY, String default_value)
	{
		return appSharedPrefs.getString(PREF_KEY, default_value);
	}
	
	/**
	 * The Date setters route through here as well, storing the text produced by DateManager.
	 */
	public void setStringValue(String PREF_KEY, String mystring)
	{
		prefsEditor.putString(PREF_KEY,mystring);
		prefsEditor.commit();
	}
	public void setFloatValue(String PREF_KEY, float myfloat)
	{
		prefsEditor.putFloat(PREF_KEY,myfloat);
		prefsEditor.commit();
	}
	
}
