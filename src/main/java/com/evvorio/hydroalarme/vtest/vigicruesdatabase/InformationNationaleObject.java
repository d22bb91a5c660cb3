/*
 * Represents the single row kind of nationale_table, which holds only a row key (_idfille) and a
 * unique hydro-object id. read loads both columns for a given _idfille, and readFromIdUnique first
 * finds the _idfille matching a unique id and then calls read. getContentValues writes the unique
 * id back, plus the key when asked. For the map, getOSMShape wraps into a MyPathOverlay one
 * PathOverlay per polyline that MultiPolylines finds for the unique id. createSuiviAbstract hands
 * this object to a new SuiviNationale.
 */
package com.evvorio.hydroalarme.vtest.vigicruesdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;

import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.helpers.PaintHelper;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.MultiPolylines;
import com.evvorio.hydroalarme.vtest.sig.MyPathOverlay;
import com.evvorio.hydroalarme.vtest.sig.OSMShape;
import com.evvorio.hydroalarme.vtest.suivis.SuiviNationale;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public class InformationNationaleObject extends VigicruesObject {

	
	public InformationNationaleObject() {
		super();
		// The name is set only here; read loads no name column, so every instance keeps this
		// label.
		nom="Information Nationale";
	} 

	public static final class InformationNationaleColumns {
		public static final String TABLE = "nationale_table";
		public static final String _IDFILLE = "_idfille";
		public static final String ID_UNIQUE_HYDROOBJECT = "id_unique_hydroobject";
	}

	
	@Override
	public void read(int _id){
		// Cursor indexes 0 and 1 below follow the order of these two names.
		String requete ="_idfille , id_unique_hydroobject";
		
		Cursor c = DBManager.readDataBase(this.getTableName(),requete,this.getIdField(),_id);
		
		// When no row matches, the fields keep their current values (the defaults on a fresh
		// instance); the cursor is closed either way.
		if (c.moveToFirst()){			
			
			_idDataBase=c.getInt(0);
			idUniqueVigicrues=c.getInt(1);
		}			
		c.close();
	}

	@Override
	public ContentValues getContentValues(boolean with_id) {
        ContentValues cv = new ContentValues();
		// Only when with_id is true is the row key added; otherwise the values carry the unique id
		// alone.
		if (with_id) {
            cv.put(getIdField(), _idDataBase);
		}
		cv.put(getIdUniqueField(), idUniqueVigicrues);
		return cv;
	}

	@Override
	public void readFromIdUnique(int idunique) {
		String[] args = new String[]{String.valueOf(idunique)};
		// Lists the _idfille values whose unique-id column equals idunique. Only the first is
		// read, so further matches are ignored, and with none the object is left unchanged.
		ArrayList<Integer> integers = DBManager.request_database_for_ids(getIdField(),getTableName(),getIdUniqueField(),args);
        if (integers.size()>0){
            read(integers.get(0));
        }
	}

    @Override
    public String getTableName() {
        return InformationNationaleColumns.TABLE;
    }

    @Override
    public String getFirstFieldName() {
        return InformationNationaleColumns.ID_UNIQUE_HYDROOBJECT;
    }

    @Override
    public String getIdField() {
        return InformationNationaleColumns._IDFILLE;
    }

    @Override
    public InformationNationaleObject newInstance() {
        return new InformationNationaleObject();
    }

    @Override
    public SuiviAbstract createSuiviAbstract() {
        SuiviNationale suivi = new SuiviNationale();
        suivi.setVierge(this);
        return suivi;
    }

    /**
     * Loads the row whose _idfille is 1 into a new object and leaves this instance untouched.
     */
    public InformationNationaleObject getUniqueInfoObject(){
        InformationNationaleObject info = new InformationNationaleObject();
        info.read(1);
        return info;
    }

    @Override
    public int getDisplayColor() {
        return MesConstantes.COLORNATIONALE;
    }

	@Override
	public String getTextTypeObject() {
		return "Nationale";
	}

    /**
     * Every path overlay shares the one Paint built from color. If MultiPolylines finds no
     * polyline for the unique id, the list comes back empty.
     */
    public ArrayList<PathOverlay> getPathOverlay(int color, Context context) {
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
        // Built as a MyPathOverlay, so the cast on the next statement holds; it receives the
        // overlays from getPathOverlay drawn with the same color.
        OSMShape osmShape = new MyPathOverlay(color,context);
        ((MyPathOverlay)osmShape).addPathOverlay(getPathOverlay(color,context));
        return osmShape;
    }

    @Override
    public String getIdUniqueField() {
        return InformationNationaleColumns.ID_UNIQUE_HYDROOBJECT;
    }




}
