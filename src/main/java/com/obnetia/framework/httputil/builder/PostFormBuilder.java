/*
 * Collects a URL and form parameters and passes both unchanged to PostFormRequest; unlike
 * GetBuilder, nothing is appended to the URL here.
 */
package com.obnetia.framework.httputil.builder;

import com.obnetia.framework.httputil.request.PostFormRequest;
import com.obnetia.framework.httputil.request.RequestCall;

import java.util.Map;

public class PostFormBuilder {

    private String url;
    private Map<String, String> params;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        return new PostFormRequest(url, null, params, null, 0).build();
    }
}
