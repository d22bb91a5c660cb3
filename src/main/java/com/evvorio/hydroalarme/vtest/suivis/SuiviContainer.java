/*
 * Keeps every tracked item in one list, sorts the list by the order chosen in the preferences, and
 * derives row data, failure counts and the highest vigilance color from it. readDB clears the
 * list, appends the station, SPC, national and section items in that order, then calls
 * classerLesSuivis. classerLesSuivis reads the sorting code from the PreferencesManager instance
 * taken in the constructor. The comparators fall back to name order on ties. Each inverse order
 * sorts ascending and then reverses the whole list, so tied items also come out in reverse name
 * order. write, allSynchroFailed and the derived lists each walk the items in their current order.
 */
package com.evvorio.hydroalarme.vtest.suivis;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SuiviContainer extends ArrayList<SuiviAbstract>{

	/**
	 * Sorting codes come in pairs: an even code sorts ascending by one key, and the next odd code
	 * sorts by the same key and then reverses.
	 */
	public static final int ALPHABETIQUE = 0;
	public static final int INVALPHABETIQUE = 1;
	public static final int ETATVIGILANCE = 2;
	public static final int INVETATVIGILANCE = 3;
	public static final int VALEURMESURE = 4;
	public static final int INVVALEURMESURE = 5;
	public static final int DATECREATION = 6;
	public static final int INVDATECREATION = 7;
	static final String TAG = "SUIVICONTAINER";

	PreferencesManager mPreferencesManager;

	public SuiviContainer(Context context) {
		mPreferencesManager = PreferencesManager.getInstance(context);
	}

	public ArrayList<DataHolderMesSuivis> getDataHolders() {
		ArrayList<DataHolderMesSuivis> datas = new ArrayList<DataHolderMesSuivis>();
		for (int i = 0; i < this.size(); i++) {
			datas.add(this.get(i).getDataHolderMesSuivis());
		}
		return datas;
	}

	public ArrayList<DataHolderMesAlarmes> getAlarmeDataHolders() {
		ArrayList<DataHolderMesAlarmes> datas = new ArrayList<DataHolderMesAlarmes>();
		for (int i = 0; i < this.size(); i++) {
			datas.add(this.get(i).getDataHolderMesAlarmes());
		}
		return datas;
	}

	/**
	 * Any previous contents are dropped. The load order survives only when the preference holds a
	 * code the switch does not handle.
	 */
	public void readDB() {
		this.clear();
		this.addAll(new SuiviStation().getAll());
		this.addAll(new SuiviSPC().getAll());
		this.addAll(new SuiviNationale().getAll());
		this.addAll(new SuiviTroncon().getAll());
		classerLesSuivis();
	}

	public void write() {
		for (int i = 0; i < this.size(); i++) {
			this.get(i).write();
		}
	}

	public void classerLesSuivis() {

		// A code outside 0 to 7 reaches default, which leaves the list in load order.
		switch (mPreferencesManager.getSortingType()) {
			case SuiviContainer.ALPHABETIQUE:
				Collections.sort(this, new Alphabetique());
				break;
			case SuiviContainer.INVALPHABETIQUE:
				Collections.sort(this, new Alphabetique());
				Collections.reverse(this);
				break;
			case SuiviContainer.ETATVIGILANCE:
				Collections.sort(this, new EtatVigilanceComparator());
				break;
			case SuiviContainer.INVETATVIGILANCE:
				Collections.sort(this, new EtatVigilanceComparator());
				Collections.reverse(this);
				break;
			case SuiviContainer.VALEURMESURE:
				Collections.sort(this, new DerniereValeurComparator());
				break;
			case SuiviContainer.INVVALEURMESURE:
				Collections.sort(this, new DerniereValeurComparator());
				Collections.reverse(this);
				break;
			case SuiviContainer.DATECREATION:
				Collections.sort(this, new DateCreationComparator());
				break;
			case SuiviContainer.INVDATECREATION:
				Collections.sort(this, new DateCreationComparator());
				Collections.reverse(this);
				break;
			default:
				break;
		}
	}

	static class Alphabetique implements Comparator<SuiviAbstract> {

		@Override
		public int compare(SuiviAbstract lhs, SuiviAbstract rhs) {
			return lhs.getNom().compareTo(rhs.getNom());
		}
	}

	/**
	 * Lower type code first, then names. For example, types 1 and 3 give -1 without comparing
	 * names.
	 */
	static class HQTronconComparator implements Comparator<SuiviAbstract> {

		@Override
		public int compare(SuiviAbstract lhs, SuiviAbstract rhs) {
			int resultat = 0;
			if (lhs.getTypeSuivi() < rhs.getTypeSuivi()) {
				resultat = -1;
			}
			if (lhs.getTypeSuivi() > rhs.getTypeSuivi()) {
				resultat = 1;
			}
			if (lhs.getTypeSuivi() == rhs.getTypeSuivi()) {
				resultat = new Alphabetique().compare(lhs, rhs);
			}
			return resultat;
		}
	}

	/**
	 * Compares only ordre_affichage, so items with equal values compare as 0, with no name
	 * tie-break.
	 */
	static class OrdreComparator implements Comparator<SuiviAbstract> {

		@Override
		public int compare(SuiviAbstract lhs, SuiviAbstract rhs) {
			int resultat = 0;
			if (lhs.getOrdre_affichage() < rhs.getOrdre_affichage()) {
				resultat = -1;
			}
			if (lhs.getOrdre_affichage() > rhs.getOrdre_affichage()) {
				resultat = 1;
			}
			if (lhs.getOrdre_affichage() == rhs.getOrdre_affichage()) {
				resultat = 0;
			}

			return resultat;
		}
	}

	/**
	 * The lower vigilance color value comes first, and equal colors fall back to name order.
	 */
	static class EtatVigilanceComparator implements Comparator<SuiviAbstract> {

		@Override
		public int compare(SuiviAbstract lhs, SuiviAbstract rhs) {
			int resultat = 0;
			if (lhs.getEtatvigilance()
					.getCouleurVigilance() < rhs.getEtatvigilance()
					.getCouleurVigilance()) {
				resultat = -1;
			}
			if (lhs.getEtatvigilance().getCouleurVigilance() > rhs
					.getEtatvigilance().getCouleurVigilance()) {
				resultat = 1;
			}
			if (lhs.getEtatvigilance().getCouleurVigilance() == rhs
					.getEtatvigilance().getCouleurVigilance()) {
				resultat = new Alphabetique().compare(lhs, rhs);
			}
			return resultat;
		}

	}

	/**
	 * The earlier publication date comes first, and equal dates go by name. before is called on
	 * lhs's date, so that date must be non-null.
	 */
	static class DatePublicationVigilanceComparator implements Comparator<SuiviAbstract> {

		@Override
		public int compare(SuiviAbstract lhs, SuiviAbstract rhs) {
			int resultat = 0;
			if (lhs.getEtatvigilance()
					.getDate_publication_etat_vigilance()
					.before(rhs.getEtatvigilance()
							.getDate_publication_etat_vigilance()))
				resultat = -1;
			if (lhs.getEtatvigilance()
					.getDate_publication_etat_vigilance()
					.after(rhs.getEtatvigilance()
							.getDate_publication_etat_vigilance()))
				resultat = 1;
			if (lhs.getEtatvigilance()
					.getDate_publication_etat_vigilance()
					.equals(rhs.getEtatvigilance()
							.getDate_publication_etat_vigilance()))
				resultat = new Alphabetique().compare(lhs, rhs);
			return resultat;
		}
	}

	/**
	 * The earlier creation date comes first, and equal dates go by name. Both dates are
	 * dereferenced, so they must be non-null.
	 */
	static class DateCreationComparator implements Comparator<SuiviAbstract> {

		@Override
		public int compare(SuiviAbstract lhs, SuiviAbstract rhs) {
			int resultat = 0;
			if (lhs.getDate_de_creation().before(rhs.getDate_de_creation()))
				resultat = -1;
			if (lhs.getDate_de_creation().after(rhs.getDate_de_creation()))
				resultat = 1;
			if (lhs.getDate_de_creation().equals(rhs.getDate_de_creation()))
				resultat = new Alphabetique().compare(lhs, rhs);
			return resultat;
		}
	}

	/**
	 * Items are ordered by ordre_affichage first, and only equal values look further. If lhs's
	 * type code is above SuiviStation.TYPESUIVI, names decide. Otherwise both items are cast to
	 * SuiviStation and compared by measured value, so 2.5 against 3.1 gives -1, and equal values
	 * go by name.
	 */
	static class DerniereValeurComparator implements Comparator<SuiviAbstract> {

		@Override
		public int compare(SuiviAbstract lhs, SuiviAbstract rhs) {
			int resultat = 0;
			if (lhs.getOrdre_affichage() < rhs.getOrdre_affichage()) {
				resultat = -1;
			}
			if (lhs.getOrdre_affichage() > rhs.getOrdre_affichage()) {
				resultat = 1;
			}
			if (lhs.getOrdre_affichage() == rhs.getOrdre_affichage()) {
				if (lhs.getTypeSuivi() > SuiviStation.TYPESUIVI) {
					resultat = new Alphabetique().compare(lhs, rhs);
				} else {
					// This branch needs both items to be SuiviStation instances, because both are
					// cast.
					SuiviStation alhs = (SuiviStation) lhs;
					SuiviStation arhs = (SuiviStation) rhs;
					if (alhs.getHydrodata()
							.getValeur_mesure() < arhs.getHydrodata()
							.getValeur_mesure())
						resultat = -1;
					if (alhs.getHydrodata()
							.getValeur_mesure() > arhs.getHydrodata()
							.getValeur_mesure())
						resultat = 1;
					if (alhs.getHydrodata()
							.getValeur_mesure() == arhs.getHydrodata()
							.getValeur_mesure())
						resultat = new Alphabetique().compare(lhs, rhs);
				}

			}

			return resultat;
		}
	}

	/**
	 * Keeps the items whose vigilance color is 0 and whose sync counter is still 0, in list order.
	 */
	public ArrayList<SuiviAbstract> suiviPasCouleur() {
		ArrayList<SuiviAbstract> mAbstractsList = new ArrayList<SuiviAbstract>();
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i)
							.getEtatvigilance()
							.getCouleurVigilance() == 0 && this.get(i)
					.getSynchroState() == 0) {
				mAbstractsList.add(this.get(i));
			}
		}
		return mAbstractsList;
	}

	/**
	 * Stores the largest color value in the preferences. An empty list, or one where every color
	 * is 0 or less, stores 0.
	 */
	public void updateMaxCouleurVigilance(){
		int max = 0;
		for (int i = 0; i < this.size(); i++) {
			if ( this.get(i).getEtatvigilance().getCouleurVigilance() > max) {
				max = this.get(i).getEtatvigilance().getCouleurVigilance();
			}
		}
		mPreferencesManager.setEtatVigilanceMax(max);
	}

	/**
	 * Each call adds one to every item's counter, so after two calls an item that was at 0 holds
	 * 2.
	 */
	public void allSynchroFailed() {
		for (int i = 0; i < this.size(); i++) {
			this.get(i).setSynchroState(this.get(i).getSynchroState() + 1);
		}
	}

	/**
	 * Counts the items with a counter above 0, using the same rule that suiviPasCouleur applies in
	 * reverse.
	 */
	public int numberFailedSynchro() {
		int result = 0;
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i).getSynchroState() > 0) {
				result++;
			}
		}
		return result;
	}

}
