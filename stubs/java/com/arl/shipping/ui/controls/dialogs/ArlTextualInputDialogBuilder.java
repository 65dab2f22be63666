// Stand-in for the maker's library: builds and shows the text input dialog.
package com.arl.shipping.ui.controls.dialogs;

import android.app.FragmentManager;

public class ArlTextualInputDialogBuilder {

    private final FragmentManager fragmentManager;
    private final ArlTextualInputDialog dialog = new ArlTextualInputDialog();

    public ArlTextualInputDialogBuilder(String value, String caption, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        dialog.value = value;
        dialog.caption = caption;
    }

    public ArlTextualInputDialogBuilder inputType(int inputType) {
        dialog.inputType = inputType;
        return this;
    }

    public ArlTextualInputDialogBuilder listener(ArlTextualInputDialog.OnValueEnteredListener listener) {
        dialog.listener = listener;
        return this;
    }

    public void show() {
        dialog.show(fragmentManager, "ArlTextualInputDialog");
    }
}
