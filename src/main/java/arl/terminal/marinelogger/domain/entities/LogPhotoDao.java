/*
 * Maps LogPhoto objects to the LogPhotos table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an object into a statement's parameters, and readEntity builds an
 * object from a cursor row. The column order in Properties, the CREATE statement, bindValues and
 * readEntity must stay in step, because each addresses columns by position. The primary key is the
 * photo's own text id, and the photos of one milestone log are fetched by that log's id.
 */
package arl.terminal.marinelogger.domain.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "LogPhotos". */
public class LogPhotoDao extends AbstractDao<LogPhoto, String> {

    public static final String TABLENAME = "LogPhotos";

    /**
     * Ordinals 0 to 5 are the cursor positions that readEntity adds to its offset. Bind parameter
     * indexes are each ordinal plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property MilestoneLogId = new Property(1, String.class, "milestoneLogId", false, "milestoneLogId");
        public final static Property Path = new Property(2, String.class, "path", false, "path");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property IsSent = new Property(4, boolean.class, "isSent", false, "isSent");
        public final static Property IsConfirm = new Property(5, boolean.class, "isConfirm", false, "isConfirm");
    }

    public LogPhotoDao(DaoConfig config) {
        super(config);
    }

    public LogPhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LogPhotos\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL," +
                "\"milestoneLogId\" TEXT NOT NULL ," +
                "\"path\" TEXT," +
                "\"description\" TEXT," +
                "\"isSent\" INTEGER NOT NULL ," +
                "\"isConfirm\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LogPhotos\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogPhoto entity) {
        // Clearing first matters because the statement is reused. A null path or description is
        // skipped rather than bound, and without the clear it would keep the previous row's value
        // instead of becoming NULL.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getMilestoneLogId());
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
        // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(5, entity.getIsSent() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsConfirm() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogPhoto entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public LogPhoto readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 0 the id is column 0 and
        // isConfirm is column 5. Only path and description are checked with isNull, because the
        // other columns are NOT NULL.
        return new LogPhoto(
                cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getShort(offset + 4) != 0,
                cursor.getShort(offset + 5) != 0
        );
    }

    /** Entities are not refreshed in place. */
    @Override
    public void readEntity(Cursor cursor, LogPhoto entity, int offset) {
        // Any greenDAO call that reloads a row into an existing object, such as refresh, ends here
        // and throws.
        throw new UnsupportedOperationException("Unsupported: entities are not refreshed");
    }

    @Override
    protected final String updateKeyAfterInsert(LogPhoto entity, long rowId) {
        // The key is the text id set before insert, so the SQLite row id is ignored and the entity
        // is left unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(LogPhoto entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LogPhoto entity) {
        // Unlike getKey, this throws a NullPointerException when given a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The rows of one milestone log. */
    public List<LogPhoto> _queryMilestoneLog_Photos(String milestoneLogId) {
        // Builds a new query on each call and applies no ordering, so photos come back in whatever
        // order SQLite returns them.
        return queryBuilder().where(Properties.MilestoneLogId.eq(milestoneLogId)).list();
    }

}
