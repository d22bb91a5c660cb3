/*
 * Stores two text fields, a canvas code and a content code, for each follow-up in the rgraphcode
 * table. read and getContentValues convert between one row and the fields. getWithIdSuiviAbstract
 * loads the first row for a follow-up, getAll loads all rows that match a filter, and the static
 * deleteAll removes every row of a follow-up. Each lookup first fetches matching ids through
 * DBManager and then reads each row by its _iddatabase value.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBManager;

import java.util.ArrayList;

public class RGraphData extends MesDatasBaseClass {

    public static final class RGraphColumns{
        public static final String TABLE ="rgraphcode";
        public static final String _ID_DATABASE = "_iddatabase";
        public static final String ID_SUIVIABSTRACT="idsuiviabstract";
        public static final String RGRAPHCANVASCODE="rgraphcanvascode";
        public static final String RGRAPHCONTENTCODE ="rgraphcontentcode";
    }

    int idsuiviabstract;
    String rGraphCanvasCode,rGraphContentCode;

    /**
     * Stores the given strings as they are; the empty constructor leaves both codes null until
     * read or a setter fills them.
     */
    public RGraphData(int idsuiviabstract, String rGraphCanvasCode,String rGraphContentCode){
        this.idsuiviabstract= idsuiviabstract;this.rGraphCanvasCode= rGraphCanvasCode;this.rGraphContentCode= rGraphContentCode;
    }

    public RGraphData() {
    }


    @Override
    public String getTableName() {
        return RGraphColumns.TABLE;
    }

    @Override
    public String getIdField() {
        return RGraphColumns._ID_DATABASE;
    }

    @Override
    public String getFirstFieldName() {
        return RGraphColumns.ID_SUIVIABSTRACT;
    }

    @Override
    public void read(int _idToRead) {
        String requete = RGraphColumns._ID_DATABASE+" , "+RGraphColumns.ID_SUIVIABSTRACT+" , "+RGraphColumns.RGRAPHCANVASCODE+
                " , "+RGraphColumns.RGRAPHCONTENTCODE;

        Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _idToRead);
        // No matching row leaves the fields untouched, so a reused object keeps its old values.
        if (c.moveToFirst()){
            this._idDataBase = c.getInt(0); this.idsuiviabstract = c.getInt(1);
            this.rGraphCanvasCode=  c.getString(2);this.rGraphContentCode=c.getString(3);
        }
        c.close();
    }

    @Override
    public ContentValues getContentValues(boolean with_id) {

        ContentValues cv= new ContentValues();
        // Without with_id the map has three columns: the follow-up id and the two codes.
        if (with_id) cv.put(RGraphColumns._ID_DATABASE, this._idDataBase);
        cv.put(RGraphColumns.ID_SUIVIABSTRACT,this.idsuiviabstract);
        cv.put(RGraphColumns.RGRAPHCANVASCODE, this.rGraphCanvasCode);
        cv.put(RGraphColumns.RGRAPHCONTENTCODE, this.rGraphContentCode);

        return cv;
    }

    @Override
    public RGraphData newInstance() {
        return new RGraphData();
    }

    /**
     * Returns null when no row has this follow-up id. When several rows do, only the first id in
     * the list from request_database_for_ids is read, and the rest are ignored.
     */
    public RGraphData getWithIdSuiviAbstract(int idsuiviabstract){
        String[] args={String.valueOf(idsuiviabstract)};
        ArrayList<Integer> ids = DBManager.request_database_for_ids( this.getIdField(), this.getTableName(), RGraphColumns.ID_SUIVIABSTRACT, args);
        RGraphData thisData=null;
        if (ids.size()>0){  thisData =new RGraphData();  thisData.read(ids.get(0));}
        return thisData;
    }

    // static access of delete
    public static void deleteAll(int _idSuiviAbstract) {
        MesSuivisDBManager db = HydroAlarmeApplication.getMesSuivisDBManager();
        // For example, 4 gives the clause "idsuiviabstract=4", and every row of that follow-up is
        // deleted.
        String entry = RGraphColumns.ID_SUIVIABSTRACT+"="+_idSuiviAbstract;
        db.deleteEntry(RGraphColumns.TABLE,entry);
    }

    /**
     * Like getWithIdSuiviAbstract, but keeps every match and filters on the champfiltre column;
     * newInstance supplies each empty object before read fills it.
     */
    public ArrayList<RGraphData> getAll(String champfiltre, int filtre) {
        ArrayList<RGraphData> array = new ArrayList<RGraphData>();
        String[] args = new String[1];
        args[0] = String.valueOf(filtre);
        ArrayList<Integer> myints = DBManager.request_database_for_ids(this.getIdField(), this.getTableName(), champfiltre, args);

        RGraphData myTObject;
        for (int i = 0; i < myints.size(); i++) {
            myTObject = newInstance();
            myTObject.read(myints.get(i));
            array.add(myTObject);

        }

        return array;
    }


    // getters and setter


    public int getIdsuiviabstract() {
        return idsuiviabstract;
    }

    public void setIdsuiviabstract(int idsuiviabstract) {
        this.idsuiviabstract = idsuiviabstract;
    }

    public String getrGraphCanvasCode() {
        return rGraphCanvasCode;
    }

    public void setrGraphCanvasCode(String rGraphCanvasCode) {
        this.rGraphCanvasCode = rGraphCanvasCode;
    }

    public String getrGraphContentCode() {
        return rGraphContentCode;
    }

    public void setrGraphContentCode(String rGraphContentCode) {
        this.rGraphContentCode = rGraphContentCode;
    }
}
