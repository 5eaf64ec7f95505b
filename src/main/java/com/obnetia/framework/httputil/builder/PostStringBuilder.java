/*
 * Collects a URL, a text body and its media type through chained setters, then turns them into a
 * PostStringRequest wrapped in a RequestCall; tag, params and headers are passed as null and the
 * request id as 0, and each build call makes a new request from the current fields.
 */
package com.obnetia.framework.httputil.builder;

import com.obnetia.framework.httputil.request.PostStringRequest;
import com.obnetia.framework.httputil.request.RequestCall;

import okhttp3.MediaType;

public class PostStringBuilder {

    private String url;
    private String content;
    private MediaType mediaType;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        return new PostStringRequest(url, null, null, null, content, mediaType, 0).build();
    }
}
