/*
 * Fills the DialogVigicruesASuivre list with all StationObject rows from getAll(null, -1) and
 * supplies the station dialog title.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.StationObject;

/**
 * Dialog permettant d'afficher les stations
 */
public class DialogNewStation extends DialogVigicruesASuivre {

	@Override
	protected int getTitle() {
		return R.string.title_dialognewstation;
	}

	@Override
	protected void getVigicrues() {
		vigicruesObjects = new StationObject().getAll(null, -1);
	}
}
