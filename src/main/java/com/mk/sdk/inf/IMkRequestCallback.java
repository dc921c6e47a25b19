/*
 * Gives one result callback with a code, a message and a result map.
 */
package com.mk.sdk.inf;

import java.util.Map;

/**
 * 通用请求回调，code 为0表示成功
 */
public interface IMkRequestCallback {
    void onRequestCallback(int code, String msg, Map<String, Object> result);
}
