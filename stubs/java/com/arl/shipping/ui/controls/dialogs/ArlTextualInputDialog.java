// Stand-in for the maker's library: a dialog with one text box that hands the entered text to its listener.
package com.arl.shipping.ui.controls.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.EditText;

public class ArlTextualInputDialog extends DialogFragment {

    public interface OnValueEnteredListener {
        void onValueEntered(String tag, String value);
    }

    String value, caption;
    int inputType;
    OnValueEnteredListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(getActivity());
        input.setInputType(inputType);
        input.setText(value);
        return new AlertDialog.Builder(getActivity())
                .setTitle(caption)
                .setView(input)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> listener.onValueEntered(getTag(), input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
