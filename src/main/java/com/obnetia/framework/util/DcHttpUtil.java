/*
 * Wraps the DcHttp requests in callbacks that write the shared login state in DcSdkConfig, report
 * outcomes through the SDK result callback, show and hide a progress bar, and log. The login state
 * feeds later calls. authLogin fills sUid, sNewUid, sAccount, sToken and sUserName. sendPlayInfo
 * and sendArriveRole do nothing until sUserName is non-empty, and payOrderId logs out instead of
 * ordering while sUid is empty. Results reach callers through SuccessCallback or the numeric
 * result codes. jsonParam and getNetType are standalone helpers that build the common device
 * payload and classify the active network.
 */
package com.obnetia.framework.util;

import org.xutils.x;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.utils.DcToastUtil;
import com.obnetia.openapi.JyslSDK;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcHttpUtil {
	/**
	 * Builds the shared request payload from platform config keys, device helpers and the two role
	 * arguments. Missing config keys fall back to "" or "0", and a missing install record falls
	 * back to "1". It needs JyslSDK's activity to be non-null, because the package name is read
	 * from it. On a JSONException it prints the trace and returns whatever fields were already
	 * put.
	 */
	public static JSONObject jsonParam(String code,String server_id,String role_level) {
		JSONObject gparam = new JSONObject();
		
		try {
			gparam.put("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID", ""));
			gparam.put("partner_id", PlatformConfig.getInstance().getData("JYSL_PARTNERID", ""));
			gparam.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "0"));
			gparam.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
			gparam.put("uuid", DcDeviceUtil.getImei());
			gparam.put("idfv", "");
			gparam.put("dname", DcDeviceUtil.getDeviceName());
			gparam.put("inter_mode", PlatformConfig.getInstance().getData("AK_INTER_MODE", "0"));
			gparam.put("device", "1");
			gparam.put("server_id", server_id);
			gparam.put("role_level", role_level);
			gparam.put("net_type", DcDeviceUtil.getNetWork(JyslSDK.getInstance().getActivity()));
			gparam.put("os_ver", Build.VERSION.RELEASE);
			gparam.put("existuser", DcSdkConfig.JYSL_SEXISTUSER);
			gparam.put("sdk_ver", "5.2.4.5");
			gparam.put("vCode", DcDeviceUtil.getVersionCode());
			gparam.put("vName", DcDeviceUtil.getVersionName());
			// The install value comes from the "DcSdkData" preferences under "DcSdkInstall", not
			// from config.
			String installTime =  SharePreferencesHelper.getInstance().getCommonPreferences(JyslSDK.getInstance().getActivity(), Context.MODE_PRIVATE, "DcSdkData","DcSdkInstall", "1");
			gparam.put("install", installTime);
			gparam.put("package", JyslSDK.getInstance().getActivity().getPackageName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gparam;
	}



	/**
	 * 初始化方法
	 */
	public static void init(final SuccessCallback callback) {
		// Runs the init request and forwards the outcome to the optional callback.
		DcHttp.SdkInit(new DcHttp.HttpCallback() {

			@Override
			public void onSuccess(JSONObject body) {
				// optString yields "" when sdk_help is absent. "0" sets is_Logo to 2 and "1" sets
				// it to 1; any other value, including "", leaves is_Logo as it was.
				String sdk_help = body.optString("sdk_help");
				if(sdk_help.equals("0")){
					DcSdkConfig.is_Logo = 2;
				}else if(sdk_help.equals("1")){
					DcSdkConfig.is_Logo = 1;
				}
				// The config flag is updated before the callback runs, so the callback already
				// sees the new is_Logo.
				if (callback != null) {
					callback.onSuccess(body);
				}

				DcLogUtil.d("init Success : game_id = "+DcSdkConfig.JYSL_GAMEID+" partner_id = "+DcSdkConfig.JYSL_PARTNERID);
			}

			@Override
			public void onFail(JSONObject error) {
				if (callback != null) {
					// Only an empty message is forwarded; the error body is not passed to the
					// caller.
					callback.onFaile("");
				}
				JSONObject JsonResult = new JSONObject();
				try {
					JsonResult.put("msg", "初始化失败");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DcLogUtil.d("init Fail : game_id = "+DcSdkConfig.JYSL_GAMEID+" partner_id = "+DcSdkConfig.JYSL_PARTNERID);
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onMessage(String message) {
				// Server messages are shown as a toast on the SDK activity.
				DcToastUtil.showToast(JyslSDK.getInstance().getActivity(), message);
			}

			@Override
			public void onSuccess(JSONArray array) {

			}
		});
	}


	/**
	 * 进入游戏数据
	 *
	 * @param param 角色参数
	 * @param type 上报类型
	 */
	public static void sendPlayInfo(final DcRoleParam param,final String type) {
		// Skips the report entirely while no username is recorded, which means before a login that
		// returned one.
		if (DcSdkConfig.sUserName.equals("")){return;}
		String sid = "";
		String usernameid="";
		try {
			// Sends sNewUid, which authLogin fills with user_id, as the session id.
			sid = DcSdkConfig.sNewUid;
			usernameid=DcSdkConfig.sUserName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Role level goes out as a string, so level 35 is sent as "35". type is forwarded as the
		// report type, and failures are ignored.
		DcHttp.SdkLog(type, sid,usernameid,param.getRoleId() , param.getRoleLevel()+"", param.getRoleName(), param.getServerId(), param.getServerName(),new DcHttp.HttpCallback() {

			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d(type+"Send playInfo"+param.toString());
			}

			@Override
			public void onFail(JSONObject error) {

			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}

	/**
	 * 到达角色页面事件
	 */
	public static void sendArriveRole() {
		// Uses the same username guard as sendPlayInfo, so nothing is sent before login.
		if (DcSdkConfig.sUserName.equals("")){return;}
		String sid = "";
		String usernameid="";
		try {
			sid = DcSdkConfig.sNewUid;
			usernameid=DcSdkConfig.sUserName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The event category and name are fixed. Only the ids come from the login state.
		DcHttp.SdkArriveRoleLog("event","arrive_role_page",sid,usernameid,new DcHttp.HttpCallback() {

			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d("Send ArriveRole"+body.toString());
			}

			@Override
			public void onFail(JSONObject error) {

			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});

	}

	/**
	 * The argument order changes on the way to SdkEventLog: type goes first, then event, account
	 * and value. Failures are silently ignored.
	 */
	public static void sendEvent(final String event,final String type,String account,String value) {
		DcHttp.SdkEventLog(type,event,account,value,new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d(type+" Send event " +event);
			}

			@Override
			public void onFail(JSONObject error) {
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}

	public static void sendEvent(final String event,final String type,String account,String value,String thirdplat) {
		// This overload passes thirdplat before value, which is the reverse of its own parameter
		// order.
		DcHttp.SdkEventLog(type,event,account,thirdplat,value,new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d(type+" Send event " +event);
			}

			@Override
			public void onFail(JSONObject error) {

			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}

	public static void sendCrashEvent(final String event,final String type,String account,String value) {
		// Has the same shape as the four-argument sendEvent but goes to the crash log endpoint.
		DcHttp.SdkCrashEventLog(type,event,account,value,new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d(type+" Send crash event " +event);
			}

			@Override
			public void onFail(JSONObject error) {
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}

	/**
	 * type is used only as a log prefix. Every callback outcome is logged, and nothing is returned
	 * to the caller.
	 */
	public static void sendPushEvent(final String type,SortedMap<String, String> sort,String accessToken,String account, DcRoleParam param) {
		DcHttp.SdkPush(sort, accessToken, account, param,new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d(type+" SdkPush onSuccess + "+ body);
			}

			@Override
			public void onFail(JSONObject error) {
				DcLogUtil.d(type+" SdkPush onFail + "+ error);
			}

			@Override
			public void onComplete() {
				DcLogUtil.d(type+" SdkPush onComplete + ");
			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(type+" SdkPush onMessage + "+ message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}
	public static void sendPushTokenEvent(final String type,SortedMap<String, String> sort,String accessToken,String account, DcRoleParam param) {
		// Mirrors sendPushEvent but calls the signing endpoint.
		DcHttp.SdkPushSign(sort, accessToken, account, param,new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d(type+" SdkPushSign onSuccess + "+ body);
			}

			@Override
			public void onFail(JSONObject error) {
				DcLogUtil.d(type+" SdkPushSign onFail + "+ error);
			}

			@Override
			public void onComplete() {
				DcLogUtil.d(type+" SdkPushSign onComplete");
			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(type+" SdkPushSign onMessage + "+ message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}

	public static void sendCreateBoxEvent() {
		// Takes no arguments; any payload comes from inside DcHttp.
		DcHttp.sendCreateBoxHasInstall(new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject body) {
				DcLogUtil.d("create box onSuccess + "+ body);
			}

			@Override
			public void onFail(JSONObject error) {
				DcLogUtil.d(" create box onFail + "+ error);
			}

			@Override
			public void onComplete() {
				DcLogUtil.d(" create box onComplete + ");
			}

			@Override
			public void onMessage(String message) {
				DcLogUtil.d(" create box onMessage + "+ message);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}



	/**
	 * 统一登录方法
	 * @param sort
	 * @param callback
	 */
	public static void authLogin(SortedMap<String, String> sort,final SuccessCallback callback) {
		// The progress bar is shown here and hidden only in onComplete. callback is dereferenced
		// on success without a null check, so it must be non-null.
		ProgressBarUtil.showProgressBar(JyslSDK.getInstance().getActivity());
		DcHttp.SdkAuthLogin(sort, new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// getString throws when user_id or token is missing. Control then jumps to the
					// catch, leaving the config unset, the callback uncalled and result 3 unsent.
					DcSdkConfig.sUid = json.getString("user_id");
					DcSdkConfig.sAccount = json.getString("user_id");
					DcSdkConfig.sNewUid = json.getString("user_id");
					DcSdkConfig.sToken = json.getString("token");
					// optString leaves the username as "" when absent, which keeps sendPlayInfo
					// and sendArriveRole disabled.
					DcSdkConfig.sUserName= json.optString("username");
					// The config fields are assigned before the callback, so code run from it can
					// read the new session.
					callback.onSuccess(json);
					JSONObject jsonObject = new JSONObject();
					// uid, userid and account all carry the same user_id value.
					jsonObject.put("uid",json.getString("user_id"));
					jsonObject.put("userid",json.getString("user_id"));
					jsonObject.put("account",json.getString("user_id"));
					jsonObject.put("token",json.getString("token"));
					// 3: 登录成功
					JyslSDK.getInstance().getResultCallback().onResult(3,jsonObject);
					// Connects the message service only after a complete successful login.
					MessageService.getConnect(JyslSDK.getInstance().getActivity());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(JSONObject arg0) {

			}

			@Override
			public void onComplete() {
				ProgressBarUtil.hideProgressBar(JyslSDK.getInstance().getActivity());
			}

			@Override
			public void onMessage(String arg0) {
				// Login failure is reported from onMessage with a fixed message; onFail itself
				// reports nothing.
				JSONObject jsonObject = StringUtil.toJSON("{msg:'登录失败'}");
				// 4: 登录失败
				JyslSDK.getInstance().getResultCallback().onResult(4,jsonObject);
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}


	/**
	 * 获取订单号
	 */
	public static void SdkParentOrderId(SortedMap<String, String> sort,DcPayParam param,final SuccessCallback callback) {
		// Requests an order id with the progress bar shown until onComplete. callback must be
		// non-null.
		ProgressBarUtil.showProgressBar(JyslSDK.getInstance().getActivity());
		DcHttp.SdkPartneridOrderId(sort,param,new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject arg0) {
				callback.onSuccess(arg0);
			}

			@Override
			public void onFail(JSONObject arg0) {
				// A null error body is not forwarded, so in that case the caller hears nothing
				// from the failure path.
				if (arg0 != null) {
					callback.onFaile(arg0.toString());
					System.out.println(arg0.toString());
				}
			}

			@Override
			public void onComplete() {
				ProgressBarUtil.hideProgressBar(JyslSDK.getInstance().getActivity());
			}

			@Override
			public void onMessage(String arg0) {
				if (arg0 != null) {
					System.out.println(arg0);
				}
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}

	/**
	 * 合作方支付
	 */
	public static void SdkParentPay(SortedMap<String, String> sort,String url,final SuccessCallback callback) {
		// Follows the same pattern as SdkParentOrderId but posts to the given url.
		ProgressBarUtil.showProgressBar(JyslSDK.getInstance().getActivity());
		DcHttp.SdkPartneridPay(sort,url,new DcHttp.HttpCallback() {

			@Override
			public void onSuccess(JSONObject arg0) {
				callback.onSuccess(arg0);
			}

			@Override
			public void onFail(JSONObject arg0) {
				if (arg0 != null) {
					callback.onFaile(arg0.toString());
					System.out.println(arg0.toString());
				}
			}

			@Override
			public void onComplete() {
				ProgressBarUtil.hideProgressBar(JyslSDK.getInstance().getActivity());
			}

			@Override
			public void onMessage(String arg0) {
				if (arg0 != null) {
					System.out.println(arg0);
				}
			}

			@Override
			public void onSuccess(JSONArray array) {
				
			}
		});
	}
    /**
	 * 支付下单方法
	 *
	 * @param context
	 * @param extension
	 * @param payParam   支付参数实体类
	 * @param callback
	 */
	public static void payOrderId(final Context context,String extension,final DcPayParam payParam, final SuccessCallback callback) {
		// Without a uid, no request or progress bar is started. The user gets a toast if an
		// activity exists and is logged out.
		if (DcSdkConfig.sUid == null || TextUtils.isEmpty(DcSdkConfig.sUid)){
			
			if(JyslSDK.getInstance().getActivity()!=null){
				Toast.makeText(JyslSDK.getInstance().getActivity(), "支付状态异常请重新登录!", Toast.LENGTH_SHORT).show();
				}
			JyslSDK.getInstance().logout();
			return;
		}

		ProgressBarUtil.showProgressBar(JyslSDK.getInstance().getActivity());
		// The second argument is always an empty string. The price is sent in its string form.
		DcHttp.SdkPayOrder(DcSdkConfig.sUid, "", payParam.getProductId(), payParam.getProductName(), payParam.getProductDesc(),payParam.getPrice()+"",
				payParam.getRoleId(), payParam.getRoleName(), payParam.getCpBill(), payParam.getExtension(), payParam.getServerId(), payParam.getServerName(), new DcHttp.HttpCallback() {
					@Override
					public void onFail(JSONObject arg0) {
						
						// On failure, the order details are packed into result code 11 instead of
						// going to callback.
						JSONObject data = new JSONObject();
						try {
							data.put("uid",DcSdkConfig.sUid);
							data.put("account",DcSdkConfig.sAccount);
							data.put("cpOrderNo", payParam.getCpBill());
							data.put("orderNo", payParam.getOrderID());
							data.put("amount", payParam.getPrice()+"");
							data.put("extension", payParam.getExtension());
							data.put("cpBill", payParam.getCpBill());
							data.put("productId",payParam.getProductId());
							data.put("productName",payParam.getProductName());
							// The int cast drops any fraction, so a price of 6.5 reports 6 here
							// while amount keeps "6.5".
							data.put("price",(int)payParam.getPrice());
							data.put("payType",payParam.getPayType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 11: 支付失败
						JyslSDK.getInstance().getResultCallback().onResult(11,data);
					}

					@Override
					public void onSuccess(JSONObject arg0) {
						if(callback!=null)
							callback.onSuccess(arg0);
					}

					@Override
					public void onComplete() {
						ProgressBarUtil.hideProgressBar(JyslSDK.getInstance().getActivity());
					}

					@Override
					public void onMessage(String arg0) {
						// Messages toast on the context passed in, not on the SDK activity.
						DcToastUtil.showToast(context, arg0);
					}

					@Override
					public void onSuccess(JSONArray array) {
						
					}
				});
	}

	/**
	 * 获取当前网络状态
	 *
	 * @param context
	 * @return
	 */
	public static int getNetType(Context context) {
		// Returns one of the NET_TYPE codes 0 to 5. A device with no active network gives 0
		// (UNKNOWN).
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any connection other than Wi-Fi or mobile, such as Ethernet, falls to OTHER (5).
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return NET_TYPE_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Known mobile subtypes map directly. For example, HSPA gives 3 and LTE gives 4.
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
				case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
				case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return NET_TYPE_2G;
				case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return NET_TYPE_3G;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return NET_TYPE_4G;
				default:
					// For unlisted subtypes the name decides. For example, "wcdma" matches
					// case-insensitively and gives 3, while any other name gives 5.
					String subtypeName = info.getSubtypeName();
					if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
						return NET_TYPE_3G;
					} else {
						return NET_TYPE_OTHER;
					}
				}
			} else {
				return NET_TYPE_OTHER;
			}
		} else {
			return NET_TYPE_UNKNOWN;
		}
	}

	/**
	 * init passes "" to onFaile, while the order and pay calls pass the error JSON as a string.
	 */
	public interface SuccessCallback {
		public void onSuccess(JSONObject jsonObject);

		public void onFaile(String message);
	}

	/**
	 * These are the codes returned by getNetType.
	 */
	private static final int NET_TYPE_UNKNOWN = 0;
	private static final int NET_TYPE_WIFI = 1;
	private static final int NET_TYPE_2G = 2;
	private static final int NET_TYPE_3G = 3;
	private static final int NET_TYPE_4G = 4;
	private static final int NET_TYPE_OTHER = 5;
}
