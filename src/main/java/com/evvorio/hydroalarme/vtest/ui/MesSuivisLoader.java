package com.evvorio.hydroalarme.vtest.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.evvorio.hydroalarme.vtest.suivis.SuiviContainer;

/**
 * Relit les suivis de la base (triés par readDB) dans un nouveau conteneur à chaque chargement.
 */
public class MesSuivisLoader extends AsyncTaskLoader<SuiviContainer> {

	private SuiviContainer suiviContainer;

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
	public void deliverResult(SuiviContainer data) {
		suiviContainer = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (suiviContainer != null) {
			deliverResult(suiviContainer);
		}
		if (suiviContainer == null || takeContentChanged()) {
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
		suiviContainer = null;
	}
}
