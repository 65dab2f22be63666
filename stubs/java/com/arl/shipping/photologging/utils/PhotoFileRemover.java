// Stand-in for the maker's library: deletes the files of photos that are dropped.
package com.arl.shipping.photologging.utils;

import com.arl.shipping.photologging.Photo;

import java.io.File;
import java.util.List;

public class PhotoFileRemover {

    public static void removeFilesByMovePhoto(List<Photo> photos) {
        for (Photo photo : photos) {
            new File(photo.getPath()).delete();
        }
    }
}
