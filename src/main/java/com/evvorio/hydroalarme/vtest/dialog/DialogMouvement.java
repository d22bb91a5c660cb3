/*
 * Lets the user choose which movement triggers the alarm of one followed item. The item is loaded
 * by the id and type that DialogEditeurAlarme passes under its IDSUIVI and IDTYPE keys. The choice
 * is stored on the item and written to the database. The target fragment is then told RESULT_OK so
 * it can re-read the item. Annuler closes without writing or calling back.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;

public class DialogMouvement extends DialogFragment {

	
	public DialogMouvement() {}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle c = getArguments();
		int idTdb = c.getInt(DialogEditeurAlarme.IDSUIVI);
		int typeSuivi = c.getInt(DialogEditeurAlarme.IDTYPE);
		// Declared final so the click listener can update this same instance.
		final SuiviAbstract suivi = SuiviAbstract.readFromDB(idTdb, typeSuivi);

		// The order of this array must match the switch below: positions 0 to 3 map to -2, -3, -4
		// and -5.
		final String []tabmouvement = getResources().getStringArray(R.array.array_mouvement_troncon);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        setRetainInstance(true);
        builder.setTitle(getResources().getString(R.string.dialogsetmouvement_titre))
        
        .setItems(tabmouvement, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Code de mouvement enregistré pour chaque entrée de la liste
				switch (which) {
				case 0:
					suivi.setMouvement(MesConstantes.MVTMONTANT);
					break;
				case 1:
					suivi.setMouvement(MesConstantes.MVTDESCENDANT);
					break;
				case 2:
					suivi.setMouvement(MesConstantes.MVTTOUS);
					break;
				case 3:
					suivi.setMouvement(MesConstantes.PASALERTE);
					break;
				// A position beyond 3 leaves the movement unchanged, yet the item is still written
				// and RESULT_OK is still sent.
				default:
					break;
				}
				suivi.write();
				
				// The target relies on this call with its request code to reload the saved
				// movement.
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						Activity.RESULT_OK, getActivity().getIntent());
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
