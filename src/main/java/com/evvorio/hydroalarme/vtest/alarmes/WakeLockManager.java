package com.evvorio.hydroalarme.vtest.alarmes;

import android.content.Context;
import android.os.PowerManager;

/**
 * Un seul verrou pour toute l'alarme : l'acquérir quand il est déjà tenu ne fait rien, et un seul
 * releaseWakeLock le libère.
 */
public class WakeLockManager {

	private static PowerManager.WakeLock wakeLock;

	public static synchronized void acquireWakeLock(Context context) {
		if (wakeLock != null && wakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HydroAlarme:alarme");
		wakeLock.acquire();
	}

	public static synchronized void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
