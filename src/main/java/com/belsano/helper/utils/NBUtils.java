/*
 * Small static helpers: debug logging, today's date as yyyyMMdd text, an all-non-empty check, the
 * debuggable flag test, and a dp-to-pixel conversion that uses the system display density.
 */
package com.belsano.helper.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NBUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 当天日期 yyyyMMdd
     */
    public static String currentTimeStampFormatDay_() {
        // A new SimpleDateFormat per call, so concurrent callers share no formatter state; the
        // result is always eight digits.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public static boolean isAllStringsNotEmpty(String... strings) {
        for (String s : strings) {
            // Returns false on the first null or "" argument; called with no arguments, it returns
            // true.
            if (s == null || s.equals("")) return false;
        }
        return true;
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
