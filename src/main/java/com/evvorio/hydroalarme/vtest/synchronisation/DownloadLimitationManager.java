/*
 * Tracks how many kilobytes are downloaded per day against a user limit kept in preferences. The
 * constructor loads the counter, the limit, the on/off flag and the last download date. It then
 * resets the counter when the stored date is not today. islimitationactive compares the counter
 * with the limit, and adddata writes a new total back to preferences.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class DownloadLimitationManager {
    
	PreferencesManager mypreferences;
	private int dtoday;
	private float limitedownloaded;
	private boolean islimitation_on;
	String myday;
	private Context context;
	
	public DownloadLimitationManager(Context context) {
		this.context=context;
		mypreferences = PreferencesManager.getInstance(context);
		this.dtoday = mypreferences.getDownloadTodayKo();
		this.limitedownloaded = mypreferences.getLimitationMo();
		this.islimitation_on = mypreferences.isLimitation();
		this.myday = mypreferences.getDateLastDownload();
		checkifnewday();
	}

	public void sendtoast() {
		
	}


	/** retourne true si la synchro est hors des limites 
	 */
	public boolean islimitationactive() {
		boolean aretourner = false;
		if (islimitation_on){
			// The limit is stored in megabytes and the counter in kilobytes. With a limit of 5,
			// downloads are blocked once more than 5000 kilobytes are counted.
			if (dtoday > limitedownloaded*1000){
				aretourner = true;
			}
		}
		return aretourner;
	}

	/** check si on est bien un nouveau jour et remet à zéro si c'est bien le cas
	 */
	private void checkifnewday(){
		DateManager dateshelper = new DateManager();
		Date todaydate = dateshelper.getNowDate();
		Date dateinDB = dateshelper.getDateFromString_FormatDB(this.myday);
		// When the stored date is not today, the counter and date are reset both in this object
		// and in preferences.
		if(!DateManager.isSameDay(todaydate, dateinDB)){
			this.dtoday = 0;
			myday = dateshelper.getStringFromDate(todaydate);
			mypreferences.setDateLastDownload(myday);
			mypreferences.setDownloadTodayKo(this.dtoday);
		}
	}

	/** ajoute les données téléchargées au compteur du jour 
	 * @param moredata taille en octets
	 */
	public void adddata(long moredata) {
		// Integer division truncates before rounding, so 2999 bytes add 2 KB. The total written is
		// the count loaded at construction plus this amount.
		int moreKb = Math.round(moredata / 1000);
		mypreferences.setDownloadTodayKo(this.dtoday+moreKb);
		
	}
	
	public void adddata(String mString) {
		try {
			byte[] mStringinByte = mString.getBytes("UTF-8");
			// The same truncation applies, counted on the UTF-8 byte length of the string.
			int moreKb = Math.round(mStringinByte.length / 1000);
			mypreferences.setDownloadTodayKo(this.dtoday+moreKb);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
