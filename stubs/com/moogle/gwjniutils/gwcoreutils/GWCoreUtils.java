package com.moogle.gwjniutils.gwcoreutils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.moogle.gameworks_adsdk.utils.FrameworkUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Stand-in for the Gameworks core utils: asset text and a device checksum.
 */
public class GWCoreUtils {

    public static String readTextFileFromAssets(Activity activity, String fileName) throws IOException {
        return FrameworkUtils.StreamToString(activity.getAssets().open(fileName));
    }

    /**
     * A CRC32 of the manufacturer, model and ANDROID_ID, so the same device gives the same value.
     */
    public static String getDeviceCRC(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        CRC32 crc = new CRC32();
        crc.update((Build.MANUFACTURER + "|" + Build.MODEL + "|" + androidId).getBytes(StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue());
    }
}
