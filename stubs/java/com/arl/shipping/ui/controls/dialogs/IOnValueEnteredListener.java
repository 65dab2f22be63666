// Stand-in for the maker's library: receives the value of a date or time picker dialog.
package com.arl.shipping.ui.controls.dialogs;

import org.joda.time.DateTime;

public interface IOnValueEnteredListener {
    void onValueEntered(String tag, DateTime value);

    void onValueEntered(String tag, int hour, int minute);
}
