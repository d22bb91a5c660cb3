/*
 * Picks monitoring suggestions around a given position and saves them. find() first chooses one
 * SPC for the position. Limited to that SPC, it then ranks its troncons and stations by distance
 * and collects the nearest ones not yet followed into vigicruesObjects. writeAndDownload() writes
 * the SPC (when not already followed) and the collected objects, stores the SPC as a preference,
 * starts synchronisation and sends one analytics event per written item. The fields spc and
 * vigicruesObjects carry state between the two calls, so find() must run before
 * writeAndDownload().
 */
package com.evvorio.hydroalarme.vtest.managers;

import android.content.Context;
import android.location.Location;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.Box;
import com.evvorio.hydroalarme.vtest.sig.MyPolyline;
import com.evvorio.hydroalarme.vtest.sig.PointsInPolylin;
import com.evvorio.hydroalarme.vtest.sig.PositionObject;
import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;
import com.evvorio.hydroalarme.vtest.synchronisation.SynchronizationManager;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.SpcObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.TronconObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class WizardSuivi {

	private static final String TAG = "WizardConfAuto";
	/**
	 * Reference point for every distance and containment test; the constructor sets it once.
	 */
	GeoPoint myPosition;
	/**
	 * Troncons and stations picked by find(), in nearest-first order; it is only appended to, so a
	 * second find() adds to the earlier results.
	 */
	ArrayList<VigicruesObject> vigicruesObjects;
	/**
	 * SPC chosen by findSPC(); findTroncons and findStations filter on its id, so it must be set
	 * before they run.
	 */
	SpcObject spc;
	SuiviContainer suiviContainer ;

	public WizardSuivi (GeoPoint myPos){
		myPosition = myPos;
		vigicruesObjects = new ArrayList<VigicruesObject>();
		suiviContainer = new SuiviContainer(HydroAlarmeApplication.getContext());
		suiviContainer.readDB();
	}

	/**
	 * Orders map keys by their value in base, ascending, so a TreeMap built with it iterates
	 * indices from nearest to farthest.
	 */
	class ValueComparator implements Comparator<Integer> {

		Map<Integer, Double> base;
		public ValueComparator(Map<Integer, Double> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with equals. 
		@Override
		public int compare(Integer a, Integer b) {
			// Equal distances give -1, never 0, so two indices with the same distance both stay in
			// the TreeMap instead of one replacing the other; for example {0: 50.0, 1: 50.0} keeps
			// both keys.
			if (base.get(a) <= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	/**
	 * Builds the suivi record for the object and returns what its isAlreadyInMesSuivis() reports.
	 */
	private boolean isAlreadyInMesSuivis(VigicruesObject vigi){
		SuiviAbstract suivi = vigi.createSuiviAbstract();
		if(suivi.isAlreadyInMesSuivis()){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Chooses the SPC in three passes and stops at the first that succeeds: first a bounding box
	 * that contains the position and a polygon test that confirms it, then any bounding box that
	 * contains the position, then the SPC whose nearest bounding-box corner is closest.
	 */
	private void findSPC(){
		spc = new SpcObject();
		ArrayList<SpcObject> spcs = spc.getAll(null, -1);

		Box box = new Box();

		for(int i = 0 ; i < spcs.size() ; i++){

			box = box.getBoxForIDUnique(spcs.get(i).getIdUniqueVigicrues());
			BoundingBoxE6 boundingBoxE6 = box.getBoundingBox();


			// The cheap rectangle test runs first, so the polygon test only runs for candidate
			// SPCs.
			if(boundingBoxE6.contains(myPosition)){
				MyPolyline myPolyline = new MyPolyline();
				myPolyline.iniPolylineForIdUniqueVigicrues(spcs.get(i).getIdUniqueVigicrues(), 1);
				if(myPolyline.pnpoly(myPosition)){
					spc = spcs.get(i);
					//On peut sortir car on a trouvé de manière certaine le spc dans lequel on se trouve
					return;
				}
			}
		}

		//Dans le cas où l'on n'est situer précisément dans un SPC, on cherche si l'on situer 
		//dans une box mais pas dans le polygone
		for(int i = 0 ; i < spcs.size() ; i++){

			box = box.getBoxForIDUnique(spcs.get(i).getIdUniqueVigicrues());
			BoundingBoxE6 boundingBoxE6 = box.getBoundingBox();

			if(boundingBoxE6.contains(myPosition)){
				spc = spcs.get(i);
				return;
			}
		}


		//dans le cas ou l'on est encore trop loin d'un spc, on recupère le spc le plus proche
		double actualmin = 99999999;
		int indicemin = 0;

		for(int i = 0 ; i < spcs.size() ; i++){

			box = box.getBoxForIDUnique(spcs.get(i).getIdUniqueVigicrues());
			BoundingBoxE6 boundingBoxE6 = box.getBoundingBox();

			// The distance to a box is taken as the distance to its nearest corner; for example
			// corners at 12 km, 15 km, 9 km and 20 km give 9 km.
			double distSouthWest = distanceEntre(myPosition, new GeoPoint(boundingBoxE6.getLatSouthE6(), boundingBoxE6.getLonWestE6()));
			double distSouthEast = distanceEntre(myPosition, new GeoPoint(boundingBoxE6.getLatSouthE6(), boundingBoxE6.getLonEastE6()));
			double distNorthEast = distanceEntre(myPosition, new GeoPoint(boundingBoxE6.getLatNorthE6(), boundingBoxE6.getLonEastE6()));
			double distNorthWest = distanceEntre(myPosition, new GeoPoint(boundingBoxE6.getLatNorthE6(), boundingBoxE6.getLonWestE6()));
			double min = Math.min(distSouthWest, distSouthEast);
			min = Math.min(min, distNorthEast);
			min = Math.min(min, distNorthWest);

			if(min<actualmin){
				indicemin = i;
				actualmin = min;
			}
		}
		// indicemin stays 0 unless a strictly closer SPC is found, so on ties the earliest SPC
		// wins.
		spc = spcs.get(indicemin);
	}

	/**
	 * Ranks the troncons of the chosen SPC by the distance from myPosition to the closest point of
	 * each polyline, then adds up to two of the nearest ones that are not already followed.
	 */
	private void findTroncons() {
		TronconObject tronconObject = new TronconObject();
		ArrayList<TronconObject> troncons = tronconObject.getAll("idvigicrues_spc",spc.getIdVigicruesSPC());
		HashMap<Integer, Double> hm  = new HashMap<Integer, Double>();

		for(int i = 0 ; i < troncons.size() ; i++){

			ArrayList<GeoPoint> geoPoints = PointsInPolylin.getAllForIDUnique(troncons.get(i).getIdUniqueVigicrues());

			// A troncon with no points keeps this value, so it sorts after any real distance.
			double minDistanceTo = 100000000;

			for(int j = 0 ; j < geoPoints.size() ; j++){
				double temp = distanceEntre(myPosition, geoPoints.get(j));
				if(temp<minDistanceTo){
					minDistanceTo = temp;
				}
			}

			// Keys are list indices, not ids, so they index back into troncons below.
			hm.put(i, minDistanceTo);
		}

		ValueComparator bvc =  new ValueComparator(hm);

		TreeMap<Integer,Double> sorted_map = new TreeMap<Integer,Double>(bvc);

		sorted_map.putAll(hm);
		int recherche = 0;
		for (Map.Entry<Integer, Double> entry : sorted_map.entrySet()) {
			Integer key = entry.getKey();
			Double value = entry.getValue();
		}

		for (Map.Entry<Integer, Double> entry : sorted_map.entrySet()) {
			Integer key = entry.getKey();
			Double value = entry.getValue();

			// The recherche == 1 check comes before the recherche == 0 check, so an entry added by
			// the second branch is not added again by the first in the same pass. The counter lets
			// through the first two unfollowed troncons in distance order.
			if((recherche == 1)&&(isAlreadyInMesSuivis(troncons.get(key)) == false)){
				vigicruesObjects.add(troncons.get(key));
				recherche++;
			}
			if((recherche == 0)&&(isAlreadyInMesSuivis(troncons.get(key)) == false)){
				vigicruesObjects.add(troncons.get(key));
				recherche++;
			}
		}
	}

	/**
	 * Uses the same ranking as findTroncons, but over the SPC's stations and their position
	 * points; a null point list leaves the station at the default distance. Adds at most one
	 * station: the nearest one that is not already followed.
	 */
	private void findStations(){
		StationObject stationObject = new StationObject();
		ArrayList<StationObject> stations = stationObject.getAll("idvigicrues_spc",spc.getIdVigicruesSPC());

		HashMap<Integer, Double> hm  = new HashMap<Integer, Double>();

		for(int i = 0 ; i < stations.size() ; i++){

			ArrayList<GeoPoint> geoPoints = PositionObject.getAllForIDUnique(stations.get(i).getIdUniqueVigicrues(),1);

			double minDistanceTo = 100000000;

			if(geoPoints != null){
				for(int j = 0 ; j < geoPoints.size() ; j++){
					double temp = distanceEntre(myPosition, geoPoints.get(j));
					if(temp<minDistanceTo) minDistanceTo = temp;
				}
			}

			hm.put(i, minDistanceTo);
		}

		ValueComparator bvc =  new ValueComparator(hm);

		TreeMap<Integer,Double> sorted_map = new TreeMap<Integer,Double>(bvc);

		sorted_map.putAll(hm);

		int recherche = 0;
		for (Map.Entry<Integer, Double> entry : sorted_map.entrySet()) {
			Integer key = entry.getKey();
			Double value = entry.getValue();

			if((recherche == 0)&&(isAlreadyInMesSuivis(stations.get(key)) == false)){
				vigicruesObjects.add(stations.get(key));
				recherche++;
			}

			if((recherche == 0)&&(isAlreadyInMesSuivis(stations.get(key)) == false)){
				vigicruesObjects.add(stations.get(key));
				recherche++;
			}

		}
	}




	/**
	 * Returns the distance in metres that Location.distanceBetween writes into curDist[0].
	 */
	public double distanceEntre(GeoPoint geoPoint1, GeoPoint geoPoint2){

		float[] curDist = new float[1];

		Location.distanceBetween(
				geoPoint1.getLatitude(), 
				geoPoint1.getLongitude(),
				geoPoint2.getLatitude(),
				geoPoint2.getLongitude(),
				curDist);

		return curDist[0] ;

	}

	/**
	 * The order matters: both later steps filter on the spc chosen by findSPC.
	 */
	public void find(){	
		findSPC();
		findTroncons();
		findStations();
	}

	public void writeAndDownload(Context context){
		ArrayList<SuiviAbstract> suivis = new ArrayList<SuiviAbstract>();
		// The SPC is added only when not already followed; the collected objects were already
		// filtered during find().
		SuiviAbstract suivi = spc.createSuiviAbstract();
		if(suivi.isAlreadyInMesSuivis() == false){
			suivis.add(spc.createSuiviAbstract());
		}

		for(int i = 0 ; i < vigicruesObjects.size() ; i++){
			suivis.add(vigicruesObjects.get(i).createSuiviAbstract());
		}

		// Every suivi is written before synchronisation is set up for the same list.
		for(int i = 0 ; i < suivis.size() ; i++){
			suivis.get(i).write();
		}

		// The chosen SPC becomes the stored SPC preference even when it was already followed.
		PreferencesManager preferencesManager = PreferencesManager.getInstance(HydroAlarmeApplication.getContext());
		preferencesManager.setSPCPref(spc.getIdVigicruesSPC());

		SynchronizationManager manager = HydroAlarmeApplication.getAsyncTaskManager();
		manager.iniSynchro(suivis);
		manager.syncImage();
		manager.startSynchros();

		// Sends one analytics event per written item, labelled with that item's name.
		for(int i = 0 ; i < suivis.size() ; i++){
			Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
			.setValue(1)
			.setCategory("Ajout suivi")
			.setAction("Configuration automatique")
			.setLabel(suivis.get(i).getNom())
			.build());
		}
	}
}
