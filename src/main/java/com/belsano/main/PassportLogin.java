/*
 * Signs in either with a phone number and SMS code or with an account and password, switching
 * between the two in place by rewriting hints and hiding the code button. Its private post helper
 * sends each request to PassportConst.SDK_HOST and toasts the server's msg whenever the reply is
 * not usable. On a usable login reply it dismisses itself, records the account through
 * Passport.addUser and passes uid and token to Passport.loginSuccess, so Passport must have been
 * set up with sdkInit first.
 */
package com.belsano.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.securepreferences.SecurePreferences;
import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.ui.dialog.BaseDialog;
import com.belsano.ui.toast.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：0 手机号+验证码，1 帐号+密码
 */
public class PassportLogin extends BaseDialog {
    private final Activity activity;
    private int mode;
    private EditText etAccount, etPassword;
    private TextView tvGetCode, tvSwitch;

    public PassportLogin(Activity context, int mode) {
        super(context);
        activity = context;
        this.mode = mode;
        // Back and outside taps can't close it; in this code only a usable login reply dismisses
        // it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("layout", "passport_login"));
        etAccount = findViewById(id("id", "et_account"));
        etPassword = findViewById(id("id", "et_password"));
        tvGetCode = findViewById(id("id", "btn_get_code"));
        tvSwitch = findViewById(id("id", "tv_switch"));
        // Prefills the account that Passport.addUser saved last, or nothing when none was saved.
        etAccount.setText(new SecurePreferences(activity, Passport.USERS).getString(Passport.LAST_ACCOUNT, ""));
        tvGetCode.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("codetype", "login");
            params.put("mobile", etAccount.getText().toString().trim());
            // With no onData the success branch falls through to onFailed, so even a code-200
            // reply only shows its msg as a toast.
            post("/passport/mobile/sendcode", params, null);
        });
        findViewById(id("id", "btn_login")).setOnClickListener(v -> login());
        tvSwitch.setOnClickListener(v -> {
            // Flips 0 to 1 and 1 to 0; showMode treats anything but 0 as the account mode.
            mode = 1 - mode;
            showMode();
        });
        showMode();
    }

    private void showMode() {
        etAccount.setHint(string(mode == 0 ? "nb_phone_hint" : "nb_account_hint"));
        etPassword.setHint(string(mode == 0 ? "nb_code_hint" : "nb_password_hint"));
        tvGetCode.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        tvSwitch.setText(string(mode == 0 ? "nb_account_login" : "nb_phone_login"));
    }

    private void login() {
        String account = etAccount.getText().toString().trim();
        // The secret is sent untrimmed, while the account is trimmed.
        String secret = etPassword.getText().toString();
        Map<String, String> params = new HashMap<>();
        // The mode picks both the key names and the path: mode 0 posts mobile and smscode to
        // /passport/mobile/login, and mode 1 posts username and password to /passport/login.
        params.put(mode == 0 ? "mobile" : "username", account);
        params.put(mode == 0 ? "smscode" : "password", secret);
        post(mode == 0 ? "/passport/mobile/login" : "/passport/login", params, data -> {
            String uid = data.optString("uid");
            String token = data.optString("token");
            String phone = data.optString("phone");
            // Closed before loginSuccess, which may open the phone-bind dialog next.
            dismiss();
            Passport.getInstance().addUser(account, token, uid);
            // A non-empty username in the reply counts as having an account; combined with an
            // empty phone, that sends the user to phone binding.
            Passport.getInstance().loginSuccess(uid, token, !data.optString("username").equals(""), phone);
        });
    }

    /**
     * 请求帐号服务器：提示msg，成功(200)时把data交给onData
     */
    private void post(String path, Map<String, String> params, OnData onData) {
        NBHTTP.getInstance().post(PassportConst.SDK_HOST + path, NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A non-200 code, a missing data object or a missing onData each turns success
                // into the failure path; a reply without msg shows an empty toast, because
                // optString yields "".
                if (json.optInt("code") != 200 || data == null || onData == null) {
                    onFailed(json);
                    return;
                }
                onData.onData(data);
            }

            @Override
            public void onFailed(JSONObject json) {
                ToastUtil.showShortToastCenter(json.optString("msg"));
            }
        });
    }

    private interface OnData {
        void onData(JSONObject data);
    }

    /**
     * Resource ids are looked up by type and name at run time, resolved against the Activity.
     */
    private int id(String type, String name) {
        return GetResourceIDUtils.getResourceId(activity, type, name);
    }

    private String string(String name) {
        return activity.getString(id("string", name));
    }
}
