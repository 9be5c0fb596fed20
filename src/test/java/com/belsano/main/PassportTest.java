/*
 * Drives the login views directly: one-tap failures that fall back to PassportLogin, SMS code
 * login, and an account without a phone that must bind one before login completes. StubServer
 * keeps each number's sent code in server.codes, which the tests read back to type the right code.
 * Dialogs are found as the latest one shown, and their views by resource name.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PassportTest extends SdkTestBase {
    @Test
    public void oneTapFailuresOpenTheLoginView() throws Exception {
        // No number on the device, so one-tap fails and the login dialog opens.
        device(null);
        BELSANO.getInstance().markAgreementAsAccepted(activity);
        init();
        BELSANO.getInstance().login();
        await(() -> dialog() instanceof PassportLogin);
        // Dismissed so that the next await can recognise a newly shown login dialog.
        dialog().dismiss();
        // the server refuses a number that is not one: its msg is shown
        device("12345");
        BELSANO.getInstance().login();
        await(() -> dialog() instanceof PassportLogin && dialog().isShowing());
        // The server's msg is toasted, and no login result reaches the game.
        assertEquals("本机号码校验失败", ShadowToast.getTextOfLatestToast());
        assertFalse(codes.contains(200));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        init();
        // Opens the dialog in its default mode 0, phone number and SMS code.
        Passport.getInstance().showLoginNewView();
        view("et_account").setText("13900000001");
        view("btn_get_code").performClick();
        // StubServer records the code sent for each number.
        await(() -> server.codes.containsKey("13900000001"));
        view("et_password").setText("wrong");
        view("btn_login").performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the dialog open.
        assertTrue(dialog().isShowing());
        view("et_password").setText(server.codes.get("13900000001"));
        view("btn_login").performClick();
        await(() -> codes.contains(200));
        // The right code closes the dialog and reports the same pfUid that NB holds.
        assertFalse(dialog().isShowing());
        assertEquals(NB.getInstance().getPFUid(), results.get(codes.indexOf(200)).get("pfUid"));
    }

    @Test
    public void accountWithoutPhoneBindsOneThenLogsIn() throws Exception {
        // Logging in first saves this number as the last account, which the login view then
        // prefills.
        login("13900000002");
        BELSANO.getInstance().logout();
        Passport.getInstance().showLoginNewView();
        assertEquals("13900000002", view("et_account").getText().toString());
        view("tv_switch").performClick();
        // Account mode hides the get-code button.
        assertEquals(View.GONE, view("btn_get_code").getVisibility());
        // A fresh username per run gives an account with no phone, so login goes to phone binding.
        view("et_account").setText("player" + System.nanoTime());
        view("et_password").setText("pw");
        view("btn_login").performClick();
        await(() -> dialog() instanceof PassportPhoneBind);
        // Cleared so that the 200 awaited later can only come from the bind flow.
        codes.clear();

        view("et_phone").setText("13900000002");
        view("et_get_code").performClick();
        // The code button is disabled while its countdown runs.
        await(() -> !view("et_get_code").isEnabled());
        // Two seconds on the main looper must leave the button's text ending with nb_verify_retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view("et_get_code").getText().toString().endsWith(string("nb_verify_retry")));
        view("et_code").setText(server.codes.get("13900000002"));
        view("btn_determine").performClick();
        // the number is in use: the prompt asks to take it over
        await(() -> !(dialog() instanceof PassportPhoneBind));
        // Accepting the takeover finishes binding and the login, then toasts the success message.
        view("btn_right").performClick();
        await(() -> codes.contains(200));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }
}
