/*
 * Binds a list of game entries to rows showing icon, name, slogan, a type badge and an action
 * button whose behaviour depends on the item's platform value: 1 for a mini-program, 2 for an
 * installable app, and anything else treated as an online web game when binding. For platform 2
 * rows the download record (local DownloaderDB first, then DownloadManager) and the shared state
 * and progress maps in LorvoTraUtils decide whether the plain button or a progress button hosted
 * in a FrameLayout is shown. DownloaderObserver wires the progress button to the download. Clicks
 * first record the game through AccountGameSetMideo, then open a web activity, launch the
 * mini-program, post a sticky login event when logged out, or launch, install or download the app.
 * Layout, view and drawable ids are resolved by name through ResourceHelper with the xUtils
 * application context.
 */
package com.lorvotra.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.AppInfo;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.ComUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.obnetia.framework.view.progressbutton.DownloadProgressButton;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.third.basewx.WXManager;
import com.lorvotra.ui.dialog.LorvotraTipsDialog;
import com.lorvotra.ui.home.bean.ShowcaseGameBean;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展开游戏列表adapter
 */
public class Showcase_v2GameAdapter extends AppAdapter<ShowcaseGameBean> {
    public Showcase_v2GameAdapter(Context context) {
        super(context);

    }

    /**
     * The viewType is ignored, so every row is built from the same layout by a fresh holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Each holder resolves its views once in the constructor and reuses them on every rebind.
     * Everything set in onBindView must therefore be reset on every bind, because a recycled
     * holder keeps the last item's texts, visibilities and listeners.
     */
    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final ImageView mImageView;
        private final ImageView lorvotra_homepage_game_type;
        private final TextView lorvotra_banner_game_name_tv;
        private final TextView lorvotra_homepage_list_name_decs;
        private View lorvotra_home_showcasev2_line;
        /**
         * The plain action button. It is swapped with the progress container below: exactly one of
         * the two is VISIBLE after a bind.
         */
        private Button lorvotra_homepage_list_item_btn;
        /**
         * Container that receives a new progress button on each bind. It is shown only while a
         * download is paused or handed over by DownloaderObserver.
         */
        private FrameLayout lorvotra_update_down_btn;

        /**
         * The layout id and each view id are looked up by resource name. A name that is absent
         * from the layout leaves the matching field without a view.
         */
        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_showcase_game_item_v2"));
            mImageView = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_imghead"));
            lorvotra_homepage_game_type = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_game_type"));
            lorvotra_banner_game_name_tv = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_name_tv"));
            lorvotra_homepage_list_name_decs = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_name_decs"));
            lorvotra_home_showcasev2_line = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_home_showcasev2_line"));
            lorvotra_homepage_list_item_btn = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_item_btn"));
            lorvotra_update_down_btn = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_update_down_btn"));

        }

        /**
         * 非Wifi网络下提示流量费用，确认后继续下载
         */
        private void showWifiDialog(final String taskid) {
            // The confirm button starts the download under the given task id. The cancel handler
            // is empty, so declining leaves the download unstarted and the row unchanged.
            LorvotraTipsDialog dialog = new LorvotraTipsDialog(getContext());
            dialog.replaceResource("", "继续下载", "去打开Wifi");

            dialog.setCommitButtonMsgColor("lorvotra_f37000");
            dialog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
            dialog.setMessageColor("lorvotra_646464");
            dialog.setDialogListener(new LorvotraTipsDialog.GameDialogListener() {
                @Override
                public void onclick() {
                    DownloadManager.start(taskid + "");
                }

                @Override
                public void onCancelclick() {

                }
            });
            // Title and its right button are hidden, so the dialog shows only the message and the
            // two buttons set through replaceResource.
            dialog.setTitleShow(false);
            dialog.setTitleRightButtonShow(false);
            dialog.show();
        }

        /**
         * Sets the badge and button label from the platform, rebuilds the progress button and
         * wires both click listeners. It then sets the divider, texts and icon. Listeners read the
         * item again at click time through getAdapterPosition, so they follow the row's current
         * position rather than the one bound here.
         */
        @Override
        public void onBindView(final int position) {
            /*绑定数据*/
            int ptype = getItem(position).platform;
            // Platform 2 checks installation first. A game that is already installed shows the
            // play label even if a download record exists.
            if (ptype == 2) {
                //需下载安装的游戏
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_gametype_t2"));
                if (ComUtil.isAppInstalled(getContext(), getItem(position).package_name)) {
                    lorvotra_homepage_list_item_btn.setText("开始玩");
                } else {
                    // The bind-time label follows the same lookup as the click handler. With no url or
                    // no downloader it stays "下载", not the text of a previous bind of this holder.
                    lorvotra_homepage_list_item_btn.setText("下载");
                    // An empty url means nothing can be downloaded, so the label stays on the
                    // download text set just above.
                    if (getItem(position).url.length() > 0) {
                        // The persisted record is preferred. The in-memory DownloadManager
                        // downloader is only consulted when the DB returns null or an empty list.
                        List<Downloader> downloaders = new DownloaderDB().loadDownLoaderByTaskId(getItem(position).id + "");
                        Downloader downloader = null;
                        if (downloaders != null && downloaders.size() > 0) {
                            downloader = downloaders.get(0);
                        }
                        if (downloader == null) {
                            downloader = DownloadManager.getDownloader(getItem(position).id + "");
                        }
                        if (downloader != null) {
                            // The path is the two parts joined with "/", e.g. filePath
                            // "/sdcard/dl" and fileName "g.apk" give "/sdcard/dl/g.apk". Both the
                            // file's existence and the done flag are required, so a finished
                            // record whose file was deleted shows the download label again.
                            File file = new File(downloader.getFilePath() + "/" + downloader.getFileName());
                            if (file.exists() && downloader.isDownDone()) {
                                lorvotra_homepage_list_item_btn.setText("安装");
                            } else {
                                lorvotra_homepage_list_item_btn.setText("下载");
                            }
                        }
                    }
                }
            } else if (ptype == 1) {//小程序
                lorvotra_homepage_list_item_btn.setText("开始玩");
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_gametype_t1"));
            } else {// 0 在线网页游戏
                lorvotra_homepage_list_item_btn.setText("在线玩");
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_gametype_t3"));
            }

            // Starts in STATE_NORMAL at progress 0 with text hidden. The state checks in the
            // container's click listener depend on this starting state.
            final DownloadProgressButton lorvotra_update_btn = new DownloadProgressButton(getContext());
            FrameLayout.LayoutParams updatebtnparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lorvotra_update_btn.setLayoutParams(updatebtnparam);
            lorvotra_update_btn.setShowBorder(false);
            lorvotra_update_btn.setTextSize(14);
            lorvotra_update_btn.setProgressTextVis(false);
            lorvotra_update_btn.setTextProgress(true);
            lorvotra_update_btn.setCurrentText("开始玩");
            lorvotra_update_btn.setState(DownloadProgressButton.STATE_NORMAL);
            lorvotra_update_btn.setProgress(0);
            // A new progress button is added to the container on every bind, in place of the one
            // an earlier bind of this recycled holder added; it is the one wired below.
            lorvotra_update_down_btn.removeAllViews();
            lorvotra_update_down_btn.addView(lorvotra_update_btn, updatebtnparam);
            // Hidden by default on every bind. Only the paused-state branch below, or
            // DownloaderObserver, makes it visible again.
            lorvotra_update_down_btn.setVisibility(View.GONE);
            lorvotra_homepage_list_item_btn.setVisibility(View.VISIBLE);
            // Only installable games with a url get download wiring. Other rows keep the plain
            // button and a hidden, unwired progress button.
            if (getItem(position).url.length() > 0 && getItem(position).platform == 2) {//需下载安装的游戏
                //给更新进度的按钮接入下载应用功能
                DownloaderObserver.getInstance().downLoadGame(getContext(), lorvotra_update_down_btn,
                        lorvotra_homepage_list_item_btn, lorvotra_update_btn, getItem(position).url, getItem(position).id);
                // The maps are keyed by the game id as a string, e.g. id 42 is looked up as "42".
                // A "2" state swaps in the progress button with the stored progress and pause
                // state. A "1" state calls DownloadManager.start again at bind time.
                if (LorvoTraUtils.getInstance().getMapDownloadState() != null) {// 检查该游戏是否已在下载中
                    int id = getItem(position).id;
                    String state = LorvoTraUtils.getInstance().getMapDownloadState().get(String.valueOf(id));
                    if (state != null) {
                        if (state.equals("2")) {//已暂停
                            lorvotra_homepage_list_item_btn.setVisibility(View.GONE);
                            lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                            // Relies on the progress map holding an entry for every id whose state
                            // is "2". The value is unboxed into a float here.
                            float progress = LorvoTraUtils.getInstance().getMapDownloadProgress().get(String.valueOf(id));
                            lorvotra_update_btn.setProgress(progress);
                            lorvotra_update_btn.setState(DownloadProgressButton.STATE_PAUSE);
                            lorvotra_update_btn.setProgressText("继续", progress);
                        } else if (state.equals("1")) {//下载中
                            DownloadManager.start(String.valueOf(id));
                        }
                    }
                }
            }
            // NORMAL or PAUSE moves to DOWNLOADING, records the game and starts the task. Any
            // other state pauses it, so each tap toggles between downloading and paused.
            lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (lorvotra_update_btn.getState() == DownloadProgressButton.STATE_NORMAL || lorvotra_update_btn.getState() == DownloadProgressButton.STATE_PAUSE) {
                        lorvotra_update_btn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                        AccountGameSetMideo.RecordGame(getContext(),
                                getData().get(getAdapterPosition()).id + "",
                                getData().get(getAdapterPosition()).game_pkg,
                                getData().get(getAdapterPosition()).platform);
                        DownloadManager.start(getData().get(getAdapterPosition()).id + "");
                    } else {
                        DownloadManager.pause(getData().get(getAdapterPosition()).id + "");
                    }
                }
            });
            // Every tap records the game before deciding what to open, including taps that end at
            // the login prompt.
            lorvotra_homepage_list_item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountGameSetMideo.RecordGame(getContext(),
                            getData().get(getAdapterPosition()).id + "",
                            getData().get(getAdapterPosition()).game_pkg,
                            getData().get(getAdapterPosition()).platform);
                    // Platforms 0 and 1 both require login. Any other platform value falls through
                    // to the install/download branch, which differs from the bind logic where only
                    // 2 is treated as installable.
                    if ((getItem(getAdapterPosition()).platform == 0) || (getItem(getAdapterPosition()).platform == 1)) {
                        if (!LorvoTraUtils.getInstance().isLogin) {
                            DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                            // Posted sticky so a subscriber registering later still receives it.
                            // Platform 0 sends its name, url and 0; platform 1 sends empty strings
                            // and 1.
                            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).game_name : "",
                                    getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).url : "",
                                    getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).platform : 1));
                            return;
                        }
                        // Registers the "weixin" third-party login against the SDK's current
                        // activity, then opens the mini-program by origin id, path and game_pkg.
                        // The catch covers JSONException from the put calls.
                        if (getItem(getAdapterPosition()).platform == 1) {//小程序游戏 跳转授权登录
                            try {
                                ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());
                                JSONObject data = new JSONObject();
                                data.put("uid", "test");
                                data.put("ad_code", "test");
                                WXManager.getInstance(JyslSDK.getInstance().getActivity())
                                        .ToWxXyx(getItem(getAdapterPosition()).min_origin_id, getItem(getAdapterPosition()).min_path, getItem(getAdapterPosition()).game_pkg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The web game opens in its own activity, which receives the name and
                            // url under the "gamename" and "h5link" extras.
                            Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                            intent.putExtra("gamename", getItem(getAdapterPosition()).game_name);
                            intent.putExtra("h5link", getItem(getAdapterPosition()).url);
                            getContext().startActivity(intent);
                        }
                    } else {//需下载安装的游戏
                        // The same package_name check as at bind time, so the label and the click
                        // action agree unless installation changed in between.
                        if (ComUtil.isAppInstalled(getContext(), getData().get(getAdapterPosition()).package_name)) { //如果APP已安装启动应用
                            DcLogUtil.d("首页游戏列表点击启动游戏");
                            LorvoTraUtils.openApp(getContext(), getData().get(getAdapterPosition()).package_name);
                        } else {// 如果未安装检查下载情况
                            // With an empty url the click does nothing beyond recording the game.
                            if (getData().get(getAdapterPosition()).url.length() > 0) {
                                List<Downloader> downloaders = new DownloaderDB().loadDownLoaderByTaskId(getData().get(getAdapterPosition()).id + "");
                                Downloader downloader = null;
                                if (downloaders != null && downloaders.size() > 0) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downloaders.size());
                                    downloader = downloaders.get(0);
                                }
                                if (downloader == null) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                    downloader = DownloadManager.getDownloader(getData().get(getAdapterPosition()).id + "");
                                }
                                // When neither the DB nor DownloadManager has a downloader, the
                                // tap ends silently. Starting a fresh download is left to the
                                // progress button wired by DownloaderObserver.
                                if (downloader != null) {// 下载器已存在，检查文件是否存在及下载完成
                                    File file = new File(downloader.getFilePath() + "/" + downloader.getFileName());
                                    if (file.exists() && downloader.isDownDone()) {//已下载完成则安装
                                        // Installs only when the same file-exists and done checks
                                        // used for the "安装" label both pass.
                                        LorvoTraUtils.installApp(getContext(), getData().get(getAdapterPosition()).package_name, file);
                                    } else {// 未下载完成则开始下载
                                        // Only Wi-Fi starts the download straight away. Mobile
                                        // data first asks through showWifiDialog, and with no
                                        // network at all the user only sees a toast.
                                        if (AppInfo.isNetworkAvailable(getContext())) {
                                            if (AppInfo.isWifi(getContext())) {
                                                DownloadManager.start(getData().get(getAdapterPosition()).id + "");
                                            } else {
                                                showWifiDialog(getData().get(getAdapterPosition()).id + "");
                                            }

                                        } else {
                                            DcToastUtil.showToast(getContext(), "网络错误");
                                        }
                                    }
                                }

                            }
                        }

                    }
                }
            });

            // The last row hides its divider. INVISIBLE rather than GONE keeps its space, so row
            // heights stay equal.
            if (position == (getItemCount() - 1)) {
                lorvotra_home_showcasev2_line.setVisibility(View.INVISIBLE);
            } else {
                lorvotra_home_showcasev2_line.setVisibility(View.VISIBLE);
            }
            lorvotra_homepage_list_name_decs.setText(getItem(position).slogan);
            // 加载游戏图标
            GlideApp.with(getContext()).load(getItem(position).icon).
                    placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_icon")).into(mImageView);
            // The name is set last, together with the slogan above. Both are reset on every bind,
            // so recycled rows never show stale text.
            lorvotra_banner_game_name_tv.setText(getItem(position).game_name);

        }

    }
}
