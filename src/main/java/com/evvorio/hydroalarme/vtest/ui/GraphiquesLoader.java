package com.evvorio.hydroalarme.vtest.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.evvorio.hydroalarme.vtest.managers.RGraphManager;

/**
 * Code html des graphiques. Un nouveau RGraphManager à chaque chargement, car rGraphCode
 * consomme ses emplacements.
 */
public class GraphiquesLoader extends AsyncTaskLoader<String> {

	private String htmlCode;

	public GraphiquesLoader(Context context) {
		super(context);
	}

	@Override
	public String loadInBackground() {
		return new RGraphManager(getContext()).rGraphCode();
	}

	@Override
	public void deliverResult(String data) {
		htmlCode = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (htmlCode != null) {
			deliverResult(htmlCode);
		}
		if (htmlCode == null || takeContentChanged()) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		htmlCode = null;
	}
}
