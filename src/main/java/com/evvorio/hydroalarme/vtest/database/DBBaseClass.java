/*
 * Base for records stored as one table row: subclasses supply the table, id column, column values
 * and database, and _idDataBase links the object to its row, a value below 1 meaning not yet
 * stored.
 */
package com.evvorio.hydroalarme.vtest.database;

import android.content.ContentValues;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.messuivisdatabase.MesSuivisDBManager;

import java.util.ArrayList;

public abstract class DBBaseClass{


	protected int _idDataBase;	
	protected DBManager DBManager;

	public DBBaseClass(){	
		// Runs in the superclass constructor, before subclass field initialisers, so getDB
		// overrides must not depend on instance fields.
		DBManager = getDB(); 
	}

	public abstract ContentValues getContentValues(boolean with_id);

	abstract public void read(int iddatabase);

	abstract public DBManager getDB();

	abstract public String getTableName();

	abstract public String getIdField();

	/**
	 * Ecrit dans la database. Si _idDataBase>0, met a jour l'entree existante. Sinon, cree une nouvelle entree
	 */
	public void write(){
		if (_idDataBase < 1){ 
			// Keeping the new row id makes the next write an update; SQLiteDatabase.insert returns
			// -1 on failure, which leaves the object unstored so a later write inserts again.
			_idDataBase = (int) DBManager.insert(getContentValues(false),  getTableName() ,getFirstFieldName());
			newDataCreated();
		}
		else{
			update();
		}
	}

	protected  void newDataCreated(){}

	protected  void dataDeleted(){}

	public void update(){
		DBManager.updateDataBase(getTableName(),getContentValues(false), getIdField(),_idDataBase);
	}

	public void delete(){
		DBManager.deleteEntry(getTableName(),getIdField() + "=" + _idDataBase);
		dataDeleted();
	}

	public abstract <T> T newInstance();
	
	/**
	 * A negative filtre deletes every row of the table, otherwise only rows whose champfiltre
	 * column equals filtre; it goes through the application's MesSuivisDBManager and does not call
	 * dataDeleted.
	 */
	public void deleteAll(String champfiltre, int filtre){
		MesSuivisDBManager dbManager = HydroAlarmeApplication.getMesSuivisDBManager();
		String[] args = {String.valueOf(filtre)};
		
		ArrayList <Integer> myints ;
		if( filtre <0)	myints = dbManager.request_database_for_ids(getIdField(),getTableName());
		else myints = dbManager.request_database_for_ids(getIdField(), getTableName(), champfiltre, args);
		
		
		for (int i=0; i< myints.size();i++)
			dbManager.deleteEntry(getTableName(),getIdField() + "=" + myints.get(i));

	}

	public abstract String getFirstFieldName();

	public int get_idDataBase() {
		return _idDataBase;
	}
	
	public void set_idDataBase(int _idDataBase) {
		this._idDataBase = _idDataBase;
	}



}
