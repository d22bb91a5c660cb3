/*
 * Shows the help screen: onCreateView inflates the aide layout, onActivityCreated sets the
 * activity title to "Aide", and newInstance builds an instance with no arguments.
 */
package com.evvorio.hydroalarme.vtest.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvorio.hydroalarme.vtest.R;

public class AideFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myview = inflater.inflate(R.layout.aide, null);
		return myview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is attached by onActivityCreated, so getActivity is not null here.
		getActivity().setTitle("Aide");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public static Fragment newInstance() {
		AideFragment aideFragment = new AideFragment();
		return aideFragment;
	}
}
