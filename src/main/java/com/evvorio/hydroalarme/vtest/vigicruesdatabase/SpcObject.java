/*
 * Maps a row of spc_table to an object holding a Vigicrues SPC id, a name, a unique hydro-object
 * id and an enamontde value. read loads all five columns for a given _idfille, and
 * getContentValues writes them back. readFromIdUnique and the static GetSPCWithIdVigicrues each
 * find the _idfille by another column first, then call read. On the map, getOSMShape draws in
 * green the polylines linked to the unique id inside a MyPathOverlay. createSuiviAbstract hands
 * this object to a new SuiviSPC.
 */
package com.evvorio.hydroalarme.vtest.vigicruesdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.helpers.PaintHelper;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.MultiPolylines;
import com.evvorio.hydroalarme.vtest.sig.MyPathOverlay;
import com.evvorio.hydroalarme.vtest.sig.OSMShape;
import com.evvorio.hydroalarme.vtest.suivis.SuiviSPC;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public class SpcObject extends VigicruesObject {

    /**
     * read spells the same column names as literal text, so renaming a column here means changing
     * that select string too.
     */
    public static final class SPCColumns {
        public static final String TABLE = "spc_table";
        public static final String _IDFILLE = "_idfille";
        public static final String IDVIGICRUES_SPC = "idvigicrues_spc";
        public static final String NOMSPC = "nomspc";
        public static final String ID_UNIQUE_HYDROOBJECT = "id_unique_hydroobject";
        public static final String ENAMONTDE = "enamontde";
    }

    /**
     * The SPC number as given in the Vigicrues data, the column GetSPCWithIdVigicrues searches on;
     * it is separate from the _idfille row key.
     */
    private int idVigicruesSPC;
    /**
     * Stored, written and returned as is; nothing in this class interprets it.
     */
    private int enAmontDe_idDatabase;

    public SpcObject() {
        super();
    }

    /**
     * idvigicr is stored as the Vigicrues SPC id and as the unique hydro-object id, and enamontde
     * as enAmontDe_idDatabase.
     */
    public SpcObject(int idvigicr, String nom, int enamontde) {
        this();
        idVigicruesSPC = idvigicr;
        this.nom=nom;
        idUniqueVigicrues=idvigicr;
        enAmontDe_idDatabase=enamontde;
    }

    @Override
    public void read(int _id) {
        // Cursor indexes 0 to 4 below follow the order of these names.
        String requete = "_idfille , idvigicrues_spc , nomspc , id_unique_hydroobject , enamontde";

        Cursor c = DBManager.readDataBase(this.getTableName(),requete,this.getIdField(),_id);
        // When no row matches, every field keeps its current value.
        if (c.moveToFirst()) {

            _idDataBase = c.getInt(0);
            idVigicruesSPC  = c.getInt(1);
            nom = c.getString(2);
            idUniqueVigicrues = c.getInt(3);
            enAmontDe_idDatabase = c.getInt(4);

        }
        c.close();
    }

    @Override
    public ContentValues getContentValues(boolean with_id) {
        ContentValues cv = new ContentValues();
        if (with_id) {
            cv.put(getIdField(), _idDataBase);
        }
        // These four columns are written whatever with_id is; only _idfille depends on it.
        cv.put(SPCColumns.IDVIGICRUES_SPC,idVigicruesSPC);
        cv.put(SPCColumns.ID_UNIQUE_HYDROOBJECT,idUniqueVigicrues);
        cv.put(SPCColumns.NOMSPC,nom);
        cv.put(SPCColumns.ENAMONTDE,enAmontDe_idDatabase);
        return cv;
    }

    @Override
    public void readFromIdUnique(int idunique) {
        String[] args = new String[]{String.valueOf(idunique)};
        // Only the first matching row is read; with no match the object is unchanged.
        ArrayList<Integer> integers = DBManager.request_database_for_ids(this.getIdField(), this.getTableName(), this.getIdUniqueField(), args);
        if (integers.size() > 0) {
            read(integers.get(0));
        }
    }

    @Override
    public String getTableName() {
        return SPCColumns.TABLE;
    }

    @Override
    public String getFirstFieldName() {
        // Unlike the nationale table, the first field here is the Vigicrues SPC id, not the unique
        // id.
        return SPCColumns.IDVIGICRUES_SPC;
    }

    @Override
    public String getIdField() {
        return SPCColumns._IDFILLE;
    }

    @Override
    public SpcObject newInstance() {
        return new SpcObject();
    }

    /**
     * Works in two steps. It selects _idfille from spc_table where idvigicrues_spc equals idspc,
     * through the application's Vigicrues database manager, and then reads that row into a new
     * object. Callers must check for null. For example, an idspc found on no row gives null.
     */
    public static SpcObject GetSPCWithIdVigicrues(int idspc) {
        SpcObject spc = new SpcObject();
        String requete = SPCColumns._IDFILLE;
        Cursor c = HydroAlarmeApplication.getVigiDBManager().readDataBase(SPCColumns.TABLE, requete, SPCColumns.IDVIGICRUES_SPC, idspc);
        if (c.moveToFirst()) {
            spc.read(c.getInt(0));
        } else {
            // A miss returns null rather than an empty object.
            spc = null;
        }
        c.close();
        return spc;
    }

    @Override
	public SuiviAbstract createSuiviAbstract() {
		SuiviSPC suivi = new SuiviSPC();
		suivi.setVierge(this);
		return suivi;
	}

    public int getIdVigicruesSPC() {
        return idVigicruesSPC;
    }

    public int getEnAmontDe_idDatabase (){
        return enAmontDe_idDatabase;
    }

    @Override
    public int getDisplayColor() {
        return MesConstantes.COLORSPC;
    }

	@Override
	public String getTextTypeObject() {
		return "SPC";
	}

    /**
     * The color is fixed to green here, so every path overlay and its Paint are green whatever
     * color the caller passed to getOSMShape.
     */
    public ArrayList<PathOverlay> getPathOverlay(Context context) {
        int color = Color.GREEN;
        ArrayList<PathOverlay> pathOverlays = new ArrayList<PathOverlay>();
        Paint paint = PaintHelper.getStandartPainter(color);
        MultiPolylines multiPolylines = new MultiPolylines();
        multiPolylines.iniForIdUnique(this.getIdUniqueVigicrues());
        for (int j = 0 ; j < multiPolylines.size() ; j++){
            PathOverlay pathOverlay = new PathOverlay(color, context);
            ArrayList<GeoPoint> mypo = multiPolylines.get(j).getPoints();
            for (int i=0;i<mypo.size();++i){
                pathOverlay.addPoint(mypo.get(i));
            }
            pathOverlay.isEnabled();
            pathOverlay.setPaint(paint);
            pathOverlays.add(pathOverlay);
        }
        return pathOverlays;
    }

    @Override
    public OSMShape getOSMShape(int color, Context context) {
        // The color argument reaches only the MyPathOverlay itself; the paths inside come from
        // getPathOverlay in green.
        OSMShape osmShape = new MyPathOverlay(color,context);
        ((MyPathOverlay)osmShape).addPathOverlay(getPathOverlay(context));
        return osmShape;
    }

    @Override
    public String getIdUniqueField() {
        return SPCColumns.ID_UNIQUE_HYDROOBJECT;
    }
}
