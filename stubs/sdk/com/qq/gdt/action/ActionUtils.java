/*
 * Stand-in for the GDT statistics SDK's events: logs what it receives under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    public static void onLogin(String method, boolean success) {
        Log.d("GDTAction", "login " + method + " " + success);
    }

    public static void onCreateRole(String name) {
        Log.d("GDTAction", "createRole " + name);
    }

    public static void onUpdateLevel(int level) {
        Log.d("GDTAction", "updateLevel " + level);
    }

    public static void onPurchase(String channel, String goodsName, String goodsId, int count, String address, String currency, int amount, boolean success) {
        Log.d("GDTAction", "purchase " + goodsId + " " + goodsName + " " + amount + " " + success);
    }
}
