/*
 * Gives the DBManager base class the file name of the vigicrues database and its schema version,
 * 1.
 */
package com.evvorio.hydroalarme.vtest.vigicruesdatabase;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.database.DBManager;

public class VigicruesDBManager extends DBManager {
    private static final int DATABASEVERSION = 1;
    private static final String DATABASENAME = "vigicruesdatabase.db";

    public VigicruesDBManager(Context context) {
        super(context);
    }

    @Override
    protected String getDBName() {
        return DATABASENAME;
    }

    @Override
    protected int getDBVersion() {
        return DATABASEVERSION;
    }
}
