/*
 * Checks the user agreement, the phone-state permission prompt met during one-tap login, the
 * system permission request cycle, and that SecurePreferences writes nothing readable. Each test
 * starts from the fresh singletons and Activity that SdkTestBase provides. Agreement answers reach
 * the shared codes list through the lister below, while login outcomes arrive there through the
 * game listener. Background work is awaited by idling the main looper, and dialogs are driven by
 * clicking their views, found by resource name.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.belsano.helper.securepreferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class AgreementPermissionTest extends SdkTestBase {
    /**
     * Agreeing records acceptance through BELSANO; disagreeing appends -1 to codes so the test can
     * see the answer.
     */
    private final NBAG.onLister lister = new NBAG.onLister() {
        @Override
        public void agreeCallback() {
            BELSANO.getInstance().markAgreementAsAccepted(activity);
        }

        @Override
        public void disagreeCallback() {
            codes.add(-1);
        }
    };

    @Test
    public void agreeingBeforeInitLetsOneTapLoginRun() throws Exception {
        BELSANO.getInstance().showAgreement(activity, lister);
        String text = view("tv_prompt").getText().toString();
        // The prompt text must contain every agreement URL.
        for (String url : BELSANO.getInstance().getAgreementUrl().values()) assertTrue(text.contains(url));
        // The right button is the one that must leave the agreement accepted, as the next
        // assertion checks.
        view("btn_right").performClick();
        assertTrue(BELSANO.getInstance().isAgreeAgreement(activity));
        device("13700000001");
        // With the agreement accepted and a number on the device, one-tap login after init must
        // reach 200.
        init();
        BELSANO.getInstance().login();
        await(() -> codes.contains(200));
    }

    @Test
    public void disagreeingLeavesItUnacceptedAndTheStartWaitsForIt() {
        BELSANO.getInstance().showAgreement(activity, lister);
        view("btn_left").performClick();
        assertEquals(-1, (int) codes.get(0));
        assertFalse(BELSANO.getInstance().isAgreeAgreement(activity));
        // Calling the Application's onCreate again stands for a new start. While the agreement is
        // refused, no OneLogin line is logged; after acceptance through NBAG, exactly one line
        // starting with init appears.
        activity.getApplication().onCreate();
        assertTrue(ShadowLog.getLogsForTag("OneLogin").isEmpty());
        NBAG.getInstance().markAgreementAsAccepted(activity);
        activity.getApplication().onCreate();
        assertEquals(1, ShadowLog.getLogsForTag("OneLogin").stream().filter(l -> l.msg.startsWith("init")).count());
    }

    @Test
    public void permissionPromptOnceADayAndRejectStillLogsIn() throws Exception {
        BELSANO.getInstance().markAgreementAsAccepted(activity);
        init();
        // device() was not called, so the permission is missing and login shows the permission
        // prompt first.
        BELSANO.getInstance().login();
        assertEquals(string("nb_permission_request_title"), view("tv_title").getText().toString());
        // Declining the prompt still leads on to the login dialog.
        view("btn_left").performClick();
        await(() -> dialog() instanceof PassportLogin);
        Dialog first = dialog();
        // A second login must bring up a new login dialog, awaited as a PassportLogin other than
        // the first.
        BELSANO.getInstance().login();
        await(() -> dialog() instanceof PassportLogin && dialog() != first);
    }

    @Test
    public void authorizeAsksTheSystemUntilAnsweredAndTheAnswerContinuesLogin() throws Exception {
        BELSANO.getInstance().markAgreementAsAccepted(activity);
        // A number is set but the permission is not granted, so one-tap has to ask for it.
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("13700000002");
        init();
        BELSANO.getInstance().login();
        // Agreeing in the prompt leads to a system request for READ_PHONE_STATE.
        view("btn_right").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // denied, not for good: asked again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        BELSANO.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // Denied while a rationale may still be shown, the SDK must issue a new request object.
        assertNotSame(request, again);
        // Granting the permission and then answering the new request lets one-tap finish with 200.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BELSANO.getInstance().onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> codes.contains(200));
    }

    @Test
    public void securePreferencesKeepNoPlainValue() {
        new SecurePreferences(activity, "prefs").edit().putString("secret-key", "secret-value").putInt("level", 42).commit();
        SecurePreferences preferences = new SecurePreferences(activity, "prefs");
        assertEquals("secret-value", preferences.getString("secret-key", null));
        assertEquals(42, preferences.getInt("level", 0));
        Map<String, ?> raw = activity.getSharedPreferences("prefs", 0).getAll();
        // Neither the key name, the value, nor the int key or its value may appear in the stored
        // text.
        assertFalse(raw.toString().contains("secret") || raw.toString().contains("42") || raw.toString().contains("level"));
    }
}
