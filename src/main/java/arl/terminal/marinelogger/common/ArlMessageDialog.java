/*
 * Shows a confirm dialog through a DialogFragment that builds an AlertDialog. The static show
 * method packs the four texts into the arguments bundle, sets cancelability and the listener, and
 * then shows the dialog under a fixed tag. onCreateDialog later reads those texts back.
 */
package arl.terminal.marinelogger.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Message dialog with a caption and ok/cancel buttons; only ok calls the listener.
 */
public class ArlMessageDialog extends DialogFragment {

    /**
     * Callback for the positive button; the negative button and dismissal never reach it.
     */
    public interface onConfirmMessageDialogListener {
        void onConfirmMessageDialog();
    }

    private onConfirmMessageDialogListener listener;

    /**
     * When cancelable is false, back presses and taps outside the dialog do not close it, so one
     * of the two buttons must be used.
     */
    public static void show(FragmentManager fragmentManager, onConfirmMessageDialogListener listener,
                            String caption, String message, boolean cancelable, String ok, String cancel) {
        ArlMessageDialog dialog = new ArlMessageDialog();
        Bundle args = new Bundle();
        args.putString("caption", caption);
        args.putString("message", message);
        args.putString("ok", ok);
        args.putString("cancel", cancel);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.listener = listener;
        dialog.show(fragmentManager, "arlMessageDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The texts come from the arguments bundle, which Android restores when it recreates the
        // fragment.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("caption"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("ok"), (dialog, which) -> {
                    // The listener is a plain field and is not in the bundle, so a recreated
                    // dialog has none; the null check keeps ok from throwing in that case.
                    if (listener != null) listener.onConfirmMessageDialog();
                })
                .setNegativeButton(args.getString("cancel"), null)
                .create();
    }
}
