/*
 * Shows the settings screen and edits the preferences held by PreferencesManager. onCreateView
 * binds the rows and texts, then onActivityCreated attaches click listeners before iniContenu
 * writes the current values into the texts and checkboxes. Boolean rows flip a preference and
 * mirror it in their checkbox. Other rows open a dialog whose target is this fragment with request
 * REFRESH, and onActivityResult redraws every value when such a request returns RESULT_OK. The
 * remaining rows emit a test alarm, confirm a database reinstall or open an email chooser.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.database.VillesDBManager;
import com.evvorio.hydroalarme.vtest.dialog.DialogDureeSonnerie;
import com.evvorio.hydroalarme.vtest.dialog.DialogDureeStockage;
import com.evvorio.hydroalarme.vtest.dialog.DialogFrequenceSynchro;
import com.evvorio.hydroalarme.vtest.dialog.DialogLimiteTelechargement;
import com.evvorio.hydroalarme.vtest.helpers.MyMenu;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ParameterFragment extends Fragment {

	/**
	 * Request code given to the four value dialogs; onActivityResult refreshes the screen only for
	 * this code.
	 */
	protected static final int REFRESH = 9587;

	public static final String TYPEALERT = "typealert";
	public static final String ID_EXTRA = "idextra";
	public static final String IDDATABASE_KEY = "iddatabase_key";

	LinearLayout item10;
	LinearLayout item11;
	LinearLayout item12;
	LinearLayout item13;
	LinearLayout item14;
	LinearLayout item21;
	LinearLayout item31;
	LinearLayout item32;
	LinearLayout item33;
	LinearLayout item34;
	LinearLayout item20;

	LinearLayout item01;
	LinearLayout item02;

	SuiviContainer alertcontainer = null;

	ArrayAdapter<MyMenu> adapter = null;
	MyMenu[] listContent = null;

	TextView secondline01;
	TextView secondline10;
	TextView secondline11;
	TextView secondline02;
	TextView secondline32;

	TextView firstline02;
	TextView secondline20;

	CheckBox checkbox02;
	CheckBox checkbox12;
	CheckBox checkbox13;

	/**
	 * Static and reassigned by each onCreateView, so every listener and iniContenu read whichever
	 * instance was fetched last.
	 */
	static PreferencesManager mypreferences;

	public ParameterFragment() {

	}

	public static Fragment newInstance() {
		ParameterFragment parameterFragment = new ParameterFragment();
		return parameterFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		View myview = inflater.inflate(R.layout.fragment_parametres, null);

		// Fetched here, before any listener or iniContenu runs, since both depend on it.
		mypreferences = PreferencesManager.getInstance(getActivity());

		item01 = (LinearLayout) myview.findViewById(R.id.item01);
		item02 = (LinearLayout) myview.findViewById(R.id.item02);
		checkbox02 = (CheckBox) myview.findViewById(R.id.checkBox02);

		item10 = (LinearLayout) myview.findViewById(R.id.item10);
		item11 = (LinearLayout) myview.findViewById(R.id.item11);
		item12 = (LinearLayout) myview.findViewById(R.id.item12);
		checkbox12 = (CheckBox) myview.findViewById(R.id.checkBox12);

		item13 = (LinearLayout) myview.findViewById(R.id.item13);
		item14 = (LinearLayout) myview.findViewById(R.id.item14);
		checkbox13 = (CheckBox) myview.findViewById(R.id.checkBox13);

		item20 = (LinearLayout) myview.findViewById(R.id.item20);
		item21 = (LinearLayout) myview.findViewById(R.id.item21);
		item34 = (LinearLayout) myview.findViewById(R.id.item34);

		secondline01 = (TextView) myview.findViewById(R.id.secondLine01);
		firstline02 = (TextView) myview.findViewById(R.id.firstLine02);
		secondline02 = (TextView) myview.findViewById(R.id.secondLine02);
		secondline10 = (TextView) myview.findViewById(R.id.secondLine10);
		secondline11 = (TextView) myview.findViewById(R.id.secondLine11);
		secondline20 = (TextView) myview.findViewById(R.id.secondLine20);

		return myview;

	}

	/**
	 * Must run after onCreateView, because each listener is attached to a view field bound there.
	 */
	private void iniListeners() {

		item01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogFrequenceSynchro dialogFrequenceSynchro = new DialogFrequenceSynchro();

				// Targeting this fragment with REFRESH lets the dialog's result reach
				// onActivityResult and redraw the values.
				dialogFrequenceSynchro.setTargetFragment(ParameterFragment.this,
				        REFRESH);

				dialogFrequenceSynchro.show(getFragmentManager(),
				        "DialogFrequenceSynchro");

			}

		});

		item02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the limitation flag and copies the stored value back into the checkbox, so
				// the two stay in step.
				mypreferences.setIsLimitation(!mypreferences.isLimitation());

				checkbox02.setChecked(mypreferences.isLimitation());
				checkbox02.invalidate();

				// The download limit dialog opens only when limitation has just been switched on.
				if (checkbox02.isChecked()) {
					final DialogLimiteTelechargement limiteTelechargement = new DialogLimiteTelechargement();

					limiteTelechargement.setTargetFragment(ParameterFragment.this,
					        REFRESH);

					limiteTelechargement.show(getFragmentManager(),
					        "DialogDureeStockage");
				}

			}

		});

		item10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any stored value other than 0 or 1 falls to default and is left unchanged, with
				// no text update.
				int alarmtype = mypreferences.getTypeAlarme();

				// toggles between alarm clock (0) and notification only (1)
				switch (alarmtype) {
					case 0:
						mypreferences
						        .setTypeAlarme(1);
						secondline10.setText("Notification uniquement");
						break;
					case 1:
						mypreferences
						        .setTypeAlarme(0);
						secondline10.setText("Réveil matin");
						break;
					default:
						break;
				}

				item10.invalidate();

			}

		});

		item11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final DialogDureeSonnerie dureeSonnerie = new DialogDureeSonnerie();

				dureeSonnerie.setTargetFragment(ParameterFragment.this, REFRESH);

				dureeSonnerie.show(getFragmentManager(), "DialogDureeSonnerie");

			}

		});

		item12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same flip-and-mirror pattern as the limitation row, applied to vibration.
				mypreferences.setVibration(!mypreferences.isVibration());

				checkbox12.setChecked(mypreferences.isVibration());
				checkbox12.invalidate();

			}

		});

		item13.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same flip-and-mirror pattern, applied to the ringtone setting.
				mypreferences.setSonnerie(!mypreferences.isSonnerie());

				checkbox13.setChecked(mypreferences.isSonnerie());
				checkbox13.invalidate();

			}

		});

		item14.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<AlarmeEmise> arrAllAlertes = new ArrayList<AlarmeEmise>();

				// Builds one alarm record stamped with the current date and the fixed arguments
				// shown, and writes it before the task manager is asked to emit alarms.
				AlarmeEmise mAlarmeEmise = new AlarmeEmise(
				        new DateManager().getNowDate(),
				        -2, 1, -1, 2);

				mAlarmeEmise.write();

				arrAllAlertes.add(mAlarmeEmise);

				// The task manager gets this activity as its context before emettreAlarmes runs.
				HydroAlarmeApplication.getAsyncTaskManager().setContext(
				        ParameterFragment.this.getActivity());
				HydroAlarmeApplication.getAsyncTaskManager().emettreAlarmes();

			}

		});

		item20.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final DialogDureeStockage dureeStockage = new DialogDureeStockage();

				dureeStockage.setTargetFragment(ParameterFragment.this, REFRESH);

				dureeStockage.show(getFragmentManager(), "DialogDureeStockage");

			}

		});

		item21.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fragmentmanager = getFragmentManager();

				// Reinstalling happens only if the user picks Confirmer in
				// ConfirmationReinstaller.
				DialogFragment confirmReinstall = new ConfirmationReinstaller();
				confirmReinstall.show(fragmentmanager, "e");

			}

		});

		item34.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens a chooser over apps that handle a plain-text ACTION_SEND, prefilled with a
				// recipient, a subject and a body.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");

				intent.putExtra(Intent.EXTRA_EMAIL,
				        new String[] { "contact@app.example" });
				intent.putExtra(Intent.EXTRA_SUBJECT,
				        "Question à propos d'HydroAlarme");
				intent.putExtra(Intent.EXTRA_TEXT, "Tapez votre email ici");

				startActivity(Intent.createChooser(intent, "Envoyer Email"));

			}

		});

	}

	/**
	 * Redraws every displayed value from the preferences; it runs at start and after each REFRESH
	 * result, and because it only sets values it can be rerun at any time.
	 */
	private void iniContenu() {

		checkbox13.setChecked(mypreferences.isSonnerie());

		secondline01.setText((mypreferences.getPeriodeSynchro())
		        + " minutes");

		checkbox12.setChecked(mypreferences.isVibration());

		int alarmtype = mypreferences.getTypeAlarme();

		// A value other than 0 or 1 leaves the alarm type text as the layout set it.
		switch (alarmtype) {
			case 0:
				secondline10.setText("Réveil matin");
				break;
			case 1:
				secondline10.setText("Notification uniquement");
				break;
			default:
				break;
		}

		firstline02.setText(getResources().getString(
		        R.string.options_firsline02)
		        + " "
		        + mypreferences.getLimitationMo() + " Mo");

		// The day's download count in ko is divided by 1000 and shown with one decimal: 2500 gives
		// 2.5 Mo, using the locale's decimal separator.
		secondline02.setText(getResources().getString(
		        R.string.options_secondline02)
		        + " "
		        + new DecimalFormat("#0.0").format(mypreferences
		                .getDownloadTodayKo() / 1000f) + " Mo");

		checkbox02.setChecked(mypreferences.isLimitation());

		secondline11.setText((mypreferences.getDureeSonnerie())
		        + " secondes");

		// The maximum storage days go on a second line under the label; for example, 30 gives "30
		// jours".
		secondline20.setText(getResources().getString(
		        R.string.options_secondline20)
		        + "\n"
		        + mypreferences.getmaxday()
		        + " jours");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(getResources().getString(R.string.title_parameter));

		// Listeners are attached before the values are drawn; both need the views bound in
		// onCreateView.
		iniListeners();
		iniContenu();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Dialog listing Annuler at index 0 and Confirmer at index 1; only index 1 acts.
	 */
	public static class ConfirmationReinstaller extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final String[] mSelectedItems = { "Annuler", "Confirmer" };

			// Keeps this fragment instance across configuration changes.
			this.setRetainInstance(true);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.titre_confirmer_reinstaller)
			        .setItems(mSelectedItems, new DialogInterface.OnClickListener() {

				        @Override
				        public void onClick(DialogInterface dialog, int which) {

					        switch (which) {
						        case 0:

							        break;
						        case 1:

							        final VillesDBManager villesDBManager = new VillesDBManager(
							                getActivity());

							        // on le détruit
							        HydroAlarmeApplication.reInstallDataBase();

							        villesDBManager.close();
							        villesDBManager.deleteDatabase();

							        // Reports RESULT_OK to whatever started the host activity.
							        getActivity().setResult(Activity.RESULT_OK);

							        break;
						        default:
							        break;

					        }

				        }
			        });

			return builder.create();

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REFRESH with RESULT_OK redraws; a cancelled dialog or any other code leaves the
		// screen as it was.
		switch (requestCode) {
			case REFRESH:
				if (resultCode == Activity.RESULT_OK) {

					iniContenu();

				}
				break;

			default:
				break;
		}

	}

}
