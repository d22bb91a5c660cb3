package com.evvorio.hydroalarme.vtest.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;

/**
 * Page html affichant l'image téléchargée dans le fichier nommé par la ressource imagefile, ou ""
 * si ce fichier est absent ou vide.
 */
public class ImageLoader extends AsyncTaskLoader<String> {

	private final int imagefile;

	public ImageLoader(Context context, int imagefile) {
		super(context);
		this.imagefile = imagefile;
	}

	@Override
	public String loadInBackground() {
		File file = new File(getContext().getFilesDir(), getContext().getString(imagefile));
		if (!file.exists() || file.length() == 0) {
			return "";
		}
		return "<html><body style=\"margin:0\"><img src=\"file://" + file.getAbsolutePath()
				+ "\" style=\"width:100%\"/></body></html>";
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
