package arl.terminal.marinelogger.infrastructure;

import android.content.Context;

import arl.terminal.marinelogger.domain.entities.DaoMaster;

/** Opens the app's database, creating its tables on first use. */
public class DatabaseHelper extends DaoMaster.OpenHelper {

    /**
     * Changing this name opens a new, empty database file. Data under the old name is not moved.
     */
    private static final String DATABASE_NAME = "marinelogger.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME);
    }
}
