/*
 * Runs only when automatic synchronisation is enabled and the device is online. It reads the
 * stored suivis and moves the synchronisation alarm to SmartSynchro.DELAY minutes later if enough
 * of them failed.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
        super();
    }

    @Override
    public void onReceive(final Context context, final Intent mIntent) {
        SmartSynchro smartSynchro;
        PreferencesManager mypreferences = PreferencesManager.getInstance(context);
        if (mypreferences.isSynchroAuto()){
            smartSynchro = new SmartSynchro();
            boolean isonline = smartSynchro.isOnline(context);
            if (isonline){
                SuiviContainer mySuiviContainer = new SuiviContainer(context);
                mySuiviContainer.readDB();
                int numberFailed = mySuiviContainer.numberFailedSynchro();
                if (numberFailed != 0){
                    // The alarm is rescheduled when every suivi failed, or when failures are at
                    // least half the successes. With 10 suivis, 3 failures give 3 < 3.5 and
                    // nothing happens, while 4 failures give 4 >= 3 and trigger the reschedule.
                    if (mySuiviContainer.size() == numberFailed ||  numberFailed >= (mySuiviContainer.size() - numberFailed) * 0.5){
                        smartSynchro.reschedule(SmartSynchro.DELAY);
                        return;
                    }
                }
            }
        }
    }
}
