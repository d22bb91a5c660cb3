/*
 * Dashboard screen that hosts a tabbed ViewPager of fragment pages under an action bar with a
 * navigation drawer. It registers itself as an observer of the application's shared
 * SynchronizationManager. It answers that manager's callbacks by showing or hiding the
 * indeterminate progress indicator and by forcing the loaders of the page fragments, found by
 * their LOADER_ID, to reload. The window feature, database check, drawer, action bar and observer
 * registration are set up once in onCreate. The pager and its adapter are rebuilt in every
 * onStart, and the observer is removed in onDestroy.
 */
package com.evvorio.hydroalarme.vtest.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.alarmmanager.MyAlarmeManager;
import com.evvorio.hydroalarme.vtest.managers.MyNotificationManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.synchronisation.AsyncTaskManagerListener;
import com.evvorio.hydroalarme.vtest.synchronisation.SynchronizationManager;
import com.evvorio.hydroalarme.vtest.ui.fragments.AlarmesFragment;
import com.evvorio.hydroalarme.vtest.ui.fragments.CarteFragment;
import com.evvorio.hydroalarme.vtest.ui.fragments.DrawerFragment;
import com.evvorio.hydroalarme.vtest.ui.fragments.GraphiquesFragment;
import com.evvorio.hydroalarme.vtest.ui.fragments.ImageFragment;
import com.evvorio.hydroalarme.vtest.ui.fragments.MesSuivisFragment;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;

import java.util.HashMap;
import java.util.Map;

public class TableauDeBordActivity extends SherlockFragmentActivity implements
AsyncTaskManagerListener {

	private final static String TAG = "MainActivity";

	SuiviContainer suiviContainer;

	private Drawable oldBackground = null;
	/**
	 * Placeholder ARGB value; onCreate replaces it with the theme_color resource.
	 */
	private int currentColor = 0xFF226666;

	/**
	 * Request code passed to startActivityForResult in startMenuActivity and matched in
	 * onActivityResult.
	 */
	public static final int BESOINDEREFRESH = 5462;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private ArrayAdapter arrayAdapter;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private String[] mDrawerTitles;

	/**
	 * Page positions; these must match the cases in MyPagerAdapter.getItem and the order of the
	 * titres_pager titles.
	 */
	private static final int MESSUIVIS=0;
	private static final int GRAPHIQUE=1;
	private static final int IMAGE=2;
	private static final int ALARMES=3;
	private static final int CARTE=4;

	/**
	 * Shared manager taken from the application, so it outlives this activity and must be
	 * unregistered from in onDestroy.
	 */
	protected SynchronizationManager asyncTaskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature has to be requested before any content is set, so this comes ahead of
		// setContentView and of super.onCreate.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		final PreferencesManager manager = PreferencesManager.getInstance(this);

		// The database is reinstalled before any view or loader can read it.
		if(manager.isDBUpdateNeeded()){
			HydroAlarmeApplication.reInstallDataBase();
		}

		getSupportActionBar();

		this.setContentView(R.layout.activity_main);
		setSupportProgressBarIndeterminate(true);


		currentColor = this.getResources().getColor(R.color.theme_color);

		mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

		mTitle = mDrawerTitle = getTitle();

		// The drawer setup needs mDrawerLayout, which is looked up just above.
		iniDrawer();

		iniActionBar();

		iniAsyncTaskManager();

		// Sends one analytics screen-view hit named after this class's canonical name.
		Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
		t.setScreenName(this.getClass().getCanonicalName());
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the pager and tab strip on every start, not only on creation.
		iniPagerTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the indicator state from the manager's pending-task count rather than from earlier
		// callbacks: a count of 2 shows it and 0 hides it.
		if(this.asyncTaskManager.stackAsyncTaskMapSize() >0){
			setSupportProgressBarIndeterminateVisibility(true);
		}else{
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the shared manager from calling back into a destroyed activity.
		asyncTaskManager.delObservateur(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Handle action buttons
		final int itemId = item.getItemId();
		// Home button: with the drawer closed on the first page it opens the drawer; with it
		// closed on any other page it jumps back to page MESSUIVIS; with it open it closes it.
		switch(itemId){
		case android.R.id.home:
			if(! mDrawerLayout.isDrawerOpen(GravityCompat.START) && pager.getCurrentItem()==MESSUIVIS){
				mDrawerLayout.openDrawer(GravityCompat.START);

			}else if(!mDrawerLayout.isDrawerOpen(GravityCompat.START) && pager.getCurrentItem()!=MESSUIVIS){
				pager.setCurrentItem(MESSUIVIS);
			}else if(mDrawerLayout.isDrawerOpen(GravityCompat.START) ){
				mDrawerLayout.closeDrawer(GravityCompat.START);
			}
			break;
		// This item toggles the alarm through a fresh MyAlarmeManager.
		case R.id.action_contact:
			MyAlarmeManager alarmeManager = new MyAlarmeManager(this);
			alarmeManager.toogleAlarm();

			break;
		default:
			break;
		}

		// Returns true for every item, including unhandled ones, so each selection counts as
		// consumed.
		return true;
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK answer to BESOINDEREFRESH triggers a reload; any other result is
		// ignored.
		if (requestCode == BESOINDEREFRESH && resultCode == RESULT_OK) {
			reloadFragments();
		}
	}

	private void iniAsyncTaskManager() {
		asyncTaskManager = HydroAlarmeApplication.getAsyncTaskManager();
		asyncTaskManager.addObservateur(this);
		// Points the shared manager's context at this activity.
		asyncTaskManager.setContext(this);
	
	}

	@Override
	public void firstStackTaskExecute() {
		setSupportProgressBarIndeterminateVisibility(true);

		// The drawer fragment is looked up by tag. It may be absent, and a cast or update failure
		// is printed and swallowed so the callback still completes.
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.evvorio.hydroalarme.ui.fragments.DrawerFragment");
		if(fragment!=null){
			try{
				DrawerFragment drawerFragment = (DrawerFragment) fragment;
				drawerFragment.updateFragment();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void allTasksFinished() {
		// Once the manager reports every task finished, the indicator is hidden and everything is
		// reloaded.
		setSupportProgressBarIndeterminateVisibility(false);
		reloadFragments();
	}

	@Override
	public void aTaskFinished() {
		// A loader is null until its fragment has created it, so pages not yet built are skipped.
		// Only the alarm and suivi loaders are refreshed after a single task.
		Loader<Object> loader = getSupportLoaderManager().getLoader(AlarmesFragment.LOADER_ID);
		if(loader!=null){
			loader.forceLoad();
		}

		loader = getSupportLoaderManager().getLoader( MesSuivisFragment.LOADER_ID);
		if(loader!=null){
			loader.forceLoad();
		}
	}

	@Override
	public void rGraphFinished() {

		// Only the graph loader is refreshed when the graph work finishes.
		Loader<Object> graphloader = getSupportLoaderManager().getLoader( GraphiquesFragment.LOADER_ID);
		if(graphloader!=null){
			graphloader.forceLoad();
		}
	}

	@Override
	public void runRGraph() {
	}

	public void reloadFragments(){

		// Re-reads the database and recomputes the highest vigilance colour before the
		// notification and the loaders are refreshed, so they see current data.
		SuiviContainer suiviContainer = new SuiviContainer(this);
		suiviContainer.readDB();
		suiviContainer.updateMaxCouleurVigilance();

		MyNotificationManager notifManager = new MyNotificationManager(this);
		notifManager.updateNotificationSynchroAuto();



		// Each of the four page loaders is forced to reload if it exists. As in aTaskFinished,
		// null means that page has not started its loader.
		Loader<Object> loader = getSupportLoaderManager().getLoader(AlarmesFragment.LOADER_ID);
		if(loader!=null){
			loader.forceLoad();
		}

		loader = getSupportLoaderManager().getLoader( GraphiquesFragment.LOADER_ID);
		if(loader!=null){
			loader.forceLoad();
		}

		loader = getSupportLoaderManager().getLoader( MesSuivisFragment.LOADER_ID);
		if(loader!=null){
			loader.forceLoad();
		}

		loader = getSupportLoaderManager().getLoader( ImageFragment.LOADER_ID);
		if(loader!=null){
			loader.forceLoad();
		}
	}

	@Override
	public void imageDownloaderFinished() {
		Loader<Object> imageLoader = getSupportLoaderManager().getLoader( ImageFragment.LOADER_ID);
		if(imageLoader!=null){
			imageLoader.forceLoad();
		}
	}

	@Override
	public void reloadFragment() {
		// Delegates to the full reload.
		reloadFragments();
	}

	@SuppressLint("InlinedApi")
	private void iniActionBar() {

		// Home-as-up plus an enabled home button make home clicks arrive in onMenuItemSelected as
		// android.R.id.home.
		getSupportActionBar().setIcon(R.drawable.ic_launcher);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(true);

		getSupportActionBar().setHomeButtonEnabled(true);

	}

	private void iniDrawer(){
		mDrawerTitles = getResources().getStringArray(R.array.contenu_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// The toggle links opening and closing the drawer to the ic_drawer_dark home indicator.
		// The overrides only call through to the superclass.
		SherlockActionBarDrawerToggle mDrawerToggle = new SherlockActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer_dark, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer is closed. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

			}

			/** Called when a drawer is opened. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Aligns the indicator with the drawer's current open or closed state.
		mDrawerToggle.syncState();

	}
	// Initialize the view pager bar tab
	public void iniPagerTab(){	

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setIndicatorColor(this.getResources().getColor( R.color.theme_color));

		pager = (ViewPager) findViewById(R.id.pager);
		// Detaches any adapter left from an earlier onStart before the new one is attached.
		pager.setAdapter(null);
		// A FragmentPagerAdapter first reuses fragments the FragmentManager already holds under
		// its tags, so getItem runs only for positions with no existing fragment.
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// Converts 4 dp to pixels and truncates; at density 2.0 this gives 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// Bound after setAdapter because the strip reads its titles and count from the pager's
		// adapter.
		tabs.setViewPager(pager);

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The page count is the length of this resource array. A position above CARTE would get
		 * null from getItem, so the array must not be longer than the handled positions.
		 */
		private final String[] TITLES = 
			TableauDeBordActivity.this.getResources().getStringArray(R.array.titres_pager);
			private FragmentManager mFragmentManager;
			/**
			 * Maps each position to the tag of the fragment instantiated there, so getFragment can
			 * find the live fragment.
			 */
			private Map<Integer, String> mFragmentTags;



			public MyPagerAdapter(FragmentManager fm) {
				super(fm);
				mFragmentManager = fm;
				mFragmentTags = new HashMap<Integer, String>();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			/**
			 * Returns null for a position never instantiated or whose tagged fragment the manager
			 * no longer holds.
			 */
			public Fragment getFragment(int position){
				final String tag = mFragmentTags.get(position);
				return (tag == null ? null : mFragmentManager.findFragmentByTag(tag));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// super either reattaches an existing fragment or builds one through getItem; the
				// tag is recorded in both cases.
				final Object obj = super.instantiateItem(container, position);
				if(obj instanceof Fragment){
					final Fragment f = (Fragment) obj;
					final String tag = f.getTag();
					mFragmentTags.put(position, tag);
				}
				return obj;
			}

			@Override
			public Fragment getItem(int position) {
				// An unmatched position leaves this null.
				Fragment fragment = null;
				switch (position) {
				case MESSUIVIS:
					fragment =	new MesSuivisFragment();
					break;
				case GRAPHIQUE:
					fragment =	new GraphiquesFragment();
					break;
				case IMAGE:
					fragment =	new ImageFragment();
					break;
				case ALARMES:
					fragment =	new AlarmesFragment();
					break;
				case CARTE:
					fragment =	new CarteFragment();
					break;
				default:
					break;
				}
				return fragment;
			}

	}

	/**
	 * Opens the parameters screen; its result returns through onActivityResult under
	 * BESOINDEREFRESH.
	 */
	public void startMenuActivity() {
		Intent intent = new Intent(this, ParametersActivity.class);
		this.startActivityForResult(intent, BESOINDEREFRESH);		
	}

}
