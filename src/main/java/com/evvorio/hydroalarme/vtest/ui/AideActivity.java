/*
 * Shows the help screen by placing its fragment in the shared host layout.
 */
package com.evvorio.hydroalarme.vtest.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evvorio.hydroalarme.vtest.R;
import com.evvorio.hydroalarme.vtest.ui.fragments.AideFragment;

/** Héberge AideFragment. */
public class AideActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host);
		// Added only on a first start; after a recreation the fragment manager restores it, and a
		// second add would stack a copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, AideFragment.newInstance()).commit();
		}
	}
}
