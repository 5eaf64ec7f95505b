/*
 * Shows a dimmed popup with the picture of one entry from a BoxBean list and reacts to its two
 * buttons. The constructor loads the entry at the given position and copies its url, type and gid
 * into fields. Tapping the picture dismisses the popup and opens a screen chosen by that type.
 * Tapping close dismisses it and either hands control back through OnScreenListener or, for the
 * last entry, may pin a small swinging image to the StatusLayout. That image is driven by
 * DcSdkConfig values and opens a screen of its own when tapped.
 */
package com.lorvotra.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseDialog;
import com.dcsdk.layout.StatusLayout;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.ui.gift.GiftFragment2;
import com.lorvotra.ui.home.bean.BoxBean;
import com.lorvotra.ui.hov.HovFragment2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.activity.LorvoTra_GameDetailActivity2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.fragment.MineFragment2;
import com.lorvotra.ui.welfare.DemoCentreFragment2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.glide.GlideApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DcShowScreen {


    /**
     * Callback for the close button, used only when the shown entry is not the last one in the
     * list; the last entry takes the floating-image path instead.
     */
    public interface OnScreenListener {
        /**
         * 点击关闭按钮且不是最后一张时回调
         */
        void onCancel();

    }


    /**
     * Builds one popup for one list entry, reading its content in the constructor and routing taps
     * through the single onClick override.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ImageView lorvotra_home_showscreen_colse;
        private final ImageView lorvotra_home_showscreen_GetGift;
        /**
         * Set through setListener; onClick calls it directly when a non-last entry is closed, so
         * it must be set before such an entry can be closed.
         */
        private OnScreenListener onScreenListener;

        /**
         * Container that receives the floating image after the last entry is closed; it is never
         * taken from the dialog's own layout.
         */
        private StatusLayout mstatusLayout;
        /**
         * Copied from the selected entry in the constructor and read only by the picture-button
         * branch of onClick.
         */
        String url = "";
        String type = "";
        String gid = "";
        private List<BoxBean> boxBean;
        /**
         * Index into boxBean; it must be valid for get, and the value size - 1 marks the last
         * entry.
         */
        private int position;


        /**
         * The layout must be set before findViewById, because both buttons come from that inflated
         * layout; views and layout are looked up by resource-name strings at runtime.
         */
        public Builder(Activity activity, StatusLayout mstatusLayout, List<BoxBean> boxBean, int position) {
            super(activity);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_home_showsceen_dialog"));
            setBackgroundDimAmount(0.7f);
            this.boxBean = boxBean;
            this.position = position;
            this.mstatusLayout = mstatusLayout;

            lorvotra_home_showscreen_colse = (ImageView) findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_home_showscreen_colse"));
            lorvotra_home_showscreen_GetGift = (ImageView) findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_home_showscreen_GetGift"));

            //根据链接设置图片
            GlideApp.with(getActivity())
                    .load(this.boxBean.get(position).pic)
                    .placeholder(lorvotra_home_showscreen_GetGift.getDrawable())
                    .into(lorvotra_home_showscreen_GetGift);

            // Read once here, so a tap uses the entry values as they were when the popup was
            // built.
            url = this.boxBean.get(position).url;
            type = this.boxBean.get(position).type;
            gid = this.boxBean.get(position).gid;
            // Registers both buttons so that taps on them reach onClick below.
            setOnClickListener(lorvotra_home_showscreen_colse, lorvotra_home_showscreen_GetGift);
        }


        /**
         * Returns the builder so the call can be chained with other builder setters.
         */
        public Builder setListener(OnScreenListener lis) {
            this.onScreenListener = lis;
            return this;
        }


        /**
         * Slides an icon partly toward the nearer screen edge and then fades it to 0.7 alpha. If
         * the icon's left x is past half the screen width, it moves right by 2/5 of its measured
         * width; otherwise it moves left by half. For example, a 100 px icon at x = 900 on a 1080
         * px screen moves +40, and at x = 100 it moves -50.
         */
        private void hideDage(ImageView iv) {
            int[] loc = new int[2];
            iv.getLocationOnScreen(loc);
            int x = loc[0];

            Log.d("tag", "x:" + x + " --- y:" + loc[1]);

            // The int math runs before widening to long and truncates toward zero, so a width of
            // 101 gives -202 / 4 = -50. A measured width of 0, as before layout, gives no
            // movement.
            long Translationx = 0;
            if (x > getScreenWidth(getActivity()) / 2) {
                //缩进去
                Translationx = iv.getMeasuredWidth() * 2 / 5;

            } else {
                // 缩进去

                //当前图标的相对位移
                Translationx = -iv.getMeasuredWidth() * 2 / 4;
            }


            // The animation starts from the current position (0) and runs for 100 ms; the alpha
            // change waits for onAnimationEnd, so it happens only after the slide.
            final ObjectAnimator translate = ObjectAnimator.ofFloat(iv,
                    "translationX", 0, Translationx);
            translate.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    DcLogUtil.d("动画缩进");

                    iv.setAlpha(0.7f);
                }
            });
            translate.setDuration(100);
            translate.start();
        }


        /***
         * 获取屏幕的宽度
         *
         * @param context
         * @return
         */
        public int getScreenWidth(Context context) {
            // Pixel width taken from the context's current display metrics, so it follows the
            // current orientation.
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        /***
         * 获取屏幕的高度
         *
         * @param context
         * @return
         */
        public int getScreenHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }


        @Override
        public void onClick(View v) {

            if (v == lorvotra_home_showscreen_colse) {
                // The popup is dismissed before any other work, so it closes whichever branch
                // runs.
                dismiss();

                // Only the final index counts as last: with 3 entries, only position 2 takes this
                // branch, and positions 0 and 1 call onCancel.
                if (position == boxBean.size() - 1) {

                    // The floating image appears only when the config flag equals the string "1";
                    // any other value closes the last entry without any further action.
                    if (DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_IS_SHOW.equals("1")) {
                        final ImageView iv = new ImageView(getContext());

                        GlideApp.with(getContext())
                                .load(DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_MINPIC)
                                .placeholder(iv.getDrawable())
                                .into(iv);

                        //设置图片的大小
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Pins the image to the right edge, centred vertically, and topMargin then
                        // pushes it down by a quarter of the screen height, for example 480 px on
                        // a 1920 px tall screen.
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        //绝对像素
                        params.height = 300;
                        params.width = 300;
                        params.topMargin = getScreenHeight(getActivity()) / 4;

                        mstatusLayout.addView(iv, params);


                        //图片旋转的动画 -- start
                        //旋转抖动
                        final Animation pRotateAnim = new RotateAnimation(0.0f, 20f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        //设置差角器
                        pRotateAnim.setInterpolator(new CycleInterpolator(6));
                        //永久的动画
                        pRotateAnim.setRepeatCount(-1);
                        ////旋转抖动时间
                        pRotateAnim.setDuration(4000);
                        iv.setAnimation(pRotateAnim);


                        pRotateAnim.start();

                        //隐藏圈子 跳转活动界面
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The endless animation is cancelled before the view is removed,
                                // so it does not keep running on a detached view.
                                pRotateAnim.cancel();
                                mstatusLayout.removeView(iv);

                                // These config values are read when the image is tapped, not when
                                // it is created, so they reflect the config at tap time.
                                String CircleType = DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_TYPE;
                                String Circlehttpurl = DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_URI;
                                String CircleGid = DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_GID;

                                // Follows the same type-to-screen dispatch as the picture button,
                                // but uses config values instead of the entry's fields.
                                if (CircleType.equals("url")) {
                                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                                    intent.putExtra("gamename", "待定");
                                    intent.putExtra("h5link", Circlehttpurl);
                                    getContext().startActivity(intent);
                                } else if (CircleType.equals("gift")) {
                                    LorvoTra_Activity.start(getContext(), GiftFragment2.class);
                                } else if (CircleType.equals("activity")) {

                                    LorvoTra_Activity.start(getContext(), DemoCentreFragment2.class);

                                } else if (CircleType.equals("user")) {
                                    LorvoTra_Activity.start(getContext(), MineFragment2.class);
                                } else if (CircleType.equals("shake")) {
                                    LorvoTra_Activity.start(getContext(), HovFragment2.class);
                                } else if (CircleType.equals("myGift")) {
                                    //我的礼包
                                    DcToastUtil.showToast(getContext(), "敬请期待");
                                } else if (CircleType.equals("myGame")) {
                                    //我的游戏
                                    DcToastUtil.showToast(getContext(), "敬请期待");
                                } else if (CircleType.equals("voucher")) {
                                    //代金券
                                    DcToastUtil.showToast(getContext(), "敬请期待");
                                } else if (CircleType.equals("game")) {
                                    //游戏详情
                                    LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(CircleGid), null);
                                } else if (CircleType.equals("h5url")) {
                                    //点击跳转到H5  需要登陆之后跳转

                                    if (!LorvoTraUtils.getInstance().isLogin) {
                                        DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                                        EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", "待定", Circlehttpurl, 1));
                                    } else {
                                        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                                        intent.putExtra("gamename", "待定");
                                        intent.putExtra("h5link", Circlehttpurl);
                                        getContext().startActivity(intent);
                                    }


                                } else {
                                    //不存在地址
                                    DcToastUtil.showToast(getContext(), "敬请期待");
                                }
                            }
                        });
                    }


                } else {
                    // A non-last entry closes without navigating and leaves the next step to the
                    // listener.
                    onScreenListener.onCancel();
                }
            } else if (v == lorvotra_home_showscreen_GetGift) {

                dismiss();
                // Dispatch by the entry's type string: "url" opens LorvoTra_WebGameActivity3,
                // several types open LorvoTra_Activity hosting a fragment, and unknown or reserved
                // types only show a toast.
                if (type.equals("url")) {
                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                    intent.putExtra("gamename", "待定");
                    intent.putExtra("h5link", url);
                    getContext().startActivity(intent);
                } else if (type.equals("gift")) {
                    LorvoTra_Activity.start(getContext(), GiftFragment2.class);
                } else if (type.equals("activity")) {

                    LorvoTra_Activity.start(getContext(), DemoCentreFragment2.class);

                } else if (type.equals("user")) {
                    LorvoTra_Activity.start(getContext(), MineFragment2.class);
                } else if (type.equals("shake")) {
                    LorvoTra_Activity.start(getContext(), HovFragment2.class);
                } else if (type.equals("myGift")) {
                    //我的礼包
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (type.equals("myGame")) {
                    //我的游戏
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (type.equals("voucher")) {
                    //代金券
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (type.equals("game")) {
                    //游戏详情
                    LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(gid), null);
                } else if (type.equals("h5url")) {
                    //点击跳转到H5  需要登陆之后跳转

                    if (!LorvoTraUtils.getInstance().isLogin) {
                        DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                        EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", "待定", url, 1));
                    } else {
                        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                        intent.putExtra("gamename", "待定");
                        intent.putExtra("h5link", url);
                        getContext().startActivity(intent);
                    }


                } else {
                    //不存在地址
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }
            }
        }

    }


}
