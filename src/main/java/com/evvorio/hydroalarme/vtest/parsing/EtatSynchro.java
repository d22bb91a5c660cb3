/*
 * Pairs a SuiviAbstract with two flags SynchroPage sets per sync: new data, sync succeeded.
 */
package com.evvorio.hydroalarme.vtest.parsing;

import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;

public class EtatSynchro 
{
	boolean IsNew = false;
	boolean IsSynchoOk = false;
	public SuiviAbstract mSuivi;
	
	public EtatSynchro(SuiviAbstract suivi)
	{
		this.mSuivi = suivi;
	}
}
