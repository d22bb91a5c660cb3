/*
 * Turns an alarm movement code into a localised label from the string resources, reached through
 * the application-wide context rather than a caller's own.
 */
package com.evvorio.hydroalarme.vtest.helpers;

import android.content.res.Resources;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;

public class AlarmesDescription {

	/**
	 * Only the three movement codes and PASALERTE (-5) have labels; any other code, GRIS (0) for
	 * example, yields the fixed text " - ".
	 */
	public static String getAlarmeDescription(int alarmecode) {
		Resources ressource = HydroAlarmeApplication.getContext().getResources();

		if (alarmecode==MesConstantes.MVTMONTANT) {
			return ressource.getString(R.string.alarme_montante);
		} else if (alarmecode==MesConstantes.MVTDESCENDANT) {
			return ressource.getString(R.string.alarme_descendante);
		} else if (alarmecode==MesConstantes.MVTTOUS) {
			return ressource.getString(R.string.alarme_montante_descendante);
		} else if (alarmecode==MesConstantes.PASALERTE) {
			return ressource.getString(R.string.alarme_non_active);
		}		
		return " - ";
	}

	public static String pasdAlarmeEmise() {
		Resources ressource = HydroAlarmeApplication.getContext().getResources();
		return ressource.getString(R.string.pasalarmeemise);
	}
}
