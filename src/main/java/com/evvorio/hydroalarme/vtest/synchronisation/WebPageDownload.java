package com.evvorio.hydroalarme.vtest.synchronisation;

import com.evvorio.hydroalarme.vtest.HydroAlarmeApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageDownload {

	/**
	 * GET de la page, décodée dans le jeu de caractères de la réponse (ISO-8859-1 s'il n'est pas
	 * donné). La page est ajoutée au compteur de téléchargement du jour.
	 */
	public static String requeteHttp(String url) throws IOException, URISyntaxException {
		HttpURLConnection connection = (HttpURLConnection) new URI(url).toURL().openConnection();
		try {
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();

			String contentType = connection.getContentType();
			Matcher m = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE)
					.matcher(contentType == null ? "" : contentType);
			String page = out.toString(m.find() ? m.group(1) : "ISO-8859-1");

			new DownloadLimitationManager(HydroAlarmeApplication.getContext()).adddata(page);
			return page;
		} finally {
			connection.disconnect();
		}
	}
}
