/*
 * Shows a short toast at the centre of the screen, using the Activity that NB returns as its
 * context.
 */
package com.belsano.ui.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.belsano.main.NB;

public class ToastUtil {
    /**
     * 居中短提示
     */
    public static void showShortToastCenter(String text) {
        Toast toast = Toast.makeText(NB.getInstance().getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
