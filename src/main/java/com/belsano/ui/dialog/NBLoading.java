/*
 * Keeps one ProgressDialog on the Activity that NB returns. setLabel builds or reuses the dialog
 * and sets its text, show displays it, and hide dismisses it. show and hide do nothing until
 * setLabel has run once.
 */
package com.belsano.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belsano.main.NB;

/**
 * 加载框，显示在NB持有的Activity上
 */
public class NBLoading {
    private static NBLoading sInstance;
    private ProgressDialog dialog;

    public static synchronized NBLoading getInstance() {
        if (sInstance == null) sInstance = new NBLoading();
        return sInstance;
    }

    public NBLoading setLabel(String label) {
        Activity activity = NB.getInstance().getActivity();
        // A dialog owned by an earlier Activity is replaced, not reused; the new one is not
        // cancelable, so only hide closes it.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(false);
        }
        dialog.setMessage(label);
        return this;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void hide() {
        if (dialog != null) dialog.dismiss();
    }
}
