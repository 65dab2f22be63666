/*
 * Maps MilestoneClusterRelation objects to a link table keyed by an autoincrement integer. Unlike
 * the text-keyed DAOs, here the key comes from SQLite: a relation is inserted with no id, and
 * updateKeyAfterInsert copies the new row id into it. Properties, the CREATE statement, bindValues
 * and readEntity must keep the three columns in the same order, because each addresses them by
 * position.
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

/** DAO for table "MilestonesClustersRelations": which milestone is in which cluster. */
public class MilestoneClusterRelationDao extends AbstractDao<MilestoneClusterRelation, Long> {

    public static final String TABLENAME = "MilestonesClustersRelations";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MilestoneId = new Property(1, String.class, "milestoneId", false, "milestoneId");
        public final static Property MilestoneClusterId = new Property(2, String.class, "milestoneClusterId", false, "milestoneClusterId");
    }

    public MilestoneClusterRelationDao(DaoConfig config) {
        super(config);
    }

    public MilestoneClusterRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is an INTEGER PRIMARY KEY, so it holds the SQLite row id. AUTOINCREMENT
        // keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"MilestonesClustersRelations\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"milestoneId\" TEXT NOT NULL ," +
                "\"milestoneClusterId\" TEXT NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MilestonesClustersRelations\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MilestoneClusterRelation entity) {
        stmt.clearBindings();
        // A null id is left unbound after clearBindings, so SQLite assigns the next id. An id that
        // is already set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both ids are bound without a null check into NOT NULL columns, so each must be set
        // before the relation is written.
        stmt.bindString(2, entity.getMilestoneId());
        stmt.bindString(3, entity.getMilestoneClusterId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MilestoneClusterRelation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL key as null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MilestoneClusterRelation readEntity(Cursor cursor, int offset) {
        return new MilestoneClusterRelation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2)
        );
    }

    /** Entities are not refreshed in place. */
    @Override
    public void readEntity(Cursor cursor, MilestoneClusterRelation entity, int offset) {
        throw new UnsupportedOperationException("Unsupported: entities are not refreshed");
    }

    @Override
    protected final Long updateKeyAfterInsert(MilestoneClusterRelation entity, long rowId) {
        // Example: inserting a relation with a null id that SQLite stores as row 7 sets the
        // object's id to 7 and returns 7 as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MilestoneClusterRelation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MilestoneClusterRelation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
