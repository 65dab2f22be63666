/*
 * Saving replaces whatever setting row is stored, and reading returns the first row found.
 */
package arl.terminal.marinelogger.db;

import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.entities.SettingDao;
import arl.terminal.marinelogger.domain.repository.IRepository;

/** The settings table holds a single row. */
public class SettingsDBRepository implements IRepository<Setting> {

    private SettingDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getSettingDao();
    }

    @Override
    public Setting getFirstOrDefault() {
        // Null when no setting has been saved yet.
        return dao().queryBuilder().limit(1).unique();
    }

    @Override
    public void addOrUpdate(Setting setting) {
        SettingDao dao = dao();
        // Deleting before inserting, inside one transaction, keeps a single row even when the new
        // setting has a different key from the old one.
        dao.getSession().runInTx(() -> {
            dao.deleteAll();
            dao.insert(setting);
        });
    }

    @Override
    public void deleteAll() {
        dao().deleteAll();
    }
}
