/*
 * Supplies the database file name and schema version, here 1, that the DBManager base class needs
 * to open the city database.
 */
package com.evvorio.hydroalarme.vtest.database;

import android.content.Context;

public class VillesDBManager extends DBManager {

	private final static String DATABASENAME = "villesdatabase.db";
	private final static int DATABASEVERSION = 1;
	
	public VillesDBManager(Context context) {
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
