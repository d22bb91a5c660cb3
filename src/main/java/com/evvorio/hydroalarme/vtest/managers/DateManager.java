/*
 * Converts between Date values and fixed French-locale text patterns that the app reads and
 * displays, and does day and second arithmetic. The constructor builds every SimpleDateFormat
 * once, plus a GregorianCalendar set to Europe/Paris. Parse and format methods reuse those shared
 * instances, while the arithmetic methods and the relative-label method overwrite that one
 * calendar before reading it. Methods declaring ParseException pass parse failures to the caller;
 * the other parse and format methods print the stack trace and return null instead.
 */
package com.evvorio.hydroalarme.vtest.managers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateManager {
	
	/**
	 * formatter and formatter_tableaudebord3 share the "dd/MM/yyyy HH:mm" pattern. formatter
	 * serves both parsing and getStringFromDate, so changing its pattern changes both directions.
	 */
	private SimpleDateFormat formatter;
	private SimpleDateFormat formatterEcritureFichier;
	private SimpleDateFormat formatterProchaineSynchro;
	private SimpleDateFormat formatter_en;
	private SimpleDateFormat formatter_tableaudebord1; 
	private SimpleDateFormat formatter_tableaudebord2; 
	private SimpleDateFormat formatter_tableaudebord3; 
	private SimpleDateFormat formatter_bulletinnationale; 
	private SimpleDateFormat formatter_bulletinnationale2; 
	private TimeZone utc;
	/**
	 * Shared calendar in the Europe/Paris zone. Each method here calls setTime on it before
	 * reading, so no value carries over from one call to the next.
	 */
	private Calendar cal;
	
	public DateManager(){
		instanciate();
	}
	private void instanciate() {
		
		formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
		formatter_en = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.FRANCE);
		formatter_bulletinnationale = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm", Locale.FRANCE);
		formatter_bulletinnationale2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE);
		formatter_tableaudebord1 = new SimpleDateFormat("HH:mm", Locale.FRANCE);
		formatter_tableaudebord2 = new SimpleDateFormat("dd/MM HH:mm", Locale.FRANCE);
		formatter_tableaudebord3 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
		formatterProchaineSynchro =  new SimpleDateFormat("HH:mm", Locale.FRANCE);
		
		formatterEcritureFichier = new SimpleDateFormat("MMdd_HHmmss", Locale.FRANCE);
		
		// Only cal gets this zone. The formatters keep the device default zone, so printed hours
		// follow the default zone while cal's day arithmetic follows Paris time.
		TimeZone tz = TimeZone.getTimeZone("Europe/Paris");
		cal = new GregorianCalendar(Locale.FRANCE);
		cal.setTimeZone(tz);
	}
	
	/**
	 * Parses "dd/MM/yyyy HH:mm" text and lets the ParseException reach the caller, where
	 * getDateFromString_FormatDB would return null for the same input.
	 */
	public Date getDateFromStringLocaleThrows(String s) throws ParseException {
		
		Date result = formatter.parse(s); 
			
		return result;
}	
	
	public Date getDateFromString_FormatDB(String s) {
		Date myDate = null;
		try {
			myDate = formatter.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return myDate;
	}
	
	public Date getNowDate() {
		return Calendar.getInstance().getTime();
	}
	
	/**
	 * Adds calendar days in Paris time, not fixed 24-hour spans. Adding 1 across a daylight-saving
	 * change therefore moves the instant by 23 or 25 hours, and a negative count goes backwards.
	 */
	public Date getDatePlusDays(Date myDate, int nbjours) {
		
		cal.setTime(myDate);
		cal.add(Calendar.DAY_OF_MONTH, nbjours);
		
		return cal.getTime();
	}

	public Date getDatePlusSecondes(Date myDate, int sec) {

		cal.setTime(myDate);
		cal.add(Calendar.SECOND, sec);

		return cal.getTime();
	}
	
	/**
	 * If isSameDay places the date on the current day, returns only the time with "h" in place of
	 * the colon, so 17:35 becomes "17h35". Otherwise returns the full "dd/MM/yyyy HH:mm" text.
	 */
	public String prochaineSynchroFormat(Date myDate)
	{
		if (isSameDay(myDate, getNowDate())) {
				String s = null;
				try {
					s = formatterProchaineSynchro.format(myDate);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			s= s.replace(":", "h");
			return s;
		}
		else
			return getStringFromDate(myDate);
	}
	
	/**
	 * Wraps each date in a default-zone Calendar and delegates, so "same day" is judged in the
	 * device zone, not in cal's Paris zone. A null argument raises IllegalArgumentException.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
        if(date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
		return isSameDay(cal1, cal2);
    }
	
	public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
        if(cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Era, year and day-of-year together identify one calendar day. Day-of-year alone would
        // match the same date in different years.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                          cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                          cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
	
	public String getStringFromDate(Date myDate) {
		String s = null;
		try {
			s = formatter.format(myDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	public String getStringFromDate_en(Date myDate) {
		String s = null;
		try {
			s = formatter_en.format(myDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	/**
	 * Rewrites "<day> <dd> <month> <yyyy> à 17h35" as "<day> <dd> <month> <yyyy> 17:35" so the
	 * "EEEE dd MMMM yyyy HH:mm" pattern can parse it. The part before "à " keeps its trailing
	 * space, and the hour and minute on either side of "h" are rejoined with a colon. On a parse
	 * error it prints the trace and returns null.
	 */
	public Date getDateFromTronconString(String astockertempo) {
		
		Date mydate = null;
		String[] token = astockertempo.split("à ");
		String[] token2 = token[1].split("h");

		String s = token[0] + token2[0] + ":" + token2[1];	// -> ajoute ":" car ce format passe
		
		SimpleDateFormat formatter2 = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm" , Locale.FRANCE);
		try {
			mydate = formatter2.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return mydate;
	}
	
	/**
	 * Reshapes the text the same way as getDateFromTronconString, but if the text cannot be split
	 * it is parsed unchanged. A ParseException from the parse reaches the caller.
	 */
	public Date getDateFromTronconString_throws_ParseException(String astockertempo) throws ParseException {
		
		Date mydate = null;
		String[] token = astockertempo.split("à ");
		try {
			String[] token2 = token[1].split("h");
			astockertempo = token[0] + token2[0] + ":" + token2[1];	// -> ajoute ":" car ce format passe
		}
		catch (Exception e) {
			// ne pas couper le flux, OSEF si on arrive pas a décomposer la chaine
		}
		
		SimpleDateFormat formatter2 = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm" , Locale.FRANCE);

			mydate = formatter2.parse(astockertempo);
		
		return mydate;
	}


	/**
	 * Turns a status line into the bulletin pattern. The time after " à ", or after its
	 * HTML-escaped form " &agrave; ", has "h" replaced by ":" and is joined to the rest with one
	 * space. Then only the segment after the first " le " is kept, so "... actualisation le <day>
	 * <dd> <month> à 17h35" becomes "<day> <dd> <month> 17:35".
	 */
	public Date getDateFromStringFormat_InformationNationale_Actualisation(String date_string) throws ParseException {
			//"le fleuve Loire - actualisation le dimanche 10 novembre à 17h35",
		String[] token = date_string.split(" à ");
		if (token.length>1)
			date_string = token[0]+" "+token[1].replace("h",":");
		else
		{
			token = date_string.split(" &agrave; ");
			if (token.length>1)
				date_string = token[0]+" "+token[1].replace("h",":");		
		}

		// If " le " is absent, the whole string is passed to the parser as it stands.
		token = date_string.split(" le ");
		if (token.length>1)
			date_string = token[1];		
			
		return formatter_bulletinnationale.parse(date_string);
	}

	/**
	 * Parses "dd/MM/yyyy HH:mm:ss" text, seconds included, and passes any ParseException to the
	 * caller.
	 */
	public Date getDateFromStringFormat_InformationNationale_Bulletin(String date_string) throws ParseException {
		return formatter_bulletinnationale2.parse(date_string);
	}
	
	/**
	 * Builds a compact label relative to today in Paris time. The same day gives "auj. " plus
	 * HH:mm, and a different year gives dd/MM/yyyy HH:mm. One day earlier gives "hier " plus the
	 * time, one day later gives "demain " plus the time, and any other day in the same year gives
	 * dd/MM HH:mm.
	 */
	public String getGmailLikeStringFromDate(Date date_publication_etat_vigilance)
	{
		String s=null;
			
		// A date whose "dd/MM/yyyy HH:mm" text equals this fixed value is shown as " - "; every
		// other date goes through the day comparison.
		if (getStringFromDate(date_publication_etat_vigilance).equals("25/05/1980 01:00"))
			s=" - ";
		else {
			Date now = getNowDate();
			// calendarnow and calendar are both the shared cal field, so the later setTime with
			// the publication date replaces now. Only today, a fresh Paris calendar, holds the
			// current day in the comparisons.
			Calendar calendarnow = cal;
			calendarnow.setTime(now);
			TimeZone tz = TimeZone.getTimeZone("Europe/Paris");
			Calendar today = Calendar.getInstance(tz);
			
			Calendar calendar=cal;
	
			calendar.setTime(date_publication_etat_vigilance);
			if(calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) 
				s="auj. "    + formatter_tableaudebord1.format(date_publication_etat_vigilance);
			else {
				if(calendar.get(Calendar.YEAR) != today.get(Calendar.YEAR)) 
					s=formatter_tableaudebord3.format(date_publication_etat_vigilance);
				else {		
					// The difference is today's day-of-year minus the date's, taken only within
					// one year. A date on day 40 with today on day 41 gives 1, "hier"; a date on
					// day 42 gives -1, "demain". Across a year boundary, the year test above has
					// already chosen the full date format.
					if((-calendar.get(Calendar.DAY_OF_YEAR) + today.get(Calendar.DAY_OF_YEAR)) == 1)
						s="hier "    + formatter_tableaudebord1.format(date_publication_etat_vigilance);
					else {
					if((-calendar.get(Calendar.DAY_OF_YEAR) + today.get(Calendar.DAY_OF_YEAR)) == -1)
						s="demain "    + formatter_tableaudebord1.format(date_publication_etat_vigilance);
					else
						s=formatter_tableaudebord2.format(date_publication_etat_vigilance);
				}
				}
			}
		}
		return s;
	}


	/**
	 * Formats as "MMdd_HHmmss", with no slashes, spaces or colons. Returns null if formatting
	 * throws.
	 */
	public String getShortStringFromDate(Date myDate) {
		String s = null;
		try {
			s = formatterEcritureFichier.format(myDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	
	
}
