package arl.terminal.marinelogger.tools;

import arl.terminal.marinelogger.domain.entities.LogPhoto;

import com.arl.shipping.photologging.Photo;
import com.arl.shipping.photologging.utils.PhotoFileRemover;

import java.util.ArrayList;
import java.util.List;

public class FileHelper {

    public static void removeFilesByMovePhoto(List<LogPhoto> photos) {
        List<Photo> files = new ArrayList<>();
        for (LogPhoto photo : photos) {
            files.add(new Photo(photo.getId(), photo.getPath(), photo.getDescription()));
        }
        PhotoFileRemover.removeFilesByMovePhoto(files);
    }
}
