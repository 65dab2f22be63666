package arl.terminal.marinelogger.db.keyValue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Reads the device name from the system settings, with the model name as default. */
public class DeviceNameKeyValueRepository {

    private final Context context;

    public DeviceNameKeyValueRepository(Context context) {
        this.context = context;
    }

    public String getFirstOrDefault() {
        // The setting may be unset, and then it reads as null, so the device model name is used
        // instead.
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name != null ? name : Build.MODEL;
    }
}
