/*
 * Persists MilestoneLog entities in the SQLite table "MilestoneLogs" through greenDAO, using the
 * entity's String id as the key. On writes, bindValues copies each field into statement slot
 * ordinal+1, in the order fixed by Properties and the CREATE TABLE column list. On reads,
 * readEntity takes cursor columns from the same order, starting at an offset. Converters turn Joda
 * DateTime and Duration values into TEXT and Trustworthiness into INTEGER, in both directions. The
 * deep queries join Milestones and MilestonesClusters into one row and split it again by column
 * counts, so they need the DaoSession passed to the second constructor.
 */
package arl.terminal.marinelogger.domain.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import arl.terminal.marinelogger.db.converters.DateTimeConverter;
import arl.terminal.marinelogger.db.converters.DurationConverter;
import arl.terminal.marinelogger.db.converters.TrustworthinessConverter;

import com.arl.shipping.general.timeAndLocation.Trustworthiness;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "MilestoneLogs".
*/
public class MilestoneLogDao extends AbstractDao<MilestoneLog, String> {

    /**
     * Must match the quoted table name in createTable and dropTable and the FROM clause in
     * getSelectDeep; renaming only this constant leaves those strings pointing at the old table.
     */
    public static final String TABLENAME = "MilestoneLogs";

    /**
     * Properties of entity MilestoneLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal; it must equal the column's
         * position in createTable and its cursor offset in readEntity, and bindValues uses
         * ordinal+1 as the slot, e.g. PortCallId ordinal 1 is bound at slot 2 and read at
         * offset+1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property PortCallId = new Property(1, String.class, "portCallId", false, "portCallId");
        public final static Property ParentGroupLogId = new Property(2, String.class, "parentGroupLogId", false, "parentGroupLogId");
        public final static Property PreviousVersionId = new Property(3, String.class, "previousVersionId", false, "previousVersionId");
        public final static Property GroupIndex = new Property(4, String.class, "groupIndex", false, "groupIndex");
        public final static Property MilestoneId = new Property(5, String.class, "milestoneId", false, "milestoneId");
        public final static Property Comment = new Property(6, String.class, "comment", false, "comment");
        /**
         * The Java name is isSent but the SQL column is "sent", so hand-written WHERE clauses must
         * use "sent" or IsSent.columnName, not "isSent".
         */
        public final static Property IsSent = new Property(7, boolean.class, "isSent", false, "sent");
        public final static Property IsConfirm = new Property(8, boolean.class, "isConfirm", false, "isConfirm");
        public final static Property IsParent = new Property(9, boolean.class, "isParent", false, "isParent");
        public final static Property MilestoneClusterId = new Property(10, String.class, "milestoneClusterId", false, "milestoneClusterId");
        public final static Property PostTimestamp = new Property(11, String.class, "postTimestamp", false, "postTimestamp");
        public final static Property FinishTimestamp = new Property(12, String.class, "finishTimestamp", false, "finishTimestamp");
        /**
         * The location and time fields map to snake-style columns with a "location_" or "time_"
         * prefix, unlike the other columns, which keep the Java name.
         */
        public final static Property LocationLongitude = new Property(13, Double.class, "locationLongitude", false, "location_longitude");
        public final static Property LocationLatitude = new Property(14, Double.class, "locationLatitude", false, "location_latitude");
        public final static Property LocationAccuracy = new Property(15, Float.class, "locationAccuracy", false, "location_accuracy");
        public final static Property LocationTrustworthiness = new Property(16, Integer.class, "locationTrustworthiness", false, "location_trustworthiness");
        public final static Property LocationTrustworthyAccuracyBound = new Property(17, Float.class, "locationTrustworthyAccuracyBound", false, "location_trustworthyAccuracyBound");
        public final static Property LocationExpirationInterval = new Property(18, String.class, "locationExpirationInterval", false, "location_expirationInterval");
        public final static Property TimeValue = new Property(19, String.class, "timeValue", false, "time_value");
        public final static Property TimeTrustworthiness = new Property(20, Integer.class, "timeTrustworthiness", false, "time_trustworthiness");
        public final static Property IsExported = new Property(21, boolean.class, "isExported", false, "isExported");
        public final static Property IsRemoved = new Property(22, boolean.class, "isRemoved", false, "isRemoved");
    }

    /**
     * Each converter instance serves one column in both directions: bindValues calls
     * convertToDatabaseValue and readEntity calls convertToEntityProperty, so a changed text
     * format affects both paths.
     */
    private final DateTimeConverter postTimestampConverter = new DateTimeConverter();
    private final DateTimeConverter finishTimestampConverter = new DateTimeConverter();
    private final TrustworthinessConverter locationTrustworthinessConverter = new TrustworthinessConverter();
    private final DurationConverter locationExpirationIntervalConverter = new DurationConverter();
    private final DateTimeConverter timeValueConverter = new DateTimeConverter();
    private final TrustworthinessConverter timeTrustworthinessConverter = new TrustworthinessConverter();

    /**
     * Remains null when the one-argument constructor is used; getSelectDeep and loadCurrentDeep
     * dereference it, and attachEntity passes it on to every attached entity.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, which leaves daoSession null and rules out the deep-join
     * queries below.
     */
    public MilestoneLogDao(DaoConfig config) {
        super(config);
    }
    
    public MilestoneLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same optional clause goes on both the table and the index, so a repeat call with
        // ifNotExists true changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns declared NOT NULL match the primitive booleans and the strings that bindValues
        // binds without a null check; the rest accept NULL, which is what an unbound slot writes.
        db.execSQL("CREATE TABLE " + constraint + "\"MilestoneLogs\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"portCallId\" TEXT NOT NULL ," + // 1: portCallId
                "\"parentGroupLogId\" TEXT," + // 2: parentGroupLogId
                "\"previousVersionId\" TEXT," + // 3: previousVersionId
                "\"groupIndex\" TEXT," + // 4: groupIndex
                "\"milestoneId\" TEXT NOT NULL ," + // 5: milestoneId
                "\"comment\" TEXT," + // 6: comment
                "\"sent\" INTEGER NOT NULL ," + // 7: isSent
                "\"isConfirm\" INTEGER NOT NULL ," + // 8: isConfirm
                "\"isParent\" INTEGER NOT NULL ," + // 9: isParent
                "\"milestoneClusterId\" TEXT NOT NULL ," + // 10: milestoneClusterId
                "\"postTimestamp\" TEXT," + // 11: postTimestamp
                "\"finishTimestamp\" TEXT," + // 12: finishTimestamp
                "\"location_longitude\" REAL," + // 13: locationLongitude
                "\"location_latitude\" REAL," + // 14: locationLatitude
                "\"location_accuracy\" REAL," + // 15: locationAccuracy
                "\"location_trustworthiness\" INTEGER," + // 16: locationTrustworthiness
                "\"location_trustworthyAccuracyBound\" REAL," + // 17: locationTrustworthyAccuracyBound
                "\"location_expirationInterval\" TEXT," + // 18: locationExpirationInterval
                "\"time_value\" TEXT," + // 19: timeValue
                "\"time_trustworthiness\" INTEGER," + // 20: timeTrustworthiness
                "\"isExported\" INTEGER NOT NULL ," + // 21: isExported
                "\"isRemoved\" INTEGER NOT NULL );"); // 22: isRemoved
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MilestoneLogs_id ON \"MilestoneLogs\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MilestoneLogs\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MilestoneLog entity) {
        // Statements are reused across entities, so clearing first stops a null field from keeping
        // the previous entity's value; each skipped slot is then written as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        // The id is the key and updateKeyAfterInsert does not assign one, so callers must set it
        // before insert; the column is NOT NULL.
        if (id != null) {
            stmt.bindString(1, id);
        }
        // portCallId, milestoneId and milestoneClusterId are bound with no null check; the entity
        // must carry values for them, and their columns are NOT NULL.
        stmt.bindString(2, entity.getPortCallId());
 
        String parentGroupLogId = entity.getParentGroupLogId();
        if (parentGroupLogId != null) {
            stmt.bindString(3, parentGroupLogId);
        }
 
        String previousVersionId = entity.getPreviousVersionId();
        if (previousVersionId != null) {
            stmt.bindString(4, previousVersionId);
        }
 
        String groupIndex = entity.getGroupIndex();
        if (groupIndex != null) {
            stmt.bindString(5, groupIndex);
        }
        stmt.bindString(6, entity.getMilestoneId());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
        // Booleans are stored as 1 or 0; readEntity turns them back with getShort != 0, so any
        // non-zero stored value reads as true.
        stmt.bindLong(8, entity.getIsSent() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsConfirm() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsParent() ? 1L: 0L);
        stmt.bindString(11, entity.getMilestoneClusterId());
 
        org.joda.time.DateTime postTimestamp = entity.getPostTimestamp();
        if (postTimestamp != null) {
            // The timestamp is stored as the converter's text form, and readEntity parses it back
            // with the same converter instance.
            stmt.bindString(12, postTimestampConverter.convertToDatabaseValue(postTimestamp));
        }
 
        org.joda.time.DateTime finishTimestamp = entity.getFinishTimestamp();
        if (finishTimestamp != null) {
            stmt.bindString(13, finishTimestampConverter.convertToDatabaseValue(finishTimestamp));
        }
 
        Double locationLongitude = entity.getLocationLongitude();
        if (locationLongitude != null) {
            stmt.bindDouble(14, locationLongitude);
        }
 
        Double locationLatitude = entity.getLocationLatitude();
        if (locationLatitude != null) {
            stmt.bindDouble(15, locationLatitude);
        }
 
        Float locationAccuracy = entity.getLocationAccuracy();
        if (locationAccuracy != null) {
            // Float fields are widened to double for binding; readEntity narrows them back with
            // getFloat.
            stmt.bindDouble(16, locationAccuracy);
        }
 
        Trustworthiness locationTrustworthiness = entity.getLocationTrustworthiness();
        if (locationTrustworthiness != null) {
            // Trustworthiness is stored as the integer the converter returns, and readEntity reads
            // it back with getInt into the same converter.
            stmt.bindLong(17, locationTrustworthinessConverter.convertToDatabaseValue(locationTrustworthiness));
        }
 
        Float locationTrustworthyAccuracyBound = entity.getLocationTrustworthyAccuracyBound();
        if (locationTrustworthyAccuracyBound != null) {
            stmt.bindDouble(18, locationTrustworthyAccuracyBound);
        }
 
        org.joda.time.Duration locationExpirationInterval = entity.getLocationExpirationInterval();
        if (locationExpirationInterval != null) {
            stmt.bindString(19, locationExpirationIntervalConverter.convertToDatabaseValue(locationExpirationInterval));
        }
 
        org.joda.time.DateTime timeValue = entity.getTimeValue();
        if (timeValue != null) {
            stmt.bindString(20, timeValueConverter.convertToDatabaseValue(timeValue));
        }
 
        Trustworthiness timeTrustworthiness = entity.getTimeTrustworthiness();
        if (timeTrustworthiness != null) {
            stmt.bindLong(21, timeTrustworthinessConverter.convertToDatabaseValue(timeTrustworthiness));
        }
        // The last two flags take slots 22 and 23, one above their ordinals 21 and 22; a column
        // added to the table must take the next slot here and in the twin method below.
        stmt.bindLong(22, entity.getIsExported() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsRemoved() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MilestoneLog entity) {
        // Same binding as the DatabaseStatement overload but for the platform SQLiteStatement; the
        // two must be kept in step slot for slot.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindString(2, entity.getPortCallId());
 
        String parentGroupLogId = entity.getParentGroupLogId();
        if (parentGroupLogId != null) {
            stmt.bindString(3, parentGroupLogId);
        }
 
        String previousVersionId = entity.getPreviousVersionId();
        if (previousVersionId != null) {
            stmt.bindString(4, previousVersionId);
        }
 
        String groupIndex = entity.getGroupIndex();
        if (groupIndex != null) {
            stmt.bindString(5, groupIndex);
        }
        stmt.bindString(6, entity.getMilestoneId());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
        stmt.bindLong(8, entity.getIsSent() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsConfirm() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsParent() ? 1L: 0L);
        stmt.bindString(11, entity.getMilestoneClusterId());
 
        org.joda.time.DateTime postTimestamp = entity.getPostTimestamp();
        if (postTimestamp != null) {
            stmt.bindString(12, postTimestampConverter.convertToDatabaseValue(postTimestamp));
        }
 
        org.joda.time.DateTime finishTimestamp = entity.getFinishTimestamp();
        if (finishTimestamp != null) {
            stmt.bindString(13, finishTimestampConverter.convertToDatabaseValue(finishTimestamp));
        }
 
        Double locationLongitude = entity.getLocationLongitude();
        if (locationLongitude != null) {
            stmt.bindDouble(14, locationLongitude);
        }
 
        Double locationLatitude = entity.getLocationLatitude();
        if (locationLatitude != null) {
            stmt.bindDouble(15, locationLatitude);
        }
 
        Float locationAccuracy = entity.getLocationAccuracy();
        if (locationAccuracy != null) {
            stmt.bindDouble(16, locationAccuracy);
        }
 
        Trustworthiness locationTrustworthiness = entity.getLocationTrustworthiness();
        if (locationTrustworthiness != null) {
            stmt.bindLong(17, locationTrustworthinessConverter.convertToDatabaseValue(locationTrustworthiness));
        }
 
        Float locationTrustworthyAccuracyBound = entity.getLocationTrustworthyAccuracyBound();
        if (locationTrustworthyAccuracyBound != null) {
            stmt.bindDouble(18, locationTrustworthyAccuracyBound);
        }
 
        org.joda.time.Duration locationExpirationInterval = entity.getLocationExpirationInterval();
        if (locationExpirationInterval != null) {
            stmt.bindString(19, locationExpirationIntervalConverter.convertToDatabaseValue(locationExpirationInterval));
        }
 
        org.joda.time.DateTime timeValue = entity.getTimeValue();
        if (timeValue != null) {
            stmt.bindString(20, timeValueConverter.convertToDatabaseValue(timeValue));
        }
 
        Trustworthiness timeTrustworthiness = entity.getTimeTrustworthiness();
        if (timeTrustworthiness != null) {
            stmt.bindLong(21, timeTrustworthinessConverter.convertToDatabaseValue(timeTrustworthiness));
        }
        stmt.bindLong(22, entity.getIsExported() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsRemoved() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(MilestoneLog entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, then gives it this DAO's session,
        // which is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset, so it also
        // works inside a joined row; a NULL id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MilestoneLog readEntity(Cursor cursor, int offset) {
        // Arguments follow the MilestoneLog constructor order, which matches the column order;
        // nullable columns are checked with isNull first, because getDouble or getInt on NULL
        // would return 0 rather than null.
        MilestoneLog entity = new MilestoneLog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // portCallId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentGroupLogId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // previousVersionId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupIndex
            cursor.getString(offset + 5), // milestoneId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // comment
            cursor.getShort(offset + 7) != 0, // isSent
            cursor.getShort(offset + 8) != 0, // isConfirm
            cursor.getShort(offset + 9) != 0, // isParent
            cursor.getString(offset + 10), // milestoneClusterId
            cursor.isNull(offset + 11) ? null : postTimestampConverter.convertToEntityProperty(cursor.getString(offset + 11)), // postTimestamp
            cursor.isNull(offset + 12) ? null : finishTimestampConverter.convertToEntityProperty(cursor.getString(offset + 12)), // finishTimestamp
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // locationLongitude
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // locationLatitude
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // locationAccuracy
            cursor.isNull(offset + 16) ? null : locationTrustworthinessConverter.convertToEntityProperty(cursor.getInt(offset + 16)), // locationTrustworthiness
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // locationTrustworthyAccuracyBound
            cursor.isNull(offset + 18) ? null : locationExpirationIntervalConverter.convertToEntityProperty(cursor.getString(offset + 18)), // locationExpirationInterval
            cursor.isNull(offset + 19) ? null : timeValueConverter.convertToEntityProperty(cursor.getString(offset + 19)), // timeValue
            cursor.isNull(offset + 20) ? null : timeTrustworthinessConverter.convertToEntityProperty(cursor.getInt(offset + 20)), // timeTrustworthiness
            cursor.getShort(offset + 21) != 0, // isExported
            cursor.getShort(offset + 22) != 0 // isRemoved
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MilestoneLog entity, int offset) {
        // Refreshes an existing instance in place from the row at offset, column by column, with
        // the same null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPortCallId(cursor.getString(offset + 1));
        entity.setParentGroupLogId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPreviousVersionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupIndex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMilestoneId(cursor.getString(offset + 5));
        entity.setComment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSent(cursor.getShort(offset + 7) != 0);
        entity.setIsConfirm(cursor.getShort(offset + 8) != 0);
        entity.setIsParent(cursor.getShort(offset + 9) != 0);
        entity.setMilestoneClusterId(cursor.getString(offset + 10));
        entity.setPostTimestamp(cursor.isNull(offset + 11) ? null : postTimestampConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setFinishTimestamp(cursor.isNull(offset + 12) ? null : finishTimestampConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setLocationLongitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setLocationLatitude(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setLocationAccuracy(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setLocationTrustworthiness(cursor.isNull(offset + 16) ? null : locationTrustworthinessConverter.convertToEntityProperty(cursor.getInt(offset + 16)));
        entity.setLocationTrustworthyAccuracyBound(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setLocationExpirationInterval(cursor.isNull(offset + 18) ? null : locationExpirationIntervalConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setTimeValue(cursor.isNull(offset + 19) ? null : timeValueConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setTimeTrustworthiness(cursor.isNull(offset + 20) ? null : timeTrustworthinessConverter.convertToEntityProperty(cursor.getInt(offset + 20)));
        entity.setIsExported(cursor.getShort(offset + 21) != 0);
        entity.setIsRemoved(cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MilestoneLog entity, long rowId) {
        // The key is the entity's own id string, so the SQLite rowId from the insert is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MilestoneLog entity) {
        // Returns null for a null entity, whereas hasKey below calls getId directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MilestoneLog entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Entities of this type may be updated as well as inserted.
        return true;
    }

    /**
     * Deep SELECT text, built on first use and reused afterwards.
     */
    private String selectDeep;

    /**
     * Column order is T (this table), then T0 (Milestones), then T1 (MilestonesClusters);
     * loadCurrentDeep relies on exactly this order to find each block's start. LEFT JOIN keeps
     * logs that have no matching milestone or cluster, filling those columns with NULL. The
     * trailing space lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMilestoneDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMilestoneClusterDao().getAllColumns());
            builder.append(" FROM MilestoneLogs T");
            builder.append(" LEFT JOIN Milestones T0 ON T.\"milestoneId\"=T0.\"id\"");
            builder.append(" LEFT JOIN MilestonesClusters T1 ON T.\"milestoneClusterId\"=T1.\"id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * The joined row is split by column counts: this table has 23 columns, so the Milestone block
     * starts at offset 23 and the cluster block at 23 plus Milestone's column count. lock is
     * passed to the base loadCurrent for the main entity.
     */
    protected MilestoneLog loadCurrentDeep(Cursor cursor, boolean lock) {
        MilestoneLog entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // When loadCurrentOther returns null, as for an unmatched LEFT JOIN, setMilestone is
        // skipped and the entity keeps its existing milestone.
        Milestone milestone = loadCurrentOther(daoSession.getMilestoneDao(), cursor, offset);
        if (milestone != null) {
            entity.setMilestone(milestone);
        }
        // The offset must grow by the joined DAO's full column count even when no milestone was
        // read, or the cluster block would be read from the wrong columns.
        offset += daoSession.getMilestoneDao().getAllColumns().length;

        MilestoneCluster cluster = loadCurrentOther(daoSession.getMilestoneClusterDao(), cursor, offset);
        if (cluster != null) {
            entity.setCluster(cluster);
        }

        return entity;    
    }

    /**
     * The Long key is turned into its decimal text and compared with the TEXT primary key, so key
     * 42 finds only a log whose id is exactly "42"; a null key returns null without a query.
     */
    public MilestoneLog loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces T."id"=? from the primary-key columns, qualified with T because the joined
        // tables have their own id columns.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row throws IllegalStateException with the
            // count; either way the finally block closes the cursor.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load does not already hold the identity scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MilestoneLog objects. */
    public List<MilestoneLog> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized from the cursor count, and the identity scope is locked once for the
        // whole batch and sized with reserveRoom before any row is read.
        int count = cursor.getCount();
        List<MilestoneLog> list = new ArrayList<MilestoneLog>(count);
        
        // An empty cursor returns an empty list without locking the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false because the scope lock is already held for the loop; the
                    // finally block releases it even if a row fails to load.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Same as loadAllDeepFromCursor but closes the cursor afterwards, including when reading
     * throws.
     */
    protected List<MilestoneLog> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MilestoneLog> queryDeep(String where, String... selectionArgs) {
        // where is appended directly to the deep SELECT, so it must carry its own keyword and use
        // the T/T0/T1 aliases, e.g. queryDeep("WHERE T.\"portCallId\"=?", id); the cursor is
        // closed before the list is returned.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArgs);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
