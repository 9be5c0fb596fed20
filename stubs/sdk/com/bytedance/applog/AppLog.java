package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Toutiao statistics SDK (AppLog): logs what it receives under the tag "AppLog".
 */
public class AppLog {
    public static void setEncryptAndCompress(boolean enable) {
        Log.d("AppLog", "setEncryptAndCompress " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.d("AppLog", "init " + config.appId + " " + config.channel);
    }
}
