/*
 * Dialog that binds a phone number to the account given by uid and token. The get-code button asks
 * the server to send an SMS code. On success it posts a message to mHandler, which disables the
 * button and counts down the server's delay in seconds. The confirm button sends phone and code
 * through phoneBind, and a 300 reply opens confirmReplacePhone, whose yes button sends again with
 * replace "1". The close button, the cancel button and a successful bind all go through the
 * overridden dismiss, which calls the caller's onLister.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.ui.dialog.BaseDialog;
import com.belsano.ui.dialog.PromptDialog;
import com.belsano.ui.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PassportPhoneBind extends BaseDialog {
    /**
     * Cast from the constructor context and used for resource lookups and as the PromptDialog
     * context; a context that is not an Activity makes the constructor throw ClassCastException.
     */
    private Activity activity;
    private EditText etPhone, etCode;
    private Button btnGetCode, determine, cancel;
    private Handler mHandler;
    /**
     * phone is set by phoneBind to the last submitted trimmed number.
     */
    private String mUid, mToken, phone = "";
    private onLister lister;

    /**
     * uid and token go unchanged into every bind request. lister is called on each dismiss, so it
     * has to be non-null.
     */
    public PassportPhoneBind(Context context, String uid, String token, onLister lister) {
        super(context);
        activity = (Activity) context;
        mUid = uid;
        mToken = token;
        this.lister = lister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view is looked up by resource name after setContentView. The cancel button gets
        // its click listener but is then hidden, leaving go_Shutdown as the visible close control.
        setContentView(GetResourceIDUtils.getResourceId(activity, "layout", "passport_phone_bind"));
        determine = findViewById(GetResourceIDUtils.getResourceId(activity, "id", "btn_determine"));
        determine.setOnClickListener(bindClick());
        cancel = findViewById(GetResourceIDUtils.getResourceId(activity, "id", "btn_cancel"));
        cancel.setOnClickListener(closeBtnClick());
        cancel.setVisibility(View.GONE);
        etPhone = findViewById(GetResourceIDUtils.getResourceId(activity, "id", "et_phone"));
        etCode = findViewById(GetResourceIDUtils.getResourceId(activity, "id", "et_code"));
        btnGetCode = findViewById(GetResourceIDUtils.getResourceId(activity, "id", "et_get_code"));
        btnGetCode.setOnClickListener(btGetCodeClick());

        findViewById(GetResourceIDUtils.getResourceId(activity, "id", "go_Shutdown")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Created in onCreate, so the no-argument Handler uses that thread's looper. The sendcode
        // callback posts here, and the button and timer work runs on this thread. Only what 200 is
        // handled.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        int delay = msg.getData().getInt("delay");
                        btnGetCode.setClickable(false);
                        btnGetCode.setEnabled(false);
                        etCode.requestFocus();
                        // Counts down delay seconds with one tick per second. With delay 60, the
                        // label runs from about 60 down to 1, and then onFinish restores the
                        // button text and re-enables it. With delay 0 the timer finishes at once.
                        new CountDownTimer(delay * 1000, 1000) {

                            @Override
                            public void onFinish() {
                                btnGetCode.setClickable(true);
                                btnGetCode.setText(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_get_code")));
                                btnGetCode.setEnabled(true);
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division drops the remainder, so 59400 ms left shows as
                                // 59.
                                btnGetCode.setText("（" + millisUntilFinished / 1000 + "）" + activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_verify_retry")));

                            }
                        }.start();
                        break;
                    default:
                        break;

                }
            }
        };

    }

    /**
     * Reads both fields fresh on each call; the phone is trimmed and the code is not. replace is
     * normalised so that anything but "1" is sent as "0": the confirm button passes "0" and
     * confirmReplacePhone passes "1". The request goes to /passport/mobile/bind with the common
     * params.
     */
    private void phoneBind(String replace) {
        String sCode = etCode.getText().toString();
        String sPNumber = etPhone.getText().toString().trim();

        phone = sPNumber;
        // equals is called on replace, so a null would throw; both callers pass literals.
        if (!replace.equals("1")) {
            replace = "0";
        }
        Map<String, String> params = new HashMap<>();
        params.put("smscode", sCode);
        params.put("mobile", sPNumber);
        params.put("uid", mUid);
        params.put("token", mToken);
        params.put("replace", replace);
        NBHTTP.getInstance().post(PassportConst.SDK_HOST + "/passport/mobile/bind", NBHTTP.getCommonReqParams(params),
                new NBHTTPResult() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A reply without data is handed to onFailed. data is null there too, so
                        // onFailed shows the fixed nb_bind_phone_failed text instead of the server
                        // msg.
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            onFailed(json);
                            return;
                        }

                        String msg = json.optString("msg");
                        int code = json.optInt("code");
                        // 200 shows msg and closes the dialog. 300 asks whether to replace the
                        // bound phone. 406 and every other code only show msg and leave the dialog
                        // open for another try.
                        switch (code) {
                            case 200:
                                ToastUtil.showShortToastCenter(msg);
                                dismiss();
                                break;
                            case 406:
                                ToastUtil.showShortToastCenter(msg);
                                break;
                            case 300:
                                confirmReplacePhone(msg);
                                break;
                            default:
                                ToastUtil.showShortToastCenter(msg);
                                break;
                        }
                    }

                    @Override
                    public void onFailed(JSONObject json) {
                        // When the failure reply does carry data, its code is handled the same way
                        // as in onSuccess.
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            ToastUtil.showShortToastCenter(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_bind_phone_failed")));
                            return;
                        }
                        String msg = json.optString("msg");
                        int code = json.optInt("code");
                        switch (code) {
                            case 200:
                                ToastUtil.showShortToastCenter(msg);
                                dismiss();
                                break;
                            case 406:
                                ToastUtil.showShortToastCenter(msg);
                                break;
                            case 300:
                                confirmReplacePhone(msg);
                                break;
                            default:
                                ToastUtil.showShortToastCenter(msg);
                                break;
                        }
                    }
                });


    }

    /**
     * The left "no" button does nothing and leaves the bind dialog open. The right "yes" button
     * sends the bind again with replace "1", using whatever the fields hold at that moment.
     */
    private void confirmReplacePhone(String msg) {
        new PromptDialog(activity).setPromptText(msg).setLeftBtnText(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_no")))
                .setRightBtnText(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_yes"))).setViewWidth(290).setDialogClickListener(new PromptDialog.onLister() {
            @Override
            public void leftBtnCallback() {
            }

            @Override
            public void rightBtnCallback() {
                phoneBind("1");
            }

        }).show();
    }

    /**
     * The dialog is closed first and the lister is told afterwards; this is the same for the close
     * buttons and a successful bind.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        lister.dismissCallback();
    }

    private View.OnClickListener bindClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneBind("0");
            }
        };
    }

    /**
     * Sends the trimmed number as it stands, with codetype "bind", to /passport/mobile/sendcode.
     * Only a 200 reply starts the countdown, and every other code just shows the server msg.
     */
    private View.OnClickListener btGetCodeClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sPNumber = etPhone.getText().toString().trim();
                Map<String, String> params = new HashMap<>();
                params.put("codetype", "bind");
                params.put("mobile", sPNumber);
                NBHTTP.getInstance().post(PassportConst.SDK_HOST + "/passport/mobile/sendcode",
                        NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                // A reply without data goes to onFailed, which shows the server
                                // msg or, for code 999, the local error text.
                                JSONObject data = json.optJSONObject("data");
                                if (data == null) {
                                    onFailed(json);
                                    return;
                                }

                                int code = json.optInt("code");
                                // optInt gives 0 when delay is missing, so the countdown then ends
                                // at once and re-enables the button.
                                int delay = data.optInt("delay");
                                String msg = json.optString("msg");

                                switch (code) {
                                    case 200:
                                        Message message = new Message();
                                        // what is set to the reply code, which is 200 here and the
                                        // only case handleMessage acts on.
                                        message.what = code;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("delay", delay);
                                        message.setData(bundle);
                                        mHandler.sendMessage(message);
                                        ToastUtil.showShortToastCenter(msg);
                                        break;
                                    case 406:
                                        ToastUtil.showShortToastCenter(msg);
                                        break;
                                    case 401:
                                        ToastUtil.showShortToastCenter(msg);
                                        break;
                                    case 402:
                                        ToastUtil.showShortToastCenter(msg);
                                        break;
                                    default:
                                        ToastUtil.showShortToastCenter(msg);
                                        break;
                                }
                            }

                            @Override
                            public void onFailed(JSONObject json) {
                                String msg = json.optString("msg");
                                int code = json.optInt("code");
                                // For code 999 the server msg is replaced by the local
                                // nb_get_code_error string.
                                if (code == 999) {
                                    msg = activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_get_code_error"));
                                }
                                ToastUtil.showShortToastCenter(msg);
                            }
                        });

            }

        };
    }

    private View.OnClickListener closeBtnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

        };
    }

    /**
     * Lets the creator react when the dialog closes; dismissCallback is called from dismiss.
     */
    public interface onLister {
        void dismissCallback();
    }
}
