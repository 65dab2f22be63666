/*
 * Sets up the greenDAO schema for the app's entity tables. Static helpers create or drop every
 * table by delegating to each DAO, in the same fixed order. Constructing a DaoMaster registers
 * each DAO class, which fills the config map that each DaoSession is built from. OpenHelper
 * creates the tables on a new database file, and DevOpenHelper handles a version change by
 * dropping and recreating every table, which loses the stored data.
 */
package arl.terminal.marinelogger.domain.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers; a higher value on an existing database makes the helper call
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Uses the ifNotExists flag for every table, so a true value makes the whole call safe to
        // repeat on a database that already has them.
        ConfigurationFieldDao.createTable(db, ifNotExists);
        LogPhotoDao.createTable(db, ifNotExists);
        MilestoneDao.createTable(db, ifNotExists);
        MilestoneClusterDao.createTable(db, ifNotExists);
        MilestoneClusterRelationDao.createTable(db, ifNotExists);
        MilestoneLogDao.createTable(db, ifNotExists);
        MilestoneLogAdditionalFieldDao.createTable(db, ifNotExists);
        PortCallDao.createTable(db, ifNotExists);
        SettingDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ConfigurationFieldDao.dropTable(db, ifExists);
        LogPhotoDao.dropTable(db, ifExists);
        MilestoneDao.dropTable(db, ifExists);
        MilestoneClusterDao.dropTable(db, ifExists);
        MilestoneClusterRelationDao.dropTable(db, ifExists);
        MilestoneLogDao.dropTable(db, ifExists);
        MilestoneLogAdditionalFieldDao.dropTable(db, ifExists);
        PortCallDao.dropTable(db, ifExists);
        SettingDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database through DevOpenHelper, so a schema version change
        // wipes its tables before the session is returned.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each DAO class has to be registered here so its config is in daoConfigMap; a DAO left out
     * here has no config when a session is built from the map.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConfigurationFieldDao.class);
        registerDaoClass(LogPhotoDao.class);
        registerDaoClass(MilestoneDao.class);
        registerDaoClass(MilestoneClusterDao.class);
        registerDaoClass(MilestoneClusterRelationDao.class);
        registerDaoClass(MilestoneLogDao.class);
        registerDaoClass(MilestoneLogAdditionalFieldDao.class);
        registerDaoClass(PortCallDao.class);
        registerDaoClass(SettingDao.class);
    }

    public DaoSession newSession() {
        // Uses a session-scoped identity scope, so within one session greenDAO's entity cache can
        // return the same object for the same key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with ifExists true, so tables absent from the old database do not stop the
            // upgrade, then recreates them through onCreate, losing all stored rows.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Convenience class to derive from in your app.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Called by the helper only when it creates a new database file, so the tables are
            // created with ifNotExists false.
            createAllTables(db, false);
        }
    }

}
