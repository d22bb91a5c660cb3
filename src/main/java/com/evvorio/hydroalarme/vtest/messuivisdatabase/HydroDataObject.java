/*
 * Holds one measurement tied to a station and a follow-up, and maps it to and from
 * hydrodata_table. read fills the fields from the row with a given _id, and getContentValues gives
 * the reverse column map. getAll loads every row that matches one filter value by fetching the ids
 * first and then reading each row in turn. The measurement date travels as text through the
 * inherited DateManager, and the two nested comparators sort loaded measurements by date or by
 * value.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvorio.hydroalarme.vtest.database.DBManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class HydroDataObject extends MesDatasBaseClass {

	/**
	 * The empty constructor sets qouh to -2 and valeur_mesure to -1f; both keep these values until
	 * a constructor argument, a setter or read replaces them.
	 */
	private int id_SuiviAbstract, id_Station, qouh;
	private Date date_mesure;
	private float valeur_mesure;

    public static final class HydrodataColumns {
        public static final String TABLE="hydrodata_table";
        public static final String _IDDATABASE="_id";
        public static final String _ID_SUIVIABSTRACT="_idsuivistation";
        public static final String _ID_STATION="_idstation";
        public static final String QOUH="qouh";
        public static final String DATE_MESURE="datadate";
        public static final String VALEUR_MESURE="valeur";
    }

	public HydroDataObject(){
        date_mesure = dateManager.getDateFromString_FormatDB("25/05/1980 01:00");
        valeur_mesure = -1f;
        qouh = -2;
    }


    /**
     * datem is parsed with getDateFromString_FormatDB, the same parser read uses, so it must
     * follow the format the table stores. this() runs first, so the default date is parsed and
     * then replaced.
     */
    public HydroDataObject(int _id_station, int id_SuiviAbstract,int qouh, String datem, float valeur_mesure){

        this();
        this.id_SuiviAbstract=id_SuiviAbstract; this.id_Station = _id_station;
        this.qouh=qouh;this.date_mesure = dateManager.getDateFromString_FormatDB(datem);   this.valeur_mesure=valeur_mesure;

    }

    public String getTableName(){
        return HydrodataColumns.TABLE;
    }

    public String getIdField(){
        return HydrodataColumns._IDDATABASE;
    }
    public String getFirstFieldName(){
        return HydrodataColumns._ID_STATION;
    }




	/**
	 * Without with_id the map holds five columns: station, follow-up, qouh, date text and value.
	 */
	public ContentValues getContentValues(boolean with_id){

		ContentValues cv= new ContentValues();
		if (with_id) cv.put(HydrodataColumns._IDDATABASE, this._idDataBase);
		cv.put(HydrodataColumns._ID_STATION,this.id_Station);
		cv.put(HydrodataColumns._ID_SUIVIABSTRACT, this.id_SuiviAbstract);
		cv.put(HydrodataColumns.QOUH, this.qouh);
		cv.put(HydrodataColumns.DATE_MESURE, dateManager.getStringFromDate(this.date_mesure));
		cv.put(HydrodataColumns.VALEUR_MESURE, valeur_mesure);

		return cv;

	}

	public void read(int _idToRead) {

		// The cursor indexes 0 to 5 below follow this column order, so any change here must be
		// mirrored there.
		String requete = HydrodataColumns._IDDATABASE+" , "+HydrodataColumns._ID_STATION+" , "+HydrodataColumns._ID_SUIVIABSTRACT+" , "+
		HydrodataColumns.QOUH+" , "+HydrodataColumns.DATE_MESURE+" , "+HydrodataColumns.VALEUR_MESURE;

		Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _idToRead);
		// With no matching row every field keeps its earlier value; the cursor is still closed
		// afterwards.
		if (c.moveToFirst()){
			this._idDataBase = c.getInt(0); this.id_Station = c.getInt(1); this.id_SuiviAbstract= c.getInt(2);
			this.qouh=  c.getInt(3); this.date_mesure = dateManager.getDateFromString_FormatDB(c.getString(4)); this.valeur_mesure= c.getFloat(5);
		}
		c.close();

	}


    public HydroDataObject newInstance(){ return new HydroDataObject(); }

	/**
	 * filtre becomes the single string argument for the champfiltre column. Each id found then
	 * triggers its own read query, and no match gives an empty list.
	 */
	public ArrayList<HydroDataObject> getAll(String champfiltre,int filtre){

        ArrayList<HydroDataObject> array = new ArrayList<HydroDataObject>();
        String[] args=new String[1];
        args[0]=String.valueOf(filtre);
        ArrayList<Integer> myints = DBManager.request_database_for_ids( this.getIdField(), this.getTableName(), champfiltre, args);

        HydroDataObject myTObject;
        for (int i = 0; i < myints.size(); i++) {
            myTObject = new HydroDataObject();
            myTObject.read(myints.get(i));
            array.add(myTObject);
        }

        return array;
	}

    /**
     * Earliest measurement first; a null date on either side makes before throw.
     */
    public static class ComparatorDateHydrodata implements Comparator<HydroDataObject> {
        public int compare(HydroDataObject arg0, HydroDataObject arg1) {
            int resultat = 0;
            if (arg0.getDate_mesure().before(arg1.getDate_mesure())) resultat = -1;
            if (arg0.getDate_mesure().after(arg1.getDate_mesure())) resultat = 1;
            if (arg0.getDate_mesure().equals(arg1.getDate_mesure())) resultat = 0;
            return resultat;
        }
    }

    /**
     * Smallest value first. If either value is NaN, all three comparisons are false and the result
     * stays 0, so NaN ties with every value.
     */
    public static class ComparatorValueHydrodata implements Comparator<HydroDataObject> {
        public int compare(HydroDataObject arg0, HydroDataObject arg1) {
            int resultat = 0;
            if (arg0.getValeur_mesure() < arg1.getValeur_mesure()) resultat = -1;
            if (arg0.getValeur_mesure() > arg1.getValeur_mesure()) resultat = 1;
            if (arg0.getValeur_mesure() == arg1.getValeur_mesure()) resultat = 0;
            return resultat;
        }
    }




	public int get_IdSuiviAbstract(){return id_SuiviAbstract;}
	public int get_id_station(){return id_Station;}
	public int getQouh(){return qouh;}
	public Date getDate_mesure(){ return date_mesure; }
	public float getValeur_mesure(){return valeur_mesure;}
	public void setDate_mesure(Date date_mesure){this.date_mesure = date_mesure;}
	public void setValeur_mesure(float valeur_mesure){this.valeur_mesure = valeur_mesure;}

    public void iniHydroDataVierge() {
    }

}
