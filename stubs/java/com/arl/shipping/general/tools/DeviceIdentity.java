// Stand-in for the maker's library: a device id (UUID) kept in a file under external storage + the given path.
package com.arl.shipping.general.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class DeviceIdentity {

    private static String deviceId;

    /** Reads the id file, or writes a new id when there is none; an id that cannot be written lasts this run only. */
    public static void initialize(String path) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), path), "device.id");
        try {
            if (file.exists()) {
                deviceId = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            } else {
                deviceId = UUID.randomUUID().toString();
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), deviceId.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
