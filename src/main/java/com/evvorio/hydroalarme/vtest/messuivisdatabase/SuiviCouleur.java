/*
 * Base for colour-level suivis: it turns the current vigilance state into display data, maps
 * levels 0 to 4 onto gradient drawables, and builds detail-dialog texts from the state's
 * bulletins. generate_chart_code loads every state of this suivi, sorts them by date and
 * substitutes them into an asset template. effacer removes dependent state and graph rows before
 * the suivi row itself.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.suivis.DataHolderMesSuivis;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public abstract class SuiviCouleur extends SuiviAbstract
{

    /**
     * Fills the list row. A missing state or publication date gives colour 0 and " - " as the
     * date, and any nonzero synchroState shows "!".
     */
    public DataHolderMesSuivis getDataHolderMesSuivis()
    {
        DataHolderMesSuivis data = new DataHolderMesSuivis();

        data.setName(nom);
        data.setTextViewTitle(nom);
        data.setTextViewSubtitle(getTDBSubTitle());

        if (etatvigilance == null || etatvigilance.getDate_publication_etat_vigilance() == null)
        {
            data.setVigilanceColor(0);
            data.setTextViewDate(" - ");
        }
        else
        {
            data.setVigilanceColor(getColorForEtatVigilance());
            String dateEmission = dateManager.getGmailLikeStringFromDate(getEtatvigilance().getDate_publication_etat_vigilance());
            data.setTextViewDate(dateEmission);
        }

        data.setSynchroState(synchroState);
        data.setTextinsideetatvigilance(getTextEtatVigilance());

        if (synchroState == 0)
        {
            data.setTextsynchro("");
        } else
        {
            data.setTextsynchro("!");
        }

        data.setTextype(getTextTypeSuivi());
        data.setProgressbar(0);

        data.setTypeColor(getVigicruesObject().getDisplayColor());

        return data;
    }

    /**
     * The default text shown inside the vigilance marker is empty; subclasses may return their
     * own.
     */
    public String getTextEtatVigilance()
    {
        return "";
    }

    /**
     * Vigilance states and graph data tied to this database id are deleted first, so none remain
     * pointing at a removed suivi.
     */
    @Override
    public void effacer()
    {
        EtatVigilanceObject.deleteAll(_idDataBase);
        RGraphData.deleteAll(_idDataBase);
        super.effacer();
    }

    /**
     * Levels 1 to 4 map to green, yellow, orange and red; level 0 and any unlisted value stay
     * grey.
     */
    public int getColorForEtatVigilance()
    {
        int couleur = R.drawable.color_gradient_gris;

        switch (etatvigilance.getCouleurVigilance())
        {
            case 0:
                couleur = R.drawable.color_gradient_gris;
                break;
            case 1:
                couleur = R.drawable.color_gradient_vert;
                break;
            case 2:
                couleur = R.drawable.color_gradient_jaune;
                break;
            case 3:
                couleur = R.drawable.color_gradient_orange;
                break;
            case 4:
                couleur = R.drawable.color_gradient_rouge;
                break;
        }
        return couleur;
    }


    /**
     * Builds chart entries of the form ['date',level,'colour'] for levels 1 to 4, then substitutes
     * the title and the values into the rgraph_troncon.txt asset. For example, a green state
     * followed by an orange one gives "['d1',1,'green'],['d2',3,'orange']". The result is an empty
     * string when there are no states or the asset cannot be read.
     */
    public String generate_chart_code(Date dateDebut, Date dateFin, Context context)
    {

        String aretourner = "";

        String yvalues = "";
        EtatVigilanceObject vigilanceObject = new EtatVigilanceObject();

        /// Charge tous les états de vigilance du suivi
        ArrayList<EtatVigilanceObject> arrvigilance = vigilanceObject.getAll("_id_suiviabstractt",_idDataBase);

        // Les trie par date
        Collections.sort(arrvigilance, new EtatVigilanceObject.ComparatorDateEtatVigilance());

        String datevalue_d = dateManager.getStringFromDate_en(dateDebut);
        String datevalue_f = dateManager.getStringFromDate_en(dateFin);

        if (arrvigilance.size() == 1)
        {
            Date dateantifinale = new Date(dateDebut.getTime());
            dateantifinale.setTime(dateDebut.getTime() -1);
            String dateavant = dateManager.getStringFromDate_en(dateantifinale);
        }

        if (arrvigilance.size() > 0)
        {


            String valuesx = "'Du " + dateManager.getStringFromDate(dateDebut) + "'," + "'Au "+ dateManager.getStringFromDate(dateFin) + "'";


            for (int i=0; i<arrvigilance.size(); i++)
            {

                Date thedate_complet;
                String thedate;
                String valuey = "";
                String couleur;

                thedate_complet = arrvigilance.get(i).getDate_publication_etat_vigilance();
                thedate = dateManager.getStringFromDate_en(thedate_complet);

                switch (arrvigilance.get(i).getCouleurVigilance())
                {
                    case 1:
                        couleur = "green";
                        valuey = "['" + thedate + "'," + 1 + "," + "'" + couleur + "'" + "]";
                        break;
                    case 2:
                        couleur = "yellow";
                        valuey = "['" + thedate + "'," + 2 + "," + "'" + couleur + "'" + "]";
                        break;
                    case 3:
                        couleur = "orange";
                        valuey = "['" + thedate + "'," + 3 + "," + "'" + couleur + "'" + "]";
                        break;
                    case 4:
                        couleur = "red";
                        valuey = "['" + thedate + "'," + 4 + "," + "'" + couleur + "'" + "]";
                        break;
                }

                // Entries are comma-separated with no trailing comma. Grey (0) states give no entry.
                if (yvalues.length() > 0 && valuey.length() > 0)
                {
                    yvalues = yvalues + ",";
                }
                yvalues = yvalues + valuey;

            }

            try
            {
                InputStream is = context.getAssets().open("rgraph_troncon.txt");
                // available() sizes the buffer, and the whole asset is read with a single read
                // call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String template = new String(buffer);

                // Apostrophes in the name become spaces before the name replaces AREMPLACER_TITLE.
                String suiviTitle = nom.replace("'", " ");

                aretourner = template.replace("AREMPLACER_TITLE", suiviTitle);

                aretourner = aretourner.replace("AREMPLACER_VALUEY",yvalues);



            } catch (IOException e)
            {
                e.printStackTrace();

                aretourner = "";


            }
        }
        return aretourner;

    }


    public String getDialogDetailSousTitre1()
    {
        // The dates in both subtitles are formatted with getGmailLikeStringFromDate, taken from
        // the current state's publication date and bulletin date.
        return ("Date actualisation : " + getDateManager().getGmailLikeStringFromDate(etatvigilance.getDate_publication_etat_vigilance()));
    }

    public String getDialogDetailSousTitre2()
    {
        return ("Dernier bulletin : " + getDateManager().getGmailLikeStringFromDate(etatvigilance.getDate_publication_bulletin()));
    }

    public String getDialogDetailText1()
    {
        return "Bulletin";
    }

    /**
     * An empty first bulletin at green level is replaced by a default sentence; the text is
     * wrapped in a paragraph that starts with a line break.
     */
    public String getDialogDetailText2()
    {

        String text2 = getEtatvigilance().getBulletin_1();

        if ( (text2.length() == 0) && (getEtatvigilance().getCouleurVigilance() == 1))
        {
            text2 = "Pas de vigilance particulière requise.";
        }

        return "<p><br>" + text2 +"</p>";
    }

    /**
     * Bulletins 2 and 3 share one paragraph, separated by a line break.
     */
    public String getDialogDetailText3()
    {
        String text3 = "";

        text3 = text3 + "<p>" + etatvigilance.getBulletin_2();
        text3 = text3 + "<br>" + etatvigilance.getBulletin_3() + "</p>";

        return text3;
    }
}
