// Stand-in for the maker's library: tells that a feature is not in the current licence.
package com.arl.shipping.ui.controls.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import arl.terminal.marinelogger.R;

public class ArlLimitedFunctionalityDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.arl_limited_functionality)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
