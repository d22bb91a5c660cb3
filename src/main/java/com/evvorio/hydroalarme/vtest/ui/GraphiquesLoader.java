package com.evvorio.hydroalarme.vtest.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.evvorio.hydroalarme.vtest.managers.RGraphManager;

/**
 * Code html des graphiques. Un nouveau RGraphManager à chaque chargement, car rGraphCode
 * consomme ses emplacements.
 */
public class GraphiquesLoader extends AsyncTaskLoader<String> {

	public GraphiquesLoader(Context context) {
		super(context);
	}

	@Override
	public String loadInBackground() {
		return new RGraphManager(getContext()).rGraphCode();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
