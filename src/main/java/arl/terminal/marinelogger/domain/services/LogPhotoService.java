/*
 * Bridges stored LogPhoto rows and the photo-logging library's Photo objects for one milestone
 * log. Reads convert rows to Photos. updatePhotos converts back with the confirmed flag off and
 * hands the whole list to replacePhotos, and setAsSent passes photo ids straight through. The
 * instance methods catch any exception and log its message, so a failed read yields an empty list
 * and a failed write returns silently.
 */
package arl.terminal.marinelogger.domain.services;

import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.repository.ILogPhotoRepository;

import com.arl.shipping.photologging.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogPhotoService {
    private static final Logger logger = LoggerFactory.getLogger(LogPhotoService.class);

    private ILogPhotoRepository repository;

    public LogPhotoService(ILogPhotoRepository repository) {
        this.repository = repository;
    }

    public List<Photo> getPhotosByMilestoneLogId(String milestoneLogId) {
        try {
            return convertToPhotos(repository.getPhotosByMilestoneLogId(milestoneLogId));
        } catch (Exception ex) {
            logger.error("Error in getPhotosByMilestoneLogId(). Cause: " + ex.getMessage());
        }
        return new ArrayList<>();
    }

    public static List<Photo> convertToPhotos(List<LogPhoto> logPhotos) {
        List<Photo> photos = new ArrayList<>();
        for (LogPhoto logPhoto : logPhotos) {
            // Only id, path and description carry over; the sent and confirmed flags of the row
            // are dropped.
            photos.add(new Photo(logPhoto.getId(), logPhoto.getPath(), logPhoto.getDescription()));
        }
        return photos;
    }

    /** The log's photos become the given ones, as unconfirmed and unsent: only a draft's photos change. */
    public void updatePhotos(List<Photo> photos, String milestoneLogId) {
        try {
            repository.replacePhotos(milestoneLogId, convertToLogPhotos(photos, milestoneLogId, false));
        } catch (Exception ex) {
            logger.error("Error in updatePhotos(). Cause: " + ex.getMessage());
        }
    }

    public void setAsSent(String[] ids) {
        try {
            repository.setAsSent(ids);
        } catch (Exception ex) {
            logger.error("Error in setAsSent(). Cause: " + ex.getMessage());
        }
    }

    public static List<LogPhoto> convertToLogPhotos(List<Photo> photos, String milestoneLogId, boolean isConfirm) {
        List<LogPhoto> logPhotos = new ArrayList<>();
        // A null list gives an empty result, so replacePhotos then receives no photos for the log.
        if (photos != null) {
            for (Photo photo : photos) {
                // Keeps the Photo's own id, so a photo keeps its identity across edits; isConfirm
                // sets only the last flag.
                logPhotos.add(new LogPhoto(photo.getId(), milestoneLogId, photo.getPath(), photo.getDescription(),
                        false, isConfirm));
            }
        }
        return logPhotos;
    }

    public static List<LogPhoto> createDuplicateMilestoneLogPhotos(List<LogPhoto> photos, String newMilestoneLogId) {
        List<LogPhoto> copies = new ArrayList<>();
        for (LogPhoto photo : photos) {
            // Copies get fresh UUIDs and both flags false, so they count as unsent and unconfirmed
            // even when the source's photos were sent; both rows point at the same file path.
            copies.add(new LogPhoto(UUID.randomUUID().toString(), newMilestoneLogId, photo.getPath(),
                    photo.getDescription(), false, false));
        }
        return copies;
    }
}
