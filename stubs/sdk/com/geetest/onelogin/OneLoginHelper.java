/*
 * Stand-in for the OneLogin one-tap sign-in SDK: no carrier and no auth page. requestToken answers
 * status 200 with a process_id and a token standing for the device's line-1 number; without init,
 * the permission or a number it answers another status with an errorCode.
 */
package com.geetest.onelogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneLoginHelper {
    private static final String TAG = "OneLogin";
    private static OneLoginHelper sInstance;
    private Context context;

    public static synchronized OneLoginHelper with() {
        if (sInstance == null) sInstance = new OneLoginHelper();
        return sInstance;
    }

    /**
     * The flag is ignored in this stub and the "OneLogin" log lines above and below are written
     * either way, whereas the real SDK uses this setting to switch its own debug logging on or
     * off.
     */
    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context;
        Log.d(TAG, "init " + appId + " context=" + context);
        return this;
    }

    /**
     * The business id is ignored and nothing is prepared ahead of requestToken in this stub, while
     * the real SDK starts its pre-login work with the carrier here.
     */
    public void register(String businessId, int timeout) {
        Log.d(TAG, "register " + timeout);
    }

    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        Log.d(TAG, "custom view " + id);
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        String number = null;
        if (context != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(number)) {
                result.put("status", 500).put("errorCode", context == null ? "-20100" : "-20200");
            } else {
                result.put("status", 200).put("process_id", UUID.randomUUID().toString()).put("token", number);
            }
        } catch (JSONException ignored) {
        }
        Log.d(TAG, "requestToken -> " + result);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }

    public void dismissAuthActivity() {
        Log.d(TAG, "dismissAuthActivity");
    }
}
