// Stand-in for the maker's library: shows several validation messages, with a confirm-anyway button.
package com.arl.shipping.ui.controls.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;

import arl.terminal.marinelogger.R;

import java.util.ArrayList;

public class ArlMultipleValidationDialog extends DialogFragment {

    private ArlValidationDialog.OnConfirmInvalidListener listener;
    private ArrayList<String> messages;

    public void show(FragmentManager fragmentManager, ArlValidationDialog.OnConfirmInvalidListener listener, ArrayList<String> messages) {
        this.listener = listener;
        this.messages = messages;
        show(fragmentManager, "ArlMultipleValidationDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(TextUtils.join("\n", messages))
                .setNegativeButton(android.R.string.ok, null)
                .setPositiveButton(R.string.arl_confirm_anyway, (dialog, which) -> listener.onConfirmInvalid())
                .create();
    }
}
