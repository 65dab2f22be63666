/*
 * Holds the port call list locally. The list is replaced wholesale from a new one, and read back
 * either sorted by name or as the latest entry by start date.
 */
package arl.terminal.marinelogger.db;

import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.PortCallDao;

import java.util.List;

public class PortCallDBRepository {

    private PortCallDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getPortCallDao();
    }

    public long count() {
        return dao().count();
    }

    public List<PortCall> getAll() {
        return dao().queryBuilder().orderAsc(PortCallDao.Properties.Name).list();
    }

    public PortCall getLast() {
        // limit(1) keeps unique() from throwing; an empty table gives null, and a tie on start
        // date returns either one.
        return dao().queryBuilder().orderDesc(PortCallDao.Properties.StartDate).limit(1).unique();
    }

    public void refreshWith(List<PortCall> portCalls) {
        PortCallDao dao = dao();
        // The delete and the insert share one transaction, so a failed insert leaves the old list
        // in place.
        dao.getSession().runInTx(() -> {
            dao.deleteAll();
            dao.insertInTx(portCalls);
        });
    }
}
