/*
 * Requests runtime permissions through a builder: with() takes the Activity, permission() and
 * constantRequest() configure it, and request() stores the callback and asks the system. Only one
 * request is tracked at a time, in the static sPending, and a newer request replaces it. The
 * static onRequestPermissionsResult must be fed the system's answer; it sorts permissions into
 * granted and denied, asks again when retrying is enabled and nothing was permanently denied, and
 * otherwise clears sPending and reports exactly one callback outcome.
 */
package com.belsano.XXPermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限请求；系统的结果经 BELSANO/NB.onRequestPermissionsResult 交回
 */
public class XXPermissions {
    /**
     * Tags the system request so that results carrying any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x3A1;
    /**
     * The in-flight request; it stays set through retries and is cleared just before the final
     * callback.
     */
    private static XXPermissions sPending;

    private final Activity activity;
    private boolean constant;
    private String[] permissions;
    private OnPermission callback;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so the check always succeeds; an
        // empty argument list also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 被拒绝后（未永久拒绝）继续申请
     */
    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        this.callback = callback;
        sPending = this;
        // Results come back asynchronously through the Activity and must reach
        // onRequestPermissionsResult below.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XXPermissions request = sPending;
        if (requestCode != REQUEST_CODE || request == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        // grantResults must be at least as long as permissions, since both arrays are indexed by
        // the same i.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // A denied permission with no rationale to show is treated as permanently denied;
                // one such permission sets quick for the whole result.
                quick |= !request.activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // A retry asks again for the whole original array, not only the denied entries. For
        // example, with A granted and B denied with a rationale shown, both A and B are requested
        // again.
        if (!denied.isEmpty() && request.constant && !quick) {
            request.request(request.callback);
            return;
        }
        sPending = null;
        if (request.callback == null) return;
        // All granted gives hasPermission(granted, true); a mix gives hasPermission(granted,
        // false); none granted gives noPermission(denied, quick).
        if (denied.isEmpty()) request.callback.hasPermission(granted, true);
        else if (!granted.isEmpty()) request.callback.hasPermission(granted, false);
        else request.callback.noPermission(denied, quick);
    }
}
