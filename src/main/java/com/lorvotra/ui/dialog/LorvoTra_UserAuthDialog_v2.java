/*
 * Shows a user's real-name verification result in a dialog built from a JSON object. The
 * constructor inflates the layout, binds each view by its resource name and makes the close icon
 * dismiss the dialog. It then hands the JSON to setUserAuthData, which picks images and texts from
 * the status inside the nested id_check object. setUserAuthData calls the static isAdult check on
 * the ID-card number to label the holder as an adult or a minor.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.eventmodel.ActionMsgEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LorvoTra_UserAuthDialog_v2 {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private long mTimeOut = 4000;
        private final ImageView lorvotra_title_right_ll;
        private TextView lorvotra_userauth_isauth_name_tv;
        private TextView lorvotra_userauth_isauth_id_tv;
        private ImageView lorvotra_userauth_isauth_bg;
        private ImageView lorvotra_userauth_isauth_logo;
        private TextView lorvotra_userauth_isauth_logo_title;
        private TextView lorvotra_userauth_isauth_dces_botton;
        private TextView lorvotra_userauth__agename;
        private long mLastIdCheckTime = 0;

        public Builder(Activity activity, JSONObject jsonObject) {
            super(activity);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_userauth_act_v3"));

            lorvotra_userauth_isauth_name_tv = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_userauth_isauth_name_tv"));
            lorvotra_userauth_isauth_id_tv = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_userauth_isauth_id_tv"));
            lorvotra_userauth_isauth_bg = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_userauth_isauth_bg"));
            lorvotra_userauth_isauth_logo = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_userauth_isauth_logo"));
            lorvotra_userauth_isauth_logo_title = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_userauth_isauth_logo_title"));
            lorvotra_userauth_isauth_dces_botton = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_userauth_isauth_dces_botton"));
            lorvotra_userauth__agename = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_userauth__agename"));
            lorvotra_title_right_ll = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_title_right_ll"));

            lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener(){

                @SingleClick
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // setUserAuthData writes straight into the views bound above, so it has to run after
            // them.
            setUserAuthData(jsonObject);


        }

        private void setUserAuthData(JSONObject jsonObject) {
            // id_check is itself a JSON string inside the outer object, so it is parsed a second
            // time. A missing key gives an empty string, the parse throws JSONException, and the
            // catch leaves every view as inflated and posts no event.
            String id_check = jsonObject.optString("id_check");
            try {
                JSONObject idCheckJson = new JSONObject(id_check);
                // optInt gives 0 when status is absent or not numeric, so such data falls into the
                // default branch.
                int status = idCheckJson.optInt("status");
                switch (status) {
                    case 1: //已认证
                        lorvotra_userauth_isauth_bg.setImageResource(ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_success"));
                        lorvotra_userauth_isauth_logo.setImageResource(ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_success_logo"));
                        lorvotra_userauth_isauth_logo_title.setText("认证成功");
                        lorvotra_userauth_isauth_dces_botton.setText("恭喜您，提交的实名信息认证成功，可正常游戏");

                        String idno = idCheckJson.optString("idno");
                        // isAdult returns false for an empty idno, but the label below only
                        // becomes visible when idno is non-empty.
                        boolean adult = isAdult(idno);

                        if (!TextUtils.isEmpty(idno)) {
                            lorvotra_userauth__agename.setVisibility(View.VISIBLE);
                            if (adult) {
                                lorvotra_userauth__agename.setText("成年人");
                            } else {
                                lorvotra_userauth__agename.setText("未成年");
                            }
                        }
                        break;
                    case 2: //认证中
                        lorvotra_userauth_isauth_bg.setImageResource(ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_certificationing"));
                        lorvotra_userauth_isauth_logo.setImageResource(ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_certificationing_logo"));
                        lorvotra_userauth_isauth_logo_title.setText("认证中...");
                        lorvotra_userauth_isauth_dces_botton.setText("实名正在提交审核认证中，成年人可正常游戏，未成年人暂不可进入游戏");

                        break;
                    // Any status other than 1 or 2 dismisses the dialog, yet execution continues
                    // past the switch: the refresh event is still posted and the name and ID views
                    // are still filled.
                    default:
                        dismiss();
                }

                EventBus.getDefault().post(new ActionMsgEvent("action_refresh_data"));

                String truename = idCheckJson.optString("truename");
                String idn = idCheckJson.optString("idno");
                lorvotra_userauth_isauth_name_tv.setText(truename);
                // The ID view only ever shows the form returned by AppUtil.idCardNumberHide, never
                // the raw number.
                String idCardNumberHide = AppUtil.idCardNumberHide(idn);
                lorvotra_userauth_isauth_id_tv.setText(""+idCardNumberHide);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public static boolean isAdult(String idCard) {  //true:成年人,false:未成年
            // Null or empty input counts as a minor, and so does any length other than 15 or 18.
            if (TextUtils.isEmpty(idCard)) return false;

            if (15 == idCard.length() || 18 == idCard.length()) {

                // Drops the 6-digit prefix and the last 4 characters: 18 chars gives an 8-digit
                // yyyyMMdd, e.g. 20050312. A 15-char number holds yyMMdd of a 19xx birth after
                // the prefix, followed by 3 digits.
                String date = 15 == idCard.length() ? "19" + idCard.substring(6, 12) : idCard.substring(6, idCard.length() - 4);
                // getInstance starts from the current time. The set call below replaces year,
                // month, day, hour and minute but keeps the current seconds and milliseconds.
                Calendar calendar = Calendar.getInstance();
                // The threshold is the 18th birthday at 23:59, with the month lowered by one
                // because Calendar months start at 0. For 20050312 the year becomes 2023, the
                // month index becomes 2 and the day stays 12. parseInt throws
                // NumberFormatException if the date part holds a non-digit.
                calendar.set(Integer.parseInt(date.substring(0, 4)) + 18, Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6)), 23, 59);

                // diff becomes zero or positive only once that minute is reached, so on the 18th
                // birthday itself the holder counts as a minor until 23:59.
                long diff = System.currentTimeMillis() - calendar.getTimeInMillis();
                return 0 <= diff;
            }

            return false;
        }
    }
}
