/*
 * Holds process-wide static state for the app: the application context, the two database managers
 * and the synchronization manager, all created in onCreate, so the static getters are only usable
 * after the platform has run onCreate. The database getters reopen their manager whenever it is
 * closed, so callers always get an open one. reInstallDataBase sends one analytics event per
 * stored follow-up, then empties both databases and removes two more named database files.
 * getTracker builds analytics trackers on first request and caches them per TrackerName.
 */
package com.evvorio.hydroalarme.vtest;

import android.app.Application;
import android.content.Context;

import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.MesSuivisDBManager;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.synchronisation.SynchronizationManager;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesDBManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class HydroAlarmeApplication extends Application {

  /**
   * Set in onCreate and null before it; the static getters and reInstallDataBase read it.
   */
  private static Context context;
 private final String TAG = "Application";
 
 private static VigicruesDBManager vigiDBManager=null;
 private static MesSuivisDBManager mesSuivisDBManager=null;
 private static SynchronizationManager mSynchronizationManager;

 // The following line should be changed to include the correct property id.
 private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

 /**
  * Cache filled lazily by getTracker; each TrackerName maps to at most one Tracker for the life of
  * the process.
  */
 static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


 public enum TrackerName {
   APP_TRACKER, 
 }


 @Override
 public void onCreate(){
    super.onCreate();
    // Stored before the managers are built, so anything they or later callers reach through
    // getContext() sees a non-null context.
    HydroAlarmeApplication.context = this;
    mSynchronizationManager=new SynchronizationManager();
    
    vigiDBManager=new VigicruesDBManager(getApplicationContext());
   
    mesSuivisDBManager=new MesSuivisDBManager(getApplicationContext());
  
  }
 
 
 public static  Context getContext() {
   return HydroAlarmeApplication.context;
 }
 
 public void onTerminate() {  
	    vigiDBManager.close();
	    mesSuivisDBManager.close();
 }  
  
  
  public static SynchronizationManager getAsyncTaskManager(){
	  return mSynchronizationManager;
  }
  
  /**
   * Reopens lazily, so a manager closed elsewhere is reopened on the next access instead of
   * failing.
   */
  public static VigicruesDBManager getVigiDBManager(){
	  // a t'on une instance ouverte
	  if(vigiDBManager.isOpen()==false){
		  vigiDBManager.open();
	  }
	  return vigiDBManager;
  }
  public static MesSuivisDBManager getMesSuivisDBManager(){
	  // a t'on une instance ouverte
	  if(mesSuivisDBManager.isOpen()==false){
		  mesSuivisDBManager.open();
	  }
	  return mesSuivisDBManager;
  }
  
  public Context getAppContext() {
      return getApplicationContext();
  }
  
  
/**
 * Reads every stored follow-up first, because the loop below needs their names before the tables
 * are wiped; the order of the steps matters.
 */
public static  void reInstallDataBase() {

	 SuiviContainer suiviContainer=new SuiviContainer(getContext());
	 suiviContainer.readDB();
	 
	 // on efface les serveurs vigicrues + les  suivis utilisateurs
	 for(int i=0;i<suiviContainer.size();i++){

		 // One "Suivi/Effacement" event per follow-up, labelled with its name and valued -1; with
		 // three follow-ups three events are sent, with none nothing is sent.
		 Tracker t = getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
		 t.send(new HitBuilders.EventBuilder()
       .setValue(-1)
       .setCategory("Suivi")
       .setAction("Effacement")
       .setLabel(suiviContainer.get(i).getNom())
       .build());
	 }
	 
	 // The manager is closed, its database deleted and recreated, and then reopened, so it ends up
	 // open on an empty database. The fields are used directly: the getters would reopen it.
	 if(getMesSuivisDBManager() != null){
		 mesSuivisDBManager.close();
		 mesSuivisDBManager.deleteDatabase();
		 mesSuivisDBManager.createDatabase();
		 mesSuivisDBManager.open();
	 }
	 
	 if(getVigiDBManager() != null){
		 vigiDBManager.close();
		 vigiDBManager.deleteDatabase();
		 vigiDBManager.createDatabase();
		 vigiDBManager.open();
	 }
	 
	 // Cleared because the databases were just rebuilt.
	 PreferencesManager.getInstance(getContext()).setDBUpdateNeeded(false);


	 try{
		 // Each deletion is wrapped separately, so a failure on the first name still lets the
		 // second be attempted.
		 HydroAlarmeApplication.getContext(). deleteDatabase("dbname.db");
	 }catch(Exception e){
		 e.printStackTrace();
	 }
	 try{
		 HydroAlarmeApplication.getContext(). deleteDatabase("hydroalarme_database.db");
	 }catch(Exception e){
		 e.printStackTrace();
	 }

 }
  
 /**
  * Synchronized so two threads asking at once cannot both miss the cache and create two trackers
  * for the same key.
  */
 synchronized public static Tracker getTracker(TrackerName trackerId) {
   if (!mTrackers.containsKey(trackerId)) {

     GoogleAnalytics analytics = GoogleAnalytics.getInstance(getContext());

     Tracker t = analytics.newTracker(PROPERTY_ID);

     mTrackers.put(trackerId, t);

   }
   return mTrackers.get(trackerId);
 }
  
  
}
