/*
 * Maps one row of the sig_table table: a point of a hydro object, with its unique id, a rank
 * giving its place along a line, and the number of the sub-line it belongs to. Reading by database
 * id fills the fields, and getContentValues writes them back as a row. The static lookups find row
 * ids by unique id, alone or with a sub-line number, read each row and turn the rows into osmdroid
 * GeoPoints. The sub-line lookup sorts by rank first, so its points follow the line in order. The
 * comparators sort by rank, longitude or latitude, and distance measures straight-line separation
 * in the raw coordinate units.
 */
package com.evvorio.hydroalarme.vtest.sig;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBBaseClass;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesDBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.osmdroid.util.GeoPoint;

//Class to store position of an hydrobject
public class PositionObject extends DBBaseClass {

	//Constructor
	public PositionObject()
	{
		

	}
	
	/**
	 * Builds a point ready for getContentValues; the database id is not set here.
	 */
	public PositionObject(int id_unique_hydroobject, double longitude,double latitude, int rang,int idline)
	{
		this();
		this.id_unique_hydroobject = 	id_unique_hydroobject;
	    this.longitude = longitude;
	    this.latitude = latitude;
	    this.rang = rang;
	    this.idline = idline;
	}
	

	public int getId_unique_hydroobject()
	{
		return this.id_unique_hydroobject;
	}
	
	public double getLongitude()
	{
		return this.longitude;
	}
	
	public double getLatitude()
	{
		return this.latitude;
	}
	
	public int getRang() {
		return rang;
	}
	
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	
	public void setRang(int rang) {
		this.rang = rang;
	}
	
	private int id_unique_hydroobject;
	private double longitude;
	private double latitude;
	private int rang;

	private int idline;
	
	public static final class PolylinesColumns
	{
		public static final String TABLE = "sig_table";
		
		public static final String _IDDATABASE = "_iddatabase";
		
		public static final String ID_UNIQUE_HYDROOBJECT = "id_unique_hydroobject";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String RANG = "rang";

		/**
		 * The field is called idline, but the column it maps to is named sousligne.
		 */
		public static final String IDLINE = "sousligne";
	}

	
	
	@Override
	public void read(int _id) 
	{
		String requete = PolylinesColumns._IDDATABASE+" , "+
			PolylinesColumns.ID_UNIQUE_HYDROOBJECT+" , "+
			PolylinesColumns.RANG+" , "+
			PolylinesColumns.LONGITUDE+" , "+
			PolylinesColumns.LATITUDE+" , "+
			PolylinesColumns.IDLINE;
		
		// Cursor indexes follow requete, where rank comes before the coordinates: 0 id, 1 unique
		// id, 2 rank, 3 longitude, 4 latitude, 5 sub-line.
		Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _id);

		// No matching row leaves every field as it was.
		if (c.moveToFirst()) 
		{
			
			_idDataBase = c.getInt(0);
			id_unique_hydroobject   	= c.getInt(1);
	        rang 				= c.getInt(2);
	        // getFloat gives the coordinates float precision before they are widened to double.
	        longitude 					= c.getFloat(3);
	        latitude 					= c.getFloat(4);
	        idline 						= c.getInt(5);
		}
		
		c.close();
	}
	
	/**Look up the entries of the hydroobject which has the given id unique; nothing is deleted
	 * @param _idunique id unique of the looked up data
	 */
	public static void deleteAllForIdUnique(int _idunique)
	{
		VigicruesDBManager mydbadapter = HydroAlarmeApplication.getVigiDBManager();
		
		String[] where_arg = {String.valueOf(_idunique)};
		
		@SuppressWarnings("unused")
		ArrayList<Integer> arraylist = mydbadapter.request_database_for_ids(
				PolylinesColumns._IDDATABASE, // Les id des cets polylignes
				PolylinesColumns.TABLE,//La table
				PolylinesColumns.ID_UNIQUE_HYDROOBJECT ,// Le champs
				where_arg);  //l'arguments a comparer
	}
	/**Return a list of geopoint for one part of the computed polylin, a simple poly
	 * @param id_unique_hydroobject id unique
	 * @param sousligne idline which begin to 1
	 * @return a list o geopoint
	 */
	public static ArrayList<GeoPoint> getAllForIDUnique(int id_unique_hydroobject, int sousligne)
	{
		
		VigicruesDBManager mydbadapter = HydroAlarmeApplication.getVigiDBManager();
		ArrayList<PositionObject> polylines  = new ArrayList<PositionObject>();
		
		// Two arguments, the unique id and then the sub-line number, fill in that order the two
		// conditions named in the field string below.
		String[] where_arg = {String.valueOf(id_unique_hydroobject),String.valueOf(sousligne)};
		//where arg: id, puis sousligne
		ArrayList<Integer> arraylist = mydbadapter.request_database_for_ids(
				PolylinesColumns._IDDATABASE, // Les id des cets polylignes
				PolylinesColumns.TABLE,//La table
				PolylinesColumns.ID_UNIQUE_HYDROOBJECT+"=? AND "+
					PolylinesColumns.IDLINE ,// Le champs
				where_arg);  //l'arguments a comparer
		
		 for(int i = 0; i<arraylist.size();i++)
		 {
			 PositionObject pos = new PositionObject();
			 pos.read(arraylist.get(i));
			 polylines.add(pos);
		 }
		 
		 // Rows come back in id order, so they are sorted by rank to put the points in line order;
		 // Collections.sort is stable, so equal ranks keep their relative order. For ranks 3, 1
		 // and 2 the points end up in the order 1, 2, 3.
		 Collections.sort(polylines,new PositionObject.ComparatorRang());
		 
		 //on les ajoute à une liste de geopoint
		ArrayList<GeoPoint> geopoints = new ArrayList<GeoPoint>();
		for(int i = 0; i<polylines.size();i++)
		 {
			geopoints.add(new GeoPoint(polylines.get(i).getLatitude(),polylines.get(i).getLongitude()));
		 }
		
		// An empty result gives null, which MyPolyline reports as false and MultiPolylines takes
		// as the end of an object's sub-lines.
		if(geopoints.size()>0)
		{
			return geopoints;
		}else return null;
		

	}
	
	/**Return a geopoint for the given id_unique
	 * @param id_unique_hydroobject id unique of the vigicrues hydro object
	 * @return the first stored geopoint of the object, or null if there is none
	 */
	public static GeoPoint getGeoPointForIDUnique(int id_unique_hydroobject)
	{
		VigicruesDBManager mydbadapter = HydroAlarmeApplication.getVigiDBManager();
		String[] where_arg = {String.valueOf(id_unique_hydroobject)};

		ArrayList<Integer> arraylist = mydbadapter.request_database_for_ids(
				PolylinesColumns._IDDATABASE, // Les id des cets polylignes
				PolylinesColumns.TABLE,//La table
				PolylinesColumns.ID_UNIQUE_HYDROOBJECT ,// Le champs
				where_arg);  //l'arguments a comparer

		 PositionObject pos = null;
		 // Only the first id returned is read, with no sorting by rank, so the point is whichever
		 // row the id lookup lists first.
		 if(arraylist.size()>0)
		 {
			 pos = new PositionObject();
			 pos.read(arraylist.get(0));
		 }
		
		 // Null is returned when the object has no stored point.
		 GeoPoint geopoint = null;
		 if(pos!=null)
		 {
			 geopoint = new GeoPoint(pos.getLatitude(), pos.getLongitude());
		 }
		return geopoint;

	}
	

	@Override
	public ContentValues getContentValues(boolean with_id) {
		ContentValues cv = new ContentValues();
		if(with_id)
			cv.put(PolylinesColumns._IDDATABASE, _idDataBase);
		cv.put(PolylinesColumns.ID_UNIQUE_HYDROOBJECT, id_unique_hydroobject);
		cv.put(PolylinesColumns.RANG, rang);
		cv.put(PolylinesColumns.IDLINE, idline);
        cv.put(PolylinesColumns.LONGITUDE, longitude);
        cv.put(PolylinesColumns.LATITUDE, latitude);
        return cv;
	}

	@Override
	public DBManager getDB() {
		
		return HydroAlarmeApplication.getVigiDBManager();
	}

	@Override
	public String getTableName() {
		
		return PolylinesColumns.TABLE;
	}

	@Override
	public String getIdField() {
		
		return PolylinesColumns._IDDATABASE;
	}

	@Override
	public String getFirstFieldName() {
		
		return PolylinesColumns.ID_UNIQUE_HYDROOBJECT;
	}


	public void setId_unique_hydroobject(int id_unique_hydroobject) {
		this.id_unique_hydroobject = id_unique_hydroobject;
	}

	public int getIdline() {
		return idline;
	}

	@Override
	public PositionObject newInstance() {
	
		return new PositionObject();
	}

	@Override
	public String toString()
	{
		String aretourner = "";
		// One line of the form uniqueId;rank;longitude;latitude ending in a newline, for example
		// 12;3;2.5;48.1; the database id and sub-line are not included.
		aretourner += this.id_unique_hydroobject+";"+this.rang+";"+this.longitude+";"+this.latitude+"\n";
		
		return aretourner;
	}
	public double distance(PositionObject pos)
	{
		// Euclidean distance on raw latitude and longitude differences, with no earth curvature or
		// scaling: points 3 apart in latitude and 4 apart in longitude give 5.
		double dist = ((this.getLatitude()-pos.getLatitude())*(this.getLatitude()-pos.getLatitude()));
		
		dist += (this.getLongitude()-pos.getLongitude())*(this.getLongitude()-pos.getLongitude());
		
		return Math.sqrt(dist);
	}
	
	  /**
	   * Orders points by ascending rank; exactly one of the three tests holds, so the result is
	   * -1, 0 or 1.
	   */
	  public static class ComparatorRang implements Comparator<PositionObject>{
		    @Override
		    public int compare(PositionObject arg0, PositionObject arg1) {
		       int resultat = 0;
		       if(arg0.getRang()<arg1.getRang())resultat=-1;
		       if(arg0.getRang()>arg1.getRang())resultat=1;
		       if(arg0.getRang()==arg1.getRang())resultat=0;

		       return resultat;
		    }
	  }
	  
	  /**
	   * Ascending longitude; if a coordinate is NaN, none of the tests holds and the pair compares
	   * as equal.
	   */
	  public static class ComparatorLongitude implements Comparator<PositionObject>{
		    @Override
		    public int compare(PositionObject arg0, PositionObject arg1) {
		       int resultat = 0;
		       if(arg0.getLongitude()<arg1.getLongitude())resultat=-1;
		       if(arg0.getLongitude()>arg1.getLongitude())resultat=1;
		       if(arg0.getLongitude()==arg1.getLongitude())resultat=0;

		       return resultat;
		    }
	  }
	  /**
	   * Ascending latitude, with the same handling as the longitude comparator.
	   */
	  public static class ComparatorLatitude implements Comparator<PositionObject>{
		    @Override
		    public int compare(PositionObject arg0, PositionObject arg1) {
		       int resultat = 0;
		       if(arg0.getLatitude()<arg1.getLatitude())resultat=-1;
		       if(arg0.getLatitude()>arg1.getLatitude())resultat=1;
		       if(arg0.getLatitude()==arg1.getLatitude())resultat=0;

		       return resultat;
		    }
	  }
	  
}
