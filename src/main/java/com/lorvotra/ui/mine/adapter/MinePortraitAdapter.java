/*
 * Binds each game entry of a HomeBiglistBean2 list into a row with its icon, name, platform badge,
 * last role and an action button, and wires that button to launch, download or install the game.
 * The label and badge come from the item's platform: 2 is an installable package, 1 goes through
 * WXManager, and any other value opens LorvoTra_WebGameActivity3 with the url. For platform 2 the
 * download state is looked up first in DownloaderDB, then in DownloadManager. A paused download
 * saved in LorvoTraUtils swaps the list button for a progress button. Downloads are started and
 * paused through DownloadManager by the item id as a string.
 */
package com.lorvotra.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.bean.GameRoleBean;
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

public class MinePortraitAdapter extends AppAdapter<HomeBiglistBean2> {

    public MinePortraitAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, which inflates its own layout.
        return new ViewHolder();
    }

    /**
     * Holds the row's views, found once at construction; onBindView refills them for each item and
     * sets new click listeners on every bind.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private ImageView mImageView, lorvotra_homepage_game_type;
        private Button lorvotra_homepage_list_item_btn;
        private FrameLayout lorvotra_update_down_btn;
        private TextView lorvotra_banner_game_name_tv, lorvotra_homepage_game_servername,
                lorvotra_homepage_game_rolename, lorvotra_homepage_game_level,
                lorvotra_homepage_list_login_time;

        private ViewHolder() {
            // Layout and view ids are resolved by resource name through ResourceHelper against the
            // application context from x.app(), so these names must match the resources shipped
            // with the app.
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_mine_portrait_item"));
            mImageView = (ImageView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_imghead"));
            lorvotra_homepage_game_type = (ImageView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_game_type"));
            lorvotra_homepage_list_item_btn = (Button) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_item_btn"));
            lorvotra_update_down_btn = (FrameLayout) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_update_down_btn"));
            lorvotra_banner_game_name_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_name_tv"));
            lorvotra_homepage_game_servername = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_game_servername"));
            lorvotra_homepage_game_rolename = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_game_rolename"));
            lorvotra_homepage_game_level = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_game_level"));
            lorvotra_homepage_list_login_time = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_login_time"));
        }

        @Override
        public void onBindView(final int position) {


            // For platform 2 the list button reads "开始玩" when the package is installed; otherwise
            // its label comes from the download state below.
            if (getItem(position).platform == 2) {
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_game_type_img2"));

                if (ComUtil.isAppInstalled(getContext(), getItem(position).package_name)) {
                    this.lorvotra_homepage_list_item_btn.setText("开始玩");
                } else {
                    // Only a non-empty url leads to a download lookup; the task id is the item id
                    // as a string, e.g. id 57 gives "57".
                    if (getItem(position).url.length() > 0) {//有下载地址
                        List<Downloader> downloaders = null;
                        DownloaderDB downloaderDb = new DownloaderDB();
                        // A new DownloaderDB is created on each bind and queried by task id, and
                        // only the first record returned is used.
                        downloaders = downloaderDb.loadDownLoaderByTaskId(getItem(position).id + "");
                        Downloader downloader = null;
                        if (downloaders != null && downloaders.size() > 0) {
                            downloader = downloaders.get(0);
                        }
                        // A record from the local download DB wins. The in-memory downloader from
                        // DownloadManager is used only when the DB has nothing for this id. If
                        // neither exists, nothing is downloaded yet and the button reads "下载".
                        if (downloader == null) {//读取本地没有就读取全局变量的
                            downloader = DownloadManager.getDownloader(getItem(position).id + "");
                        }
                        if (downloader != null) {


                            //已经下载完成
                            File file = new File(downloader.getFilePath() + "/" + downloader.getFileName());
                            // The path is getFilePath() + "/" + getFileName(); "安装" (install)
                            // needs both that file on disk and the downloader flagged done, so a
                            // done record whose file is gone reads "下载" again.
                            if (file.exists() && downloader.isDownDone()) {
                                this.lorvotra_homepage_list_item_btn.setText("安装");
                            } else {
                                this.lorvotra_homepage_list_item_btn.setText("下载");
                            }
                        } else {
                            this.lorvotra_homepage_list_item_btn.setText("下载");
                        }
                    }
                }
            } else if (getItem(position).platform == 1) {
                // Platform 1 rows get "开始玩" and the img3 badge with no install or download check.
                this.lorvotra_homepage_list_item_btn.setText("开始玩");
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_game_type_img3"));
            } else {
                // Any other platform value, including 0, reads "在线玩" (play online) with the
                // default badge.
                lorvotra_homepage_list_item_btn.setText("在线玩");
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_game_type_img"));
            }

            // Each bind builds a fresh progress button that fills the frame in place of the last
            // one. It starts in state 0 with no progress, shows the text without a percentage, and
            // is labelled "开始玩".
            DownloadProgressButton lorvotra_update_btn = new DownloadProgressButton(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lorvotra_update_btn.setLayoutParams(layoutParams);
            lorvotra_update_btn.setShowBorder(false);
            lorvotra_update_btn.setTextSize(14);
            lorvotra_update_btn.setProgressTextVis(false);
            lorvotra_update_btn.setTextProgress(true);
            lorvotra_update_btn.setCurrentText("开始玩");
            lorvotra_update_btn.setState(DownloadProgressButton.STATE_NORMAL);
            lorvotra_update_btn.setProgress(0);
            // removeAllViews drops the progress button from an earlier bind of this recycled row
            // before the new one is added, so the frame holds one child.
            lorvotra_update_down_btn.removeAllViews();
            lorvotra_update_down_btn.addView(lorvotra_update_btn, layoutParams);

            // Default state is progress frame hidden and list button shown; only a saved paused
            // state below swaps them.
            lorvotra_update_down_btn.setVisibility(View.GONE);
            lorvotra_homepage_list_item_btn.setVisibility(View.VISIBLE);
            if (getItem(position).url.length() > 0 && getItem(position).platform == 2) {
                // Only platform-2 items with a url are handed to DownloaderObserver, together with
                // the frame, both buttons, the url and the id.
                DownloaderObserver.getInstance().downLoadGame(getContext(), lorvotra_update_down_btn, lorvotra_homepage_list_item_btn, lorvotra_update_btn, getItem(position).url, getItem(position).id);
                // Per-task state and progress live in LorvoTraUtils maps keyed by the id string;
                // states are stored as strings, so they are compared with the
                // DownloadProgressButton constants plus "".
                if (LorvoTraUtils.getInstance().getMapDownloadState() != null
                        && LorvoTraUtils.getInstance().getMapDownloadState().get(getItem(position).id + "") != null) {
                    // A paused task shows the progress frame instead of the list button, restores
                    // the saved progress and labels it "继续" (continue) with that progress.
                    if (LorvoTraUtils.getInstance().getMapDownloadState().get(getItem(position).id + "").equals(DownloadProgressButton.STATE_PAUSE + "")) {
                        lorvotra_homepage_list_item_btn.setVisibility(View.GONE);
                        lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                        float progress = LorvoTraUtils.getInstance().getMapDownloadProgress().get(getItem(position).id + "");
                        lorvotra_update_btn.setProgress(progress);
                        lorvotra_update_btn.setState(DownloadProgressButton.STATE_PAUSE);
                        lorvotra_update_btn.setProgressText("继续", progress);
                    } else if (LorvoTraUtils.getInstance().getMapDownloadState().get(getItem(position).id + "").equals(DownloadProgressButton.STATE_DOWNLOADING + "")) {

                        // A task saved as downloading is started again through DownloadManager
                        // when the row binds; the new button keeps its fresh state here.
                        DownloadManager.start(getItem(position).id + "");
                    }
                }
            }
            // Clicks on the progress frame toggle the task: a normal or paused button starts it
            // and is marked downloading, and any other state pauses it.
            lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lorvotra_update_btn.getState() == DownloadProgressButton.STATE_NORMAL || lorvotra_update_btn.getState() == DownloadProgressButton.STATE_PAUSE) {
                        lorvotra_update_btn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                        // The click listeners read the item through getAdapterPosition(), so they
                        // act on the row's current data even if the list changed after binding.
                        AccountGameSetMideo.RecordGame(getContext(),  getData().get(getAdapterPosition()).id+"",  getData().get(getAdapterPosition()).game_pkg, getData().get(getAdapterPosition()).platform);
                        // The play is recorded with id, game_pkg and platform before the download
                        // starts.
                        DownloadManager.start(getData().get(getAdapterPosition()).id + "");
                    } else {
                        DownloadManager.pause(getData().get(getAdapterPosition()).id + "");
                    }
                }
            });

            // The list button records the game, then acts by platform: 0 and 1 need a login, and
            // every other value launches, installs or downloads the package.
            lorvotra_homepage_list_item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //记录首页开始游戏和在线玩
                    AccountGameSetMideo.RecordGame(getContext(),  getData().get(getAdapterPosition()).id+"",  getData().get(getAdapterPosition()).game_pkg, getData().get(getAdapterPosition()).platform);
                    if (getItem(getAdapterPosition()).platform == 0 || getItem(getAdapterPosition()).platform == 1) {
                        // Without a login the click ends after a toast; the sticky GameLinkEvent
                        // stays in EventBus for a subscriber that registers later and carries
                        // name, url and 0 for platform 0, but empty strings and 1 for platform 1.
                        if (!LorvoTraUtils.getInstance().isLogin) {
                            DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).game_name : "", getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).url : "", getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).platform : 1));
                            return;
                        }
                        // Platform 1 first calls toRegister for "weixin" on the SDK activity, then
                        // passes min_origin_id, min_path and game_pkg to ToWxXyx; a JSONException
                        // from building the local JSONObject is printed and the click ends.
                        if (getItem(getAdapterPosition()).platform == 1) {//跳转小程序
                            try {
                                ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());
                                JSONObject object = new JSONObject();
                                object.put("uid", "test");
                                object.put("ad_code", "test");

                                WXManager.getInstance(JyslSDK.getInstance().getActivity()).ToWxXyx(getItem(getAdapterPosition()).min_origin_id, getItem(getAdapterPosition()).min_path, getItem(getAdapterPosition()).game_pkg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Platform 0 opens LorvoTra_WebGameActivity3 with the game name under
                            // "gamename" and the url under "h5link".
                            Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                            intent.putExtra("gamename", getItem(getAdapterPosition()).game_name);
                            intent.putExtra("h5link", getItem(getAdapterPosition()).url);
                            getContext().startActivity(intent);
                        }
                    } else {
                        // An installed package is opened by package_name; otherwise the same
                        // DB-then-DownloadManager lookup as in onBindView decides the action.
                        if (ComUtil.isAppInstalled(getContext(), getData().get(getAdapterPosition()).package_name)) {
                            DcLogUtil.d("首页游戏列表点击启动游戏");
                            LorvoTraUtils.openApp(getContext(), getData().get(getAdapterPosition()).package_name);
                        } else {
                            if (getData().get(getAdapterPosition()).url.length() > 0) {
                                List<Downloader> downloaders = null;
                                DownloaderDB downloaderDb = new DownloaderDB();
                                downloaders = downloaderDb.loadDownLoaderByTaskId(getData().get(getAdapterPosition()).id + "");
                                Downloader downloader = null;
                                if (downloaders != null && downloaders.size() > 0) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downloaders.size());
                                    downloader = downloaders.get(0);
                                }
                                if (downloader == null) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                    downloader = DownloadManager.getDownloader(getData().get(getAdapterPosition()).id + "");
                                }
                                // With no downloader from either source this click does nothing
                                // further.
                                if (downloader != null) {

                                    File file = new File(downloader.getFilePath() + "/" + downloader.getFileName());
                                    // A finished file on disk is installed; otherwise the download
                                    // starts at once on Wi-Fi, asks first through showWifiDialog
                                    // on other networks, and shows "网络错误" (network error) with no
                                    // network.
                                    if (file.exists() && downloader.isDownDone()) {//已经下载完成
                                        LorvoTraUtils.installApp(getContext(), getData().get(getAdapterPosition()).package_name, file);
                                    } else {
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

            // A null server_name marks an item with no role data: the row shows "角色: -", hides
            // role name and level, and shows "-" for the last play time.
            GameRoleBean gameRoleBean = getItem(position).role;
            if (gameRoleBean.server_name != null) {
                String servername = "角色: " + gameRoleBean.server_name;
                lorvotra_homepage_game_servername.setTextColor(getColor(ResourceHelper.getResource(x.app(),"R.color.lorvotra_323232")));
                lorvotra_homepage_game_rolename.setVisibility(View.VISIBLE);
                lorvotra_homepage_game_level.setVisibility(View.VISIBLE);
                lorvotra_homepage_game_rolename.setText(gameRoleBean.role_name);
                lorvotra_homepage_game_level.setText("(" + gameRoleBean.level + ")级");
                lorvotra_homepage_list_login_time.setText("上次玩的时间：" + gameRoleBean.last_time);
                SpannableString spanString = new SpannableString(servername);
                // Span 0 to 3 covers the label "角色:", so for server "S1" the text "角色: S1" has
                // "角色:" in #999999 and " S1" in the 323232 colour set above.
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lorvotra_homepage_game_servername.setText(spanString);
            } else {
                lorvotra_homepage_game_servername.setText("角色: -");
                lorvotra_homepage_game_servername.setTextColor(getColor(ResourceHelper.getResource(x.app(),"R.color.lorvotra_999999")));
                lorvotra_homepage_game_rolename.setVisibility(View.GONE);
                lorvotra_homepage_game_level.setVisibility(View.GONE);
                lorvotra_homepage_list_login_time.setText("上次玩的时间：-");
            }

            // Glide shows the placeholder drawable until the icon url loads into the head image.
            GlideApp.with(getContext()).load(getItem(position).icon).placeholder(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_home_placeholder_icon")).into(mImageView);
            lorvotra_banner_game_name_tv.setText(getItem(position).game_name);
        }

        /**
         * Confirming with "继续下载" (continue download) starts the task by its id and cancelling
         * leaves it untouched; title and its right button are hidden, leaving the message and the
         * two buttons.
         */
        private void showWifiDialog(final String taskid) {
            LorvotraTipsDialog lorvotraTipsDialog = new LorvotraTipsDialog(getContext());
            lorvotraTipsDialog.replaceResource("", "继续下载", "去打开Wifi");
            lorvotraTipsDialog.setCommitButtonMsgColor("lorvotra_f37000");
            lorvotraTipsDialog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
            lorvotraTipsDialog.setMessageColor("lorvotra_646464");
            lorvotraTipsDialog.setDialogListener(new LorvotraTipsDialog.GameDialogListener() {
                @Override
                public void onclick() {//继续下载
                    DownloadManager.start(taskid + "");
                }

                @Override
                public void onCancelclick() {

                }
            });
            lorvotraTipsDialog.setTitleShow(false);
            lorvotraTipsDialog.setTitleRightButtonShow(false);
            lorvotraTipsDialog.show();
        }
    }
}
