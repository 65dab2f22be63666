/*
 * Maps Milestone objects to the Milestones table for greenDAO. It also injects the session into
 * each milestone it loads or inserts, so the milestone can fetch its configuration fields on
 * demand. The version is kept as UTC text through DateTimeConverter, and the behaviour type is
 * kept as its integer code. Properties, the CREATE statement, bindValues and readEntity must list
 * the nine columns in the same order, because each addresses them by position.
 */
package arl.terminal.marinelogger.domain.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.db.converters.DateTimeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.joda.time.DateTime;

/** DAO for table "Milestones". */
public class MilestoneDao extends AbstractDao<Milestone, String> {

    public static final String TABLENAME = "Milestones";

    /**
     * These property types describe the columns, not the entity: BehaviourType is an int code and
     * Version is text. The conversion between the two happens in bindValues and readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Colour = new Property(2, String.class, "colour", false, "colour");
        public final static Property Level = new Property(3, Integer.class, "level", false, "level");
        public final static Property BehaviourType = new Property(4, int.class, "behaviourType", false, "behaviourType");
        public final static Property ImageIdentifier = new Property(5, String.class, "imageIdentifier", false, "imageIdentifier");
        public final static Property Image = new Property(6, byte[].class, "image", false, "image");
        public final static Property Version = new Property(7, String.class, "version", false, "version");
        public final static Property ParentId = new Property(8, String.class, "parentId", false, "parentId");
    }

    /**
     * One converter instance serves both directions of the version column.
     */
    private final DateTimeConverter versionConverter = new DateTimeConverter();
    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and loaded milestones get no session.
     */
    private DaoSession daoSession;

    public MilestoneDao(DaoConfig config) {
        super(config);
    }

    public MilestoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Milestones\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL," +
                "\"name\" TEXT," +
                "\"colour\" TEXT," +
                "\"level\" INTEGER," +
                "\"behaviourType\" INTEGER NOT NULL ," +
                "\"imageIdentifier\" TEXT," +
                "\"image\" BLOB," +
                "\"version\" TEXT," +
                "\"parentId\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Milestones\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Milestone entity) {
        // Clearing first means each null value that is skipped goes in as NULL rather than as the
        // previous row's value.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String colour = entity.getColour();
        if (colour != null) {
            stmt.bindString(3, colour);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            // bindLong widens the Integer. A null level stays unbound, so NULL is kept apart from
            // zero.
            stmt.bindLong(4, level);
        }
        // The behaviour type is bound without a null check into a NOT NULL column, so a milestone
        // must have one before it is written.
        stmt.bindLong(5, entity.getBehaviourType().getValue());
        String imageIdentifier = entity.getImageIdentifier();
        if (imageIdentifier != null) {
            stmt.bindString(6, imageIdentifier);
        }
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(7, image);
        }
        DateTime version = entity.getVersion();
        if (version != null) {
            // The version is converted to UTC ISO text, so the stored value does not depend on the
            // time zone the DateTime carried.
            stmt.bindString(8, versionConverter.convertToDatabaseValue(version));
        }
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(9, parentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Milestone entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Milestone entity) {
        // The base call runs first, and then the session is set so that getConfigurationFields can
        // load rows later. Without this step, a loaded milestone's fields stay null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public Milestone readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 0 the id is column 0 and
        // parentId is column 8. Each nullable column goes through isNull; for level this keeps
        // NULL as null instead of the 0 that getInt would return. The clusters list is not set
        // here, so getClusters on a loaded milestone returns null.
        return new Milestone(
                cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                BehaviourType.resolve(cursor.getInt(offset + 4)),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6),
                cursor.isNull(offset + 7) ? null : versionConverter.convertToEntityProperty(cursor.getString(offset + 7)),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)
        );
    }

    /** Entities are not refreshed in place. */
    @Override
    public void readEntity(Cursor cursor, Milestone entity, int offset) {
        // Any path that reloads a row into an existing object, such as refresh, throws here.
        throw new UnsupportedOperationException("Unsupported: entities are not refreshed");
    }

    @Override
    protected final String updateKeyAfterInsert(Milestone entity, long rowId) {
        // The key is the text id, so the SQLite row id is ignored and the entity is left
        // unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(Milestone entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Milestone entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
