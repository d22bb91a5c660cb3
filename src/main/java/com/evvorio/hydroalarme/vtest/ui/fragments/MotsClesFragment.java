/*
 * Shows a searchable list of every Vigicrues object and turns a tapped row into a followed item.
 * onActivityCreated builds the list and its search box with an empty backing list. loadData then
 * refills the shared arr_searchable on a background thread and, back on the UI thread, calls
 * iniList again so that a new SearchAdapter copies the now-filled list. Typing in the search box
 * runs the adapter's filter, which swaps the rows shown. Tapping a station flagged by isQeth opens
 * a DialogQouH; any other row is written as a new SuiviAbstract unless one already exists, then
 * synchronised and reported to analytics.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.dialog.DialogQouH;
import com.evvorio.hydroalarme.vtest.helpers.RemoveAccents;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class MotsClesFragment extends Fragment {

	private ListView mListView;

	EditText inputSearch;
	SearchAdapter adapter;
	/**
	 * Backing list shared by the loader thread and the adapter; each SearchAdapter copies it when
	 * built, so later changes reach the screen only through a new adapter.
	 */
	ArrayList<VigicruesObject> arr_searchable;

	ProgressDialog progressDialog;

	protected static final String TAG = "SearchFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		View myview = inflater.inflate(R.layout.fragment_motscles, null);

		// Created empty here so iniList can build its first adapter before loadData has run.
		arr_searchable = new ArrayList<VigicruesObject>();

		return myview;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle("Ajouter un suivi");

		// Order matters: iniList needs the view and the empty list, and loadData later calls
		// iniList again with the loaded data.
		iniList();
		loadData();

	}

	public static Fragment newInstance() {
		MotsClesFragment motsClesFragment = new MotsClesFragment();
		return motsClesFragment;
	}

	/**
	 * Binds the list and search box, attaches a fresh SearchAdapter over arr_searchable, and wires
	 * the search and click listeners; it runs once with the empty list and once after loading.
	 */
	private void iniList() {

		final View v = getView();

		mListView = (ListView) v.findViewById(R.id.list_view);
		inputSearch = (EditText) v.findViewById(R.id.inputSearch);

		adapter = new SearchAdapter(getActivity(), R.layout.row_search,
		        R.id.title, arr_searchable);

		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(true);

		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
				// The adapter is read from the list at each keystroke, so after the reload the
				// filter runs on the newest adapter rather than the first one.
				SearchAdapter adp = ((SearchAdapter) mListView.getAdapter());
				adp.getFilter().filter(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {

				// Goes through the adapter's getItem, so the position maps into the filtered list
				// that is on screen.
				VigicruesObject vigicruesObject = (VigicruesObject) parent
				        .getAdapter().getItem(position);

				// Stations flagged by isQeth are not followed here; instead the dialog gets the
				// station's unique id under "qouh" and the source label.
				if (vigicruesObject instanceof StationObject
				        && ((StationObject) vigicruesObject).isQeth()) {
					StationObject station = (StationObject) vigicruesObject;
					DialogQouH dialogFrag = DialogQouH
					        .newInstance(6985);

					Bundle mBundle = new Bundle();
					mBundle.putInt("qouh", station.getIdUniqueVigicrues());
					mBundle.putString("source", "Mots clés");

					dialogFrag.setArguments(mBundle);

					dialogFrag.show(getFragmentManager()
					        .beginTransaction(), "dialog6");

				} else {

					SuiviAbstract suivi = vigicruesObject
					        .createSuiviAbstract();

					// on verifie qu'il n'existe pas deja
					if (!suivi.isAlreadyInMesSuivis()) {
						Toast.makeText(getActivity(),
						        R.string.dialog_suivicree, Toast.LENGTH_SHORT)
						        .show();

						// The item is written first; then the task manager gets the application
						// context, the item to synchronise and the start order, in that order.
						suivi.write();

						// on essaye de synchroniser
						HydroAlarmeApplication.getAsyncTaskManager()
						        .setContext(
						                getActivity().getApplicationContext());
						HydroAlarmeApplication.getAsyncTaskManager()
						        .iniSynchro(suivi);
						HydroAlarmeApplication.getAsyncTaskManager().startSynchros();

						// Sends one event to the app tracker with value 1, the category and action
						// shown, and the item's name as its label.
						Tracker t = HydroAlarmeApplication
						        .getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);

						HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
						        .setValue(1l)
						        .setCategory("Ajout suivi")
						        .setAction("Mots clés")
						        .setLabel(suivi.getNom());

						t.send(builder.build());

					} else {
						Toast.makeText(getActivity(),
						        R.string.dialog_suiviexistant,
						        Toast.LENGTH_SHORT)
						        .show();
					}

				}

			}
		});
	}

	/**
	 * Shows a progress dialog, reloads arr_searchable from VigicruesObject.getAll() on a new
	 * thread, then dismisses the dialog and rebuilds the list on the UI thread.
	 */
	private void loadData() {

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Patientez...");
		progressDialog.setTitle("Agrégation en cours");

		progressDialog.show();

		// loads the data off the UI thread, then rebuilds the list on it
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				arr_searchable.clear();
				arr_searchable.addAll(VigicruesObject.getAll());

				// Once the screen is left the fragment is detached, and there is no list to
				// rebuild.
				FragmentActivity activity = getActivity();
				if (activity != null) activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
						// getView is null once the fragment's view is gone, and iniList would then
						// fail when it calls findViewById on it.
						if (getView() != null) iniList();
					}

				});

			}
		};

		// Define a new thread
		Thread backgroundThread = new Thread(runnable);
		backgroundThread.start();

	}

	/**
	 * Adapter that keeps two copies of the source list: items, the full set the filter searches,
	 * and filtered, the rows currently shown; getCount, getItem and getView all read filtered.
	 */
	public class SearchAdapter extends
	        ArrayAdapter<VigicruesObject> implements Filterable {

		public ArrayList<VigicruesObject> items = null;
		public ArrayList<VigicruesObject> filtered = null;

		int textViewResourceId;
		private Filter filter;

		public SearchAdapter(Context context, int ressource,
		        int textViewResourceId,

		        ArrayList<VigicruesObject> objects) {

			super(context, ressource, textViewResourceId, objects);

			this.items = new ArrayList<VigicruesObject>(objects);
			this.filtered = new ArrayList<VigicruesObject>(objects);

			this.textViewResourceId = textViewResourceId;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Return a reused view if available, otherwise inflate and
			// initialize a new view
			View v = convertView;
			if (v == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
				        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = layoutInflater.inflate(R.layout.row_search, null);

			}

			// Reads from filtered, matching getCount, so the positions the list asks for fall
			// within the rows currently shown.
			VigicruesObject vigicruesObject = filtered.get(position);
			if (vigicruesObject != null) {

				TextView tt = (TextView) v.findViewById(R.id.title);
				TextView ttd = (TextView) v.findViewById(R.id.subtitle);

				if (tt != null) {
					tt.setText(vigicruesObject.getNom());

				}

				if (ttd != null) {
					// The subtitle shows the object's type text on a background colour chosen by
					// the object itself.
					ttd.setBackgroundColor(vigicruesObject.getDisplayColor());
				}

				if (ttd != null) {
					ttd.setText(vigicruesObject.getTextTypeObject());
				}
			}

			return v;

		}

		@Override
		public VigicruesObject getItem(int position) {
			return filtered.get(position);
		}

		@Override
		public int getCount() {
			return filtered.size();
		}

		@Override
		public Filter getFilter() {
			// Created on first use and then returned on every later call.
			if (filter == null) {
				filter = new ResultFilter();
			}
			return filter;
		}

		private class ResultFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				// The text is lowered and its accents stripped, as each item's toString() is. For
				// example, typing "Loire" searches for "loire".
				String filterText = RemoveAccents.removeAccents(constraint.toString().toLowerCase());

				if ((filterText == null) || filterText.length() == 0) {

					// if no filtering is required return the original list
					synchronized (this) {
						results.values = items;
						results.count = items.size();
					}

					return results;

				} else {

					final ArrayList<VigicruesObject> gefilterteListe = new ArrayList<VigicruesObject>();
					final ArrayList<VigicruesObject> ungefilterteListe = new ArrayList<VigicruesObject>();

					synchronized (this) {
						ungefilterteListe.addAll(items);
					}

					int l = ungefilterteListe.size();

					for (int i = 0; i < l; i++) {

						VigicruesObject m = ungefilterteListe.get(i);

						// Plain substring match: typing "lo" keeps each item whose toString()
						// holds "lo" anywhere in it, not just at the start.
						if (m.toString().contains(filterText)) {
							gefilterteListe.add(m);

						}
					}
					results.values = gefilterteListe;
					results.count = gefilterteListe.size();

					return results;
				}

			}

			@Override
			protected void publishResults(CharSequence constraint,
			        FilterResults results) {

				// Filter runs performFiltering on a worker thread and this method on the UI
				// thread, so the shown rows are swapped on the UI thread.
				filtered = (ArrayList<VigicruesObject>) results.values;

				// An empty result invalidates the data set instead of just reporting a change.
				if (results.count > 0) {
					notifyDataSetChanged();

				} else {
					notifyDataSetInvalidated();
				}

			}

		}

	}

	/**
	 * Leaving the screen dismisses any progress dialog still showing and closes the host activity
	 * as well.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		getActivity().finish();
	}

}
