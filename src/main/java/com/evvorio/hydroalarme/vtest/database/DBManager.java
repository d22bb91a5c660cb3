/*
 * Wraps one SQLite database that ships prebuilt in the app assets: subclasses give its name and
 * version, and the constructor copies the asset file into the app's databases directory when no
 * file is there yet, then opens it writable. Reads are raw SELECT queries built from column and
 * table names with an optional single equality filter bound as a parameter; writes use the
 * ContentValues insert, update and delete calls of SQLiteDatabase. A version bump does not migrate
 * tables: the helper clears the app preferences and sets a database-update flag instead.
 */
package com.evvorio.hydroalarme.vtest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;
import com.evvorio.hydroalarme.vtest.managers.DateManager;
import com.evvorio.hydroalarme.vtest.managers.PreferencesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public abstract class DBManager {

	Context context;
	MyDatabaseHelper mDbHelper;
	private static final String TAG = "DBManager";  
	private SQLiteDatabase mDb;

	public DBManager(Context ctx) {
		this.context = ctx;

		mDbHelper = new MyDatabaseHelper(context, getDBName(), getDBVersion());
		// An IOException is only printed, but a failed asset copy surfaces as a RuntimeException
		// from createDataBase and leaves the constructor.
		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}


		mDbHelper.openDataBase(); 
		// getWritableDatabase is where SQLiteOpenHelper compares the stored version with
		// getDBVersion and may call onUpgrade.
		mDb = mDbHelper.getWritableDatabase();
	}

	public long insert(ContentValues cv, String table, String firstcolumm){  
		return mDb.insert(table, firstcolumm, cv);
	} 

	///TODO check si que des strings
	public Cursor readDataBase(String table, String requete, String filterchamps, String[] args){

		// requete is the column list and is concatenated as is, like table and filterchamps; only
		// the filter value goes through a placeholder, so table T, requete id and filterchamps f
		// give SELECT id FROM T WHERE f =? with args bound.
		String sqlquery  = "SELECT " + requete + " FROM " + table;
		Cursor c;

		if (filterchamps != null){
			sqlquery += " WHERE " + filterchamps + " =?"  ;
			c = mDbHelper.getReadableDatabase().rawQuery(sqlquery, args);
		}
		else{

			c = mDbHelper.getReadableDatabase().rawQuery(sqlquery,null);
		}
		return c;
	}


	public Cursor readDataBase(String table, String requete, String filterchamps, int valuetofilter){
		String[] args = {String.valueOf(valuetofilter)};
		return readDataBase(table,requete,filterchamps,args);
	}

	public Cursor readDataBase(String table, String requete){
		return readDataBase(table,requete,null,null);
	}

	public void updateDataBase(String table,ContentValues cv, String champ_filtre, int valeur_filtre){
		String [] args ={String.valueOf(valeur_filtre)};
		// Updates every row whose champ_filtre column equals valeur_filtre; with the id column
		// that is one row.
		mDb.update(table,cv,champ_filtre+"=?",args); 
	}

	/**
	 * requete is a raw WHERE clause with no bound arguments; any exception is logged and
	 * swallowed, so callers cannot tell a delete failed.
	 */
	public void deleteEntry(String table, String requete){			
		try{
			mDb.delete(table, requete, null);
		}catch(Exception e){
			Log.e(TAG,"Probleme pour effacer dans la table " + table); 
		}
	}

	public void deleteDatabase(){
		context.deleteDatabase(mDbHelper.DATABASE_NAME);
	}


	public ArrayList <Integer> request_database_for_ids(String requete, String table){
		return request_database_for_ids(requete, table,null,null);
	}

	/**
	 * Reads the first selected column of each row as an int; on a cursor error the ids read so far
	 * are returned, and the cursor is closed in every case.
	 */
	public ArrayList <Integer> request_database_for_ids(String requete, String table, String filterchamps, String[] args){

		Cursor c = readDataBase(table, requete,filterchamps,args);

		ArrayList <Integer> arraylist = new ArrayList<Integer>();

		try{
			if (c.moveToFirst()) { 
				do {
					arraylist.add(c.getInt(0));
				} while (c.moveToNext()); 
			}  
		} catch (Exception e) {
			Log.w(TAG, "request_database_for_ids failled to parse int");
			e.printStackTrace();
		}finally{
			c.close();
		} 
		return arraylist;			
	}



	public boolean isOpen(){  
		if (mDb == null  ||	mDb.isOpen() == false)
			return false;
		else 
			return true; 
	}

	public void checkDbState(){  
		if (mDb == null  ||	mDb.isOpen() == false)
			throw new IllegalStateException("The database has not been opened");
	}

	public void createDatabase() throws SQLException{    	
		try {         
			mDbHelper.createDataBase();         
		} catch (IOException mIOException) {         
			Log.e(" ", mIOException.toString() + "  " + "UnableToCreateDatabase");         
			throw new Error("UnableToCreateDatabase");         
		}     
	} 

	/**
	 * Opens the helper's own handle, closes it together with any helper-held connection, then
	 * keeps the helper's readable database as mDb in place of the constructor's handle.
	 */
	public void open() throws SQLException{         
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} catch (SQLException mSQLException){         
			Log.e(" ", "open >>"+ mSQLException.toString());         
			throw mSQLException;
		}     
	}

	public void close(){  
		if (mDbHelper !=null)
			mDbHelper.close();
	}

	/**
	 * A null WHERE clause matches all rows, so the table is emptied.
	 */
	public void resetTable(String table){
		mDb.delete(table,null, null);
	}

	protected abstract String getDBName();

	protected abstract int getDBVersion();

	private static class MyDatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Static, so each new helper overwrites it for every instance; it holds the app's
		 * databases directory.
		 */
		private static String DB_PATH = "";
		private final int DATABASE_VERSION;
		private final String DATABASE_NAME;

		private final Context mContext;
		private SQLiteDatabase mDataBase;



		private MyDatabaseHelper(Context context, String DATABASE_NAME, int DATABASE_VERSION) {

			super(context,DATABASE_NAME, null, DATABASE_VERSION);
			this.DATABASE_NAME = DATABASE_NAME;
			this.DATABASE_VERSION = DATABASE_VERSION;

			// From Jelly Bean MR1 the data directory comes from ApplicationInfo; earlier versions
			// use the fixed /data/data/<package> layout.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){             
				DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
			}
			else
			{
				DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
			}
			this.mContext = context;
		}

		/** Creates a empty database on the system and rewrites it with your own database.*/     
		public void createDataBase() throws IOException{         
			boolean mDataBaseExist = checkDataBase(); 


			// getReadableDatabase creates an empty database file and its directory, which the copy
			// then overwrites; closing first releases that file.
			if(!mDataBaseExist){             
				this.getReadableDatabase();             
				this.close();             
				try {             
					//Copy the database from assests                              
					copyDataBase();           }

				catch (IOException mIOException)
				{             
					throw new RuntimeException(mIOException);
				}         
			}     

		}
		/** Check if the database already exist to avoid re-copying the file each time you open the application.
		 * @return true if it exists, false if it doesn't*/    
		private boolean checkDataBase(){         
			File dbFile = new File(DB_PATH + DATABASE_NAME);   
			return dbFile.exists();      
		} 
		/*** Copies your database from your local assets-folder to the just created empty database in the
		 * system folder, from where it can be accessed and handled.
		 * This is done by transfering bytestream.
		 * */        
		private void copyDataBase() throws IOException{                
			//Open your local db as the input stream             
			InputStream mInput = mContext.getAssets().open(DATABASE_NAME);                  
			OutputStream mOutput = null;
			try {
				// Path to the just created empty db           
				String outFileName = DB_PATH + DATABASE_NAME;         
				//Open the empty db as the output stream             
				mOutput = new FileOutputStream(outFileName);         
				//transfer bytes from the inputfile to the outputfile             
				byte[] mBuffer = new byte[1024];         
				int mLength;         
				while ((mLength = mInput.read(mBuffer))>0){             
					mOutput.write(mBuffer, 0, mLength);
				}         
				mOutput.flush();         
			} finally {
				//Close the streams, also after a failed read or write
				if (mOutput != null) mOutput.close();         
				mInput.close();     
			}
		}  
		public boolean openDataBase() throws SQLException{         
			//Open the database                   
			String mPath = DB_PATH + DATABASE_NAME;         
			// CREATE_IF_NECESSARY makes an empty file when none was copied.
			mDataBase = SQLiteDatabase.openDatabase(mPath, null,SQLiteDatabase.CREATE_IF_NECESSARY);
			return mDataBase != null; 
		}

		@Override     
		public synchronized void close() {                       
			if(mDataBase != null)
				mDataBase.close(); 
			super.close();         
		} 

		/**
		 * Creates nothing, since the tables come from the copied asset file.
		 */
		@Override         
		public void onCreate(SQLiteDatabase db) {           

		}          
		/**
		 * Runs when the stored version is lower than the one given to the helper; rather than
		 * altering tables it clears the preferences file and sets the DB-update flag for other
		 * code to act on.
		 */
		@Override         
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  

			//On vide les sharedpreference                       
			HydroAlarmeApplication.getContext().getSharedPreferences("com.evvorio.hydroalarme.mypref",Context.MODE_PRIVATE).edit().clear().commit();

			//On met en place las mise a jour de la DB
			PreferencesManager preferences = PreferencesManager.getInstance(HydroAlarmeApplication.getContext());
			preferences.setDBUpdateNeeded(true);


		}        
	}  


	/**
	 * Copies the database file byte for byte to HydroAlarmeV2/DB<short date>.db on external
	 * storage, only when that storage is writable; any exception is swallowed, so failure is
	 * silent apart from the toast when the database file is missing.
	 */
	public void exportDatabaseToSD(Context context){
		
		try {

			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			String dbfromphone = mDbHelper.DATABASE_NAME;

			if (sd.canWrite()) {
				
				File pathbackup = new File(sd + "/HydroAlarmeV2/");
				pathbackup.mkdirs();
				
				String currentDBPath = "//data//" + context.getPackageName()
						+ "//databases//" + dbfromphone;
				DateManager datetool = new DateManager();
				String backupDBPath = "/HydroAlarmeV2/DB"+ datetool.getShortStringFromDate(datetool.getNowDate()) +".db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {

					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = null;
					try {
						dst = new FileOutputStream(backupDB).getChannel();
						// transferFrom copies src.size() bytes into the backup starting at its
						// position 0.
						dst.transferFrom(src, 0, src.size()); 
					} finally {
						src.close();
						if (dst != null) dst.close();
					}

				}
				else
				{
					Toast.makeText(context, "Ne peut ecrire la DB sur SDCard" + currentDB.exists(), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e){

		}
	}
}
