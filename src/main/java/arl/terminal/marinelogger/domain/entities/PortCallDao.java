/*
 * Stores PortCall objects in the PortCalls table through greenDAO. bindValues and readEntity
 * follow the Properties column order, and startDate is stored as TEXT through DateTimeConverter
 * and read back through it. PortCall has no setters, so rows are read into new objects, and the
 * text id given by the caller is the key.
 */
package arl.terminal.marinelogger.domain.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import arl.terminal.marinelogger.db.converters.DateTimeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.joda.time.DateTime;

/** DAO for table "PortCalls". */
public class PortCallDao extends AbstractDao<PortCall, String> {

    public static final String TABLENAME = "PortCalls";

    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        /**
         * Declared String.class because the column holds the converter's text form, not a
         * DateTime.
         */
        public final static Property StartDate = new Property(2, String.class, "startDate", false, "startDate");
    }

    private final DateTimeConverter startDateConverter = new DateTimeConverter();

    public PortCallDao(DaoConfig config) {
        super(config);
    }

    public PortCallDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PortCalls\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL," +
                "\"name\" TEXT," +
                "\"startDate\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PortCalls\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PortCall entity) {
        // Clears bindings left from a previous entity; a null name or startDate then stays unbound
        // and becomes NULL.
        stmt.clearBindings();
        // The id is bound without a check and the column is NOT NULL, so it must be set.
        stmt.bindString(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        DateTime startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(3, startDateConverter.convertToDatabaseValue(startDate));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PortCall entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public PortCall readEntity(Cursor cursor, int offset) {
        return new PortCall(
                cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : startDateConverter.convertToEntityProperty(cursor.getString(offset + 2))
        );
    }

    /** Entities are not refreshed in place. */
    @Override
    public void readEntity(Cursor cursor, PortCall entity, int offset) {
        // Any in-place refresh of a PortCall ends here; PortCall's fields cannot be changed after
        // construction.
        throw new UnsupportedOperationException("Unsupported: entities are not refreshed");
    }

    @Override
    protected final String updateKeyAfterInsert(PortCall entity, long rowId) {
        // The caller's text id is the key, so the SQLite rowId is discarded.
        return entity.getId();
    }

    @Override
    public String getKey(PortCall entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PortCall entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
