package com.evvorio.hydroalarme.vtest.suivis;

/**
 * Contract for tracked items that supply a list-row data holder, their vigilance text and a
 * subtitle string.
 */
public interface DisplayableMesSuivis {
	
	public DataHolderMesSuivis getDataHolderMesSuivis();
	public String getTextEtatVigilance();
	public String getTDBSubTitle();
	
}
