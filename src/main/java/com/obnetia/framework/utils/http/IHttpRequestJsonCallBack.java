package com.obnetia.framework.utils.http;

import org.json.JSONObject;

/**
 * 请求结束时收到的 JSON (服务端的回包, 或 DcHttpApi 拼的错误包)
 */
public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject responseInfo);
}
