/*
 * At process start, runs secureInit only when the stored agreement flag is set. secureInit is
 * public and static, so it can also run after acceptance without an Application instance.
 * GDTAction is initialized only when both its id and key are non-empty, while
 * PassportOneLogin.init always runs.
 */
package com.belsano.main;

import android.app.Application;
import android.content.Context;

import com.belsano.helper.utils.NBUtils;
import com.qq.gdt.action.GDTAction;

/**
 * 同意协议后才初始化需要用户同意的SDK
 */
public class BELSANOApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (NBAG.getInstance().isAgreeAgreement(this)) secureInit(this);
    }

    public static void secureInit(Context context) {
        if (NBUtils.isAllStringsNotEmpty(ConstSDK.GDT_ID, ConstSDK.GDT_KEY))
            GDTAction.init(context, ConstSDK.GDT_ID, ConstSDK.GDT_KEY);
        PassportOneLogin.init(context);
    }
}
