/*
 * Reads a measurement-station page and stores the measurements newer than the station's latest
 * saved one. The <td> cells of the first table are taken in pairs, a date then a number, and each
 * pair becomes a HydroDataObject. Reading stops at the first date that is not newer or at an
 * unreadable cell. The collected rows are sorted and written, the last one in sorted order updates
 * the station, and isNewData and allSynchroOks report the outcome.
 */
package com.evvorio.hydroalarme.vtest.parsing;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.HydroDataObject;
import com.evvorio.hydroalarme.vtest.suivis.SuiviStation;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SynchroPageStation extends SynchroPage {


	private static final String TAG = "parseStation";

	
	public SynchroPageStation(String murl,int type_page, String pageweb, ArrayList<EtatSynchro> arraySuivis) {
		super(murl,type_page, pageweb, arraySuivis);
	}

	public SynchroPageStation(String murl,int type_page, String pageweb, EtatSynchro mSuivis) {
		super(murl,type_page, pageweb, mSuivis);
	}
	

	@Override
	public void parsePage() {
		DateManager dateshelper = new DateManager();
		ArrayList<HydroDataObject> arrHydrodata = new ArrayList<HydroDataObject>();
		// Only the first item is read, so the whole page is checked against that one station.
		SuiviStation suivistation = (SuiviStation) arrayEtatSynchro.get(0).mSuivi;
		Date date_derniere_hydrodata_dans_suivi = suivistation.getHydrodata().getDate_mesure();
		
		
		
		
	    Document doc = Jsoup.parse(pageweb, "UTF-8");
	    Elements tables = doc.getElementsByTag("table");
	    
	    // A page with no table fails the sync; a page with exactly one table counts as a
	    // successful sync with nothing new.
	    if ( (tables == null) || (tables.size() == 0)) {
	    	isNewData(false);
			allSynchroOks(false);
			return;
	    }
	    if (tables.size() == 1) {
	    	isNewData(false);
			allSynchroOks(true);
	    	return;
	
	    }
	    Element table = tables.first();
	    
	    Elements elements = table.getElementsByTag("td");
	    HydroDataObject mHydrodata = null;
	    for (int i=0;i<elements.size();i++) {
	    	// Even indexes are dates and odd ones are values: the cells [d1, 1.5, d2, 2.0] give
	    	// two rows.
	    	if ((i % 2) == 0) {
	    		mHydrodata = suivistation.newHydrodata();
		    	try {
		    		Date mdate = dateshelper.getDateFromStringLocaleThrows(elements.get(i).text());
		    		// Stops at the first date that is not after the stored one; rows already
		    		// collected are still saved below, which sets isNewData back to true.
		    		if (   mdate.equals(date_derniere_hydrodata_dans_suivi)
					    || mdate.before(date_derniere_hydrodata_dans_suivi)
		    			){
						isNewData(false);
						allSynchroOks(true);
						break;
		    		} else {
		    			mHydrodata.setDate_mesure(mdate);		    		
		    		}
		    		
		    	} catch (ParseException e) {
		    		e.printStackTrace();
					

		    		Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
						    .setCategory("ParsingError")
						    .setAction("Date")
						    .setLabel(murl)
						    .build());
					// A bad first date fails the sync; a bad later date keeps the rows read so
					// far.
					if (i == 0) {
						isNewData(false);
						allSynchroOks(false);
						return;
					} else {
						isNewData(true);
						allSynchroOks(true);
						break;
					}
		    	}
	    	} else {
		    	try {
		    		// mHydrodata comes from the preceding even cell, so each value is attached to
		    		// the date just read.
		    		mHydrodata.setValeur_mesure(Float.parseFloat(elements.get(i).text()));
		    		arrHydrodata.add(mHydrodata);
					isNewData(true);
					allSynchroOks(true);
		    	} catch (NumberFormatException e) {
		    		e.printStackTrace();
		    		

		    		Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
						    .setCategory("ParsingError")
						    .setAction("Nombre")
						    .setLabel(murl)
						    .build());
					// Values follow the same rule: a failure on the first value discards the page,
					// while a later one keeps earlier rows. For example, the cells [d1, 1.5, d2,
					// x] save one row.
					if (i == 1) {
						isNewData(false);
						allSynchroOks(false);
						return;
					} else {
						isNewData(true);
						allSynchroOks(true);
						break;
					}
		    	}

	    	}
			
	    }
	    
	    // Finding nothing new after the loop still counts as a successful sync.
	    if (arrHydrodata.size()==0) {
	    	isNewData(false);
			allSynchroOks(true);
			return;
	    }
	    
	    
	    Collections.sort(arrHydrodata,new HydroDataObject.ComparatorDateHydrodata());
	    for (int i=0;i<arrHydrodata.size();i++)
	    	arrHydrodata.get(i).write();
	    // After every row has been written, the last element in the comparator's order updates the
	    // station.
	    suivistation.update_with_new_hydrodata(arrHydrodata.get(arrHydrodata.size() - 1));
    	isNewData(true);
		allSynchroOks(true);

	}

}
