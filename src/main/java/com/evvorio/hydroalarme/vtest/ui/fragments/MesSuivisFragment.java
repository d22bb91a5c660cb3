/*
 * Shows the user's list of tracked items (suivis) loaded by MesSuivisLoader, and lets the user
 * open, delete or view each one in a browser, or add a new one through a chain of dialogs. The add
 * button plays a rotation and then opens the first dialog. Each dialog is given this fragment as
 * its target, with its type number as the request code. onActivityResult then dispatches on that
 * code to newSuiviMethodAsked or newSuiviManuelle, which either start activities or open further
 * dialogs. onLoadFinished stores the SuiviContainer that the row click handlers read by list
 * position, and swaps in a new adapter over its data holders.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.dialog.DialogDetailSuivi;
import com.evvorio.hydroalarme.vtest.dialog.DialogNewSPC;
import com.evvorio.hydroalarme.vtest.dialog.DialogNewStation;
import com.evvorio.hydroalarme.vtest.dialog.DialogNewSuivi;
import com.evvorio.hydroalarme.vtest.dialog.DialogNewSuiviManuelle;
import com.evvorio.hydroalarme.vtest.dialog.DialogNewTroncon;
import com.evvorio.hydroalarme.vtest.dialog.DialogQouH;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.suivis.DataHolderMesSuivis;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.ui.MesSuivisLoader;
import com.evvorio.hydroalarme.vtest.ui.SearchActivity;
import com.evvorio.hydroalarme.vtest.ui.TableauDeBordActivity;
import com.evvorio.hydroalarme.vtest.ui.WizardActivity;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.InformationNationaleObject;

import java.util.ArrayList;

public class MesSuivisFragment extends Fragment implements OnScrollListener, LoaderCallbacks<SuiviContainer>
{
	/**
	 * Bundle keys and request codes shared with the dialogs: each int is both the showDialog type
	 * and the target request code that onActivityResult switches on.
	 */
	public static final String DIALOG_NEWSUIVIMANUELLE_KEY = "dialognewsuivimanuellekey";
	public static final int DIALOG_NEWSUIVIMANUELLE = 2;
	
	public static final String DIALOG_NEWSUIVI_KEY = "dialognewsuivikey";
	public static final int DIALOG_NEWSUIVI = 1;
	
	public static final int DIALOG_SPC = 3;
	public static final int DIALOG_TRONCON = 4;

	public final static String DIALOG_VIGICRUES_KEY = "dialognewsuivimanuellevigicrueskey";

	
	private ImageButton mImageButton;
	private ListView mesSuivisList;
	
	private ViewGroup viewGroup;
	

	private ArrayList<DataHolderMesSuivis> datasHolder;
	private SuiviContainer suiviContainer;
	
	public static final int DIALOG_STATION = 5;
	private static final String DIALOG_STATION_KEY = "dialogstationkey";
	
	private static final int DIALOG_QOUH = 6;

	private static final String TAG = "MesSuivisFragment";
	
	/**
	 * Identifies the loader in the activity's loader manager; initLoader with an id already in use
	 * reuses that loader instead of creating a new one.
	 */
	public static int LOADER_ID = 56775710;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching; the container attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_messuivis, container, false);

		mImageButton = (ImageButton) view.findViewById(R.id.imagebutton);
		mesSuivisList = (ListView) view.findViewById(R.id.messuivis_listview);
		viewGroup = (ViewGroup)view.findViewById(R.id.relativelayout_messuivis);

		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// iniListView runs before iniLoader so the list already has its listeners and empty view
		// before a load result replaces its adapter.
		iniAddButton();
		iniListView();
		iniLoader();
	}
	
	private LoaderCallbacks<SuiviContainer> mCallbacks;
	
	public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    }
    
	public void onPause()
	{
		super.onPause();
	}
	
    public void onStop()
    {
    	super.onStop();
    }
    
    public void onDestroy()
    {
    	super.onDestroy();
    	
    }
    
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results are ignored; any other result code is processed.
		if (resultCode != Activity.RESULT_CANCELED)
		{
			Bundle mBundle = data.getExtras();
			if (mBundle != null)
			{
				switch (requestCode)
				{
					case DIALOG_NEWSUIVI:
						newSuiviMethodAsked(mBundle.getInt(DIALOG_NEWSUIVI_KEY));
						break;
					case DIALOG_NEWSUIVIMANUELLE:
						newSuiviManuelle(mBundle.getInt(DIALOG_NEWSUIVIMANUELLE_KEY));
						break;
					// A station choice of 1 or more opens the Q-or-H dialog with that value; 0 or
					// less does nothing. For example, result 2 leads to showDialog(DIALOG_QOUH,
					// 2), whose bundle holds qouh=2 and source "Manuel".
					case DIALOG_STATION:
						int result = mBundle.getInt(DIALOG_VIGICRUES_KEY);
						if (result >= 1)
							showDialog(DIALOG_QOUH, result);

						break;
						
					default:
						break;
				}
			}
		}
	}
	
    public  void onSaveInstanceState(Bundle savedInstanceState) 
    {
        super.onSaveInstanceState(savedInstanceState);
    }
	
    private void iniAddButton()
    {
		// The same animation object is built once and reused for every click.
		setAnimationOnClickPlusButton(mImageButton, buttonAnimationonClick());
    }
	
	private void iniListView()
	{	
		// Starts with an empty list; onLoadFinished later replaces this adapter with one over the
		// loaded data.
		datasHolder = new ArrayList<DataHolderMesSuivis>();
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// setEmptyView only toggles visibility, so the empty view must be added to the hierarchy,
		// here beside the fragment's layout in its parent.
		View emptyView = inflater.inflate(R.layout.emptylistview_messuivis, null);
		ViewGroup group = (ViewGroup)viewGroup.getParent();
		group.addView(emptyView);
		
		mesSuivisList.setEmptyView(emptyView);
		mesSuivisList.setAdapter(new TableauDeBordAdapter(getActivity(), datasHolder));
		
		// Gradient from blue to transparent, drawn as 2-pixel lines between rows.
		mesSuivisList.setDivider(new GradientDrawable(Orientation.RIGHT_LEFT, COLORS));  
		mesSuivisList.setDividerHeight(2);
		mesSuivisList.setPadding(3, 4, 3, 4);
		mesSuivisList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				// The row position indexes suiviContainer directly, so the adapter's rows must
				// come from the same container in the same order.
				SuiviAbstract suivi = suiviContainer.get(position);	
				
				DialogDetailSuivi dialogFrag = new DialogDetailSuivi();
				final Bundle bundle = new Bundle();
				bundle.putInt("idsuivi", suivi.get_idDataBase());
				bundle.putInt("idtype", suivi.getType_suivi());
				dialogFrag.setArguments(bundle);
				
				dialogFrag.show(getFragmentManager(), "dialogdetailsuivi");
			}
		});
		
		mesSuivisList.setOnItemLongClickListener(onLongCLickListener);
		mesSuivisList.setOnScrollListener(this);
	}
	
	private void iniLoader()
	{
		// The fragment itself serves as the loader callbacks; the activity's loader manager keeps
		// the loader under LOADER_ID.
		mCallbacks = this;
		LoaderManager lm = getActivity().getSupportLoaderManager();
        lm.initLoader(LOADER_ID, null, mCallbacks);
	}
	
	private Animation buttonAnimationonClick()
	{
		int duration = getActivity().getResources().getInteger(R.integer.plusbutton_duration);
		// Turns the button 90 degrees counter-clockwise about its own centre, over a duration read
		// from resources.
		RotateAnimation rotateAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(duration);
				
		AnimationSet setAnimation = new AnimationSet(true);
		setAnimation.addAnimation(rotateAnimation);
		// Fill-after keeps the button at its rotated angle once the animation ends, instead of
		// snapping back.
		setAnimation.setFillAfter(true);
		setAnimation.setFillEnabled(true);
		
		return setAnimation;
	}
	
	private void setAnimationOnClickPlusButton(View view, final Animation animation)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Setting the listener on each click replaces the previous one, so each completed
				// rotation opens exactly one new-suivi dialog, and only after the rotation ends.
				animation.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{}

					@Override
					public void onAnimationEnd(Animation animation)	
					{
						showDialog(DIALOG_NEWSUIVI, 0);	
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{}
				});
				
				v.startAnimation(animation);
						
			}
		});
	}
	
	/**
	 * Maps the manual-choice answer: 1 station, 2 troncon, 3 SPC dialog, 4 adds the national
	 * information item directly; any other value does nothing.
	 */
	private void newSuiviManuelle(int which)
	{
		switch (which) 
		{
			case 1:
				showDialog(DIALOG_STATION, 0);
				break;
			case 2:
				showDialog(DIALOG_TRONCON, 0);
				break;
			case 3:
				showDialog(DIALOG_SPC, 0);
				break;
			case 4:
				InformationNationaleObject info = new InformationNationaleObject();
				

				SuiviAbstract suivi = info.getUniqueInfoObject().createSuiviAbstract();
				// Duplicates are refused with a toast; otherwise the item is written first, then
				// registered for synchronisation, and the synchronisations are started.
				if (suivi.isAlreadyInMesSuivis())
				{
					Toast.makeText(getActivity(), SuiviAbstract.SUIVIPRESENT, Toast.LENGTH_SHORT).show();	
				}
				else
				{
					suivi.write();
					HydroAlarmeApplication.getAsyncTaskManager().iniSynchro(suivi);
					HydroAlarmeApplication.getAsyncTaskManager().startSynchros();

				}
				
				break;
		}
	}
	
	/**
	 * which: 1 and 3 open the wizard with id 0 and 1, 2 opens the search, and 4 opens the
	 * manual-choice dialog. The activities are started from the activity, so their result for BESOINDEREFRESH
	 * reaches the activity's onActivityResult, not this fragment's.
	 */
	void newSuiviMethodAsked(int which)
	{
		switch (which)
		{
			case 1:
				Intent intent2 = new Intent(getActivity(), WizardActivity.class);
				intent2.putExtra("wizardid_key", 0);
				getActivity().startActivityForResult(intent2, TableauDeBordActivity.BESOINDEREFRESH);
				break;
			case 2:
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivityForResult(intent, TableauDeBordActivity.BESOINDEREFRESH);
				break;
			case 3:
				Intent intent3 = new Intent(getActivity(), WizardActivity.class);
				intent3.putExtra("wizardid_key", 1);
				getActivity().startActivityForResult(intent3, TableauDeBordActivity.BESOINDEREFRESH);
				break;
			case 4:
				showDialog(DIALOG_NEWSUIVIMANUELLE, 0);
				break;
		}
	}

	/**
	 * Only DIALOG_QOUH uses parameter. A type with no case shows nothing.
	 */
	void showDialog(int type, int parameter)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        switch (type)
        {
        	// Each case sets this fragment as target with the type as request code, which is how
        	// the answer returns to onActivityResult.
        	case DIALOG_NEWSUIVI:
				final DialogFragment dialogFrag1 = DialogNewSuivi.newInstance(123);	
				dialogFrag1.setTargetFragment(this, DIALOG_NEWSUIVI);
				dialogFrag1.show(getFragmentManager().beginTransaction(), "dialog1");
				break;
			case DIALOG_NEWSUIVIMANUELLE:	
				final DialogFragment dialogFrag2 = DialogNewSuiviManuelle.newInstance(123);	
				dialogFrag2.setTargetFragment(this, DIALOG_NEWSUIVIMANUELLE);
				dialogFrag2.show(getFragmentManager().beginTransaction(), "dialog2");
				break;
			case DIALOG_SPC:
				final DialogFragment dialogFrag3 = new DialogNewSPC();        
				dialogFrag3.setTargetFragment(this, DIALOG_SPC);
				dialogFrag3.show(getFragmentManager().beginTransaction(), "dialog3");
				break;
			case DIALOG_TRONCON:
				final DialogFragment dialogFrag4 = new DialogNewTroncon();        
				dialogFrag4.setTargetFragment(this, DIALOG_TRONCON);
				dialogFrag4.show(getFragmentManager().beginTransaction(), "dialog4");
				break;
			case DIALOG_STATION:
				final DialogFragment dialogFrag5 = new DialogNewStation();        
				dialogFrag5.setTargetFragment(this, DIALOG_STATION);
				dialogFrag5.show(getFragmentManager().beginTransaction(), "dialog5");		
				break;
				
			case DIALOG_QOUH:
				final DialogFragment dialogFrag6 = DialogQouH.newInstance(6985);	
				dialogFrag6.setTargetFragment(this, DIALOG_QOUH);
				
				// setArguments replaces any arguments newInstance may have set, so the dialog sees
				// only qouh and source.
				Bundle mBundle = new Bundle();
				mBundle.putInt("qouh", parameter);
				mBundle.putString("source", "Manuel");
				dialogFrag6.setArguments(mBundle);
				
				dialogFrag6.show(getFragmentManager().beginTransaction(), "dialog6");
				break;
        }
    }
	
	/**
	 * Two blue stops and one transparent stop give a blue line fading out toward the left, as the
	 * gradient runs right to left. It is an instance field, so it is set before iniListView uses
	 * it.
	 */
	private final int[] COLORS = new int[] { Color.BLUE, Color.BLUE, Color.TRANSPARENT };
	
	/**
	 * Returning true consumes the long press, so the ordinary item click does not also open the
	 * detail dialog.
	 */
	OnItemLongClickListener onLongCLickListener = new OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id)
		{	
			SuiviAbstract suiviAbstract = suiviContainer.get(pos);

			popupShortcutDialog(suiviAbstract, pos);
			
			return true;
		}	
	};
		
	/**
	 * The option list comes from a string array resource: index 0 deletes the item, index 1 opens
	 * its page in a browser, and any other index only dismisses the dialog.
	 */
	private void popupShortcutDialog(SuiviAbstract suivi, int position)
	{
		final SuiviAbstract mSuivi = suivi;
				
		String[] items = getResources().getStringArray(R.array.listshortcupalertlist);
		      
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mSuivi.getNom());
		
		builder.setNeutralButton("Annuler", new DialogInterface.OnClickListener()
		{
                public void onClick(DialogInterface dialog, int which) 
                {
                	dialog.dismiss();
                }
		});
		          
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item) 
			{
				switch (item)
				{
					case 0:
						// Objects tied to the item's database id are removed through the task
						// manager before the item itself is erased. The host activity is then
						// asked to reload its fragments, so it must be a TableauDeBordActivity.
						HydroAlarmeApplication.getAsyncTaskManager().deleteObjetsAssociesASuivi(mSuivi.get_idDataBase());						
						mSuivi.effacer();
						((TableauDeBordActivity)getActivity()).reloadFragments();

						break;
					case 1:
						
						Uri uri;
			            // Any exception, whether from building the URI or from finding no activity
			            // for the view intent, ends in the toast rather than a crash.
			            try
			            {       
			            	uri = mSuivi.UriForSuivi(getActivity());
			                    
			                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			                browserIntent.setDataAndType(uri, "text/html");
			                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			                getActivity().startActivity(browserIntent);
			            }
			            catch (Exception e)
			            {
			            	Toast.makeText(getActivity(), "Pas de navigateur Internet détecté sur votre appareil.", Toast.LENGTH_SHORT).show();
			                e.printStackTrace();
			            }
			            
			            break;
				}
			             
				dialog.dismiss();
			}
	    });
	
		builder.show();
	}
	
	/**
	 * ArrayAdapter over the same list it keeps a reference to, so refreshAdapter shows changes
	 * made to that list in place.
	 */
	public class TableauDeBordAdapter extends ArrayAdapter<DataHolderMesSuivis> {
		private final ArrayList<DataHolderMesSuivis> datasHolder;

		public TableauDeBordAdapter(Context context, ArrayList<DataHolderMesSuivis> datasHolder) {
			super(context, R.layout.row_messuivis, datasHolder);	
			this.datasHolder = datasHolder;
		
		}
		
		public void refreshAdapter() {
			this.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			DataHolderMesSuivis.ViewHolder viewholder;
			// New rows are inflated and their TextViews looked up once, then kept in the tag.
			// Recycled rows reuse the holder from the tag, so every field must be set on each
			// call.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.row_messuivis, parent, false);
				viewholder = new DataHolderMesSuivis.ViewHolder();
				
				viewholder.textinsideetatvigilance = (TextView) convertView.findViewById(R.id.textinsideetatvigilance);
				viewholder.textsynchro = (TextView) convertView.findViewById(R.id.textsynchrostate);
				viewholder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
				viewholder.textViewSubtitle = (TextView) convertView.findViewById(R.id.textViewSubtitle);
				viewholder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
				viewholder.textViewTypeSuivi = (TextView) convertView.findViewById(R.id.textViewTypeSuivi);
	
				convertView.setTag(viewholder);
			} else {
				viewholder = (DataHolderMesSuivis.ViewHolder) convertView.getTag();
			}

			DataHolderMesSuivis mDataDisplayMesSuivis = datasHolder.get(position);	
			viewholder.textViewTitle.setText(mDataDisplayMesSuivis.getTextViewTitle());
			
			String mString = mDataDisplayMesSuivis.getTextViewSubtitle();
			// A null subtitle or one of a single character hides the field. Any other shows it,
			// also in a recycled row that hid it.
			if (mString != null && mString.length() > 1) {
				viewholder.textViewSubtitle.setText(mString);
				viewholder.textViewSubtitle.setVisibility(View.VISIBLE);
			} else
				viewholder.textViewSubtitle.setVisibility(View.GONE);

			viewholder.textinsideetatvigilance.setText(mDataDisplayMesSuivis.getTextinsideetatvigilance());
			
			// A positive synchro state marks the row with "! ". Zero or less clears the marker,
			// which a recycled row may still carry.
			if (mDataDisplayMesSuivis.getSynchroState() <= 0)
				viewholder.textsynchro.setText("");
			else
				viewholder.textsynchro.setText("! ");
			
			viewholder.textinsideetatvigilance.setBackgroundResource(mDataDisplayMesSuivis.getVigilanceColor());
			viewholder.textViewDate.setText(mDataDisplayMesSuivis.getTextViewDate());
			viewholder.textViewTypeSuivi.setText(mDataDisplayMesSuivis.getTextype());
			viewholder.textViewTypeSuivi.setBackgroundColor(mDataDisplayMesSuivis.getTypeColor());

			return convertView;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	
	}

	// The add button stays visible when the whole list fits on screen or when scrolling stops
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// For example, with 5 rows all on screen, the first visible is 0 and the last is 4, which
		// is at least 4, so the button stays visible even during a fling.
		if (mesSuivisList.getFirstVisiblePosition() == 0
			&& mesSuivisList.getLastVisiblePosition() >= mesSuivisList.getCount() - 1)
		{
			mImageButton.setVisibility(View.VISIBLE);
		}
		else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			mImageButton.setVisibility(View.VISIBLE);
		else
			mImageButton.setVisibility(View.GONE);	
	}

	@Override
	public Loader<SuiviContainer> onCreateLoader(int id, Bundle args)
	{
		// id and args are ignored; there is only the one loader.
		return new MesSuivisLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<SuiviContainer> loader, SuiviContainer data)
	{
		// Stored for the click handlers and getSuiviContainer. Each delivery installs a fresh
		// adapter rather than updating the old list.
		suiviContainer = data;
		datasHolder = suiviContainer.getDataHolders();
		
		mesSuivisList.setAdapter(new TableauDeBordAdapter(getActivity(), datasHolder));
	}

	@Override
	public void onLoaderReset(Loader<SuiviContainer> loader) {}
	
	/**
	 * Null until the first load has finished.
	 */
	public SuiviContainer getSuiviContainer()
	{
		return suiviContainer;
	}
}
