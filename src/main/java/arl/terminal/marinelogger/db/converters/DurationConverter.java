/*
 * Converts a Joda Duration to and from ISO-8601 text for a greenDAO column. A null passes through
 * as null both ways, and stored text that does not parse makes reading throw.
 */
package arl.terminal.marinelogger.db.converters;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.joda.time.Duration;

/** Stores a Duration as ISO text. */
public class DurationConverter implements PropertyConverter<Duration, String> {

    @Override
    public Duration convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : Duration.parse(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Duration entityProperty) {
        return entityProperty == null ? null : entityProperty.toString();
    }
}
