/*
 * Builds a GET request from the builder inherited from OkHttpRequest. It sends no body, so
 * buildRequestBody returns null and buildRequest ignores the body it is given.
 */
package com.obnetia.framework.httputil.request;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class GetRequest extends OkHttpRequest
{

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id)
    {
        super(url, tag, params, headers, id);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        return builder.get().build();
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        return null;
    }

}
