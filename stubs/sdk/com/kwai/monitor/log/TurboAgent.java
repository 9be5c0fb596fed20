/*
 * Stand-in for the Kuaishou statistics SDK: logs what it receives under the tag "TurboAgent".
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Each method only logs; init also asks the config's proxy for the OAID.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init " + config.appId + " " + config.appName + " oaid=" + config.oaidProxy.getOAID());
    }

    public static void onRegister() {
        Log.d(TAG, "register");
    }

    public static void onGameCreateRole(String roleName) {
        Log.d(TAG, "createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Log.d(TAG, "upgradeRole " + level);
    }

    public static void onPay(double amount) {
        Log.d(TAG, "pay " + amount);
    }

    public static void onPagePause(Activity activity) {
        Log.d(TAG, "pagePause");
    }

    public static void onPageResume(Activity activity) {
        Log.d(TAG, "pageResume");
    }
}
