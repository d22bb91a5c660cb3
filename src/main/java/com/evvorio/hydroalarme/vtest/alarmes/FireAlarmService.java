/*
 * Raises an alarm on the worker thread of an IntentService. It keeps the device awake, closes any
 * open system dialogs and opens the alarm screen. It then starts the service that plays the
 * ringtone and vibrates. Any exception in these steps is printed and dropped.
 */
package com.evvorio.hydroalarme.vtest.alarmes;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

public class FireAlarmService extends IntentService {
	public FireAlarmService() {
		super("SimpleIntentService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// acquire the wake lock
		WakeLockManager.acquireWakeLock(this);

		try{
			Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			this.sendBroadcast(closeDialogs);


			// The screen-on activity is the default. It is replaced by the lock-screen variant
			// only when the keyguard blocks input.
			Class mClass=AlarmeScreenOnActivity.class;

			KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
			if (km.inKeyguardRestrictedInputMode()) {
				mClass=AlarmeScreenOffActivity.class;
			}


			Intent alarmeActivity = new Intent(this, mClass);
			// NEW_TASK is needed because a service has no activity task to start the screen in.
			alarmeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(alarmeActivity);

			// START MUSIC SERVICE
			Intent playAlarm = new Intent(this, AlarmeSonVibration.class);
			startService(playAlarm);

		}catch(Exception e)
		{
			e.printStackTrace();
		}



	}
	
	 @Override
	public void onDestroy() {
		// IntentService's own cleanup ends the worker thread.
		super.onDestroy();
	        }
}
