/*
 * Deletes the files behind a list of log photos by having LogPhotoService convert them into the
 * photo type that PhotoFileRemover takes, then passing that list on.
 */
package arl.terminal.marinelogger.tools;

import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.services.LogPhotoService;

import com.arl.shipping.photologging.utils.PhotoFileRemover;

import java.util.List;

public class FileHelper {

    public static void removeFilesByMovePhoto(List<LogPhoto> photos) {
        PhotoFileRemover.removeFilesByMovePhoto(LogPhotoService.convertToPhotos(photos));
    }
}
