package arl.terminal.marinelogger.common.viewModels;

import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.infrastructure.IAdditionalField;

import com.arl.shipping.ui.controls.arlViewModels.cards.ArlCardViewModel;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;
import com.arl.shipping.ui.controls.models.ArlCheckCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A field value in its stored text form: numbers and booleans by toString, date-times as ISO
 * text, a check list as "text_=_OK;text_=_FAIL;text", a child list as its log ids joined by ";".
 */
public class FieldValueView implements IAdditionalField {

    private String fieldCode;
    private ValueType fieldType;
    private String value;

    /**
     * Copies code, type and text as stored, without conversion.
     */
    public FieldValueView(MilestoneLogAdditionalField field) {
        fieldCode = field.getFieldCode();
        fieldType = field.getFieldType();
        value = field.getValue();
    }

    /**
     * The key of the view model is the field code. The value type is taken back from the view
     * model's field type, so the kinds of one field type (e.g. the date-time kinds) come back as
     * one value type.
     */
    public FieldValueView(ArlFieldViewModel viewModel) {
        fieldCode = viewModel.getKey();
        Object v = viewModel.getValue();
        // Field types not listed here give UNKNOWN, with the value kept as its toString.
        switch (viewModel.getFieldType()) {
            case arlIntegerField:
                fieldType = ValueType.INTEGER;
                break;
            case arlFloatField:
                fieldType = ValueType.FLOAT;
                break;
            case arlBooleanField:
                fieldType = ValueType.BOOLEAN;
                break;
            case arlDateTimeField:
                fieldType = ValueType.DATETIME;
                break;
            case arlCheckList:
                fieldType = ValueType.SEMI_COLON_SEPARATED_STRING;
                // A null list stays null, so value becomes null rather than an empty string.
                if (v != null) v = checkListToString((List<?>) v);
                break;
            case arlChildList:
                fieldType = ValueType.CHILD_MILESTONE_LIST;
                if (v != null) v = childListToString((List<?>) v);
                break;
            default:
                fieldType = ValueType.UNKNOWN;
                break;
        }
        // Numbers and booleans become their toString text; a null value stays null.
        value = v != null ? v.toString() : null;
    }

    private static String checkListToString(List<?> cards) {
        List<String> items = new ArrayList<>();
        for (Object card : cards) {
            // Every card must be an ArlCardViewModel holding an ArlCheckCardModel, or the cast
            // throws.
            ArlCheckCardModel model = ((ArlCardViewModel) card).getModel();
            Boolean checked = model.getValue();
            // Unchecked items keep their bare text: "Lights" true, "Hull" false, "Deck" null give
            // "Lights_=_OK;Hull_=_FAIL;Deck".
            items.add(checked == null ? model.getText() : model.getText() + (checked ? "_=_OK" : "_=_FAIL"));
        }
        // An empty list gives an empty string.
        return String.join(";", items);
    }

    private static String childListToString(List<?> logs) {
        List<String> ids = new ArrayList<>();
        for (Object log : logs) {
            // Ids "a1" and "b2" give "a1;b2"; a null id is joined as the text "null".
            ids.add(((MilestoneLog) log).getId());
        }
        return String.join(";", ids);
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public ValueType getFieldType() {
        return fieldType;
    }

    public String getValue() {
        return value;
    }

    /**
     * The child logs are not kept in the value; LogMilestonePresenter adds them from the
     * repository, so the list starts empty.
     */
    public List<MilestoneLog> getFieldMilestoneChildsViewValue() {
        // A new empty list on every call; the stored id text is never parsed here.
        return new ArrayList<>();
    }

    @Override
    public String getFieldStringValue() {
        return value;
    }
}
