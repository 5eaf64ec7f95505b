/*
 * Registers an account and caches a server-assigned random name and password for quick
 * registration. goQuickRegister uses the cached pair when both parts are present; otherwise it
 * asks the server for a random pair, caches it and then registers with it. registerSDK shows a
 * wait dialog, copies the check flags from the response into the LorvoTraUtils singleton and
 * finishes login through QuickLoginDialog. The cache is a JSON entry under "randname" in the
 * "data" preferences; it expires after more than ten days and is emptied when a registration
 * request finishes.
 */
package com.lorvotra.model;

import android.content.Context;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.interfaces.DcBaseResult;
import com.lorvotra.interfaces.DcCallBack;
import com.lorvotra.ui.dialog.QuickLoginDialog;
import com.lorvotra.ui.dialog.WaitDialog;
import com.lorvotra.utils.LorvoTraUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册(快速注册 正常注册 注册信息缓存)
 */
public class DcRegisterModel {

	/**
	 * One day in milliseconds, used to work out the age of the cached random account.
	 */
	public static Long oneday = 1000*60*60*24L;
	public static void registerSDK(final Context context, final String userName,
								   final String password, final String cip) {
		// The wait dialog cannot be cancelled; onComplete dismisses it.
		final BaseDialog dialog = new WaitDialog.Builder(context).setMessage("账号注册中").setCancelable(false).create();
		dialog.show();
		DcHttp.SdkUserReg(userName, password, cip, new DcHttp.HttpCallback() {
			@Override
			public void onFail(JSONObject jo) {
				// A failed registration clears the login flag and empties the cached account, so
				// the next attempt asks the server for a new one.
				LorvoTraUtils.getInstance().isLogin = false;
				clearRandnameInfo("",true);
			}

			@Override
			public void onSuccess(JSONObject jo) {
				final JSONObject userObj = jo;
				String userId = userObj.optString("user_id");
				String userName = userObj.optString("username");
				String idnochecktype = userObj.optString("sdk_check_id");
				// These response values are copied into the LorvoTraUtils singleton for later
				// checks.
				LorvoTraUtils.getInstance().idno_check_Type = idnochecktype;
				String idcheck = userObj.optString("id_check");
				String bindphone = userObj.optString("bind_phone");
				String sdkphonebind = userObj.optString("sdk_phone_bind");
				LorvoTraUtils.getInstance().bind_phone_check_Type = sdkphonebind;

				// Only "0" or "1" change bindPhone_check; any other value leaves its previous
				// value in place.
				if(bindphone.equals("0")){
					LorvoTraUtils.getInstance().bindPhone_check = false;
				}else if(bindphone.equals("1")){
					LorvoTraUtils.getInstance().bindPhone_check = true;
				}
				DcUserModel.setFirstRegister(false);
				// id_check must be an integer string, because Integer.parseInt throws on an empty
				// or non-numeric value.
				LorvoTraUtils.getInstance().idno_checks = Integer.parseInt(idcheck);
				// Login is finished only when QuickLoginDialog calls back, and it uses the
				// password passed to this registration.
				new QuickLoginDialog.Builder(context).setCallback(new DcCallBack<DcBaseResult>() {
					@Override
					public void onCallback(DcBaseResult result) {
						DcUserModel.parseSuccessLogin(context, userObj, password, "", false);
					}
				}).setUser(userName, password).show();
			}

			@Override
			public void onSuccess(JSONArray jo) {

			}

			@Override
			public void onMessage(String str) {
				DcToastUtil.showToast(context, str);
			}

			@Override
			public void onComplete() {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// Once the request completes, the cached random account is emptied whatever its
				// content.
				clearRandnameInfo("",true);
			}
		});

	}
	/**
	 * 快速注册 快速登录 都走这个程序
	 */
	public static void goQuickRegister(final Context context, String cip) {
		// getrandnameInfo clears the password of an expired entry, so an expired entry takes the
		// server path below.
		userResult result = getrandnameInfo();
		String userName = result.userName;
		String pwd = result.pwd;
		if(!userName.equals("") && !pwd.equals("")){
			registerSDK(context, userName, pwd, cip);
		}else{
			//获取随机一个账号密码
			setRegisterNameformHttp(context,cip);
		}
	}

	/**
	 * 通过http请求获取随机的账号密码
	 */
	public static void setRegisterNameformHttp(final Context context,final String cip){
		DcHttp.SdkRandUser(new DcHttp.HttpCallback() {
			@Override
			public void onFail(JSONObject jo) {

			}

			@Override
			public void onSuccess(final JSONObject jo) {
				String username = jo.optString("username");
				String pass = jo.optString("password");
				// The pair is cached before registering, so it stays available until the request
				// completes.
				setRandnameInfo(username,pass);
				String userName = jo.optString("username");
				String pwd = jo.optString("password");
				registerSDK(context, userName, pwd, cip);
			}

			@Override
			public void onSuccess(JSONArray jo) {

			}

			@Override
			public void onMessage(String str) {
				DcToastUtil.showToast(context, str);
			}

			@Override
			public void onComplete() {

			}
		});
	}


	/***
	 *分配好的用户保存到本地
	 */
	public static void setRandnameInfo(String username,String password){
		// The creation time stored with the pair is what getrandnameInfo uses to check expiry.
		String prefsName = "data";
		JSONObject jo = new JSONObject();
		try{
			jo.put("currenttime",System.currentTimeMillis());
			jo.put("username",username);
			jo.put("password",password);
		}catch (JSONException e){
			e.printStackTrace();
		}
		SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,prefsName,"randname",jo.toString());
	}

	public static void clearRandnameInfo(String user,boolean always){
		// The entry is emptied when the cached name equals the literal "userName", or always when
		// the flag is true.
		if(getrandnameInfo().userName.equals("userName")){
			String prefsName = "data";
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,prefsName,"randname","");
		}
		// When always is true the cache is cleared whatever its content.
		if(always){
			String prefsName = "data";
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,prefsName,"randname","");
		}
	}

	/**
	 * 获取本地的用户名和密码
	 */
	public static userResult getrandnameInfo(){
		userResult result = new userResult();
		String prefsName = "data";
		String userinfo = SharePreferencesHelper.getInstance()
				.getCommonPreferences(x.app(),Context.MODE_PRIVATE, prefsName,"randname","");
		if (!userinfo.equals("")) {
			try {
				JSONObject jo = new JSONObject(userinfo);
				result.userName = jo.optString("username","");
				result.pwd = jo.optString("password","");
				result.createtime = jo.optLong("currenttime",0L);
				Long currentTimeMillis = System.currentTimeMillis();
				Long time = (currentTimeMillis - result.createtime)/oneday;
				//账号过期或者时间已经超出重新获取
				if(time > 10 || result.createtime == 0L || result.userName.equals("") || result.pwd.equals("")){
					result.pwd = "";
					result.createtime = 0L;
					SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,prefsName,"randname","");
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Empty name and password mean there is no usable cached account.
	 */
	public static class userResult{
		String userName = "";
		String pwd = "";
		Long createtime = 0L;
	}
}
