/*
 * Stores emitted alarms in a local table and turns them into data for list rows. Each instance
 * maps to one row through read() and getContentValues(). The list methods fetch the matching row
 * ids, read each one into a new instance and sort the results by date in ascending order, so the
 * last element is the latest alarm. getInfoForListView() looks up the linked suivi by id and type
 * to choose the row's text and icon.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AlarmeEmise extends MesDatasBaseClass {

    /**
     * Kept as a Date here; dateManager converts it to and from the database string format on read
     * and write.
     */
    private Date dateAlarme ;
    /**
     * Id of the related suivi; together with type_suivi it locates the record through
     * SuiviAbstract.readFromDB.
     */
    private int idSuivi ;
    private int type_suivi ;
    /**
     * Compared against MesConstantes.MONTE and DESCEND to choose a rising or falling icon.
     */
    private int typemd ;
    /**
     * Rows with value 1 are the ones getAllAlarmeEmiseEnCours returns.
     */
    private int encours;

    public AlarmeEmise(){

    }
    /**
     * Does not set _idDataBase; only read() assigns it in this class.
     */
    public AlarmeEmise(Date datealert , int typemd, int encours , int idSuivi , int type_suivi){
        this();
        this.dateAlarme = datealert ;
        this.typemd = typemd;
        this.encours = encours ;
        this.idSuivi = idSuivi ;
        this.type_suivi = type_suivi ;
    }

    @Override
    public String getTableName() {
        return AlarmeColumns.TABLE;
    }

    @Override
    public String getIdField() { return AlarmeColumns._IDDATABASE; }

    @Override
    public String getFirstFieldName(){return AlarmeColumns.IDSUIVI;}

    @Override
    public void read(int _idToRead){
        // The column order here fixes the cursor indices read below: 0 id, 1 suivi id, 2 suivi
        // type, 3 date, 4 encours, 5 typemd.
        String requete = AlarmeColumns._IDDATABASE + " , " + AlarmeColumns.IDSUIVI + " , " + AlarmeColumns.TYPESUIVI + " , " + AlarmeColumns.DATEALERTE + " , " + AlarmeColumns.ENCOURS + " , " + AlarmeColumns.TYPEMD;
        Cursor c = DBManager.readDataBase(getTableName(), requete, getIdField(), _idToRead);
        // When no row has the id, every field keeps its previous value.
        if(c.moveToFirst()){
            _idDataBase = c.getInt(0);
            idSuivi = c.getInt(1);
            type_suivi = c.getInt(2);
            dateAlarme = dateManager.getDateFromString_FormatDB(c.getString(3));
            encours = c.getInt(4);
            typemd = c.getInt(5);
        }
        c.close();
    }
    @Override
    public ContentValues getContentValues(boolean with_id) {
        ContentValues cv = new ContentValues();
        // The id column is put only when requested, so callers can leave it out of the values.
        if(with_id){cv.put(AlarmeColumns._IDDATABASE , _idDataBase);}
        cv.put(AlarmeColumns.DATEALERTE , dateManager.getStringFromDate(dateAlarme));
        cv.put(AlarmeColumns.TYPESUIVI , type_suivi);
        cv.put(AlarmeColumns.TYPEMD , typemd);
        cv.put(AlarmeColumns.ENCOURS , encours);
        cv.put(AlarmeColumns.IDSUIVI , idSuivi);
        return cv;
    }

    /**
     * A negative idsuivi returns every alarm; otherwise only the alarms of that suivi are
     * returned. For example, -1 gives all rows and 5 gives the rows whose idsuivi is 5.
     */
    public ArrayList<AlarmeEmise> getAllAlarmeEmise(int idsuivi){
        ArrayList<AlarmeEmise> alarmeEmises = new ArrayList<AlarmeEmise>() ;
        ArrayList<Integer> integers ;
        String[] args = new String[1];
        args[0] = String.valueOf(idsuivi);
        if(idsuivi < 0){
            integers = DBManager.request_database_for_ids(getIdField(),getTableName());
        }
        else{
            integers = DBManager.request_database_for_ids(getIdField(),getTableName(),AlarmeColumns.IDSUIVI,args);
        }
        for(int i = 0 ; i < integers.size() ; i++){
            AlarmeEmise alarmeEmise = new AlarmeEmise() ;
            alarmeEmise.read(integers.get(i));
            alarmeEmises.add(alarmeEmise);
        }

        Collections.sort(alarmeEmises, new ComparatorDateAlarmeObject());
        return alarmeEmises ;
    } //Retourne la liste des alarmes emises, triee par date

    /**
     * Uses the application's MesSuivisDBManager instead of DBManager and filters on encours = 1,
     * passed as the string "1".
     */
    public static ArrayList<AlarmeEmise> getAllAlarmeEmiseEnCours() {
        MesSuivisDBManager db = HydroAlarmeApplication.getMesSuivisDBManager() ;
        ArrayList<AlarmeEmise> alarmeEmises = new ArrayList<AlarmeEmise>() ;
        ArrayList<Integer> integers ;
        String[] args = new String[1];
        args[0] = String.valueOf(1);
        integers = db.request_database_for_ids(AlarmeColumns._IDDATABASE, AlarmeColumns.TABLE, AlarmeColumns.ENCOURS, args);
        for(int i = 0 ; i < integers.size() ; i++){
            AlarmeEmise alarmeEmise = new AlarmeEmise() ;
            alarmeEmise.read(integers.get(i));
            alarmeEmises.add(alarmeEmise);
        }

        Collections.sort(alarmeEmises, new ComparatorDateAlarmeObject());
        return alarmeEmises ;
    } //Retourne la liste des alarmes emises en cours, triee par date

    /**
     * Relies on the ascending sort, so the last element has the latest date; returns null when the
     * suivi has no alarm.
     */
    public AlarmeEmise getLastAlarmeEmise(int idsuivi){
        ArrayList<AlarmeEmise> alarmeEmises = getAllAlarmeEmise(idsuivi);
        if(alarmeEmises.size()>0){
            return alarmeEmises.get(alarmeEmises.size()-1);
        }
        else{
            return null;
        }
    }

    @Override
    public AlarmeEmise newInstance() {
        return new AlarmeEmise();
    }

    public int getIdSuivi() {return idSuivi;}
    public Date getDateAlarme(){return dateAlarme;}
    public void setEncours(int encours){this.encours=encours;}
    public int getTypemd() {return typemd;}
    public int getEncours(){return encours;}
    public int getType_suivi(){return type_suivi;}

    /**
     * Orders alarms by date, earliest first; equal dates compare as 0.
     */
    public static class ComparatorDateAlarmeObject implements Comparator<AlarmeEmise> {
        @Override
        public int compare(AlarmeEmise arg0, AlarmeEmise arg1) {
            int resultat = 0;
            if(arg0.getDateAlarme().before(arg1.getDateAlarme())){
                resultat =  -1;
            }
            if(arg0.getDateAlarme().after(arg1.getDateAlarme())){
                resultat =  1;
            }
            if(arg0.getDateAlarme().equals(arg1.getDateAlarme())){
                resultat = 0;
            }
            return resultat;
        }
    }

    /**
     * When the suivi can't be read or idSuivi is 0 or less, returns a fixed test-alarm row instead
     * of real data.
     */
    public AlarmeHolder getInfoForListView(){
        AlarmeHolder dis = new AlarmeHolder();
        SuiviAbstract mSuivi = SuiviAbstract.readFromDB(idSuivi,type_suivi);
        if((mSuivi == null)||(idSuivi<=0)){
            dis.text1="Alarme test !";
            dis.image1=R.drawable.ic_montejaune;
            dis.text2="Tronçon";
            dis.date = dateManager.getGmailLikeStringFromDate(dateAlarme);
            return dis;
        }
        else{
            dis.text1=mSuivi.getNom();
            dis.text2 = mSuivi.getTextTypeSuivi();

            // Picks the icon from the direction and the suivi's current vigilance level. Rising
            // alarms use levels 2 to 4 and falling alarms use levels 1 to 3; any other combination
            // leaves image1 at its default 0.
            switch(typemd){
                case MesConstantes.MONTE : //La montee des eaux
                    switch(mSuivi.getEtatvigilance().etat_de_vigilance){
                        case(2):dis.image1=R.drawable.ic_montejaune;break;
                        case(3):dis.image1=R.drawable.ic_monteorange;break;
                        case(4):dis.image1=R.drawable.ic_monterouge;break;
                    }
                    break;
                case MesConstantes.DESCEND : //La decrue des eaux
                    switch(mSuivi.getEtatvigilance().etat_de_vigilance){
                        case(1):dis.image1=R.drawable.ic_descendvert;break;
                        case(2):dis.image1=R.drawable.ic_descendjaune;break;
                        case(3):dis.image1=R.drawable.ic_descendorange;break;
                    }
                    break;
            }
            dis.date = dateManager.getGmailLikeStringFromDate(dateAlarme);
            return dis;
        }
    }

    /**
     * Display values for one list row: the suivi name, its formatted date, the suivi type text and
     * an icon resource id.
     */
    public class AlarmeHolder{
        public String text1;
        public String date;
        public String text2;
        public int image1;
    }

    /**
     * Table and column names used by every query and ContentValues in this class.
     */
    public static final class AlarmeColumns{
        public AlarmeColumns(){}
        public static final String TABLE = "alarmes_table";
        public static final String _IDDATABASE = "_iddatabase";
        public static final String IDSUIVI = "idsuivi";
        public static final String TYPESUIVI = "typeVigicruesObject" ;
        public static final String DATEALERTE = "datealarme";
        public static final String TYPEMD = "typemd" ;
        public static final String ENCOURS = "encours" ;
    }
}
