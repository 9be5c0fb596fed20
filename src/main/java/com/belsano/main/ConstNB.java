/*
 * NBHTTP.getCommonReqParams sends GAME_ID and PFID with every request. HOST and PAGE_HOST are not
 * final, so they can be reassigned at runtime before requests or agreement pages use them.
 */
package com.belsano.main;

public class ConstNB {
    public static final String GAME_ID = "1001";
    public static final String PFID = "11";
    //NB服务器与页面地址，默认指向本机的替身服务器
    public static String HOST = "http://127.0.0.1:8765";
    public static String PAGE_HOST = "http://127.0.0.1:8765";
}
