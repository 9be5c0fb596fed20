/*
 * Stand-in for the Toutiao statistics SDK (AppLog): logs what it receives under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void setEncryptAndCompress(boolean enable) {
        Log.d("AppLog", "setEncryptAndCompress " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.d("AppLog", "init " + config.appId + " " + config.channel);
    }
}
