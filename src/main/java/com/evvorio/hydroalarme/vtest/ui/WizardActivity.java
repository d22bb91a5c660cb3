package com.evvorio.hydroalarme.vtest.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.ui.fragments.LocationManagerFragment;

/**
 * Héberge LocationManagerFragment, qui lit "wizardid_key" (0 configuration automatique, 1 à
 * proximité) dans ses arguments : les extras de l'intent y sont recopiés.
 */
public class WizardActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host);
		if (savedInstanceState == null) {
			Fragment fragment = LocationManagerFragment.newInstance();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		}
	}
}
