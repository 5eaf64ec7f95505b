/*
 * POST whose body is the whole content string under the given media type, built on the url and tag
 * set by OkHttpRequest.
 */
package com.obnetia.framework.httputil.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 整段文本作请求体的 POST
 */
public class PostStringRequest extends OkHttpRequest {

    private final String content;
    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp encodes the text with the media type's charset, or UTF-8 when the type is null or
        // names none.
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
