// Stand-in for data binding's plugin-generated mapper: maps the maker's pairing layout to its binding.
package android.databinding;

import android.view.View;

import arl.terminal.marinelogger.R;

import com.arl.shipping.general.uicontrols.databinding.ArlActivityPairBinding;

class DataBinderMapper {

    static final int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.arl_activity_pair ? new ArlActivityPairBinding(component, view) : null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // Every tag gives 0 here; the generated mapper returns the tagged layout's id.
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
