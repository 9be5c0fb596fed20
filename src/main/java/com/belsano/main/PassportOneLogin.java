/*
 * Runs a one-tap phone login through the OneLoginHelper SDK. The static init sets up the SDK, and
 * requestToken adds a custom switch-login view, shows a loading dialog and asks the SDK for a
 * token, styled by the dialog theme from initConfig. The SDK answers through oneLoginListener. A
 * status 200 result hands process_id, token and authcode to verify for a server check, and every
 * other result goes to onVerifyEnd. Each finished path (server answer, SDK error, switch click)
 * ends in onVerifyEnd, which hides the loading dialog, dismisses the auth page and picks what to
 * show next.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.helper.utils.NBUtils;
import com.belsano.ui.dialog.NBLoading;
import com.belsano.ui.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportOneLogin {
    /**
     * Tag for the Log.d calls made by the listener callbacks.
     */
    private static final String TAG = "NB OneLoginUtils";
    /**
     * Source of every string, color and layout lookup done through GetResourceIDUtils, and the
     * inflater context for the custom view.
     */
    private Activity activity;

    public PassportOneLogin(Activity activity) {
        this.activity = activity;
    }


    /**
     * 初始化配置<br>
     */
    public static void init(Context context) {
        // Static and tied to no instance, so it can run once at startup, separately from any
        // requestToken call; SDK logging is switched on here.
        OneLoginHelper.with().setLogEnable(true).init(context, ConstSDK.APP_ID_OL).register(null, 8000);
    }

    /**
     * Builds the auth page theme as a 320 by 320 dialog. Texts and colors are resolved by resource
     * name each time this runs, and it runs on every requestToken. The two privacy links join the
     * page host with a fixed path and the game id as the g query value, e.g. getPageHost() +
     * "/html/privacy-policy.html?g=" + ConstNB.GAME_ID.
     */
    private OneLoginThemeConfig initConfig() {
        return new OneLoginThemeConfig.Builder().setDialogTheme(true, 320, 320, 0, 0, false, false).
                setAuthNavTextView(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_user_login")), GetResourceIDUtils.getResourceId(activity, "color", "nb_black"), 20, false, "", 0, 0)
                .setAuthBGImgPath("nb_layout_shape_white").setStatusBar(0, UserInterfaceStyle.UNSPECIFIED, true)
                .setLogoImgView(null, 0, 0, true, 0, 0, 0)
                .setAuthNavReturnImgView(null, 40, 40, false, 8)
                .setNumberView(GetResourceIDUtils.getResourceId(activity, "color", "nb_black"), 18, 20, 0, 0)
                .setSloganView(GetResourceIDUtils.getResourceId(activity, "color", "nb_black_text_"), 10, 50, 0, 0)
                .setSwitchViewLayout(null, 0, 0)
                .setSwitchView(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_other_login")), Color.parseColor("#f1b600"), 14, false, 140, 0, 0).
                setLogBtnLayout("nb_btn_shape_gradient_yellow", 290, 40, 80, 0, 0).
                setLogBtnTextView(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_one_login")), GetResourceIDUtils.getResourceId(activity, "color", "nb_black"), 15).
                setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12).

                setPrivacyLayout(280, 0, 18, 0, true).
                setPrivacyLayout(280, 180, 0, 0, true)

                .setPrivacyClauseView(Color.parseColor("#80838A"), Color.parseColor("#f1b600"), 12).
                setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.defaultFromStyle(Typeface.NORMAL)).
                setPrivacyClauseTextStrings(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_read_agree")), activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_register_policy")), NB.getInstance().getPageHost() + "/html/register-policy.html?g=" + ConstNB.GAME_ID, "", activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_and")), activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_privacy_policy")), NB.getInstance().getPageHost() + "/html/privacy-policy.html?g=" + ConstNB.GAME_ID
                , "", activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_and")), "", "", activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_use_one_login")))
                .setPrivacyCheckBox("nb_ic_agree_no", "nb_ic_agree", false, 16, 16).setPrivacyAddFrenchQuotes(true).build();
    }

    /**
     * initLogin runs first, so the custom view is already registered when the SDK opens its auth
     * page. The loading dialog shown here is hidden again in onResult or onVerifyEnd.
     */
    public void requestToken() {
        initLogin();
        NBLoading.getInstance().setLabel(activity.getString(GetResourceIDUtils.getResourceId(activity, "string", "nb_waiting"))).show();
        OneLoginHelper.with()
                .requestToken(initConfig(), oneLoginListener);

    }

    /**
     * Builds the switch-login view added to the auth page. Both tv_other_login views end with
     * onVerifyEnd(4), the same result as the SDK's own switch button in onSwitchButtonClick.
     * Either path therefore closes the auth page and opens the login view with argument 1.
     */
    private void initLogin() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(GetResourceIDUtils.getResourceId(activity, "layout", "passport_layout_other_login"), null);
        //设置切换布局，由于是在自定义的布局上设置，所以不用切换按钮内部点击事件
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // dp2px turns the 140 dp top offset into pixels, so the gap scales with screen density.
        params.setMargins(0, NBUtils.dp2px(140), 0, 0);
        //以父布局为准，居中对齐
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(params);
        RelativeLayout ll_other = linearLayout.findViewById(GetResourceIDUtils.getResourceId(activity, "id", "relative"));
        LinearLayout ll_des = linearLayout.findViewById(GetResourceIDUtils.getResourceId(activity, "id", "relative_all"));
        // In this screen only the relative container is shown; relative_all in the same layout
        // stays hidden.
        ll_des.setVisibility(View.GONE);
        ll_other.setVisibility(View.VISIBLE);
        View tv_other_login = linearLayout.findViewById(GetResourceIDUtils.getResourceId(activity, "id", "tv_other_login"));
        View tv_other_login_ = linearLayout.findViewById(GetResourceIDUtils.getResourceId(activity, "id", "tv_other_login_"));
        tv_other_login.setOnClickListener(v -> onVerifyEnd(4));
        tv_other_login_.setOnClickListener(v -> onVerifyEnd(4));
        // Runs on every requestToken, so each request registers a freshly inflated view under the
        // "title_button" key.
        OneLoginHelper.with().addOneLoginRegisterViewConfig("title_button",
                new AuthRegisterViewConfig.Builder()
                        .setView(linearLayout)
                        .setRootViewId(0)
                        .setCustomInterface(context -> {
                        })
                        .build());
    }

    /**
     * Posts the SDK's process_id, token and authcode to SDK_HOST + "/one-login/check" together
     * with the common request params. A reply without a data object goes to onFailed. Code 200
     * records the user in Passport and ends with 2, and any other code shows msg and ends with 3.
     */
    private void verify(String process_id, String token, String authcode) {
        Map<String, String> params = new HashMap<>();
        params.put("process_id", process_id);
        params.put("token", token);
        params.put("authcode", authcode);
        NBHTTP.getInstance().post(PassportConst.SDK_HOST + "/one-login/check", NBHTTP.getCommonReqParams(params),
                new NBHTTPResult() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            onFailed(json);
                            return;
                        }
                        String msg = json.optString("msg");
                        // code and msg are read from the top level, the user fields from "data".
                        int code = json.optInt("code");
                        String uid = data.optString("uid");
                        // This local token is the server-issued value and shadows the method's
                        // token parameter; from here on token means the server's.
                        String token = data.optString("token");
                        String username = data.optString("username");
                        String password = data.optString("password");
                        String phone = data.optString("phone");

                        switch (code) {
                            case 200:
                                // addUser and setUserToken both key on the phone. The third
                                // loginSuccess argument is true only for a non-empty username;
                                // optString gives "" for a missing key, so a reply without
                                // username passes false.
                                Passport.getInstance().addUser(phone, token, uid);
                                Passport.getInstance().loginSuccess(uid, token, !username.equals(""), phone);
                                Passport.getInstance().setUserToken(phone, token);
                                onVerifyEnd(2);
                                break;
                            default:
                                // The server's msg is shown before the auth page closes and the
                                // regular login view reopens.
                                ToastUtil.showShortToastCenter(msg);
                                onVerifyEnd(3);
                                break;
                        }
                    }

                    @Override
                    public void onFailed(JSONObject json) {
                        // optString returns "" when msg is absent, so the toast text comes
                        // straight from the reply or is empty.
                        String msg = json.optString("msg");
                        ToastUtil.showShortToastCenter(msg);
                        onVerifyEnd(3);
                    }
                });
    }

    /**
     * Shared end of every login path. The loading dialog is hidden and the auth page dismissed no
     * matter which value arrives. Values 0, 1 and 3 reopen showLoginNewView(), 2 stops here
     * because verify already told Passport of the login, and 4 opens showLoginNewView(1). Any
     * other value only closes the auth page.
     */
    private void onVerifyEnd(int ret_num) {
        /*

        0--当前页面关闭授权页
        1--拉取授权环境失败

        2--前Token验证通过
        3--前Token验证失败

        4--切换登录方式
         */
        NBLoading.getInstance().hide();
        OneLoginHelper.with().dismissAuthActivity();
        switch (ret_num) {
            case 0:
            case 1:
            case 3:
                Passport.getInstance().showLoginNewView();
                break;
            case 2:

                break;
            case 4:
                Passport.getInstance().showLoginNewView(1);
                break;
            default:

                break;

        }
    }

    /**
     * SDK callbacks. Only onResult and onSwitchButtonClick change the login flow; the rest log or
     * pass to the base class.
     */
    private AbstractOneLoginListener oneLoginListener = new AbstractOneLoginListener() {

        @Override
        public void onResult(JSONObject jsonObject) {
            // The dialog is hidden as soon as the SDK answers. During verify's server call, the
            // only signal left is the SDK's own login button loading view.
            NBLoading.getInstance().hide();
            try {
                // getInt throws JSONException when status is missing or not numeric; the catch
                // below turns that into outcome 1.
                int stateCode = jsonObject.getInt("status");
                if (stateCode == 200) {
                    //拉取成功获取accessCode
                    //用accesscode去请求接口进行校验
                    String process_id = jsonObject.getString("process_id");
                    String token = jsonObject.getString("token");
                    // authcode is optional and defaults to "", while a missing process_id or token
                    // throws and ends with outcome 1.
                    String authcode = jsonObject.optString("authcode", "");
                    verify(process_id, token, authcode);
                } else {

                    String errorCode = jsonObject.getString("errorCode");

                    // These two codes end with 0 and return early, skipping the generic 1 below.
                    // Both values reopen showLoginNewView(), so the next screen is the same and
                    // only the path differs.
                    if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                        onVerifyEnd(0);
                        Log.d(TAG, "用户点击返回键关闭了授权页面");
                        return;
                    }

                    // This code is only logged, then falls through to onVerifyEnd(1) like any
                    // other error code.
                    if (errorCode.equals("-20303")) {
                        Log.d(TAG, "用户点击切换账号");
                    }

                    onVerifyEnd(1);
                }
            } catch (JSONException e) {
                onVerifyEnd(1);
            }
        }

        @Override
        public void onPrivacyClick(String name, String url) {
            Log.d(TAG, "当前点击了隐私条款名为：" + name + "---地址为:" + url);
        }

        @Override
        public void onLoginButtonClick() {
            Log.d(TAG, "当前点击了登录按钮");
        }

        @Override
        public void onSwitchButtonClick() {
            super.onSwitchButtonClick();
            // Runs after the base handler and gives the same outcome 4 as the custom view's
            // buttons.
            onVerifyEnd(4);
        }

        @Override
        public void onBackButtonClick() {
            super.onBackButtonClick();
        }

        @Override
        public void onRequestTokenSecurityPhone(String str) {
            super.onRequestTokenSecurityPhone(str);
        }

        @Override
        public void onLoginLoading() {
            Log.d(TAG, "开始加载 loading");
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            Log.d(TAG, "当前弹起授权页面:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
            super.onAuthActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onAuthWebActivityCreate(Activity activity) {
            Log.d(TAG, "当前弹起授权Web页面:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean checkBoxValue) {
            Log.d(TAG, "当前点击了CheckBox, CheckBox 选择状态:" + checkBoxValue);
        }
    };

}
