/*
 * Reads a vigilance web page with jsoup and writes its results into each followed item. parsePage
 * walks two "contenu_cadre" blocks in document order. The first block gives the update date. The
 * second gives the bulletin date, the page-wide color, an opening text, a table of section colors,
 * one bulletin per section and a closing text. These values land in a ContenuPageSPC, whose
 * updateEtatSynchro then compares dates with each item's stored state and writes the new states.
 * The second block is read with one iterator that only moves forward, so each step starts where
 * the previous one stopped.
 */
package com.evvorio.hydroalarme.vtest.parsing;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.helpers.CouleursVigilance;
import com.evvorio.hydroalarme.vtest.helpers.ParseColorException;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.suivis.SuiviSPC;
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

public class SynchroPageSPC extends SynchroPage {

		
	static final String TAG = "SynchroPageSPC";
		
	
	public SynchroPageSPC(String murl,int type_page, String pageweb, ArrayList<EtatSynchro> arraySuivis) {
		super(murl,type_page, pageweb, arraySuivis);
	}
	
	public SynchroPageSPC(String murl,int type_page, String pageweb, EtatSynchro mSuivis) {
		super(murl,type_page, pageweb, mSuivis);
	}
	

	/**
	 * Holds what parsePage reads from one page until updateEtatSynchro applies it; the two date
	 * fields stay null until their text parses.
	 */
	class ContenuPageSPC {
		int couleurmax; 
		String debutbulletin = "";
		String finbulletin = "";
		String pdffilename = "";
		protected ArrayList<Table1> arrayVigilanceTroncons = new ArrayList<Table1>();
		protected ArrayList<Table2> arrayBulletinsTroncons = new ArrayList<Table2>();
		Date dateactualisation;
		Date datebulletin;
		/**
		 * Set when the second block is too short to hold a section table; items with no row then
		 * get level 1 instead of being marked failed.
		 */
		boolean allgreen = false;
		boolean problemAllSynchros = false;

		/**
		 * Used when the page lists no sections: the page-wide level is 1 and the download counts
		 * as successful.
		 */
		public void setAllGreenAndOk() {
			allgreen = true; 
			couleurmax = 1;
			setisdownloadok(true);
		};
	
		/**
		 * An item is updated only when the page is newer than its stored state. Type 4 items take
		 * the page-wide level and bulletins. All other items are matched by name against the
		 * section tables. After a date that could not be read, every item keeps its failed flags.
		 */
		public void updateEtatSynchro() {
			if (problemAllSynchros) return;
			for (int i=0;i<arrayEtatSynchro.size();i++) {
				EtatVigilanceObject etatvigi = arrayEtatSynchro.get(i).mSuivi.newEtatVigilance();
				
				// When the page date is equal or older, nothing is written and the item counts as
				// synchronized with nothing new.
				if (  dateactualisation.equals(arrayEtatSynchro.get(i).mSuivi.getEtatvigilance().getDate_publication_etat_vigilance())
				   || dateactualisation.before(arrayEtatSynchro.get(i).mSuivi.getEtatvigilance().getDate_publication_etat_vigilance())) {
					arrayEtatSynchro.get(i).IsNew = false;	
					arrayEtatSynchro.get(i).IsSynchoOk = true;	
					continue;
					
				}
				etatvigi.setDate_publication_etat_vigilance(dateactualisation);
				etatvigi.setDate_publication_bulletin(datebulletin);
				if (arrayEtatSynchro.get(i).mSuivi.getType_suivi() == SuiviSPC.TYPESUIVI) {
					arrayEtatSynchro.get(i).IsNew = true;
					arrayEtatSynchro.get(i).IsSynchoOk = true;
					etatvigi.setBulletin_1(debutbulletin);
					etatvigi.setBulletin_2(finbulletin);
					etatvigi.setEtat_de_vigilance(couleurmax);
					etatvigi.setPdffilename(pdffilename);
					// Any link longer than one character counts as a PDF; the empty name that
					// parsePage leaves when no link passes its check gives false.
					if (pdffilename.length() > 1)
						{etatvigi.setIspdf(true);} else
						{etatvigi.setIspdf(false);} 
					etatvigi.write();
					arrayEtatSynchro.get(i).mSuivi.updateWithNewEtatVigilance(etatvigi);
				}
				
				else {
					Table1 mTable1 = getTable1ForNom(arrayEtatSynchro.get(i).mSuivi.getNom());
					// No row for this name: on an all-green page the item is reset to level 1 with
					// empty bulletins, otherwise it is marked failed and nothing is written.
					if (mTable1 == null) {
						if (allgreen == true) {
							arrayEtatSynchro.get(i).IsNew = true;
							arrayEtatSynchro.get(i).IsSynchoOk = true;
							etatvigi.setEtat_de_vigilance(1);
							etatvigi.setBulletin_1("");
							etatvigi.setBulletin_2("");
							etatvigi.write();
							arrayEtatSynchro.get(i).mSuivi.updateWithNewEtatVigilance(etatvigi);
							
						} else {
							arrayEtatSynchro.get(i).IsNew = false;
							arrayEtatSynchro.get(i).IsSynchoOk = false;
							
						}
					} else {
						// A row whose color is -1 changes nothing, and the item's flags stay as
						// they were before this call.
						if (mTable1.couleur != -1) {						
							etatvigi.setEtat_de_vigilance(mTable1.couleur);
							// Level 1 needs no bulletin, so both texts are cleared.
							if (mTable1.couleur == 1) 
								{	arrayEtatSynchro.get(i).IsNew = true;
									arrayEtatSynchro.get(i).IsSynchoOk = true;
									etatvigi.setBulletin_1("");
									etatvigi.setBulletin_2("");
									etatvigi.write();
									arrayEtatSynchro.get(i).mSuivi.updateWithNewEtatVigilance(etatvigi);
								}
							else {
								Table2 mTable2 = getTable2ForNom(arrayEtatSynchro.get(i).mSuivi.getNom());
								
								// A colored section with no bulletin entry keeps its level but
								// gets empty texts.
								if (mTable2 == null) {
									arrayEtatSynchro.get(i).IsNew = true;
									arrayEtatSynchro.get(i).IsSynchoOk = true;
									etatvigi.setBulletin_1("");
									etatvigi.setBulletin_2("");
									etatvigi.write();
									arrayEtatSynchro.get(i).mSuivi.updateWithNewEtatVigilance(etatvigi);
								} else {
									// Only the section's own text and PDF are used; the page-wide
									// closing text is not copied into Bulletin_2.
									if (mTable2.bulletin != null) {
										arrayEtatSynchro.get(i).IsNew = true;
										arrayEtatSynchro.get(i).IsSynchoOk = true;
										etatvigi.setBulletin_1(mTable2.bulletin);
										etatvigi.setBulletin_2("");
										if (mTable2.linkPDF1.length() > 1) 
											{etatvigi.setIspdf(true);} else 
											{etatvigi.setIspdf(false);}
										etatvigi.setPdffilename(mTable2.linkPDF1);
										etatvigi.write();
										arrayEtatSynchro.get(i).mSuivi.updateWithNewEtatVigilance(etatvigi);
									}
								}
							}
						}
					} 
				}
			}
		}
		
		
		/**
		 * Linear search that returns the first row whose name equals nom exactly, or null when
		 * none matches, which the caller treats as a missing section.
		 */
		private Table1 getTable1ForNom (String nom) {
			for (int i=0;i<arrayVigilanceTroncons.size();i++)
				if (arrayVigilanceTroncons.get(i).nomtroncon.equals(nom)) {
					return arrayVigilanceTroncons.get(i);
				}
		return null;
		}
		
		private Table2 getTable2ForNom (String nom) {
			for (int i=0;i<arrayBulletinsTroncons.size();i++)
				if (arrayBulletinsTroncons.get(i).nomtroncon.equals(nom)) {
					return arrayBulletinsTroncons.get(i);
				}
		return null;
		}
	};


	@Override
	@SuppressWarnings("unused")
	public void parsePage() {
		
	    DateManager dateshelper = new DateManager();
		ContenuPageSPC contenupage = new ContenuPageSPC();
		String filename = "";
		
		// Each <br> tag becomes the "br2n" marker before parsing, the same substitution as
		// substitueHTML(SAUTDELIGNE), because jsoup's text() drops tags; restitueHTML later turns
		// the marker back into <br>.
		Document doc = Jsoup.parse(pageweb.replaceAll("(?i)<br[^>]*>", "br2n"));
		Elements mainwebpage = doc.select("div.contenu_cadre");
		
		
		// The update date is found along a fixed path: first block, its second child, that child's
		// second child, then its first <p>.
		Element contenu_cadre1  = mainwebpage.get(0);
		Element souscontenu = contenu_cadre1.children().get(1);
		souscontenu = souscontenu.children().get(1);
		try {
			contenupage.dateactualisation = dateshelper.getDateFromStringFormat_InformationNationale_Actualisation(
					souscontenu.getElementsByTag("p").get(0).text());
		} catch (ParseException e1) {
			e1.printStackTrace();
			// The flags are set before problemAllSynchros, so the updateEtatSynchro call below
			// returns without touching any item, and the failure is also sent as an analytics
			// event labelled with the page URL.
			isNewData(false);
			allSynchroOks(false);
			contenupage.problemAllSynchros = true;
			contenupage.updateEtatSynchro();
			
			Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
			    .setCategory("ParsingError")
			    .setAction("Date actualisation")
			    .setLabel(murl)
			    .build());
	
			return;
		}
		

		Element contenu_cadre2  = mainwebpage.get(1);
		Elements elements = contenu_cadre2.children();
		Iterator<Element> iterator = elements.iterator();
		// The iterator moves to the first <p> of the second block; the first two span texts in it,
		// joined by a space, form the bulletin date.
		Element element = iterator.next();
		while (!element.tagName().equals("p")) element  = iterator.next();
		Elements souselements = element.getElementsByTag("span");
		// Without spans, the flags are set to failed and no item state is updated.
		if (   (souselements == null)
			|| (souselements.size() == 0)) 
			{
			isNewData(false);
			allSynchroOks(false);
			return;
		} else {
			try {
				contenupage.datebulletin = dateshelper.getDateFromStringLocaleThrows(souselements.get(0).text() + " " + souselements.get(1).text());
			} catch (ParseException e) {
				e.printStackTrace();
				isNewData(false);
				allSynchroOks(false);
				contenupage.problemAllSynchros = true;
				contenupage.updateEtatSynchro();
				
				Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
				    .setCategory("ParsingError")
				    .setAction("Date bulletin")
				    .setLabel(murl)
				    .build());
		
				return; 
			}
		}
		
		// A second block with at most six children is taken to hold no section table, so every
		// item is resolved from the page-wide all-green state.
		if (elements.size() <= 6) {
			contenupage.setAllGreenAndOk();
			contenupage.updateEtatSynchro();
	
		} else {
			while (!(element.tagName().equals("table"))) element  = iterator.next();
			try {
				contenupage.couleurmax = CouleursVigilance.idColorFromString(element.getElementsByTag("p").get(0).text()); 
			} catch (ParseColorException e){
				e.printStackTrace();
						

				contenupage.couleurmax = 0;
				
			}
			
			contenupage.debutbulletin = "";
			// The opening text runs up to and including the first <hr>. Bold spans become markers
			// before text() so that they survive it; each <p> adds its text, and every other
			// element, the <hr> included, adds a <br>.
			do {
				element  = iterator.next();
				String texte = element.html();
				element.html(TraitementHTMLHelper.substitueHTML(TraitementHTMLHelper.TEXTGRAS, texte));
				if (element.tagName().equals("p")) contenupage.debutbulletin += element.text(); else
				contenupage.debutbulletin += "<br>";

				Elements apdf = element.getElementsByTag("a");
				if (apdf.size() > 0) {
					// filename carries over between elements, so the most recent link that passes
					// the check below is kept. A relative link starting with "." loses the dot and
					// gets the site address as prefix.
					filename = apdf.get(0).attr("href");
					if (filename.startsWith(".")) filename = "http://www.vigicrues.gouv.fr/" + filename.substring(1);
				}
				// ".pd" is a regular expression, so any character followed by "pd" keeps the name:
				// "b.pdf" splits into two parts and is kept, while "page.html" and the empty
				// string give one part and are cleared.
				if (filename.split(".pd").length == 1) filename = "";
				
			} while (!element.tagName().equals("hr"));
			contenupage.pdffilename = filename;
			
			// Bold markers become <small> tags, then line-break markers become <br>.
			contenupage.debutbulletin = TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.TEXTGRAS,contenupage.debutbulletin);
			contenupage.debutbulletin = TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.SAUTDELIGNE,contenupage.debutbulletin);

			while (!(element.tagName().equals("center")))  element  = iterator.next();

			// Section rows are read as triples of <p>: the name at i, the color at i+1, and one
			// more element skipped by i += 2. With six <p> elements, rows come from indexes 0,1
			// and 3,4.
			souselements = element.getElementsByTag("p");
			int i = 0;
			if (souselements.size() > 2) {
				do {
					Table1 table = new Table1();
					table.nomtroncon = souselements.get(i).text(); i++;
					try {
						table.couleur = CouleursVigilance.idColorFromString(souselements.get(i).text());
						contenupage.arrayVigilanceTroncons.add(table);
					
					} catch (ParseColorException e) {
						e.printStackTrace();
					
					
						Tracker t = HydroAlarmeApplication.getTracker(HydroAlarmeApplication.TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder()
							    .setCategory("ParsingError")
							    .setAction("Couleur")
							    .setLabel(murl)
							    .build());
					}
			
					i += 2;
				} while (i<souselements.size());
			}
			
			boolean istroncon = true;
			// Skips the element right after <center> before the section bulletins start.
			iterator.next();
			i=0;
			filename = "";
			// Each pass reads one section up to its closing <hr>. A <p> holding one "titre_cadre"
			// span names the section and restarts its text. Other <p> elements add text and may
			// set the section's own PDF link. An <hr> of class "Parag" ends the sections.
			do {
				Table2 table2 = new Table2();
				i++;
				String bulletintroncon = ""; 
				filename = "";
				element  = iterator.next();
				while (!(element.tagName().equals("hr"))) {
					if (element.tagName().equals("p")) {
						Elements sousele = element.getElementsByTag("span");
						if (sousele.size()==1) {
							if (sousele.get(0).className().equals("titre_cadre")) {
								table2.nomtroncon = sousele.get(0).text();
								bulletintroncon = "";
							}
						} else {
							bulletintroncon += element.text();
							Elements apdf = element.getElementsByTag("a");
							if (apdf.size() > 0) {
								filename = apdf.get(0).attr("href");
								if (filename.startsWith(".")) filename = "http://www.vigicrues.gouv.fr/" + filename.substring(1);
							}
							if (filename.split(".pd").length == 1) filename = "";
						}
					}
					element  = iterator.next();					
				}
				// Each section bulletin is wrapped in <small>, with its br2n markers turned into
				// <br>. filename is reset on every pass, so the link kept is the last one that
				// passed the check within that section.
				table2.bulletin = "<small>" + TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.SAUTDELIGNE,bulletintroncon) + "</small>";
				table2.linkPDF1 = filename;
				contenupage.arrayBulletinsTroncons.add(table2);
				if (element.className().equals("Parag")) istroncon = false;
				} while (istroncon);
			// Everything after the final section becomes the closing text. It is built like the
			// opening text but runs to the last element, with hasNext() ending the loop instead of
			// a tag test.
			element  = iterator.next();
			contenupage.finbulletin = "";
			while (element != null) {
				String texte = element.html();
				element.html(TraitementHTMLHelper.substitueHTML(TraitementHTMLHelper.TEXTGRAS, texte));
				if (element.tagName().equals("p")) contenupage.finbulletin += element.text(); else contenupage.finbulletin += "<br>";
				element  = iterator.hasNext() ? iterator.next() : null;
			}
			contenupage.finbulletin = TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.TEXTGRAS,contenupage.finbulletin);
			contenupage.finbulletin = TraitementHTMLHelper.restitueHTML(TraitementHTMLHelper.SAUTDELIGNE,contenupage.finbulletin);
			// Item states are written only after every part of the page has been read.
			contenupage.updateEtatSynchro();
		
		}
		
	}
	
}
