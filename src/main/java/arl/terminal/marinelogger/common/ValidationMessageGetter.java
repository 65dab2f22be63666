/*
 * Maps a field's validation result to a localized message from the string resources, passing the
 * field text as the format argument.
 */
package arl.terminal.marinelogger.common;

import android.content.res.Resources;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.ValidationType;

public class ValidationMessageGetter {

    /**
     * The message shown for a field's validation result; empty for NoError.
     */
    public static String get(String field, ValidationType type, Resources resources) {
        switch (type) {
            case MandatoryFieldIsEmpty:
                return resources.getString(R.string.validation_mandatory_field_is_empty, field);
            case ContainerNumberIsInvalid:
                return resources.getString(R.string.validation_container_number_is_invalid, field);
            // A null type throws NullPointerException at the switch and never reaches this branch.
            default:
                return "";
        }
    }
}
