/*
 * Adds to the inherited network check a way to move the synchronisation alarm, used after an
 * offline or failed synchronisation.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.alarmmanager.MyAlarmeManager;

/** Manage the Network fail and Synchro
 *
 */
public class SmartSynchro extends MyNetWorkManager {
    public static final int DELAY = 10;

    public void reschedule(int mDelay){
        MyAlarmeManager mMyAlarmeManager = new MyAlarmeManager(HydroAlarmeApplication.getContext());
        // The delay is given in minutes, so a DELAY of 10 becomes 600000 ms.
        mMyAlarmeManager.reScheduleAlarm(mDelay * 60000);
    }
}
