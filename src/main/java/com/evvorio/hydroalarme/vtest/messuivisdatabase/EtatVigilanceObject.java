/*
 * Maps one vigilance-state record, tied to a follow-up by _id_suiviabstract, onto rows of
 * etatvigilance_table. read fills an instance from the row with a given _id, and getContentValues
 * turns the fields back into a column-to-value map for the inherited database layer to write.
 * getAll and deleteAll work on every row that shares one filter value; getAll first fetches the
 * matching ids and then calls read once per id. Dates go to the table as text through the
 * per-instance DateManager. ComparatorDateEtatVigilance orders loaded records by their
 * vigilance-state date.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.managers.DateManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class EtatVigilanceObject extends MesDatasBaseClass{
    
 	/**
 	 * etat_de_vigilance is -1 until a setter or read supplies a value, and getCouleurVigilance
 	 * returns it unchanged.
 	 */
 	int _id_suiviabstract, type_hydroobjectsuivi, etat_de_vigilance;
 	Date date_publication_bulletin,date_publication_etat_vigilance;
 	String bulletin_1,bulletin_3,bulletin_2, bulletin_4;
 	/**
 	 * ispdf is stored as the integer 1 or 0 in ISPDFFILE, and read turns any stored value above 0
 	 * back into true.
 	 */
 	boolean ispdf = false;
 	String pdffilename;


    /**
     * read and getContentValues both use these column names, so renaming one here changes the SQL
     * in both directions at once.
     */
    public static final class EtatVigilanceColumns {
        public static final String TABLE="etatvigilance_table";
        public static final String _IDDATABSE="_id";
        public static final String _ID_SUIVIABSTRACT="_id_suiviabstractt";
        public static final String DATE_BULLETIN="date_bulletin";
        public static final String DATE_ETATVIGI="date_etatvigi";
        public static final String ETATVIGILANCE="etatvigilance";
        public static final String BULLETIN1="bulletin1";
        public static final String BULLETIN2="bulletin2";
        public static final String BULLETIN3="bulletin3";
        public static final String BULLETIN4="bulletin4";
        public static final String ISPDFFILE="ispdffile";
        public static final String PDFFILENAME="pdffilename";
        public static final String TYPE_VIGICRUESOBJECT="type_hydroobject";
    }

 	/**
 	 * Gives every field a non-null start value so that getContentValues and the comparator can run
 	 * on a fresh object. Both dates share one Date parsed from a fixed string, and the four
 	 * bulletins and the file name start empty.
 	 */
 	public EtatVigilanceObject(){
 		ispdf=false;
		etat_de_vigilance=-1;
        date_publication_bulletin=dateManager.getDateFromString_FormatDB("25/05/1980 01:00");
        date_publication_etat_vigilance = date_publication_bulletin;
        bulletin_1=""; bulletin_3 = ""; bulletin_2=""; bulletin_4 = "";
        pdffilename = "";
 	}

 	/**
 	 * Calls this() first so the defaults are in place before the two link fields are set; the
 	 * state stays -1 and both dates keep the fixed start value.
 	 */
 	public EtatVigilanceObject(int type_hydroobjectsuivi,int _id_suiviabstract){
 		this();
        this.type_hydroobjectsuivi = type_hydroobjectsuivi;
        this._id_suiviabstract = _id_suiviabstract;
    }

    public String getTableName(){
        return EtatVigilanceColumns.TABLE;
    }

    public String getIdField(){
        return EtatVigilanceColumns._IDDATABSE;
    }
    public String getFirstFieldName(){
        return EtatVigilanceColumns.TYPE_VIGICRUESOBJECT;
    }

	public void read(int _idToRead) {

		// This column order fixes the cursor indexes 0 to 11 used below, so a column added or
		// moved here must be matched by the getters in the same order.
		String requete = EtatVigilanceColumns._IDDATABSE+" , "+EtatVigilanceColumns.TYPE_VIGICRUESOBJECT+" , "+EtatVigilanceColumns._ID_SUIVIABSTRACT+" , "+
		EtatVigilanceColumns.DATE_BULLETIN+" , "+EtatVigilanceColumns.ETATVIGILANCE+" , "+EtatVigilanceColumns.BULLETIN1+" , "+
		EtatVigilanceColumns.BULLETIN2+" , "+EtatVigilanceColumns.BULLETIN3+" , "+EtatVigilanceColumns.BULLETIN4+" , "+
		EtatVigilanceColumns.DATE_ETATVIGI+" , "+EtatVigilanceColumns.ISPDFFILE+" , "+EtatVigilanceColumns.PDFFILENAME;

		Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _idToRead);
		// If no row has this id, moveToFirst is false and every field keeps its previous value,
		// with no error reported.
		if (c.moveToFirst()){
			this._idDataBase = c.getInt(0); this.type_hydroobjectsuivi = c.getInt(1); this._id_suiviabstract= c.getInt(2);
			this.date_publication_bulletin=dateManager.getDateFromString_FormatDB(c.getString(3)); 
			this.etat_de_vigilance = c.getInt(4); 
			this.bulletin_1 = c.getString(5); this.bulletin_2 = c.getString(6); this.bulletin_3 = c.getString(7); this.bulletin_4 = c.getString(8);
			this.date_publication_etat_vigilance = dateManager.getDateFromString_FormatDB(c.getString(9));
			// A stored 0 gives false and 1 gives true; any other positive number also reads as
			// true.
			this.ispdf= false; if (c.getInt(10) > 0) this.ispdf = true;
			this.pdffilename = c.getString(11);
			// Null bulletin columns become empty strings, so a loaded row never gives null from
			// getBulletin_1 to getBulletin_4.
			if (this.bulletin_1 == null) this.bulletin_1 = ""; if (this.bulletin_2 == null) this.bulletin_2 = "";
			if (this.bulletin_3 == null) this.bulletin_3 = ""; if (this.bulletin_4 == null) this.bulletin_4 = "";
		}
		// The cursor is closed whether or not a row was found.
		c.close();

	}


	/**
	 * with_id adds the _id column only when true; otherwise the map holds the eleven data columns.
	 * Dates are written with getStringFromDate, while read parses them with
	 * getDateFromString_FormatDB, so the two DateManager formats must match for a saved date to
	 * read back unchanged.
	 */
	public ContentValues getContentValues(boolean with_id){

		ContentValues cv= new ContentValues();
		if (with_id) cv.put(EtatVigilanceColumns._IDDATABSE, this._idDataBase);
		cv.put(EtatVigilanceColumns.TYPE_VIGICRUESOBJECT,this.type_hydroobjectsuivi);
		cv.put(EtatVigilanceColumns._ID_SUIVIABSTRACT, this._id_suiviabstract);
		cv.put(EtatVigilanceColumns.DATE_BULLETIN, dateManager.getStringFromDate(this.date_publication_bulletin));
		cv.put(EtatVigilanceColumns.DATE_ETATVIGI, dateManager.getStringFromDate(this.date_publication_etat_vigilance));
		cv.put(EtatVigilanceColumns.ETATVIGILANCE, this.etat_de_vigilance);
		cv.put(EtatVigilanceColumns.BULLETIN1, this.bulletin_1); 
		cv.put(EtatVigilanceColumns.BULLETIN2, this.bulletin_2); 
		cv.put(EtatVigilanceColumns.BULLETIN3, this.bulletin_3);
		cv.put(EtatVigilanceColumns.BULLETIN4, this.bulletin_4);
		if (this.ispdf) cv.put(EtatVigilanceColumns.ISPDFFILE, 1); else cv.put(EtatVigilanceColumns.ISPDFFILE, 0);
		cv.put(EtatVigilanceColumns.PDFFILENAME, this.pdffilename);

		return cv;

	}

    public EtatVigilanceObject newInstance(){ return new EtatVigilanceObject(); }

	/**
	 * champfiltre names the column to filter on, and filtre becomes its single string argument;
	 * for example, getAll(EtatVigilanceColumns._ID_SUIVIABSTRACT, 7) passes "7". Each matching id
	 * then costs one more query through read, so n rows take n + 1 queries, and no match gives an
	 * empty list.
	 */
	public ArrayList<EtatVigilanceObject> getAll(String champfiltre,int filtre){

        ArrayList<EtatVigilanceObject> array = new ArrayList<EtatVigilanceObject>();
        String[] args=new String[1];
        args[0]=String.valueOf(filtre);
        ArrayList<Integer> myints = DBManager.request_database_for_ids( this.getIdField(), this.getTableName(), champfiltre, args);

        EtatVigilanceObject myTObject;
        for (int i = 0; i < myints.size(); i++) {
            myTObject = new EtatVigilanceObject();
            myTObject.read(myints.get(i));
            array.add(myTObject);
        }

        return array;
    }

	// static access of delete
	public static void deleteAll(int _idSuiviAbstract) {
		// Static, so rows can be removed without an instance; it goes straight to the
		// application's follow-up database manager.
		MesSuivisDBManager db = HydroAlarmeApplication.getMesSuivisDBManager();
        // Builds the where clause by appending the number to the column name: for example, 12
        // gives "_id_suiviabstractt=12", and every row with that value is removed.
        String entry = EtatVigilanceColumns._ID_SUIVIABSTRACT+"="+_idSuiviAbstract;
        db.deleteEntry(EtatVigilanceColumns.TABLE,entry);
    }


    public int getType_hydroobjectsuivi(){ return type_hydroobjectsuivi;}
    public void setType_hydroobjectsuivi(int type_hydroobjectsuivi){this.type_hydroobjectsuivi=type_hydroobjectsuivi; }
	public void setEtat_de_vigilance(int etat_de_vigilance){this.etat_de_vigilance = etat_de_vigilance;}
	public void setDate_publication_etat_vigilance(Date date_publication_etat_vigilance){
		this.date_publication_etat_vigilance = date_publication_etat_vigilance;
	}
	public void setDate_publication_bulletin(Date date_publication_bulletin){this.date_publication_bulletin = date_publication_bulletin;}
	public void set_id_suiviabstract(int _id_suiviabstract){this._id_suiviabstract = _id_suiviabstract; }
	public void setBulletin_1(String bulletin_1){this.bulletin_1 = bulletin_1; }
	public void setBulletin_2(String bulletin_2){this.bulletin_2 = bulletin_2;}
	public void setBulletin_3(String bulletin_3){this.bulletin_3 = bulletin_3;}
	public void setBulletin_4(String bulletin_4){this.bulletin_4 = bulletin_4;}
	public void setIspdf(boolean ispdf){this.ispdf = ispdf;}
	public void setPdffilename(String pdffilename){this.pdffilename = pdffilename;}

	public int get_id_suiviabstract(){ return _id_suiviabstract; }
	/**
	 * Returns the raw etat_de_vigilance value, which is -1 if it was never set or read.
	 */
	public int getCouleurVigilance(){ return etat_de_vigilance; }
	public Date getDate_publication_etat_vigilance(){return date_publication_etat_vigilance; }
	public Date getDate_publication_bulletin(){return date_publication_bulletin; }
	public String getBulletin_1(){return bulletin_1; }
	public String getBulletin_2(){return bulletin_2; }
	public String getBulletin_3(){return bulletin_3; }
	public String getBulletin_4(){return bulletin_4; }
	public boolean isIspdf(){return ispdf; }
	public String getPdffilename(){return pdffilename; }

	public  DateManager getDateManager(){ return this.dateManager; }




	/**
	 * Sorts by date_publication_etat_vigilance, earliest first; both records must hold a non-null
	 * date, or before throws a NullPointerException.
	 */
	public static class ComparatorDateEtatVigilance implements Comparator<EtatVigilanceObject> {
		public int compare(EtatVigilanceObject arg0, EtatVigilanceObject arg1) {
			int resultat = 0;
			if (arg0.getDate_publication_etat_vigilance().before(arg1.getDate_publication_etat_vigilance()))
				resultat = -1;
			if (arg0.getDate_publication_etat_vigilance().after(arg1.getDate_publication_etat_vigilance()))
				resultat = 1;
			// Equal dates are neither before nor after each other, so this last check only
			// confirms the 0 that the two tests above already left.
			if (arg0.getDate_publication_etat_vigilance().equals(arg1.getDate_publication_etat_vigilance()))
				resultat = 0;
			return resultat;
		}
	}


}
