/*
 * Gives the device a UUID that stays the same from launch to launch. The first construction
 * derives it from ANDROID_ID, or picks a random one when that is null, and stores it in the
 * private device_id preferences. Every later construction parses that stored string back.
 */
package demo.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

//设备唯一标识：首次生成后保存，之后每次启动都相同
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_uuid";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes is deterministic, so with cleared preferences the same ANDROID_ID
            // yields the same id again. The random fallback yields a new one each time it runs.
            id = (androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID()).toString();
            // apply writes in the background; the field below is set from the local string, so it
            // does not wait for the write.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    public String getMachineName() {
        return Build.MODEL;
    }
}
