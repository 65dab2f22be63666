package arl.terminal.marinelogger.db.converters;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** Stores a DateTime as ISO text in UTC, so stored times sort as text in time order. */
public class DateTimeConverter implements PropertyConverter<DateTime, String> {

    @Override
    public DateTime convertToEntityProperty(String databaseValue) {
        // The result is always in UTC, whatever offset the stored text carries.
        return databaseValue == null ? null : new DateTime(databaseValue, DateTimeZone.UTC);
    }

    @Override
    public String convertToDatabaseValue(DateTime entityProperty) {
        // Converting to UTC first gives every stored value the same offset. Without it, text order
        // would not follow time order.
        return entityProperty == null ? null : entityProperty.withZone(DateTimeZone.UTC).toString();
    }
}
