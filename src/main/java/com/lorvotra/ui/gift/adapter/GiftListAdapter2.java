/*
 * Binds each gift-pack row: the game's name, slogan and icon, a blurred and tinted gift picture, a
 * nested list of the item's gifts, and an action button. The button's label and click behaviour
 * depend on the game's platform code, whether its package is installed, and any recorded download.
 * For platform 2 games with a URL, each bind builds a DownloadProgressButton and passes it, the
 * plain button and their container to DownloaderObserver. The progress button replaces the plain
 * one when the shared download-state map marks the game as paused. Clicks can start or pause a
 * download, install or open the app, launch a web or mini game, or open the detail screen;
 * showWifiDialog asks before downloading over mobile data.
 */
package com.lorvotra.ui.gift.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.util.AppInfo;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.ComUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.obnetia.framework.view.progressbutton.DownloadProgressButton;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.third.basewx.WXManager;
import com.lorvotra.ui.dialog.LorvotraTipsDialog;
import com.lorvotra.ui.gift.bean.GiftItemlistBean;
import com.lorvotra.ui.main.activity.LorvoTra_GameDetailActivity2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.utils.AccountGameSetMideo;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.utils.download.DownloaderObserver;
import com.lorvotra.utils.glide.GlideApp;

import java.io.File;
import java.util.List;
import java.util.SortedMap;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包适配器
 *
 */
public class GiftListAdapter2 extends AppAdapter<GiftItemlistBean> {

    /**
     * The context reaches the parent adapter and is read back through getContext() for dialogs,
     * image loading, app checks and starting activities.
     */
    public GiftListAdapter2(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is built from the same gift layout.
        return new ViewHolder();
    }

    /**
     * Asks before downloading on mobile data: only the commit button ("继续下载") starts the task, and
     * the cancel callback does nothing, so the download stays unstarted. taskid is the game id as
     * a string, the same key DownloadManager uses elsewhere in this adapter.
     */
    final void showWifiDialog(final String taskid) {
        LorvotraTipsDialog dialog = new LorvotraTipsDialog(getContext());
        dialog.replaceResource("", "继续下载", "去打开Wifi");
        dialog.setCommitButtonMsgColor("lorvotra_f37000");
        String message = "您目前处于移动网络，继续下载将产生流量费用，是否继续下载";
        dialog.setMessage(message);
        dialog.setMessageColor("lorvotra_646464");
        dialog.setDialogListener(new LorvotraTipsDialog.GameDialogListener() {
            @Override
            public void onclick() {
                DownloadManager.start("" + taskid);
            }
            @Override
            public void onCancelclick() {

            }
        });
        // Both title parts are hidden, so the dialog shows only the message and its two buttons.
        dialog.setTitleShow(false);
        dialog.setTitleRightButtonShow(false);
        dialog.show();
    }

    /**
     * Holds one row's views, looked up once per holder by resource name through ResourceHelper;
     * all of them are assigned in the constructor before any bind.
     */
    final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final ImageView lorvotra_gift_fragment_item_icon;
        private final ImageView lorvotra_gift_fragment_item_bj;
        private final TextView lorvotra_gift_fragment_item_tv1;
        private final TextView lorvotra_gift_fragment_item_tv2;
        private final WrapRecyclerView lorvotra_gift_fragment_item_list;
        private Button lorvotra_homepage_list_item_btn;
        private FrameLayout lorvotra_update_down_btn;
        private final RelativeLayout  lorvotra_gift_game_item;
        private ViewHolder() {
            // The layout and every id below are resolved from name strings at run time, so these
            // exact names must exist in the app's resources.
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_gift_list_fragment_v3"));
            lorvotra_gift_game_item = (RelativeLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_game_item"));
            lorvotra_gift_fragment_item_bj = (ImageView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_fragment_item_bj"));
            lorvotra_gift_fragment_item_icon = (ImageView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_fragment_item_icon"));
            lorvotra_gift_fragment_item_tv1 = (TextView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_fragment_item_tv1"));
            lorvotra_gift_fragment_item_tv2 = (TextView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_fragment_item_tv2"));
            lorvotra_homepage_list_item_btn = (Button) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_item_btn"));
            lorvotra_update_down_btn = (FrameLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_update_down_btn"));
            lorvotra_gift_fragment_item_list = (WrapRecyclerView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_fragment_item_list"));

        }

        @Override
        @SuppressWarnings("ResultOfMethodCallIgnored")
        public void onBindView(final int position) {

            // Each bind reads getItem(position).game without a null check, so every item is
            // expected to carry a game.
            lorvotra_gift_fragment_item_tv1.setText(getItem(position).game.game_name);
            lorvotra_gift_fragment_item_tv2.setText(getItem(position).game.slogan);

            // Platforms 0 and 1 never download here: the label is always "开始玩", whether or not any
            // package is installed.
            if (getItem(position).game.platform==0||getItem(position).game.platform==1){
                lorvotra_homepage_list_item_btn.setText("开始玩");
                lorvotra_homepage_list_item_btn.setBackgroundResource(ResourceHelper.getResource(x
                        .app(), "R.drawable.dcsdk_btn_selector_grey_shape_mb"));
            }else {
                // For other platforms an installed package takes priority over any download
                // record, so the label is "开始玩" even if a finished file exists.
                if (ComUtil.isAppInstalled(getContext(), getItem(position).game.package_name)) {
                    lorvotra_homepage_list_item_btn.setText("开始玩");
                    lorvotra_homepage_list_item_btn.setBackgroundResource(ResourceHelper.getResource(x
                            .app(), "R.drawable.dcsdk_btn_selector_grey_shape_mb"));

                } else if (getItem(position).game.url.length() > 0) {
                    // Looks up the download record in the database first and falls back to
                    // DownloadManager's downloader, both keyed by the game id as a string. If
                    // neither source has one, this block sets no label.
                    List<Downloader> downloaders = new DownloaderDB().loadDownLoaderByTaskId("" + getItem(position).game.id);
                    Downloader down = null;
                    if (downloaders != null && downloaders.size() > 0) {
                        down = downloaders.get(0);
                    }
                    if (down == null) {
                        down = DownloadManager.getDownloader("" + getItem(position).game.id);
                    }
                    if (down != null) {
                        // The file path is the directory plus "/" plus the file name. "安装" needs
                        // both the file on disk and a finished downloader: a partial file, or a
                        // finished record whose file is gone, shows "下载".
                        String filePath = "" + down.getFilePath() + "/" + down.getFileName();
                        File aFile = new File(filePath);
                        if (aFile.exists() && down.isDownDone()) {
                            lorvotra_homepage_list_item_btn.setText("安装");
                        } else {

                            lorvotra_homepage_list_item_btn.setText("下载");
                        }

                    }
                }
            }

            // Each bind builds a new progress button that fills its container (MATCH_PARENT both
            // ways) and starts in the normal state at progress 0 with the text "开始玩".
            final DownloadProgressButton downloadprogressbutton = new DownloadProgressButton(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            downloadprogressbutton.setLayoutParams(params);
            downloadprogressbutton.setShowBorder(false);
            downloadprogressbutton.setTextSize(14);
            // A radius of 999 is larger than half of any realistic button height, which gives the
            // button fully rounded ends.
            downloadprogressbutton.setButtonRadius(999f);
            downloadprogressbutton.setTextProgress(true);
            downloadprogressbutton.setCurrentText("开始玩");
            downloadprogressbutton.setState(DownloadProgressButton.STATE_NORMAL);
            downloadprogressbutton.setProgress(0);
            downloadprogressbutton.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), " R.color.white")));
            downloadprogressbutton.setBackgroundColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_66FFFFFF")));
            downloadprogressbutton.setBackgroundTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_80FFFFFF")));
            downloadprogressbutton.setProgressTextVis(false);
            lorvotra_update_down_btn.removeAllViews();
            lorvotra_update_down_btn.addView(downloadprogressbutton, params);
            lorvotra_update_down_btn.setVisibility(View.GONE);
            // Every bind puts a fresh progress button in the container in place of the earlier
            // one, and resets both buttons so a recycled row starts from the plain action button
            // before the download state below is applied.
            lorvotra_homepage_list_item_btn.setVisibility(View.VISIBLE);


            // Only platform 2 games with a non-empty URL are wired to DownloaderObserver. The URL
            // is read with length(), so it must not be null.
            if (getItem(position).game.url.length() > 0 && getItem(position).game.platform == 2) {
                DownloaderObserver.getInstance().downLoadGame(getContext(),
                        lorvotra_update_down_btn, lorvotra_homepage_list_item_btn, downloadprogressbutton, getItem(position).game.url, getItem(position).game.id);
                // The shared state map is keyed by the game id as a string. For example, state "2"
                // with progress 40 hides the plain button and shows the bar at 40 with the text
                // "继续", while state "1" calls start again on this bind.
                SortedMap<String, String> mapDownloadState = LorvoTraUtils.getInstance().getMapDownloadState();
                String apid = String.valueOf(getItem(position).game.id);
                if (mapDownloadState != null) {
                    String downState = LorvoTraUtils.getInstance().getMapDownloadState().get(apid);
                    if (downState != null) {
                        if (downState.equals("2")) {
                            lorvotra_homepage_list_item_btn.setVisibility(View.GONE);
                            lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                            // The progress map is expected to hold an entry for every id whose
                            // state is "2", because the value is unboxed to an int here.
                            int progress = LorvoTraUtils.getInstance().getMapDownloadProgress().get(apid);
                            downloadprogressbutton.setProgress((float) progress);
                            downloadprogressbutton.setState(DownloadProgressButton.STATE_PAUSE);
                            downloadprogressbutton.setProgressText("继续", (float) progress);
                        } else if (downState.equals("1")) {
                            // A "1" state calls start again each time this row is bound.
                            DownloadManager.start("" + getItem(position).game.id);
                        }
                    }
                }
            }
            // The container click toggles on the progress button's current state: from PAUSE or
            // NORMAL it switches to DOWNLOADING, records the game and starts the task; from any
            // other state it pauses. It looks up the item by getAdapterPosition() at click time.
            lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // 开始或暂停下载
                    if (downloadprogressbutton.getState() == DownloadProgressButton.STATE_PAUSE||downloadprogressbutton.getState() == DownloadProgressButton.STATE_NORMAL){

                        downloadprogressbutton.setState(DownloadProgressButton.STATE_DOWNLOADING);
                        AccountGameSetMideo.RecordGame(getContext(),""+getData().get(getAdapterPosition()).game.id,getData().get(getAdapterPosition()).game.game_pkg,getData().get(getAdapterPosition()).game.platform);
                        DownloadManager.start("" + getData().get(getAdapterPosition()).game.id);
                    }else{
                        DownloadManager.pause("" + getData().get(getAdapterPosition()).game.id);

                    }
                }
            });

            lorvotra_gift_game_item.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // This listener uses the position captured at bind time rather than
                    // getAdapterPosition().
                    GiftItemlistBean item = getItem(position);
                    LorvoTra_GameDetailActivity2.start(getContext(), item.game.id, null);
                }
            });

            lorvotra_homepage_list_item_btn.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // The game is recorded before any branch, so it is recorded even when the
                    // login check below returns early.
                    AccountGameSetMideo.RecordGame(getContext(),""+getData().get(getAdapterPosition()).game.id,getData().get(getAdapterPosition()).game.game_pkg,getData().get(getAdapterPosition()).game.platform);

                    // Platforms 0 and 1 need a login. Without one, the user sees a toast and a
                    // sticky GameLinkEvent is posted, so a subscriber that registers later still
                    // receives it. The event carries the name and URL only for platform 0, and
                    // empty strings with platform 1 otherwise.
                    if (getItem(position).game.platform==1||getItem(position).game.platform==0){
                        if (!LorvoTraUtils.getInstance().isLogin){
                            DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui",getItem(position).game.platform==0?getItem(position).game.game_name:"",getItem(position).game.platform==0?getItem(position).game.url:"",getItem(position).game.platform==0?getItem(position).game.platform:1));
                            return;
                        }
                        //小游戏
                        if (getItem(position).game.platform==1) {
                            try {
                                // For platform 1, the weixin registration runs on the SDK's
                                // current activity before WXManager opens the mini game with its
                                // origin id, path and package. The catch covers the JSONException
                                // that json.put declares.
                                ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());
                                JSONObject json = new JSONObject();
                                json.put("uid", "test");
                                json.put("ad_code", "test");
                                WXManager.getInstance(JyslSDK.getInstance().getActivity()).ToWxXyx(getItem(position).game.min_origin_id,getItem(position).game.min_path,getItem(position).game.game_pkg);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // For platform 0, the web game screen gets the name and link under the
                            // extra keys "gamename" and "h5link".
                            Intent i =new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                            i.putExtra("gamename",getItem(position).game.game_name);
                            i.putExtra("h5link",getItem(position).game.url);
                            getContext().startActivity(i);
                        }
                    }else if (ComUtil.isAppInstalled(getContext(), getData().get(getAdapterPosition()).game.package_name)) {
                        // For other platforms, an installed package is opened directly instead of
                        // downloaded.
                        DcLogUtil.d("首页游戏列表点击启动游戏");
                        LorvoTraUtils.openApp(getContext(), getData().get(getAdapterPosition()).game.package_name);
                    } else if (getData().get(getAdapterPosition()).game.url.length() > 0) {
                        // Uses the same two-step downloader lookup as the bind. If neither source
                        // has a record, the click has no effect.
                        List<Downloader> downloaders = new DownloaderDB().loadDownLoaderByTaskId("" + getData().get(getAdapterPosition()).game.id);
                        Downloader down = null;
                        if (downloaders != null && downloaders.size() > 0) {
                            DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downloaders.size());
                            down = downloaders.get(0);
                        }
                        if (down == null) {
                            DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                            down = DownloadManager.getDownloader("" + getData().get(getAdapterPosition()).game.id);
                        }
                        if (down != null) {
                            String filePath = "" + down.getFilePath() + "/" + down.getFileName();
                            File aFile = new File(filePath);
                            // A finished file on disk is installed. Otherwise the download starts
                            // at once on Wi-Fi, asks through showWifiDialog on other networks, and
                            // shows "网络错误" when no network is available.
                            if (aFile.exists() && down.isDownDone()) {
                                LorvoTraUtils.installApp(getContext(), getData().get(getAdapterPosition()).game.package_name, aFile);
                            } else {
                                if (AppInfo.isNetworkAvailable(getContext())) {
                                    if (AppInfo.isWifi(getContext())) {
                                        DownloadManager.start("" + getData().get(getAdapterPosition()).game.id);
                                    } else {
                                        showWifiDialog("" + getData().get(getAdapterPosition()).game.id);
                                    }

                                } else {
                                    DcToastUtil.showToast(getContext(), "网络错误");
                                }
                            }
                        }
                    }
                }
            });

                // The icon is loaded with no transformation.
                GlideApp.with(getContext())
                        .load(getItem(position).game.icon)
                        .into(lorvotra_gift_fragment_item_icon);

                // Blurs with radius 7 and sampling 1, then applies a color filter using the black
                // color resource. MultiTransformation applies them in the order given.
                MultiTransformation multi = new MultiTransformation(new BlurTransformation(7,1), new ColorFilterTransformation(x.app().getColor(ResourceHelper.getResource(x.app(), "R.color.black"))));

                    // The placeholder drawable shows while the gift picture loads, and the blur
                    // and filter apply only to the loaded picture.
                    GlideApp.with(getContext())
                            .load(getItem(position).game.gift_pic)
                            .apply(RequestOptions.bitmapTransform(multi))
                            .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_class"))
                            .into(lorvotra_gift_fragment_item_bj);


            // A new nested adapter is built on every bind and given this item's gift list, so the
            // inner list always reflects the current row.
            GiftListItemAdapter giftListItemAdapter = new GiftListItemAdapter(getContext());
            giftListItemAdapter.setData(getItem(position).list);
            lorvotra_gift_fragment_item_list.setAdapter(giftListItemAdapter);
        }
    }

}
