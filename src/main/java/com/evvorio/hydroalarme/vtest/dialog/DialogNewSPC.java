/*
 * Lists every SpcObject for following, supplying the title resource and the object list to
 * DialogVigicruesASuivre.
 */
package com.evvorio.hydroalarme.vtest.dialog;

import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.vigicruesdatabase.SpcObject;

public class DialogNewSPC extends DialogVigicruesASuivre {

	@Override
	protected int getTitle() {
		return R.string.title_dialognewspc;
	}
	
	@Override
	protected void getVigicrues() {
		vigicruesObjects = new SpcObject().getAll(null, -1);
	}
	

}
