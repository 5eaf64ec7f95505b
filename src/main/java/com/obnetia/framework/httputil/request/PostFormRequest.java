/*
 * Sends params as a URL-encoded form body with POST, on the url and tag set by OkHttpRequest.
 */
package com.obnetia.framework.httputil.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单 POST; 值为 null 的参数不发送 (与 DcHttp.createSign 跳过 null 一致)
 */
public class PostFormRequest extends OkHttpRequest {

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected RequestBody buildRequestBody() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            // Entries are added in the map's iteration order; a null map gives an empty form, and
            // {a="1", b=null} sends only a=1.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return body.build();
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
