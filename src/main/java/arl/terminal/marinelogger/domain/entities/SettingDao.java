/*
 * Stores Setting rows in the Settings table through greenDAO. The id is an autoincrement INTEGER:
 * bindValues leaves it unbound when null so SQLite picks one, and updateKeyAfterInsert copies that
 * row id back into the entity. The eight flags are stored as 0 or 1, the GPS expiration Period as
 * its ISO-8601 text and logLimit as a nullable INTEGER. readEntity reverses each mapping at the
 * same column offsets.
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
import org.joda.time.Period;

/** DAO for table "Settings". */
public class SettingDao extends AbstractDao<Setting, Long> {

    public static final String TABLENAME = "Settings";

    public static class Properties {
        /**
         * Ordinals 0 to 11 match the column order in createTable, the bind indexes (ordinal plus
         * one) and the offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Version = new Property(1, String.class, "version", false, "version");
        public final static Property AllowSyncToCloud = new Property(2, boolean.class, "allowSyncToCloud", false, "allowSyncToCloud");
        public final static Property AllowExportToPDFOnDevice = new Property(3, boolean.class, "allowExportToPDFOnDevice", false, "allowExportToPDFOnDevice");
        public final static Property AllowExportToCSVOnDevice = new Property(4, boolean.class, "allowExportToCSVOnDevice", false, "allowExportToCSVOnDevice");
        public final static Property AllowExportToZipOnDevice = new Property(5, boolean.class, "allowExportToZipOnDevice", false, "allowExportToZipOnDevice");
        public final static Property AllowMilestonesComments = new Property(6, boolean.class, "allowMilestonesComments", false, "allowMilestonesComments");
        public final static Property AllowPhotoLogging = new Property(7, boolean.class, "allowPhotoLogging", false, "allowPhotoLogging");
        public final static Property AllowPostTimestamps = new Property(8, boolean.class, "allowPostTimestamps", false, "allowPostTimestamps");
        public final static Property EnablePortCalls = new Property(9, boolean.class, "enablePortCalls", false, "enablePortCalls");
        /**
         * Declared String.class because the column holds Period text.
         */
        public final static Property GpsDataExpirationInterval = new Property(10, String.class, "gpsDataExpirationInterval", false, "gpsDataExpirationInterval");
        public final static Property LogLimit = new Property(11, Integer.class, "logLimit", false, "logLimit");
    }

    public SettingDao(DaoConfig config) {
        super(config);
    }

    public SettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Settings\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"version\" TEXT," +
                "\"allowSyncToCloud\" INTEGER NOT NULL ," +
                "\"allowExportToPDFOnDevice\" INTEGER NOT NULL ," +
                "\"allowExportToCSVOnDevice\" INTEGER NOT NULL ," +
                "\"allowExportToZipOnDevice\" INTEGER NOT NULL ," +
                "\"allowMilestonesComments\" INTEGER NOT NULL ," +
                "\"allowPhotoLogging\" INTEGER NOT NULL ," +
                "\"allowPostTimestamps\" INTEGER NOT NULL ," +
                "\"enablePortCalls\" INTEGER NOT NULL ," +
                "\"gpsDataExpirationInterval\" TEXT," +
                "\"logLimit\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Settings\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Setting entity) {
        // Clears bindings from the previous entity, because a null id, version, interval or
        // logLimit is left unbound and so stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Skipping a null id lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
        // Each flag is bound as 1 for true and 0 for false; the columns are NOT NULL and always
        // bound.
        stmt.bindLong(3, entity.isAllowSyncToCloud() ? 1L: 0L);
        stmt.bindLong(4, entity.isAllowExportToPDFOnDevice() ? 1L: 0L);
        stmt.bindLong(5, entity.isAllowExportToCSVOnDevice() ? 1L: 0L);
        stmt.bindLong(6, entity.isAllowExportToZipOnDevice() ? 1L: 0L);
        stmt.bindLong(7, entity.isAllowMilestonesComments() ? 1L: 0L);
        stmt.bindLong(8, entity.isAllowPhotoLogging() ? 1L: 0L);
        stmt.bindLong(9, entity.isAllowPostTimestamps() ? 1L: 0L);
        stmt.bindLong(10, entity.isEnablePortCalls() ? 1L: 0L);
        Period gpsDataExpirationInterval = entity.getGpsDataExpirationInterval();
        if (gpsDataExpirationInterval != null) {
            // Period.toString gives ISO-8601 text; for example, a 30-minute period becomes PT30M,
            // which Period.parse in readEntity turns back into the same period.
            stmt.bindString(11, gpsDataExpirationInterval.toString());
        }
        Integer logLimit = entity.getLogLimit();
        if (logLimit != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(12, logLimit);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Setting entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL id, matching the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Setting readEntity(Cursor cursor, int offset) {
        // Flags are read as getShort(...) != 0, so any non-zero value means true. The interval
        // goes through Period.parse, which throws on text that is not a valid period, and NULL
        // columns give null.
        return new Setting(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getShort(offset + 2) != 0,
                cursor.getShort(offset + 3) != 0,
                cursor.getShort(offset + 4) != 0,
                cursor.getShort(offset + 5) != 0,
                cursor.getShort(offset + 6) != 0,
                cursor.getShort(offset + 7) != 0,
                cursor.getShort(offset + 8) != 0,
                cursor.getShort(offset + 9) != 0,
                cursor.isNull(offset + 10) ? null : Period.parse(cursor.getString(offset + 10)),
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11)
        );
    }

    /** Entities are not refreshed in place. */
    @Override
    public void readEntity(Cursor cursor, Setting entity, int offset) {
        // Any in-place refresh of a Setting ends in this exception.
        throw new UnsupportedOperationException("Unsupported: entities are not refreshed");
    }

    @Override
    protected final Long updateKeyAfterInsert(Setting entity, long rowId) {
        // Writes the SQLite row id into the entity so later updates and deletes find the row by
        // it; for example, the first insert into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Setting entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Setting entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
