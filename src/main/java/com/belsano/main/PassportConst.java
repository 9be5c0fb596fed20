/*
 * Holds the account server base URL in a static field that SdkTestBase reassigns.
 */
package com.belsano.main;

public class PassportConst {
    //帐号服务器地址，默认指向本机的替身服务器
    public static String SDK_HOST = "http://127.0.0.1:8765";
}
