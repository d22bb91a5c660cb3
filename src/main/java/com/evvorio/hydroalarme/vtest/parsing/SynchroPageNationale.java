/*
 * Parses the national vigilance page into a new EtatVigilanceObject for the SuiviNationale of the
 * first EtatSynchro. It reads the update date, PDF link, bulletin date, vigilance level and two
 * bulletin texts. It walks fixed positions inside the div.contenu_cadre blocks, so a changed
 * layout throws from get() or next(). A date or colour that fails to parse sends a ParsingError
 * analytics event labelled with the URL and marks all entries unsuccessful.
 */
package com.evvorio.hydroalarme.vtest.parsing;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.helpers.CouleursVigilance;
import com.evvorio.hydroalarme.vtest.helpers.ParseColorException;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.suivis.SuiviNationale;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SynchroPageNationale extends SynchroPage 
{
	final static String TAG = "SynchroPageNationale";
	public SynchroPageNationale(String url,int type, String page,	ArrayList<EtatSynchro> arraySuiviNat) 
	{
		super(url, type, page, arraySuiviNat);
	}
	
	public SynchroPageNationale(String url,int type, String page, EtatSynchro etatsynchro) 
	{
		super(url, type, page, etatsynchro);
	}

	@Override
	public void parsePage() 
	{
		DateManager dateshelper = new DateManager();
		// Requires a non-empty list whose first suivi is a SuiviNationale, or the cast fails.
		SuiviNationale suivinat = (SuiviNationale) arrayEtatSynchro.get(0).mSuivi;
		EtatVigilanceObject etatvigi = suivinat.newEtatVigilance();

		// Line breaks become the marker br2n before parsing because Jsoup's text() drops tags; the
		// marker is turned back into <br> or a newline later.
		String pagebrsubstituteed = pageweb.replaceAll("(?i)<br[^>]*>", "br2n");
		Document doc = Jsoup.parse(pagebrsubstituteed);
		Element contenu_cadre;
		Elements children;
		contenu_cadre = doc.select("div.contenu_cadre").get(0);
		Element p;
		children = contenu_cadre.children();
		p = children.get(1);
		children = p.children();
		p = children.get(1);
		children = p.getElementsByTag("p");
		p = children.get(0);
		String date1 = p.text();
		
		Date dateactualisation;
		try
		{
			dateactualisation = dateshelper.getDateFromStringFormat_InformationNationale_Actualisation(date1);
		} 
		catch (ParseException e1) 
		{
			e1.printStackTrace();
			isNewData(false);
			allSynchroOks(false);
			Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
						.setCategory("ParsingError")
						.setAction("Date d'actualisation")
						.setLabel(this.murl)
						.build());
			return;
		}
		// A date equal to or older than the stored publication date means nothing changed: the
		// sync counts as successful, with no new data.
		if(dateactualisation.equals(arrayEtatSynchro.get(0).mSuivi.getEtatvigilance().getDate_publication_etat_vigilance()) || dateactualisation.before(arrayEtatSynchro.get(0).mSuivi.getEtatvigilance().getDate_publication_etat_vigilance()))
		{
			isNewData(false);
			allSynchroOks(true);
			System.out.println("Pas besoni de mettre à jour le suivinat");
			return;
		}
		etatvigi.setDate_publication_etat_vigilance(dateactualisation);
		System.out.println("dateactualisation : " + dateactualisation);
		Elements a;
		Element element;
		String date;
		String dateLocale;
		contenu_cadre = doc.select("div.contenu_cadre").get(1);
		String pdfLink = "";
		String pdfLink1 ="";
		etatvigi.setIspdf(false);
		a = contenu_cadre.getElementsByTag("a");
		if(a.size()>0)
		{
			pdfLink1 = a.get(0).attr("href");
			// A relative link starting with a dot gets the site root in place of the dot.
			if(pdfLink1.startsWith("."))
			{
				pdfLink1 = "http://www.vigicrues.gouv.fr/" + pdfLink1.substring(1);
			}
			etatvigi.setIspdf(true);
		}
		// split takes a regex, so the dot matches any character. 'doc.pdf' splits into two pieces
		// and is kept as a PDF. An empty link splits into one piece, which leaves ispdf false and
		// the filename empty.
		if(pdfLink1.split(".pd").length==1)
		{
			pdfLink = "";
			etatvigi.setIspdf(false);
		}
		else
		{
			pdfLink = pdfLink1;
			etatvigi.setIspdf(true);
			
		}
		etatvigi.setPdffilename(pdfLink);
		children = contenu_cadre.children();
		Iterator<Element> iterator;
		iterator = children.iterator();
		element = iterator.next();
		// Stops at the first p child; its second and third spans, joined by a space, form the
		// bulletin date.
		while(!element.tagName().equals("p"))
		{
			element = iterator.next();
		}
		Elements spans = element.getElementsByTag("span");
		Element span;
		span = spans.get(1);
		dateLocale = span.text();
		date = dateLocale+ " ";
		span = spans.get(2);
		dateLocale = span.text();
		date = date + dateLocale;
		try 
		{
			etatvigi.setDate_publication_bulletin(dateshelper.getDateFromStringLocaleThrows(date));
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
			isNewData(false);
			allSynchroOks(false);
			Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
						.setCategory("ParsingError")
						.setAction("Date bulletin")
						.setLabel(this.murl)
						.build());
			return;
		}
		// Six or fewer children means no particular vigilance: level 1 is stored and the parse
		// ends early as new data.
		if(children.size()<=6)
		{
			System.out.println("Pas de vigilance particulière requise.");
			etatvigi.setEtat_de_vigilance(1);
			isNewData(true);
			allSynchroOks(true);
			etatvigi.write();
			suivinat.updateWithNewEtatVigilance(etatvigi);
			return;
		}
		while(true)
		{
			if(element.tagName().equals("table"))
			{
				break;
			}
			element = iterator.next();
		}
		// The colour is the text of the second p in the table, mapped to an id by
		// CouleursVigilance.
		children = element.getElementsByTag("p");
		p = children.get(1);
		String couleur = p.text();
		System.out.println("couleur : " + couleur.replaceAll("br2n", "\n"));
		try 
		{
			etatvigi.setEtat_de_vigilance(CouleursVigilance.idColorFromString(couleur));
		} catch (ParseColorException e1) 
		{
			e1.printStackTrace();
			isNewData(false);
			allSynchroOks(false);			
			Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
						.setCategory("ParsingError")
						.setAction("Couleur")
						.setLabel(this.murl)
						.build());
			return;
		}
		// Discards the element after the table; element still refers to the table, so the loop
		// below starts by advancing.
		iterator.next();
		String bulletin_1 = "";
		// Gathers the p elements up to the first hr into bulletin 1, each followed by <br>, with
		// TEXTGRAS substitution before text() and restitution after.
		while(true)
		{
			if(element.tagName().equals("hr"))
			{
				break;
			}
			element = iterator.next();
			element.html(TraitementHTMLHelper.substitueHTML(TraitementHTMLHelper.TEXTGRAS,element.html()));		
			if(element.tagName().equals("p"))
			{
				bulletin_1 = bulletin_1+element.text()+"<br>";
			}
		}
		bulletin_1=TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.TEXTGRAS,bulletin_1);
		bulletin_1=TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.SAUTDELIGNE,bulletin_1);
		System.out.println("bulletin1 : " + bulletin_1);
		etatvigi.setBulletin_1(bulletin_1.replaceAll("br2n", "<br>"));
		String bulletin_2 = "";
		// Everything after the hr forms bulletin 2; each element is handled before advancing, so
		// the last one is handled after the loop and gets no trailing <br>.
		while(iterator.hasNext())
		{
			element.html(TraitementHTMLHelper.substitueHTML(TraitementHTMLHelper.TEXTGRAS,element.html()));
			if(element.tagName().equals("p"))
			{
				bulletin_2 = bulletin_2+element.text() +"<br>";
			}
			element = iterator.next();
		}
		if(element.tagName().equals("p"))
		{
			element.html(TraitementHTMLHelper.substitueHTML(TraitementHTMLHelper.TEXTGRAS,element.html()));
			bulletin_2 = bulletin_2+element.text();
		}
		bulletin_2=TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.TEXTGRAS,bulletin_2);
		bulletin_2=TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.SAUTDELIGNE,bulletin_2);
		etatvigi.setBulletin_2(bulletin_2);
		// Writes the new state and passes it to the suivi; run() then goes on to updateSuivis and
		// createAlarmes with the entries flagged new and successful.
		etatvigi.write();
		suivinat.updateWithNewEtatVigilance(etatvigi);
		isNewData(true);
		allSynchroOks(true);
		arrayEtatSynchro.get(0).mSuivi = suivinat;
	}

}
