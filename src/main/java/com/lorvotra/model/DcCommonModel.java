/*
 * Shared helpers for the account flows: requesting an SMS verification code, running a one-second
 * countdown on a button, keeping per-user prompt counters and running an audit check. The
 * countdown keeps one Timer and TimerTask in static fields, so only one countdown runs at a time,
 * and stopTimer relies on the same fields. The bind and real-name counters are stored as JSON
 * strings in the "datauser" and "authuser" preference files, keyed by user id. Each getter reads
 * an entry and resets it once a full day has passed, and the matching setter calls that getter
 * before writing the increments back. checkAudit can only clear the LorvoTraUtils.APP_AGT flag; it
 * never sets it to true.
 */
package com.lorvotra.model;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.view.CountdownView;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用Model(验证码 计时器 绑定 实名制)
 */
public class DcCommonModel {
	/**
	 * Timer and task shared by beginTimeTask and stopTimer; starting a new countdown replaces
	 * whatever these hold.
	 */
	private static TimerTask mTimerTask;
	private static Timer mTimer;

	/**
	 * Starting value of the countdown in seconds; beginTimeTask sets it back to 60 before each
	 * run.
	 */
	private static int timeValue = 60;
	/**
	 * Button of the latest countdown, kept so that stopTimer can re-enable it and restore its
	 * label.
	 */
	private static TextView verCodeBtn;

	/**
	 * One day in milliseconds (86,400,000), used to turn an elapsed time into whole days.
	 */
	private static Long oneday = 1000*60*60*24L;

	/**
	 * 获取验证码
	 *
	 * @param phoneNum
	 * @param codeType 验证码类型
	 */
	public static void getVerCode(final Activity activity, final CountdownView verCodeBtn, String phoneNum,
								  String codeType, String cip) {
		// The server response decides what happens: onMessage shows its text as a toast, and the
		// CountdownView starts only after a successful response.
		DcHttp.SdkSmsCode(phoneNum, cip, codeType, new DcHttp.HttpCallback() {
			@Override
			public void onFail(JSONObject jo) {

			}

			@Override
			public void onSuccess(JSONObject jo) {
				DcLogUtil.d(jo.toString());
				// Starting the countdown only on success leaves the button usable when the code
				// could not be requested.
				verCodeBtn.start();
			}

			@Override
			public void onSuccess(JSONArray jo) {

			}

			@Override
			public void onMessage(String str) {
				DcToastUtil.showToast(activity, str);
			}

			@Override
			public void onComplete() {

			}
		});
	}


	/**
	 * Disables the button and shows the full 60 seconds at once, then schedules a tick every
	 * second, with the first tick after one second.
	 */
	private static void beginTimeTask(final Activity activity, TextView btn) {
		timeValue = 60;
		verCodeBtn = btn;
		if (verCodeBtn != null) {
			verCodeBtn.setClickable(false);
			verCodeBtn.setText(timeValue + ResourcesUtil
					.getStringFromResource(activity, "lorvotra_seconds_code"));
			verCodeBtn.setTextColor(ResourcesUtil.getColorState(activity, "lorvotra_323232"));
		}
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			// A cancelled java.util.Timer cannot schedule again, so a new Timer is made, and the
			// old task is dropped so a new one is built below.
			mTimer.cancel();
			mTimer = null;
			mTimer = new Timer();
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				// The task counts with its own field, not the static one. The first tick shows 59
				// and the tick that shows 0 comes after 60 seconds. On the next tick the value is
				// -1, so the timer is cancelled and the button is re-enabled with "重新获取".
				int timeValue = 60;

				public void run() {
					timeValue--;
					// Timer ticks run on the timer's background thread, so every change to the
					// view is posted to the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (timeValue < 0) {
								mTimer.cancel();
								verCodeBtn.setClickable(true);
								verCodeBtn.setText("重新获取");
								verCodeBtn.setTextColor(ResourcesUtil
										.getColorState(activity, "lorvotra_323232"));
							} else {
								verCodeBtn.setText(timeValue + ResourcesUtil
										.getStringFromResource(activity, "lorvotra_seconds_code"));
								verCodeBtn.setTextColor(ResourcesUtil
										.getColorState(activity, "lorvotra_323232"));
							}
						}
					});
				}
			};
		}
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 1000, 1000);
	}

	/**
	 * Cancels and clears both the timer and the task, so the next countdown builds new ones. If
	 * nothing is running, only the button is reset.
	 */
	public static void stopTimer(Activity activity) {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (verCodeBtn != null) {
					verCodeBtn.setClickable(true);
					verCodeBtn.setText("获取验证码");
				}
			}
		});
	}

	/**
	 * 绑定弹窗判断 
	 * @param userName
	 * @param userId
	 */
	public static void setBindType(String userName,String userId){
		//1.获取存储的绑定信息，之前的展示次数， 绑定次数，绑定展示时间，当前登陆信息
		BindResult bindResult = getBindType(userName,userId);

		// getBindType has already applied the daily reset. Example: the first call stores
		// showcound 1 and logincound 1. A second call on the same day stores 2 and 2. After a day
		// the getter resets both to 0, so this call stores 1 and 1.
		if(bindResult.userId.equals("")){
			//说明没有查找到数据
			JSONObject bindobj = new JSONObject();
			try{
				Long currentTimeMillis = System.currentTimeMillis();
				bindobj.put("userName",userName);
				bindobj.put("userId",userId);
				bindobj.put("showtime",currentTimeMillis);
				// When no record is found, bindResult still holds its default showCount of 1.
				bindobj.put("showcound",bindResult.showCount);
				bindobj.put("logincound",1);
				bindobj.put("currenttime",currentTimeMillis);
			}catch (JSONException e){
				e.printStackTrace();
			}
			// The JSON keys "showcound" and "logincound" must match the ones getBindType reads.
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"datauser",userId,bindobj.toString());
		}else{
			//数据存在
			JSONObject bindobj = new JSONObject();
			try{
				Long currentTimeMillis = System.currentTimeMillis();
				bindobj.put("userName",userName);
				bindobj.put("userId",userId);
				// showtime is carried over unchanged, so the one-day window runs from the first
				// showing or the last reset, not from each call.
				bindobj.put("showtime",bindResult.showtime);
				bindobj.put("showcound",bindResult.showCount + 1);
				bindobj.put("logincound",bindResult.loginCount + 1);
				bindobj.put("currenttime",currentTimeMillis);
			}catch (JSONException e){
				e.printStackTrace();
			}
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"datauser",userId,bindobj.toString());
		}

	}

	/**
	 * 审核判断
	 */
	public static void checkAudit(){
		// Sends the package name from PlatformConfig. Only box_status 1 changes state; any other
		// value, a failure or a message leaves APP_AGT as it was.
		SortedMap<String, String> params = DcHttp.mapParam();
		String pkg = PlatformConfig.getInstance().getData("JYSL_GAME_PKG","");
		params.put("game_pkg",pkg);
		new BaseHttpUtils().doGet("https://sdk.example/box/?ac=audit", params, 1, new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject jo) {
				int box_status = jo.optInt("box_status",0);
				if(box_status == 1){
					LorvoTraUtils.APP_AGT = false;
				}
			}

			@Override
			public void onSuccess(JSONArray jo) {

			}

			@Override
			public void onFail(JSONObject jo) {

			}

			@Override
			public void onMessage(String str) {

			}

			@Override
			public void onComplete() {

			}
		});
	}

	/***
	 * 绑定数据判断
	 */
	public static BindResult getBindType(String userName,String userId){
		//1.获取存储的绑定信息，之前的展示次数， 绑定次数，绑定展示时间，当前登陆信息
		BindResult bindResult = new BindResult();
		String prefsName = "datauser";
		String userinfo = SharePreferencesHelper.getInstance()
				.getCommonPreferences(x.app(),Context.MODE_PRIVATE, prefsName,userId,"");
		// With no stored entry the defaults are returned: empty userId, showCount 1, loginCount 1.
		if (!userinfo.equals("")) {
			try {
				// A missing field falls back to the optXxx default: showcound becomes 0 and
				// logincound becomes 1.
				JSONObject jo = new JSONObject(userinfo);
				//交换实体的赋值
				bindResult.userName = jo.optString("userName","");
				bindResult.userId = jo.optString("userId","");
				bindResult.showtime = jo.optLong("showtime",0L);
				bindResult.showCount = jo.optInt("showcound",0);
				bindResult.loginCount = jo.optInt("logincound",1);
				bindResult.currenttime = jo.optLong("currenttime",0L);
				Long currentTimeMillis = System.currentTimeMillis();
				// This is integer division. An entry shown 23 hours ago gives 0 and is kept; one
				// shown 25 hours ago gives 1 and is reset. A missing showtime of 0 always gives a
				// large value, so that entry is reset.
				Long time = (currentTimeMillis - bindResult.showtime)/oneday;
				//和上次展示时间距离大于1天重置
				if(time >= 1){
					bindResult.userName = jo.optString("userName","");
					bindResult.userId = jo.optString("userId","");
					bindResult.showtime = currentTimeMillis;
					// Both counters go to 0 so that the setter called next stores 1 for each.
					bindResult.showCount = 0;
					bindResult.loginCount = 0;
					bindResult.currenttime = currentTimeMillis;
					jo.put("userName",bindResult.userName);
					jo.put("userId",bindResult.userId);
					jo.put("showtime",bindResult.showtime);
					jo.put("showcound",bindResult.showCount);
					jo.put("logincound",bindResult.loginCount);
					jo.put("currenttime",bindResult.currenttime);
					// The reset is written back under the userId argument, but only when the
					// stored record has a non-empty userId.
					if(!bindResult.userId.equals("")){
						SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"datauser",userId,jo.toString());
					}
				}
			} catch (JSONException e ){
				e.printStackTrace();
			}
		}
		return bindResult;
	}

	/**
	 * 实名制判断
	 * @param userName
	 * @param userId
	 */
	public static void setAuthType(String userName,String userId){
		AuthResult bindResult = getAuthType(userName,userId);
		// Follows the same steps as setBindType but uses the "authuser" file, so the bind counters
		// and the real-name counters never affect each other.
		if(bindResult.userId.equals("")){
			//说明没有查找到数据
			JSONObject bindobj = new JSONObject();
			try{
				Long currentTimeMillis = System.currentTimeMillis();
				bindobj.put("userName",userName);
				bindobj.put("userId",userId);
				bindobj.put("showtime",currentTimeMillis);
				bindobj.put("showcound",bindResult.showCount);
				bindobj.put("logincound",1);
				bindobj.put("currenttime",currentTimeMillis);
			}catch (JSONException e){
				e.printStackTrace();
			}
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"authuser",userId,bindobj.toString());
		}else{
			//数据存在
			JSONObject bindobj = new JSONObject();
			try{
				Long currentTimeMillis = System.currentTimeMillis();
				bindobj.put("userName",userName);
				bindobj.put("userId",userId);
				bindobj.put("showtime",bindResult.showtime);
				bindobj.put("showcound",bindResult.showCount + 1);
				bindobj.put("logincound",bindResult.loginCount + 1);
				bindobj.put("currenttime",currentTimeMillis);
			}catch (JSONException e){
				e.printStackTrace();
			}
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"authuser",userId,bindobj.toString());
		}

	}

	/**
	 * Reads and resets with the same rules as getBindType, applied to entries in the "authuser"
	 * file.
	 */
	public static AuthResult getAuthType(String userName,String userId){
		//实名制
		AuthResult bindResult = new AuthResult();
		String prefsName = "authuser";
		String userinfo = SharePreferencesHelper.getInstance()
				.getCommonPreferences(x.app(),Context.MODE_PRIVATE, prefsName,userId,"");
		if (!userinfo.equals("")) {
			try {
				JSONObject jo = new JSONObject(userinfo);
				//交换实体的赋值
				bindResult.userName = jo.optString("userName","");
				bindResult.userId = jo.optString("userId","");
				bindResult.showtime = jo.optLong("showtime",0L);
				bindResult.showCount = jo.optInt("showcound",0);
				bindResult.loginCount = jo.optInt("logincound",1);
				bindResult.currenttime = jo.optLong("currenttime",0L);
				Long currentTimeMillis = System.currentTimeMillis();
				Long time = (currentTimeMillis - bindResult.showtime)/oneday;
				//和上次展示时间距离大于1天重置
				if(time >= 1){
					bindResult.userName = jo.optString("userName","");
					bindResult.userId = jo.optString("userId","");
					bindResult.showtime = currentTimeMillis;
					bindResult.showCount = 0;
					bindResult.loginCount = 0;
					bindResult.currenttime = currentTimeMillis;
					jo.put("userName",bindResult.userName);
					jo.put("userId",bindResult.userId);
					jo.put("showtime",bindResult.showtime);
					jo.put("showcound",bindResult.showCount);
					jo.put("logincound",bindResult.loginCount);
					jo.put("currenttime",bindResult.currenttime);
					if(!bindResult.userId.equals("")){
						SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"authuser",userId,jo.toString());
					}
				}
			} catch (JSONException e ){
				e.printStackTrace();
			}
		}
		return bindResult;
	}

	/**
	 * 绑定实体类
	 */

	public static class BindResult {
		/**
		 * The default values mean "no stored record": an empty userId and both counters at 1.
		 */
		String userName = "";
		String userId = "";
		Long showtime = 0L;
		int showCount = 1;
		int loginCount = 1;
		Long currenttime = 0L;
	}

	/**
	 * 实名制实体类
	 */
	public static class AuthResult {
		/**
		 * Has the same fields and defaults as BindResult.
		 */
		String userName = "";
		String userId = "";
		Long showtime = 0L;
		int showCount = 1;
		int loginCount = 1;
		Long currenttime = 0L;
	}

}
