/*
 * Routes a game's init, login, pay, logout and exit requests through NB's before/after hooks and
 * the Passport channel SDK, and reports each outcome to the game listener as an integer code. Init
 * runs initBefore (only 102 continues), then initPFSDK, whose single Passport callback later also
 * carries channel login (200) and pay results (300/301). initFinish then reports 100 and replays a
 * login that was requested before init finished. The static activity and game listener set in
 * registerListener are read by every callback, so registerListener or init must run before any
 * other call. Login, pay and role data also feed the AppLog, ActionUtils/GDTAction and TurboAgent
 * analytics, each gated by its own flag.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.belsano.XXPermissions.OnPermission;
import com.belsano.XXPermissions.XXPermissions;
import com.belsano.helper.EventType;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.BELSANOInterface;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.securepreferences.SecurePreferences;
import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.helper.utils.NBUtils;
import com.belsano.ui.dialog.PromptDialog;
import com.belsano.ui.toast.ToastUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道入口
 */
public class BELSANO implements BELSANOInterface {

    private static final String TAG = "BELSANO";
    /**
     * Created lazily by getInstance; the constructor is private, so all callers share this one
     * instance.
     */
    private static BELSANO sInstance = null;

    /**
     * Cast from the context passed to registerListener and used for toasts, dialogs, preferences
     * and SDK calls, so that context must be an Activity or the cast throws ClassCastException.
     */
    private static Activity sContext;
    /**
     * Every outcome reaches the game through this listener: 100/101 init, 200/201 login, 300/301
     * pay, 400 logout, 500 exit.
     */
    private static NBResult sGameNBResult;

    /**
     * Set to true only in initFinish, on NB code 100; login() checks it to decide whether to wait.
     */
    private boolean isInitSuccess = false;//初始化是否成功
    /**
     * When login() arrives before init succeeds it only sets this flag, and initFinish calls
     * login() again once init reports 100.
     */
    private boolean isRunLogin = false;//初始化未完成时，有登录标志，预先存入
    /**
     * Each of these flags gates its SDK's statistics calls; the AppLog and TurboAgent flags become
     * true only after their init in statisticsInit completes without an exception.
     */
    private boolean isOpenTt = false;//是否打开头条统计
    private boolean isOpenGDT = false;//是否打开广点通统计
    private boolean isOpenKS = false;//是否打开快手统计

    /**
     * Uncast copy of the registered context, used for the debug-build check and the agreement
     * check.
     */
    private Context context;

    private BELSANO() {
    }

    public static synchronized BELSANO getInstance() {
        if (sInstance == null) {
            synchronized (BELSANO.class) {
                if (sInstance == null) {
                    sInstance = new BELSANO();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册监听和上下文
     *
     * @param context      Activity上下文
     * @param gameNBResult 游戏侧的监听
     */
    @Override
    public void registerListener(Context context, NBResult gameNBResult) {
        // Replaces any previously registered activity and listener, so later callbacks report to
        // the most recent registration.
        sContext = (Activity) context;
        sGameNBResult = gameNBResult;
        // GDT statistics count as enabled when both configured values are non-empty; this check
        // happens at registration, not in statisticsInit.
        isOpenGDT = !ConstSDK.GDT_ID.equals("") && !ConstSDK.GDT_KEY.equals("");
        this.context = context;
    }

    /**
     * 初始化
     *
     * @param context      用来初始化SDK的Activity上下文
     * @param gameNBResult 游戏侧的监听
     */
    @Override
    public void init(Context context, final NBResult gameNBResult) {
        Log.d(TAG, "初始化ing");
        // On a repeated init the new listener gets 100 with the pfid at once, but it is not
        // registered, so later callbacks still go to the earlier listener.
        if (NB.getInstance().isInitEnd()) {
            NBUtils.log(TAG, "!!!重复初始化!!!");
            Map<String, String> result = new HashMap<>();
            result.put("pfid", NB.getInstance().getPFid());
            gameNBResult.onResult(100, result);//回调游戏初始化结果
            return;
        }
        // Registration happens before initBefore because its callbacks read sContext and
        // sGameNBResult.
        registerListener(context, gameNBResult);
        //执行渠道SDK初始化之前的操作
        NB.getInstance().initBefore(sContext, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                // Only 102 continues; any other code is passed to the game as 101 with NB's result
                // map unchanged.
                if (nbResultCode != 102) {//初始化前出错
                    sGameNBResult.onResult(101, result);
                } else {//初始化
                    initPFSDK();
                }
            }
        });
    }

    /**
     * 初始化渠道SDK
     */
    private void initPFSDK() {
        Log.d(TAG, "开始初始化渠道SDK");
        // Statistics are initialised before the channel SDK, so their flags are already set when
        // any login or pay callback reads them.
        statisticsInit();
        //渠道的同学在这里调用你们的初始化代码
        Passport.getInstance().sdkInit(sContext, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                switch (nbResultCode) {
                    case 100://渠道初始化完成
                        initFinish();
                        break;
                    case 101:
                        sGameNBResult.onResult(101, result);//初始化后出错
                        break;
                    case 200:// 渠道登录成功
                        // The channel's uid and token are renamed to openid and token for
                        // loginAfter; a missing key puts a null value into the map.
                        String uid = result.get("uid");
                        String token = result.get("token");

                        Map<String, String> pf_params = new HashMap<>();
                        pf_params.put("openid", uid);
                        pf_params.put("token", token);

                        loginFinish(pf_params);
                        break;
                    case 300:
                        // Channel pay outcomes go straight to the game, while the order itself was
                        // created through NB in pay().
                        sGameNBResult.onResult(300, result);// 渠道支付完成，成功
                        break;
                    case 301:
                        sGameNBResult.onResult(301, result);// 渠道支付完成，失败
                        break;
                }
            }
        });
    }

    /**
     * 完成初始化
     */
    private void initFinish() {
        // Only 100 counts as success; the game hears about it before isInitSuccess is set and
        // before a queued login is replayed.
        NB.getInstance().initAfter(new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                switch (nbResultCode) {
                    case 100://初始化成功
                        Map<String, String> initResult = new HashMap<>();
                        initResult.put("pfid", NB.getInstance().getPFid());
                        sGameNBResult.onResult(100, initResult);//回调游戏初始化结果
                        Log.d(TAG, "初始化成功,版本号为：4.2.6(" + NB.getInstance().getPFid() + ")");
                        isInitSuccess = true;
                        //初始化完成立即调用登录
                        if (isRunLogin) {
                            login();
                        }
                        break;
                    default:
                        // Any other code is logged together with the pfid and reported to the game
                        // as 101 with the default result.
                        Log.d(TAG, "初始化失败，版本号为：4.2.6(" + NB.getInstance().getPFid() + "/" + nbResultCode + ")");
                        sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);//初始化失败
                        break;
                }
            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        Log.d(TAG, "登录ing");
        //已登录则直接回调游戏，否则执行渠道登录
        if (NB.getInstance().isLogined()) {
            ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_logined")));
            Map<String, String> loginResult = new HashMap<>();
            loginResult.put("pfUid", NB.getInstance().getPFUid());
            loginResult.put("pfToken", NB.getInstance().getNBToken());
            sGameNBResult.onResult(200, loginResult);//回调游戏已经登录的结果
        } else if (!isInitSuccess) {
            Log.d(TAG, "初始化未完成，等待初始化成功后再登录，等待中。。。");
            isRunLogin = true;
        } else {
            // Only 202 from loginBefore continues to the channel; any other code becomes login
            // failure 201.
            NB.getInstance().loginBefore(new NBResult() {
                @Override
                public void onResult(int nbResultCode, Map<String, String> result) {
                    switch (nbResultCode) {
                        case 202://正常继续
                            loginPF();
                            break;
                        default://登录前出错
                            sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);//登录失败
                            break;
                    }
                }
            });
        }
    }

    /**
     * 登录渠道
     */
    private void loginPF() {
        Log.d(TAG, "渠道SDK登录ing");
        // The channel login starts only after the permission flow ends, and every path through
        // that flow ends in the callback, so login proceeds whether or not READ_PHONE_STATE is
        // granted. The channel's result comes back as code 200 through the sdkInit callback, which
        // leads to loginFinish.
        requestPermission(sContext, new PermissionCallback() {
            @Override
            public void onPermissionRequestFinished() {
                Passport.getInstance().login();//渠道SDK登录
            }
        }, "android.permission.READ_PHONE_STATE");
    }

    /**
     * 登录完成
     *
     * @param pf_params 渠道登录参数
     */
    private void loginFinish(Map<String, String> pf_params) {
        Log.d(TAG, "loginFinish 登录中...");
        // Only 200 from loginAfter counts as success; the statistics run first, then the game gets
        // NB's uid and token as pfUid and pfToken.
        NB.getInstance().loginAfter(pf_params, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                switch (nbResultCode) {
                    case 200://登录成功
                        statisticsLogin();//统计埋点_登陆成功
                        Map<String, String> loginResult = new HashMap<>();
                        loginResult.put("pfUid", result.get("uid"));
                        loginResult.put("pfToken", result.get("token"));
                        sGameNBResult.onResult(200, loginResult);//回调游戏登录结果
                        Log.d(TAG, "登录成功(*^▽^*)");
                        break;
                    default:
                        Log.d(TAG, "loginFinish 登录失败o(╥﹏╥)o");
                        sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);//登录失败
                        break;
                }
            }
        });
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        Log.d(TAG, "注销帐号");
        // The uid and token are read before NB and Passport log out, so the 400 callback carries
        // the values as they were before logout.
        Map<String, String> logoutResult = new HashMap<>();
        logoutResult.put("pfUid", NB.getInstance().getPFUid());
        logoutResult.put("pfToken", NB.getInstance().getNBToken());
        NB.getInstance().logout();//NB注销
        Passport.getInstance().logout();//调用渠道注销
        sGameNBResult.onResult(400, logoutResult);//回调游戏注销结果
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount() {
        Log.d(TAG, "切换帐号");
        // After the logout, login() takes whichever branch isLogined and isInitSuccess select at
        // that moment.
        logout();
        login();
    }

    /**
     * 数据提交
     *
     * @param submitType 提交的数据类型
     * @param info       统计数据
     */
    @Override
    public void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> info) {
        NBUtils.log(TAG, "submitServerAndRole:" + submitType + "," + info.toString());
        // NB stores the role data first, and toDataChannel reads it back through NB's getters, so
        // this order matters.
        NB.getInstance().submitServerAndRole(submitType, info);
        toDataChannel(submitType);
    }

    /**
     * 版本适配
     */
    public void submitServerAndRole(Map<String, String> info) {
        NBUtils.log(TAG, "submitServerAndRole:" + info.toString());
        // Treated as ENTER_GAME for NB; passing null to toDataChannel selects its enter-game
        // branch.
        NB.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, info);
        toDataChannel(null);
    }

    /**
     * 上报数据
     */
    private void toDataChannel(NBServerRoleSubmitTypes submitType) {
        // These getters return what NB holds after the submit just made; statisticsData and the
        // checks below call equals on them, so they must not be null.
        String serverId = NB.getInstance().getServerId();
        String serverName = NB.getInstance().getServerName();
        String roleId = NB.getInstance().getRoleId();
        String roleName = NB.getInstance().getRoleName();
        String roleLevel = NB.getInstance().getRoleLevel();
        String roleCreateTime = NB.getInstance().getRoleCreateTime();

        //添加其他统计SDK
        statisticsData(roleName, roleLevel, serverName);
        // A non-null type is dispatched by kind, with only ROLE_LEVELUP handled. The null
        // (enter-game) branch requires all six fields to be non-empty.
        if (submitType != null) {
            switch (submitType) {
                case ROLE_LEVELUP:
                    //渠道的统计SDK（角色升级）
                    break;
            }
        } else {
            if (!serverId.equals("") && !serverName.equals("") &&
                    !roleId.equals("") && !roleName.equals("") &&
                    !roleLevel.equals("") && !roleCreateTime.equals("")) {
                //渠道的统计SDK（进入游戏）
            }
        }
    }

    /**
     * 支付
     *
     * @param payInfo 支付参数
     */
    @Override
    public void pay(final NBPayInfo payInfo) {
        Log.d(TAG, "支付ing [若无法唤出支付，请检查数据接口是否调用]");
        NBUtils.log(TAG, "支付:" + payInfo.toString());

        //判断登录账号
        if (!NB.getInstance().isLogined()) {
            ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_login")));
            NBUtils.log(TAG, "!!!支付:请先登录帐号!!!");
            return;
        } else if (ConstSDK.TEST_AMOUNT_CP != 0)
            payInfo.setOrderAmount(ConstSDK.TEST_AMOUNT_CP);

        //判断支付是否正在进行
        if (NB.getInstance().isPaying()) {
            ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_paying")));
            NBUtils.log(TAG, "!!!支付:支付正在进行!!!");
            return;
        }

        NB.getInstance().pay(payInfo, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                // The game's pay result carries only its own cpOrderId; the sdk values are used
                // only to call the channel or the statistics.
                String sdkOrderId = result.get("sdkOrderId");
                String sdkGoodsId = result.get("sdkGoodsId");
                String sdkOrderAmount = result.get("sdkOrderAmount");
                Map<String, String> gamePayResult = new HashMap<>();
                gamePayResult.put("cpOrderId", payInfo.getCpOrderId());
                switch (nbResultCode) {
                    // NB's order id and goods id go to the channel pay, whose outcome arrives
                    // later as 300/301 through the sdkInit callback.
                    case 302://调用渠道支付
                        Passport.getInstance().pay(sdkOrderId, payInfo.getCpOrderId(), sdkGoodsId);
                        break;
                    case 303://不调用渠道，当作支付失败
                        ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_pay_order_failed")));
                        sGameNBResult.onResult(301, gamePayResult);
                        break;
                    // The game hears of success before statisticsPay runs; statisticsPay catches
                    // its own exceptions.
                    case 304://统计SDK支付完成
                        NBUtils.log(TAG, "支付成功:" + gamePayResult.get("cpOrderId"));
                        sGameNBResult.onResult(300, gamePayResult);
                        statisticsPay(payInfo, sdkOrderAmount, sdkGoodsId, sdkOrderId);
                        break;
                    // Any code not handled above is reported as pay failure 301.
                    default:
                        sGameNBResult.onResult(301, gamePayResult);
                }
            }
        });
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit() {
        Log.d(TAG, "退出游戏");
        NB.getInstance().exit();
        sGameNBResult.onResult(500, NBResult.DEFAULT_RESULT);
    }

    /**
     * 判断退出游戏
     *
     * @return 是否退出游戏
     */
    @Override
    public boolean isExitGame() {
        // Always false in this class.
        return false;
    }

    /**
     * These lifecycle and system callbacks are forwarded to NB unchanged; onPause and onResume
     * also drive the statistics SDKs.
     */
    @Override
    public void onStart() {
        NB.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        NB.getInstance().onRestart();
    }

    @Override
    public void onPause() {
        NB.getInstance().onPause();
        statisticsOnPause();
    }

    @Override
    public void onResume() {
        NB.getInstance().onResume();
        statisticsOnResume();
    }

    @Override
    public void onStop() {
        NB.getInstance().onStop();

    }

    @Override
    public void onDestroy() {
        NB.getInstance().onDestroy();
    }

    @Override
    public void finish() {
        NB.getInstance().finish();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        NB.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onAttachedToWindow() {
        NB.getInstance().onAttachedToWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NB.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        NB.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        NB.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NB.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void adRecord(EventType eventType, String rid, String ecpm) {
        // eventType must be non-null, since its value is read before the call to NB.
        NB.getInstance().adRecord(eventType.getEventType(),rid,ecpm);
    }

    /**
     * Records the acceptance first, then starts the deferred init with the context given here,
     * which also works before init.
     */
    public void markAgreementAsAccepted(Context context) {
        NBAG.getInstance().markAgreementAsAccepted(context);

        //app协议点击确认之后初始化
        BELSANOApplication.secureInit(context);
    }

    public void showAgreement(Activity context, NBAG.onLister onLister) {
        // Delegates to NBAG with the caller's activity and listener.
        NBAG.getInstance().showAgreement(context, onLister);

    }

    /**
     * Every branch of requestPermission calls this once, so callers continue whether or not
     * permission is granted.
     */
    private interface PermissionCallback {
        void onPermissionRequestFinished();
    }

    /**
     * 获取权限
     *
     * @param context            Activity上下文
     * @param permissionCallback 请求结束后的回调
     * @param permissions        需要的权限
     */
    private void requestPermission(Activity context, PermissionCallback permissionCallback, String... permissions) {
        // With permission requests switched off in ConstSDK, the flow continues at once and no
        // dialog is shown.
        if (!ConstSDK.IS_OPEN_PERMISSION) {
            permissionCallback.onPermissionRequestFinished();
            return;
        }

        //判断是否授予权限
        if (XXPermissions.hasPermission(context, permissions)) {
            //已获得所有权限
            permissionCallback.onPermissionRequestFinished();
            return;
        }

        //一天弹框请求一次
        String permissionDayKey = "nb_requestPermission_sp_key";
        // Days are compared as integers. Integer.parseInt throws NumberFormatException if the
        // formatted day is not numeric.
        int now_day = Integer.parseInt(NBUtils.currentTimeStampFormatDay_());
        SecurePreferences preferences = new SecurePreferences(sContext, permissionDayKey);
        int old_day = preferences.getInt(permissionDayKey, 20220901);
        // Today's day is saved before the comparison, so a day on which the dialog is shown counts
        // as already asked. Example: stored day 5 and today 5, the callback runs at once; today 6,
        // the dialog is shown.
        preferences.edit().putInt(permissionDayKey, now_day).commit();
        if (now_day <= old_day) {
            permissionCallback.onPermissionRequestFinished();
            return;
        }

        // The explanatory dialog comes before any system request; pressing the left button skips
        // the request and continues.
        PromptDialog promptDialog = new PromptDialog(sContext);
        promptDialog.setTitleText(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_permission_request_title")))
                .setPromptText(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_device_info_permission")))
                .setLeftBtnText(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_reject")))
                .setRightBtnText(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_authorize")))
                .setDialogClickListener(new PromptDialog.onLister() {
                    @Override
                    public void leftBtnCallback() {
                        permissionCallback.onPermissionRequestFinished();
                    }

                    @Override
                    public void rightBtnCallback() {
                        //获取权限
                        XXPermissions.with(sContext).constantRequest().permission(permissions).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                Log.d(TAG, all ? "所有权限已获取" : "部份权限申请被永久拒绝");
                                permissionCallback.onPermissionRequestFinished();
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick)
                                    Log.d(TAG, "权限申请被永久拒绝，需要手动授予权限");
                                permissionCallback.onPermissionRequestFinished();
                            }
                        });

                    }
                }).show();
    }

    /**
     * 初始化参数统计
     */
    private void statisticsInit() {
        //头条
        try {
            // AppLog is set up only when its app id is configured; isOpenTt becomes true only when
            // init returns without an exception.
            if (NBUtils.isAllStringsNotEmpty(ConstSDK.TOUTIAO_APP_ID)) {
                boolean isDebug = NBUtils.isApkInDebug(context);
                InitConfig config = new InitConfig(ConstSDK.TOUTIAO_APP_ID, ConstSDK.PF_KEY_TO_BELSANO);
                // The debug state of the APK controls SDK logging; AppLog's data is encrypted
                // and compressed in release builds.
                config.setUriConfig(0);
                config.setEnablePlay(true);
                config.setImeiEnable(true);
                config.setMacEnable(true);
                config.setAndroidIdEnabled(true);
                config.setAutoTrackEnabled(true);
                config.setLogEnable(isDebug);
                AppLog.setEncryptAndCompress(!isDebug);
                AppLog.init(sContext, config);
                Log.d("NB", "头条初始化成功：" + ConstSDK.TOUTIAO_APP_ID);
                isOpenTt = true;
            }
        } catch (Exception e) {
            Log.d("NB", "头条初始化异常：" + ConstSDK.TOUTIAO_APP_ID);
        }

        //快手
        try {
            // TurboAgent needs both the id and the app name; the OAID is fetched from NBMsa only
            // when the SDK calls getOAID.
            if (NBUtils.isAllStringsNotEmpty(ConstSDK.KS_ID, ConstSDK.KS_APP_NAME)) {
                TurboConfig mConfig = TurboConfig.TurboConfigBuilder.create(sContext)
                        .setAppId(ConstSDK.KS_ID)
                        .setAppName(ConstSDK.KS_APP_NAME)
                        .setAppChannel("cm")
                        .setEnableDebug(true)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                return NBMsa.getOAID(sContext);
                            }
                        })
                        .build();
                TurboAgent.init(mConfig);
                isOpenKS = true;
                Log.d(TAG, "ks初始化");
            }
        } catch (Exception e) {
            Log.d(TAG, "快手初始化异常");
        }
    }

    /**
     * 登录统计
     */
    private void statisticsLogin() {
        //头条
        try {
            // Each SDK has its own try block, so an exception from one does not skip the others.
            if (isOpenTt) {
                GameReportHelper.onEventRegister("cm", true);//第二个参数，是否注册成功,正式打包最好设置为true
                Log.d(TAG, "头条登录统计OK");
            }
        } catch (Exception e) {
            Log.d(TAG, "头条登录异常");
        }

        //广点通
        try {
            if (isOpenGDT) {
                ActionUtils.onLogin("cm_login", true);// 记录用户登录
                Log.d(TAG, "广点通登录统计OK");
            }
        } catch (Exception e) {
            Log.d(TAG, "广点通登录统计异常");
        }

        //快手
        try {
            if (isOpenKS) {
                TurboAgent.onRegister();
                Log.d(TAG, "快手通登录统计OK");
            }
        } catch (Exception e) {
            Log.d(TAG, "快手登录时异常");
        }

    }

    /**
     * 上报数据
     *
     * @param roleName   角色名
     * @param roleLevel  角色等级
     * @param serverName 服务器名
     */
    private void statisticsData(String roleName, String roleLevel, String serverName) {
        // Create-role events are sent only when a role name is set. Because both SDKs share one
        // try block, an exception from ActionUtils skips TurboAgent, and the exception is ignored.
        if (!roleName.equals("")) {
            try {
                //广点通
                if (isOpenGDT) {
                    ActionUtils.onCreateRole(serverName);// 记录创建角色事件
                }

                //快手
                if (isOpenKS) {
                    TurboAgent.onGameCreateRole(roleName);// 创建角色
                }
            } catch (Exception e) {
            }
        }

        if (!roleLevel.equals("")) {
            try {
                //广点通
                if (isOpenGDT) {
                    // The role level must be numeric. Example: "12" reports 12 to both SDKs, while
                    // "Lv12" throws NumberFormatException and both level events are skipped.
                    ActionUtils.onUpdateLevel(Integer.parseInt(roleLevel));// 记录角色升级的事件，参数为游戏内角色等级
                }

                //快手
                if (isOpenKS) {
                    TurboAgent.onGameUpgradeRole(Integer.parseInt(roleLevel));// 角色升级
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 支付统计
     *
     * @param payInfo        支付参数
     * @param sdkOrderAmount 金额
     * @param sdkGoodsId     商品id
     * @param sdkOrderId     订单号
     */
    private void statisticsPay(NBPayInfo payInfo, String sdkOrderAmount, String sdkGoodsId, String sdkOrderId) {
        //头条
        try {
            // With PAY_REAL_AMOUNT at 0, the amount comes from sdkOrderAmount: AppLog gets integer
            // division, "650" gives 6, while ActionUtils below gets 650 unchanged. A non-zero
            // PAY_REAL_AMOUNT is sent as it is to all three SDKs.
            if (isOpenTt) {
                GameReportHelper.onEventPurchase(
                        "goods",//支付类型
                        sdkGoodsId,//商品唯一标识
                        sdkOrderId,//订单号
                        1,//数量
                        "cm",//支付渠道
                        "¥",//货币符号
                        true,//是否成功
                        ConstSDK.PAY_REAL_AMOUNT == 0 ? Integer.parseInt(sdkOrderAmount) / 100 : ConstSDK.PAY_REAL_AMOUNT);//付款总价

                Log.d(TAG, "头条支付统计OK");
            }
        } catch (Exception e) {
            Log.d(TAG, "头条支付统计异常");
        }

        //广点通
        try {
            if (isOpenGDT) {
                ActionUtils.onPurchase(
                        "cm",//支付渠道
                        payInfo.getGoodsName(),//商品名字
                        payInfo.getGoodsId(),//商品id
                        1,//数量
                        "",//地址
                        "CNY",//货币符号
                        ConstSDK.PAY_REAL_AMOUNT == 0 ? Integer.parseInt(sdkOrderAmount) : ConstSDK.PAY_REAL_AMOUNT,//付款总价
                        true);//是否支付成功

                Log.d(TAG, "广点通支付统计OK");
            }
        } catch (Exception e) {
            Log.d(TAG, "广点通支付统计异常");
        }

        //快手
        try {
            if (isOpenKS) {
                // Floating-point division keeps the fraction: "650" gives 6.5.
                TurboAgent.onPay(ConstSDK.PAY_REAL_AMOUNT == 0 ? Double.parseDouble(sdkOrderAmount) / 100 : ConstSDK.PAY_REAL_AMOUNT);
                Log.d(TAG, "快手支付统计OK");
            }
        } catch (Exception e) {
            Log.d(TAG, "快手支付统计事件异常");
        }
    }

    /**
     * 停留时间 _退出页面
     */
    private void statisticsOnPause() {
        //快手
        try {
            if (isOpenKS) {
                // Pairs with onPageResume in statisticsOnResume, which lets TurboAgent measure the
                // time spent on the page.
                TurboAgent.onPagePause(sContext);
                Log.d(TAG, "快手 onPause");
            }
        } catch (Exception e) {
            Log.d(TAG, "统计onPause异常");
        }

    }

    /**
     * 停留时间_进入页面
     */
    private void statisticsOnResume() {
        //广点通
        try {
            if (isOpenGDT) {
                // From API 23, READ_PHONE_STATE is requested, with no result callback, only when
                // it is not yet granted and the agreement has been accepted. START_APP is logged
                // on every resume either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!XXPermissions.hasPermission(sContext, "android.permission.READ_PHONE_STATE") &&
                            isAgreeAgreement(context))//是否同意了第三方协议
                        XXPermissions.with(sContext).constantRequest().permission("android.permission.READ_PHONE_STATE").request(null);
                }
                GDTAction.logAction("START_APP");//广点通开启APP 的使用统计
                Log.d(TAG, "广点通onResume");
            }

            // This call shares the try block with the GDT calls, so an exception there skips
            // TurboAgent's resume.
            if (isOpenKS) {
                TurboAgent.onPageResume(sContext);
                Log.d(TAG, "快手onResume");
            }

        } catch (Exception e) {
            Log.d(TAG, "统计onResume异常");
        }

    }

    /**
     * 获取第三方协议和隐私的地址
     */
    public HashMap<String, String> getAgreementUrl() {
        // Delegates to NBAG.
        return NBAG.getInstance().getAgreementUrl();
    }

    /**
     * 获取设备唯一标识Oaid
     */
    public String getOAID(Context context) {
        return NBMsa.getOAID(context);
    }

    /**
     * 获取sdk版本
     */
    public String getSDKVersion() {
        // Same version string as the one logged in initFinish.
        return "4.2.6";
    }

    /**
     * 是否同意第三方协议
     */
    public boolean isAgreeAgreement(Context context) {
        // Delegates to NBAG; statisticsOnResume uses it to decide whether it may request the
        // phone-state permission.
        return NBAG.getInstance().isAgreeAgreement(context);
    }

}
