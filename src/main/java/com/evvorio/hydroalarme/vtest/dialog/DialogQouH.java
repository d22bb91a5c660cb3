/*
 * Asks whether a station should be tracked by height or by flow, then creates and registers the
 * tracking entry itself instead of returning a result. The station is loaded from the unique id in
 * the fragment arguments. Choosing an option builds a SuiviStation from it, sets the quantity and
 * picks an alarm threshold. If no equal entry exists, it writes the entry, queues a
 * synchronisation and logs an analytics event tagged with the source; otherwise it only shows a
 * toast.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DialogQouH extends DialogFragment{
	public static DialogQouH newInstance(int num) {
		DialogQouH f = new DialogQouH();
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must carry "qouh" (the station's unique id) and "source" (the analytics
		// action). newInstance stores only "num", so the caller has to add these keys itself.
		final Bundle mBundle = getArguments();
		final int idunique = mBundle.getInt("qouh");
		final String source = mBundle.getString("source");
		final StationObject station = new StationObject();
		station.readFromIdUnique(idunique);
		
		// Index 0 is the height option and index 1 the flow option; the char codes produce the
		// accented e and the superscript 3.
		final String listOptions[] = new String[] {"En Hauteur (m)", "En D"+(char) 233 + "bit (m" + (char) 179 + "/s)"};
		setRetainInstance(true);		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Quantité à suivre")

		.setSingleChoiceItems(listOptions, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				// The cast requires createSuiviAbstract to return a SuiviStation when called on a
				// StationObject; any other type would throw ClassCastException.
				SuiviStation suivistation = (SuiviStation) station.createSuiviAbstract();
				if(which == 0){
					suivistation.setQuantitesuivie(MesConstantes.HAUTEUR);
				}
				else{
					suivistation.setQuantitesuivie(MesConstantes.DEBIT);				
				}	
				suivistation.autoSelectSeuilAlarme(station);
				if(!suivistation.isAlreadyInMesSuivis()){
					suivistation.write();
					// The task manager gets the current activity as its context before the new
					// entry is queued and synchronisation starts.
					HydroAlarmeApplication.getAsyncTaskManager().setContext(getActivity());
					HydroAlarmeApplication.getAsyncTaskManager().iniSynchro(suivistation);
					HydroAlarmeApplication.getAsyncTaskManager().startSynchros();
					Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setValue(1).setCategory("Ajout suivi").setAction(source).setLabel(suivistation.getNom()).build());
				}
				else{
					Toast.makeText(getActivity(), SuiviAbstract.SUIVIPRESENT, Toast.LENGTH_SHORT).show();	
					cancel();
				}
				// This runs on both branches, so the dialog closes whether or not an entry was
				// written.
				dismiss();
			}
		});

		return builder.create();
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		cancel();
		super.onCancel(dialog);
	}
	private void cancel() {
		dismiss();
	}

}
