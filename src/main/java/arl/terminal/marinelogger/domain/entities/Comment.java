/*
 * Converts a UI comment item into a read-only value with a field code, an optional item number, a
 * segment name and a comment text, taking the last two from the item's fields.
 */
package arl.terminal.marinelogger.domain.entities;

import com.arl.shipping.ui.controls.activities.arlComments.CommentItem;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;

public class Comment {

    private String fieldCode, segmentName, commentValue;
    private Integer itemNumber;

    /**
     * Segment name and comment text start empty so they are never null, even when the item has no
     * matching field; a null or empty field code becomes "Unknown".
     */
    public Comment(String fieldCode, String itemNumber, CommentItem commentItem) {
        this.segmentName = "";
        this.commentValue = "";
        this.fieldCode = fieldCode == null || fieldCode.isEmpty()
                ? "Unknown"
                : fieldCode;
        // A non-numeric item number makes Integer.valueOf throw NumberFormatException, while null
        // stays null.
        this.itemNumber = itemNumber != null
                ? Integer.valueOf(itemNumber)
                : null;
        // A text field fills the segment name and a text-area field fills the comment; later
        // fields of the same type overwrite earlier ones, and other field types are ignored.
        for (ArlFieldViewModel item : commentItem.getFields()) {
            switch (item.getFieldType()) {
                case arlTextField:
                    this.segmentName = item.getValue() != null
                            ? item.getValue().toString()
                            : "";
                    break;
                case arlTextAreaField:
                    this.commentValue = item.getValue() != null
                            ? item.getValue().toString()
                            : "";
                    break;
            }
        }
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public String getCommentValue() {
        return commentValue;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public Integer getItemNumber() {
        return itemNumber;
    }

}
