/*
 * Maps one row of the sig_boundingbox table to an object: the minimum and maximum longitude and
 * latitude of one hydro object, keyed by its unique id. Reading a row by database id fills the
 * fields and then builds an osmdroid box from them, so getBoundingBox only returns a box after
 * read has run. The static lookup finds the row ids for a unique id and reads the first one.
 * getContentValues turns the fields back into a row for writing.
 */
package com.evvorio.hydroalarme.vtest.sig;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBBaseClass;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesDBManager;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBoxE6;

/**It store the values of the bounding box of a hydro object.
 */
public class Box extends DBBaseClass
{

	private int id_unique_hydroobject;
	private double longitude_min;
	private double latitude_min;
	private double longitude_max;
	private double latitude_max;
	
	/**An instance from osmdroid.
	 */
	BoundingBoxE6 mBox;
	
	@SuppressWarnings("static-method")
	public BoundingBoxE6 getBoundingBox()
	{
		// Null until read has been called on this instance.
		return mBox;
	}
		
	public static final class BoxColumns
	{
		public static final String TABLE = "sig_boundingbox";
		
		public static final String _IDDATABASE = "_iddatabase";
		public static final String ID_UNIQUE_HYDROOBJECT = "id_unique_hydroobject";
		public static final String LONGITUDE_MIN = "longitude_min";
		public static final String LATITUDE_MIN = "latitude_min";
		public static final String LONGITUDE_MAX = "longitude_max";
		public static final String LATITUDE_MAX = "latitude_max";
	}
	
	@Override
	public DBManager getDB() 
	{

		return HydroAlarmeApplication.getVigiDBManager();
	}
	
	@Override
	public String getTableName() 
	{
		return BoxColumns.TABLE;
	}
	
	@Override
	public String getIdField() {
		return BoxColumns._IDDATABASE;
	}
	
	@Override
	public String getFirstFieldName() 
	{
		return BoxColumns.ID_UNIQUE_HYDROOBJECT;
	}

	@Override
	public void read(int _id) 
	{
		String requete = BoxColumns._IDDATABASE+" , "+
			BoxColumns.ID_UNIQUE_HYDROOBJECT+" , "+
			BoxColumns.LONGITUDE_MIN+" , "+
			BoxColumns.LATITUDE_MIN+" , "+
			BoxColumns.LONGITUDE_MAX+" , "+
			BoxColumns.LATITUDE_MAX;
		
		// The column order of requete fixes the cursor indexes read below: 0 is the database id, 1
		// the unique id, then min longitude, min latitude, max longitude and max latitude.
		Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _id);

		// If no row has this id, the fields keep their current values and the box below is still
		// built from them.
		if (c.moveToFirst()) 
		{
			_idDataBase = c.getInt(0);
			id_unique_hydroobject   	= c.getInt(1);
			longitude_min 			= c.getDouble(2);
			latitude_min 		= c.getDouble(3);
			longitude_max 		= c.getDouble(4);
			latitude_max 		= c.getDouble(5);
		}
		
		// The cursor is closed before the box is built; osmdroid takes north, east, south and
		// west, so the max latitude and longitude are passed first.
		c.close();
		
		//make box
		mBox = new BoundingBoxE6(this.latitude_max,this.longitude_max,this.latitude_min,this.longitude_min);
		
		
	}
	
	@Override
	public ContentValues getContentValues(boolean with_id) {
		ContentValues cv = new ContentValues();
		// With with_id false the database id is left out, so the row holds only the five data
		// columns.
		if(with_id)
			cv.put(getIdField(), _idDataBase);
		cv.put(BoxColumns.ID_UNIQUE_HYDROOBJECT, id_unique_hydroobject);
        cv.put(BoxColumns.LONGITUDE_MIN, longitude_min);
        cv.put(BoxColumns.LATITUDE_MIN, latitude_min);
        cv.put(BoxColumns.LONGITUDE_MAX, longitude_max);
        cv.put(BoxColumns.LATITUDE_MAX, latitude_max);
        return cv;
	}
	
	/**Return an object for a defined id_unique of the hydro object
	 * @param id_unique_hydroobject id_unique of the wanted Box
	 * @return the wanted Box, or null if there is none
	 */
	public static Box getBoxForIDUnique(int id_unique_hydroobject)
	{
		VigicruesDBManager myDBManager = HydroAlarmeApplication.getVigiDBManager();
		Box mBoxContainer = new Box();
		
		String[] where_arg = {String.valueOf(id_unique_hydroobject)};
		
		ArrayList<Integer> arraylist = myDBManager.request_database_for_ids(
				BoxColumns._IDDATABASE, // Récuperer l'id de l'element
				BoxColumns.TABLE,//La table
				BoxColumns.ID_UNIQUE_HYDROOBJECT,// Le champs
				where_arg);  //l'arguments a comparer
		
		// One match reads that row, no match returns null, and several matches also read only the
		// first id in the list.
		if(arraylist.size()==1)
		{
			mBoxContainer.read(	arraylist.get(0) );
			 
		}else if(arraylist.size()==0)
		{
			mBoxContainer = null;
		}else 
		{//plusieurs issues
			mBoxContainer.read(	arraylist.get(0) );
		}
		
		return mBoxContainer;
	}
	
	@Override
	public Box newInstance() {
		
		return new Box();
	}

}
