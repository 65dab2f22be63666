/*
 * Checks under Robolectric that FileSaver writes the given text into a file whose path sits in an
 * export folder under external storage and carries a timestamped name, and that FileExporter
 * reports its own export folder under external storage. It also checks that, once
 * LogConfigurator.configure has run, an SLF4J error message reaches the log file in the .system
 * folder.
 */
package arl.terminal.marinelogger.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.tools.FileExport.FileExporter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.LoggerFactory;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Test
    public void savedFilesAndTheLogLandInTheCompanyFolders() throws Exception {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = FileSaver.saveFile("Report", ".csv", "a;b", true);
        // After the prefix the name must have two digits, a word, then two groups of four digits,
        // and it must end with the given extension.
        assertTrue(path, path.matches(storage + "/ARL/ML/Export/Report \\d\\d \\w+ \\d{4} \\d{4}\\.csv"));
        assertEquals("a;b", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals(storage + "/ARL/STQT/Export/", FileExporter.getExportFileFolder());

        LogConfigurator.configure();
        LoggerFactory.getLogger(FilesTest.class).error("written to the log file");
        File log = new File(storage + "/ARL/STQT/.system/" + FlavorSettings.getLogFileName());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("written to the log file"));
    }
}
