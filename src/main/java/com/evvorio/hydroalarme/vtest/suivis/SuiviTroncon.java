/*
 * Follows one river section (tronçon) by way of the forecasting service (SPC) responsible for it,
 * with no threshold of its own. The section is loaded once from idUniqueVigicrues and cached, and
 * the SPC is then looked up from that section's SPC id. That SPC id also builds both the public
 * page URI and the sync request, which targets the regional bulletin page and not a station's
 * data.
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
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.TronconObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;

public class SuiviTroncon extends SuiviCouleur {
	
	public static final int TYPESUIVI = 2;
	TronconObject troncon;
	
	public SuiviTroncon() {
		type_suivi = TYPESUIVI;				
	}
	public SpcObject spc() {
		// Each call does a new SPC lookup, so getTDBSubTitle performs it twice.
		if (troncon() == null) {return null;
		}else return SpcObject.GetSPCWithIdVigicrues(troncon().getIdVigicruesSPC());
	}
	public TronconObject troncon()
    {
	if (troncon == null)
	{
		troncon = new TronconObject();
        troncon.readFromIdUnique(this.idUniqueVigicrues);
	}
	return troncon;
    }
	@Override
	public VigicruesObject loadVigicruesObject() {return troncon();}
	@Override
	public String getTDBSubTitle(){
		if (spc() == null){
			return "Erreur lecture spc";
		}else{
			return "SPC : "+spc().getNom();
		}
	}
	@Override
	public SuiviTroncon newInstance() {
		return new SuiviTroncon();
	}

	@Override
	public int getTypeSuivi() {
		return TYPESUIVI;
	}
	@Override
	public Uri UriForSuivi(Context context) {//constructing the web address
		String urlfinale = context.getResources().getString(R.string.url_suivitroncon)+String.valueOf(troncon().getIdVigicruesSPC());
		return Uri.parse(urlfinale);
	}
	@Override
	public String getTextTypeSuivi(){
		return "Tronçon";
	}
	@Override
	public VigicruesObject getVigicruesObject(){return troncon();}

	@Override
	public SynchroPage buildSynchroPage(Context context) {
		// Only the regional bulletin URL below is handed to the sync page, which is built with
		// type 1, whereas stations use 0.
		String _sid = this.troncon().getsIdVigicruesTroncon();
		String urlTroncon = context.getString(R.string.ipvigicrues)+context.getString(R.string.adressetroncon)+_sid;
		
		String murl = context.getResources().getString(R.string.ipvigicrues)+context.getResources().getString(R.string.adressebulletinregional)+this.troncon().getIdVigicruesSPC();
		SynchroPageSPC aretourner = new SynchroPageSPC(murl, 1,"", new EtatSynchro(this));
		return aretourner;
	}

}
