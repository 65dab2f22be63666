// Stand-in for the maker's library: shows a validation message; a warning can be confirmed anyway.
package com.arl.shipping.ui.controls.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import arl.terminal.marinelogger.R;

public class ArlValidationDialog extends DialogFragment {

    public interface OnConfirmInvalidListener {
        void onConfirmInvalid();
    }

    private OnConfirmInvalidListener listener;
    private String message;
    private boolean isWarning;

    public static void show(FragmentManager fragmentManager, OnConfirmInvalidListener listener, String message, boolean isWarning) {
        ArlValidationDialog dialog = new ArlValidationDialog();
        dialog.listener = listener;
        dialog.message = message;
        dialog.isWarning = isWarning;
        dialog.show(fragmentManager, "ArlValidationDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, null);
        if (isWarning) {
            builder.setPositiveButton(R.string.arl_confirm_anyway, (dialog, which) -> listener.onConfirmInvalid());
        }
        return builder.create();
    }
}
