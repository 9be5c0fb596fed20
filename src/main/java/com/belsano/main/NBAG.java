/*
 * Manages the consent gate: builds the two policy page URLs, shows a two-button PromptDialog whose
 * right button means agree and left means disagree, and stores or reads acceptance as a boolean in
 * a SecurePreferences file. Each read or write opens a new SecurePreferences over the same file,
 * so state lives only in storage. BELSANOApplication and the game both call isAgreeAgreement
 * before running anything that needs consent.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Context;

import com.belsano.helper.securepreferences.SecurePreferences;
import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.ui.dialog.PromptDialog;

import java.util.HashMap;

/**
 * 用户协议与隐私政策
 */
public class NBAG {
    /**
     * File name and entry name; SecurePreferences stores the entry under a hash of KEY.
     */
    private static final String SP = "nb_agreement";
    private static final String KEY = "nb_agree_agreement";
    private static NBAG sInstance;

    public static synchronized NBAG getInstance() {
        if (sInstance == null) sInstance = new NBAG();
        return sInstance;
    }

    /**
     * Each URL is PAGE_HOST plus the page path, with a g parameter carrying GAME_ID; a fresh map
     * is built on every call.
     */
    public HashMap<String, String> getAgreementUrl() {
        HashMap<String, String> urls = new HashMap<>();
        urls.put("register_policy", NB.getInstance().getPageHost() + "/html/register-policy.html?g=" + ConstNB.GAME_ID);
        urls.put("privacy_policy", NB.getInstance().getPageHost() + "/html/privacy-policy.html?g=" + ConstNB.GAME_ID);
        return urls;
    }

    public void showAgreement(Activity context, onLister lister) {
        HashMap<String, String> urls = getAgreementUrl();
        // The prompt resource is a format string that takes the register-policy URL first and the
        // privacy-policy URL second.
        new PromptDialog(context)
                .setTitleText(string(context, "nb_agreement_title"))
                .setPromptText(context.getString(GetResourceIDUtils.getResourceId(context, "string", "nb_agreement_text"),
                        urls.get("register_policy"), urls.get("privacy_policy")))
                .setLeftBtnText(string(context, "nb_disagree"))
                .setRightBtnText(string(context, "nb_agree"))
                .setDialogClickListener(new PromptDialog.onLister() {
                    @Override
                    public void leftBtnCallback() {
                        // The left button leads to disagree and the right button to agree;
                        // ExampleRun taps btn_right to accept.
                        lister.disagreeCallback();
                    }

                    @Override
                    public void rightBtnCallback() {
                        lister.agreeCallback();
                    }
                }).show();
    }

    public void markAgreementAsAccepted(Context context) {
        // commit writes synchronously, so an isAgreeAgreement call right after returns true.
        new SecurePreferences(context, SP).edit().putBoolean(KEY, true).commit();
    }

    public boolean isAgreeAgreement(Context context) {
        // False when nothing was stored, and also when decryption fails, for example if ANDROID_ID
        // changed, since getString then falls back to its default.
        return new SecurePreferences(context, SP).getBoolean(KEY, false);
    }

    private static String string(Context context, String name) {
        // The name is resolved at runtime; an unknown name gives id 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(GetResourceIDUtils.getResourceId(context, "string", name));
    }

    public interface onLister {
        void agreeCallback();

        void disagreeCallback();
    }
}
