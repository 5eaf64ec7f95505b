/*
 * Generic response handler: parseNetworkResponse turns the raw response into T, which then reaches
 * onResponse; failures reach onError, and every call carries the request id.
 */
package com.obnetia.framework.httputil.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse 在网络线程执行, onError / onResponse 在主线程
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
