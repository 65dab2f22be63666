/*
 * Builds the UI view models for a milestone log's form: one per configuration field, with the
 * control chosen from the field's value type, plus the two-field form used for comments. A child
 * milestone list gets its own view model holding log objects. Every other value type maps to a
 * generic field whose kind comes from getFieldType. Comment items and the empty comment form share
 * one field layout, so both show the same captions and keys.
 */
package arl.terminal.marinelogger.factories;

import android.content.res.Resources;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.common.viewModels.ChildMilestoneLogsFiledViewModel;
import arl.terminal.marinelogger.domain.entities.Comment;
import arl.terminal.marinelogger.domain.entities.ConfigurationField;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.Setting;

import com.arl.shipping.ui.controls.ArlFieldType;
import com.arl.shipping.ui.controls.activities.arlComments.CommentItem;
import com.arl.shipping.ui.controls.arlControls.arlComment.CommentParameters;
import com.arl.shipping.ui.controls.arlViewModels.cards.ArlCardViewModel;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;
import com.arl.shipping.ui.controls.models.ArlCheckCardModel;

import java.util.ArrayList;
import java.util.List;

public class FieldViewModelsFactory {

    /**
     * The view model's key is the configuration's field code and its caption the field name.
     */
    @SuppressWarnings("unchecked")
    public static ArlFieldViewModel getViewModel(String id, List<String> parentKeys, Object value,
                                                 ConfigurationField configuration,
                                                 List<CommentItem> commentItems, Setting settings,
                                                 Resources resources) {
        String key = configuration.getFieldCode();
        String caption = configuration.getFieldName();
        // Checked first because this type's value is a list of child logs, not a single value, and
        // it needs its own view model.
        if (configuration.getValueType() == ValueType.CHILD_MILESTONE_LIST) {
            return new ChildMilestoneLogsFiledViewModel(key, parentKeys, caption,
                    value != null ? (List<MilestoneLog>) value : new ArrayList<>());
        }
        // Every other type gets the generic field view model, with the value passed as given, null
        // included.
        return new ArlFieldViewModel(key, parentKeys, getFieldType(configuration.getValueType()), caption, value);
    }

    private static ArlFieldType getFieldType(ValueType valueType) {
        // Several value types share a control. Both integer kinds use the integer field, and all
        // six date and time kinds use one date-time field. Any type not listed, such as
        // CONTAINER_NUMBER, falls back to a text field. A null value type throws
        // NullPointerException at the switch rather than reaching default.
        switch (valueType) {
            case INTEGER:
            case UNSIGNED_INTEGER:
                return ArlFieldType.arlIntegerField;
            case FLOAT:
                return ArlFieldType.arlFloatField;
            case BOOLEAN:
                return ArlFieldType.arlBooleanField;
            case DATETIME:
            case DAY_MONTH_YEAR:
            case MONTH_YEAR:
            case YEAR_ONLY:
            case TIME_ONLY:
            case HOUR_ONLY:
                return ArlFieldType.arlDateTimeField;
            case SEMI_COLON_SEPARATED_STRING:
                return ArlFieldType.arlCheckList;
            default:
                return ArlFieldType.arlTextField;
        }
    }

    public static ArlCardViewModel getCardViewModel(String id, List<String> parentKeys,
                                                    ArlFieldType fieldType, ArlCheckCardModel model,
                                                    List<CommentItem> commentItems, Setting settings,
                                                    Resources resources) {
        return new ArlCardViewModel(id, parentKeys, fieldType, model);
    }

    /**
     * The comment form is a segment text field and a comment text area, both under parent key
     * {@code id}.
     */
    public static CommentParameters createCommentParameters(String id, String fieldCode, Integer itemNumber,
                                                            ValueType valueType, List<CommentItem> value,
                                                            Resources resources, Setting settings) {
        List<String> parentKeys = new ArrayList<>();
        parentKeys.add(id);
        // Null segment and text give an empty form for a new comment, while the existing comments
        // are passed in as the value.
        return new CommentParameters(createCommentFields(parentKeys, null, null, resources), value);
    }

    public static CommentItem createCommentItem(Comment comment, List<String> parentKeys,
                                                Resources resources, Setting settings) {
        // Same two fields as the empty form, filled from the stored comment, so an item and the
        // new-comment form line up field for field.
        return new CommentItem(createCommentFields(parentKeys, comment.getSegmentName(),
                comment.getCommentValue(), resources));
    }

    /**
     * The fixed keys "segment" and "comment" identify the two values under the given parent keys;
     * captions come from string resources, and each call returns a new list.
     */
    private static ArrayList<ArlFieldViewModel> createCommentFields(List<String> parentKeys, String segment,
                                                               String text, Resources resources) {
        ArrayList<ArlFieldViewModel> fields = new ArrayList<>();
        fields.add(new ArlFieldViewModel("segment", parentKeys, ArlFieldType.arlTextField,
                resources.getString(R.string.comment_segment_caption), segment));
        fields.add(new ArlFieldViewModel("comment", parentKeys, ArlFieldType.arlTextAreaField,
                resources.getString(R.string.comment_text_caption), text));
        return fields;
    }
}
