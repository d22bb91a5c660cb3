/*
 * Fills the navigation drawer's list and footer, which sit in the host activity's layout, and acts
 * on taps. getDataForListView pairs each of the first five strings of contenu_drawer with an icon,
 * MySimpleArrayAdapter draws each pair, and selectItem maps the tapped position to the sort
 * dialog, the host's options screen, a browser, or the help or about activity. The footer shows
 * the date from PreferencesManager.getDerniereSynchro and is refreshed through updateFragment. The
 * sort dialog's result comes back through onActivityResult and makes the host reload its
 * fragments.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.dialog.DialogSort;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.ui.AProposActivity;
import com.evvorio.hydroalarme.vtest.ui.AideActivity;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawerFragment extends Fragment {

	
	/**
	 * Request code given with the sort dialog's target; onActivityResult switches on it.
	 */
	private static final int DIALOG_SORT = 0;
	
	/**
	 * Positions in the drawer list; getDataForListView and selectItem both switch on these values,
	 * so the order of contenu_drawer must match them.
	 */
	private static final int CLASSER = 0;
	private static final int OPTIONS = 1;
	private static final int VISITERVIGICRUES = 2;
	private static final int AIDE = 3;
	private static final int APROPOS = 4;

	private ListView mDrawerList;
	private ArrayList<HashMap<Integer, String>> mDrawerItem;
	private TextView derniereSynchro;
	
	/**
	 * Counts the dialogs opened by showDialog and is kept across recreation under the "level" key.
	 */
	int mStackLevel = 0;
	
	/**
	 * Divider gradient that starts dark grey at the right edge and fades to white.
	 */
	private final int[] COLORS = new int[] { Color.DKGRAY, Color.WHITE, Color.WHITE };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mStackLevel = savedInstanceState.getInt("level");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_drawer, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// iniDrawer must run first, because setBasDrawer writes to derniereSynchro, which
		// iniDrawer looks up.
		iniDrawer();
		setBasDrawer();

	}

	private void iniDrawer() {

		// Looked up in the activity's view rather than this fragment's, so the activity's layout
		// must contain left_drawer_listview; by onActivityCreated that layout is in place.
		mDrawerList = (ListView) getActivity().findViewById(
				R.id.left_drawer_listview);
		mDrawerItem = getDataForListView();
		mDrawerList.setAdapter(new MySimpleArrayAdapter(getActivity(),
				mDrawerItem));

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		mDrawerList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				COLORS));
		mDrawerList.setDividerHeight(2);
		mDrawerList.setPadding(2, 6, 2, 6);
		
		derniereSynchro = (TextView) getActivity().findViewById(R.id.text_bas_drawer);
	}
	
	private void setBasDrawer(){
		DateManager dateManager = new DateManager();
		derniereSynchro.setText(dateManager.getGmailLikeStringFromDate(PreferencesManager.getInstance(getActivity()).getDerniereSynchro()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a recreated fragment picks up the count again in onCreate.
		outState.putInt("level", mStackLevel);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled dialog changes nothing.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// Request code DIALOG_SORT is the one set on DialogSort in showDialog. A non-cancelled result
		// reloads the activity's fragments.
		case (DIALOG_SORT): {
			
			((TableauDeBordActivity) getActivity()).reloadFragments();
			
			break;
		}
		default:
			break;
		}
	}

	private ArrayList<HashMap<Integer, String>> getDataForListView() {
		ArrayList<HashMap<Integer, String>> mDrawerItem = new ArrayList<HashMap<Integer, String>>();
		// Each string becomes a map with one entry, from icon resource to label; indices past
		// APROPOS fall to default and are dropped, so the list holds at most five rows.
		String[] mText = getActivity().getResources().getStringArray(
				R.array.contenu_drawer);

		for (int i = 0; i < mText.length; i++) {

			switch (i) {
			case CLASSER: {

				HashMap<Integer, String> mHash = new HashMap<Integer, String>();
				mHash.put(R.drawable.ic_sort, mText[i]);
				mDrawerItem.add(mHash);
				break;
			}
			case OPTIONS: {

				HashMap<Integer, String> mHash = new HashMap<Integer, String>();
				mHash.put(R.drawable.ic_option, mText[i]);
				mDrawerItem.add(mHash);
				break;
			}
			case VISITERVIGICRUES: {

				HashMap<Integer, String> mHash = new HashMap<Integer, String>();
				mHash.put(R.drawable.ic_socialsend, mText[i]);
				mDrawerItem.add(mHash);
				break;
			}
			
			case AIDE: {

				HashMap<Integer, String> mHash = new HashMap<Integer, String>();
				mHash.put(R.drawable.ic_action_help, mText[i]);
				mDrawerItem.add(mHash);
				break;
			}
			case APROPOS: {

				HashMap<Integer, String> mHash = new HashMap<Integer, String>();
				mHash.put(R.drawable.ic_info, mText[i]);
				mDrawerItem.add(mHash);
				break;
			}
			default:
				break;
			}

		}

		return mDrawerItem;

	}

	private void selectItem(int position) {

		switch (position) {

		case CLASSER: {
			showDialog(DIALOG_SORT, -1);

			break;
		}
		// Requires the host to be TableauDeBordActivity; with any other host the cast throws
		// ClassCastException.
		case OPTIONS: {
			((TableauDeBordActivity) getActivity()).startMenuActivity();
			break;
		}
		case VISITERVIGICRUES: {
			try {
				// Opens R.string.ipvigicrues as text/html in a browsable activity; if no app
				// handles it, startActivity throws ActivityNotFoundException, which the catch
				// turns into a toast.
				Uri uri = Uri.parse(getActivity().getResources().getString(R.string.ipvigicrues));
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);

				browserIntent.setDataAndType(uri, "text/html");
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

				getActivity().startActivity(browserIntent);
			} catch (Exception e) {
				Toast.makeText(getActivity(),
						"Pas de navigateur Internet détecté sur votre appareil.",
						Toast.LENGTH_SHORT)
						.show();

				e.printStackTrace();
			}
			break;
		}
		case AIDE: {
			Intent intent = new Intent(getActivity(),
					AideActivity.class);
			startActivity(intent);
			
			break;
		}
		case APROPOS: {
			Intent intent = new Intent(getActivity(),
					AProposActivity.class);
			startActivity(intent);
			
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only DIALOG_SORT opens a dialog. Its target with request code DIALOG_SORT routes the result to
	 * onActivityResult.
	 */
	void showDialog(int type, int parameter) {
		mStackLevel++;

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		// Removing any fragment already tagged "dialog" in this same transaction keeps at most one
		// such dialog; addToBackStack lets Back undo the transaction.
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		switch (type) {
		case DIALOG_SORT:
			DialogFragment dialogFrag = DialogSort
					.newInstance(987);
			dialogFrag.setTargetFragment(this, DIALOG_SORT);
			// Shown in the transaction above, which removes an earlier one under the same tag.
			dialogFrag.show(ft, "dialog");
			break;

		default:
			break;
		}

	}
	
	/**
	 * Lets the host refresh the footer date; the list itself is not rebuilt.
	 */
	public void updateFragment(){
		setBasDrawer();
	}

	private class DrawerItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	/**
	 * Draws the one-entry maps; each call to getView inflates a new row_1image_1_ligne view.
	 */
	public class MySimpleArrayAdapter extends
			ArrayAdapter<HashMap<Integer, String>> {
		private final Context context;
		private final ArrayList<HashMap<Integer, String>> values;

		public MySimpleArrayAdapter(Context context,
				ArrayList<HashMap<Integer, String>> values) {
			super(context, R.layout.row_1image_1_ligne, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View rowView = inflater.inflate(R.layout.row_1image_1_ligne,
					parent, false);

			TextView textView = (TextView) rowView
					.findViewById(R.id.text_right);
			ImageView imageView = (ImageView) rowView
					.findViewById(R.id.image_left);

			// / RECUP DU CONTENU POUR LE POSITION EN COURS
			Integer key = values.get(position).entrySet().iterator().next()
					.getKey();
			String text = values.get(position).entrySet().iterator().next()
					.getValue();

			// Each map holds exactly one entry, so the first item of its iterator gives the row's
			// label here and its icon id below.
			textView.setText(text);
			imageView.setImageResource(key);

			return rowView;
		}
	}

}
