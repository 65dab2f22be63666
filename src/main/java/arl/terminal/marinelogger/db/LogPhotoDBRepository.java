/*
 * Stores photos attached to milestone logs. It can read them by log, swap a log's whole set, and
 * flag uploaded photos by id.
 */
package arl.terminal.marinelogger.db;

import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.entities.LogPhotoDao;
import arl.terminal.marinelogger.domain.repository.ILogPhotoRepository;

import java.util.List;

public class LogPhotoDBRepository implements ILogPhotoRepository {

    private LogPhotoDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getLogPhotoDao();
    }

    @Override
    public List<LogPhoto> getPhotosByMilestoneLogId(String milestoneLogId) {
        return dao()._queryMilestoneLog_Photos(milestoneLogId);
    }

    @Override
    public void replacePhotos(String milestoneLogId, List<LogPhoto> photos) {
        LogPhotoDao dao = dao();
        // The delete and the insert run in one transaction, so a failure leaves the previous photo
        // set in place.
        dao.getSession().runInTx(() -> {
            dao.deleteInTx(dao._queryMilestoneLog_Photos(milestoneLogId));
            dao.insertInTx(photos);
        });
    }

    @Override
    public void setAsSent(String[] ids) {
        for (String id : ids) {
            // Runs one UPDATE per id, with the id bound as a parameter. Ids that have no row are
            // ignored, and an empty array changes nothing.
            dao().getDatabase().execSQL("UPDATE \"LogPhotos\" SET \"isSent\" = 1 WHERE \"id\" = ?", new Object[]{id});
        }
    }
}
