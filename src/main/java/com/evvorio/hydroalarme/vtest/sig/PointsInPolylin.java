/*
 * Maps one row of the sig_tronconslight table, a single longitude and latitude tagged with a hydro
 * object's unique id, to an object. Reading by database id fills the fields from a cursor, and
 * getContentValues writes them back as a row. The static lookup collects every row id for a unique
 * id and reads each row in turn. It turns the points into osmdroid GeoPoints in the order the ids
 * came back, with no sorting, and returns null instead of an empty list.
 */
package com.evvorio.hydroalarme.vtest.sig;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBBaseClass;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesDBManager;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**It store geo-points of a hydro object.
 */
public class PointsInPolylin extends DBBaseClass {

	public PointsInPolylin()
	{

	}
	
	public PointsInPolylin(int id_unique_hydroobject, double longitude,double latitude)
	{
		this();
		this.id_unique_hydroobject = 	id_unique_hydroobject;
	    this.longitude = longitude;
	    this.latitude = latitude;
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
	
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	
	private int id_unique_hydroobject;
	private double longitude;
	private double latitude;
	
	public static final class PointsInPolylinColumns
	{
		public static final String TABLE = "sig_tronconslight";
		
		public static final String _IDDATABASE = "_iddatabase";
		
		public static final String ID_UNIQUE_HYDROOBJECT = "id_unique_hydroobject";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
	}

	
	
	@Override
	public void read(int _id) 
	{
		String requete = PointsInPolylinColumns._IDDATABASE+" , "+
			PointsInPolylinColumns.ID_UNIQUE_HYDROOBJECT+" , "+
			PointsInPolylinColumns.LONGITUDE+" , "+
			PointsInPolylinColumns.LATITUDE;
		
		// Cursor indexes follow the order of requete: database id, unique id, longitude, latitude.
		Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _id);

		// With no matching row the fields stay unchanged.
		if (c.moveToFirst()) 
		{
			
			this._idDataBase 				= c.getInt(0);
			this.id_unique_hydroobject   	= c.getInt(1);
	        // Coordinates are read with getFloat, so they carry float precision before being
	        // widened into the double fields.
	        this.longitude 					= c.getFloat(2);
	        this.latitude 					= c.getFloat(3);
		}
		
		c.close();
	}
	
	
	/**Return a list of geopoint of the hydro object
	 * @param id_unique_hydroobject the id unique
	 * @return a list of geopoint of the hydro object, or null if there is none
	 */
	public static ArrayList<GeoPoint> getAllForIDUnique(int id_unique_hydroobject)
	{
		
		VigicruesDBManager mydbadapter = HydroAlarmeApplication.getVigiDBManager();
		ArrayList<PointsInPolylin> polylines  = new ArrayList<PointsInPolylin>();
		
		String[] where_arg = {String.valueOf(id_unique_hydroobject)};
		
		ArrayList<Integer> arraylist = mydbadapter.request_database_for_ids(
				PointsInPolylinColumns._IDDATABASE, // Les id des cets polylignes
				PointsInPolylinColumns.TABLE,//La table
				PointsInPolylinColumns.ID_UNIQUE_HYDROOBJECT ,// Le champs
				where_arg);  //l'arguments a comparer
		
		 // One readDataBase call runs per id, after the id list itself has been fetched.
		 for(int i = 0; i<arraylist.size();i++)
		 {
			 PointsInPolylin pos = new PointsInPolylin();
			 pos.read(arraylist.get(i));
			 polylines.add(pos);
		 }
		 
		 //on les ajoute à une liste de geopoint
		ArrayList<GeoPoint> geopoints = new ArrayList<GeoPoint>();
		for(int i = 0; i<polylines.size();i++)
		 {
			// GeoPoint takes latitude first, then longitude.
			geopoints.add(new GeoPoint(polylines.get(i).getLatitude(),polylines.get(i).getLongitude()));
		 }
		
		// No row for the unique id gives null, not an empty list, so callers must test for null.
		if(geopoints.size()>0)
		{
			return geopoints;
		}else return null;
		

	}
	
	
	

	@Override
	public ContentValues getContentValues(boolean with_id) {
		ContentValues cv = new ContentValues();
		// Leaving the id out with with_id false gives a row of the three data columns only.
		if(with_id)
			cv.put(PointsInPolylinColumns._IDDATABASE, _idDataBase);
		cv.put(PointsInPolylinColumns.ID_UNIQUE_HYDROOBJECT, id_unique_hydroobject);
        cv.put(PointsInPolylinColumns.LONGITUDE, longitude);
        cv.put(PointsInPolylinColumns.LATITUDE, latitude);
        return cv;
	}

	@Override
	public DBManager getDB() {
		
		return HydroAlarmeApplication.getVigiDBManager();
	}

	@Override
	public String getTableName() {
		
		return PointsInPolylinColumns.TABLE;
	}

	@Override
	public String getIdField() {
		
		return PointsInPolylinColumns._IDDATABASE;
	}

	@Override
	public String getFirstFieldName() {
		
		return PointsInPolylinColumns.ID_UNIQUE_HYDROOBJECT;
	}

	@Override
	public PointsInPolylin newInstance() {
		
		return new PointsInPolylin();
	}

}
