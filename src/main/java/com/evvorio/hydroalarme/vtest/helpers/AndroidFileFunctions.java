package com.evvorio.hydroalarme.vtest.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AndroidFileFunctions {

	// //////////////////////////////////
	// GESTION DES FICHERS
	// //////////////////////////////////

	public static String getFileValue(String fileName, Context context) {
		// Each line is returned followed by "\n", so a trailing newline is always present. An
		// empty file gives "", and a missing or unreadable file gives null.
		try {
			StringBuffer outStringBuf = new StringBuffer();

			String inputLine = "";
			FileInputStream fIn = context.openFileInput(fileName);
			InputStreamReader isr = new InputStreamReader(fIn);

			BufferedReader inBuff = new BufferedReader(isr);

			while ((inputLine = inBuff.readLine()) != null) {
				outStringBuf.append(inputLine);
				outStringBuf.append("\n");
			}
			inBuff.close();

			return outStringBuf.toString();

		} catch (IOException e) {
		}
		return null;
	}

	public static boolean appendFileValue(String fileName, String value, Context context) {
		return writeToFile(fileName, value, context, Context.MODE_APPEND);
	}

	public static boolean setFileValue(String fileName, String value, Context context) {
		return writeToFile(fileName, value, context, Context.MODE_PRIVATE);
	}

	/**
	 * Only MODE_PRIVATE, which truncates, and MODE_APPEND are accepted. Any other mode writes
	 * nothing and returns false, as does any IOException.
	 */
	public static boolean writeToFile(String fileName, String value, Context context, int writeOrAppendMode) {
		// Write to internal storage
		try {
			if (writeOrAppendMode == Context.MODE_PRIVATE || writeOrAppendMode == Context.MODE_APPEND) {
				FileOutputStream fOut = context.openFileOutput(fileName, writeOrAppendMode);
				OutputStreamWriter osw = new OutputStreamWriter(fOut);
				osw.write(value);
				osw.flush();
				osw.close();

				return true;
			}
		} catch (IOException e) {
		}

		return false;
	}

	/**
	 * Writes under HydroAlarmeV2 on external storage and replaces any file with that name. Every
	 * failure, including a SecurityException for missing permission, is swallowed.
	 */
	public static void writeFileTOSDCard(String towrite, String filename) {
		File sd = Environment.getExternalStorageDirectory();
		final String BACKUP_DB_PATH = "/HydroAlarmeV2/";

		try {

			File directory = new File(sd + BACKUP_DB_PATH);
			// mkdirs returns false when the folder already exists; the result is ignored and the
			// write goes ahead.
			directory.mkdirs();

			String backupDBPath = BACKUP_DB_PATH + filename;

			File backupFile = new File(sd, backupDBPath);
			backupFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(backupFile);

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(towrite);

			myOutWriter.close();

			fOut.close();

		} catch (Exception e) {
		}
	}

	public static void deleteFile(String fileName, Context context) {

		context.deleteFile(fileName);
	}	
	
	/**
	 * Attempts to delete the specified path (may be either a file or a directory).
	 * If the path is a directory, the deletion will be recursive, and attempt to
	 * delete all directories/files below it.
	 * 
	 * @param path The path to delete.
	 * @return true if and only if the file or directory is successfully deleted;
	 *         false otherwise
	 */
	public static boolean deleteDirectory (File path)
	{
	    // Results of deleting the children are ignored. The final delete of path fails if anything
	    // is left inside, and a path that does not exist also returns false. A file has no listing
	    // and is deleted at once.
	    if (path.exists ()) {
	        File[] files = path.listFiles ();
	        if (files == null) {
	            return path.delete ();
	        }
	        for (int i = 0; i < files.length; i++) {
	            // Have to recursively delete.
	            if (files [i].isDirectory ()) {
	                deleteDirectory (files[i]);
	            }
	            else {
	                files[i].delete ();
	            }
	        }
	    }
	    return (path.delete ());
	}
	
	
}
