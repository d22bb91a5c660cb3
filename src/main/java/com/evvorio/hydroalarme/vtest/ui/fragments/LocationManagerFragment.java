/*
 * Lets the user give a position, either from GPS or by choosing a city name in an autocomplete
 * list, then continues according to the "wizardid_key" argument. onStart builds the GPS tracker
 * and the city database manager and wires both inputs; each path sets the shared location field
 * and calls nextUi. For wizard 0, nearby monitorings are searched on a background thread and
 * written before the activity finishes. For wizard 1, WizardAProxFragment replaces the content
 * frame and receives the coordinates in its arguments. onStop closes the database and stops GPS
 * use.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.database.VillesDBManager;
import com.evvorio.hydroalarme.vtest.helpers.GPSTracker;
import com.evvorio.hydroalarme.vtest.managers.WizardSuivi;
import com.evvorio.hydroalarme.vtest.sig.Ville;

import org.osmdroid.util.GeoPoint;

public class LocationManagerFragment extends Fragment {
	
	protected static final String TAG = "LocationManagerFragment";
	
    /**
     * Keys under which nextUi passes the chosen latitude and longitude to the next fragment.
     */
    public static final String LATITUDE_KEY = "latitude_key";
    public static final String LONGITUDE_KEY = "longitude_key";
	
	AutoCompleteTextView textView;
	Button button;
	GPSTracker gpsTracker;
	ProgressDialog dialog;
	Location location;
	/**
	 * GPS state read in onStart and read again in onResume, so turning GPS on elsewhere and coming
	 * back takes effect on the next click.
	 */
	boolean isgps;
	WizardSuivi wizardConfAuto;
	
	private VillesDBManager villesDBManager;
	
	public static Fragment newInstance(){
		LocationManagerFragment locationManagerFragment = new LocationManagerFragment();
	    return locationManagerFragment;
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {  

	    View myview = inflater.inflate(R.layout.fragment_locationmanager, null);
	    this.textView = (AutoCompleteTextView) myview.findViewById(R.id.autocompleteCountry);
	    this.button = (Button) myview.findViewById(R.id.buttongps);
	    	    
		return myview;
	}  

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		this.getActivity().setTitle("Ma position");

	}
	
	@Override
	public void onStart(){
		super.onStart();
		gpsTracker= new GPSTracker(this.getActivity());
		isgps = gpsTracker.isGPSEnabled();
		this.villesDBManager = new VillesDBManager(this.getActivity());
		villesDBManager.close();
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isgps){
					// When there is no last known position, nextUi is not reached: the tracker's
					// _getLocation is called and the user is asked to try again in a few minutes.
					location = gpsTracker.getLastKnownLocation();
					if(location!=null){
						nextUi();
					}else{
						gpsTracker._getLocation();
						Toast.makeText(getActivity(), "Pas de localisation récente.\nVeuillez réessayer dans qques minutes.", Toast.LENGTH_SHORT).show();
					}
				}else{
					// GPS is off, so the tracker shows its own alert instead of looking for a
					// position.
					gpsTracker.buildAlertMessageNoGps();
				}
			}
		});

        // Every city name from the database feeds the autocomplete, with each entry shown in the
        // list_item layout.
        String[] cities = Ville.getAllNames(villesDBManager);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item, cities );
        textView.setAdapter(adapter);

        this.textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    // Only the name is taken from the list; the Ville is looked up again in the
                    // database by that name.
                    Ville ville = Ville.NameToVille(villesDBManager, (String) parent.getItemAtPosition(pos));

                    location = ville.getLocation();

                    // location is assigned first either way, but a name of one character or less
                    // does not move on to the next step.
                    if(ville.getNom().length()>1){
                        nextUi();
                    }

                }
            }
        );

	}
	
	@Override
	public void onResume(){
		super.onResume();
		isgps = gpsTracker.isGPSEnabled();		
	}

	private void nextUi(){
		if(location==null){
			Toast.makeText(getActivity(), "Problème de localisation. Veuillez réessayer ultérieurement", Toast.LENGTH_SHORT).show();
		}else{
		
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard the autocomplete field may have opened.
			imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
			
			// Needs arguments containing "wizardid_key"; any value other than 0 or 1 matches no
			// case, so nothing further happens.
			int wizardid = this.getArguments().getInt("wizardid_key");
			
			Bundle bundleloc = new Bundle();
			bundleloc.putDouble(LATITUDE_KEY, location.getLatitude());
			bundleloc.putDouble(LONGITUDE_KEY, location.getLongitude());
			
			switch(wizardid){
			
				// add nearby monitorings automatically
				case 0 :

					// Indeterminate progress dialog that stays up until the search thread finishes
					// or onPause dismisses it.
					dialog = ProgressDialog.show(getActivity(), "Patientez...", "Recherche des suivis à proximité en cours.", true);
					// find() runs off the UI thread. writeAndDownload, the dialog dismissal and
					// finish run back on the UI thread. If the activity is gone once find() ends,
					// nothing is written.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// The background thread reads the location field when it runs, not
							// when the thread is created.
							GeoPoint myPosition = new GeoPoint(location.getLatitude(),location.getLongitude());
						    wizardConfAuto = new WizardSuivi(myPosition);
						    wizardConfAuto.find();
	                          
				            if(getActivity()!=null){
				            	FragmentActivity activity = getActivity();
				            	// RESULT_OK is set before finish, so the caller receives it.
				            	activity.setResult(Activity.RESULT_OK);
				            	// The activity is kept: the fragment may be detached by the time this runs.
				            	activity.runOnUiThread(new Runnable() {
				                    public void run() {
				                    	wizardConfAuto.writeAndDownload(activity);
				                    	// onPause may already have dismissed the dialog, hence the
				                    	// isShowing check.
				                    	if (dialog != null && dialog.isShowing()) {
				                            dialog.dismiss();
				                        }
				                    	activity.finish();
				                    }
				                });
				            }
						}
					}); 
					thread.start();
				
					break;
					
				// nearby alert wizard
				case 1 :
					Fragment fragment = WizardAProxFragment.newInstance();
					fragment.setArguments(bundleloc);
			        
					FragmentTransaction ft  = getActivity().getSupportFragmentManager().beginTransaction();

			        if(fragment!=null){
				        // Replaced without adding to the back stack, so pressing back does not
				        // return to this fragment.
				        ft.replace(R.id.content_frame, fragment, "NewFragmentTag");
				        ft.commit();				        
			        }
					
					break;
			
			
			
			
			}

			
			
		}
		
	}
	
	@Override
	public void onPause(){
		super.onPause();

		// Only the dialog is dismissed; a running search thread carries on and may still finish
		// the activity.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Also closed in onDestroy; that call checks for null, while this one relies on onStart
		// having created the manager.
		villesDBManager.close();
		gpsTracker.stopUsingGPS();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(villesDBManager != null){
			villesDBManager.close();
		}
		
	}

}
