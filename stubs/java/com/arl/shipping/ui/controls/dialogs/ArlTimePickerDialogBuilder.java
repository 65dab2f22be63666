// Stand-in for the maker's library: builds and shows a time picker dialog limited to min/max date-times.
package com.arl.shipping.ui.controls.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.os.Bundle;

import org.joda.time.DateTime;

public class ArlTimePickerDialogBuilder {

    private final FragmentManager fragmentManager;
    private final TimePickerFragment fragment = new TimePickerFragment();

    public ArlTimePickerDialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public ArlTimePickerDialogBuilder hourValue(int hour) {
        fragment.hour = hour;
        return this;
    }

    public ArlTimePickerDialogBuilder minuteValue(int minute) {
        fragment.minute = minute;
        return this;
    }

    public ArlTimePickerDialogBuilder minDateValue(DateTime minDate) {
        fragment.minDate = minDate;
        return this;
    }

    public ArlTimePickerDialogBuilder maxDateValue(DateTime maxDate) {
        fragment.maxDate = maxDate;
        return this;
    }

    public ArlTimePickerDialogBuilder currentDate(DateTime currentDate) {
        fragment.currentDate = currentDate;
        return this;
    }

    public ArlTimePickerDialogBuilder is24Hour(boolean is24Hour) {
        fragment.is24Hour = is24Hour;
        return this;
    }

    public ArlTimePickerDialogBuilder listener(IOnValueEnteredListener listener) {
        fragment.listener = listener;
        return this;
    }

    public void show() {
        fragment.show(fragmentManager, "ArlTimePickerDialog");
    }

    /**
     * The picked time is taken on the current date; outside min/max it is moved to the nearer bound.
     * Example: min 9 May 14:29, current date 9 May, picked 10:00 gives 14:29.
     */
    public static class TimePickerFragment extends DialogFragment {
        int hour, minute;
        boolean is24Hour;
        DateTime minDate, maxDate, currentDate;
        IOnValueEnteredListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new TimePickerDialog(getActivity(), (picker, pickedHour, pickedMinute) -> {
                DateTime picked = currentDate.withTime(pickedHour, pickedMinute, 0, 0);
                if (minDate != null && picked.isBefore(minDate)) {
                    picked = minDate;
                } else if (maxDate != null && picked.isAfter(maxDate)) {
                    picked = maxDate;
                }
                listener.onValueEntered(getTag(), picked.getHourOfDay(), picked.getMinuteOfHour());
            }, hour, minute, is24Hour);
        }
    }
}
