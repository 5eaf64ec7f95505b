/*
 * Shows quick-play account credentials and sends the user on to the hall, either when they press
 * the enter button or automatically after a countdown. setUser fills the account fields and starts
 * a Timer whose task counts down once per second and updates the button on the UI thread. Both the
 * button and the end of the countdown stop the timer, dismiss the dialog and pass a DcBaseResult
 * with code 0 to the callback set through setCallback.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.interfaces.DcBaseResult;
import com.lorvotra.interfaces.DcCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速游戏账号信息 -> 进入大厅
 */
public class QuickLoginDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView tv_user;
        private final TextView tv_pwd;
        private final Button btn_entergame;
        /**
         * Created with the builder. onClick and the countdown set it to null after cancelling it,
         * and beginTimeTask recreates it when it is null.
         */
        private Timer timer=new Timer();
        private DcCallBack<DcBaseResult> mcallback;

        public Builder setUser(String user, String pwd){
            tv_user.setText("账号:"+user);
            tv_pwd.setText("密码:"+pwd);
            // The context is cast to Activity because the countdown needs runOnUiThread, so the
            // builder must be constructed with an Activity.
            beginTimeTask((Activity) getContext(), btn_entergame);
            return this;
        }
        /**
         * Optional: both completion paths skip the callback when it is null.
         */
        public Builder setCallback(DcCallBack<DcBaseResult> callback){
            this.mcallback=callback;
            return this;
        }
        public Builder(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_account_quickplayinfo"));
            tv_user = findViewById(ResourcesUtil.getViewID(getContext(),"tv_user"));
            tv_pwd = findViewById(ResourcesUtil.getViewID(getContext(),"tv_pwd"));
            btn_entergame = findViewById(ResourcesUtil.getViewID(getContext(),"btn_entergame"));
            setOnClickListener(btn_entergame);
        }

        @Override
        public void onClick(View v) {
            // Cancels the timer first so that no further countdown ticks are scheduled once the
            // user has entered manually.
            if (v == btn_entergame) {
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
                dismiss();
                if (mcallback != null) {
                    mcallback.onCallback(new DcBaseResult(0,""));
                }
            }
        }

        private void beginTimeTask(final Activity activity, final Button enterGameBtn) {
            enterGameBtn.setText("进入大厅");
            enterGameBtn.setTextColor(ResourcesUtil.getColorState(activity, "lorvotra_ffffff"));
            if (null == timer) {
                timer = new Timer();
            }
            //1.创建一个TimerTask对象
            TimerTask task = new TimerTask() {
                // Decremented before display. With one tick per second, the button reads (3), (2),
                // (1) and (0) at one to four seconds, and the fifth tick, at -1, enters the hall.
                int timeValue = 4;
                @Override
                public void run() {
                    timeValue--;
                    //不能直接在子线程中修改UI
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timeValue < 0) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }

                                enterGameBtn.setClickable(true);
                                enterGameBtn.setText("进入大厅");
                                enterGameBtn.setTextColor(getColor(ResourceHelper.getResource(getContext(), "R.color.lorvotra_ffffff")));
                                dismiss();
                               if (mcallback != null) {
                                   mcallback.onCallback(new DcBaseResult(0,""));
                                   }
                            } else {
                                enterGameBtn.setText("进入大厅(" + timeValue + ")");
                                enterGameBtn.setTextColor(getColor(ResourceHelper.getResource(getContext(), "R.color.lorvotra_ffffff")));
                            }
                        }
                    });
                }
            };
            // The first tick comes after 1000 ms, then one every 1000 ms.
            timer.schedule(task, 1000, 1000);
            enterGameBtn.setClickable(true);
        }
    }
    }
