/*
 * Holds one town row from the sig_ville table, with its name, postal code and coordinates, and
 * moves it between the database and the rest of the app. read opens the VillesDBManager, selects
 * the five columns in a fixed order, copies the first matching row into the fields, and closes
 * both the cursor and the manager in finally. getContentValues turns the fields back into
 * column/value pairs, and getLocation turns the coordinates into an Android Location. The static
 * helpers list every town name, or look a town up by its exact name and hand the single matching
 * id to read.
 */
package com.evvorio.hydroalarme.vtest.sig;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import com.evvorio.hydroalarme.vtest.database.VillesDBManager;

import java.util.ArrayList;

public class Ville {
	private  int _idDataBase;

	private String nom;
	private int codePostal;
	private double longitude;
	private double latitude;
	
	public static final class VilleColumns {

		public static final String TABLE = "sig_ville";
		public static final String _IDDATABASE = "_iddatabase";
		public static final String NOMVILLE = "nom_ville";
		public static final String CODEPOSTAL = "code_postal";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
	}
	public String getTableName() {
		return VilleColumns.TABLE;
	}
	
	public String getIdField() {
		return VilleColumns._IDDATABASE;
	}
	public String getFirstFieldName() {
		return VilleColumns.NOMVILLE;
	}
	
	/**
	 * The column indexes 0 to 4 below follow the order of the names in requete, so reordering one
	 * without the other swaps fields. If no row matches _id, the fields keep whatever values they
	 * had before.
	 */
	public void read(int _id, VillesDBManager villesDBManager) {
		villesDBManager.open();
		String requete = VilleColumns._IDDATABASE +" , "
				+ VilleColumns.NOMVILLE + " , "
				+ VilleColumns.CODEPOSTAL + " , "
				+ VilleColumns.LONGITUDE + " , "
				+ VilleColumns.LATITUDE ; 

		Cursor c = villesDBManager.readDataBase(getTableName(), requete,
				getIdField(), _id);

		try {
			if (c.moveToFirst()) {
				_idDataBase = c.getInt(0);
				nom = c.getString(1);
				codePostal = c.getInt(2);
				longitude = c.getDouble(3);
				latitude = c.getDouble(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
			villesDBManager.close();
		}

	}
	
	/**
	 * The _iddatabase key is put only when with_id is true; otherwise the four data columns are
	 * put.
	 */
	public ContentValues getContentValues(boolean with_id) {
		ContentValues cv = new ContentValues();

		if (with_id)
			cv.put(getIdField(), _idDataBase );

		cv.put(VilleColumns.NOMVILLE, nom);
		cv.put(VilleColumns.CODEPOSTAL, codePostal);
		cv.put(VilleColumns.LONGITUDE, longitude );
		cv.put(VilleColumns.LATITUDE, latitude );
		

		return cv;
	}
	
	/**
	 * Retourne les noms de toutes les villes.
	 */
	public static String[] getAllNames(VillesDBManager DBManager) {
		// Stays null when the table has no rows, so callers get null rather than an empty array.
		String[] strings = null;
		DBManager.open();
		Cursor c = DBManager.readDataBase(VilleColumns.TABLE, VilleColumns.NOMVILLE, null, -1);
		try {
			if (c.moveToFirst()) {
				// The array is sized from the cursor count, and one name is copied per row in
				// cursor order.
				strings = new String[c.getCount()];
				int i = 0;
				do {
					strings[i] = c.getString(0);
					i++;
				} while (c.moveToNext());
			}
		} finally {
			c.close();
			DBManager.close();
		}
		if (DBManager != null) {
			DBManager.close();
		}
		return strings;
	}
	
	public static Ville NameToVille(VillesDBManager villesDBManager, String name) {
		String[] args = new String[1];
		args[0]= name;
		villesDBManager.open();
		ArrayList<Integer> array = villesDBManager.request_database_for_ids(VilleColumns._IDDATABASE, VilleColumns.TABLE,  VilleColumns.NOMVILLE, args);
		Ville ville;
		// A town is built only for exactly one match, so zero or several towns with the same name
		// give null. On success, read closes the manager; on the other path it is closed here.
		if (array.size() == 1) {
			ville = new  Ville();
			ville.read(array.get(0), villesDBManager);
		} else {
			ville = null;
			villesDBManager.close();
		}
		return ville;
		
	}
	
	public Location getLocation() {
	    // Only latitude and longitude are set, under a fixed provider label, so the location has
	    // no time, accuracy or altitude.
	    Location location = new Location( "dummyprovider" );
	    location.setLatitude(latitude);
	    location.setLongitude(longitude);
	    return location;
	}
	
	public String getNom() {
		return nom;
	}

}
