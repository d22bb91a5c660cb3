/*
 * Displays the details of one followed item, read from the database with the id and type given in
 * the arguments. It builds a full-screen, untitled, white dialog from fragment_detailsuivi. It
 * fills the title, two subtitle lines and three detail texts from the SuiviAbstract getters, and
 * tints the first detail line with the colour of the item's vigilance state. Tapping the layout or
 * touching outside the dialog closes it.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.helpers.CouleursVigilance;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;

/**
 * Dialog pour afficher les informations détaillées d'un {@link SuiviAbstract}
 */
public class DialogDetailSuivi extends DialogFragment{

	/**
	 * Argument keys; callers must put both ints, since a missing key reads back as 0.
	 */
	public static final String IDSUIVI = "idsuivi";
	public static final String IDTYPE = "idtype";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		

		final Dialog dialog = new Dialog(getActivity());

		Bundle c = getArguments();
		int idTdb = c.getInt(IDSUIVI);
		int typeSuivi = c.getInt(IDTYPE);
		SuiviAbstract suivi = SuiviAbstract.readFromDB(idTdb, typeSuivi);


		// The window feature has to be requested before setContentView; Android throws if it is
		// requested after content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.fragment_detailsuivi);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.linearlayout_dialogdetail);


		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		TextView title = (TextView) dialog.findViewById(R.id.textTitle);
		TextView dateActualisation = (TextView) dialog.findViewById(R.id.textview_dateactualisation);
		TextView dateBulletin = (TextView) dialog.findViewById(R.id.textview_datebulletin);
		TextView soustitre = (TextView) dialog.findViewById(R.id.textview_soustitre);
		TextView text2 = (TextView) dialog.findViewById(R.id.textdetail2);
		TextView text3 = (TextView) dialog.findViewById(R.id.textdetail13);

		title.setText(suivi.getNom());
		dateActualisation.setText(suivi.getDialogDetailSousTitre1());
		dateBulletin.setText(suivi.getDialogDetailSousTitre2());
		
		soustitre.setBackgroundColor(CouleursVigilance.ressourceColorForIdColor(getActivity(), suivi.getEtatvigilance().getCouleurVigilance()));
		soustitre.setText(suivi.getDialogDetailText1());
		// The second and third detail texts carry HTML markup, which is rendered through
		// Html.fromHtml.
		text2.setText(Html.fromHtml(suivi.getDialogDetailText2()));
		text3.setText(Html.fromHtml(suivi.getDialogDetailText3()));
		dialog.show();



		return dialog;
	}


}
