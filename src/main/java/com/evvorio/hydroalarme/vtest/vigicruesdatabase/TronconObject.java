/*
 * Models one river section (tronçon) row of the vigicrues database and maps it to and from the
 * columns named in TronconsColumns. read fills the fields from a row id, and getContentValues
 * turns the same fields back into column values. readFromIdUnique and GetWithIdVigicrues first
 * find a row id by another column, then hand it to read. For the map, getOSMShape wraps one green
 * path overlay for each polyline loaded for the object's unique identifier.
 */
package com.evvorio.hydroalarme.vtest.vigicruesdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.helpers.PaintHelper;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.MultiPolylines;
import com.evvorio.hydroalarme.vtest.sig.MyPathOverlay;
import com.evvorio.hydroalarme.vtest.sig.OSMShape;
import com.evvorio.hydroalarme.vtest.suivis.SuiviTroncon;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public class TronconObject extends VigicruesObject{
    /**
     * SPC identifier. GetWithIdVigicrues filters on its column, and getSPCObject uses it to find
     * the parent SPC record.
     */
    private int idVigicruesSPC;
    String sIdVigicruesTroncon;
    /**
     * Row id stored in the ENAMONTDE column. It is kept exactly as given, with no check that such
     * a row exists.
     */
    private int enAmontDe_idDatabase;

    public TronconObject() {

    }

    /**
     * _idDataBase keeps the inherited -1, so an object built this way is not tied to any row until
     * read sets it.
     */
    public TronconObject(String nomtroncon, int idVigicruesSPC, String sIdVigicruesTroncon, int idUniqueVigicrues, int enAmontDe_idDatabase) {
        this();
        this.nom = nomtroncon;
        this.idVigicruesSPC = idVigicruesSPC;
        this.sIdVigicruesTroncon = sIdVigicruesTroncon;
        this.idUniqueVigicrues = idUniqueVigicrues;
        this.enAmontDe_idDatabase = enAmontDe_idDatabase;
    }

    @Override
    public void read(int _idDataBase) {
        // The order of columns here fixes the cursor indexes 0 to 5 read below. Reordering this
        // string means changing every getInt and getString index.
        String requete = TronconsColumns._IDFILLE + " , " + TronconsColumns.NOMTRONCON
                + " , " + TronconsColumns.IDVIGICRUES_SPC + " , " + TronconsColumns._SID_TRONCON
                + " , " + TronconsColumns.ID_UNIQUE_HYDROOBJECT + " , " + TronconsColumns.ENAMONTDE;

        Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _idDataBase);
        // If no row matches, the fields keep their previous values. For a fresh object,
        // _idDataBase stays -1, and nothing signals the miss.
        if(c.moveToFirst()){
            this._idDataBase = c.getInt(0);
            this.nom = c.getString(1);
            this.idVigicruesSPC = c.getInt(2);
            this.sIdVigicruesTroncon = c.getString(3);
            this.idUniqueVigicrues = c.getInt(4);
            this.enAmontDe_idDatabase = c.getInt(5);
        }
        c.close();
    }

    @Override
    public ContentValues getContentValues(boolean incl_idDatabase) {
        ContentValues cv = new ContentValues();
        // With false, the id column is left out and only the five data columns are put.
        if(incl_idDatabase){
            cv.put(TronconsColumns._IDFILLE, this._idDataBase);
        }
        cv.put(TronconsColumns.NOMTRONCON, this.nom);
        cv.put(TronconsColumns.IDVIGICRUES_SPC, this.idVigicruesSPC);
        cv.put(TronconsColumns._SID_TRONCON, this.sIdVigicruesTroncon);
        cv.put(TronconsColumns.ID_UNIQUE_HYDROOBJECT, this.idUniqueVigicrues);
        cv.put(TronconsColumns.ENAMONTDE, this.enAmontDe_idDatabase);
        return cv;
    }

    @Override
    public void readFromIdUnique(int idUnique) {
        String[] args = { String.valueOf(idUnique) };
        // If several rows share the unique identifier, only the first id returned is read. With
        // none, the object is left unchanged.
        ArrayList<Integer> integers = DBManager.request_database_for_ids(this.getIdField(),this.getTableName(),TronconsColumns.ID_UNIQUE_HYDROOBJECT, args);
        if(integers.size()>0){
            this.read(integers.get(0));
        }
    }

    @Override
    public String getTableName() {
        return TronconsColumns.TABLE;
    }

    @Override
    public String getFirstFieldName() {
        return TronconsColumns.NOMTRONCON;
    }

    @Override
    public String getIdField() {
        return TronconsColumns._IDFILLE;
    }

    public static TronconObject GetWithIdVigicrues(int idVigicrues){
        TronconObject troncon = new TronconObject();
        String requete = TronconsColumns._IDFILLE;
        // The filter is the SPC identifier column, not a section id. The first matching row is
        // fully read, and null is returned when no row matches.
        Cursor c = HydroAlarmeApplication.getVigiDBManager().readDataBase(TronconsColumns.TABLE, requete, TronconsColumns.IDVIGICRUES_SPC, idVigicrues);
        if(c.moveToFirst()){
            troncon.read(c.getInt(0));
        }else{
            troncon = null;
        }
        c.close();
        return troncon;
    }

    @Override
    public TronconObject newInstance() {
        return new TronconObject();
    }


    private SpcObject getSPCObject(){
        return SpcObject.GetSPCWithIdVigicrues(idVigicruesSPC);
    }

    @Override
    public SuiviAbstract createSuiviAbstract(){
        SuiviTroncon suivi = new SuiviTroncon();
        suivi.setVierge(this);
        return suivi;
    }

    public int getIdVigicruesSPC() {
        return idVigicruesSPC;
    }

    public String getsIdVigicruesTroncon() {
        return sIdVigicruesTroncon;
    }

    public int getEnAmontDe_idDatabase() {
        return enAmontDe_idDatabase;
    }

    @Override
    public int getDisplayColor() {
        return MesConstantes.COLORTRONCON;
    }

    @Override
    public String getTextTypeObject() {
        return "Tronçon";
    }

    /**
     * Builds one overlay for each polyline loaded for the unique identifier, and all of them share
     * one green Paint. The list is empty when no polyline is found.
     */
    public ArrayList<PathOverlay> getPathOverlay(Context c) {
        int color = Color.GREEN;
        ArrayList<PathOverlay> pathOverlays = new ArrayList<>();
        Paint paint = PaintHelper.getStandartPainter(color);
        MultiPolylines multiPolylines = new MultiPolylines();
        multiPolylines.iniForIdUnique(this.getIdUniqueVigicrues());
        for(int j = 0 ; j < multiPolylines.size();j++) {
            PathOverlay pathOverlay = new PathOverlay(color, c);
            ArrayList<GeoPoint> mypo = multiPolylines.get(j).getPoints();
            for (int i = 0; i < mypo.size(); i++) {
                pathOverlay.addPoint(mypo.get(i));
            }
            pathOverlay.isEnabled();
            pathOverlay.setPaint(paint);
            pathOverlays.add(pathOverlay);
        }
        return pathOverlays;
    }

    @Override
    public OSMShape getOSMShape(int color, Context c) {
        // The cast holds because the shape was just created as a MyPathOverlay. The color argument
        // goes only to this wrapper, while the inner overlays are drawn green.
        OSMShape osmShape = new MyPathOverlay(color,c);
        ((MyPathOverlay)osmShape).addPathOverlay(getPathOverlay(c));
        return osmShape;
    }

    /**
     * Column names of the sections table, used by read, getContentValues and the lookups.
     */
    public static final class TronconsColumns{
        public static final String TABLE = "troncons_table" ;
        public static final String _IDFILLE = "_idfille" ;
        public static final String NOMTRONCON = "nomtroncon" ;
        public static final String IDVIGICRUES_SPC = "idvigicrues_spc" ;
        public static final String _SID_TRONCON = "_sid_troncon" ;
        public static final String ID_UNIQUE_HYDROOBJECT = "id_unique_hydroobject";
        public static final String ENAMONTDE = "enamontde" ;
    }

    /**
     * Lets the inherited getIdUniques list every unique identifier in this table.
     */
    @Override
    public String getIdUniqueField(){
        return TronconsColumns.ID_UNIQUE_HYDROOBJECT;
    }

}
