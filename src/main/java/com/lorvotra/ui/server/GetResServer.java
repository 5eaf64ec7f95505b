/*
 * Android service that, once created, asks a remote endpoint for a list of image addresses and
 * warms Glide's caches with each one. onCreate reads the game package from platform config, sends
 * it as the game_pkg query parameter through BaseHttpUtils.doGet, and hands the reply to a
 * callback. Only the JSONArray success overload acts; it preloads every entry in order. The other
 * lifecycle methods just log and defer to Service.
 */
package com.lorvotra.ui.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.glide.GlideApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载资源图
 */
public class GetResServer extends Service {
    public GetResServer() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        DcLogUtil.d("onCreate: ...");
        Map<String,String> params = new HashMap<>();
        // The second argument is the fallback that getData returns when nothing is stored under
        // this key.
        String pkg = PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
        params.put("game_pkg", pkg);
        new BaseHttpUtils().doGet("https://sdk.server.example/box/?ct=index&ac=load"
                , params, 2, new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONArray result) {
                        // A null array, an array of length zero, or one that serializes as "[]"
                        // all count as nothing configured, and the service only logs.
                        if (result == null || result.length() == 0 || result.toString().equals("[]")) {
                            DcLogUtil.d("没配置资源图");
                        } else {
                            try {
                                for (int i = 0; i < result.length(); i++) {
                                    // Glide.with(Application) gives a request manager tied to the
                                    // application, not to this service, so preloads are not
                                    // cancelled when the service stops. DiskCacheStrategy.ALL
                                    // keeps both the source data and the decoded result on disk,
                                    // and preload() loads with no view target.
                                    GlideApp.with(getApplication())
                                            .load(result.getString(i))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .preload ();
                                }
                            } catch (JSONException e) {
                                // A JSONException from getString(i) ends the loop; preloads
                                // already started for earlier entries go on.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Object replies, failures, completion and messages are all ignored.
                    @Override
                    public void onSuccess(JSONObject result) {

                    }

                    @Override
                    public void onFail(JSONObject result) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onMessage(String msg) {

                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DcLogUtil.d("onStartCommand: ...");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        DcLogUtil.d("onDestroy: ....");
        super.onDestroy();
    }
}
