/*
 * An SPC tracked item with type code 4. Its browser URI and its sync page are both built by
 * appending the SPC's Vigicrues id to string resources. That id comes from an SpcObject that spc()
 * reads from idUniqueVigicrues on first use and caches. Both URI builders, and getVigicruesObject,
 * therefore trigger that one lazy read.
 */
package com.evvorio.hydroalarme.vtest.suivis;

import android.content.Context;
import android.net.Uri;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviCouleur;
import com.evvorio.hydroalarme.vtest.parsing.EtatSynchro;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPage;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPageSPC;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.SpcObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;

public class SuiviSPC extends SuiviCouleur {

	public final static int TYPESUIVI = 4;

	SpcObject spc;

	public SuiviSPC() {
		super();
		this.type_suivi = TYPESUIVI;
	}

	@Override
	public Uri UriForSuivi(Context context) {
		// The SPC id is appended directly to the url_suivitroncon resource, with no separator
		// added.
		String uriString = context.getResources()
				.getString(R.string.url_suivitroncon)
				+ spc().getIdVigicruesSPC();
		return Uri.parse(uriString);
	}

	/**
	 * The record is read once, and later calls reuse it even if idUniqueVigicrues has changed
	 * since.
	 */
	private SpcObject spc() {
		if (this.spc == null) {
			this.spc = new SpcObject();
			this.spc.readFromIdUnique(this.idUniqueVigicrues);
		}
		return this.spc;
	}

	@Override
	public SynchroPage buildSynchroPage(Context context) {
		// The URL is the base resource, then the regional bulletin path resource, then the SPC id,
		// joined with no separators added.
		String murl = context.getResources()
				.getString(R.string.ipvigicrues)
				+ context.getResources().getString(R.string.adressebulletinregional)
				+ spc().getIdVigicruesSPC();
		// Passes 1 as the second argument, while SuiviNationale passes its own TYPESUIVI there.
		return new SynchroPageSPC(murl, 1, "", new EtatSynchro(this));
	}

	@Override
	public VigicruesObject loadVigicruesObject() {
		// Always null here; the SPC record is reached through getVigicruesObject instead.
		return null;
	}

	@Override
	public String getTDBSubTitle() {
		return "";
	}

	@Override
	public SuiviSPC newInstance() {
		return new SuiviSPC();
	}

	@Override
	public int getTypeSuivi() {
		return TYPESUIVI;
	}

	@Override
	public String getTextTypeSuivi() {
		return "SPC";
	}

	@Override
	public VigicruesObject getVigicruesObject() {
		return spc();
	}

}
