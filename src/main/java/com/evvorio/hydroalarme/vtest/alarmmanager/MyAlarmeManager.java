/*
 * Schedules the app's repeating background synchronisation and a one-shot snooze alarm through
 * AlarmManager, and keeps the preferences, the auto-sync notification and short toasts in line
 * with them. The constructor reads the sync period and the auto-sync flag once, so later calls use
 * those cached values. Both alarms are broadcast PendingIntents identified by an action string
 * plus a request code. Each cancel path rebuilds the same pair, because AlarmManager matches the
 * pending intent on them.
 */
package com.evvorio.hydroalarme.vtest.alarmmanager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.alarmes.Alarms;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.MyNotificationManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;


public class MyAlarmeManager {

	
	Context mContext;	
	int period;
	/**
	 * Auto-sync state as read at construction; toogleAlarm writes the flipped value to preferences
	 * but does not change this field.
	 */
	boolean ison;
	MyNotificationManager mNotificationHelper;
	PreferencesManager preferences;
    AlarmManager mgr;
    
    private static final String INTENT_UPDATE = "com.evvorio.hydroalarme.vtest.AppWidgetAlertocrues.UPDATE";
    private static int ID_TIMEOUT = 1945574;
    
    
    public static final String DEBUTSYNCHRONISATION = "com.evvorio.hydroalarme.vtest.appwidget.AppWidgetAlertocrues.debutsynchro";
    public static final String FINSYNCHRONISATION = "com.evvorio.hydroalarme.vtest.appwidget.AppWidgetAlertocrues.finsynchro";
    
    public static final String STOPSYNCHROAUTO = "ARRET des synchronisations automatiques";
    public static final String DEMARRAGESYNCHROAUTO = "ACTIVATION des synchronisations automatiques";
    public static final String SYNCHROAUTOENCOURS ="";
    
	
	public MyAlarmeManager (Context context){
		mContext = context;
		mNotificationHelper = new MyNotificationManager(mContext);		
		preferences = PreferencesManager.getInstance(context);

		period = preferences.getPeriodeSynchro();
		ison = preferences.isSynchroAuto();
		mgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
   
	}
	
	
	/**
	 * Sets the repeating sync: the first broadcast comes delayms after now on the elapsed-realtime
	 * clock, which ignores wall-clock changes, then one comes every period minutes, waking the
	 * device.
	 */
	public void setScheduleAlarm_On(long delayms, boolean istoast){
		DateManager dateManager =  new DateManager();
		preferences.setDerniereSynchro(dateManager.getNowDate());
		// The next-sync date is rounded down to whole minutes because the cast binds to delayms:
		// 90000 ms gives 90 s, then 1 min, then 60 s, while 10000 ms gives 0 s.
		preferences.setProchaineSynchro(dateManager.getDatePlusSecondes(dateManager.getNowDate(), (int) delayms/1000/60 * 60));
		

		mNotificationHelper.notifySynchroAuto(false);
			
		if (istoast)
		  Toast.makeText(mContext, DEMARRAGESYNCHROAUTO, Toast.LENGTH_SHORT).show();
	    
	    // With period 15 the interval is 900000 ms; setRepeating with a matching pending intent
	    // replaces the earlier alarm rather than adding a second one.
	    mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+delayms , 60000*period, getPendingIntent());

	}
	
	/**
	 * Cancels and re-creates the repeating alarm with a new first delay and no toast, then shows
	 * the notification again when the helper reports auto-sync on.
	 */
	public void reScheduleAlarm(long delayms){
		DateManager dateManager =  new DateManager();
		preferences.setProchaineSynchro(dateManager.getDatePlusSecondes(dateManager.getNowDate(), (int) delayms/1000));

		setScheduleAlarm_Off(false);
		setScheduleAlarm_On(delayms, false);
		if (mNotificationHelper.isAutosynchroOn())
			mNotificationHelper.notifySynchroAuto(false);
	}
	
   
   private PendingIntent getPendingIntent() {
       
       Intent i = new Intent("com.evvorio.hydroalarme.vtest.alarmes.runsynchro");
       // The action and request code ID_ALARMMANAGER must stay identical to those in
       // setScheduleAlarm_Off. The alarm is matched on them, and otherwise it could not be
       // cancelled.
       return(PendingIntent.getBroadcast(mContext, Alarms.ID_ALARMMANAGER, i, PendingIntent.FLAG_UPDATE_CURRENT));
   }

	private boolean isAutoOn(Context  context){
		Intent alarmIntent = new Intent("com.evvorio.hydroalarme.vtest.alarmes.runsynchro");
		boolean alarmUp = (PendingIntent.getBroadcast(context, 0, 
		        alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
		return alarmUp;
	}
	
	/**
	 * Stores the opposite of the cached flag, then cancels with a toast when it was on, or starts
	 * with a 10 ms delay and a toast when it was off.
	 */
	public void toogleAlarm(){

		preferences.setSynchroAuto(!ison);

		if (ison) {
			setScheduleAlarm_Off(true);

		}else{
			setScheduleAlarm_On(10, true);
		}
		
	}

	/**
	 * Cancels by rebuilding a pending intent with the same action and ID_ALARMMANAGER; flags 0
	 * still matches, since flags are not part of PendingIntent matching.
	 */
	private void setScheduleAlarm_Off(boolean istoast){
		
		mNotificationHelper.cancelSynchroAuto();
		if (istoast)
		  Toast.makeText(mContext, STOPSYNCHROAUTO, Toast.LENGTH_SHORT).show();
		Intent intentstop = new Intent("com.evvorio.hydroalarme.vtest.alarmes.runsynchro");
		PendingIntent senderstop = PendingIntent.getBroadcast(mContext, Alarms.ID_ALARMMANAGER, intentstop, 0);
		AlarmManager alarmManagerstop = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManagerstop.cancel(senderstop);		
	}
	
	/**
	 * AlarmManager alarms do not survive a reboot, so when auto-sync was on the repeating alarm is
	 * set again with a 10 s first delay; otherwise any leftover alarm is cancelled.
	 */
	public void restartAlarmAfterBoot(){
		if (ison)
		   setScheduleAlarm_On(10000,true);	
		else
			setScheduleAlarm_Off(false);
	
	}
	
	/**
	 * A later call with the same action and ID_TIMEOUT replaces the pending snooze; cancelsnooze
	 * rebuilds that pair to remove it.
	 */
	@SuppressLint("NewApi")
	public void setSnoozeAlarm(int snoozemilliseconde){


		// Fire the alarm once the snooze delay has elapsed
		final Intent i = new Intent("com.evvorio.hydroalarme.vtest.alarmes.fire_alarm");

		final PendingIntent pi = PendingIntent.getBroadcast( mContext, ID_TIMEOUT, i, 0);

		// From KitKat, set() may be deferred and batched with other alarms, so setExact keeps the
		// snooze on time.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){		
			mgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + snoozemilliseconde, pi); 
		}else{
			mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + snoozemilliseconde, pi);
		} 

		
	}   
	
	public void cancelsnooze(){
		Intent intentstop = new Intent("com.evvorio.hydroalarme.vtest.alarmes.fire_alarm");
		PendingIntent senderstop = PendingIntent.getBroadcast(mContext, ID_TIMEOUT, intentstop, 0);
		AlarmManager alarmManagerstop = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManagerstop.cancel(senderstop);	
	}
	
}
