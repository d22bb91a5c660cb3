/*
 * Shows an OpenStreetMap map and draws on it one shape for each entry of a SuiviContainer,
 * coloured from the colour of that entry's getEtatvigilance. onActivityCreated prepares the tile
 * archive, picks the starting point from the last known GPS location or from fixed coordinates,
 * limits the zoom to levels 6 to 8 and centres the map after its first layout. It then starts
 * MySIGLoader, which reads the database off the UI thread and publishes the shapes one at a time;
 * each shape is added to the map on the UI thread as it arrives, and onDestroy cancels the task.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.carte.ArchiveTiles;
import com.evvorio.hydroalarme.vtest.helpers.CouleursVigilance;
import com.evvorio.hydroalarme.vtest.helpers.GPSTracker;
import com.evvorio.hydroalarme.vtest.sig.MyItemizedOverlay;
import com.evvorio.hydroalarme.vtest.sig.MyPathOverlay;
import com.evvorio.hydroalarme.vtest.sig.OSMShape;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class CarteFragment extends Fragment {

	private static final String TAG = "CarteFragment";

	private static final float latitudeDefault = 47.09f;
	private static final float longiutdeDefault = 2.25f;
	private static final int zoomDefault = 6;
	/**
	 * Static, so every instance shares it and the layout listener reads it through the class name;
	 * it is overwritten on each onActivityCreated.
	 */
	private static Location locationDefault = null;

	MapView mapView;
	IMapController mMapController;

	ProgressBar progressBar;

	MyItemizedOverlay myItemizedOverlay = null;
	MyPathOverlay myPathOverlay = null;

	MySIGLoader mySIGLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_carte, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.cartepb);
		progressBar.setVisibility(View.GONE);

		// Texte des crédits
		try {
			TextView textCredits = (TextView) view.findViewById(R.id.infoTxtCredits);
			textCredits.setMovementMethod(LinkMovementMethod.getInstance());
			textCredits.setText(Html.fromHtml("<a href=\"http://www.openstreetmap.org/copyright\">© OpenStreetMap</a>  contributors"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ArchiveTiles archiveTiles = new ArchiveTiles(getActivity());
		archiveTiles.checkArchiveMapAlreadyInSDcard();

		GPSTracker gpsTracker = new GPSTracker(getActivity());
		// The tracker is only asked for its last fix and is stopped at once; a null fix falls back
		// to the fixed coordinates below.
		locationDefault = gpsTracker.getLastKnownLocation();
		gpsTracker.stopUsingGPS();

		if (locationDefault == null) {
			locationDefault = new Location("peuimporte");
			locationDefault.setLatitude(latitudeDefault);
			locationDefault.setLongitude(longiutdeDefault);
		}

		mapView = (MapView) getView().findViewById(R.id.mapview);

		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setUseDataConnection(true);
		// The zoom stays between levels 6 and 8, and the map starts at 6, the widest level
		// allowed.
		mapView.setMaxZoomLevel(8);
		mapView.setMinZoomLevel(6);
		mapView.setBuiltInZoomControls(true);

		mMapController = mapView.getController();
		mMapController.setZoom(zoomDefault);

		// Centrage de la carte une fois la vue mise en page
		final ViewTreeObserver vto = mapView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				mMapController
						.setCenter(new GeoPoint(
								CarteFragment.locationDefault));

				// removeOnGlobalLayoutListener exists from API 16 onwards and older versions only
				// have removeGlobalOnLayoutListener; removing the listener stops later layouts
				// from centring the map again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)

					mapView.getViewTreeObserver().removeOnGlobalLayoutListener(
							this);
				else
					mapView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
			}
		});
		mapView.invalidate();

		mySIGLoader = new MySIGLoader();
		mySIGLoader.execute();

	}

	/**
	 * doInBackground publishes one OSMShape per database entry, while onProgressUpdate,
	 * onPreExecute and onPostExecute run on the UI thread, where they may touch the map and the
	 * progress bar.
	 */
	class MySIGLoader extends AsyncTask<Void, OSMShape, Void> {
		@Override
		protected void onProgressUpdate(OSMShape... osmShapes) {
			super.onProgressUpdate(osmShapes);

			if (mapView != null) {
				// A null shape adds nothing, but the map is still redrawn.
				if (osmShapes[0] != null) {
					osmShapes[0].setShapeToMap(mapView);
				}
				mapView.invalidate();
			}
		}

		/**
		 * AsyncTask calls onCancelled instead of this method after a cancel, so a cancelled task
		 * does not hide the bar here.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The application's context: the fragment may be detached while this runs.
			SuiviContainer suiviContainer = new SuiviContainer(HydroAlarmeApplication.getContext());
			suiviContainer.readDB();

			for (int i = 0; i < suiviContainer.size(); i++) {

				// Checked once per entry, so a cancel from onDestroy stops the loop before the
				// next shape is built.
				if (isCancelled())
					break;

				VigicruesObject vigicruesObject = suiviContainer.get(i)
						.getVigicruesObject();

				int color = CouleursVigilance.ressourceColorForIdColor(
						HydroAlarmeApplication.getContext(), suiviContainer.get(i)
								.getEtatvigilance().getCouleurVigilance());

				// Each publishProgress carries a single shape, which is why onProgressUpdate reads
				// only index 0.
				publishProgress(vigicruesObject.getOSMShape(color,
						HydroAlarmeApplication.getContext()));
			}

			return null;
		}
	}

	@Override
	public void onDestroy() {

		if (mySIGLoader != null) {
			// Passing true also interrupts the background thread if it is running.
			mySIGLoader.cancel(true);
		}

		super.onDestroy();
	}

}
