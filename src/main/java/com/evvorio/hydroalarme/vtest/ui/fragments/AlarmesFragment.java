/*
 * Lists the alarm rows of a SuiviContainer and opens an editor dialog for the row the user taps.
 * onActivityCreated first sets up the ListView with an empty adapter and an empty view, then
 * starts a MesSuivisLoader through the activity's LoaderManager. Each onLoadFinished swaps in the
 * container's alarm rows as a new AlarmesAdapter. A tap passes the entry's database id and type to
 * DialogEditeurAlarme with this fragment as target, and a RESULT_OK sent back to onActivityResult
 * forces the loader to run again, which refreshes the list through the same callback.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.dialog.DialogEditeurAlarme;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.suivis.DataHolderMesAlarmes;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.ui.MesSuivisLoader;

import java.util.ArrayList;

public class AlarmesFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<SuiviContainer> {

	private static final String TAG = "AlarmesFragment";

	/**
	 * Always this fragment, passed to initLoader so that the loader's results come back to the
	 * callbacks below.
	 */
	private LoaderManager.LoaderCallbacks<SuiviContainer> mCallbacks;

	/**
	 * Key of the loader in the activity's LoaderManager; onActivityResult looks the loader up
	 * under the same key to force a reload.
	 */
	public static int LOADER_ID = 4533;

	private ViewGroup viewGroup;
	private ListView mesAlarmesList;

	/**
	 * Set in onLoadFinished and indexed by list position in the row click listener; it is null
	 * until the first load, while the list is still empty.
	 */
	SuiviContainer suiviContainer;
	ArrayList<SuiviAbstract> data;
	ArrayList<DataHolderMesAlarmes> datasHolder;

	private final int[] COLORS = new int[] { Color.TRANSPARENT, Color.RED, Color.TRANSPARENT };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alarmes, container,
				false);

		this.viewGroup = (ViewGroup) view
				.findViewById(R.id.relativelayout_mesalarmes);

		this.mesAlarmesList = (ListView) view
				.findViewById(R.id.alarmes_listview);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// iniListView runs first, because initLoader may hand a result that is already loaded
		// straight to onLoadFinished, and setting the empty adapter afterwards would hide it.
		iniListView();
		iniLoader();
	}

	private void iniLoader() {
		mCallbacks = this;
		// The activity's LoaderManager, not the fragment's, so the loader is tied to the activity
		// and can be found again under LOADER_ID.
		LoaderManager lm = getActivity().getSupportLoaderManager();
		lm.initLoader(LOADER_ID, null, mCallbacks);
	}

	private void iniListView() {

		this.datasHolder = new ArrayList<DataHolderMesAlarmes>();

		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View emptyView = li.inflate(R.layout.emptylistview_alarmes, null);

		// setEmptyView only switches visibility, so the empty view is first added next to the
		// list's layout; the list then shows it whenever the adapter holds no rows.
		ViewGroup parent = (ViewGroup) this.viewGroup.getParent();

		parent.addView(emptyView);
		mesAlarmesList.setEmptyView(emptyView);

		// Starts with the empty datasHolder, so the empty view shows until onLoadFinished replaces
		// this adapter.
		mesAlarmesList.setAdapter(new AlarmesAdapter(getActivity(),
				datasHolder));

		mesAlarmesList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				COLORS));
		mesAlarmesList.setDividerHeight(2);
		mesAlarmesList.setPadding(3, 4, 3, 4);

		mesAlarmesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes the container directly, so getAlarmeDataHolders must return
				// one row per entry, in the container's order.
				SuiviAbstract suivi = suiviContainer.get(position);

				DialogEditeurAlarme dialogFrag = new DialogEditeurAlarme();
				Bundle bundle = new Bundle();
				bundle.putInt("idsuivi", suivi.get_idDataBase());
				bundle.putInt("idtype", suivi.getType_suivi());
				
				dialogFrag.setArguments(bundle);
				// The target together with the request code DIALOG_FRAGMENT sends the dialog's
				// result back to onActivityResult below.
				dialogFrag.setTargetFragment(AlarmesFragment.this,
						DIALOG_FRAGMENT);
				dialogFrag.show(getFragmentManager(), "DialogEditeurAlarme");
				
			}
		});
	}

	@Override
	public Loader<SuiviContainer> onCreateLoader(int id, Bundle args) {
		return new MesSuivisLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<SuiviContainer> loader,
			SuiviContainer suivis) {
		// Runs after the first load and after each forceLoad; a new adapter is built because
		// datasHolder now points at a different list.
		this.suiviContainer = suivis;
		this.datasHolder = suiviContainer.getAlarmeDataHolders();

		mesAlarmesList.setAdapter(new AlarmesAdapter(getActivity(),
				datasHolder));

	}

	@Override
	public void onLoaderReset(Loader<SuiviContainer> loader) {
	}

	/**
	 * Draws each DataHolderMesAlarmes into a row_mesalarmes view and keeps the row's TextViews in
	 * a ViewHolder stored as the view's tag.
	 */
	public class AlarmesAdapter extends ArrayAdapter<DataHolderMesAlarmes> {
		private final Context context;
		private final ArrayList<DataHolderMesAlarmes> datasHolder;

		public AlarmesAdapter(Context context,
				ArrayList<DataHolderMesAlarmes> datasHolder) {
			super(context, R.layout.row_mesalarmes, datasHolder);
			this.context = context;
			this.datasHolder = datasHolder;
		}

		public void refreshAdapter() {
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			DataHolderMesAlarmes.ViewHolder viewholder;
			// Set only for a freshly inflated row; for a recycled row it stays null and the
			// threshold label is looked up again below.
			TextView introseuil = null;

			if (row == null) {

				row = getActivity().getLayoutInflater().inflate(
						R.layout.row_mesalarmes, parent, false);

				viewholder = new DataHolderMesAlarmes.ViewHolder();

				viewholder.textViewTitle = (TextView) row
						.findViewById(R.id.textViewTitle);
				viewholder.textViewSubtitle = (TextView) row
						.findViewById(R.id.textViewSubtitle);
				viewholder.textViewDate = (TextView) row
						.findViewById(R.id.date_derniere_alarme_emise);

				viewholder.textViewSeuil = (TextView) row
						.findViewById(R.id.textViewseuil);

				introseuil = (TextView) row.findViewById(R.id.seuil);

				row.setTag(viewholder);

			} else {
				viewholder = (DataHolderMesAlarmes.ViewHolder) row.getTag();
			}

			DataHolderMesAlarmes mDataDisplayMesAlarmes = datasHolder
					.get(position);

			viewholder.textViewTitle
					.setText(mDataDisplayMesAlarmes.getTextViewTitle());
			String mString = mDataDisplayMesAlarmes.getTextViewSubtitle();

			// Strings of one character or less are hidden like null. For example, "" or "-" hides
			// the subtitle, while "12" shows, also in a recycled row that hid it.
			if (mString != null && mString.length() > 1) {
				viewholder.textViewSubtitle.setText(mString);
				viewholder.textViewSubtitle.setVisibility(View.VISIBLE);
			} else {
				viewholder.textViewSubtitle.setVisibility(View.GONE);
			}

			mString = mDataDisplayMesAlarmes.getTextViewSeuil();

			if (mString != null && mString.length() > 1) {
				viewholder.textViewSeuil.setText(mString);
				viewholder.textViewSeuil.setVisibility(View.VISIBLE);
				// Label and value are shown together, so a recycled row whose threshold was hidden
				// gets both of them back.
				row.findViewById(R.id.seuil).setVisibility(View.VISIBLE);
			} else {
				viewholder.textViewSeuil.setVisibility(View.GONE);
				// The label is hidden along with the value; introseuil is null for recycled rows,
				// hence the second lookup.
				if (introseuil != null) {
					introseuil.setVisibility(View.GONE);
				} else {
					TextView introseuil2 = (TextView) row
							.findViewById(R.id.seuil);
					introseuil2.setVisibility(View.GONE);
				}
			}

			viewholder.textViewDate
					.setText(mDataDisplayMesAlarmes.getTextViewDate());

			return row;

		}
	}

	public static final int DIALOG_FRAGMENT = 987;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only RESULT_OK from the editor dialog reloads the list; any other code or result leaves
		// it as it is.
		case (DIALOG_FRAGMENT): {
			if (resultCode == Activity.RESULT_OK) {
				// Retour positif depuis le dialog
				getActivity().getSupportLoaderManager().getLoader(LOADER_ID).forceLoad();
			}
			break;
		}
		default:
			break;
		}
	}

}
