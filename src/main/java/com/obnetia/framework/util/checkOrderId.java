/*
 * Keeps a local record of pending payment orders in SharedPreferences and polls the server about
 * them. The record is one JSON object that maps each order id to a serialized DcPayParam.
 * checkState throttles itself to one run per two seconds, joins the stored ids with commas and
 * posts them through checkOrderIdStatus. The HTTP callback passes the state to the listener that
 * checkOderIdStatus installs, so results are acted on only once that listener exists. The listener
 * reports paid orders to the SDK result callback and deletes them. Unpaid orders go back through
 * addOrderId, which raises a retry count and drops the order once the count reaches
 * OrderIdRecordMax.
 */
package com.obnetia.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.callback.DcCheckOrderIdCallback;
import com.obnetia.framework.utils.http.IHttpRequestJsonCallBack;
import com.obnetia.openapi.JyslSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class checkOrderId {
	/**
	 * Key, inside the preferences file, under which the whole JSON map of order id to serialized
	 * DcPayParam is stored.
	 */
	private static final String JYSL_WAPALLRODERID = "LOCALAllWapOrderId";
	private static final String JYSL_WAPORDERIDINFO = "LOCALJYSLWapOrderInfo";
	/**
	 * Retry ceiling: a stored count of 2 becomes 3 on the next re-add, which is not below 3, so
	 * the entry is removed instead of kept.
	 */
	public static final int OrderIdRecordMax = 3;
	/**
	 * Time of the last checkState run that passed the throttle, compared against mTimeOut in
	 * milliseconds.
	 */
	private static long mLastCheckOrderTime = 0L;
	private static long mTimeOut = 2000;
	
	public static void addOrderId(Context context, String orderId, DcPayParam param) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mapJsonStr = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
		Map<String, String> mMap;
        if(mapJsonStr == null || "".equals(mapJsonStr) ) {
            mMap = new HashMap<String, String>();
        } else {
            mMap = AccountCache.getMapForJson(new String(mapJsonStr));
        }
        // An order that is already stored is re-parsed, its retry count is raised, and it is put
        // back only while that count stays under the ceiling.
        if(mMap.containsKey(orderId)){
        	String extraStr = mMap.get(orderId);
        	DcPayParam tempParam = new DcPayParam();
        	tempParam.JsontoObj(extraStr);
        	tempParam.setRetryCount(tempParam.getRetryCount()+1);
        	mMap.remove(orderId);
        	if(tempParam.getRetryCount() < checkOrderId.OrderIdRecordMax) {
                mMap.put(orderId, tempParam.toJsonString());
            }
        }else {
        	// A new order with a null param is not recorded, but the map is still rewritten below.
        	if (param != null) {
                mMap.put(orderId, param.toJsonString());				
			}
        }
        // The whole map is re-serialized and written back with a synchronous commit on every call.
        editor.putString(checkOrderId.JYSL_WAPALLRODERID, new JSONObject(mMap).toString());
        editor.commit();
	}
	
	public static DcPayParam queryOrderId(Context context, String orderId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mapJsonStr = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
        Map<String, String> mMap;
        if(mapJsonStr == null || "".equals(mapJsonStr) ) {
            mMap = new HashMap<String, String>();
        } else {
            mMap = AccountCache.getMapForJson(new String(mapJsonStr));
        }
        // When the id is absent, an empty DcPayParam is returned rather than null, so callers read
        // its default fields.
        DcPayParam dcPayParam = new DcPayParam();
        if (mMap.containsKey(orderId)) {
        	dcPayParam.JsontoObj(mMap.get(orderId));
        }
        return dcPayParam;
	}
	
	public static void removeOrderId(Context context, String orderId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mapJsonStr = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
		Map<String, String> mMap;
        if(mapJsonStr == null || "".equals(mapJsonStr) ) {
            mMap = new HashMap<String, String>();
        } else {
            mMap = AccountCache.getMapForJson(new String(mapJsonStr));
        }
        if(mMap.containsKey(orderId)){
        	mMap.remove(orderId);
        }
        
        // The map is rewritten even when the id was not present.
        editor.putString(checkOrderId.JYSL_WAPALLRODERID, new JSONObject(mMap).toString());
        editor.commit();
	}
	
	public static void removeMoreThanoneDayOrder() {
		// Reads from the SDK's current activity instead of taking a Context, so that activity must
		// already be set.
		SharedPreferences sharedPreferences = JyslSDK.getInstance().getActivity().getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mapJsonStr = sharedPreferences.getString(JYSL_WAPALLRODERID, null);
		Map<String, String> mMap;
        if(mapJsonStr == null || "".equals(mapJsonStr) ) {
            mMap = new HashMap<String, String>();
        } else {
            mMap = AccountCache.getMapForJson(new String(mapJsonStr));
        }

        DcPayParam dcPayParam = new DcPayParam();
        for(Iterator<Map.Entry<String, String>> it=mMap.entrySet().iterator();it.hasNext();){
        	  Map.Entry<String, String> entry = it.next();
        	  dcPayParam.JsontoObj(entry.getValue());
        	  // 1000*60*60*24 = 86,400,000 ms, which is 24 hours. Entries created earlier than
        	  // that are removed through the iterator, which avoids a
        	  // ConcurrentModificationException.
        	  if(System.currentTimeMillis() - dcPayParam.getCreateTime() > 1000 * 60 * 60 * 24){
        		  it.remove();
        	  }
        }
        
        editor.putString(checkOrderId.JYSL_WAPALLRODERID, new JSONObject(mMap).toString());
        editor.commit();
	}
	
	public static void removeAllOrderId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_WAPORDERIDINFO, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores an empty string rather than deleting the key; the readers above treat "" as an
		// empty map.
		editor.putString(checkOrderId.JYSL_WAPALLRODERID, "");
		editor.commit();
	}
	
	public static void checkOderIdStatus() {
		//设置查单监听器监听查询结果
		if(DcCheckOrderIdCallback.getCheckOrderListener() == null){
			DcCheckOrderIdCallback.setCheckOrderListener(new DcCheckOrderIdCallback.onCheckOrderListener() {

				@Override
				public void onFinished(int code, String tag, JSONObject jsonObject) {
					// Only code 1 is handled, and checkOrderIdStatus passes the response body only
					// when the server state is 1.
					if(code == 1){
						try {
							JSONArray array = null;
							if(jsonObject.has("data")){
								array = jsonObject.getJSONArray("data");
							} else {
								array = new JSONArray();
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj =  (JSONObject) array.get(i);
								
								// A missing "status" counts as 0, meaning unpaid, and a missing
								// "order" gives an empty id.
								int status  = 0;
								if(obj.has("status")){
									status = obj.optInt("status");
								} 
								String orderIdStr = "";
								if(obj.has("order")){
									orderIdStr = obj.optString("order");
								} 
								
								
								if(status == 1){
									//订单已支付
									DcSdkConfig.isPaySuccess = 1;
									DcHttpUtil.sendEvent("pay_close_by_auto_success", "event", "", "");
									// The record is queried before it is removed, because removal
									// deletes the data that fills the callback payload.
									DcPayParam dcPayParam = checkOrderId.queryOrderId(JyslSDK.getInstance().getActivity(), orderIdStr);
									checkOrderId.removeOrderId(JyslSDK.getInstance().getActivity(), orderIdStr);
									JSONObject json = new JSONObject();
									try {
										json.put("uid", DcSdkConfig.sUid);
										json.put("account", DcSdkConfig.sAccount);
										json.put("cpOrderNo",dcPayParam.getCpBill());
										json.put("orderNo",dcPayParam.getOrderID());
										json.put("amount",dcPayParam.getPrice()+"");
										json.put("extension",dcPayParam.getExtension());
										json.put("cpBill",dcPayParam.getCpBill());
										json.put("productId",dcPayParam.getProductId());
										json.put("productName",dcPayParam.getProductName());
										json.put("price", (int)dcPayParam.getPrice());
										json.put("payType", dcPayParam.getPayType());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Result code 9 reports an order that was confirmed as paid by
									// the automatic check.
									JyslSDK.getInstance().getResultCallback().onResult(9, json);
								} else {
									//订单未支付
									DcSdkConfig.isPaySuccess = 0;
									// A null param means an id that is already stored only has its
									// retry count raised, and an unknown id is not added.
									checkOrderId.addOrderId(JyslSDK.getInstance().getActivity(), orderIdStr, null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});			
		}
	}
	
	/**
	 * Builds request parameters from PlatformConfig values, which default to "", and signs them
	 * with an MD5 of the order list plus ":" and a fixed key.
	 */
	public static Map<String, String> createCheckOrderIdParams(String orderList) {
		Map<String, String > parameters = new HashMap<String, String>();
		parameters.put("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID", ""));
		parameters.put("partner_id", PlatformConfig.getInstance().getData("JYSL_PARTNERID", ""));
		parameters.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
		parameters.put("order", orderList);
		parameters.put("sign", MD5Util.getMd5(orderList + ":" + "YOUR_SIGN_KEY"));
		return parameters;
	}
	
	public static void checkOrderIdStatus(Activity activity, final String tag, final String order) {
		DcHttpApi httpApi = new DcHttpApi();
		SortedMap<String, String> params = DcHttp.mapParam();
		params.put("order_id", order);
		// The sign is computed over the sorted map, which already holds order_id, before "sign"
		// itself is added.
		params.put("sign", DcHttp.createSign("UTF-8", params));
		String url = (DcHttp.SDK_ORDERCHECK);
		httpApi.send(DcHttpApi.ProxySdkHttpMethod.POST, url, params, new IHttpRequestJsonCallBack() {

			@Override
			public void callBack(JSONObject jsonObject) {

				DcCheckOrderIdCallback.onCheckOrderListener lis = DcCheckOrderIdCallback.getCheckOrderListener();
				// The listener receives -2 when the response lacks "state" and -3 when parsing
				// fails; in both cases the body is withheld.
				int state = -2;
				try {
					if (jsonObject.has("state")) {
						state = jsonObject.getInt("state");
					}
					if (state == 1) {
						if(lis != null){
							lis.onFinished(state,tag, jsonObject);
						}
					} else {
						if(lis != null){
							lis.onFinished(state,tag, null);
						}
					}
				} catch (JSONException e) {
					if(lis != null){
						lis.onFinished(-3, tag, null);
					}
					e.printStackTrace();
				}

			}
		});
		
	}
	
	public static void checkState() {
		// A call within 2000 ms of the last passing call logs and returns. The timestamp moves
		// only when a call passes.
		if((System.currentTimeMillis() - mLastCheckOrderTime) >= mTimeOut) {
			mLastCheckOrderTime = System.currentTimeMillis();
		} else {
			DcLogUtil.d(mTimeOut/1000+"秒钟之内调用过该onResume接口，无法继续调用");
			return;
		}
		SharedPreferences sharedPreferences = JyslSDK.getInstance().getActivity().getSharedPreferences(checkOrderId.JYSL_WAPORDERIDINFO, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mapJsonStr = sharedPreferences.getString(checkOrderId.JYSL_WAPALLRODERID, null);
		// When nothing has been stored yet, there is nothing to check. An empty string makes the
		// JSONObject constructor throw; that exception is caught, and orderIds stays empty.
		if (mapJsonStr == null) {
			// nothing stored yet, no orders to check
			return;
		}
		String orderIds = "";
		try {
			JSONObject objs = new JSONObject(mapJsonStr);
			Iterator<String> it = objs.keys();
			while(it.hasNext()) {
				// The keys are joined with commas, so stored ids a and b give "a,b".
				if(orderIds.equals("")) {
					orderIds = it.next().toString();
				} else {
					orderIds = orderIds+","+it.next().toString();
				}
			}
		} catch (JSONException e) {
		}
		// No request is sent when there are no stored ids.
		if(!orderIds.equals("")) {
            checkOrderId.checkOrderIdStatus(JyslSDK.getInstance().getActivity(), "", orderIds);
		}		
	}
}
