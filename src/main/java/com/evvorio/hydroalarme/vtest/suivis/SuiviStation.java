/*
 * Tracks one river gauging station, following either its height or its flow against a single alert
 * threshold. Its own row in suivistation_table is keyed by _idfille and points to the parent
 * record and to the latest and previous hydro readings; write, read and update run the superclass
 * first, while effacer deletes this row before the superclass runs. During a sync,
 * buildSynchroPage sizes the history request from the age of the last reading.
 * update_with_new_hydrodata then shifts the readings and records a new vigilance state judged
 * against the threshold. The station is loaded once from idUniqueVigicrues and cached for URLs,
 * labels and detail text, and stored readings feed the chart.
 */
package com.evvorio.hydroalarme.vtest.suivis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.helpers.MesConstantes;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.EtatVigilanceObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.HydroDataObject;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviCouleur;
import com.evvorio.hydroalarme.vtest.parsing.EtatSynchro;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPage;
import com.evvorio.hydroalarme.vtest.parsing.SynchroPageStation;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.VigicruesObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SuiviStation extends SuiviCouleur {
	
	static final String TAG = "SuiviStation";
	/**
	 * Database ids of the latest and previous readings; values below 1 mean no reading, and read()
	 * then builds blank objects instead of loading.
	 */
	private int _id_Hydrodata; public int get_id_Hydrodata() {return _id_Hydrodata;}	public void set_id_Hydrodata(int _id_Hydrodata) {this._id_Hydrodata = _id_Hydrodata;}
	private int _id_oldHydrodata; public int get_id_oldHydrodata() {return _id_oldHydrodata;}public void set_id_oldHydrodata(int _id_oldHydrodata) {this._id_oldHydrodata = _id_oldHydrodata;}
	private StationObject station; public StationObject getStation() {return station;}    public void setStation(StationObject station) {this.station = station;}
	/**
	 * Compared with MesConstantes.DEBIT to switch URLs, units and chart titles; any other value is
	 * handled as height.
	 */
	private int quantitesuivie; public int getQuantitesuivie() {return quantitesuivie;} public void setQuantitesuivie(int quantitesuivie) {this.quantitesuivie = quantitesuivie;}
	/**
	 * A reading strictly above this value gives colour 4, otherwise colour 1; setVierge starts it
	 * at 999.
	 */
	private float seuil_alerte_m1; public float getSeuil_alerte_m1() {return seuil_alerte_m1;} 	public void setSeuil_alerte_m1(float seuil_alerte_m1) {this.seuil_alerte_m1 = seuil_alerte_m1;}
    HydroDataObject oldHydrodata;public HydroDataObject getOldHydrodata() {return oldHydrodata;} public void setOldHydrodata(HydroDataObject oldHydrodata) {	this.oldHydrodata = oldHydrodata;}
	HydroDataObject hydrodata; public HydroDataObject getHydrodata() {return hydrodata;}public void setHydrodata(HydroDataObject hydrodata) {this.hydrodata = hydrodata;}

	public static final int TYPESUIVI = 1;
	/**
	 * Primary key of this class's own row: a negative value makes write() insert, anything else
	 * makes it update by this key. A newly constructed object holds 0 until setVierge sets -1.
	 */
	private int _idfille;
	
	
	@Override
	public SuiviStation newInstance() {
		return new SuiviStation();

	}
	public SuiviStation() {
		type_suivi = TYPESUIVI;
		hydrodata=new HydroDataObject();
		oldHydrodata=new HydroDataObject();
	}
	
	@Override
	public void write(){
		super.write();
		// false leaves _idfille out, so an insert lets the database assign the key that insert
		// returns.
		ContentValues cv = getContentValues2(false);
		
		if (_idfille < 0) {_idfille = (int) DBManager.insert(cv, SuiviStationColumns.TABLE,SuiviStationColumns._IDFILLE);}
		else update();
	}
	
	@Override
	public void read(int _id_suiviabstract) {
		// A negative id skips both the parent read and this table's read.
		if (_id_suiviabstract >= 0) {
		super.read(_id_suiviabstract);
		String requete = SuiviStationColumns._IDFILLE+" , "+SuiviStationColumns._ID_SUIVIABSTRACT+" , "+SuiviStationColumns._ID_PREVIOUSHYDRODATA+" , "+SuiviStationColumns._ID_LASTHYDRODATA+" , "+SuiviStationColumns.QOUH+" , "+SuiviStationColumns.SEUIL_ALERTE_M1;
		Cursor c = DBManager.readDataBase(SuiviStationColumns.TABLE, requete, SuiviStationColumns._ID_SUIVIABSTRACT, _id_suiviabstract);
		// With no row for this id, the fields keep their current values, the hydro objects are
		// not rebuilt and the cursor is just closed.
		if (c.moveToFirst()){
			// Column 1 (the parent id) is selected but not read back, so _idDataBase comes only
			// from super.read.
			_idfille = c.getInt(0);
			_id_oldHydrodata = c.getInt(2);
			_id_Hydrodata = c.getInt(3);
			quantitesuivie = c.getInt(4);	
			seuil_alerte_m1 = c.getFloat(5);	
			c.close();
			hydrodata=new HydroDataObject();
    		oldHydrodata=new HydroDataObject();
    		if (_id_Hydrodata >= 1) {
    			hydrodata.read(_id_Hydrodata);
    		}else {
    			hydrodata.iniHydroDataVierge();
    		}
    		if (_id_oldHydrodata >= 1) {
    			oldHydrodata.read(_id_oldHydrodata);
    		}else {
    			oldHydrodata.iniHydroDataVierge();
    		}
    			
		} else c.close();
		}
	}
	
	@Override
	public void setVierge(VigicruesObject vigi){
		super.setVierge(vigi);
		this._idfille = -1;
		this._id_Hydrodata = -1;
		this._id_oldHydrodata = -1;
		// With a threshold of 999, a reading of 3.2 gives colour 1 in evaluer_etat_vigilance.
		this.seuil_alerte_m1 =  999;
		this.quantitesuivie = MesConstantes.HAUTEUR;
	}
	
	@Override
	public void update() {
		super.update();
		ContentValues cv = getContentValues2(false);
		
		// Only the row whose _idfille matches is changed, so this needs a key that a previous
		// write() obtained.
		DBManager.updateDataBase(SuiviStationColumns.TABLE, cv, SuiviStationColumns._IDFILLE, _idfille);
		
	}
	
	@Override
	public void effacer() {
		// The child row goes first, while _idfille still identifies it, and the parent row is
		// removed afterwards by super.effacer.
		DBManager.deleteEntry(SuiviStationColumns.TABLE,SuiviStationColumns._IDFILLE +" = " + _idfille);
		super.effacer();
		
	}
	
	public ContentValues getContentValues2(boolean with_id) {
        ContentValues cv = new ContentValues();
        if(with_id) {cv.put(SuiviStationColumns._IDFILLE, this._idfille) ;};
        cv.put(SuiviStationColumns._ID_SUIVIABSTRACT, this._idDataBase) ;
        cv.put(SuiviStationColumns._ID_LASTHYDRODATA, this._id_Hydrodata) ;
        cv.put(SuiviStationColumns._ID_PREVIOUSHYDRODATA, this._id_oldHydrodata) ;  
        cv.put(SuiviStationColumns.SEUIL_ALERTE_M1, this.seuil_alerte_m1) ;
        cv.put(SuiviStationColumns.QOUH, this.quantitesuivie) ;              
        return cv;
    }   
	
	@Override
	public int getTypeSuivi() {
		return TYPESUIVI;
	}
	private StationObject station()
    {
	// Built on first use and cached; later changes to idUniqueVigicrues are not seen until station
	// is reset through setStation.
	if (station == null)
	 {
		station = new StationObject();
        station.readFromIdUnique(this.idUniqueVigicrues);
	 }
	return station;
    }
	@Override
	public boolean isAlreadyInMesSuivis (){
		 boolean aretourner = false;
		 String[] args = {String.valueOf(this.idUniqueVigicrues)};
		 ArrayList<Integer> integers = DBManager.request_database_for_ids("_id_suiviabstract", getTableName(),
				 "id_hydroobject", args);
		 for(int i=0; i<integers.size(); i++){
			 SuiviStation suivi = new SuiviStation();
			 suivi.read(integers.get(i));
			 if (suivi.getQuantitesuivie() == this.getQuantitesuivie()){aretourner = true;break;}
		 }
		 return aretourner;
	}
	@Override
	public VigicruesObject loadVigicruesObject() {
		return null;
	}
	@Override
	public VigicruesObject getVigicruesObject(){return station();}
	@Override
	public Uri UriForSuivi(Context context) {
		String urlfinale = context.getResources().getString(R.string.url_alertperso1)+String.valueOf(station().getIdVigicruesStation());
		if (quantitesuivie == MesConstantes.DEBIT){
			urlfinale = urlfinale+context.getResources().getString(R.string.url_isq);
		}
		return Uri.parse(urlfinale);
	}
	public HydroDataObject newHydrodata() {
		// The date string is the same marker that calculProfondeur treats as "never queried",
		// which makes the first sync ask for the full depth.
		return new HydroDataObject(station().get_idDataBase(), this._idDataBase, quantitesuivie, "25/05/1980 01:00", 0);
	}
	public void update_with_new_hydrodata(HydroDataObject hydroDataObject){

		// Order matters: the old current reading and vigilance state become the previous ones
		// before being replaced. The new state is dated from the measurement and written before
		// update_lien_database copies the reading ids; the record itself is not saved here.
		this.oldHydrodata = this.hydrodata;
		this.hydrodata = hydroDataObject;
		this.previous_etatvigilance = this.etatvigilance;
		this.etatvigilance = new EtatVigilanceObject();
		this.etatvigilance.set_id_suiviabstract(this._idDataBase);
		this.etatvigilance.setType_hydroobjectsuivi(TYPESUIVI);
		this.etatvigilance.setDate_publication_etat_vigilance(hydroDataObject.getDate_mesure());
		this.etatvigilance.setDate_publication_bulletin(this.etatvigilance.getDate_publication_etat_vigilance());
		this.etatvigilance.setEtat_de_vigilance(evaluer_etat_vigilance());
		this.etatvigilance.write();

		update_lien_database();
	}
	@Override
	public void update_lien_database(){
		super.update_lien_database();
		// Copies the ids from the held objects, so a reading that was never stored carries
		// whatever id its object holds.
		this._id_Hydrodata = this.hydrodata.get_idDataBase();
		this._id_oldHydrodata = this.oldHydrodata.get_idDataBase();
	}
	private String calculProfondeur(Context context){//profondeur d'interrogation en heures, selon l'age de la dernière valeur
		
		String aretourner;
		Date datedernierevaleur = this.hydrodata.getDate_mesure();
		String s_datedernierevaleur = dateManager.getStringFromDate(datedernierevaleur);
		String s_profondeur;
		int i_profondeur;//en fonction de l'age de la dernière valeur j'ajuste la période d'interrogation

		// Worked values with maxday 3, so a depth of 72 hours: a last reading 100 hours old gives
		// "72"; 5 minutes old with sync state 0 gives "0"; 30 minutes old gives "1"; 5.7 hours old
		// gives "5", because the cast truncates.
		Date today = dateManager.getNowDate();

		PreferencesManager mypreferences = PreferencesManager.getInstance(context);
		int maxday = mypreferences.getmaxday();
		i_profondeur = maxday * 24;
		s_profondeur = String.valueOf(i_profondeur);
		
		if (s_datedernierevaleur.equals("25/05/1980 01:00")) {aretourner = s_profondeur; //si la date de mesure est 25/05/1980 01:00 alors c'est une date bidon, donc il n'y a jamais eu d'interrogation. On demande donc le max
		}else{
			// Milliseconds become seconds, then hours; 0.16 hours is about 9.6 minutes.
			float ecart = (today.getTime() - datedernierevaleur.getTime())/1000.0F;
			float ecart_en_heures;
			ecart_en_heures = ecart / 3600;
			if (ecart_en_heures > i_profondeur){aretourner= s_profondeur;  //si la date est trop vieille, on demande le max
			}else if (ecart_en_heures < 0.16F && getSynchroState()==0){ //dernière valeur très récente : pas de nouvelle interrogation
				aretourner = "0";
			}else if (ecart_en_heures < 1){aretourner = "1";
			}else{aretourner = String.valueOf((int)ecart_en_heures);
			}
			
		}
		return aretourner;
	}
	
	@Override
	public SynchroPage buildSynchroPage(Context context) {
		
		String url6 = context.getResources().getString(R.string.url_alertperso2);
		String finurl = context.getResources().getString(R.string.url_alertperso3);
		// For flow, the resource fragment is replaced by a literal query that asks for a q graph
		// type; the depth value is appended right after either fragment.
		if (quantitesuivie == MesConstantes.DEBIT){
			url6="&idspc=0&typegraphe=q&AffProfondeur=";
		}

		String murl = context.getResources().getString(R.string.url_alertperso1);
		String profondeur = calculProfondeur(context);
    	// "0" means the last reading is recent enough, and the null return tells the caller to
    	// skip this sync.
    	if (Float.parseFloat(profondeur) == 0){
    		return null;
    	}else{
    		murl = murl+ station().getIdVigicruesStation();
        	murl = murl+url6+profondeur+finurl;
        	SynchroPageStation aretourner = new SynchroPageStation(murl, 0, "", new EtatSynchro(this));
        	return aretourner;
    	}
	}
	
	public int evaluer_etat_vigilance(){
		int couleur = 0; 
		// Both tests compare the same value with the threshold; in the usual case exactly one
		// holds, and it sets 4 (above) or 1 (at or below).
		if (this.hydrodata.getValeur_mesure() > this.seuil_alerte_m1)  couleur = 4;        				
		if (this.hydrodata.getValeur_mesure() <= this.seuil_alerte_m1)  couleur = 1;
		return couleur;
	}
	@Override
	public DataHolderMesAlarmes getDataHolderMesAlarmes(){
    	DataHolderMesAlarmes mydata = super.getDataHolderMesAlarmes();   
     	mydata.setTextViewSeuil(String.valueOf(this.seuil_alerte_m1)+getUnite());
    	return mydata;	
    }
	public String getUnite(){
		String aretourner = " m";
	   	if (quantitesuivie == MesConstantes.DEBIT){aretourner = " m³/s";}
	   	return aretourner;
	}
	

	@Override
	public String getTDBSubTitle() {
		return "Cours d'eau : "+station().getNomko();
	}
	@Override
	public String getTextEtatVigilance() {
		// The " - " placeholder stays until hydrodata has a stored id of at least 1.
		String aretourner = " - "+"\n"+getUnite();
		if (hydrodata != null) {
			if (hydrodata.get_idDataBase() >= 1) {
				aretourner = String.valueOf(hydrodata.getValeur_mesure())+
                    "\n"+getUnite();
			}
		}
		return aretourner;
	}

	 public static final class SuiviStationColumns {
		 public static final String TABLE = "suivistation_table";
	        public static final String _IDFILLE = "_id_fille";
	        public static final String _ID_SUIVIABSTRACT = "_id_suiviabstract";
	        public static final String _ID_LASTHYDRODATA = "_idlasthydrodata";
	        public static final String _ID_PREVIOUSHYDRODATA = "_idprevioushydrodata"; 
	        public static final String SEUIL_ALERTE_M1 = "seuil_alerte_m1"; 
	        public static final String QOUH = "quantite";
	        
	        
	 }
	 public void autoSelectSeuilAlarme(StationObject station){
		 // The station chooses the threshold for the quantity already set, so quantitesuivie must
		 // be set before this call.
		 seuil_alerte_m1 = station.chooseSeuilAlarme(quantitesuivie);
	 }
	 @Override
		public String getTextTypeSuivi(){
			return "Station";
		}
	//CHART
		 @Override
		 public String generate_chart_code(Date dateDebut, Date dateFin, Context context) {
			 String aretourner = "";
			 String linewidth = "3";
			 String mycolor="blue";
			 int decimal = 0;
			 
			HydroDataObject hydro = new HydroDataObject();
			// Every stored reading of this record, loaded by its parent id; with none, the method
			// returns an empty string.
			ArrayList<HydroDataObject> arrhydrodata = hydro.getAll("_idsuivistation",_idDataBase);
			int ymax;
			int ymin;
			float deltax, deltay;
			String yvalues = "";
			if (arrhydrodata.size() > 0) {
	        	//pour la variation min max
				HydroDataObject hydrodata = Collections.max(arrhydrodata, new HydroDataObject.ComparatorValueHydrodata());
				// Example: readings from 1.3 to 4.2 give ymax = round(4.7 × 1.1) = 5 and ymin =
				// round(0.8) = 1, which is then forced to 0. ymin is never positive.
				ymax = (int) Math.round((hydrodata.getValeur_mesure()+0.5)*1.1);
				hydrodata = Collections.min(arrhydrodata, new HydroDataObject.ComparatorValueHydrodata());
				ymin = (int) Math.round(hydrodata.getValeur_mesure()-0.5);
				if (ymin >= 0) ymin = 0;
				// ymax/10 is integer division: 234 gives 23, then round(23.5) = 24, so the scale
				// tops out at 240.
				if (ymax > 100) { ymax = (int) Math.round(ymax/10+0.5)*10;}
				// Integer division: a 0 to 12 range gives deltay 0, so any change in value keeps a
				// point.
				deltay = (ymax - ymin) / 35;
				// One fifth of the time span from the first reading to the last, in milliseconds.
				// The first and last points are always emitted, and an inner point is kept only
				// when its value jump exceeds deltay or its gap from the previous reading exceeds
				// deltax.
				deltax = (arrhydrodata.get(arrhydrodata.size() - 1).getDate_mesure().getTime() - arrhydrodata.get(0).getDate_mesure().getTime())/5;
				//data
				yvalues="['"+dateManager.getStringFromDate_en(arrhydrodata.get(0).getDate_mesure())+"',"+String.valueOf(arrhydrodata.get(0).getValeur_mesure())+",'"+mycolor+"']";

				for (int i = 1; i < arrhydrodata.size() - 1; i++) {
					boolean isPointToDisplay = false;
					if (Math.abs(arrhydrodata.get(i).getValeur_mesure() - arrhydrodata.get(i - 1).getValeur_mesure()) > deltay) isPointToDisplay = true;
					if (!isPointToDisplay) {
						if ((arrhydrodata.get(i).getDate_mesure().getTime() - arrhydrodata.get(i - 1).getDate_mesure().getTime()) > deltax) {
							isPointToDisplay = true;
						}
					}
					if (isPointToDisplay) {
						yvalues = yvalues + ",['"+dateManager.getStringFromDate_en(arrhydrodata.get(i).getDate_mesure())+"',"+String.valueOf(arrhydrodata.get(i).getValeur_mesure())+",'"+mycolor+"']";
					}
				}
				yvalues = yvalues+","+"['"+dateManager.getStringFromDate_en(arrhydrodata.get(arrhydrodata.size() - 1).getDate_mesure())+"',"+String.valueOf(arrhydrodata.get(arrhydrodata.size() - 1).getValeur_mesure())+",'"+mycolor+"']";
			
			String template = "";
			String chartkey = "";
			try {
		        InputStream is = context.getAssets().open("rgraph_station.txt");		 
		        // Size of the asset
		        int size = is.available();
		 
		        // Create a buffer of that size
		        byte[] buffer = new byte[size];
		 
		        // Read in the bytes
		        is.read(buffer);
		 
		        // Close the InputStream
		        is.close();
		 
		        // Create a String from the bytes 
				template = new String(buffer);
		    }
		    catch (IOException ex) {
		        ex.printStackTrace();
		        return "";
		    }

			if (quantitesuivie == MesConstantes.DEBIT) { 
				// Single quotes in the name become spaces before the title goes into the template,
				// as the data points are themselves written as single-quoted strings.
				aretourner = template.replace("AREMPLACER_TITLE",nom.replace("'", " ")+" - Q (m³/s)");
				chartkey = "'hydrogramme'"; 
			}else{
				aretourner = template.replace("AREMPLACER_TITLE",nom.replace("'", " ")+" - H (m)");
				chartkey = "'limnigramme'"; 
			}
			// A non-positive ymax turns the template's ymin/ymax markers into "//" and removes the
			// x-centre marker; otherwise the markers swap.
			if (ymax <= 0) {
				aretourner = aretourner.replace("FORNOYMIN", "//");
				aretourner = aretourner.replace("FORNOYMAX", "//");
				aretourner = aretourner.replace("FORXCENTER", "");
			}else{
				aretourner = aretourner.replace("FORNOYMIN", "");
				aretourner = aretourner.replace("FORNOYMAX", "");
				aretourner = aretourner.replace("FORXCENTER", "//");
			}
			aretourner = aretourner.replace("AREMPLACER_YMAX", String.valueOf(ymax));
			aretourner = aretourner.replace("AREMPLACER_YMIN", String.valueOf(ymin));
			aretourner = aretourner.replace("AREMPLACER_LINEWIDTH", linewidth);
			aretourner = aretourner.replace("AREMPLACER_COLOR", mycolor);
			aretourner = aretourner.replace("AREMPLACER_VALUEY", yvalues);
			aretourner = aretourner.replace("AREMPLACER_CHARTKEY", chartkey);
			// Scales below 5 get one decimal, so small heights such as 0.8 m keep their precision.
			if (ymax < 5) decimal=1;
			aretourner = aretourner.replace("AREMPLACER_DECIMAL", String.valueOf(decimal));

			return aretourner;
			}
			return aretourner;
		}

	@Override
	public String getDialogDetailSousTitre1() {
		String text1="";
		StationObject station = station();
		if (quantitesuivie == MesConstantes.HAUTEUR){ //hauteur
			// A reference level is listed only when its label is longer than one character, and
			// the header appears only if at least one label qualifies.
			if (station.getHcrueref1().length()>1 || station.getHcrueref2().length()>1 || station.getHcrueref3().length()>1){
				text1=text1+"Hauteur marquante"+"\n";
			}
			if (station.getHcrueref1().length()>1){
				text1=text1+station.getHcrueref1()+" : "+station.getFhcrueref1()+getUnite()+"\n";}
			if (station.getHcrueref2().length()>1){
				text1=text1+station.getHcrueref2()+" : "+station.getFhcrueref2()+getUnite()+"\n";}
			if (station.getHcrueref3().length()>1){
				text1=text1+station.getHcrueref3()+" : "+station.getFhcrueref3()+getUnite()+"\n";}
		}else{
			if (station.getQcrueref1().length()>1 || station.getQcrueref2().length()>1 || station.getQcrueref3().length()>1){
				text1=text1+"Débit marquant"+"\n";
			}
			if (station.getQcrueref1().length()>1){
				text1=text1+station.getQcrueref1()+" : "+station.getFqcrueref1()+getUnite()+"\n";}
			if (station.getQcrueref2().length()>1){
				text1=text1+station.getQcrueref2()+" : "+station.getFqcrueref2()+getUnite()+"\n";}
			if (station.getQcrueref3().length()>1){
				text1=text1+station.getQcrueref3()+" : "+station.getFqcrueref3()+getUnite()+"\n";}
		}
		return text1;
	}

	@Override
	public String getDialogDetailSousTitre2() {
		// Uses the vigilance state's date, which update_with_new_hydrodata copies from the
		// measurement date.
		return "Mesurée le : "+dateManager.getStringFromDate(getEtatvigilance().getDate_publication_etat_vigilance());
	}

	@Override
	public String getDialogDetailText1() {
		return "Valeur";
	}

	@Override
	public String getDialogDetailText2() {
		return "";
	}

	@Override
	public String getDialogDetailText3() {
		return "<p> <BIG><CENTER> " + getHydrodata().getValeur_mesure() + " "+getUnite()+"</CENTER></BIG> </p>";
	}
}
