/*
 * Represents one row of suivi_table in the mes-suivis database. It links a hydro object to an
 * alarm direction (mouvement) and to two vigilance states, the current one and the previous one.
 * read loads a row by id and then loads both EtatVigilanceObject rows and the linked object;
 * getContentValues maps the fields back to columns for writing. After a new state arrives,
 * updateWithNewEtatVigilance shifts the current state to previous, isAlarmeToEmit compares the two
 * colour levels against mouvement, and createAlarme records an AlarmeEmise. readFromDB picks the
 * concrete subclass from a type code, and getAll reads every row whose type matches the subclass's
 * getTypeSuivi.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBBaseClass;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.helpers.AlarmesDescription;
import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPage;
import com.evvorio.hydroalarme.vtest.suivis.DataHolderMesAlarmes;
import com.evvorio.hydroalarme.vtest.suivis.DisplayableMesSuivis;
import com.evvorio.hydroalarme.vtest.suivis.SuiviNationale;
import com.evvorio.hydroalarme.vtest.suivis.SuiviSPC;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.evvorio.hydroalarme.vtest.suivis.SuiviTroncon;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Date;

public abstract class SuiviAbstract extends DBBaseClass implements DisplayableMesSuivis
{

    public static final CharSequence SUIVIPRESENT = "Suivi déjà présent dans Mes Suivis";
    /**
     * Column names of suivi_table. The projection built in read lists them in a fixed order, and
     * the cursor indices 0 to 11 in read depend on that order.
     */
    public static final class SuiviColumns
    {
        public static final String _IDDATABASE = "_id_suiviabstract";
        public static final String ID_HYDROOBJECT = "id_hydroobject";
        public static final String NOM = "nom_du_suivi";
        public static final String TYPE_DE_SUIVI = "type_de_suivi";
        public static final String ISON = "ison";
        public static final String ORDRE_AFFICHAGE = "ordre_numero";
        public static final String DATE_CREATION = "date_creation";
        public static final String MOUVEMENT = "mouvement";
        public static final String _ID_VIGILANCE = "_id_vigilance";
        public static final String _ID_OLDVIGILANCE = "_id_oldvigilance";
        public static final String FAVORI = "favori";
        public static final String SYNCHROSTATE = "issuesynchro";

        public static final String TABLE = "suivi_table";
    }

    /**
     * Id of the linked hydro object, stored in id_hydroobject; isAlreadyInMesSuivis matches on it
     * to detect an object that is already followed.
     */
    protected int idUniqueVigicrues;
    protected String nom;
    protected int type_suivi;
    protected boolean ison = true;
    protected int ordre_affichage;
    protected Date date_de_creation;
    /**
     * Database ids of the current and previous EtatVigilanceObject rows; setVierge sets both to
     * -1, and read only loads a state whose id is zero or more.
     */
    protected int id_etatvigilance;
    protected int id_oldetatvigilance;
    /**
     * Alarm direction filter, one of MVTTOUS, MVTMONTANT or MVTDESCENDANT; isAlarmeToEmit returns
     * false for any other value, and textTypeAlarme reports it as disabled.
     */
    protected int mouvement;
    protected int favori_numero;
    protected int synchroState;
    protected DateManager dateManager = new DateManager();

    /**
     * Both states start as empty objects, so isAlarmeToEmit and the display methods can read them
     * before any read or update has run.
     */
    protected EtatVigilanceObject etatvigilance = new EtatVigilanceObject();
    protected EtatVigilanceObject previous_etatvigilance = new EtatVigilanceObject();
    VigicruesObject hydroobject;

    SuiviAbstract()
    {
    }

    @Override
    public DBManager getDB()
    {
        return HydroAlarmeApplication.getMesSuivisDBManager();
    }

    @Override
    public String getTableName()
    {
        return SuiviAbstract.SuiviColumns.TABLE;
    }

    @Override
    public String getIdField()
    {
        return SuiviAbstract.SuiviColumns._IDDATABASE;
    }

    @Override
    public String getFirstFieldName()
    {
        return SuiviAbstract.SuiviColumns.ID_HYDROOBJECT;
    }

    @Override
    public void read(int _id)
    {
        // The order of this array fixes the cursor column indices used below, so adding a column
        // means changing both places.
        String[] reponse = new String[] {SuiviColumns._IDDATABASE, SuiviColumns.ID_HYDROOBJECT, SuiviColumns.NOM, SuiviColumns.TYPE_DE_SUIVI,
                SuiviColumns.ISON, SuiviColumns.ORDRE_AFFICHAGE, SuiviColumns.DATE_CREATION,
                SuiviColumns._ID_OLDVIGILANCE, SuiviColumns._ID_VIGILANCE, SuiviColumns.MOUVEMENT, SuiviColumns.FAVORI, SuiviColumns.SYNCHROSTATE};

        // The column names are joined into one comma-separated projection string, which
        // DBManager.readDataBase receives along with the id field name and the id value.
        String requete = TextUtils.join(" , ", reponse);

        Cursor c = DBManager.readDataBase(getTableName(),requete,getIdField(),_id);

        // If no row has this id, every field keeps its previous value and the cursor is just closed.
        if (c.moveToFirst())
        {

            _idDataBase = c.getInt(0);
            idUniqueVigicrues = c.getInt(1);
            nom = c.getString(2);
            type_suivi = c.getInt(3);

            // Any positive stored value counts as on; getContentValues writes back only 1 or 0.
            if (c.getInt(4)>0)
            {
                ison = true;
            }
            else
            {
                ison = false;
            }

            ordre_affichage = c.getInt(5);
            date_de_creation = dateManager.getDateFromString_FormatDB(c.getString(6));
            id_oldetatvigilance = c.getInt(7);
            id_etatvigilance = c.getInt(8);
            mouvement = c.getInt(9);
            favori_numero = c.getInt(10);
            synchroState = c.getInt(11);

            c.close();
            // Fresh objects replace the states from any earlier read, so a negative link id leaves
            // an empty state rather than a stale one.
            previous_etatvigilance = new EtatVigilanceObject();
            if (id_oldetatvigilance>=0)
            {
                previous_etatvigilance.read(id_oldetatvigilance);
            }
            etatvigilance = new EtatVigilanceObject();
            if (id_etatvigilance>=0)
            {
                etatvigilance.read(id_etatvigilance);
            }
            if (idUniqueVigicrues >= -1)
            {
                hydroobject = loadVigicruesObject();
            }
        }
        else
        {
            c.close();
        }
    }

    /**
     * Sends an analytics event in the "Suivi" category labelled with the name, with value 1 for a
     * creation; dataDeleted below sends value -1 for a deletion.
     */
    protected void newDataCreated()
    {
        Tracker t = HydroAlarmeApplication.getTracker(
                HydroAlarmeApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setValue(1)
                .setCategory("Suivi")
                .setAction("Creation")
                .setLabel(nom)
                .build());

    }

    protected void dataDeleted()
    {
        Tracker t = HydroAlarmeApplication.getTracker(
                HydroAlarmeApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setValue(-1)
                .setCategory("Suivi")
                .setAction("Effacement")
                .setLabel(nom)
                .build());

    }

    /**
     * When iswith_id is false the _id column is left out, and only the other eleven columns are
     * set.
     */
    @Override
    public ContentValues getContentValues(boolean iswith_id)
    {
        ContentValues cv = new ContentValues();

        if (iswith_id)
        {
            cv.put(SuiviAbstract.SuiviColumns._IDDATABASE, _idDataBase);
        }
        cv.put(SuiviAbstract.SuiviColumns.ID_HYDROOBJECT,idUniqueVigicrues);
        cv.put(SuiviAbstract.SuiviColumns.NOM, nom);
        cv.put(SuiviAbstract.SuiviColumns.TYPE_DE_SUIVI, type_suivi);
        if (ison)
        {
            cv.put(SuiviColumns.ISON, 1);
        }
        else
        {
            cv.put(SuiviColumns.ISON,0);
        }

        cv.put(SuiviColumns.ORDRE_AFFICHAGE, ordre_affichage);
        // The date is written with getStringFromDate and parsed in read with
        // getDateFromString_FormatDB, so the two formats must agree for a saved date to read back
        // unchanged.
        cv.put(SuiviColumns.DATE_CREATION, dateManager.getStringFromDate(date_de_creation));
        // Only the ids of the state rows are stored; update_lien_database has to run after the
        // state objects change, or stale ids are written.
        cv.put(SuiviColumns._ID_OLDVIGILANCE, id_oldetatvigilance);
        cv.put(SuiviColumns._ID_VIGILANCE, id_etatvigilance);
        cv.put(SuiviColumns.MOUVEMENT, mouvement);
        cv.put(SuiviColumns.FAVORI, favori_numero);
        cv.put(SuiviColumns.SYNCHROSTATE,synchroState);

        return cv;
    }

    /**
     * Looks for rows of any type whose id_hydroobject equals this suivi's idUniqueVigicrues, and
     * returns true as soon as at least one is found.
     */
    public boolean isAlreadyInMesSuivis()
    {
        String[] where = {String.valueOf(idUniqueVigicrues)};
        ArrayList<Integer> integers = DBManager.request_database_for_ids(SuiviAbstract.SuiviColumns.ID_HYDROOBJECT, getTableName(), SuiviAbstract.SuiviColumns.ID_HYDROOBJECT, where);

        if (integers.size() != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Prepares an unsaved suivi from a hydro object. It sets -1 for the database id, display
     * order, favourite and both vigilance ids, 0 for synchroState, MVTTOUS for mouvement and the
     * current time as creation date. type_suivi is not set here.
     */
    public void setVierge(VigicruesObject vigi)
    {
        idUniqueVigicrues = vigi.getIdUniqueVigicrues();
        nom = vigi.getNom();
        _idDataBase = -1;
        date_de_creation = dateManager.getNowDate();
        ordre_affichage = -1;
        favori_numero = -1;
        synchroState = 0;


        id_etatvigilance = -1;
        id_oldetatvigilance = -1;
        mouvement = MesConstantes.MVTTOUS;
    }

    /**
     * Fetches the ids of all rows whose type equals getTypeSuivi, then creates one object per id
     * with newInstance and calls read on it. The result is an empty list when there are no
     * matches, and the unchecked cast relies on T matching the subclass.
     */
    public <T extends SuiviAbstract> ArrayList<T> getAll()
    {
        ArrayList<T> array = new ArrayList<T>();

        String[] where = {String.valueOf(getTypeSuivi())};
        ArrayList<Integer> myints = DBManager.request_database_for_ids(getIdField(),getTableName(),SuiviColumns.TYPE_DE_SUIVI, where);

        for (int i = 0 ; i<myints.size() ; i++)
        {
            T myTObject = (T) newInstance();
            myTObject.read(myints.get(i));
            array.add(myTObject);
        }

        return array;
    }

    /**
     * Copies the database ids of the two state objects into the link fields, so that the next
     * getContentValues stores the current pairing.
     */
    protected void update_lien_database()
    {
        id_etatvigilance = etatvigilance.get_idDataBase();
        id_oldetatvigilance = previous_etatvigilance.get_idDataBase();

    }

    public void effacer()
    {
        delete();
    }

    /**
     * The new state is tagged with this suivi's type and database id.
     */
    public EtatVigilanceObject newEtatVigilance()
    {
        return new EtatVigilanceObject(getTypeSuivi(),_idDataBase);
    }

    /**
     * The order of steps matters: the current state becomes previous before the new one is
     * installed. For example, with current A at colour 2, passing B leaves previous as A and
     * current as B, and the link ids then follow.
     */
    public void updateWithNewEtatVigilance(EtatVigilanceObject etatvigi)
    {
        previous_etatvigilance = etatvigilance;
        etatvigilance = etatvigi;
        update_lien_database();
    }


    /**
     * Builds the alarm list row: the name as title, the description of mouvement as subtitle, an
     * empty threshold, and either the date of the last emitted alarm or the no-alarm text.
     */
    public DataHolderMesAlarmes getDataHolderMesAlarmes()
    {
        DataHolderMesAlarmes data = new DataHolderMesAlarmes();
        data.setTextViewTitle(getNom());
        data.setTextViewSubtitle(AlarmesDescription.getAlarmeDescription(mouvement));
        data.setTextViewSeuil("");

        AlarmeEmise alarmeEmise = new AlarmeEmise();
        alarmeEmise = alarmeEmise.getLastAlarmeEmise(_idDataBase);

        // getLastAlarmeEmise may return null when this suivi has no emitted alarm, and that case
        // falls back to the no-alarm description.
        if (alarmeEmise != null)
        {
            String dateAlarme = dateManager.getGmailLikeStringFromDate(alarmeEmise.getDateAlarme());
            data.setTextViewDate("Dernier déclenchement : " + dateAlarme);
        }
        else
        {
            data.setTextViewDate(AlarmesDescription.pasdAlarmeEmise());
        }


        return data;
    }

    public abstract VigicruesObject getVigicruesObject();
    public abstract String getDialogDetailSousTitre1();
    public abstract String getDialogDetailSousTitre2();
    public abstract String getTextTypeSuivi();
    public abstract int getTypeSuivi();
    public abstract String getDialogDetailText1();
    public abstract String getDialogDetailText2();
    public abstract String getDialogDetailText3();
    public abstract SynchroPage buildSynchroPage(Context context);
    public abstract Uri UriForSuivi(Context context);
    public abstract String generate_chart_code(Date dateDebut, Date dateFin, Context context);
    public abstract VigicruesObject loadVigicruesObject();



    /**
     * Factory method: the type code selects the subclass, which then reads itself. An unknown code
     * returns null and nothing is read.
     */
    public static SuiviAbstract readFromDB(int _iddatabase, int type_suivi)
    {
        SuiviAbstract suivi = null;
        switch (type_suivi)
        {
            case SuiviStation.TYPESUIVI:
                suivi = new SuiviStation();
                break;
            case SuiviTroncon.TYPESUIVI:
                suivi = new SuiviTroncon();
                break;
            case SuiviNationale.TYPESUIVI:
                suivi = new SuiviNationale();
                break;
            case SuiviSPC.TYPESUIVI:
                suivi = new SuiviSPC();
                break;
        }

        if (suivi != null)
        {

            suivi.read(_iddatabase);
        }

        return suivi;
    }

    public int getIdUniqueVigicrues()
    {
        return idUniqueVigicrues;
    }

    public String getNom()
    {
        return nom;
    }

    public int getType_suivi()
    {
        return type_suivi;
    }

    public boolean isIson()
    {
        return ison;
    }

    public int getOrdre_affichage()
    {
        return ordre_affichage;
    }

    public Date getDate_de_creation()
    {
        return date_de_creation;
    }

    public int getId_oldetatvigilance()
    {
        return id_oldetatvigilance;
    }

    public int getId_etatvigilance()
    {
        return id_etatvigilance;
    }

    public int getMouvement()
    {
        return mouvement;
    }

    public void setMouvement(int mouvement)
    {
        this.mouvement = mouvement;
    }

    public int getFavori_numero()
    {
        return favori_numero;
    }

    public void setFavori_numero(int favori_numero)
    {
        this.favori_numero = favori_numero;
    }

    public int getSynchroState()
    {
        return synchroState;
    }

    public void setSynchroState(int synchroState)
    {
        this.synchroState = synchroState;
    }

    public EtatVigilanceObject getEtatvigilance()
    {
        return etatvigilance;
    }

    public EtatVigilanceObject getPrevious_etatvigilance()
    {
        return previous_etatvigilance;
    }

    public DateManager getDateManager()
    {
        return dateManager;
    }

    /**
     * An alarm is possible only when the previous colour is known (neither 0 nor -1) and the suivi
     * is on. For example, previous 2 and current 3 give diff_etat 1, which is true for MVTTOUS and
     * MVTMONTANT and false for MVTDESCENDANT. Equal colours always give false.
     */
    public boolean isAlarmeToEmit()
    {
        boolean test = false;

        if ((previous_etatvigilance.getCouleurVigilance() !=0) && (previous_etatvigilance.getCouleurVigilance() != -1) && (ison == true))
        {
            int diff_etat = etatvigilance.getCouleurVigilance() - previous_etatvigilance.getCouleurVigilance();
            if (diff_etat != 0)
            {
                // -4 : montant et descendant, -2 : montant, -3 : descendant
                switch (mouvement)
                {
                    case MesConstantes.MVTTOUS:
                        test = true;
                        break;
                    case MesConstantes.MVTMONTANT:
                        if (diff_etat > 0)
                        {
                            test = true;
                        }
                        break;
                    case MesConstantes.MVTDESCENDANT:
                        if (diff_etat < 0)
                        {
                            test = true;
                        }
                        break;
                }
            }
        }
        return test;
    }

    /**
     * The sign of the colour difference picks MONTE or DESCEND; for example, 3 to 2 gives -1,
     * which is DESCEND. Equal colours return null and write nothing; otherwise an AlarmeEmise
     * dated now is written. Neither ison nor mouvement is checked here.
     */
    public AlarmeEmise createAlarme()
    {
        AlarmeEmise alarme;

        int diff = etatvigilance.getCouleurVigilance() - previous_etatvigilance.getCouleurVigilance();
        int typemd = 0;
        if (diff>0)
        {
            typemd = MesConstantes.MONTE;
        }
        if (diff<0)
        {
            typemd = MesConstantes.DESCEND;
        }

        if (diff == 0)
        {
            alarme = null;
        }
        else
        {

            alarme = new AlarmeEmise(dateManager.getNowDate(),typemd,1,_idDataBase,type_suivi);
            alarme.write();
        }


        return alarme;
    }

    /**
     * Labels the alarm direction; any value other than the three known constants gives "ALARME
     * DESACTIVEE".
     */
    public String textTypeAlarme()
    {
        String message;
        switch (mouvement)
        {
            case MesConstantes.MVTTOUS:
                message = "MONTANT ET DESCENDANT";
                break;
            case MesConstantes.MVTMONTANT:
                message = "MONTANT";
                break;
            case MesConstantes.MVTDESCENDANT:
                message = "DESCENDANT";
                break;
            default:
                message = "ALARME DESACTIVEE";
                break;

        }
        return message;
    }




}
