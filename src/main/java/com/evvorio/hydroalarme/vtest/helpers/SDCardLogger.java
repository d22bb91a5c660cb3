/*
 * Appends debug text to a log file on external storage through one static BufferedWriter shared by
 * every instance. The constructor opens that writer. Each writeToFile call prefixes an optional
 * timestamp, writes a line and flushes, and the variant taking a file name reopens the writer
 * first. While ISDEBUG is false only code ALWAYS is written. Static helpers report the size of,
 * and delete, the default file directly under the storage root.
 */
package com.evvorio.hydroalarme.vtest.helpers;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.evvorio.hydroalarme.vtest.managers.DateManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SDCardLogger {
	/**
	 * While this is false, writeToFile drops every message whose code is not ALWAYS; set to true,
	 * it lets DEBUG1 and any other code through.
	 */
	private static boolean ISDEBUG = false;
	public static int ALWAYS = 0;
	public static int DEBUG1 = 1;
	
	/** File name for logging */
	private static String NOMFICHIER = "HydroAlarmeDebug.txt";
    /** Print writer for logging to file on SDCard*/
    public static BufferedWriter out;
    Context context = null;
    DateManager dateManager;

    
    public SDCardLogger(Context context) {
    	this.context = context;
    	dateManager = new DateManager();
		iniFile(NOMFICHIER);
	}


	private void iniFile(String gfileName) {
		 File Root = Environment.getExternalStorageDirectory();
		 // Existence is checked at Root plus a backslash-wrapped folder and the name, whereas both
		 // open methods below build their File from Root and a bare name, and loadFile always uses
		 // NOMFICHIER.
		 File LogFile = new File(Root, "\\HydroAlarmeV2\\" + gfileName);
	     // When storage is not writable nothing is opened and out keeps its previous value, so
	     // later writes are skipped if it is null.
	     if (Root.canWrite()){
	         // The writer opened before is closed, since the one opened below replaces it.
	         if (out != null) {
	        	 try {
	        		 out.close();
	        	 } catch (IOException e) {
	        		 e.printStackTrace();
	        	 }
	        	 out = null;
	         }
	
	         if(!LogFile.exists()) {
	        	   try {
	        		   	createFileOnDevice(gfileName, true);
	        	   } catch (IOException e) {
	        		   e.printStackTrace(); 
	        	   }     	
	         } else {
	        	 try {
	        		 	loadFile( true);
	        	 } catch (IOException e) {
	        		 e.printStackTrace();
	        	 }
	         }
	     }
	}       
    
    
    /**
     * Opens the debug file on external storage in the shared writer.
     * @param append
     * @throws IOException
     */
    private void loadFile(Boolean append) throws IOException {
        File Root = Environment.getExternalStorageDirectory();
        if (Root.canWrite()){
        	File LogFile = new File(Root, NOMFICHIER);
	        // Append mode keeps earlier entries and creates the file if missing. A failure
	        // propagates to iniFile, which prints it and leaves out null.
	        FileWriter LogWriter = new FileWriter(LogFile, append);
	        out = new BufferedWriter(LogWriter);           
        }
     }
    
    
    /**
     * Opens the given file on external storage in the shared writer.
     * @param filename
     * @param append
     * @throws IOException
     */
    private void createFileOnDevice(String filename, Boolean append) throws IOException {
        File Root = Environment.getExternalStorageDirectory();
        if (Root.canWrite()){
        	File LogFile = new File(Root, filename);
	        FileWriter LogWriter = new FileWriter(LogFile, append);
	        out = new BufferedWriter(LogWriter);           
        }
     }  
	

	
	public  void writeToFile(boolean putdate, int code, String message) {

		// The condition reduces to ISDEBUG or code == ALWAYS.
		if (ISDEBUG || (!ISDEBUG && code == ALWAYS)) {

			try {
				
				String towrite = "";
				if (putdate) {
					towrite +=  dateManager.getStringFromDate(dateManager.getNowDate()) + " : ";
				} 
				
				towrite += message + "\n";
				

				if (out != null) {

					out.write(towrite);
					out.flush(); // we have to flush or data will never be written
				}
			
			} catch (IOException e) {
				e.printStackTrace();
				// Uses the context given to the constructor to tell the user; otherwise the
				// failure is visible only in the stack trace.
				Toast.makeText(context, "Impossible d'ecrire ds journal d'erreur.", Toast.LENGTH_SHORT).show();
			}


		}
	}
	
	
	public  void writeToFile(String fileName, boolean putdate, int code, String message) {
		
		// Every call closes and replaces the shared writer, so instances calling the one-argument
		// writeToFile afterwards write into the file opened here.
		iniFile(fileName);

		if (ISDEBUG || (!ISDEBUG && code == ALWAYS)) {

			try {
				
				String towrite = "";
				if (putdate) {
					towrite +=  dateManager.getStringFromDate(dateManager.getNowDate()) + " : ";
				} 
				
				towrite += message + "\n";
				

				if (out != null) {

					out.write(towrite);
					out.flush(); // we have to flush or data will never be written
				}
			
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(context, "Impossible d'ecrire ds journal d'erreur.", Toast.LENGTH_SHORT).show();
			}


		}
	}	


	public static String getDebugFileSize() {
		 File Root = Environment.getExternalStorageDirectory();
		 File LogFile = new File(Root, NOMFICHIER);
		 // Size is in thousands of bytes by integer division: 2,500 bytes give "2", and a missing
		 // file gives "0".
		 long amount = LogFile.length()/1000;
		 return String.valueOf (amount);
	}
	
	public static void cleanDebugFile() {
		 File Root = Environment.getExternalStorageDirectory();
		 File LogFile = new File(Root, NOMFICHIER);
		 // Deletes the file while the shared writer may still hold it open; out is not reset.
		 LogFile.delete();
	}	
}
