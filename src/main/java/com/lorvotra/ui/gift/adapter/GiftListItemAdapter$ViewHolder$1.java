package com.lorvotra.ui.gift.adapter;

import android.content.ClipboardManager;
import android.util.Log;
import android.view.View;

import com.obnetia.framework.utils.DcToastUtil;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.aop.SingleClickAspect;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.ui.dialog.DcGetGiftDialog;
import com.lorvotra.ui.gift.bean.giftBannerBean2;
import com.lorvotra.utils.LorvoTraUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class GiftListItemAdapter$ViewHolder$1 implements View.OnClickListener {
    private static Annotation singleClickAnnotation;
    private static JoinPoint.StaticPart onClickStaticPart;
    final GiftListItemAdapter adapter;
    final giftBannerBean2 item;
    final int position;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("GiftListItemAdapter.java", GiftListItemAdapter$ViewHolder$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.lorvotra.ui.gift.adapter.GiftListItemAdapter$ViewHolder$1",
                "android.view.View", "v", "", "void"), 122);
    }

    GiftListItemAdapter$ViewHolder$1(GiftListItemAdapter.ViewHolder holder, giftBannerBean2 item, int position) {
        this.adapter = holder.getOwnerAdapter();
        this.item = item;
        this.position = position;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            // Each click is routed through the SingleClickAspect advice, which decides whether the
            // real handler runs.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = singleClickAnnotation;
            // The annotation is read by reflection once and then cached in a static field for
            // later clicks.
            if (annotation == null) {
                annotation = GiftListItemAdapter$ViewHolder$1.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Drops a repeated click on the same target within the interval given by @SingleClick
    private static final void onClickAdvice(GiftListItemAdapter$ViewHolder$1 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        CodeSignature signature = (CodeSignature) proceedingJoinPoint.getSignature();
        String typeName = signature.getDeclaringType().getName();
        String methodName = signature.getName();
        // The tag is the method plus its arguments, e.g.
        // "...GiftListItemAdapter$ViewHolder$1.onClick(<view>)". A click on another view gives a
        // different tag and is never dropped.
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
        // Example: with a value of 1000 ms and the last matching click 300 ms ago, this click is
        // dropped. After 1000 ms or more it goes through.
        if (currentTimeMillis
                - SingleClickAspect.ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(aspect)
                < singleClick.value()
                && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(aspect))) {
            Log.i("LorvoTraSDK", "SingleClick");
            Log.i("LorvoTraSDK", String.format("%s 毫秒内发生快速点击：%s", singleClick.value(), tag));
            return;
        }
        // Last time and tag live on the aspect instance, so the next click is compared only with
        // the click that last went through.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(aspect,
                currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(aspect,
                tag);
        onClickBody(listener, view, proceedingJoinPoint);
    }

    private static final void onClickBody(GiftListItemAdapter$ViewHolder$1 listener, View view, JoinPoint joinPoint) {
        // The login check comes first. Logged-out users are sent to the login screen by a sticky
        // event, so a screen that subscribes later still gets it.
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(listener.adapter.getContext(), "您尚未登录，请先登录");
            EventBus.getDefault().postSticky(new ActionMsgEvent("action_gotomine_tologin_ui"));
            return;
        }
        // A claimed gift is not claimed again; its stored code is copied to the clipboard instead.
        if (listener.item.status == 1) {
            ((ClipboardManager) listener.adapter.getContext().getSystemService("clipboard"))
                    .setText(listener.item.gift_code);
            DcToastUtil.showToast(listener.adapter.getContext(), "已把礼包码复制到剪切板");
            return;
        }
        // Confirming in this dialog starts the claim request.
        new DcGetGiftDialog.Builder(listener.adapter.getContext())
                .setData(listener.item.gift_name, listener.item.start_time + "-" + listener.item.end_time,
                listener.item.content, listener.item.instructions)
                .setListener(new GiftListItemAdapter$ViewHolder$1$1(listener)).create().show();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
