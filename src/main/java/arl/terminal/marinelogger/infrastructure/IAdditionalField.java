package arl.terminal.marinelogger.infrastructure;

import org.joda.time.DateTime;

/**
 * One logged value of a configuration field, kept as text and read in the form its value type
 * needs; a missing value reads as null in every form.
 */
public interface IAdditionalField {
    String getFieldStringValue();

    default Long getFieldLongValue() {
        // Text that is not a number throws NumberFormatException. So does an empty string, since
        // only null reads as null.
        return getFieldStringValue() != null ? Long.valueOf(getFieldStringValue()) : null;
    }

    default Double getFieldDoubleValue() {
        return getFieldStringValue() != null ? Double.valueOf(getFieldStringValue()) : null;
    }

    default DateTime getFieldDateTimeValue() {
        // Expects ISO text. Other text makes DateTime.parse throw IllegalArgumentException.
        return getFieldStringValue() != null ? DateTime.parse(getFieldStringValue()) : null;
    }

    default Boolean getFieldBooleanValue() {
        // Any text other than "true", in any case, reads as false, never as null.
        return getFieldStringValue() != null ? Boolean.valueOf(getFieldStringValue()) : null;
    }
}
