/*
 * Callback interface that receives the single result of an asynchronous SDK operation.
 */
package com.lorvotra.interfaces;

/**
 * 异步回调接口
 */
public interface DcCallBack<T extends DcBaseResult> {
    void onCallback(T result);
}
