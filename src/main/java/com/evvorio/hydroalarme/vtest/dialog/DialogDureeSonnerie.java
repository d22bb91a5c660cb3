/*
 * Lets the user pick a ringing duration from a resource list. The chosen value is saved in
 * PreferencesManager, the target fragment gets RESULT_OK and the dialog closes. Annuler closes it
 * without notifying the target.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;

public class DialogDureeSonnerie extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String []texts = getResources().getStringArray(R.array.dureeSonnerie_texts);
		final int []values = getResources().getIntArray(R.array.dureeSonnerie_valeurs);
		final PreferencesManager manager = PreferencesManager.getInstance(getActivity());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		setRetainInstance(true);
		builder.setTitle(getResources().getString(R.string.titre_dureeSonnerie))
				.setItems(texts, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// texts and values are parallel resource arrays, so label position which
						// selects values[which]; both arrays need the same length and order.
						manager.setDureeSonnerie(values[which]);

						// Requires setTargetFragment before showing, otherwise getTargetFragment
						// returns null.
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
