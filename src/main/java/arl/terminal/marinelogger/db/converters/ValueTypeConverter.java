/*
 * Maps ValueType to the integer code from getValue for storage, and back through
 * ValueType.resolve.
 */
package arl.terminal.marinelogger.db.converters;

import arl.terminal.marinelogger.common.enums.ValueType;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a ValueType by its code. */
public class ValueTypeConverter implements PropertyConverter<ValueType, Integer> {

    @Override
    public ValueType convertToEntityProperty(Integer databaseValue) {
        // Unlike the write side, null is handed to resolve unchecked, so what null or an unknown
        // code turns into is decided by resolve.
        return ValueType.resolve(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(ValueType entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}
