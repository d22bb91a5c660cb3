/*
 * Works like the first creation dialog, but for the manual-tracking choices. The tapped position
 * plus one is written to the activity intent under "dialognewsuivimanuellekey", and the target
 * fragment receives that intent through onActivityResult. Both cancel paths report RESULT_CANCELED
 * and close the dialog, so a target must be set before showing.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvorio.hydroalarme.vtest.R;

public class DialogNewSuiviManuelle extends DialogFragment  {

	/**
	 * These are the values delivered for list positions 0 to 3 of the dialognewsuivimanuelle
	 * array.
	 */
	public static final int STATION=1;
	public static final int TRONCON=2;
	public static final int SPC=3;
	public static final int NATIONALE=4;

	public static DialogNewSuiviManuelle newInstance(int num) {
		DialogNewSuiviManuelle f = new DialogNewSuiviManuelle();// 1. Create the base
		// dialog
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] mSelectedItems = getResources().getStringArray(
				R.array.dialognewsuivimanuelle);
		// Retaining the instance keeps this fragment object across activity re-creation, for
		// example on rotation.
		setRetainInstance(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.dialog_titre_newsuivimanuelle).setItems(
				mSelectedItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For example, tapping the second entry stores 2, which equals TRONCON.
						getActivity().getIntent().putExtra(
								"dialognewsuivimanuellekey",
								which + 1);
						getTargetFragment().onActivityResult(getTargetRequestCode(),
								Activity.RESULT_OK,
								getActivity().getIntent());

						dismiss();
					}
				});
		builder.setNegativeButton(R.string.annuler,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						cancel();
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
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,getActivity()	.getIntent());
		dismiss();
	}

}
