/*
 * Concrete picker that fills the inherited list with the records returned by TronconObject.getAll
 * and supplies the matching dialog title.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.TronconObject;

public class DialogNewTroncon extends DialogVigicruesASuivre {

	@Override
	protected void getVigicrues() {
		vigicruesObjects= new TronconObject().getAll(null, -1);
	}

	@Override
	protected int getTitle() {
		return R.string.title_dialognewtroncon;
	}
	
}
