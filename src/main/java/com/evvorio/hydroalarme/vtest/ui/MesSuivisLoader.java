package com.evvorio.hydroalarme.vtest.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;

/**
 * Relit les suivis de la base (triés par readDB) dans un nouveau conteneur à chaque chargement.
 */
public class MesSuivisLoader extends AsyncTaskLoader<SuiviContainer> {

	public MesSuivisLoader(Context context) {
		super(context);
	}

	@Override
	public SuiviContainer loadInBackground() {
		SuiviContainer container = new SuiviContainer(getContext());
		container.readDB();
		return container;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
