/*
 * Dialog base that drops the title bar in its constructor, before a subclass sets its content in
 * onCreate.
 */
package com.belsano.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * SDK对话框基类：无标题栏
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
