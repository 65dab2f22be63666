/*
 * Sets up log4j to write only to a rolling file on external storage, with the root level at ERROR
 * so lower-level messages are dropped; a RuntimeException during setup is swallowed, so
 * configure() never throws one.
 */
package arl.terminal.marinelogger.tools;

import android.os.Environment;

import arl.terminal.marinelogger.FlavorSettings;

import java.io.File;
import java.util.Locale;

import org.apache.log4j.Level;

public class LogConfigurator {

    public static void configure() {
        try {
            final de.mindpipe.android.logging.log4j.LogConfigurator configurator = new de.mindpipe.android.logging.log4j.LogConfigurator();
            configurator.setUseLogCatAppender(false);
            configurator.setUseFileAppender(true);
            // The path is the storage root, then the company, application and system directories,
            // then the log file name, joined by the platform separator.
            configurator.setFileName(String.format(Locale.ROOT, "%1$s%2$s%3$s%2$s%4$s%2$s%5$s%2$s%6$s", Environment.getExternalStorageDirectory(), File.separator, FlavorSettings.getCompanyDirectory(), FlavorSettings.getApplicationDirectory(), FlavorSettings.getSystemDirectory(), logFileName));
            configurator.setRootLevel(Level.ERROR);
            configurator.setFilePattern("%d [%-5p] [%t] [%c] - %m%n");
            configurator.setLogCatPattern("%d [%-5p] [%t] - %m%n");
            configurator.setMaxBackupSize(3);
            // 1024 * 1024 * 5 / 10 = 524288 bytes per file, with at most 3 backups kept.
            configurator.setMaxFileSize(1024 * 1024 * 5 / 10);   // 0.5 MB
            configurator.setLevel("org.apache", Level.ERROR);
            configurator.configure();
        } catch (RuntimeException ignored) {
            // ignored
        }
    }

    private static final String logFileName = FlavorSettings.getLogFileName();
}
