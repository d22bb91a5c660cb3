/*
 * A national tracked item with type code 3. Its browser URI and its sync page both come from the
 * ipvigicrues string resource. Its national-information record is read from idUniqueVigicrues on
 * the first call to getVigicruesObject and is cached in infoNationale after that.
 */
package com.evvorio.hydroalarme.vtest.suivis;

import android.content.Context;
import android.net.Uri;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviCouleur;
import com.evvorio.hydroalarme.vtest.parsing.EtatSynchro;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPage;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPageNationale;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.InformationNationaleObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;

public class SuiviNationale extends SuiviCouleur {

	public final static int TYPESUIVI = 3;

	InformationNationaleObject infoNationale;

	public SuiviNationale() {
		super();
		// Sets the inherited type_suivi field to the same constant that getTypeSuivi returns.
		this.type_suivi = TYPESUIVI;
	}

	/**
	 * URI pour le navigateur qui mene à l'index du site.
	 */
	@Override
	public Uri UriForSuivi(Context context) {
		String uriString = context.getResources()
				.getString(R.string.ipvigicrues);
		return Uri.parse(uriString);
	}

	@Override
	public SynchroPage buildSynchroPage(Context context) {
		String murl = context.getResources()
				.getString(R.string.ipvigicrues);
		// Passes TYPESUIVI, an empty string, and an EtatSynchro bound to this item.
		return new SynchroPageNationale(murl, TYPESUIVI, "",
				new EtatSynchro(this));
	}

	@Override
	public SuiviNationale newInstance() {
		return new SuiviNationale();
	}

	@Override
	public VigicruesObject loadVigicruesObject() {
		// Always null here; the record is reached through getVigicruesObject instead.
		return null;
	}

	@Override
	public String getTDBSubTitle() {
		return "";
	}

	@Override
	public int getTypeSuivi() {
		return TYPESUIVI;
	}

	@Override
	public String getTextTypeSuivi() {
		return "Nationale";
	}

	/**
	 * The record is read only once, and later calls reuse the cached object even if
	 * idUniqueVigicrues has changed since.
	 */
	private InformationNationaleObject infoNationale() {
		if (this.infoNationale == null) {
			this.infoNationale = new InformationNationaleObject();
			this.infoNationale.readFromIdUnique(this.idUniqueVigicrues);
		}
		return this.infoNationale;
	}

	@Override
	public VigicruesObject getVigicruesObject() {
		return infoNationale();
	}
}
