package arl.terminal.marinelogger.db.source;

import arl.terminal.marinelogger.domain.entities.DaoMaster;
import arl.terminal.marinelogger.domain.entities.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds the one session the repositories share. It keeps no identity scope, so every read returns
 * fresh entities and no cached relation list goes stale.
 */
public class DatabaseManager {

    /**
     * Null until initializeInstance runs, and getInstance returns null until then.
     */
    private static DatabaseManager instance;

    private final DaoSession daoSession;

    private DatabaseManager(DaoMaster.OpenHelper helper) {
        // Opening the writable database here runs any create or upgrade before the session exists.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
    }

    /** Called by each application start; replaces any earlier instance. */
    public static synchronized void initializeInstance(DaoMaster.OpenHelper helper) {
        // Callers that kept the earlier instance keep its old session.
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
