/*
 * Stand-in for the GDT statistics SDK: logs what it receives under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    public static void init(Context context, String id, String key) {
        Log.d("GDTAction", "init " + id + " context=" + context);
    }

    public static void logAction(String action) {
        Log.d("GDTAction", "action " + action);
    }
}
