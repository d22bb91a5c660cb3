/*
 * Common base for the follow-up records: each instance gets its own DateManager, and getDB returns
 * the application's follow-up database.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.database.DBBaseClass;
import com.evvorio.hydroalarme.vtest.database.DBManager;
import com.evvorio.hydroalarme.vtest.managers.DateManager;

public abstract class MesDatasBaseClass extends DBBaseClass {

    DateManager dateManager = new DateManager();

    /**
     * Package-private, so only classes in this package can extend it.
     */
    MesDatasBaseClass() {
    }

    public DBManager getDB() {
        return HydroAlarmeApplication.getMesSuivisDBManager();
    }

    public int get_idDataBase() {
        return _idDataBase;
    }


}
