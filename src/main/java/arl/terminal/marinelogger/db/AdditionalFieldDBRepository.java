/*
 * Reads and writes the additional-field rows of milestone logs. Each call fetches the DAO from the
 * greenDAO session that DatabaseManager holds.
 */
package arl.terminal.marinelogger.db;

import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalFieldDao;

public class AdditionalFieldDBRepository {

    private MilestoneLogAdditionalFieldDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getMilestoneLogAdditionalFieldDao();
    }

    /**
     * limit(1) keeps unique() from throwing when several rows match; when no row matches, the
     * result is null.
     */
    public MilestoneLogAdditionalField getFirstOrDefault(String milestoneLogId, String fieldCode) {
        return dao().queryBuilder()
                .where(MilestoneLogAdditionalFieldDao.Properties.MilestoneLogId.eq(milestoneLogId),
                        MilestoneLogAdditionalFieldDao.Properties.FieldCode.eq(fieldCode))
                .limit(1).unique();
    }

    /**
     * insertOrReplace replaces a row only when the primary key matches; matching by log id and
     * field code is not done here.
     */
    public void addOrUpdate(MilestoneLogAdditionalField field) {
        dao().insertOrReplace(field);
    }
}
