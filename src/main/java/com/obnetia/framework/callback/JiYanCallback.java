/*
 * Callback pair: getPhone delivers a result code with sorted string parameters, and fail signals
 * failure.
 */
package com.obnetia.framework.callback;

import java.util.SortedMap;

/**
 * 一键登录取号 / 授权的结果
 */
public interface JiYanCallback {
    void getPhone(int code, SortedMap<String, String> params);

    void fail();
}
