/*
 * Owns the single OkHttpClient shared by the app's requests and downloads, created lazily by
 * getInstance. Its interceptor redirects every request while the server property is set. execute
 * queues a call, treats non-2xx as failure, and parses on OkHttp's worker thread. It then posts
 * onResponse or onError to the main thread.
 */
package com.obnetia.framework.httputil;

import android.os.Handler;
import android.os.Looper;

import com.obnetia.framework.httputil.builder.GetBuilder;
import com.obnetia.framework.httputil.builder.PostFormBuilder;
import com.obnetia.framework.httputil.builder.PostStringBuilder;
import com.obnetia.framework.httputil.callback.Callback;
import com.obnetia.framework.httputil.utils.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 共用的 OkHttpClient; 回调都回到主线程。
 * 系统属性 lorvotra.server (如 http://127.0.0.1:8123) 有值时, 每个请求的 scheme/host/port
 * 改成它, 路径和参数不变; 没有时按代码里的地址请求。
 */
public class OkHttpUtils {

    public static final String SERVER_PROPERTY = "lorvotra.server";

    private static OkHttpUtils sInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Read per request, so setting or clearing the property takes effect on the next call
            // without rebuilding the client.
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.isEmpty()) {
                return chain.proceed(request);
            }
            // HttpUrl.get throws IllegalArgumentException for a value that is not an http or https
            // URL, so the property must hold a full URL.
            HttpUrl base = HttpUrl.get(server);
            // Only scheme, host and port change: a request for /game/list?page=2 keeps that path
            // and query on the new server.
            HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    /**
     * DownloaderObserver builds download tasks with this client, so the server override applies to
     * downloads too.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * 非 2xx 的回包也按失败处理
     */
    public <T> void execute(Request request, final int id, final Callback<T> callback) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, id, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response code is: " + r.code()), id, callback);
                        return;
                    }
                    // parseNetworkResponse runs on the OkHttp thread while the response is open;
                    // it must read the body before the try block closes it.
                    final T result = callback.parseNetworkResponse(r, id);
                    mMainHandler.post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    // A parse exception, like a network or status failure, becomes onError, so
                    // callers receive either onResponse or onError for a request.
                    sendFail(call, e, id, callback);
                }
            }
        });
    }

    private <T> void sendFail(final Call call, final Exception e, final int id, final Callback<T> callback) {
        // Logs the request URL with the exception before posting onError to the main thread.
        L.e(call.request().url() + " " + e);
        mMainHandler.post(() -> callback.onError(call, e, id));
    }
}
