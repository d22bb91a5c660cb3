/*
 * Lets a database-loaded object build a SuiviAbstract from itself.
 */
package com.evvorio.hydroalarme.vtest.vigicruesdatabase;

import com.evvorio.hydroalarme.vtest.messuivisdatabase.SuiviAbstract;

public interface FromVigicruesDataBase {

	abstract SuiviAbstract createSuiviAbstract();
}
