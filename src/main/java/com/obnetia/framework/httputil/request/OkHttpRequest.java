/*
 * Base for one HTTP request: the constructor stores params and id and puts url and tag on a shared
 * Request.Builder, and generateRequest asks the subclass for a body and then for the finished
 * Request built around it. build wraps the object in a RequestCall, which calls generateRequest
 * only when executed.
 */
package com.obnetia.framework.httputil.request;

import com.obnetia.framework.httputil.utils.Exceptions;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一次请求: 子类给出请求体和请求方法
 */
public abstract class OkHttpRequest {

    protected Map<String, String> params;
    protected int id;
    /**
     * Shared by the constructor and subclasses; buildRequest adds the method and body to it.
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.params = params;
        this.id = id;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        builder.url(url).tag(tag);
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public Request generateRequest() {
        return buildRequest(buildRequestBody());
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public int getId() {
        return id;
    }
}
