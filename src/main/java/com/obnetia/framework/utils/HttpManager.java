/*
 * Declares the HTTP contract over xUtils request types. The asynchronous get, post and request
 * deliver their result to a callback and return a Cancelable handle. The Sync variants block and
 * return the typed result, throwing any failure as a Throwable.
 */
package com.obnetia.framework.utils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public interface HttpManager{

    <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback);
    <T> Callback.Cancelable post(RequestParams entity,Callback.CommonCallback<T> callback);
    <T> Callback.Cancelable request(HttpMethod method,RequestParams entity,Callback.CommonCallback<T> callback);
    
    <T> T getSync(RequestParams entity,Class<T> resultType) throws Throwable;
    <T> T postSync(RequestParams entity,Class<T> resultType) throws Throwable;
    <T> T requestSync(HttpMethod method, RequestParams entity,Callback.TypedCallback<T> callback) throws Throwable;
    <T> T requestSync(HttpMethod method, RequestParams entity,Class<T> resultType) throws Throwable;

}
