/*
 * Deletes stored alarms, vigilance states and hydrological measurements dated before a cutoff set
 * maxday days, read from preferences, before the moment the instance was built.
 */
package com.evvorio.hydroalarme.vtest.database;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.HydroDataObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.MesSuivisDBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class CleanerDatabase {

	public CleanerDatabase(Context ctxt){
		this.mContext = ctxt;		
		mydbadapter = HydroAlarmeApplication.getMesSuivisDBManager();
		myprefs = PreferencesManager.getInstance(ctxt);
		dateshelper =  new DateManager();
		int maxday = myprefs.getmaxday();
		// With maxday 30 the cutoff is 30 days before now; it is fixed here, so an instance kept
		// for later reuses the same cutoff.
		oldestDate = dateshelper.getDatePlusDays(dateshelper.getNowDate(),-maxday);
	}
	
	
	public void cleanall(){

		cleanAlarmes();
		cleanEtatVigilance();
		cleanHydrodata();
	}

	
	
	Context mContext;
	MesSuivisDBManager mydbadapter;
	PreferencesManager myprefs;
	DateManager dateshelper;
	
	Date oldestDate;
	
	private void cleanAlarmes(){
		ArrayList <AlarmeEmise> arr = new AlarmeEmise().getAllAlarmeEmise(-1);

		// The loop stops at the first alarm not before the cutoff, so only the leading run of the
		// returned list is deleted and older alarms after a newer one stay.
		for (int i=0 ; i<arr.size();i++){
			if (arr.get(i).getDateAlarme().before(oldestDate))
				arr.get(i).delete();
			else
				break;
		}

	}	

	private void cleanEtatVigilance(){
		ArrayList <EtatVigilanceObject> arr = new EtatVigilanceObject().getAll(null,-1);
		Collections.sort(arr, new EtatVigilanceObject.ComparatorDateEtatVigilance());
		
		// Unlike the other two, this scan has no break and checks every record, so the sort does
		// not change what gets deleted.
		for (int i=0 ; i<arr.size();i++){
			if (arr.get(i).getDate_publication_etat_vigilance().before(oldestDate))
				arr.get(i).delete();
		}
	}

	private void cleanHydrodata(){
		ArrayList <HydroDataObject> arr = new HydroDataObject().getAll(null,-1);
		Collections.sort(arr, new HydroDataObject.ComparatorDateHydrodata());

		for (int i=0 ; i<arr.size();i++){
			if (arr.get(i).getDate_mesure().before(oldestDate))
				arr.get(i).delete();
			else
				break;
		}
	}
}
