package arl.terminal.marinelogger.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid inside a list item: a touch anywhere on it counts as a click on the item with the given id.
 * The listener type is named in full since GridView inherits AdapterView.OnItemClickListener.
 */
public class TouchableGridView extends GridView {

    public TouchableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGridTouchListener(arl.terminal.marinelogger.ui.view.OnItemClickListener<String> listener, String id) {
        // The listener returns true, so it consumes every touch and the grid's own item clicks and
        // scrolling never run. Only ACTION_UP fires the click, so there is one click per gesture.
        setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onItemClick(id);
            }
            return true;
        });
    }
}
