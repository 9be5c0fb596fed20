/*
 * Stand-in for the Toutiao statistics SDK's game events: logs what it receives under the tag "AppLog".
 */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.d("AppLog", "register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String goodsId, String orderId, int count, String channel, String currency, boolean success, int amount) {
        Log.d("AppLog", "purchase " + goodsId + " " + orderId + " " + amount + " " + success);
    }
}
