// Stand-in for the betterpickers library's NumberPickerDialogFragment (not on Maven Central): an
// AlertDialog with a number field; OK hands the number to the target fragment's (else the
// activity's) onDialogNumberSet.
package com.doomonafireball.betterpickers.numberpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

public class NumberPickerDialogFragment extends DialogFragment {

	public interface NumberPickerDialogHandler {
		void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber);
	}

	public static NumberPickerDialogFragment newInstance(boolean decimal) {
		NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("decimal", decimal);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText editText = new EditText(getActivity());
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		if (getArguments().getBoolean("decimal")) {
			// "," is let through as well as ".", so that "3,40" gives 3.4.
			editText.setKeyListener(DigitsKeyListener.getInstance("0123456789-.,"));
		}
		return new AlertDialog.Builder(getActivity())
				.setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						numberSet(editText.getText().toString().replace(',', '.'));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private void numberSet(String text) {
		double fullNumber;
		try {
			fullNumber = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return;
		}
		int number = (int) fullNumber;
		Object handler = getTargetFragment() instanceof NumberPickerDialogHandler ? getTargetFragment() : getActivity();
		if (handler instanceof NumberPickerDialogHandler) {
			((NumberPickerDialogHandler) handler).onDialogNumberSet(-1, number,
					Math.abs(fullNumber - number), fullNumber < 0, fullNumber);
		}
	}
}
