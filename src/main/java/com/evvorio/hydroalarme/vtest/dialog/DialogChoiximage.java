/*
 * Shows a single-choice list of every SpcObject sorted by name, with the entry matching the stored
 * SPC preference already checked. Picking an entry saves its Vigicrues SPC id in
 * PreferencesManager, reports RESULT_OK to the target fragment and closes. Cancelling reports
 * RESULT_CANCELED instead. The spcs field is filled in onCreateDialog and then read by getItems
 * and the click listener, so all three use one sorted order.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.SpcObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dialog permettant d'afficher un menu dans lequel sélectionner un {@link SpcObject}, afin d'afficher son image dans le tableau de bord
 */
public class DialogChoiximage extends DialogFragment {

	ArrayList<SpcObject> spcs;
	protected final static String DIALOG_KEY = null;

	public static DialogChoiximage newInstance(int num) {
		DialogChoiximage dialogfrag = new DialogChoiximage();
		Bundle b = new Bundle();
		// The int is only stored in the arguments under "num".
		b.putInt("num", num);
		dialogfrag.setArguments(b);
		return dialogfrag;	
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final PreferencesManager mypreferences = PreferencesManager.getInstance(getActivity());
		int valeurSPCpref = mypreferences.getSPCPref();
		spcs = new SpcObject().getAll(null, -1);
		// Sorting must come before the index search and getItems, so the checked index, the labels
		// and the clicked position all refer to the same order.
		Collections.sort(spcs, new VigicruesObject.NomComparator());
		int i;
		// Scans backwards for the preferred id. If nothing matches, i ends at -1, which
		// setSingleChoiceItems treats as no item checked. Example: with three SPCs and the match
		// at index 1, the loop stops with i = 1.
		for (i = spcs.size() - 1; i >= 0; i--) {
			if (spcs.get(i).getIdVigicruesSPC() == valeurSPCpref) {
				break;
			}
		}

		String[] mSelectedItems = getItems();
		setRetainInstance(true);	

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		
		builder.setTitle("Choix image")
		.setSingleChoiceItems(mSelectedItems, i, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				mypreferences.setSPCPref(spcs.get(which).getIdVigicruesSPC());

				// A target fragment must be set before showing, or getTargetFragment returns null
				// here; the activity's current intent is passed as the result data.
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
						getActivity().getIntent());
				dismiss();
			}
		});
		return builder.create();
	}

	protected String[] getItems () {
		String[] strings = new String[spcs.size()];
		for (int i = 0; i < spcs.size(); i++) strings[i] = spcs.get(i).getNom();
		return strings;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		cancel();
		super.onCancel(dialog);
	}

	private void cancel() {
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,
				getActivity().getIntent());
		dismiss();
	}
}
