/*
 * Downloads a URL into a file in the app's internal files directory unless the daily limit is
 * reached, then adds the saved file's size to the day's count. It returns true only when the file
 * was written. A reached limit, a null download or an IOException all give false.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

public class ImageDownloader {
	Context context;
	public ImageDownloader(Context context){
		this.context=context;
	}
	public boolean DownloadFromUrl(String downloadUrl, String fileName) {
		boolean istnotover = false;
		File mFile;
			// The manager is built on each call, so the counter is reloaded and reset when a new
			// day has begun.
			DownloadLimitationManager dlm= new DownloadLimitationManager(context);
			if(!dlm.islimitationactive()){
				try {
					//download the file
					ByteArrayBuffer baf= SimpleImageDownloader.DownloadFromUrl(context, downloadUrl);
					if (baf!=null){
						mFile= new File(context.getFilesDir(), fileName);
						if (!mFile.exists()){
							mFile.createNewFile();
						}
						// FileOutputStream truncates an existing file, so each download replaces
						// the previous content.
						FileOutputStream fos = new FileOutputStream(mFile);
						try {
							fos.write(baf.toByteArray());
							fos.flush();
						} finally {
							fos.close();
						}
						dlm.adddata(mFile.length());
						return true;
					}
				} catch (IOException e) {	e.printStackTrace();}
			}
		return istnotover;
	}

}
