/*
 * Downloads one web page and applies the result to every EtatSynchro attached to it. run() skips
 * the download when the limitation flag read at construction is on. Otherwise it fetches the page
 * and, on success, lets the subclass's parsePage() set the IsNew and IsSynchoOk flags through
 * isNewData and allSynchroOks. updateSuivis then resets or increments each suivi's synchro state
 * and writes it, and createAlarmes asks new suivis for alarms. concatener merges pages with equal
 * URLs so that one download serves several suivis.
 */
package com.evvorio.hydroalarme.vtest.parsing;

import android.util.Log;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.AlarmeEmise;
import com.evvorio.hydroalarme.vtest.synchronisation.DownloadLimitationManager;
import com.evvorio.hydroalarme.vtest.synchronisation.WebPageDownload;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.apache.http.client.ClientProtocolException;

public abstract class SynchroPage 
{
	private final static String TAG = "SynchroPage";
	String murl;
	String pageweb;
	int type_page;
	ArrayList<EtatSynchro> arrayEtatSynchro =  new ArrayList<EtatSynchro>();
	boolean isdownloadok ;
	public boolean FLAG_LIMITATIONACTIVE = false;

	public SynchroPage(String url, int type, String page, EtatSynchro suivis)
	{
		murl = url;
		type_page = type;	
		pageweb = page;
		arrayEtatSynchro.add(suivis);
		// Read only here, so a page built while limitation is active never downloads in run(),
		// even if the limitation ends before run() is called.
		FLAG_LIMITATIONACTIVE = new DownloadLimitationManager(HydroAlarmeApplication.getContext()).islimitationactive();
	}

	public SynchroPage(String url,int type, String page, ArrayList<EtatSynchro> arraySuivis) 
	{
		murl = url;
		type_page = type;	
		pageweb = page;
		arrayEtatSynchro.addAll(arraySuivis);
		FLAG_LIMITATIONACTIVE = new DownloadLimitationManager(HydroAlarmeApplication.getContext()).islimitationactive();
	}

	public abstract void parsePage();

	public void run()
	{
		if(FLAG_LIMITATIONACTIVE)
		{
			setisdownloadok(false);
		}
		else
		{
			boolean isok = downloadPage();
			if(isok)
			{
				parsePage();
			}
		}
		// Runs on every path, so a skipped or failed download still counts as an unsuccessful
		// attempt for each suivi.
		updateSuivis();
		createAlarmes();
	}

	public void createAlarmes()
	{
		ArrayList<AlarmeEmise> arrAllAlertes =  new ArrayList<AlarmeEmise>();
		// Only entries flagged IsNew by parsePage are considered; a failed download has already
		// cleared those flags through setisdownloadok.
		if(isdownloadok)
		{
			for(int j=0;j<arrayEtatSynchro.size();j++)
			{
				if(arrayEtatSynchro.get(j).IsNew)
				{
					if(arrayEtatSynchro.get(j).mSuivi.isAlarmeToEmit())
					{
						arrAllAlertes.add(arrayEtatSynchro.get(j).mSuivi.createAlarme());
					}
				}
			}
		}
	}

	private boolean downloadPage()
	{
		boolean downloadok = true;
		try {
			pageweb = WebPageDownload.requeteHttp(murl);
			setisdownloadok(true);
		} catch (UnknownHostException e) {
			Log.d(TAG, "UnknownHostException");
			e.printStackTrace();
			setisdownloadok(false);
			downloadok = false;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			setisdownloadok(false);
			downloadok = false;
		} catch (URISyntaxException e) {
			Log.d(TAG, "URISyntaxException");
			e.printStackTrace();
			setisdownloadok(false);
				
			downloadok = false;
		} catch (IOException e) {
			Log.d(TAG, "IOException");
			e.printStackTrace();
			setisdownloadok(false);
				
			downloadok = false;
		}

		return downloadok;
	}

	protected void setisdownloadok(boolean isok ) 
	{
		this.isdownloadok = isok;
		// Clearing both flags on failure keeps values from an earlier run from reaching
		// updateSuivis or createAlarmes.
		if(! isdownloadok)
		{
			for(int i=0;i<arrayEtatSynchro.size();i++)
			{
				arrayEtatSynchro.get(i).IsNew = false;
				arrayEtatSynchro.get(i).IsSynchoOk = false;
			}
		}
	}

	protected void isNewData(boolean _isNew) 
	{	
		for(int i=0;i<arrayEtatSynchro.size();i++)
		{
			arrayEtatSynchro.get(i).IsNew = _isNew;
		}
	}

	protected void allSynchroOks(boolean _isSynchoOk) 
	{
		for(int i=0;i<arrayEtatSynchro.size();i++)
		{
			arrayEtatSynchro.get(i).IsSynchoOk = _isSynchoOk; 
		}	
	}

	public void updateSuivis() 
	{
		if(!isdownloadok)
		{
			addSuivisFailAttempt();
		}
		else
		{
			// Synchro state counts unsuccessful attempts: it becomes 0 after a successful sync,
			// otherwise it goes up by one, e.g. from 2 to 3.
			for(int i=0;i<arrayEtatSynchro.size();i++)
			{
				if(arrayEtatSynchro.get(i).IsSynchoOk)
				{
					arrayEtatSynchro.get(i).mSuivi.setSynchroState(0);
				}
				else
				{
					arrayEtatSynchro.get(i).mSuivi.setSynchroState(arrayEtatSynchro.get(i).mSuivi.getSynchroState()+1);
				}
			}
		}
		writeToDB();
	}

	private void addSuivisFailAttempt() 
	{
		for(int i=0;i<arrayEtatSynchro.size();i++)
		{
			arrayEtatSynchro.get(i).mSuivi.setSynchroState(arrayEtatSynchro.get(i).mSuivi.getSynchroState()+1);
		}
	}

	protected void writeToDB() 
	{
		for(int i=0;i<arrayEtatSynchro.size();i++)
		{
			arrayEtatSynchro.get(i).mSuivi.write();
		}
	}

	public String getNameOfFirstSuivi() 
	{
		// Null when the page holds no entries.
		return arrayEtatSynchro.size()>0 ? arrayEtatSynchro.get(0).mSuivi.getNom() : null ;
	}

	public static ArrayList<SynchroPage> concatener(ArrayList<SynchroPage> array)
	{
		// Drops null pages, then folds each later page with the same murl into the earlier one's
		// EtatSynchro list, changing the list in place. Example: A1, B, A2 with A1 and A2 sharing
		// a URL leaves A1 holding both entries and the list A1, B. After a merge, i is stepped
		// back so the same element is scanned again.
		array.removeAll(Collections.singleton(null)); 
		int nbElementEffacer = 0;
		boolean elementeffacer = false;
		for (int i=0;i<array.size();i++)
		{
			if(i<array.size()-nbElementEffacer)
			{
				SynchroPage element1 = array.get(i);
				for(int j=i+1;j<array.size();j++)
				{
					SynchroPage element2 = array.get(j);
					if(element1.murl.equals(element2.murl))
					{
						array.get(i).arrayEtatSynchro.addAll(array.get(j).arrayEtatSynchro);
						array.remove(j);
						nbElementEffacer++;
						elementeffacer=true;
					}
				}
				if(elementeffacer)
				{
					elementeffacer = false;
					i = i-1;
				}
			}
		}

		// The HashSet pass removes repeated references but does not keep list order.
		HashSet hs = new HashSet();
		hs.addAll(array);
		array.clear();
		array.addAll(hs);
		return array;
	}

}
