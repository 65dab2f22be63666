/*
 * Builds the export folder path on external storage and hands exported files to the Android media
 * scanner; the protected folder names and scanFile serve subclasses, and the nested interfaces
 * report export completion and supply the current time.
 */
package arl.terminal.marinelogger.tools.FileExport;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import arl.terminal.marinelogger.FlavorSettings;

import com.google.common.base.Strings;

import java.io.File;

import org.joda.time.DateTime;

public class FileExporter {

    protected static final String appFolder = "ML";
    protected static final String featureFolder = "Export";
    protected static final String companyFolder = FlavorSettings.getCompanyDirectory();

    public static String getExportFileFolder() {
        // The middle folder is the flavor's app name in upper case, or "ML" when that name is null
        // or empty; the path ends with a separator so a file name can be appended directly.
        String currentApplicationFolder = Strings.isNullOrEmpty(FlavorSettings.getAppName()) ? FileExporter.appFolder : FlavorSettings.getAppName().toUpperCase();
        return Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator)
                .concat(FileExporter.companyFolder).concat(File.separator)
                .concat(currentApplicationFolder).concat(File.separator)
                .concat(FileExporter.featureFolder).concat(File.separator);
    }

    protected static void scanFile(String[] paths, Context context) {
        if (paths == null || paths.length == 0) {
            return;
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public interface ExportListener {
        public void onExportFinished();
    }

    public interface TimeProvider {
        public DateTime now();
    }
}
