/*
 * Lists Vigicrues objects (SPC areas, their stations and tronçons) by distance from a position
 * given in the fragment arguments, and lets the user follow one by tapping it. onActivityCreated
 * builds a square search box around that position, sets up the list, then starts DistanceLoader.
 * DistanceLoader walks every SPC on a background thread, computes kilometre distances with the
 * distanceEntreKm overloads, and publishes results in batches of FREQUPDATE. On the UI thread each
 * batch is appended to both datasHolder and the AProxAdapter, which keeps its own sorted copy.
 * Tapping a row either opens DialogQouH or writes a new suivi and starts its synchronisation.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.dialog.DialogQouH;
import com.evvorio.hydroalarme.vtest.managers.WizardSuivi;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.Box;
import com.evvorio.hydroalarme.vtest.sig.MyPolyline;
import com.evvorio.hydroalarme.vtest.sig.PointsInPolylin;
import com.evvorio.hydroalarme.vtest.sig.PositionObject;
import com.evvorio.hydroalarme.vtest.sig.SimpleDistance;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.SpcObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.TronconObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class WizardAProxFragment extends Fragment {

    /**
     * Half-width of the search box in degrees, applied to both latitude and longitude; 0.9 degrees
     * of latitude is about 100 km, which is what maxDistance ends up holding.
     */
    private static float DELTA_LONGITUDELATITUDE = 0.9f;
    protected static final String TAG = "WizardAProxFragment";
    /**
     * Batch size of the background loader: results reach the list every 30 items rather than one
     * row at a time.
     */
    private static int FREQUPDATE = 30;
    private static int NBUPDATE = 5;


    private ProgressBar progressBar;

    private ListView mListView;
    /**
     * Gradient stops for the list divider, grey fading to transparent along the right-to-left
     * orientation set in iniListView.
     */
    private final int[] COLORS = new int[]{Color.GRAY, Color.GRAY,
            Color.TRANSPARENT};
    WizardSuivi wizard;
    /**
     * Corners of the search box built in onActivityCreated; distanceEntreKm(Location, Location)
     * treats points outside them as maxDistance away.
     */
    Location boxBottomLeft;
    Location boxTopRight;
    GeoPoint myPosition;
    /**
     * Metres from myPosition to the point DELTA_LONGITUDELATITUDE degrees north, rounded down to a
     * multiple of 10; used as the distance of any point outside the box.
     */
    private int maxDistance;

    private boolean ismodif = false;
    /**
     * The same list object is handed to the ArrayAdapter superclass, so the adapter's row count
     * follows its size; it has to grow in step with AProxAdapter.items.
     */
    private ArrayList<SimpleDistance> datasHolder ;

    private DistanceLoader distanceLoader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizardaprox, container, false);
        this.mListView = (ListView)view.findViewById(R.id.aprox_listview);
        this.progressBar = (ProgressBar)view.findViewById(R.id.aproxpb);
        // Hidden until DistanceLoader.onPreExecute shows it when loading begins.
        progressBar.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getActivity().getResources().getString(R.string.title_aprox));

        // Requires arguments holding latitude_key and longitude_key; a missing key reads as 0.0.
        Bundle bundle = this.getArguments();
        Double latitude = bundle.getDouble("latitude_key");
        Double longitude = bundle.getDouble("longitude_key");
        myPosition = new GeoPoint(latitude, longitude);

        wizard = new WizardSuivi(myPosition);

        boxBottomLeft = new Location("peuimporte");
        boxTopRight = new Location("peuimporte");

        // The box spans the position ±0.9° on each axis, e.g. at 45.0, 5.0 it runs from 44.1, 4.1
        // to 45.9, 5.9; in kilometres it is narrower east–west than north–south, since a degree of
        // longitude shrinks with latitude.
        boxBottomLeft.setLatitude(myPosition.getLatitude() - DELTA_LONGITUDELATITUDE);
        boxBottomLeft.setLongitude(myPosition.getLongitude() - DELTA_LONGITUDELATITUDE);
        boxTopRight.setLatitude(myPosition.getLatitude() + DELTA_LONGITUDELATITUDE);
        boxTopRight.setLongitude(myPosition.getLongitude() + DELTA_LONGITUDELATITUDE);

        // distanceTo gives whole metres; the next line drops the last digit by integer division,
        // e.g. 100075 / 10 = 10007, then multiplies back to 100070.
        maxDistance = myPosition.distanceTo(new GeoPoint(myPosition.getLatitude() + DELTA_LONGITUDELATITUDE, myPosition.getLongitude()));
        maxDistance = Math.round(maxDistance / 10 ) * 10;

        // The adapter must be in place before the loader starts, because onProgressUpdate casts
        // mListView.getAdapter() and adds to it.
        iniListView();
        distanceLoader = new DistanceLoader();
        distanceLoader.execute();


    }

    @Override
    public void onStart() {
        super.onStart();
        // onActivityCreated has set the adapter before onStart runs, so the cast finds an
        // AProxAdapter; notifying redraws the rows when the fragment becomes visible again.
        AProxAdapter adapterListView = (AProxAdapter) (mListView.getAdapter());
        adapterListView.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // cancel(true) flags the task; fastFind checks isCancelled() before each SPC, so work
        // stops at the next SPC boundary.
        if(distanceLoader != null)
            distanceLoader.cancel(true);

    }

    private void iniListView() {

        datasHolder = new ArrayList<>();
        mListView.setAdapter(new AProxAdapter(getActivity(), R.layout.row_search, datasHolder));

        mListView.setFastScrollEnabled(true);
        GradientDrawable enDegrade = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT
                , COLORS);
        mListView.setDivider(enDegrade);
        mListView.setDividerHeight(2);           // Couleur, et taille du séparateur
        mListView.setPadding(3, 4, 3, 4);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The activity's result is set to OK on any tap, before the chosen object is
                // known.
                getActivity().setResult(Activity.RESULT_OK);
                // The row is read from the adapter's sorted items, the list getView draws, so the
                // position matches the tapped row.
                SimpleDistance so = ((AProxAdapter) parent.getAdapter()).getData().get(position);

                VigicruesObject vigicruesObject = VigicruesObject.getFromIdUnique(so.getIdUnique());
                // Stations whose isQeth() holds open DialogQouH instead of creating a suivi at
                // once; the dialog gets the station's Vigicrues id under "qouh" and a source
                // label.
                if (vigicruesObject instanceof StationObject && ((StationObject) vigicruesObject).isQeth()) {
                    final StationObject station = (StationObject) vigicruesObject;
                    DialogQouH dialogFrag = DialogQouH.newInstance(6985);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("qouh", station.getIdUniqueVigicrues());
                    mBundle.putString("source", "A proximité");
                    dialogFrag.setArguments(mBundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    dialogFrag.show(ft, "dialog6");
                } else {

                    SuiviAbstract suivi = vigicruesObject.createSuiviAbstract();
                    // An object already among the suivis only shows a toast; otherwise the suivi
                    // is written first, then the task manager gets the current activity as context
                    // before its synchronisation is queued and started.
                    if (!suivi.isAlreadyInMesSuivis()) {
                        Toast.makeText(getActivity(), R.string.dialog_suivicree, Toast.LENGTH_SHORT).show();
                        suivi.write();
                        HydroAlarmeApplication.getAsyncTaskManager().setContext(getActivity());
                        HydroAlarmeApplication.getAsyncTaskManager().iniSynchro(suivi);
                        HydroAlarmeApplication.getAsyncTaskManager().startSynchros();
                        Tracker t = HydroAlarmeApplication.getTracker(
                                HydroAlarmeApplication.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder()
                                .setValue(1)
                                .setCategory("Ajout suivi")
                                .setAction("A proximité")
                                .setLabel(suivi.getNom())
                                .build());
                    } else {
                        Toast.makeText(getActivity(), R.string.dialog_suiviexistant, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    /**
     * Converts metres to whole kilometres, coarser past 10 km: below 10000 m it rounds to the
     * nearest km (7400 m gives 7), otherwise to the nearest 10 km (23600 m gives round(2.36) * 10
     * = 20); no box check is applied here.
     */
    public int distanceEntreKm(GeoPoint geoPoint1, GeoPoint geoPoint2) {
        float curDist[] = new float[1];
        Location.distanceBetween(
                geoPoint1.getLatitude(), geoPoint1.getLongitude(),
                geoPoint2.getLatitude(), geoPoint2.getLongitude(),
                curDist);

        if(curDist[0] < 10000)
            return Math.round(curDist[0]/1000);
        else
            return Math.round(curDist[0]/10000)*10;
    }

    /**
     * Minimum of the rounded distances over the points; an empty list returns the start value
     * 10000000.
     */
    public int distanceEntreKm(GeoPoint geoPoint1, ArrayList<GeoPoint> geoPoints) {
        float distancemin = 10000000;
        for (int i = 0; i < geoPoints.size(); i++) {
            float temp = distanceEntreKm(geoPoint1, geoPoints.get(i));
            if(temp < distancemin)
                distancemin = temp;
        }
        return (int) distancemin;
    }

    /**
     * Only the second location is tested, with strict bounds, so anything outside or exactly on
     * the box edge gets maxDistance; e.g. 100070 m becomes round(10.007) * 10 = 100 km for every
     * far point.
     */
    public int distanceEntreKm(Location loc1, Location loc2) {
        float distance;
        if(loc2.getLatitude() > boxBottomLeft.getLatitude() &&
                loc2.getLatitude() < boxTopRight.getLatitude() &&
                loc2.getLongitude() > boxBottomLeft.getLongitude() &&
                loc2.getLongitude() < boxTopRight.getLongitude())
            distance = loc1.distanceTo(loc2);
        else
            distance = maxDistance;

        if(distance < 10000)
            return Math.round(distance/1000);
        else
            return Math.round(distance/10000)*10;
    }



    /**
     * Same minimum search as the GeoPoint list overload, each element going through the box check;
     * an empty list gives 10000000.
     */
    public int distanceEntreKm(Location loc1, ArrayList<Location> loc2s) {
        float distancemin = 10000000;
        for (int i = 0; i < loc2s.size(); i++) {
            float temp = distanceEntreKm(loc1, loc2s.get(i));
            if(temp < distancemin)
                distancemin = temp;
        }
        return (int) distancemin;
    }

    public static Fragment newInstance() {
        WizardAProxFragment wizardAProxFragment = new WizardAProxFragment();
        return wizardAProxFragment;
    }

    /**
     * Runs fastFind off the UI thread and streams SimpleDistance batches to onProgressUpdate; the
     * progress bar is visible from onPreExecute until onPostExecute.
     */
    class DistanceLoader extends AsyncTask<Void, SimpleDistance, Void>{

        /**
         * Current batch buffer of FREQUPDATE slots, with compteur as the index of the next free
         * slot; unfilled slots stay null.
         */
        SimpleDistance[] simpleDistances;
        int compteur = 0;


        @Override
        protected void onProgressUpdate(SimpleDistance... values) {
            super.onProgressUpdate(values);

            // Null entries are the unused tail of a partly filled batch. Each value goes both to
            // datasHolder, which sets the adapter's count, and to the adapter's items, which set
            // what is drawn.
            ArrayList<SimpleDistance> newDatas = new ArrayList<SimpleDistance>();
            for (int i = 0; i < values.length; i++) {
                if(values[i] != null) {
                    newDatas.add(values[i]);
                    datasHolder.add(values[i]);

                }
            }
            AProxAdapter adapterListView = (AProxAdapter) (mListView.getAdapter());
            adapterListView.addAll(newDatas);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(progressBar != null)
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            fastFind();
            return null;
        }

        /**
         * SPC ids are walked from last to first. When the SPC's bounding box contains the
         * position, the SPC's distance is 0 inside its polygon (pnpoly), else the nearest polygon
         * point, and each station and tronçon is measured to its own geometry. Outside the box,
         * the SPC's distance is reused for all its stations and tronçons, skipping their geometry.
         */
        private void fastFind() {

            simpleDistances = new SimpleDistance[FREQUPDATE];
            SpcObject spc = new SpcObject();
            ArrayList<Integer> ids = new SpcObject().getIdUniques();
            StationObject stationObject = new StationObject();
            TronconObject tronconObject = new TronconObject();
            Box box = new Box();
            for (int i = ids.size() - 1; i >= 0; i--) {
                boolean last;
                if (isCancelled())
                    break;
                // spc, like stationObject, tronconObject and box, is reused as a reader and
                // refilled on each pass.
                spc.readFromIdUnique(ids.get(i));
                BoundingBoxE6 boundingBoxE6 = box.getBoxForIDUnique(spc.getIdUniqueVigicrues()).getBoundingBox();
                if (boundingBoxE6.contains(myPosition)) {
                    MyPolyline myPolyline = new MyPolyline();
                    myPolyline.iniPolylineForIdUniqueVigicrues(spc.getIdUniqueVigicrues(), 1);
                    int distance;
                    if (myPolyline.pnpoly(myPosition))
                        distance = 0;
                    else
                        distance = distanceEntreKm(myPosition, myPolyline.getPoints());
                    newSimpleDistance(spc.getIdUniqueVigicrues(), distance, spc.getDisplayColor(), spc.getNom(), spc.getTextTypeObject(), false);
                    ArrayList<StationObject> stations = stationObject.getAll("idvigicrues_spc", spc.getIdVigicruesSPC());
                    for (int j = 0; j < stations.size(); j++) {
                        distance = distanceEntreKm(myPosition, PositionObject.getAllForIDUnique(stations.get(j).getIdUniqueVigicrues(), 1));
                        newSimpleDistance(stations.get(j).getIdUniqueVigicrues(), distance, stations.get(j).getDisplayColor(), stations.get(j).getNom(), stations.get(j).getTextTypeObject(), false);
                    }

                    ArrayList<TronconObject> troncons = tronconObject.getAll("idvigicrues_spc", spc.getIdVigicruesSPC());
                    for (int j = 0; j < troncons.size(); j++) {
                        distance = distanceEntreKm(myPosition, PointsInPolylin.getAllForIDUnique(troncons.get(j).getIdUniqueVigicrues()));
                        // the loop runs downwards, so the last SPC processed is i == 0
                        if ((i == 0) && (j == troncons.size() - 1)) last = true;
                        else last = false;
                        newSimpleDistance(troncons.get(j).getIdUniqueVigicrues(), distance, troncons.get(j).getDisplayColor(), troncons.get(j).getNom(), troncons.get(j).getTextTypeObject(), last);
                    }
                } else {
                    MyPolyline myPolyline = new MyPolyline();
                    myPolyline.iniPolylineForIdUniqueVigicrues(spc.getIdUniqueVigicrues(), 1);
                    int distance = distanceEntreKm(myPosition, myPolyline.getPoints());
                    newSimpleDistance(spc.getIdUniqueVigicrues(), distance, spc.getDisplayColor(), spc.getNom(), spc.getTextTypeObject(), false);
                    ArrayList<StationObject> stations = stationObject.getAll("idvigicrues_spc", spc.getIdVigicruesSPC());
                    for (int j = 0; j < stations.size(); j++) {
                        // Stations here inherit the distance computed for the whole SPC polygon.
                        newSimpleDistance(stations.get(j).getIdUniqueVigicrues(), distance, stations.get(j).getDisplayColor(), stations.get(j).getNom(), stations.get(j).getTextTypeObject(), false);
                    }

                    ArrayList<TronconObject> troncons = tronconObject.getAll("idvigicrues_spc", spc.getIdVigicruesSPC());
                    for (int j = 0; j < troncons.size(); j++) {
                        if ((i == 0) && (j == troncons.size() - 1)) last = true;
                        else last = false;
                        newSimpleDistance(troncons.get(j).getIdUniqueVigicrues(), distance, troncons.get(j).getDisplayColor(), troncons.get(j).getNom(), troncons.get(j).getTextTypeObject(), last);
                    }
                }

            }
            // What is still buffered, when the last SPC had no tronçon to carry the flush flag.
            if (compteur > 0)
                publishProgress(simpleDistances);
        }

        // Buffers results and publishes them every FREQUPDATE items or on the last one
        public void newSimpleDistance(int id, int distance, int color, String nom, String type, boolean isLast) {
            SimpleDistance simpleDistance = new SimpleDistance(id, distance, color, nom, type);
            simpleDistances[compteur] = simpleDistance;
            // Publishes when index 29 (the 30th slot) is filled or isLast is set. A fresh array is
            // allocated instead of clearing the old one, because the published array is read later
            // on the UI thread. Resetting compteur keeps fastFind's final flush from resending a
            // batch.
            if((compteur == FREQUPDATE - 1) || isLast == true) {
                publishProgress(simpleDistances);
                compteur = 0;
                simpleDistances = new SimpleDistance[FREQUPDATE];
            }else
                compteur++;
        }
    }

    /**
     * Holds its own list, items, sorted with SimpleDistance.ComparatorDistance, separate from the
     * datasHolder list given to ArrayAdapter; getView and the click handler read items, while the
     * row count comes from the superclass list.
     */
    public class AProxAdapter extends ArrayAdapter<SimpleDistance> {
        public ArrayList<SimpleDistance> items;
        int layoutResourceId;

        public AProxAdapter(Context context, int ressource,
                            ArrayList<SimpleDistance> objects) {
            super(context, ressource, objects);
            // Copied at construction, when datasHolder is still empty; later rows reach items only
            // through the overridden add methods.
            items = new ArrayList<SimpleDistance>(objects);
        }

        public ArrayList<SimpleDistance> getData() {
            return this.items;
        }

        /**
         * Reuses convertView when given, else inflates row_distance rather than the resource
         * passed to the constructor; each field lookup is null-checked so a row lacking a view
         * still shows the rest.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_distance, null);

            }
            SimpleDistance dataItem = items.get(position);

            if (dataItem!= null) {

                TextView textView1 = (TextView) v.findViewById(R.id.title);
                TextView textView2 = (TextView) v.findViewById(R.id.subtitle);
                TextView distance = (TextView) v.findViewById(R.id.distance);

                if (textView1 != null)
                    textView1.setText(dataItem.getNom());

                if (textView2 != null)
                    textView2.setBackgroundColor(dataItem.getColor());

                if (textView2 != null)
                    textView2.setText(dataItem.getType());

                // Shown with a "> " prefix and " km" suffix, e.g. "> 20 km".
                if (distance != null)
                    distance.setText("> " + String.format("%.0f", dataItem.getDistance()) + " km");

            }
            return v;
        }

        @Override
        public void add(SimpleDistance simpleDistance) {
            items.add(simpleDistance);
            notifyDataSetChanged();
        }

        @Override
        public void addAll(Collection<? extends SimpleDistance> simpleDistances) {
            items.addAll(simpleDistances);
            // The whole list is re-sorted on every batch, so rows already on screen can move when
            // nearer objects arrive later.
            Collections.sort(items , new SimpleDistance.ComparatorDistance());
            notifyDataSetChanged();
        }

        @Override
        public void insert(SimpleDistance simpleDistance, int index) {
            items.add(index, simpleDistance);
            notifyDataSetChanged();
        }

        @Override
        public void remove(SimpleDistance simpleDistance) {
            items.remove(simpleDistance);
            notifyDataSetChanged();
        }

        @Override
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

    }
}
