/*
 * Posts and clears the app's status-bar notifications for raised alarms and for automatic
 * synchronisation. The constructor caches the notification service and reads the alarm type and
 * auto-sync flag from PreferencesManager once, so later preference changes are seen only by a new
 * instance. Each kind of notification has its own fixed id, so posting again replaces the previous
 * one and the cancel methods remove it by that id. The sync text comes from
 * DateManager.prochaineSynchroFormat applied to the stored next-sync date.
 */
package com.evvorio.hydroalarme.vtest.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.alarmes.MyBroadcastReceiver;
import com.evvorio.hydroalarme.vtest.helpers.CouleursVigilance;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import java.util.ArrayList;

public class MyNotificationManager {

	/**
	 * The three ids are distinct: dismissible alarm list, ongoing sync status and ongoing alarm.
	 * Sharing one id would let a notification of one kind replace another.
	 */
	private final static int NOTIFID_ALARME = 59754;
	private final static int NOTIFID_SYNCHROAUTO = 549785;
	private static final int NOTIFID_ONGOINGALARME = 51451;
	public static final String NOTIF_NOTIFCLEAR = "com.evvorio.hydroalarme.vtest.notification_cancelled";
	
	NotificationManager notificationManager;
	NotificationCompat.Builder builder;
	Context mContext;
	PreferencesManager mPreferences;
	/**
	 * Alarm type read at construction. 0 posts an ongoing notification, 1 posts a dismissible list
	 * of alarm names, and any other value posts nothing.
	 */
	int alarmeConfig;
	boolean autosynchroOn;
	
	public MyNotificationManager(Context ctx) {
		
		mContext = ctx;
		mPreferences = PreferencesManager.getInstance(ctx);
		alarmeConfig = mPreferences.getTypeAlarme();
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		autosynchroOn = mPreferences.isSynchroAuto();
	}

	public void notifyAlarmeEnCours(ArrayList<AlarmeEmise> arrAllAlertesEmises) {
		
		String text=null;
		String text2;
		
		switch (alarmeConfig) {
		// The notification is ongoing, so the user cannot swipe it away; it stays until
		// cancelAlarmeEnCours removes NOTIFID_ONGOINGALARME. Tapping it sends the fire_alarm
		// broadcast through pIntent.
		case 0:
			
			Intent intent = new Intent("com.evvorio.hydroalarme.vtest.alarmes.fire_alarm");				//FIRE_ALARM
			PendingIntent pIntent = PendingIntent.getBroadcast(mContext,0,intent,0);
			text= arrAllAlertesEmises.size()+" "+mContext.getString(R.string.titre_notification);
			text2= mContext.getString(R.string.soustitre_notification);
			
			builder = new NotificationCompat.Builder(mContext)
					.setSmallIcon(R.drawable.btn_stat_notify)	
					.setContentTitle("HydroAlarme")
					.setContentText(text2)
					.setContentIntent(pIntent).setOngoing(true)
					.setDefaults(Notification.DEFAULT_ALL)
					;
			notificationManager.notify(NOTIFID_ONGOINGALARME,builder.build());
			
			break;
			
		case 1:
				
					text2 = arrAllAlertesEmises.size()+" "+mContext.getString(R.string.titre_notification);
					text= "Pour ";
					// Each alarm adds " : " and a name. Ids below 1 are labelled "Alarme Test",
					// and other ids load the tracked item through SuiviAbstract.readFromDB using
					// the id and type. A test alarm followed by an item named X gives "Pour  :
					// Alarme Test : X.".
					for (int i=0; i<arrAllAlertesEmises.size();i++)
					{
						text += " : ";
						if (arrAllAlertesEmises.get(i).getIdSuivi()<1)
							text += "Alarme Test";
						else {
							SuiviAbstract mSuiviAbstract = SuiviAbstract.readFromDB(arrAllAlertesEmises.get(i).getIdSuivi(), arrAllAlertesEmises.get(i).getType_suivi());
							text += mSuiviAbstract.getNom();	
						}
					}
					text +=".";
										
					
					Intent resultIntent;
					PendingIntent deleteIntent;
					resultIntent = new Intent(mContext,MyBroadcastReceiver.class);
					resultIntent.setAction(NOTIF_NOTIFCLEAR);
							
					// Swiping the notification away broadcasts NOTIF_NOTIFCLEAR to
					// MyBroadcastReceiver. FLAG_CANCEL_CURRENT drops any earlier pending intent
					// with the same request code, so the newest one is used.
					deleteIntent = PendingIntent.getBroadcast(mContext, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);				

					builder = new NotificationCompat.Builder(mContext)
						.setSmallIcon(R.drawable.btn_stat_notify)	
						.setContentTitle("HydroAlarme : Alarme(s) !")
						.setContentText(text)
						.setDeleteIntent(deleteIntent)
						.setOngoing(false)		// comme pas de sonnerie ds cas 1
						.setDefaults(Notification.DEFAULT_ALL)
						;				
			    	
				notificationManager.notify(NOTIFID_ALARME, builder.build());

			    break;
			    
		default:
	    }
	
	}


	/**
	 * Removes only the ongoing alarm from case 0; the dismissible list posted under NOTIFID_ALARME
	 * stays.
	 */
	public void cancelAlarmeEnCours() {

		notificationManager.cancel(NOTIFID_ONGOINGALARME);
			
	}

	public void cancelSynchroAuto() {
		notificationManager.cancel(NOTIFID_SYNCHROAUTO);
	}

	/**
	 * Posts or refreshes the ongoing sync notification. Tapping it opens TableauDeBordActivity in
	 * a new task after clearing any existing one, and both icons follow the stored vigilance
	 * colour through CouleursVigilance.
	 */
	public void notifySynchroAuto(boolean displayprogress) {

		Intent resultIntent = new Intent(mContext,TableauDeBordActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String bigtext = "Prochaine synchro. : "+new DateManager().prochaineSynchroFormat(mPreferences.getProchaineSynchro());
		
		builder = new NotificationCompat.Builder(mContext)
		.setSmallIcon(CouleursVigilance.smallIconForColor(mPreferences.getEtatVigilance()))
		.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), 
				CouleursVigilance.smallIconForColor(mPreferences.getEtatVigilance())))
		.setContentTitle("HydroAlarme")
		.setContentText("Prochaine synchro. : "+new DateManager().prochaineSynchroFormat(mPreferences.getProchaineSynchro()))
		.setContentIntent(resultPendingIntent).setOngoing(true)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(bigtext)));
		
		// With displayprogress true, an indeterminate bar is shown (max and progress both 0).
		// Refreshing with false rebuilds the notification without the bar.
		if(displayprogress)
			builder.setProgress(0, 0, true);
	
			notificationManager.notify(NOTIFID_SYNCHROAUTO,builder.build());
	}

	/**
	 * Relies on the flag cached at construction, so a later auto-sync toggle takes effect only
	 * through a new instance.
	 */
	public void updateNotificationSynchroAuto() {
		if (autosynchroOn)		// si demande demande update
			notifySynchroAuto(false);
		else 
			cancelSynchroAuto();
	}

	public boolean isAutosynchroOn() {
		return autosynchroOn;
	}
	
}
