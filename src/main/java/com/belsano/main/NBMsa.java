/*
 * Returns the ANDROID_ID value from secure settings as the identifier that getOAID hands back.
 */
package com.belsano.main;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备匿名标识
 */
public class NBMsa {
    public static String getOAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
