/*
 * Writes a text string to a file in the Export folder on external storage, optionally in a
 * subfolder and with a timestamp added to the name, and returns the full path or null. saveFile
 * builds the path, creates missing folders and leaves the actual write to writeToFile; every
 * failure is logged rather than thrown.
 */
package arl.terminal.marinelogger.tools;

import android.os.Environment;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.data.DateHelper;

import com.arl.shipping.general.timeAndLocation.time.ArlTimeProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSaver {

    private static final Logger logger = LoggerFactory.getLogger(FileSaver.class);

    public static String saveFile(String fileName,
                                  String fileExtension,
                                  String text,
                                  boolean needFileNameWithTimeStamp) {
        return saveFile(fileName, fileExtension, text, null, needFileNameWithTimeStamp);
    }

    public static String saveFile(String fileName,
                                   String fileExtension,
                                   String text,
                                   String folderName,
                                   boolean needFileNameWithTimeStamp) {

        String resultFileName = null;
        try {
            String path = FileSaver.getFileFolderPath();

            // A subfolder adds one more path level, ending in a separator like the base path.
            if (folderName != null) {
                path = path.concat(folderName).concat(File.separator);
            }

            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The stamp uses the pattern " dd MMM yyyy HHmm", whose leading space separates it
            // from the name; the time is shifted to the device default zone first.
            if(needFileNameWithTimeStamp){

                fileName = fileName.concat(DateHelper.dateToString(ArlTimeProvider.getInstance().get().getTime().withZone(DateTimeZone.getDefault()).toDate(), " dd MMM yyyy HHmm"));

            }

            // The extension is appended exactly as given, with no dot added.
            String fullPath = path.concat(fileName + fileExtension);

            if (writeToFile(fullPath, text)) {
                resultFileName = fullPath;
            }
        }catch (Exception ex){
            logger.error("Error saving file", ex);
        }

        return resultFileName;
    }

    private static String getFileFolderPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator)
                .concat(companyFolder).concat(File.separator)
                .concat(appFolder).concat(File.separator)
                .concat(featureFolder).concat(File.separator);
    }

    /**
     * Static synchronized, so writes from any thread are serialized on the class lock; an existing
     * file at the path is overwritten, and the text is encoded in the platform default charset.
     * Returns true only if both the write and the close succeed.
     */
    private static synchronized boolean writeToFile(String fullPath, String text) {
        boolean result = false;
        try {
            FileOutputStream fos = new FileOutputStream(fullPath);
            try {
                fos.write(text.getBytes());
            } finally {
                fos.close();
            }
            result = true;
        }catch(Exception ex) {
            logger.error("Error writing into file", ex);
        }
        return result;
    }

    private static final String companyFolder = FlavorSettings.getCompanyDirectory();
    private static final String appFolder = "ML";
    private static final String featureFolder = "Export";
}
