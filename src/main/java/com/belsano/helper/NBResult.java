/*
 * The single callback shape for every SDK outcome: an integer code plus string parameters.
 * DEFAULT_RESULT is a shared immutable empty map used where an outcome carries no data, so
 * receivers must not add to it.
 */
package com.belsano.helper;

import java.util.Collections;
import java.util.Map;

/**
 * 结果回调：code + 参数
 */
public interface NBResult {
    Map<String, String> DEFAULT_RESULT = Collections.emptyMap();

    void onResult(int nbResultCode, Map<String, String> result);
}
