/*
 * Shows a list of ways to create a new tracking entry and sends the choice to the fragment set as
 * this dialog's target. The tapped position is stored in the host activity's intent as a 1-based
 * code, and that intent is passed to the target's onActivityResult with RESULT_OK. Cancelling
 * passes the same intent with RESULT_CANCELED. A target fragment must be set before the dialog is
 * shown, because each path calls getTargetFragment.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvorio.hydroalarme.vtest.R;

public class DialogNewSuivi extends DialogFragment {

	/**
	 * These are the codes stored under "dialognewsuivikey", one for each entry of the
	 * dialognewsuivi string array in list order.
	 */
	public static final int CONFAUTOMATIQUE = 1;
	public static final int RECHERCHEMOTSCLES = 2;
	public static final int APROXIMITE = 3;
	public static final int MANUELLE = 4;
	
	public static DialogNewSuivi newInstance(int num) {
        DialogNewSuivi f = new DialogNewSuivi();

        
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        String[] mSelectedItems = getResources().getStringArray(R.array.dialognewsuivi);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setTitle(R.string.dialog_titre_newsuivi)
		       .setItems(mSelectedItems , new DialogInterface.OnClickListener() {
		           @Override
				public void onClick(DialogInterface dialog, int which) {
					// List positions start at zero, so adding one maps the first entry to 1
					// (CONFAUTOMATIQUE) and the fourth to 4 (MANUELLE).
					getActivity().getIntent().putExtra("dialognewsuivikey",which+1);
					
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,getActivity().getIntent());
					
					dismiss();
		           }
		      });
		builder.setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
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
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,getActivity().getIntent());
	}
	
}
