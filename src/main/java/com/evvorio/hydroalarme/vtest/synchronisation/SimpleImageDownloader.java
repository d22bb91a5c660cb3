package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class SimpleImageDownloader {
	protected static ByteArrayBuffer DownloadFromUrl(Context context, String downloadUrl){
		//download the file
		ByteArrayBuffer baf;
		try {
			URL url = new URL(downloadUrl);
			URLConnection ucon = url.openConnection(); //connect
			// 3 s to connect and 10 s per read.
			ucon.setConnectTimeout(3000);
			ucon.setReadTimeout(10000);
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				baf = new ByteArrayBuffer(5000);
				int current = 0;
				// Reads byte by byte into a buffer that starts at 5000 bytes and grows as needed.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				// Closing the stream also releases the connection, after a failed read too.
				bis.close();
			}
		} catch (IOException e) {
			// TODO improve error treatment 
			baf = null;
		}
		// Null on any IOException, including one in the middle of a read, so partial data is never
		// returned.
		return baf;
	}
	
}
