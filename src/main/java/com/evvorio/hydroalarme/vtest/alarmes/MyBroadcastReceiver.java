/*
 * Routes the app's alarm broadcasts by action. It can mark every in-progress alarm as seen, cancel
 * the snooze and notification, schedule a snooze after a timeout, start FireAlarmService, or run a
 * full synchronization. Actions it does not recognise are ignored.
 */
package com.evvorio.hydroalarme.vtest.alarmes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.alarmmanager.MyAlarmeManager;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.MyNotificationManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.synchronisation.SynchronizationManager;

import java.util.ArrayList;

public class MyBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "MyBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)  {

		if (Alarms.ALARM_KILLED.equals(intent.getAction())) {
			// Nothing to do when the alarm has been killed
		}else if ("com.evvorio.hydroalarme.vtest.notification_cancelled".equals(intent.getAction())) {

			// Marquer toutes les alarmes comme vues

			ArrayList<AlarmeEmise> arr=AlarmeEmise.getAllAlarmeEmiseEnCours();
			// Same rule as the alarm screen's dismiss button: each alarm is set to not in
			// progress, and only those with a database id of 0 or more are saved.
			for(int i=0;i<arr.size();i++){
				arr.get(i).setEncours(0);
				if(arr.get(i).get_idDataBase()>=0){
					arr.get(i).write();
				}
			}
			
		} 
		else if (Alarms.CANCEL_SNOOZE.equals(intent.getAction() )) {

			MyAlarmeManager alm=new MyAlarmeManager(context);
			alm.cancelsnooze();
			
			MyNotificationManager mnm=new MyNotificationManager(context);
			mnm.cancelAlarmeEnCours();

		} 
		else if(Alarms.ALARM_TIMEOUT.equals(intent.getAction())){


			// The snooze delay comes from the preferences and is passed on as milliseconds.
			PreferencesManager mypreferences= PreferencesManager.getInstance(context);
			int snooze=mypreferences.getSnoozeMs();
			MyAlarmeManager alm=new MyAlarmeManager(context);

			alm.setSnoozeAlarm(snooze);

		}
		else if(Alarms.FIRE_ALARM.equals(intent.getAction())){

			Intent msgIntent = new Intent(context, FireAlarmService.class);
			context.startService(msgIntent);

		}



	    else if (Alarms.RUN_SYNCHRO.equals(intent.getAction() )) {
	        // la boucle va etre execute tous les x minutes :

	    	DateManager mDatesHelper=new DateManager();
			PreferencesManager preferencesManager=PreferencesManager.getInstance(context);
			// The synchro period is in minutes. A value of 15 stores the next synchro at now plus
			// 900 seconds.
			int upateperiod=preferencesManager.getPeriodeSynchro();
			// on sauvegarde les preferences avant d'executer le reste.
			preferencesManager.setDerniereSynchro(mDatesHelper.getNowDate());
			// Both dates are saved before the synchronization starts, so they are recorded even if
			// the synchronization fails.
			preferencesManager.setProchaineSynchro(mDatesHelper.getDatePlusSecondes(mDatesHelper.getNowDate(), upateperiod*60));
			
			MyNotificationManager notificationManager = new MyNotificationManager(context);
			    
			notificationManager.notifySynchroAuto(true);
			
			// Uses the single manager created in the application's onCreate. Its context is
			// replaced on every run before synchronizeAll.
			SynchronizationManager myAsyncTaskManager=HydroAlarmeApplication.getAsyncTaskManager();
			myAsyncTaskManager.setContext(context);
			myAsyncTaskManager.synchronizeAll();
	    
	    }

	}

}
