/*
 * Maps MilestoneLogAdditionalField objects to rows of the MilestoneLogAdditionalFields table for
 * greenDAO. bindValues writes the five columns in Properties order, and readEntity reads them back
 * at the same offsets, turning fieldType into an INTEGER through ValueTypeConverter. The key is
 * the entity's own text id, so inserts never use SQLite's row id, and the per-log query feeds
 * MilestoneLog's lazy field list.
 */
package arl.terminal.marinelogger.domain.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.db.converters.ValueTypeConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MilestoneLogAdditionalFields". */
public class MilestoneLogAdditionalFieldDao extends AbstractDao<MilestoneLogAdditionalField, String> {

    public static final String TABLENAME = "MilestoneLogAdditionalFields";

    /**
     * Ordinals 0 to 4 match the column order in createTable, the bind indexes (ordinal plus one)
     * and the cursor offsets; changing one means changing the others too.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property MilestoneLogId = new Property(1, String.class, "milestoneLogId", false, "milestoneLogId");
        public final static Property FieldCode = new Property(2, String.class, "fieldCode", false, "fieldCode");
        public final static Property FieldType = new Property(3, Integer.class, "fieldType", false, "fieldType");
        public final static Property Value = new Property(4, String.class, "value", false, "value");
    }

    private final ValueTypeConverter fieldTypeConverter = new ValueTypeConverter();

    public MilestoneLogAdditionalFieldDao(DaoConfig config) {
        super(config);
    }

    public MilestoneLogAdditionalFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true gives CREATE TABLE IF NOT EXISTS, so repeated calls leave
        // an existing table alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MilestoneLogAdditionalFields\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL," +
                "\"milestoneLogId\" TEXT NOT NULL ," +
                "\"fieldCode\" TEXT," +
                "\"fieldType\" INTEGER," +
                "\"value\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MilestoneLogAdditionalFields\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MilestoneLogAdditionalField entity) {
        // greenDAO reuses statements, so earlier bindings are cleared first; a null value is then
        // left unbound and stored as NULL.
        stmt.clearBindings();
        // id and milestoneLogId are bound without a null check, and both columns are NOT NULL, so
        // both must be set before insert.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getMilestoneLogId());
        String fieldCode = entity.getFieldCode();
        if (fieldCode != null) {
            stmt.bindString(3, fieldCode);
        }
        ValueType fieldType = entity.getFieldType();
        if (fieldType != null) {
            // The enum is stored as the converter's integer, and readEntity maps it back through
            // the same converter.
            stmt.bindLong(4, fieldTypeConverter.convertToDatabaseValue(fieldType));
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MilestoneLogAdditionalField entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public MilestoneLogAdditionalField readEntity(Cursor cursor, int offset) {
        // Columns 0 and 1 are read without isNull because the table declares them NOT NULL.
        return new MilestoneLogAdditionalField(
                cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : fieldTypeConverter.convertToEntityProperty(cursor.getInt(offset + 3)),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
    }

    /** Entities are not refreshed in place. */
    @Override
    public void readEntity(Cursor cursor, MilestoneLogAdditionalField entity, int offset) {
        // Any greenDAO call that refreshes an existing entity in place ends in this exception.
        throw new UnsupportedOperationException("Unsupported: entities are not refreshed");
    }

    @Override
    protected final String updateKeyAfterInsert(MilestoneLogAdditionalField entity, long rowId) {
        // The text id is the key, so the SQLite rowId is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(MilestoneLogAdditionalField entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MilestoneLogAdditionalField entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The rows of one milestone log. */
    public List<MilestoneLogAdditionalField> _queryMilestoneLog_AdditionalFields(String milestoneLogId) {
        // Builds a new query on each call, matching milestoneLogId exactly with no ORDER BY, so
        // rows come in whatever order SQLite returns; no match gives an empty list.
        return queryBuilder().where(Properties.MilestoneLogId.eq(milestoneLogId)).list();
    }

}
