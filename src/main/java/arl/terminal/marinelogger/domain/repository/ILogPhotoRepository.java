/*
 * Storage contract for a log's photos: read and replaced per milestone log id, and flagged sent by
 * photo ids.
 */
package arl.terminal.marinelogger.domain.repository;

import arl.terminal.marinelogger.domain.entities.LogPhoto;

import java.util.List;

public interface ILogPhotoRepository {
    List<LogPhoto> getPhotosByMilestoneLogId(String milestoneLogId);

    void replacePhotos(String milestoneLogId, List<LogPhoto> photos);

    void setAsSent(String[] ids);
}
