/*
 * Installs an offline map tile archive: when osmdroid/Tiles is missing on external storage it
 * creates it, copies Mapnik.zip from the app assets into it, unpacks it there and deletes the zip.
 * If the copy or the unpack fails, the Tiles directory is removed so a later call tries again.
 * checkArchiveMapAlreadyInSDcard returns true only when that call installed the tiles; it returns
 * false both when the directory already existed and on failure.
 */
package com.evvorio.hydroalarme.vtest.carte;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveTiles {

	private static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath(); 		
	private static final String FILENAME = "Mapnik.zip";
	private static final String OSMDROID_MAP_FILE_SOURCE_DIRECTORY1 = "osmdroid";
	private static final String OSMDROID_MAP_FILE_SOURCE_DIRECTORY2 = "Tiles";

	private static final String OSMDROID_MAP_FILE_SOURCE_DIRECTORY_PATH = SDCARD_PATH + "/" + OSMDROID_MAP_FILE_SOURCE_DIRECTORY1 + "/" + OSMDROID_MAP_FILE_SOURCE_DIRECTORY2;
	private static final String ASSETS_MAP_DIRECTORY = "map";
	private Context mContext;
	
	public ArchiveTiles(Context mContext) {
		this.mContext = mContext;
	}

	public boolean checkArchiveMapAlreadyInSDcard(){

		boolean iscardinstall = false;
		
		File osmdroid = new File(OSMDROID_MAP_FILE_SOURCE_DIRECTORY_PATH);
		if (!osmdroid.exists()){

			// File.mkdir makes only one level, so the osmdroid parent has to exist before Tiles
			// can be created.
			File dirparent = new File(SDCARD_PATH + "/" + OSMDROID_MAP_FILE_SOURCE_DIRECTORY1 );
			
			if (!dirparent.exists()){
				dirparent.mkdir();
			}


			osmdroid.mkdir();
			File zipmapnik = new File(OSMDROID_MAP_FILE_SOURCE_DIRECTORY_PATH + "/" + FILENAME);

			if (!zipmapnik.exists()){
				// A failed copy leaves nothing to unpack.
				if (copyFileFromAssets(FILENAME, zipmapnik))
					iscardinstall = unpackZip(OSMDROID_MAP_FILE_SOURCE_DIRECTORY_PATH + "/", FILENAME);
				if (zipmapnik.exists()) zipmapnik.delete();
				// Set only when the copy and unpack succeeded. Otherwise the Tiles directory made
				// above goes again, so the next call retries.
				if (!iscardinstall) deleteDirectory(osmdroid);
			}
		}

		return iscardinstall;

	}


	/**
	 * Deletes a tree depth-first, since File.delete fails on a non-empty directory. When listFiles
	 * gives null, as for a plain file or an unreadable directory, it returns true without deleting
	 * anything; otherwise the result is whether path itself went, and failures on children are not
	 * reported.
	 */
	static public boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	} 

	/////////////////// PRIVATE

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1; neither stream is closed here, the
		// caller does that.
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}


	private boolean copyFileFromAssets(String filename, File targetfile){
		AssetManager assetManager = mContext.getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename);
			out = new FileOutputStream(targetfile);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
			return true;
		} catch(IOException e) {
			Log.e("debug_", "Failed to copy asset file: " + filename, e);
			// The streams still open are closed too.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch(IOException e2) {
			}
			return false;
		}       
	}


	
	/**
	 * path must end with a separator, since each entry name is appended to it directly. Returns
	 * true only after every entry has been written; a file entry whose folder was not created by
	 * an earlier directory entry throws an IOException and the result stays false.
	 */
	private boolean unpackZip(String path, String zipname)
	{     

		boolean decompessed = false;

		FileOutputStream fout = null;
		InputStream is;
		ZipInputStream zis = null;
		try 
		{
			is = new FileInputStream(path+zipname);
			zis = new ZipInputStream(new BufferedInputStream(is));          
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			while ((ze = zis.getNextEntry()) != null) 
			{
				String filename = ze.getName();

				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (ze.isDirectory()) {
					File fmd = new File(path + filename);
					fmd.mkdirs();
					continue;
				}

				fout = new FileOutputStream(path+filename);


				// Read the zip entry and write it to the file
				while ((count = zis.read(buffer)) != -1) 
				{
					fout.write(buffer, 0, count);             
				}
				fout.close();               
				zis.closeEntry();
			}

			zis.close();
			decompessed = true;
		} 
		catch(IOException e)
		{
			e.printStackTrace();
			// The streams still open when an entry failed are closed too.
			try {
				if (fout != null) fout.close();
				if (zis != null) zis.close();
			} catch(IOException e2) {
			}
		}
				
		return(decompessed);
	}
}
