/*
 * Per-package constants. Of these, only GDT_ID and GDT_KEY are read in this code, by
 * BELSANOApplication.secureInit, which skips GDTAction.init when either one is empty.
 */
package com.belsano.main;

/**
 * 分包参数（示例游戏的值）
 */
public class ConstSDK {
    //广点通
    public static final String GDT_ID = "1110000001";
    public static final String GDT_KEY = "example_gdt_key";
    //头条
    public static final String TOUTIAO_APP_ID = "200001";
    public static final String PF_KEY_TO_BELSANO = "belsano";
    //快手
    public static final String KS_ID = "70001";
    public static final String KS_APP_NAME = "example";
    //一键登录
    public static final String APP_ID_OL = "example_onelogin_id";
    //登录前是否申请权限
    public static final boolean IS_OPEN_PERMISSION = true;
    //测试金额(分)，0为游戏传入的金额
    public static final int TEST_AMOUNT_CP = 0;
    //统计上报的金额，0为订单金额
    public static final int PAY_REAL_AMOUNT = 0;
}
