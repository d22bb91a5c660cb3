/*
 * Base dialog that lists monitoring objects loaded by a subclass, sorted with NomComparator, and
 * acts on the one tapped. A station whose isQeth is true is passed back to the target fragment
 * through the activity intent, which leaves the next step to that fragment. Any other object
 * becomes a tracking entry that is written, synchronised and logged to analytics unless it already
 * exists, with a toast in either case. Subclasses supply only the data load and the title.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Abstract Class to choose a Vigicrue Object to follow depending on the type
 * 
 */
public abstract class DialogVigicruesASuivre extends DialogFragment {

	protected static final String TAG = "DialogChoixVigicruesASuivre";

	/**
	 * getVigicrues fills this list and onCreateDialog sorts it. Each object's index matches the
	 * position of its name among the dialog items.
	 */
	ArrayList<VigicruesObject> vigicruesObjects;
	
	/**
	 * Gets a new instance of the subclass
	 */
	public DialogVigicruesASuivre newInstance(int num) {
		// Reflection builds an instance of the runtime subclass, so the method is called on an
		// existing instance and each subclass needs an accessible no-argument constructor. If
		// instantiation fails, the stack trace is printed and null is returned.
		try {

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			DialogVigicruesASuivre f = getClass().newInstance();
			f.setArguments(args);
			return f;
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Gets the Title of the Dialog Box
	 */
	protected abstract int getTitle();

	/**
	 * Copies names in list order. Call it only after the list has been loaded and sorted, or the
	 * names will not line up with the indices used by the click handler.
	 */
	protected String[] getItems() {			
		String[] strings=new String[vigicruesObjects.size()];
		for (int i = 0; i < vigicruesObjects.size(); i++) {
			strings[i]=vigicruesObjects.get(i).getNom();
		}
		return strings;
	}

	/**
	 * Gets the suitable vigicrues objects from database
	 */
	protected abstract void getVigicrues();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Loading must come first, because both the sort and getItems read vigicruesObjects.
		getVigicrues();
		// Sorts the vigicrues objects by their name.
		Collections.sort(vigicruesObjects,
				new VigicruesObject.NomComparator());
		final String[] items = getItems();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); // Builds
																// the
																// dialogbox
		setRetainInstance(true);
		builder.setTitle(getTitle()).setItems(items ,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped position and indexes the sorted list; for example, 0
						// is the object whose name appeared first.
						VigicruesObject choix = vigicruesObjects.get(which);
						if (choix instanceof StationObject
								&& ((StationObject) choix).isQeth()) {
							// If the object is a Station with Q help to follow value
							getActivity()
									.getIntent()
									.putExtra("dialognewsuivimanuellevigicrueskey",
											choix.getIdUniqueVigicrues());
							// The target receives the object's unique id under
							// "dialognewsuivimanuellevigicrueskey" with RESULT_OK.
							getTargetFragment().onActivityResult(
									getTargetRequestCode(), Activity.RESULT_OK,
									getActivity().getIntent());
							getDialog().dismiss();
						} else {
							SuiviAbstract suivi = choix
									.createSuiviAbstract();
							
							if (!suivi.isAlreadyInMesSuivis()) {
								Toast.makeText(getActivity(),
											R.string.dialog_suivicree, Toast.LENGTH_SHORT).show();
								suivi.write();
								// Synchronisation and the analytics event happen only for entries
								// written just now, never for duplicates.
								HydroAlarmeApplication.getAsyncTaskManager()
										.iniSynchro(suivi);
								HydroAlarmeApplication.getAsyncTaskManager().startSynchros();
								Tracker t = HydroAlarmeApplication
										.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
								t.send(new HitBuilders.EventBuilder()
										.setValue(1).setCategory("Ajout suivi")
										.setAction("Manuel")
										.setLabel(suivi.getNom()).build());
							} else {
								Toast.makeText(getActivity(),
										R.string.dialog_suiviexistant, Toast.LENGTH_SHORT).show();										
							}
						}
					}
				}).setNegativeButton("Annuler",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						cancel(); // Cancels the instruction of the user
									// and finished by getting back to the
									// parent fragment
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
		getTargetFragment().onActivityResult(getTargetRequestCode(),
				Activity.RESULT_CANCELED, getActivity().getIntent());
		dismiss();
	}
}
