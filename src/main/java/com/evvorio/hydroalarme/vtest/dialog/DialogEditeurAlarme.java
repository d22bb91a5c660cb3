/*
 * Edits the alarm settings of one followed item, loaded by id and type from the arguments. The
 * movement alarm is edited through a DialogMouvement, and, for stations only, the alert threshold
 * through a number picker. Both sub-dialogs report back to this fragment, which saves or reloads
 * the item and sets isModification. When the dialog is cancelled after a change, the target
 * fragment gets RESULT_OK. On stop, a change triggers a fragment reload through the async task
 * manager.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.managers.MyNotificationManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;

public class DialogEditeurAlarme extends DialogFragment implements NumberPickerDialogFragment.NumberPickerDialogHandler {

	/**
	 * Request code given to DialogMouvement and checked in onActivityResult.
	 */
	public static final int DIALOG_FRAGMENT = 655;


	public static final String IDSUIVI = "idsuivi";
	public static final String IDTYPE = "idtype";

	TextView title;
	/**
	 * Non-null only when the loaded item is a SuiviStation; it gates the threshold row and its
	 * text.
	 */
	SuiviStation suivistation=null;
	TextView textview_alarme_seuil;
	TextView textview_alarme_mouvementsuivi;
	SuiviAbstract suivi;
	/**
	 * Set by any saved change; it drives the callback in onCancel and the reload in onStop.
	 */
	boolean isModification = false;



	public DialogEditeurAlarme() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());

		// Must run before the views are filled, since loadContent and the click listeners read
		// suivi.
		iniSuivi();

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.fragment_editeuralarme);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout linearlayout_alarme_mouvementsuivi = (LinearLayout) dialog.findViewById(R.id.linearlayout_alarme_mouvementsuivi);
		LinearLayout linearlayout_alarme_seuil = (LinearLayout) dialog.findViewById(R.id.linearlayout_alarme_seuil);


		title = (TextView) dialog.findViewById(R.id.textTitle);
		textview_alarme_seuil = (TextView) dialog.findViewById(R.id.textview_alarme_seuil);
		textview_alarme_mouvementsuivi = (TextView) dialog.findViewById(R.id.textview_alarme_mouvementsuivi);

		linearlayout_alarme_mouvementsuivi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogMouvement dialogmouvement = new DialogMouvement();
				Bundle b = new Bundle();
				b.putInt(IDSUIVI, suivi.get_idDataBase());
				b.putInt(IDTYPE, suivi.getType_suivi());
				dialogmouvement.setArguments(b);
				// DialogMouvement reads the same IDSUIVI and IDTYPE keys, writes the item itself,
				// then calls onActivityResult here with DIALOG_FRAGMENT.
				dialogmouvement.setTargetFragment(DialogEditeurAlarme.this, DIALOG_FRAGMENT);
				dialogmouvement.show(getFragmentManager(),"DialogMouvement");				
			}
		});

		linearlayout_alarme_seuil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NumberPickerBuilder npb = new NumberPickerBuilder();

				// The picker is attached through the child fragment manager with this fragment as
				// target, so the chosen number arrives in onDialogNumberSet.
				npb.setFragmentManager(DialogEditeurAlarme.this.getChildFragmentManager()).setStyleResId(R.style.MyCustomBetterPickerTheme).setTargetFragment(DialogEditeurAlarme.this);

				npb.setDecimalVisibility(2);
				npb.show();
			}
		});

		// Items that are not stations have no threshold, so the row is hidden.
		if (suivistation == null) {
			linearlayout_alarme_seuil.setVisibility(View.GONE);
		}

		loadContent();
		dialog.show();

		return dialog;
	}

	private void iniSuivi() {
		Bundle c = getArguments();
		// Missing arguments read as 0 from the Bundle.
		int idTdb = c.getInt(IDSUIVI);
		int typeSuivi = c.getInt(IDTYPE);
		suivi = SuiviAbstract.readFromDB(idTdb, typeSuivi);

		if (suivi instanceof SuiviStation) {
			suivistation = (SuiviStation)suivi;
		}
	}

	@Override
	public void onDialogNumberSet(int reference, int number, double decimal,
			boolean isNegative, double fullNumber) {
		// Saves the picked threshold and recomputes the station's vigilance code: 1 by default, or
		// 4 when the threshold is below the latest measured value. Example: a threshold of 2.5
		// with a measure of 3.1 gives 4; with a measure of 2.0 it gives 1. The state, the station,
		// the overall maximum colour and the auto-sync notification are updated only when this
		// code differs from the stored colour; otherwise only the station is written.
		if (suivi instanceof SuiviStation) {

			suivistation.setSeuil_alerte_m1((float) fullNumber);
			int destinationUpdate = 1;
			
			
			if (suivistation.getSeuil_alerte_m1()<suivistation.getHydrodata().getValeur_mesure()) {
				destinationUpdate = 4;
			}
			if (destinationUpdate != suivistation.getEtatvigilance().getCouleurVigilance()) {
				suivistation.getEtatvigilance().setEtat_de_vigilance(destinationUpdate);
				suivistation.getEtatvigilance().write();
				suivistation.write();
				SuiviContainer suiviContainer = new SuiviContainer(getActivity());
				suiviContainer.readDB();
				suiviContainer.updateMaxCouleurVigilance();
				MyNotificationManager myNotificationManager = new MyNotificationManager(getActivity());
				myNotificationManager.updateNotificationSynchroAuto();
			}
			else {
				suivistation.write();
			}
			
		}

		isModification = true;
		if (suivistation != null) {
			textview_alarme_seuil.setText(String.valueOf(suivistation.getSeuil_alerte_m1()) + " " + suivistation.getUnite());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case DialogEditeurAlarme.DIALOG_FRAGMENT:
			// Re-reads the item because DialogMouvement saved its own copy, while the fields here
			// still hold the old movement.
			if (resultCode == Activity.RESULT_OK) {
				isModification = true;
				iniSuivi();
				loadContent();
			}
			break;

		default:
			break;
		}
	}

	private void loadContent() {
		title.setText(suivi.getNom());
		textview_alarme_mouvementsuivi.setText(suivi.textTypeAlarme());

		if (suivistation != null) {
			textview_alarme_seuil.setText(String.valueOf(suivistation.getSeuil_alerte_m1()) + " " + suivistation.getUnite());
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (isModification) {

			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
					getActivity().getIntent());
		}

		super.onCancel(dialog);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isModification) {
			HydroAlarmeApplication.getAsyncTaskManager().reloadFragment();
		}
	}


}
