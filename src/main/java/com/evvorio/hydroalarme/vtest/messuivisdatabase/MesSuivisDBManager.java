/*
 * Points the inherited DBManager at the messuivisdatabase.db file at schema version 1, supplying
 * these through getDBName and getDBVersion.
 */
package com.evvorio.hydroalarme.vtest.messuivisdatabase;

import android.content.Context;

import com.evvorio.hydroalarme.vtest.database.DBManager;

public class MesSuivisDBManager extends DBManager {

    private final static int DATABASEVERSION = 1;
    private final static String DATABASENAME = "messuivisdatabase.db";

    public MesSuivisDBManager(Context context) {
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
