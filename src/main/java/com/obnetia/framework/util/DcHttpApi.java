/*
 * Sends HTTP requests and hands each outcome to an IHttpRequestJsonCallBack as one JSONObject. The
 * public send, sendGet and sendJson entry points pass their data to the OkHttpUtils transports
 * sendLink (form POST), sendGetLink (GET) and the string-body sendJson, then build an xUtils
 * RequestParams of the same data only to log it. The send overload that takes a RequestParams
 * issues its request through xUtils instead. When a parameter map holds "sign_key", signParams
 * hashes the other entries, sorted by key, together with that key's value, and the result goes out
 * as "sign". Failures reach the callback as an envelope with state, error_msg and data; a reply
 * that parses as JSON reaches it unchanged, and ErrorCodeMsg logs what each state code means.
 */
package com.obnetia.framework.util;

import org.xutils.x;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import com.obnetia.framework.httputil.OkHttpUtils;
import com.obnetia.framework.httputil.callback.StringCallback;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import com.obnetia.framework.utils.http.IHttpRequestJsonCallBack;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no per-request state, since every call builds its own request and anonymous
 * callback, so one instance can issue several requests.
 */
public class DcHttpApi {

    /**
     * Of the state codes, only the negative ones (ERRORCANCEL, ERRORNET, ERRORFORMAT) are produced
     * by this class. The positive ones, SUCCESS included, are read only by ErrorCodeMsg.
     */
    public static final int UNKNOWN = 10; // 未定义错误，携带 error_msg 提示信息
    public static final int OVERLOADMETHOD = 5; // 直接调用了父类里面需要重载的方法

    /**
     * This is an instance field, not a static one, and it is used only as the content type of the
     * string body posted by sendJson.
     */
    public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static final int SUCCESS = 1;//请求成功
    public static final int ERRORCANCEL = -1;//取消
    public static final int ERRORNET = -2;//网络错误
    public static final int ERRORFORMAT = -3;//http请求成功,但是返回的数据生成json失败

    private int mHttpTimeOut = 10 * 1000;//超时时间


    //http请求的错误码
    public static void ErrorCodeMsg(String LoggerName, int errorCode) {
        // The method logs "ErroCodeMsg", the logger name and the code's text with no separator
        // between them, so ErrorCodeMsg("Login", ERRORNET) logs "ErroCodeMsgLogin网络错误". Codes not
        // listed fall to default and log nothing.
        switch (errorCode) {
            case SUCCESS:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "请求成功");
                break;
            case ERRORCANCEL:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "取消");
                break;
            case ERRORNET:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "网络错误");
                break;
            case ERRORFORMAT:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "http请求成功,但是返回的数据生成json失败");
                break;
            // These case labels use constants declared below the method, which Java allows because
            // they are compile-time constant ints.
            case GAMEIDNULL:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "游戏ID或联运ID为空");
                break;
            case NOFOUND:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "处理的类文件不存在");
                break;
            case NOPARAM:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "没有对应的平台参数");
                break;
            case OVERLOADMETHOD:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "直接调用了父类里面需要重载的方法");
                break;
            case TOKENERROR:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "token失效");
                break;
            case PLAYERERROR:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "非法用户/玩家");
                break;
            case OBJECTERROR:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "引用对象出错");
                break;
            case NOFOUNDDATA:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "没有对应数据");
                break;
            case UNKNOWN:
                DcLogUtil.d("ErroCodeMsg"+LoggerName + "未定义错误，携带 error_msg 提示信息");
                break;
            default:
                break;
        }
    }


    public static final int GAMEIDNULL = 2;//游戏ID或联运ID为空
    public static final int NOFOUND = 3;//处理的类文件不存在
    public static final int NOPARAM = 4;//没有对应的平台参数
    public static final int TOKENERROR = 6;//token失效
    public static final int PLAYERERROR = 7;//非法用户/玩家
    public static final int OBJECTERROR = 8;//引用对象出错
    public static final int NOFOUNDDATA = 9;//没有对应数据

    /**
     * 底层http请求
     *
     * @param method
     * @param url
     * @param bodyParams
     * @param callBack
     */
    public void send(final ProxySdkHttpMethod method, String url,
                     final Map<String, String> bodyParams,
                     final IHttpRequestJsonCallBack callBack)
    {

        // The real request is the form POST made by sendLink, with bodyParams sent as form fields,
        // a "sign_key" entry replaced by its "sign". The RequestParams built below only feeds the
        // debug log.
        sendLink(url,signedParams(bodyParams),null,callBack);


        // generateParams receives the original map, so when "sign_key" is present the signature is
        // computed a second time here. The log then shows "sign" in its place. For methods other
        // than GET or POST, no body parameters appear in the log.
        RequestParams params = new RequestParams(url);
        generateParams(params, method, null, bodyParams);
        DcLogUtil.d(params.toString());

    }
    public void sendGet(final ProxySdkHttpMethod method, String url,
                     final Map<String, String> bodyParams,
                     final IHttpRequestJsonCallBack callBack)
    {
        // The real request is the GET made by sendGetLink, signed as in send. The RequestParams
        // below is built only to be logged.
        sendGetLink(url,signedParams(bodyParams),null,callBack);
        // This is built for logging only, like the one in send; it does not affect the GET that
        // sendGetLink has already started.
        RequestParams params = new RequestParams(url);
        generateParams(params, method, null, bodyParams);
        DcLogUtil.d(params.toString());
    }

    /**
     * 底层http请求
     *
     * @param method
     * @param url
     * @param jsonObj
     * @param callBack
     */
    public void sendJson(final ProxySdkHttpMethod method, String url,
                         final JSONObject jsonObj,
                         final IHttpRequestJsonCallBack callBack)
    {
        // jsonObj must not be null, because the overload calls toString on it. The null headers
        // and bodyParams passed here are not read by that overload.
        sendJson(url,null,null,jsonObj,callBack);
        RequestParams params = new RequestParams(url);
        // For the log only, the whole JSON string is placed as a single body parameter with an
        // empty name.
        generateParamsJson(params, method, null, jsonObj);
        DcLogUtil.d(params.toString());
    }

    //json
    public void sendJson(String url, Map<String, String> headers, Map<String, String> bodyParams, JSONObject jsonObj,
                         final IHttpRequestJsonCallBack callBack) {
        // The headers and bodyParams arguments are not read. The request body is exactly
        // jsonObj.toString(), sent with the JSON media type.
        OkHttpUtils.postString().url(url).
                content(jsonObj.toString()).
                mediaType(JSON).
                build().
                execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The envelope has the shape {state: ERRORNET, error_msg: the exception
                        // message}. Because callBack runs inside this try, anything it throws is
                        // caught and printed rather than propagated.
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("state",ERRORNET);
                            jobj.put("error_msg",e.getMessage());
                            // With Android's org.json, putting a null value removes the name, so
                            // the envelope ends up with no "data" entry at all.
                            jobj.put("data",null);
                            DcLogUtil.d(jobj.toString());
                            if (null != callBack) {
                                callBack.callBack(jobj);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }catch(Exception e2){
                            e2.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        DcLogUtil.d(response.toString());
                        // A reply that parses is passed to the callback unchanged, and its own
                        // state field is not checked. Only text that is not a JSON object is
                        // replaced by the ERRORFORMAT envelope.
                        JSONObject data = null;
                        try {
                            data = new JSONObject(response.toString());
                        } catch (JSONException e) {
                            try {
                                data = new JSONObject();
                                data.put("state",ERRORFORMAT);
                                data.put("error_msg","http请求成功,但是返回的数据生成json失败");
                                data.put("data",null);

                                DcLogUtil.d(data.toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            e.printStackTrace();
                        }

                        // Unlike in onError, this callback call sits outside any try, so an
                        // exception it throws propagates into the StringCallback.
                        if (null != callBack) {
                            callBack.callBack(data);
                        }

                    }
                });
    }

    //link
    public void sendLink(String url, Map<String, String> headers, JSONObject jsonObj,
                         final IHttpRequestJsonCallBack callBack) {
        // jsonObj is not read. The map named headers is sent as the form fields, and send passes
        // its signed parameters in this slot.
        OkHttpUtils.post().
                url(url).
                params(headers).
                build().
                execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("state",ERRORNET);
                            jobj.put("error_msg",e.getMessage());
                            jobj.put("data",null);
                            DcLogUtil.d(jobj.toString());
                            if (null != callBack) {
                                callBack.callBack(jobj);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }catch(Exception e2){
                            e2.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        DcLogUtil.d("sendLink: "+ response.toString());
                        JSONObject data = null;
                        try {
                            data = new JSONObject(response.toString());
                        } catch (JSONException e) {
                            try {
                                data = new JSONObject();
                                data.put("state",ERRORFORMAT);
                                data.put("error_msg","http请求成功,但是返回的数据生成json失败");
                                data.put("data",null);

                                DcLogUtil.d(data.toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            e.printStackTrace();
                        }

                        if (null != callBack) {
                            callBack.callBack(data);
                        }

                    }
                });
    }

    public void sendGetLink(String url, Map<String, String> headers, JSONObject jsonObj,
                         final IHttpRequestJsonCallBack callBack) {
        // This works like sendLink but issues a GET, with the map again passed through params;
        // both outcome paths build the same envelopes as sendLink.
        OkHttpUtils.get().
                url(url).
                params(headers).
                build().
                execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This transport is the only one that logs the raw exception before
                        // building the ERRORNET envelope.
                        DcLogUtil.d("get onError: "+  e.toString());
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("state",ERRORNET);
                            jobj.put("error_msg",e.getMessage());
                            jobj.put("data",null);
                            DcLogUtil.d(jobj.toString());
                            if (null != callBack) {
                                callBack.callBack(jobj);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }catch(Exception e2){
                            e2.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        DcLogUtil.d("sendLink: "+ response.toString());
                        JSONObject data = null;
                        try {
                            data = new JSONObject(response.toString());
                        } catch (JSONException e) {
                            try {
                                data = new JSONObject();
                                data.put("state",ERRORFORMAT);
                                data.put("error_msg","http请求成功,但是返回的数据生成json失败");
                                data.put("data",null);

                                DcLogUtil.d(data.toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            e.printStackTrace();
                        }

                        if (null != callBack) {
                            callBack.callBack(data);
                        }

                    }
                });
    }


        /**
         * 底层http请求
         *
         * @param params
         * @param method
         * @param url
         * @param headers
         * @param bodyParams
         * @param jsonObj
         * @param callBack
         */
    public void send(RequestParams params, final ProxySdkHttpMethod method, String url,
                     final Map<String, String> headers,
                     final Map<String, String> bodyParams,
                     final JSONObject jsonObj,
                     final IHttpRequestJsonCallBack callBack) {

            // Uses the prepared RequestParams; the url, headers, bodyParams and jsonObj arguments
            // are not read here. The callback receives one JSONObject envelope per outcome: parsed
            // or ERRORFORMAT on success, ERRORNET on error, ERRORCANCEL on cancel.
            x.http().request(method.toHttpMethod(), params, new Callback.CommonCallback<String>() {
                // The reply is handled as in the OkHttpUtils transports: parsed JSON is passed
                // through as it is, and unparseable text becomes an ERRORFORMAT envelope.
                @Override
                public void onSuccess(String response) {
                    DcLogUtil.d(response.toString());
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response.toString());
                    } catch (JSONException e) {
                        try {
                            data = new JSONObject();
                            data.put("state",ERRORFORMAT);
                            data.put("error_msg","http请求成功,但是返回的数据生成json失败");
                            data.put("data",null);

                            DcLogUtil.d(data.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        e.printStackTrace();
                    }

                    if (null != callBack) {
                        callBack.callBack(data);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // isOnCallback is not read, so every error gives the same ERRORNET envelope
                    // carrying ex's message. Exceptions thrown by callBack are caught here.
                    try {
                        JSONObject jobj = new JSONObject();
                        jobj.put("state",ERRORNET);
                        jobj.put("error_msg",ex.getMessage());
                        jobj.put("data",null);
                        DcLogUtil.d(jobj.toString());
                        if (null != callBack) {
                            callBack.callBack(jobj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch(Exception e2){
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Cancellation gives an ERRORCANCEL envelope whose error_msg is always the
                    // fixed text "cancelled".
                    try {
                        JSONObject jobj = new JSONObject();
                        jobj.put("state",ERRORCANCEL);
                        jobj.put("error_msg","cancelled");
                        jobj.put("data",null);
                        DcLogUtil.d(jobj.toString());
                        if (null != callBack) {
                            callBack.callBack(jobj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch(Exception e2){
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    // This handler only logs and never calls the caller's callback, so the result
                    // reaches the caller only through onSuccess, onError or onCancelled.
                    DcLogUtil.d("完成请求,compile net require");
                }
            });

        }


    //生成 paras
    private void generateParamsJson(RequestParams params, final ProxySdkHttpMethod method,
                                    final Map<String, String> headers, JSONObject jsonObj)
    {
        // Null or empty header maps are skipped, so callers may pass null.
        if (null != headers && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                params.addHeader(key, headers.get(key));
            }
        }

        // The JSON flag is set before the whole JSON string is added as one body parameter under
        // an empty name.
        params.setAsJsonContent(true);
        params.addBodyParameter("",jsonObj.toString());

    }

    //生成 paras
    private void generateParams(RequestParams params, final ProxySdkHttpMethod method,
                                final Map<String, String> headers, final Map<String, String> bodyParams) {

        if (null != headers && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                params.addHeader(key, headers.get(key));
            }
        }

        if (null != bodyParams && !bodyParams.isEmpty()) {
            // Only GET (query string) and POST (body) copy bodyParams, so for PUT, DELETE and the
            // other methods the map is dropped. A null method would throw here once bodyParams is
            // non-empty.
            if (method.equals(ProxySdkHttpMethod.GET)) {

                for (String key : bodyParams.keySet()) {
                    // The "sign_key" entry is replaced by "sign", computed over the whole map. Its
                    // position among the other parameters follows the map's own key order.
                    if ("sign_key".equals(key)) {
                        params.addQueryStringParameter("sign", signParams(bodyParams));
                    }
                    else {
                        params.addQueryStringParameter(key, bodyParams.get(key));
                    }
                }

            } else if (method.equals(ProxySdkHttpMethod.POST)) {

                for (String key : bodyParams.keySet()) {
                    if ("sign_key".equals(key)) {

                        params.addBodyParameter("sign", signParams(bodyParams));
                    }
                    else {
                        params.addBodyParameter(key, bodyParams.get(key));
                    }
                }
            }


        }
    }

    /**
     * The parameters as they go out: a map holding "sign_key" goes as a copy with that entry
     * replaced by "sign" (see signParams), so the key itself is never sent; any other map as it is.
     */
    private Map<String, String> signedParams(final Map<String, String> bodyParams) {
        // A null map, or one without "sign_key", is returned as the same instance, so null reaches
        // sendLink or sendGetLink unchanged.
        if (null == bodyParams || !bodyParams.containsKey("sign_key")) {
            return bodyParams;
        }
        // The TreeMap copy leaves the caller's map untouched and orders keys by String order. For
        // example, {b=2, sign_key=k, a=1} becomes {a=1, b=2, sign=MD5("a=1&b=2k")}.
        Map<String, String> signed = new TreeMap<String, String>(bodyParams);
        signed.remove("sign_key");
        signed.put("sign", signParams(bodyParams));
        return signed;
    }

    /**
     * The entries are sorted by key, every entry except "sign_key" is joined as key=value with
     * "&", and the result is hashed with the "sign_key" value appended. Callers in the shown code
     * reach this only when that key is present.
     */
    private String signParams(final Map<String, String> sortedParams) {
        String signStr = "";
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                sortedParams.entrySet());

        // 对所有传入的参数按照字段名的 ascii 码从小到大排序
        // --asc
        java.util.Collections.sort(
                infoIds,
                new MapComparator());

        // The first kept entry is written without a leading "&", which is detected by signStr
        // still being empty. Values go in raw, with no URL encoding.
        for (int i = 0; i < infoIds.size(); i++) {
            if (!"sign_key".equals(infoIds.get(i).getKey())) {
                if (android.text.TextUtils.isEmpty(signStr)) {
                    signStr += String.format("%s=%s", infoIds.get(i).getKey(),
                            infoIds.get(i).getValue());
                } else {
                    signStr += String.format("&%s=%s", infoIds.get(i).getKey(),
                            infoIds.get(i).getValue());
                }

            }
        }
        // A map holding nothing but "sign_key" leaves signStr empty, so "" is returned unhashed
        // and sent as the sign.
        if (!android.text.TextUtils.isEmpty(signStr)) {
            // The "sign_key" value is appended with no separator. For example, "a=1&b=2" with key
            // value "k" hashes "a=1&b=2k" via StringUtil.MD5.
            signStr = com.obnetia.framework.utils.StringUtil.MD5(signStr + sortedParams.get("sign_key"));
        }
        return signStr;
    }

    /**
     * This comparator gives signParams its ascending key order; values play no part in it.
     */
    private class MapComparator implements Comparator<Map.Entry<String, String>> {
        public int compare(Map.Entry<String, String> arg0, Map.Entry<String, String> arg1) {
            // String.compareTo compares UTF-16 code units, so for ASCII keys this is ASCII order
            // and uppercase sorts first, for example "Zeta" before "alpha". A null key would throw
            // here.
            return (arg0.getKey()).toString().compareTo(arg1.getKey()); // --asc
        }
    }

    /**
     * Each constant wraps the xUtils HttpMethod of the same name. The generateParams branch
     * selection and the xUtils send overload both depend on this type.
     */
    public enum ProxySdkHttpMethod {
        GET(HttpMethod.GET),
        POST(HttpMethod.POST),
        PUT(HttpMethod.PUT),
        HEAD(HttpMethod.HEAD),
        MOVE(HttpMethod.MOVE),
        COPY(HttpMethod.COPY),
        DELETE(HttpMethod.DELETE),
        OPTIONS(HttpMethod.OPTIONS),
        TRACE(HttpMethod.TRACE),
        CONNECT(HttpMethod.CONNECT),;

        private HttpMethod method;

        ProxySdkHttpMethod(HttpMethod method) {
            this.method = method;
        }

        @Override
        public String toString() {
            // This returns the wrapped xUtils method's string rather than the enum constant's own
            // name.
            return this.method.toString();
        }

        /**
         * The send overload that takes RequestParams uses this to choose the xUtils request
         * method.
         */
        public HttpMethod toHttpMethod() {
            return this.method;
        }

    }

}
