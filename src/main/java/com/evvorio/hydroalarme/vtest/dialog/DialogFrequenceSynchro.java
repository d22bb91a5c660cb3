/*
 * Lets the user choose a synchronisation period from a resource list, storing the matching value
 * from the parallel synchroList_min array. If automatic sync is on, the alarm is rescheduled so
 * the new period takes effect. The target fragment then gets RESULT_OK. Annuler just closes the
 * dialog.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.alarmmanager.MyAlarmeManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;

public class DialogFrequenceSynchro extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String []textSynchros = getResources().getStringArray(R.array.synchroList_text);
		final int []synchroValues = getResources().getIntArray(R.array.synchroList_min);
		final PreferencesManager manager = PreferencesManager.getInstance(getActivity());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		setRetainInstance(true);
		builder.setTitle(getResources().getString(R.string.titre_FrequenceSynchro))
				.setItems(textSynchros, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						manager.setPeriodeSynchro(synchroValues[which]);
						// With automatic sync off, no alarm is scheduled and only the preference
						// changes; reScheduleAlarm is given 1000L.
						if (manager.isSynchroAuto()) {
							MyAlarmeManager myalarmeManager = new MyAlarmeManager(getActivity());
							myalarmeManager.reScheduleAlarm(1000L);
						}
						// A target fragment must be set before showing, or getTargetFragment
						// returns null here.
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
								getActivity().getIntent());
						dismiss();
					}
				})
				// Set the action buttons
				.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dismiss();
					}
				});
		
		return builder.create();
	}
}
