/*
 * Reports whether a key is seen for the first time, using the same logic as
 * AccountGameSetMideo.ReportMideo. It keeps its keys under the separate preference key
 * "onceLoginAcount", so these keys and the game keys never share a map. It returns true once per
 * key, false after that, and on a storage or JSON error it returns true only when type is 1.
 */
package com.lorvotra.utils;

import android.content.Context;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSetMideo {
    public static boolean ReportMideo(Context context,String key,int type){
        String once   = "onceLoginAcount";
        String saved = "0";
        int oldNumber = 0;
        int newNumber = 0;
        try {
            Map<String, Object> datamap = new HashMap<>();
            saved = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE,
                    "DcSdkData", once, "0");
            if(saved.equals("0")){
            }else{
                datamap.putAll(StrUtil.jsonToMap(new JSONObject(saved)));
            }
            oldNumber = datamap.size();
            datamap.put(key,"userid");
            newNumber = datamap.size();
            JSONObject jObject=new JSONObject(datamap);
            SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE,
                    "DcSdkData",once, jObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DcLogUtil.e("数据储存出现问题，上报失效，用原方案上报");
            return (type == 1)? true:false;
        }
        return newNumber>oldNumber;
    }

}
