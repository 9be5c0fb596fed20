/*
 * Hosts the example game screen and drives one SDK session from a single listener. Each launch
 * first reads the stored agreement flag: when it is set, start() runs at once; otherwise a consent
 * dialog decides between start() and finish(). start() passes the listener to sdk.init, and each
 * code that listener receives is logged and may trigger the next call. Every Activity lifecycle
 * and result callback lets the platform handle it first and then forwards the same arguments to
 * the SDK.
 */
package com.belsano.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.main.BELSANO;
import com.belsano.main.NBAG;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game: shows the agreement until it is accepted, inits, logs in on 100, submits its
 * role and pays on 200, and logs every code its listener receives.
 */
public class ExampleGameActivity extends Activity {
    private static final String TAG = "ExampleGame";
    /**
     * One shared SDK object serves every callback of this Activity, so forwarded lifecycle calls
     * and the init listener act on the same state.
     */
    private final BELSANO sdk = BELSANO.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agreement flag persists across launches, so after one acceptance the dialog is
        // skipped and the game starts directly.
        if (sdk.isAgreeAgreement(this)) {
            start();
            return;
        }
        // Shown only while no acceptance is stored; no SDK call runs until the player answers.
        sdk.showAgreement(this, new NBAG.onLister() {
            @Override
            public void agreeCallback() {
                // Stored before start() so that the next launch takes the early branch above, and
                // so that the process-start check in BELSANOApplication also passes.
                sdk.markAgreementAsAccepted(ExampleGameActivity.this);
                start();
            }

            @Override
            public void disagreeCallback() {
                // Declining closes the game without initializing anything.
                finish();
            }
        });
    }

    private void start() {
        // The listener is the game's only view of SDK outcomes; every next step is chosen from the
        // code it receives.
        sdk.init(this, (code, result) -> {
            // ExampleRun waits for a log line under this tag that begins with "code 30", so the
            // "code N" prefix format must stay as it is.
            Log.d(TAG, "code " + code + " " + result);
            if (code == 100) {
                sdk.login();
            } else if (code == 200) {
                // Keys must match the names NB.submitServerAndRole reads; an absent key is sent as
                // an empty string rather than failing.
                Map<String, String> role = new HashMap<>();
                role.put("serverId", "1");
                role.put("serverName", "一服");
                role.put("roleId", "r1001");
                role.put("roleName", "勇者");
                role.put("roleLevel", "1");
                // Seconds since the epoch from integer division, for example 5999 ms gives "5".
                role.put("roleCreateTime", String.valueOf(System.currentTimeMillis() / 1000));
                // The role is submitted before paying, so NB already holds the server and role
                // fields when the order request goes out.
                sdk.submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, role);
                NBPayInfo payInfo = new NBPayInfo();
                // Current milliseconds make each order id distinct unless two orders are placed in
                // the same millisecond.
                payInfo.setCpOrderId("cp" + System.currentTimeMillis());
                payInfo.setGoodsId("diamond_60");
                payInfo.setGoodsName("60钻石");
                // In fen, per NBPayInfo: 600 is 6.00, sent by NB.pay as the string "600".
                payInfo.setOrderAmount(600);
                sdk.pay(payInfo);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }

    /**
     * Forwarding here is what finishes a pending XXPermissions request; without it the permission
     * callback never fires.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
