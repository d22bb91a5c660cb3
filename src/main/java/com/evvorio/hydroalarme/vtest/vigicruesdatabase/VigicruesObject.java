/*
 * Base for the vigicrues database records (station, section, SPC and national information),
 * holding the row id, unique identifier and name. Every instance is bound to the application's
 * vigicrues database manager. Each subclass supplies its table, id column, newInstance and read.
 * getAll fetches matching ids, then reads each one through a fresh instance, and the static getAll
 * merges the four types sorted by name. getFromIdUnique probes four tables in turn to find which
 * type owns a unique identifier.
 */
package com.evvorio.hydroalarme.vtest.vigicruesdatabase;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBBaseClass;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.helpers.RemoveAccents;
import com.evvorio.hydroalarme.vtest.sig.OSMShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class VigicruesObject extends DBBaseClass implements FromVigicruesDataBase{
    /**
     * -1 marks an object not yet read from a row. read overwrites it only when a row is found.
     */
    protected int _idDataBase = -1 ;
    protected int idUniqueVigicrues ;
    protected String nom ;
    private static final String TAG = "VigicruesObject";

    VigicruesObject(){

    }

    @Override
    public DBManager getDB() {
        return HydroAlarmeApplication.getVigiDBManager();
    }

    @Override
    public int get_idDataBase() {
        return _idDataBase;
    }

    public String getNom() {
        return nom;
    }

    public int getIdUniqueVigicrues() {
        return idUniqueVigicrues;
    }

    @SuppressWarnings("unchecked")
    public <T extends VigicruesObject > ArrayList<T> getAll(String champfiltre, int filtre){
        ArrayList< T > array = new ArrayList<>();
        // The filter value is passed as a single query argument. The static getAll below passes a
        // null field with -1.
        String[] s = {String.valueOf(filtre)};
        ArrayList<Integer> myints = DBManager.request_database_for_ids(getIdField(),getTableName(), champfiltre, s);
        for(int i = 0 ; i < myints.size(); i++) {
            // The cast is unchecked: if T does not match the class returned by newInstance, the
            // failure shows up only later, where the elements are used as T.
            T myTObject = (T) newInstance();
            // One read query is issued per id, so N matching rows cost N+1 queries in all.
            myTObject.read(myints.get(i));
            array.add(myTObject);
        }
        return array;
    }

    public static ArrayList< VigicruesObject> getAll() {
        ArrayList< VigicruesObject> array = new ArrayList<>();
        VigicruesObject t = new SpcObject();
        array.addAll(t.getAll(null, -1));
        t = new TronconObject();
        array.addAll(t.getAll(null, -1));
        t = new InformationNationaleObject();
        array.addAll(t.getAll(null, -1));
        t = new StationObject();
        array.addAll(t.getAll(null, -1));
        // The sort compares the raw names, so it is case- and accent-sensitive, unlike toString.
        // For example, "Zorn" comes before "aube" because uppercase letters sort first, and a null
        // name throws.
        Collections.sort(array,new NomComparator());
        return array;
    }

    public ArrayList<Integer> getIdUniques(){
        return DBManager.request_database_for_ids(getIdUniqueField(),getTableName());
    }

    /**
     * Vrai si le nom, en minuscules et sans accents, contient la contrainte.
     */
    public boolean fulfillsConstraint(String contrainte){
        // The constraint must already be lowercased and accent-free to match. For example, "Rhône"
        // becomes "rhone", which contains "rhon" but not "Rhon".
        return RemoveAccents.removeAccents(this.getNom().toLowerCase()).contains(contrainte);
    }

    /**
     * Renvoie le nom en minuscules et sans accents.
     */
    @Override
    public String toString() {
        return RemoveAccents.removeAccents(this.getNom().toLowerCase());
    }

    public static class  NomComparator implements Comparator<VigicruesObject> {

        @Override
        public int compare(VigicruesObject lhs, VigicruesObject rhs) {
            return lhs.getNom().compareTo(rhs.getNom());
        }
    }

    public abstract String getIdUniqueField();

    public abstract OSMShape getOSMShape(int color, Context c);
    public abstract int getDisplayColor();
    public abstract String getTextTypeObject();
    public abstract void readFromIdUnique(int idUnique);

    public static VigicruesObject getFromIdUnique(int idUnique){
        VigicruesObject vigicruesObject;
        VigicruesDBManager dbManager = HydroAlarmeApplication.getVigiDBManager();
        String[] args = {String.valueOf(idUnique)};
        // Tables are probed in a fixed order: stations, sections, SPC, then national. The first
        // table with a match wins, so an identifier present in two tables yields the earlier type.
        // Each hit repeats the lookup inside readFromIdUnique.
        ArrayList<Integer> integers = dbManager.request_database_for_ids("_idfille","stations_table","id_unique_hydroobject",args);
        if(integers.size() > 0){
            StationObject stationObject = new StationObject();
            stationObject.readFromIdUnique(idUnique);
            vigicruesObject = stationObject;
        }else{
            integers = dbManager.request_database_for_ids(TronconObject.TronconsColumns._IDFILLE,TronconObject.TronconsColumns.TABLE,TronconObject.TronconsColumns.ID_UNIQUE_HYDROOBJECT,args);
            if(integers.size() > 0){
                TronconObject tronconObject = new TronconObject();
                tronconObject.readFromIdUnique(idUnique);
                vigicruesObject = tronconObject;
            }else{
                // Here the identifier column itself is selected, and only whether any row comes
                // back matters.
                integers = dbManager.request_database_for_ids("id_unique_hydroobject","spc_table","id_unique_hydroobject",args);
                if(integers.size() > 0){
                    SpcObject spcObject = new SpcObject();
                    spcObject.readFromIdUnique(idUnique);
                    vigicruesObject = spcObject;
                }else{
                    integers = dbManager.request_database_for_ids("id_unique_hydroobject","nationale_table","id_unique_hydroobject",args);
                    if(integers.size() > 0){
                        InformationNationaleObject nationaleObject = new InformationNationaleObject();
                        nationaleObject.readFromIdUnique(idUnique);
                        vigicruesObject = nationaleObject;
                    }else{
                        // Null means the identifier appears in none of the four tables.
                        return null;
                    }
                }
            }
        }


        return vigicruesObject;
    }
}
