/*
 * Binds each gift entry to a list row that shows its name, content, instructions and remaining
 * percentage, and sets up a claim button whose label and enabled state follow the entry's status
 * and the user's VIP level. A click first passes a single-click guard. It then either asks the
 * user to log in, copies an already claimed code to the clipboard, or opens a claim dialog.
 * Confirming the dialog sends a request with the gift id, session token and device IMEI while a
 * blocking wait dialog is shown; on success the callback marks the entry claimed, stores its code,
 * refreshes the list and shows the code. The click listener, dialog listener and callback each
 * hold the previous one, so the callback reaches the adapter and the row position through that
 * chain.
 */
package com.lorvotra.ui.gift.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseDialog;
import org.xutils.x;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.aop.SingleClickAspect;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.ui.dialog.DcGetGiftDialog;
import com.lorvotra.ui.dialog.DcGetGiftHintDialog;
import com.lorvotra.ui.dialog.WaitDialog;
import com.lorvotra.ui.gift.bean.giftBannerBean2;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are backed by the adapter's data list; GetGiftCallback writes status and gift_code back
 * into that list by index.
 */
public class GiftListItemAdapter extends AppAdapter<giftBannerBean2> {
    public GiftListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public GiftListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder inflates its own row layout in its constructor, so viewType is not used.
        return new GiftListItemAdapter.ViewHolder();
    }

    /**
     * Holds the six views of one row; they are resolved once at construction and rewritten on
     * every bind.
     */
    final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final android.widget.TextView lorvotra_gift_fragment_item_tv1;
        private final android.widget.TextView lorvotra_gift_fragment_item_tv2;
        private final android.widget.TextView lorvotra_gift_fragment_item_tv3;
        private final ProgressBar lorvotra_gift_fragment_item_progress_bar;
        private final android.widget.TextView lorvotra_gift_fragment_item_tv4;
        private final android.widget.TextView lorvotra_gift_fragment_item_getgift;

        private ViewHolder() {
            // The layout and view ids are looked up by resource name at runtime rather than
            // through generated constants, so renaming a resource requires changing these strings.
            super(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_gift_list_fragment_v4"));
            lorvotra_gift_fragment_item_tv1 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv1"));
            lorvotra_gift_fragment_item_tv2 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv2"));
            lorvotra_gift_fragment_item_tv3 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv3"));
            lorvotra_gift_fragment_item_progress_bar = findViewById(ResourceHelper.getResource(x.app(),"R.id._lorvotra_gift_fragment_item_progress_bar"));
            lorvotra_gift_fragment_item_tv4 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv4"));
            lorvotra_gift_fragment_item_getgift = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_getgift"));
        }

        @Override
        public void onBindView(final int position) {
            giftBannerBean2 item = getItem(position);
            // status picks the button state: 0 is claimable subject to VIP gating, 1 is already
            // claimed and 2 is none left; any other value leaves the button's text, colors and
            // enabled state untouched by this switch.
            switch (item.status) {
                case 0:
                    // type holds the required VIP level as text; a non-numeric value makes
                    // parseInt throw NumberFormatException during bind.
                    int vip=Integer.parseInt(item.type);
                    // A branch disables the button only when the required level is 1, 2 or 3 and
                    // the user's VIP_LEVEL is lower. For example, type "2" with VIP_LEVEL 1 gives
                    // 1<2 and a disabled "V2" label, while type "0" or "4", or VIP_LEVEL 3, falls
                    // through to the enabled branch.
                    if (vip==1&&LorvoTraUtils.getInstance().VIP_LEVEL<vip){
                        lorvotra_gift_fragment_item_getgift.setText("V1可领");
                        lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    }else if (vip==2&&LorvoTraUtils.getInstance().VIP_LEVEL<vip){
                        lorvotra_gift_fragment_item_getgift.setText("V2可领");
                        lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    }else if (vip==3&&LorvoTraUtils.getInstance().VIP_LEVEL<vip){
                        lorvotra_gift_fragment_item_getgift.setText("V3可领");
                        lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    }else {
                        // The enabled branch sets text and text color but not the background.
                        lorvotra_gift_fragment_item_getgift.setText("可领取");
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.white")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(true);
                    }

                    break;
                case 1:
                    lorvotra_gift_fragment_item_getgift.setText("已领取");
                    lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_red_brod_shape")));
                    lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_FE545F")));
                    // The button stays enabled for a claimed gift so that a click can copy its
                    // code in onClickBody.
                    lorvotra_gift_fragment_item_getgift.setEnabled(true);
                    break;
                case 2:
                    lorvotra_gift_fragment_item_getgift.setText("已抢完");
                    lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                    lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                    lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    // Only the sold-out case recolors the remaining-percentage text.
                    lorvotra_gift_fragment_item_tv4.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                    break;
            }
            lorvotra_gift_fragment_item_tv1.setText(item.gift_name);
            lorvotra_gift_fragment_item_tv2.setText(item.content);
            lorvotra_gift_fragment_item_tv3.setText(item.instructions);
            // last_percent drives both the bar and the label; for example, 35 gives a bar at 35
            // and the text "剩余35%".
            lorvotra_gift_fragment_item_progress_bar.setProgress(item.last_percent);
            lorvotra_gift_fragment_item_tv4.setText("剩余" + item.last_percent + "%");
            // A new listener is attached on every bind and captures this item and the position at
            // bind time; the callback later writes to the data list at that position.
            lorvotra_gift_fragment_item_getgift.setOnClickListener(new GetGiftClickListener(this, item, position));
        }

        // Lets the click listener reach the adapter that owns this holder
        GiftListItemAdapter getOwnerAdapter() {
            return GiftListItemAdapter.this;
        }

    }

    /**
     * First step of the chain: handles the button click and, after the guards, opens the claim
     * dialog, whose listener keeps a reference to this object.
     */
    static class GetGiftClickListener implements View.OnClickListener {
        private static Annotation singleClickAnnotation;
        /**
         * Static description of the onClick execution, built once when the class is initialized
         * and used to create a join point on every click.
         */
        private static JoinPoint.StaticPart onClickStaticPart;
        final GiftListItemAdapter adapter;
        final giftBannerBean2 item;
        final int position;

        static {
            initStaticPart();
        }

        private static void initStaticPart() {
            Factory factory = new Factory("GiftListItemAdapter.java", GetGiftClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.lorvotra.ui.gift.adapter.GiftListItemAdapter$GetGiftClickListener",
                    "android.view.View", "v", "", "void"), 122);
        }

        GetGiftClickListener(GiftListItemAdapter.ViewHolder holder, giftBannerBean2 item, int position) {
            this.adapter = holder.getOwnerAdapter();
            this.item = item;
            this.position = position;
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            try {
                // The join point carries this listener and the clicked view as its single
                // argument, which onClickAdvice turns into the dedup tag.
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
                SingleClickAspect aspect = SingleClickAspect.aspectOf();
                ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
                Annotation annotation = singleClickAnnotation;
                if (annotation == null) {
                    // getDeclaredMethod fails only if onClick's signature no longer matches; any
                    // exception goes to the catch below.
                    annotation = GetGiftClickListener.class.getDeclaredMethod("onClick", View.class)
                            .getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                onClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
            } catch (Throwable throwable) {
                // rethrow throws the original throwable unchanged, including checked ones, so
                // nothing is wrapped; it never returns, and the throw keyword only marks that this
                // branch ends.
                throw rethrow(throwable);
            }
        }

        // Drops a repeated click on the same target within the interval given by @SingleClick
        private static final void onClickAdvice(GetGiftClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
            CodeSignature signature = (CodeSignature) proceedingJoinPoint.getSignature();
            String typeName = signature.getDeclaringType().getName();
            String methodName = signature.getName();
            // The tag is the method plus its arguments, e.g.
            // "...GiftListItemAdapter$GetGiftClickListener.onClick(<view>)". A click on another view
            // gives a different tag and is never dropped.
            StringBuilder builder = new StringBuilder(typeName + "." + methodName);
            builder.append("(");
            Object[] args = proceedingJoinPoint.getArgs();
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (i == 0) {
                    builder.append(arg);
                } else {
                    builder.append(", ");
                    builder.append(arg);
                }
            }
            String tag = builder.append(")").toString();
            long currentTimeMillis = System.currentTimeMillis();
            // Example with value 1000: the last accepted click was at 5000 ms and the same tag
            // arrives at 5600, so 600 < 1000 and the click is dropped; at 6100 it passes. Both
            // conditions must hold, so a different tag inside the window passes.
            if (currentTimeMillis
                    - SingleClickAspect.ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(aspect)
                    < singleClick.value()
                    && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(aspect))) {
                Log.i("LorvoTraSDK", "SingleClick");
                Log.i("LorvoTraSDK", String.format("%s 毫秒内发生快速点击：%s", singleClick.value(), tag));
                return;
            }
            // Time and tag are stored on the aspect instance only for accepted clicks, so the
            // window counts from the last accepted click, not from the last dropped one.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(aspect,
                    currentTimeMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(aspect,
                    tag);
            // The real click handling runs only after the guard lets the click through.
            onClickBody(listener, view, proceedingJoinPoint);
        }

        private static final void onClickBody(GetGiftClickListener listener, View view, JoinPoint joinPoint) {
            // Without a login, the user is told to log in and a sticky event asks for the login
            // screen; because it is sticky, it still reaches subscribers that register after it is
            // posted.
            if (!LorvoTraUtils.getInstance().isLogin) {
                DcToastUtil.showToast(listener.adapter.getContext(), "您尚未登录，请先登录");
                EventBus.getDefault().postSticky(new ActionMsgEvent("action_gotomine_tologin_ui"));
                return;
            }
            // A claimed row (status 1) copies the stored gift_code instead of claiming again;
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
            if (listener.item.status == 1) {
                ((ClipboardManager) listener.adapter.getContext().getSystemService("clipboard"))
                        .setText(listener.item.gift_code);
                DcToastUtil.showToast(listener.adapter.getContext(), "已把礼包码复制到剪切板");
                return;
            }
            // Otherwise the claim dialog opens, showing the validity period as
            // start_time-end_time; its confirm action calls GetGiftDialogListener.OnClick.
            new DcGetGiftDialog.Builder(listener.adapter.getContext())
                    .setData(listener.item.gift_name, listener.item.start_time + "-" + listener.item.end_time,
                    listener.item.content, listener.item.instructions)
                    .setListener(new GetGiftDialogListener(listener)).create().show();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Second step of the chain: runs when the claim dialog is confirmed and sends the claim
     * request.
     */
    static class GetGiftDialogListener implements DcGetGiftDialog.OnGetGiftListener {
        final  GetGiftClickListener clickListener;

        GetGiftDialogListener(GetGiftClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void OnClick() {
            // The wait dialog cannot be cancelled, so it blocks further input until
            // GetGiftCallback.onComplete dismisses it.
            final BaseDialog dialog = new WaitDialog.Builder(clickListener.adapter.getContext())
                    .setMessage("领取中...")
                    .setCancelable(false)
                    .create();
            dialog.show();
            Map<String, String> map = new HashMap<>();
            // token stays empty when no user data is stored, so the request is still sent with an
            // empty sdk_token.
            String token = "";
            if (LorvoTraUtils.getInstance().getUserData() != null)
                token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
            map.put("id", clickListener.item.id);
            map.put("sdk_token", token);
            map.put("device", DcDeviceUtil.getImei());
            // The callback receives this listener and the wait dialog, so it can reach the adapter
            // through the chain and close the dialog.
            new BaseHttpUtils().doGet("https://sdk.gamebox.example/box/?ct=gift&ac=draw", map, 2, new GetGiftCallback(this, dialog));
        }
    }

    /**
     * Last step of the chain: applies the server's answer to the row and closes the wait dialog.
     */
    static class GetGiftCallback implements DcHttp.HttpCallback {
        final  GetGiftDialogListener dialogListener;
        final  BaseDialog dialog;

        GetGiftCallback(GetGiftDialogListener dialogListener, BaseDialog dialog) {
            this.dialogListener = dialogListener;
            this.dialog = dialog;

        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // getString throws JSONException when "code" is missing; the catch then leaves the
                // row unchanged and shows no hint dialog.
                String code = response.getString("code");
                // The row is located by the position captured at bind time; if the list changed in
                // the meantime, whichever entry now sits at that index is updated.
                dialogListener.clickListener.adapter.getData().get(dialogListener.clickListener.position).status = 1;
                dialogListener.clickListener.adapter.getData().get(dialogListener.clickListener.position).gift_code = code;
                // Refreshing rebinds the row with status 1, which shows the claimed button, and
                // later clicks copy this code.
                dialogListener.clickListener.adapter.notifyDataSetChanged();
                new DcGetGiftHintDialog.Builder(dialogListener.clickListener.adapter.getContext())
                        .setData(code)
                        .create().show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onSuccess(JSONArray response) {

        }

        @Override
        public void onFail(JSONObject msg) {

        }

        @Override
        public void onMessage(String msg) {
            // Messages from the request are shown as a toast exactly as received.
            DcToastUtil.showToast(dialogListener.clickListener.adapter.getContext(), msg);
        }

        @Override
        public void onComplete() {
            // The showing check avoids dismissing a dialog that is already closed.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }
}
