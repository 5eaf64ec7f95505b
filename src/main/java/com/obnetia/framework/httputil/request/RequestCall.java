/*
 * Defers a request until execute: only then is the OkHttp Request generated, and it is handed with
 * the request id and callback to the OkHttpUtils singleton.
 */
package com.obnetia.framework.httputil.request;

import com.obnetia.framework.httputil.OkHttpUtils;
import com.obnetia.framework.httputil.callback.Callback;

public class RequestCall {

    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public <T> void execute(Callback<T> callback) {
        OkHttpUtils.getInstance().execute(okHttpRequest.generateRequest(), okHttpRequest.getId(), callback);
    }
}
