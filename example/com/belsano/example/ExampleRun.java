/*
 * Drives ExampleGameActivity end to end under Robolectric on the JVM, with StubServer answering
 * the SDK's HTTP requests. The test clicks dialog buttons by resource name and feeds a granted
 * permission result into the Activity by hand. Because NBHTTP delivers replies through the main
 * looper, waitFor keeps idling that looper until a condition holds or about ten seconds pass. The
 * run succeeds once the game logs a code that starts with 30, the range NB.pay documents for order
 * outcomes.
 */
package com.belsano.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belsano.helper.utils.GetResourceIDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Runs the example game under Robolectric against the stand-in server on its default port,
 * answering as a player would: agree, authorize, allow; prints every log line.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // Sends every android.util.Log call to stdout, including the "code N" lines that the final
        // wait checks.
        ShadowLog.stream = System.out;
        // Port 8765 matches the default ConstNB.HOST, so NBHTTP's requests reach this server.
        StubServer server = new StubServer(8765);
        // setup() runs onCreate through onResume; with no stored acceptance in a fresh run,
        // onCreate shows the agreement dialog.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Makes the shadow TelephonyManager return this line number to any later read.
        shadowOf(game.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        // In NBAG's dialog the right button maps to agreeCallback.
        tap("btn_right"); // 同意协议
        // Lets the main looper run the posted work until a dialog is showing again, so that the
        // next tap finds its button.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tap("btn_right"); // 授权设备信息权限
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not deliver permission results on its own; reusing the recorded request
        // code passes XXPermissions' request-code check.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // startsWith("code 30") matches any logged code whose digits begin with 30, which covers
        // 302, 303 and 304.
        waitFor(() -> ShadowLog.getLogsForTag("ExampleGame").stream().anyMatch(l -> l.msg.startsWith("code 30")));
        server.stop();
    }

    private static void tap(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(GetResourceIDUtils.getResourceId(dialog.getContext(), "id", name)).performClick();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so a condition already true costs no delay;
        // the limit is 1000 rounds of 10 ms.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the tasks that NBHTTP's worker threads posted to the main looper, which would
            // otherwise never execute in this test.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the last round, so a condition that turns true on the final idle
        // still passes.
        if (!done.getAsBoolean()) throw new AssertionError("the example game stopped");
    }
}
