package arl.terminal.marinelogger.infrastructure;

import org.joda.time.DateTime;

/**
 * One logged value of a configuration field, read in the form its value type needs.
 */
public interface IAdditionalField {
    String getFieldStringValue();

    Long getFieldLongValue();

    Double getFieldDoubleValue();

    DateTime getFieldDateTimeValue();

    Boolean getFieldBooleanValue();
}
