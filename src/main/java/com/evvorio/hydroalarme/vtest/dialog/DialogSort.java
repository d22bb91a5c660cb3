/*
 * Lets the user pick the list sort order, with the order stored in PreferencesManager preselected.
 * Tapping an option saves its position as the new sort type, then calls the target fragment's
 * onActivityResult with RESULT_OK so it can reorder. Cancelling reports RESULT_CANCELED instead.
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

public class DialogSort extends DialogFragment {

	/**
	 * Holds the saved sort type, which is also used as the preselected index, so stored values
	 * must be valid positions in listsortalertlist.
	 */
	public int ordreCLassement = 0;
	protected static final String DIALOG_KEY = null;

	public static DialogSort newInstance(int num) {
		DialogSort f = new DialogSort();// 1. Create the base
		// dialog
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final PreferencesManager mypreferences = PreferencesManager.getInstance(getActivity());

		ordreCLassement=mypreferences.getSortingType();

		String[] mSelectedItems = getResources().getStringArray(R.array.listsortalertlist);

		setRetainInstance(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Classer").setSingleChoiceItems(mSelectedItems,
				ordreCLassement , new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The preference is saved before the target is notified, so a target that
						// reads the sort type in onActivityResult sees the new value.
						mypreferences.setSortingType(which);
						getTargetFragment().onActivityResult(getTargetRequestCode(),
								Activity.RESULT_OK,getActivity().getIntent());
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
		getTargetFragment().onActivityResult(getTargetRequestCode(),
				Activity.RESULT_CANCELED,getActivity().getIntent());
		dismiss();
	}



}
