/*
 * Shows a custom toast whose text is built from pieces, each of which may carry its own style.
 * showToast is the shortcut for one piece on a rounded, semi-transparent black background. Builder
 * collects the pieces, styles, background colour and gravity. show() inflates
 * dcsdk_s_toast_layout, joins the pieces into one string and spans each style over exactly its own
 * piece's range.
 */
package com.obnetia.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DcToastUtil {

    public static void showToast(Context context,CharSequence text){
        // Null or empty text shows nothing, and any failure while building the toast is printed
        // rather than thrown.
        if(TextUtils.isEmpty(text)){
            return;
        }
        try{
            new DcToastUtil.Builder(context)
                    .setBackgroundColor(Color.parseColor("#BB000000"))
                    .addText(text.toString())
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static class Builder {

        private Context mContext;
        private List<String> mTextList;
        /**
         * Styles keyed by the index of the piece they belong to; a piece with no entry stays
         * plain.
         */
        private Map<Integer,CharacterStyle> mSpannable;

        private int mGravity = Gravity.CENTER;
        /**
         * Stays 0, a fully transparent colour, unless setBackgroundColor is called.
         */
        private int mBackgroundColor;

        public Builder(Context context) {
            mContext = context;
            mTextList = new ArrayList<>();
            mSpannable = new HashMap<>();
        }


        public Builder addText(String text) {
            mTextList.add(text);
            return this;
        }

        public Builder addText(String text, CharacterStyle characterStyle) {
            mTextList.add(text);

            // Read right after the add, so the key is this piece's position.
            mSpannable.put(mTextList.size() - 1, characterStyle);

            return this;
        }


        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }


        /**
         * Rounds by adding 0.5 before truncating; used here for the 6 dp corner radius.
         */
        public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        public void show() {

            // An empty builder only logs an error and shows nothing.
            if (mTextList.size() == 0) {
                DcLogUtil.e("toast msg is empty!");
                return;
            }

            // The empty text only yields a Toast object; its view is replaced by the inflated
            // container below.
            Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
            ViewGroup toastContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "dcsdk_s_toast_layout"), null, false);

            TextView textView = toastContainer.findViewById(ResourcesUtil.getViewID(mContext, "tv_msg_tos"));


            GradientDrawable background = new GradientDrawable();
            background.setColor(mBackgroundColor);
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(dip2px(mContext, 6));

            toastContainer.setBackground(background);

            StringBuilder contentText = new StringBuilder();

            for (String msg : mTextList) {
                contentText.append(msg);
            }

            SpannableString spanString = new SpannableString(contentText.toString());
            // start advances along the joined string. For pieces "Paid " and "100" with a style on
            // the second, that span covers 5 to 8.
            int start = 0;


            for (int i = 0; i < mTextList.size();i++) {
                int length = mTextList.get(i).length();
                if (mSpannable.get(i) != null) {
                    spanString.setSpan(mSpannable.get(i), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                start += length;
            }

            textView.setText(spanString);


            toast.setView(toastContainer);
            toast.setGravity(mGravity, 0, 0);

            toast.show();
        }

    }

}
