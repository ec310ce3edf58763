/*
 * Shows a time picker preset to the saved notification hour and minute, following the device's 12-
 * or 24-hour setting, then saves the picked time to preferences and notifies an optional listener.
 */
package com.syranix.verdadoreto.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.interfaces.AboutTimeDialogFragmentListener;
import com.syranix.verdadoreto.views.MyTimePickerDialog;

public class AboutTimeDialogFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {

	private AboutTimeDialogFragmentListener mListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The retained instance keeps mListener when the dialog is recreated after a configuration
		// change.
		setRetainInstance(true);

		StandAloneApp standAloneApp = StandAloneApp.getInstance();

		int hour = standAloneApp.getNotifications().getActualHour();
		int minute = standAloneApp.getNotifications().getActualMinute();

		return new MyTimePickerDialog(getActivity(),
				R.style.AlertDialog_StandAlone, this, hour, minute,
				DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		StandAloneApp standAloneApp = StandAloneApp.getInstance();

		// Saving first means onTimeChanged runs only after the new time is stored.
		standAloneApp.getNotifications().saveActualTime(
				standAloneApp.getPreferences(), hourOfDay, minute);

		if (mListener != null) {
			mListener.onTimeChanged();
		}
	}

	public void setAboutTimeDialogFragmentListener(
			AboutTimeDialogFragmentListener l) {
		mListener = l;
	}

}
