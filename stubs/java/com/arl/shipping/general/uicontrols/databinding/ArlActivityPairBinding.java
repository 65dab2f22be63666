// Stand-in for the maker's library: the binding generated for its arl_activity_pair layout, written by hand (aapt rejects <layout>).
package com.arl.shipping.general.uicontrols.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import arl.terminal.marinelogger.R;

import com.arl.shipping.ui.controls.activities.pairing.ArlPairViewModel;

public class ArlActivityPairBinding extends ViewDataBinding {

    private final ImageView logo;
    private final EditText code;
    private ArlPairViewModel arlPairViewModel;
    private boolean dirty;

    public ArlActivityPairBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        logo = root.findViewById(R.id.arl_pair_logo);
        code = root.findViewById(R.id.arl_pair_code);
    }

    /** Binds at once, the view model being the layout's only variable. */
    public void setArlPairViewModel(ArlPairViewModel arlPairViewModel) {
        this.arlPairViewModel = arlPairViewModel;
        dirty = true;
        // A generated binding's setter calls requestRebind instead, deferring this to the next
        // frame.
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        if (arlPairViewModel != null) {
            getRoot().setBackground(arlPairViewModel.getBackground());
            logo.setImageDrawable(arlPairViewModel.getLogo());
            if (arlPairViewModel.getMessage() != null) {
                code.setError(arlPairViewModel.getMessage());
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false, ignoring the value; a generated binding sets its own variable and returns
        // true.
        return false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
