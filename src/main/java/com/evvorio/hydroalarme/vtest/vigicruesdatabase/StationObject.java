/*
 * Maps a row of stations_table to a station. A row holds the Vigicrues station and SPC ids, a
 * name, nomko, dep, three hcrueref text/float pairs, a qeth flag, three qcrueref text/float pairs
 * and enamontde. read loads all 21 columns for a given _idfille and turns null texts into empty
 * strings, and getContentValues writes the same columns back. chooseSeuilAlarme takes the first
 * height or flow reference value when its text is non-empty, and createSuiviAbstract uses it to
 * set the threshold of a new SuiviStation. getOSMShape puts a grey-tinted star marker at the
 * station's single position found by its unique id.
 */
package com.evvorio.hydroalarme.vtest.vigicruesdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;
import com.evvorio.hydroalarme.vtest.sig.MyItemOverlay;
import com.evvorio.hydroalarme.vtest.sig.OSMShape;
import com.evvorio.hydroalarme.vtest.sig.PositionObject;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;

import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;

public class StationObject extends VigicruesObject {


    /**
     * The QETH constant names the column "qouh". read spells all these names as literal text, so
     * the two must be kept in step.
     */
    public static final class StationColumns {
        public static final String TABLE = "stations_table";
        public static final String _IDFILLE = "_idfille";
        public static final String IDVIGICRUES_STATION = "idvigicrues_station";
        public static final String IDVIGICRUES_SPC = "idvigicrues_spc";
        public static final String NOMSTATION = "stationame";
        public static final String NOMKO = "nomko";
        public static final String DEP = "dep";
        public static final String ID_UNIQUE_HYDROOBJECT = "id_unique_hydroobject";
        public static final String HCRUEREF1 = "hcrueref1";
        public static final String FHCRUEREF1 = "fhcrueref1";
        public static final String HCRUEREF2 = "hcrueref2";
        public static final String FHCRUEREF2 = "fhcrueref2";
        public static final String HCRUEREF3 = "hcrueref3";
        public static final String FHCRUEREF3 = "fhcrueref3";
        public static final String QETH = "qouh";
        public static final String QCRUEREF1 = "qcrueref1";
        public static final String FQCRUEREF1 = "fqcrueref1";
        public static final String QCRUEREF2 = "qcrueref2";
        public static final String FQCRUEREF2 = "fqcrueref2";
        public static final String QCRUEREF3 = "qcrueref3";
        public static final String FQCRUEREF3 = "fqcrueref3";
        public static final String ENAMONTDE = "enamontde";
    }

    private int idVigicruesStation;
    private int idVigicruesSPC;
    private String nomko;
    private int dep;
    /**
     * Each hcrueref/qcrueref text is paired with the float that follows it. chooseSeuilAlarme uses
     * the text only to test for presence: non-empty text means the float is taken.
     */
    private String hcrueref1;
    private float fhcrueref1;
    private String hcrueref2;
    private float fhcrueref2;
    private String hcrueref3;
    private float fhcrueref3;
    /**
     * Held as a boolean: read and the full constructor both map an int greater than 0 to true.
     */
    private boolean qeth;
    private String qcrueref1;
    private float fqcrueref1;
    private String qcrueref2;
    private float fqcrueref2;
    private String qcrueref3;
    private float fqcrueref3;
    /**
     * Set to -1 by the full constructor and loaded from the enamontde column by read.
     */
    private int enAmontDe_idDatabase;


    /**
     * The reference texts stay null until read or the full constructor sets them.
     * chooseSeuilAlarme calls length() on them, so the object must be filled first.
     */
    public StationObject() {
        super();
    }


    public void setIdVigicruesSPC(int idVigicruesSPC) {
        this.idVigicruesSPC = idVigicruesSPC;
    }

    /**
     * Constructeur.
     *
     * @param idstation L'identifiant de la station dans la BD Vigicrues.
     * @param idspc L'identifiant du SPC.
     * @param nomstation Le nom de la station.
     * @param qeth Une valeur strictement positive donne qeth a vrai.
     */
    public StationObject(int idstation, int idspc,String nomstation,
                   String nomko,int dep,String hcrueref1,float fhcrueref1,String hcrueref2,float fhcrueref2,String hcrueref3,float fhcrueref3,
                   int qeth,String qcrueref1,float fqcrueref1,String qcrueref2,float fqcrueref2,String qcrueref3,float fqcrueref3,int id_unique_hydroobject) {

        // _idDataBase is not assigned here, so the object has no row key until read. Reference
        // texts are stored as given, without the null-to-empty step that read applies.
        this.idUniqueVigicrues= id_unique_hydroobject;
        this.idVigicruesStation=idstation;
        this.idVigicruesSPC=idspc;
        this.nom=nomstation;
        this.nomko=nomko;
        this.dep=dep;
        this.hcrueref1=hcrueref1;
        this.fhcrueref1=fhcrueref1;
        this.hcrueref2=hcrueref2;
        this.fhcrueref2=fhcrueref2;
        this.hcrueref3=hcrueref3;
        this.fhcrueref3=fhcrueref3;
        // For example, qeth 2 gives true, while 0 or -1 give false.
        if (qeth>0) {this.qeth=true;} else {this.qeth=false;}
        this.qcrueref1=qcrueref1;
        this.fqcrueref1=fqcrueref1;
        this.qcrueref2=qcrueref2;
        this.fqcrueref2=fqcrueref2;
        this.qcrueref3=qcrueref3;
        this.fqcrueref3=fqcrueref3;
        // enamontde is not a parameter; a station built this way always starts at -1.
        this.enAmontDe_idDatabase=-1;
    }



    @Override
    public void read(int _id){
        // Cursor indexes 0 to 20 below follow this order: qouh is index 13 and enamontde is 20.
        String requete = "_idfille , idvigicrues_station , idvigicrues_spc , stationame , nomko , dep , id_unique_hydroobject , hcrueref1 , fhcrueref1 , hcrueref2 , fhcrueref2 , hcrueref3 , fhcrueref3 , qouh , qcrueref1 , fqcrueref1 , qcrueref2 , fqcrueref2 , qcrueref3 , fqcrueref3 , enamontde";

        Cursor c = DBManager.readDataBase(this.getTableName(),requete,this.getIdField(),_id);

        // When no row matches, every field keeps its current value.
        if (c.moveToFirst()){
            _idDataBase=c.getInt(0);
            idVigicruesStation=c.getInt(1);
            idVigicruesSPC=c.getInt(2);
            nom=c.getString(3);
            nomko=c.getString(4);
            dep=c.getInt(5);
            idUniqueVigicrues=c.getInt(6);
            hcrueref1=c.getString(7);
            // A null text becomes "" so that chooseSeuilAlarme's length test treats a missing
            // reference as absent instead of failing; the same is done for each of the six texts.
            if (hcrueref1==null) {hcrueref1="";}
            fhcrueref1=c.getFloat(8);
            hcrueref2=c.getString(9);
            if (hcrueref2==null) {hcrueref2="";}
            fhcrueref2=c.getFloat(10);
            hcrueref3=c.getString(11);
            if (hcrueref3==null) {hcrueref3="";}
            fhcrueref3=c.getFloat(12);
            // The qouh integer is turned back into the boolean flag.
            if (c.getInt(13)>0) {qeth=true;} else {qeth=false;}
            qcrueref1=c.getString(14);
            if (qcrueref1==null) {qcrueref1="";}
            fqcrueref1=c.getFloat(15);
            qcrueref2=c.getString(16);
            if (qcrueref2==null) {qcrueref2="";}
            fqcrueref2=c.getFloat(17);
            qcrueref3=c.getString(18);
            if (qcrueref3==null) {qcrueref3="";}
            fqcrueref3=c.getFloat(19);
            enAmontDe_idDatabase=c.getInt(20);
        }
        c.close();
    }

    @Override
    public ContentValues getContentValues(boolean with_id){
        ContentValues cv=new ContentValues();
        // Only when with_id is true is the row key included; the other 20 columns are always
        // written.
        if (with_id) {
            cv.put(getIdField(),_idDataBase);
        }
        cv.put(StationColumns.IDVIGICRUES_STATION,idVigicruesStation);
        cv.put(StationColumns.IDVIGICRUES_SPC,idVigicruesSPC);
        cv.put(StationColumns.NOMSTATION, nom);
        cv.put(StationColumns.NOMKO,nomko);
        cv.put(StationColumns.DEP,dep);
        cv.put(StationColumns.ID_UNIQUE_HYDROOBJECT,idUniqueVigicrues);
        cv.put(StationColumns.HCRUEREF1,hcrueref1);
        cv.put(StationColumns.FHCRUEREF1,fhcrueref1);
        cv.put(StationColumns.HCRUEREF2,hcrueref2);
        cv.put(StationColumns.FHCRUEREF2,fhcrueref2);
        cv.put(StationColumns.HCRUEREF3, hcrueref3);
        cv.put(StationColumns.FHCRUEREF3,fhcrueref3);
        // The flag goes in as a Boolean value, and read later tests the stored column with > 0.
        cv.put(StationColumns.QETH,qeth);
        cv.put(StationColumns.QCRUEREF1,qcrueref1);
        cv.put(StationColumns.FQCRUEREF1,fqcrueref1);
        cv.put(StationColumns.QCRUEREF2,qcrueref2);
        cv.put(StationColumns.FQCRUEREF2,fqcrueref2);
        cv.put(StationColumns.QCRUEREF3,qcrueref3);
        cv.put(StationColumns.FQCRUEREF3,fqcrueref3);
        cv.put(StationColumns.ENAMONTDE,enAmontDe_idDatabase);

        return cv;
    }




    @Override
    public void readFromIdUnique(int idunique) {
        String[] args = new String[]{String.valueOf(idunique)};
        // Only the first matching row is read; with no match the object is unchanged.
        ArrayList<Integer> integers = DBManager.request_database_for_ids(this.getIdField(),this.getTableName(),this.getIdUniqueField(),args);
        if (integers.size()>0){
            read(integers.get(0));
        }
    }

    @Override
    public String getTableName() {
        return StationColumns.TABLE;
    }

    @Override
    public String getFirstFieldName() {
        // The first field is the Vigicrues station id, not the unique id.
        return StationColumns.IDVIGICRUES_STATION;
    }

    @Override
    public String getIdField() {
        return StationColumns._IDFILLE;
    }

    @Override
    public StationObject newInstance() {
        return new StationObject();
    }


    public int getIdVigicruesStation() {
        return idVigicruesStation;
    }

    public int getIdVigicruesSPC() {
        return idVigicruesSPC;
    }

    public String getNomko() {
        return nomko;
    }

    public int getDep() {
        return dep;
    }

    public String getHcrueref1() {
        return hcrueref1;
    }

    public float getFhcrueref1() {
        return fhcrueref1;
    }

    public String getHcrueref2() {
        return hcrueref2;
    }

    public float getFhcrueref2() {
        return fhcrueref2;
    }

    public String getHcrueref3() {
        return hcrueref3;
    }

    public float getFhcrueref3() {
        return fhcrueref3;
    }

    public boolean isQeth() {
        return qeth;
    }

    public String getQcrueref1() {
        return qcrueref1;
    }

    public float getFqcrueref1() {
        return fqcrueref1;
    }

    public String getQcrueref2() {
        return qcrueref2;
    }

    public float getFqcrueref2() {
        return fqcrueref2;
    }

    public String getQcrueref3() {
        return qcrueref3;
    }

    public float getFqcrueref3() {
        return fqcrueref3;
    }

    public int getEnAmontDe_idDatabase() {
        return enAmontDe_idDatabase;
    }

    @Override
    public SuiviAbstract createSuiviAbstract() {
        // The SuiviStation is built around this object, and then its m1 alert threshold is taken
        // from the height reference, whatever quantity the follow-up tracks.
        SuiviAbstract suivi = new SuiviStation();
        suivi.setVierge(this);
        ((SuiviStation)suivi).setSeuil_alerte_m1(chooseSeuilAlarme(MesConstantes.HAUTEUR));
        return suivi;
    }

    // -3 : seuil sur le debit, sinon seuil sur la hauteur ; 9999 si aucune reference
    public float chooseSeuilAlarme (int quantitesuivie) {
        // Only the first reference of each kind is consulted. For example, DEBIT with non-empty
        // qcrueref1 and fqcrueref1 3.5 returns 3.5. With qcrueref1 "" it returns 9999, even when
        // qcrueref2 is set. Any value other than DEBIT goes to the height branch.
        if (quantitesuivie == MesConstantes.DEBIT) {
            if (getQcrueref1().length()>0) return getFqcrueref1();
        } else {
            if (getHcrueref1().length() > 0) return getFhcrueref1();
        }
        return(9999);
    }

    @Override
    public int getDisplayColor() {
        return MesConstantes.COLORSTATION;
    }

    @Override
    public String getTextTypeObject() {
        return "Station";
    }

    public GeoPoint getOSMItem(){
        ArrayList<GeoPoint> pos = PositionObject.getAllForIDUnique(this.getIdUniqueVigicrues(),1);
        // Exactly one position is needed. Zero or several give null, and getOSMShape passes that
        // result straight to addGeoPoint.
        if (pos.size()==1){
            return pos.get(0);
        }else{
            return null;
        }
    }

    @Override
    public OSMShape getOSMShape(int color, Context context) {
        // Every station gets the platform star icon tinted by MULTIPLY with grey 0xff888888, which
        // scales each colour channel by 0x88/0xff, about 0.53. The color argument is not used for
        // stations.
        Drawable pDefaultMarker = context.getResources().getDrawable(android.R.drawable.star_big_on);
        pDefaultMarker.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
        int markerWidth = pDefaultMarker.getIntrinsicWidth();
        int markerHeight = pDefaultMarker.getIntrinsicHeight();
        // setBounds takes left, top, right, bottom. For a 40 by 40 icon this gives (-20, -20, 20,
        // 20).
        pDefaultMarker.setBounds(-markerWidth / 2, -markerHeight / 2, markerWidth / 2, markerHeight / 2);

        // The resource proxy is built from the application context, not from the context passed
        // in.
        ResourceProxy pResourceProxy = new DefaultResourceProxyImpl(context.getApplicationContext());
        // The item overlay holds the centred marker; the station's point is then added with its
        // name as the title and the literal text "snippet".
        OSMShape osmShape = new MyItemOverlay(pDefaultMarker, pResourceProxy);

        ((MyItemOverlay)osmShape).addGeoPoint(getOSMItem(), getNom(), "snippet");


        return osmShape;
    }

    @Override
    public String getIdUniqueField() {
        return StationColumns.ID_UNIQUE_HYDROOBJECT;
    }

}
