/*
 * For each request, NBHTTP.post calls exactly one of these methods.
 */
package com.belsano.helper;

import org.json.JSONObject;

/**
 * 网络请求回调，在主线程执行
 */
public interface NBHTTPResult {
    void onSuccess(JSONObject json);

    void onFailed(JSONObject json);
}
