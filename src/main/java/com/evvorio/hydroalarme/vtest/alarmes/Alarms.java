/*
 * Shared constants: the broadcast action strings that link the alarm service, the alarm screens
 * and MyBroadcastReceiver, the keys for intent extras and preferences, and fixed ids for the alarm
 * manager and the notification.
 */
package com.evvorio.hydroalarme.vtest.alarmes;

public class Alarms {

	
    /**
     * Each action string is matched exactly by the receivers, so changing one means changing every
     * sender and receiver together.
     */
    public static final String ALARM_KILLED = "com.evvorio.hydroalarme.vtest.alarmes.alarm_killed";
    public static final String CANCEL_SNOOZE = "com.evvorio.hydroalarme.vtest.alarmes.cancel_snooze";
    public static final String FIRE_ALARM = "com.evvorio.hydroalarme.vtest.alarmes.fire_alarm";
    public static final String ALARM_TIMEOUT = "com.evvorio.hydroalarme.vtest.alarmes.alarm_timeout";
    public static final String RUN_SYNCHRO = "com.evvorio.hydroalarme.vtest.alarmes.runsynchro";
	
    public static final int ID_ALARMMANAGER = 66544788;
    
    public static final String ALARM_ALERT_SILENT = "silent";

    
    static final String PREF_SNOOZE_ID = "snooze_id";
    static final String PREF_SNOOZE_TIME = "snooze_time";

	
    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";

    public static final String ALARM_ID = "alarm_id";
    
    static final int ID_NOTIF=1548497852;
    
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

}
