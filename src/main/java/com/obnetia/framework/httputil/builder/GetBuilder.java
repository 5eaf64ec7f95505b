/*
 * Builds a GET request whose query string comes from the params map, then hands the result to
 * GetRequest.
 */
package com.obnetia.framework.httputil.builder;

import com.obnetia.framework.httputil.request.GetRequest;
import com.obnetia.framework.httputil.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class GetBuilder {

    private String url;
    private Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        // The URL passed on already carries the encoded parameters; the map is passed as well.
        return new GetRequest(appendParams(url, params), null, params, null, 0).build();
    }

    /**
     * 参数拼到地址后: 地址已带 "?" 时用 "&" 接; 值为 null 的参数不发送
     */
    private static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Example: url /list?page=1 with type "a b" gives /list?page=1&type=a+b, because
        // URLEncoder encodes a space as +. The parameter order follows the map's iteration order.
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this wrap is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
