package com.syranix.verdadoreto.views;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the notification settings, shown with the app's dialog theme.
 */
public class MyTimePickerDialog extends TimePickerDialog {

    public MyTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
                              int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }
}
