/*
 * Shows a prompt with a title, a text and two buttons, set up through chained setters that only
 * store values. onCreate applies those values when the dialog is first shown, so setter calls made
 * after that do not reach the views. Each button reaches the listener method on its own side, or
 * only closes the dialog when no listener is set.
 */
package com.belsano.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.helper.utils.NBUtils;

/**
 * 提示框：标题、内容、左右按钮；点击按钮先关闭再回调
 */
public class PromptDialog extends BaseDialog {
    private String title, prompt, leftText, rightText;
    /**
     * Width in dp; zero, the default, keeps the layout's own width.
     */
    private int viewWidth;
    private onLister lister;

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public PromptDialog setPromptText(String prompt) {
        this.prompt = prompt;
        return this;
    }

    public PromptDialog setLeftBtnText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public PromptDialog setRightBtnText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    /**
     * @param viewWidth 宽度(dp)
     */
    public PromptDialog setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        return this;
    }

    public PromptDialog setDialogClickListener(onLister lister) {
        this.lister = lister;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("layout", "nb_dialog_prompt"));
        TextView tvTitle = findViewById(id("id", "tv_title"));
        tvTitle.setText(title);
        // Only a null title hides the title row; an empty string keeps it visible.
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(id("id", "tv_prompt"))).setText(prompt);
        button("btn_left", leftText, true);
        button("btn_right", rightText, false);
        // A positive width, e.g. 300, is converted with NBUtils.dp2px and applied with the
        // content's height; zero or a negative value leaves the window size alone.
        if (viewWidth > 0)
            getWindow().setLayout(NBUtils.dp2px(viewWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void button(String name, String text, boolean left) {
        TextView button = findViewById(id("id", name));
        button.setText(text);
        button.setOnClickListener(v -> {
            // Callbacks therefore run with this dialog already closed, so a callback that opens
            // another dialog does not find this one still showing.
            dismiss();
            // Without a listener, a button only closes the dialog.
            if (lister == null) return;
            if (left) lister.leftBtnCallback();
            else lister.rightBtnCallback();
        });
    }

    private int id(String type, String name) {
        return GetResourceIDUtils.getResourceId(getContext(), type, name);
    }

    /**
     * The left button calls leftBtnCallback and the right one calls rightBtnCallback.
     */
    public interface onLister {
        void leftBtnCallback();

        void rightBtnCallback();
    }
}
