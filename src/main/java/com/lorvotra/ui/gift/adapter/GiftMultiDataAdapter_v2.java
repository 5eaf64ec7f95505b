/*
 * Renders a scrolling list of gift sections, choosing each row's holder from the item's show_type.
 * Type 0 is a gallery banner of gifts with a blurred copy of the current page's image behind it.
 * Type 1 is a nested vertical list of game gift groups, and any other type gets a plain holder. A
 * banner click records an event and requires login, which otherwise shows a toast and posts a
 * sticky login event. A logged-in click then copies an already claimed code to the clipboard, or
 * opens a claim dialog that calls the draw endpoint and shows the returned code.
 */
package com.lorvotra.ui.gift.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import org.xutils.common.util.DensityUtil;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.base.BaseDialog;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.ui.dialog.DcGetGiftDialog;
import com.lorvotra.ui.dialog.DcGetGiftHintDialog;
import com.lorvotra.ui.dialog.WaitDialog;
import com.lorvotra.ui.gift.bean.GiftlistBean2;
import com.lorvotra.ui.gift.bean.giftBannerBean2;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.glide.GlideApp;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each data item is one GiftlistBean2 section, and the value of getItemViewType decides which of
 * the inner holders binds it.
 */
public class GiftMultiDataAdapter_v2 extends AppAdapter<GiftlistBean2> {

    public GiftMultiDataAdapter_v2(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw show_type value, so any value other than 0 or 1 falls through
        // to the default holder below.
        return getData().get(position).show_type;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                //Banner
                return new bannerViewHolder();
            case 1:
                //竖版组图
                return new PortraitViewHolder();
            default:
                // Unknown types get a SimpleHolder, which has no bind logic here and only inflates
                // this banner layout.
                return new SimpleHolder(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view2"));
        }
    }


    /**
     * Holder for show_type 0: a gallery Banner over an ImageView that shows a blurred, tinted
     * version of the selected gift's banner image.
     */
    private final class bannerViewHolder extends BaseAdapter<?>.ViewHolder {

        private Banner mBanner_list;
        private ImageView image;

        private bannerViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_gift_head_banner_view3"));

            image = findViewById(ResourceHelper.getResource(x.app(), "R.id.image"));
            mBanner_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.vp_view_pager"));
            // With auto-looping off, pages change only when the user swipes, and each swipe drives
            // the backdrop reload in onPageSelected.
            mBanner_list.isAutoLoop(false);

            //根据分辨率动态调整居中page条目数量
            int heightPixels = DensityUtil.getScreenHeight();//屏幕高度
            // These defaults hold whenever no branch matches. Because every comparison is strict,
            // a height of exactly 1800, 1950, 2000, 2100 or 2350 keeps 10 and 110.
            int page = 10;
            int pageMargin = 110;
            // Only this branch also raises the margin, from 110 to 150. For example, a height of
            // 1600 yields margin 150 and page 30.
            if (heightPixels < 1800 ) {
                page = 30;
                pageMargin = 150;

            } else if (heightPixels > 1800 && heightPixels < 1950) {    //1920
                page = 4;
            } else if (heightPixels > 1950 && heightPixels < 2000) {
                page = 5;
            } else if (heightPixels > 2000 && heightPixels < 2100) {
                page = 7;
            } else if (heightPixels > 2100 && heightPixels < 2350) {
                page = 10;
            } else if (heightPixels > 2350) {
                page = 15;
            }
            DcLogUtil.d("屏幕高度: "+ heightPixels);
            DcLogUtil.d("设置page: "+ page);
            mBanner_list.setBannerGalleryEffect(pageMargin, page);
        }

        @Override
        public void onBindView(int position) {
            // The list is captured as final so the page listener below can index it by the
            // selected page.
            final List<giftBannerBean2> banner = getItem(position).banner;
            GiftBannerAdapter bannerAdapter = new GiftBannerAdapter(banner);
            MultiTransformation multi = new MultiTransformation<>(
                new BlurTransformation(10, 3),
                new ColorFilterTransformation(x.app().getColor(ResourceHelper.getResource(x.app(), "R.color.black10")))
            );
            // When the list is empty, no backdrop request is made and the image keeps whatever
            // drawable it already had.
            if (banner.size() > 0) {
                //底部背景高斯模糊
                GlideApp.with(getContext())
                        .load(banner.get(0).banner)
                        .apply(RequestOptions.bitmapTransform(multi))
                        .into(image);
            }

            mBanner_list.setAdapter(bannerAdapter);
            // Each page selection reloads the backdrop from that page's banner image, using the
            // same blur and tint as the first load.
            mBanner_list.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    MultiTransformation multi = new MultiTransformation<>(new BlurTransformation(10, 3), new ColorFilterTransformation(x.app().getColor(ResourceHelper.getResource(x.app(), "R.color.black10"))));

                    //底部背景高斯模糊
                    GlideApp.with(getContext())
                            .load(banner.get(position).banner)
                            .dontAnimate()
                            .placeholder(image.getDrawable())
                            .apply(RequestOptions.bitmapTransform(multi))
                            .into(image);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mBanner_list.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int bannerPosition) {
                    // The click event is sent before the login check, so clicks from logged-out
                    // users are counted too.
                    DcHttpUtil.sendEvent("click_giftbag_banner_numbers","event",getItem(position).banner.get(bannerPosition).id+"","");
                    if (!LorvoTraUtils.getInstance().isLogin){
                        DcToastUtil.showToast(getContext(),"您尚未登录，请先登录");
                        // A sticky post lets a subscriber that registers after this call still
                        // receive the login request.
                        EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", "", "", 0));
                        return;
                    }

                    // Status 1 means the gift was already claimed, so its stored gift_code is
                    // copied and no request is made.
                    if (getItem(position).banner.get(bannerPosition).status == 1) {
                        //复制礼包码
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(getItem(position).banner.get(bannerPosition).gift_code);
                        DcToastUtil.showToast(getContext(),"已把礼包码复制到剪切板");
                    }else
                    {
                        //显示礼包对话框
                        final BaseDialog[] dialog = new BaseDialog[1];
                        // Taking the item once here fixes which gift the dialog text and the draw
                        // request use.
                        final giftBannerBean2 item = getItem(position).banner.get(bannerPosition);
                        BaseDialog getGiftDialog = new DcGetGiftDialog.Builder(getContext())
                                .setData(item.gift_name, item.start_time+"-"+item.end_time, item.content, item.instructions)
                                .setListener(new DcGetGiftDialog.OnGetGiftListener() {
                                    @Override
                                    public void OnClick() {
                                        // A non-cancelable wait dialog blocks the user until
                                        // onComplete dismisses it.
                                        dialog[0] = new WaitDialog.Builder(getContext())
                                                .setMessage("领取中...")
                                                .setCancelable(false)
                                                .create();
                                        dialog[0].show();

                                        //发起网络请求，请求领取礼包
                                        Map<String, String> requestParams = new HashMap<>();
                                        // With no user data, the request goes out with an empty
                                        // sdk_token.
                                        String login_token = LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData().getSdkToken() : "";

                                        requestParams.put("id", item.id);
                                        requestParams.put("sdk_token", login_token);
                                        requestParams.put("device", DcDeviceUtil.getImei());
                                        new BaseHttpUtils().doGet("https://api.lorvotra.example/box/?ct=gift&ac=draw", requestParams, 2, new DcHttp.HttpCallback() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                try {
                                                    //点击领取按钮领取成功上报
                                                    DcHttpUtil.sendEvent("receive_giftbag_banner_succ_numbers","event",item.id,"");
                                                    // If the response has no "code" key, getString
                                                    // throws JSONException, which is caught and printed,
                                                    // and no hint dialog appears.
                                                    String giftCode = result.getString("code");
                                                    BaseDialog giftHintDialog = new DcGetGiftHintDialog.Builder(getContext()).setData(giftCode).create();
                                                    giftHintDialog.show();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            @Override
                                            public void onSuccess(JSONArray result) {
                                            }
                                            @Override
                                            public void onMessage(String msg) {
                                                // Server messages are shown to the user as toasts.
                                                DcToastUtil.showToast(getContext(),msg);
                                            }
                                            @Override
                                            public void onFail(JSONObject result) {
                                            }
                                            @Override
                                            public void onComplete() {
                                                // The wait dialog is dismissed here whatever the
                                                // outcome. The isShowing check avoids dismissing a
                                                // dialog that is already gone.
                                                if (dialog[0] != null && dialog[0].isShowing()) {
                                                    dialog[0].dismiss();
                                                }
                                            }
                                        });
                                    }
                                }).create();
                        getGiftDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Holder for show_type 1: lays out the section's gift groups in a nested vertical list.
     */
    private final class PortraitViewHolder extends BaseAdapter<?>.ViewHolder {

        private WrapRecyclerView mGift_list;

        private PortraitViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_gift_head_banner_view4"));
            mGift_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.gift_list_view"));
        }

        @Override
        public void onBindView(int position) {
            // Each bind builds a new adapter from the item's gift list and sets a fresh
            // LinearLayoutManager.
            GiftListAdapter2 giftListAdapter = new GiftListAdapter2(getContext());
            giftListAdapter.setData(getItem(position).gift);
            mGift_list.setLayoutManager(new LinearLayoutManager(getContext()));
            mGift_list.setAdapter(giftListAdapter);
        }
    }


}
