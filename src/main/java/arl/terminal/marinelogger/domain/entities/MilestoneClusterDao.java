/*
 * Maps MilestoneCluster objects to the MilestonesClusters table for greenDAO. Properties, the
 * CREATE statement, bindValues and readEntity must list the four columns in the same order,
 * because each addresses them by position. The key is the cluster's text id.
 */
package arl.terminal.marinelogger.domain.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MilestonesClusters". */
public class MilestoneClusterDao extends AbstractDao<MilestoneCluster, String> {

    public static final String TABLENAME = "MilestonesClusters";

    /**
     * Ordinals 0 to 3 are the cursor positions added to the read offset. Bind parameter indexes
     * are each one higher.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property GetAlwaysVisible = new Property(2, boolean.class, "getAlwaysVisible", false, "getAlwaysVisible");
        public final static Property IsDeleted = new Property(3, boolean.class, "isDeleted", false, "isDeleted");
    }

    public MilestoneClusterDao(DaoConfig config) {
        super(config);
    }

    public MilestoneClusterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MilestonesClusters\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL," +
                "\"name\" TEXT," +
                "\"getAlwaysVisible\" INTEGER NOT NULL ," +
                "\"isDeleted\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MilestonesClusters\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MilestoneCluster entity) {
        // Clearing first means a null name, which is not bound, goes in as NULL rather than as the
        // previous row's value.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Both flags are stored as 1 or 0, and any non-zero value reads back as true.
        stmt.bindLong(3, entity.getGetAlwaysVisible() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsDeleted() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MilestoneCluster entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public MilestoneCluster readEntity(Cursor cursor, int offset) {
        // With offset 0 the id is column 0 and isDeleted is column 3. Only the name is
        // null-checked, because the other three columns are NOT NULL.
        return new MilestoneCluster(
                cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getShort(offset + 2) != 0,
                cursor.getShort(offset + 3) != 0
        );
    }

    /** Entities are not refreshed in place. */
    @Override
    public void readEntity(Cursor cursor, MilestoneCluster entity, int offset) {
        // Any path that reloads a row into an existing object, such as refresh, throws here.
        throw new UnsupportedOperationException("Unsupported: entities are not refreshed");
    }

    @Override
    protected final String updateKeyAfterInsert(MilestoneCluster entity, long rowId) {
        // The text id is the key, so the SQLite row id is not used and the entity is left
        // unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(MilestoneCluster entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MilestoneCluster entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets stored clusters be updated by key.
        return true;
    }

}
