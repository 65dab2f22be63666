// Stand-in for the maker's library: builds and shows a date picker dialog limited to min/max dates.
package com.arl.shipping.ui.controls.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import org.joda.time.DateTime;

public class ArlDatePickerDialogBuilder {

    private final FragmentManager fragmentManager;
    private final DatePickerFragment fragment = new DatePickerFragment();

    public ArlDatePickerDialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public ArlDatePickerDialogBuilder value(DateTime value) {
        fragment.value = value;
        return this;
    }

    public ArlDatePickerDialogBuilder minDateValue(DateTime minDate) {
        fragment.minDate = minDate;
        return this;
    }

    public ArlDatePickerDialogBuilder maxDateValue(DateTime maxDate) {
        fragment.maxDate = maxDate;
        return this;
    }

    public ArlDatePickerDialogBuilder listener(IOnValueEnteredListener listener) {
        fragment.listener = listener;
        return this;
    }

    public void show() {
        fragment.show(fragmentManager, "ArlDatePickerDialog");
    }

    /** Hands the picked date with the time of day of the given value. */
    public static class DatePickerFragment extends DialogFragment {
        DateTime value, minDate, maxDate;
        IOnValueEnteredListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    (picker, year, month, day) -> listener.onValueEntered(getTag(), value.withDate(year, month + 1, day)),
                    value.getYear(), value.getMonthOfYear() - 1, value.getDayOfMonth());
            if (minDate != null) {
                dialog.getDatePicker().setMinDate(minDate.getMillis());
            }
            if (maxDate != null) {
                dialog.getDatePicker().setMaxDate(maxDate.getMillis());
            }
            return dialog;
        }
    }
}
