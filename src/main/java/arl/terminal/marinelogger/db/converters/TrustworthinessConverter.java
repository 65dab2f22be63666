/*
 * Maps Trustworthiness to its enum ordinal for an integer column, and maps it back by indexing
 * values(). A null passes through both ways.
 */
package arl.terminal.marinelogger.db.converters;

import com.arl.shipping.general.timeAndLocation.Trustworthiness;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores Trustworthiness by ordinal. */
public class TrustworthinessConverter implements PropertyConverter<Trustworthiness, Integer> {

    @Override
    public Trustworthiness convertToEntityProperty(Integer databaseValue) {
        // A stored number means whatever constant sits at that position, so reordering the enum
        // changes what old rows mean. A number outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return databaseValue == null ? null : Trustworthiness.values()[databaseValue];
    }

    @Override
    public Integer convertToDatabaseValue(Trustworthiness entityProperty) {
        return entityProperty == null ? null : entityProperty.ordinal();
    }
}
