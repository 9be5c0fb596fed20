/*
 * Holds one session's SDK state in a lazily created singleton and turns each game step into a form
 * POST to ConstNB.HOST through post(), which flattens every reply into an NBResult code and a
 * string map. The order matters: initBefore's reply sets initBeforeSuccess, which initAfter copies
 * into initEnd, which loginBefore checks; loginAfter then stores the uid and token that userParams
 * attaches to later role, pay and ad posts, and logout clears them. Reply callbacks run on the
 * main thread and write the same plain fields that callers read. The lifecycle hooks only log,
 * except the permission result, which is passed on to XXPermissions.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belsano.XXPermissions.XXPermissions;
import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.utils.NBUtils;
import com.belsano.ui.dialog.NBLoading;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * NB核心：初始化、登录校验、角色数据、下单、广告上报，以及生命周期
 */
public class NB {
    private static final String TAG = "NB";
    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls still get one instance.
     */
    private static NB sInstance;

    /**
     * Set only by initBefore; null until then.
     */
    private Activity activity;
    /**
     * initBeforeSuccess comes from the init reply, initEnd is copied from it by initAfter, logined
     * is set by a 200 login reply, and paying is true while an order request is awaiting its
     * reply.
     */
    private boolean initBeforeSuccess, initEnd, logined, paying;
    /**
     * Empty until a successful login; userParams sends them even while empty.
     */
    private String pfUid = "", nbToken = "";
    private String serverId = "", serverName = "", roleId = "", roleName = "", roleLevel = "", roleCreateTime = "";

    public static synchronized NB getInstance() {
        if (sInstance == null) sInstance = new NB();
        return sInstance;
    }

    /**
     * 向NB服务器提交；成功或失败都回调服务器的code与data(含msg)
     */
    private void post(String path, Map<String, String> params, NBResult result) {
        // getCommonReqParams adds game_id, pfid and time to the passed map, so each caller hands
        // in a fresh map.
        NBHTTP.getInstance().post(ConstNB.HOST + path, NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
            @Override
            public void onSuccess(JSONObject json) {
                // Both outcomes share one handler, so the game gets a code either way; an HTTP
                // failure carries NBHTTP's own code 999 and the error text as msg.
                onFailed(json);
            }

            @Override
            public void onFailed(JSONObject json) {
                Map<String, String> map = new HashMap<>();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Each value goes through optString, so numbers become text and nested
                        // objects become their JSON text.
                        map.put(key, data.optString(key));
                    }
                }
                // Put last, so a data key named msg is overwritten. For example,
                // {"code":200,"msg":"ok","data":{"uid":"u1"}} gives onResult(200, {uid=u1,
                // msg=ok}).
                map.put("msg", json.optString("msg"));
                NBUtils.log(TAG, path + " -> " + json);
                // optInt gives 0 when the reply has no code field.
                result.onResult(json.optInt("code"), map);
            }
        });
    }

    /**
     * A fresh map per call, since post adds the common parameters to it.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", pfUid);
        params.put("token", nbToken);
        return params;
    }

    public void initBefore(Activity activity, NBResult result) {
        this.activity = activity;
        post("/sdk/init", new HashMap<>(), (code, data) -> {
            initBeforeSuccess = code == 200;
            // A 200 reply is reported as 102; any other server code is passed through unchanged,
            // for example 500 stays 500.
            result.onResult(initBeforeSuccess ? 102 : code, data);
        });
    }

    public void initAfter(NBResult result) {
        initEnd = initBeforeSuccess;
        // Reports 100 only when an earlier initBefore reply was 200; if called before that reply
        // arrives, it reports 101.
        result.onResult(initEnd ? 100 : 101, NBResult.DEFAULT_RESULT);
    }

    public boolean isInitEnd() {
        return initEnd;
    }

    public void loginBefore(NBResult result) {
        // 202 when init has finished and 201 otherwise; no request is made.
        result.onResult(initEnd ? 202 : 201, NBResult.DEFAULT_RESULT);
    }

    public void loginAfter(Map<String, String> pfParams, NBResult result) {
        // Copying keeps the caller's map free of the common parameters that post adds.
        post("/sdk/login", new HashMap<>(pfParams), (code, data) -> {
            if (code == 200) {
                pfUid = data.get("uid");
                nbToken = data.get("token");
                logined = true;
            }
            // Any non-200 reply is collapsed to 201, the same code loginBefore uses when init has
            // not finished.
            result.onResult(code == 200 ? 200 : 201, data);
        });
    }

    public void logout() {
        logined = false;
        pfUid = nbToken = "";
        // initEnd is left as is, so logging in again does not require a new init.
        serverId = serverName = roleId = roleName = roleLevel = roleCreateTime = "";
    }

    public void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> info) {
        // Stored before the request goes out, so the getters return the last submitted values even
        // when the server rejects them; missing keys become "".
        serverId = value(info, "serverId");
        serverName = value(info, "serverName");
        roleId = value(info, "roleId");
        roleName = value(info, "roleName");
        roleLevel = value(info, "roleLevel");
        roleCreateTime = value(info, "roleCreateTime");
        Map<String, String> params = userParams();
        params.put("type", submitType.name());
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("role_create_time", roleCreateTime);
        // The reply is only logged; the game receives no result for this call.
        post("/sdk/role", params, (code, data) -> NBUtils.log(TAG, "角色数据上报:" + code));
    }

    private static String value(Map<String, String> info, String key) {
        String value = info.get(key);
        return value == null ? "" : value;
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * 下单：302 调起渠道支付，303 下单失败，304 已支付
     */
    public void pay(NBPayInfo payInfo, NBResult result) {
        // Cleared in the reply callback, which NBHTTP always invokes, on failure as well, so
        // paying does not stay true after a reply is handled.
        paying = true;
        Map<String, String> params = userParams();
        params.put("cp_order_id", payInfo.getCpOrderId());
        params.put("goods_id", payInfo.getGoodsId());
        params.put("goods_name", payInfo.getGoodsName());
        params.put("amount", String.valueOf(payInfo.getOrderAmount()));
        post("/sdk/pay", params, (code, data) -> {
            paying = false;
            // Per the doc above, the server's code is passed through unchanged as 302, 303 or 304.
            result.onResult(code, data);
        });
    }

    public void adRecord(String eventType, String rid, String ecpm) {
        Map<String, String> params = userParams();
        params.put("type", eventType);
        params.put("rid", rid);
        params.put("ecpm", ecpm);
        // Like the role report, the outcome is only logged.
        post("/sdk/ad", params, (code, data) -> NBUtils.log(TAG, "广告上报:" + code));
    }

    public void exit() {
        // Exit only hides the loading view; no request is made.
        NBLoading.getInstance().hide();
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isLogined() {
        return logined;
    }

    /**
     * Fixed from ConstNB, not per session.
     */
    public String getPFid() {
        return ConstNB.PFID;
    }

    public String getPFUid() {
        return pfUid;
    }

    public String getNBToken() {
        return nbToken;
    }

    public String getPageHost() {
        return ConstNB.PAGE_HOST;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * This hook and those below only log; the permission result at the end is the only forwarded
     * one.
     */
    public void onStart() {
        NBUtils.log(TAG, "onStart");
    }

    public void onRestart() {
        NBUtils.log(TAG, "onRestart");
    }

    public void onPause() {
        NBUtils.log(TAG, "onPause");
    }

    public void onResume() {
        NBUtils.log(TAG, "onResume");
    }

    public void onStop() {
        NBUtils.log(TAG, "onStop");
    }

    public void onDestroy() {
        NBUtils.log(TAG, "onDestroy");
    }

    public void finish() {
        NBUtils.log(TAG, "finish");
    }

    public void onNewIntent(Intent newIntent) {
        NBUtils.log(TAG, "onNewIntent");
    }

    public void onAttachedToWindow() {
        NBUtils.log(TAG, "onAttachedToWindow");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NBUtils.log(TAG, "onActivityResult:" + requestCode + "," + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NBUtils.log(TAG, "onConfigurationChanged");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        NBUtils.log(TAG, "onWindowFocusChanged:" + hasFocus);
    }

    public void onSaveInstanceState(Bundle outState) {
        NBUtils.log(TAG, "onSaveInstanceState");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // XXPermissions ignores request codes other than its own, so forwarding every result is
        // harmless.
        XXPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
