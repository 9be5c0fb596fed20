/*
 * Lists every call a game makes into the SDK: listener registration and init, account calls, role
 * submission, payment, exit, ad event records, and one forwarding method per Activity lifecycle or
 * result callback. Results come back through the NBResult passed to init or registerListener.
 */
package com.belsano.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * 游戏调用SDK的接口
 */
public interface BELSANOInterface {
    void registerListener(Context context, NBResult gameNBResult);

    void init(Context context, NBResult gameNBResult);

    void login();

    void logout();

    void switchAccount();

    void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> info);

    void pay(NBPayInfo payInfo);

    void exit();

    boolean isExitGame();

    void onStart();

    void onRestart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void finish();

    void onNewIntent(Intent newIntent);

    void onAttachedToWindow();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void adRecord(EventType eventType, String rid, String ecpm);
}
