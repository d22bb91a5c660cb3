// Stand-in for the betterpickers library's NumberPickerBuilder (not on Maven Central): the
// setters the app calls, then show() opens the small NumberPickerDialogFragment stand-in.
package com.doomonafireball.betterpickers.numberpicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class NumberPickerBuilder {

	private FragmentManager manager;
	private Fragment targetFragment;
	private int decimalVisibility = View.VISIBLE;

	public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
		this.manager = manager;
		return this;
	}

	/** The stand-in dialog keeps the platform look: the style is not used. */
	public NumberPickerBuilder setStyleResId(int styleResId) {
		return this;
	}

	public NumberPickerBuilder setTargetFragment(Fragment targetFragment) {
		this.targetFragment = targetFragment;
		return this;
	}

	/** View.INVISIBLE or View.GONE allow whole numbers only. */
	public NumberPickerBuilder setDecimalVisibility(int decimalVisibility) {
		this.decimalVisibility = decimalVisibility;
		return this;
	}

	public void show() {
		NumberPickerDialogFragment fragment = NumberPickerDialogFragment.newInstance(
				decimalVisibility != View.INVISIBLE && decimalVisibility != View.GONE);
		if (targetFragment != null) {
			fragment.setTargetFragment(targetFragment, 0);
		}
		fragment.show(manager, "number_dialog");
	}
}
