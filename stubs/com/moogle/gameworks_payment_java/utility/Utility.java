/*
 * Failures fall back to empty text: an unreadable asset is logged, while bad Base64 is not.
 */
package com.moogle.gameworks_payment_java.utility;

import android.app.Activity;
import android.util.Base64;

import com.google.gson.Gson;
import com.moogle.gwjniutils.gwcoreutils.GWCoreUtils;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Gameworks payment SDK's utilities: asset text, Base64 text and JSON objects
 * (through Gson).
 */
public class Utility {

    public static String ReadTextFileFromAssets(Activity activity, String fileName) {
        try {
            return GWCoreUtils.readTextFileFromAssets(activity, fileName);
        } catch (Exception e) {
            GLog.LogError("can't read asset " + fileName + ": " + e);
            return "";
        }
    }

    public static String decodeBase64(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static <T> T JsonDeserialize(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
