/*
 * Before each test, points every server host at StubServer, clears the SDK singletons and builds a
 * new Activity. The listener collects codes and results in arrival order, and await polls the main
 * looper so that posted callbacks get to run. device, init and login prepare one-tap login, while
 * dialog and view reach the latest shown dialog and its views by resource name.
 */
package com.belsano.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.belsano.helper.NBResult;
import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.ui.dialog.NBLoading;
import com.geetest.onelogin.OneLoginHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server once, gives every test fresh SDK singletons, an Activity and a game listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so one StubServer serves every test in the JVM and its state carries over between
     * tests.
     */
    static StubServer server;
    static String host;
    Activity activity;
    final List<Integer> codes = new ArrayList<>();
    final List<Map<String, String>> results = new ArrayList<>();
    /**
     * Code and result are appended together, so results.get(codes.indexOf(c)) gives the map sent
     * with code c.
     */
    final NBResult listener = (code, result) -> {
        codes.add(code);
        results.add(result);
    };

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new StubServer(0);
            host = "http://127.0.0.1:" + server.port();
        }
        // One chained assignment gives all three host fields the same base URL.
        ConstNB.HOST = ConstNB.PAGE_HOST = PassportConst.SDK_HOST = host;
        // Each listed class must have a static field named sInstance, or getDeclaredField throws
        // and setUp fails; nulling the field makes the next getInstance or with call build a new
        // object.
        for (Class<?> c : new Class<?>[]{BELSANO.class, NB.class, Passport.class, NBLoading.class, OneLoginHelper.class}) {
            Field field = c.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Runs the main looper until done holds. */
    void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds, then
        // fails if done is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The device allows READ_PHONE_STATE and has this line-1 number (null: none), for one-tap login. */
    void device(String number) {
        // Permission first, then the number; a null number leaves the device without one.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    void init() throws InterruptedException {
        BELSANO.getInstance().init(activity, listener);
        await(() -> codes.contains(100));
    }

    /** Agreement accepted, init where not yet done, one-tap login with this number. */
    void login(String number) throws InterruptedException {
        device(number);
        BELSANO.getInstance().markAgreementAsAccepted(activity);
        // Runs init only when no 100 has been seen, so login works both before and after init
        // within a test.
        if (!codes.contains(100)) init();
        BELSANO.getInstance().login();
        await(() -> codes.contains(200));
    }

    int id(String type, String name) {
        return GetResourceIDUtils.getResourceId(activity, type, name);
    }

    String string(String name) {
        return activity.getString(id("string", name));
    }

    Dialog dialog() {
        // The dialog shown last, which view searches by id.
        return ShadowDialog.getLatestDialog();
    }

    TextView view(String name) {
        return dialog().findViewById(id("id", name));
    }
}
