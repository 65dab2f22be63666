// Stand-in for the maker's library: the comment control, a text view that shows the texts of its comments.
package com.arl.shipping.ui.controls.arlControls.arlComment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.arl.shipping.ui.controls.activities.arlComments.CommentItem;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;

import java.util.List;

public class ArlCommentConfiguration extends TextView {

    private Object value;

    public ArlCommentConfiguration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A disabled control passes a tap to its click listener, as the photo control does. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return super.onTouchEvent(event);
    }

    public Object getValue() {
        return value;
    }

    /** Takes a list of CommentItem; each comment's non-empty field values go on one line. */
    public void setValue(Object value) {
        this.value = value;
        StringBuilder text = new StringBuilder();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                StringBuilder line = new StringBuilder();
                for (ArlFieldViewModel field : ((CommentItem) item).getFields()) {
                    if (field.getValue() != null && !field.getValue().toString().isEmpty()) {
                        line.append(line.length() > 0 ? ": " : "").append(field.getValue());
                    }
                }
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
        }
        setText(text);
    }
}
