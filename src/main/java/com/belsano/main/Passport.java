/*
 * Keeps one account session for the channel. sdkInit must run first, since it stores the Activity
 * and game listener that every later call uses, and it answers 100 at once. Both login paths end
 * in loginSuccess: one-tap through PassportOneLogin, and the PassportLogin dialog. loginSuccess
 * may detour through PassportPhoneBind before loginFinish stores uid and token and reports 200
 * with them. pay sends the stored uid and token with the order and reports 300 or 301, and
 * accounts are saved in the USERS SecurePreferences file under keys built from the account name.
 */
package com.belsano.main;

import android.app.Activity;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBResult;
import com.belsano.helper.securepreferences.SecurePreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道（帐号中心）：初始化、登录、注销、支付
 */
public class Passport {
    /**
     * Preferences file shared with PassportLogin, which reads LAST_ACCOUNT from it to prefill the
     * account field.
     */
    static final String USERS = "nb_passport_users";
    static final String LAST_ACCOUNT = "last_account";
    private static Passport sInstance;

    private Activity activity;
    private NBResult listener;
    /**
     * Empty until loginFinish sets them; logout empties them again, and pay sends whatever they
     * hold at the time.
     */
    private String uid = "", token = "";

    public static synchronized Passport getInstance() {
        if (sInstance == null) sInstance = new Passport();
        return sInstance;
    }

    public void sdkInit(Activity activity, NBResult listener) {
        this.activity = activity;
        this.listener = listener;
        // No server call is made: the listener gets 100 during this call.
        listener.onResult(100, NBResult.DEFAULT_RESULT);
    }

    /**
     * 一键登录，失败时转到登录页
     */
    public void login() {
        new PassportOneLogin(activity).requestToken();
    }

    public void showLoginNewView() {
        showLoginNewView(0);
    }

    /**
     * @param mode 0 手机号+验证码，1 帐号+密码
     */
    public void showLoginNewView(int mode) {
        new PassportLogin(activity, mode).show();
    }

    public void addUser(String account, String token, String uid) {
        // Writes three keys in one commit; for account "a" they are LAST_ACCOUNT, "a_uid" and
        // "a_token", so the account written last owns LAST_ACCOUNT.
        new SecurePreferences(activity, USERS).edit().putString(LAST_ACCOUNT, account)
                .putString(account + "_uid", uid).putString(account + "_token", token).commit();
    }

    public void setUserToken(String account, String token) {
        new SecurePreferences(activity, USERS).edit().putString(account + "_token", token).commit();
    }

    /**
     * 有帐号但未绑定手机时先绑定手机，关闭绑定框后完成登录
     */
    public void loginSuccess(String uid, String token, boolean hasAccount, String phone) {
        // Binding is asked only when the server reported a username and an empty phone; the bind
        // dialog's callback then finishes the login, so 200 waits until that callback runs.
        if (hasAccount && phone.equals("")) {
            new PassportPhoneBind(activity, uid, token, () -> loginFinish(uid, token)).show();
        } else {
            loginFinish(uid, token);
        }
    }

    private void loginFinish(String uid, String token) {
        this.uid = uid;
        this.token = token;
        Map<String, String> result = new HashMap<>();
        result.put("uid", uid);
        result.put("token", token);
        listener.onResult(200, result);
    }

    public void logout() {
        uid = token = "";
    }

    /**
     * 渠道支付，结果 300 成功 / 301 失败
     */
    public void pay(String sdkOrderId, String cpOrderId, String sdkGoodsId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", sdkOrderId);
        params.put("goods_id", sdkGoodsId);
        params.put("uid", uid);
        params.put("token", token);
        Map<String, String> result = new HashMap<>();
        result.put("cpOrderId", cpOrderId);
        NBHTTP.getInstance().post(PassportConst.SDK_HOST + "/passport/pay", NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only code 200 in the reply maps to 300; any other code, e.g. 302, and any
                // transport failure give 301, and either way the map holds only cpOrderId.
                listener.onResult(json.optInt("code") == 200 ? 300 : 301, result);
            }

            @Override
            public void onFailed(JSONObject json) {
                listener.onResult(301, result);
            }
        });
    }
}
