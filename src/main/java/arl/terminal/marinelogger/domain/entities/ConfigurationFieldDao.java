/*
 * Maps ConfigurationField objects to the ConfigurationFields SQLite table through greenDAO's
 * AbstractDao, with the text id as the key. Inserts and updates bind entity getters to statement
 * parameters, and reads rebuild entities from cursor columns at a given offset. Both directions
 * use the same 13-column order, with column n at property ordinal n and statement parameter n+1.
 * ValueType passes through a ValueTypeConverter, booleans become 1 and 0, and the last three text
 * columns may be NULL. A cached, parameterised query loads a milestone's fields in fieldOrder
 * order.
 */
package arl.terminal.marinelogger.domain.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import arl.terminal.marinelogger.db.converters.ValueTypeConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ConfigurationFieldDao extends AbstractDao<ConfigurationField, String> {

    public static final String TABLENAME = "ConfigurationFields";

    /**
     * Properties of entity ConfigurationField.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column position; it must match the cursor offsets
         * in readEntity and, plus one, the bind indices in bindValues. Only Id is marked as the
         * primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property MilestoneId = new Property(1, String.class, "milestoneId", false, "milestoneId");
        public final static Property FieldName = new Property(2, String.class, "fieldName", false, "fieldName");
        public final static Property FieldCode = new Property(3, String.class, "fieldCode", false, "fieldCode");
        public final static Property FieldOrder = new Property(4, long.class, "fieldOrder", false, "fieldOrder");
        public final static Property ValueType = new Property(5, int.class, "valueType", false, "valueType");
        public final static Property IsFieldUsed = new Property(6, boolean.class, "isFieldUsed", false, "isFieldUsed");
        public final static Property IsFieldForSelectionOnly = new Property(7, boolean.class, "isFieldForSelectionOnly", false, "isFieldForSelectionOnly");
        public final static Property IsSticky = new Property(8, boolean.class, "isSticky", false, "isSticky");
        public final static Property IsFieldMandatory = new Property(9, boolean.class, "isFieldMandatory", false, "isFieldMandatory");
        public final static Property DefaultValues = new Property(10, String.class, "defaultValues", false, "defaultValues");
        public final static Property FieldColor = new Property(11, String.class, "fieldColor", false, "fieldColor");
        public final static Property MilestoneClusterId = new Property(12, String.class, "milestoneClusterId", false, "milestoneClusterId");
    }

    /**
     * Converts between the ValueType enum and the integer stored in column 5, in both bindValues
     * and readEntity.
     */
    private final ValueTypeConverter valueTypeConverter = new ValueTypeConverter();

    /**
     * Built on the first call to the milestone relation query and reused afterwards; guarded by
     * synchronizing on this DAO.
     */
    private Query<ConfigurationField> milestone_ConfigurationFieldsQuery;

    public ConfigurationFieldDao(DaoConfig config) {
        super(config);
    }

    public ConfigurationFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the call succeed when the table already exists; with false, CREATE
        // TABLE fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ConfigurationFields\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"milestoneId\" TEXT NOT NULL ," + // 1: milestoneId
                "\"fieldName\" TEXT NOT NULL ," + // 2: fieldName
                "\"fieldCode\" TEXT NOT NULL ," + // 3: fieldCode
                "\"fieldOrder\" INTEGER NOT NULL ," + // 4: fieldOrder
                "\"valueType\" INTEGER NOT NULL ," + // 5: valueType
                "\"isFieldUsed\" INTEGER NOT NULL ," + // 6: isFieldUsed
                "\"isFieldForSelectionOnly\" INTEGER NOT NULL ," + // 7: isFieldForSelectionOnly
                "\"isSticky\" INTEGER NOT NULL ," + // 8: isSticky
                "\"isFieldMandatory\" INTEGER NOT NULL ," + // 9: isFieldMandatory
                "\"defaultValues\" TEXT," + // 10: defaultValues
                "\"fieldColor\" TEXT," + // 11: fieldColor
                "\"milestoneClusterId\" TEXT);"); // 12: milestoneClusterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ConfigurationFields\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigurationField entity) {
        // Clearing is required because the nullable columns 11 to 13 are skipped when null;
        // without it, a reused statement would keep the previous entity's value, and cleared
        // parameters bind as SQL NULL.
        stmt.clearBindings();

        // Parameters are 1-based, so the id at property ordinal 0 binds to parameter 1. The first
        // four strings are bound without null checks, matching their NOT NULL columns.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getMilestoneId());
        stmt.bindString(3, entity.getFieldName());
        stmt.bindString(4, entity.getFieldCode());
        stmt.bindLong(5, entity.getFieldOrder());
        stmt.bindLong(6, valueTypeConverter.convertToDatabaseValue(entity.getValueType()));
        // Booleans are stored as 1 or 0, for example isFieldUsed true binds 1L to parameter 7;
        // readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getIsFieldUsed() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsFieldForSelectionOnly() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsSticky() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsFieldMandatory() ? 1L: 0L);

        String defaultValues = entity.getDefaultValues();
        // DefaultValues has ordinal 10 and binds to parameter 11; when it is null the parameter
        // stays cleared and the column is stored as NULL.
        if (defaultValues != null) {
            stmt.bindString(11, defaultValues);
        }

        String fieldColor = entity.getFieldColor();
        if (fieldColor != null) {
            stmt.bindString(12, fieldColor);
        }

        String milestoneClusterId = entity.getMilestoneClusterId();
        if (milestoneClusterId != null) {
            stmt.bindString(13, milestoneClusterId);
        }
    }

    /**
     * Same binding layout as the DatabaseStatement overload, for a raw Android SQLiteStatement;
     * the two bodies must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigurationField entity) {
        stmt.clearBindings();

        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getMilestoneId());
        stmt.bindString(3, entity.getFieldName());
        stmt.bindString(4, entity.getFieldCode());
        stmt.bindLong(5, entity.getFieldOrder());
        stmt.bindLong(6, valueTypeConverter.convertToDatabaseValue(entity.getValueType()));
        stmt.bindLong(7, entity.getIsFieldUsed() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsFieldForSelectionOnly() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsSticky() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsFieldMandatory() ? 1L: 0L);

        String defaultValues = entity.getDefaultValues();
        if (defaultValues != null) {
            stmt.bindString(11, defaultValues);
        }

        String fieldColor = entity.getFieldColor();
        if (fieldColor != null) {
            stmt.bindString(12, fieldColor);
        }

        String milestoneClusterId = entity.getMilestoneClusterId();
        if (milestoneClusterId != null) {
            stmt.bindString(13, milestoneClusterId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the id column at the cursor offset, read as text.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ConfigurationField readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider cursor row; for
        // example, with offset 5 the fieldOrder value is read from column 9.
        ConfigurationField entity = new ConfigurationField( //
                cursor.getString(offset + 0), // id
                cursor.getString(offset + 1), // milestoneId
                cursor.getString(offset + 2), // fieldName
                cursor.getString(offset + 3), // fieldCode
                cursor.getLong(offset + 4), // fieldOrder
                valueTypeConverter.convertToEntityProperty(cursor.getInt(offset + 5)), // valueType
                cursor.getShort(offset + 6) != 0, // isFieldUsed
                cursor.getShort(offset + 7) != 0, // isFieldForSelectionOnly
                cursor.getShort(offset + 8) != 0, // isSticky
                cursor.getShort(offset + 9) != 0, // isFieldMandatory
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // defaultValues
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fieldColor
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // milestoneClusterId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConfigurationField entity, int offset) {
        // Refreshes an existing instance in place through its setters, reading the same offsets as
        // the constructing overload.
        entity.setId(cursor.getString(offset + 0));
        entity.setMilestoneId(cursor.getString(offset + 1));
        entity.setFieldName(cursor.getString(offset + 2));
        entity.setFieldCode(cursor.getString(offset + 3));
        entity.setFieldOrder(cursor.getLong(offset + 4));
        entity.setValueType(valueTypeConverter.convertToEntityProperty(cursor.getInt(offset + 5)));
        entity.setIsFieldUsed(cursor.getShort(offset + 6) != 0);
        entity.setIsFieldForSelectionOnly(cursor.getShort(offset + 7) != 0);
        entity.setIsSticky(cursor.getShort(offset + 8) != 0);
        entity.setIsFieldMandatory(cursor.getShort(offset + 9) != 0);
        entity.setDefaultValues(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFieldColor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMilestoneClusterId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * The key is the entity's own text id, so the SQLite rowId returned by the insert is not used.
     */
    @Override
    protected final String updateKeyAfterInsert(ConfigurationField entity, long rowId) {
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ConfigurationField entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ConfigurationField entity) {
        // Always throws for this entity type, so callers must not rely on hasKey here.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity.
        return true;
    }

    /** Internal query to resolve the "ConfigurationFields" to-many relationship of Milestone. */
    public List<ConfigurationField> _queryMilestone_ConfigurationFields(String milestoneId) {
        synchronized (this) {
            if (milestone_ConfigurationFieldsQuery == null) {
                QueryBuilder<ConfigurationField> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder at parameter index 0, which setParameter fills
                // with the milestone id on each call. Ordering by the raw column T.'fieldOrder'
                // sorts, for example, orders 3, 1, 2 as 1, 2, 3.
                queryBuilder.where(Properties.MilestoneId.eq(null));
                queryBuilder.orderRaw("T.'fieldOrder' ASC");
                milestone_ConfigurationFieldsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter here does not clash with another thread using the shared cached query.
        Query<ConfigurationField> query = milestone_ConfigurationFieldsQuery.forCurrentThread();
        query.setParameter(0, milestoneId);
        return query.list();
    }

}
