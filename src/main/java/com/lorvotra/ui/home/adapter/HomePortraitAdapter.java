/*
 * Shows HomeBiglistBean2 games as list rows with icon, name, type, score, size and slogan, plus an
 * action button whose label and click action depend on the item's platform value. Clicks on
 * platform 0 and 1 items require a login: platform 1 goes through WXManager, and platform 0 opens
 * LorvoTra_WebGameActivity3 with the item's url. If the user is not logged in, a sticky
 * GameLinkEvent is posted instead. For any other platform, a click launches the installed package,
 * installs a finished file, or starts a download. For platform 2 rows with a url, the row swaps a
 * plain Button for a DownloadProgressButton held in a frame. onBindView reads the item at the
 * bound position, while the click listeners read the item at the holder's adapter position when
 * the click happens.
 */
package com.lorvotra.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePortraitAdapter extends AppAdapter<HomeBiglistBean2> {

    public HomePortraitAdapter(Context context) {
        super(context);
    }

    @Override
    public HomePortraitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePortraitAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * Java runs these initializers after super(...) in ViewHolder() returns, so each
         * name-based id lookup searches the inflated portrait item layout.
         */
        private final ImageView mImageView = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_imghead"));
        private final ImageView lorvotra_homepage_game_type = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_game_type"));
        private Button lorvotra_homepage_list_item_btn = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_item_btn"));
        /**
         * Frame that holds the DownloadProgressButton; only one of it and
         * lorvotra_homepage_list_item_btn is visible at a time.
         */
        private FrameLayout lorvotra_update_down_btn = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_update_down_btn"));
        private final TextView lorvotra_banner_game_name_tv = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_name_tv"));
        private final TextView lorvotra_homepage_gamesize = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_gamesize"));
        private final TextView lorvotra_homepage_game_type_name = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_game_type_name"));
        private final TextView lorvotra_homepage_game_score = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_game_score"));
        private final TextView lorvotra_homepage_list_name_decs = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_name_decs"));

        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_portrait_item"));
        }

        /**
         * Used when a download is requested on a connection that is not Wi-Fi. Only the confirm
         * callback acts: it starts task taskid through DownloadManager. The cancel callback does
         * nothing.
         */
        private void showWifiDialog(String taskid) {
            //提示框
            LorvotraTipsDialog wifiDialog = new LorvotraTipsDialog(getContext());
            //提示框中的按钮文案
            wifiDialog.replaceResource("", "继续下载", "去打开Wifi");
            //确认按钮字体色值
            wifiDialog.setCommitButtonMsgColor("lorvotra_f37000");
            //提示语文案
            wifiDialog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
            //提示语颜色
            wifiDialog.setMessageColor("lorvotra_646464");
            //回调
            wifiDialog.setDialogListener(new LorvotraTipsDialog.GameDialogListener() {
                @Override
                public void onclick() {
                    //回调后续操作
                    DownloadManager.start("" + taskid);
                }

                @Override
                public void onCancelclick() {
                }
            });
            //是否显示对话框主title
            wifiDialog.setTitleShow(false);
            //是否显示右侧x按钮
            wifiDialog.setTitleRightButtonShow(false);
            //显示dialog
            wifiDialog.show();
        }

        @Override
        public void onBindView(int position) {

            // The platform value picks both the type icon and the button label. A value of 2 gets
            // img2 and one of "开始玩", "下载" or "安装". A value of 1 gets img3 and "开始玩". Any other
            // value, such as 0, gets img and "在线玩".
            int gametype = getItem(position).platform;
            if (gametype == 2) {
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_game_type_img2"));
                // An installed package takes priority over download state, so the label is "开始玩"
                // even when a downloaded file is still on disk.
                if (ComUtil.isAppInstalled(getContext(), getItem(position).package_name)) {
                    lorvotra_homepage_list_item_btn.setText("开始玩");
                } else {
                    // A game not installed offers the download unless its file is ready to install,
                    // also with an empty url or no downloader, so no text of a previous bind stays.
                    lorvotra_homepage_list_item_btn.setText("下载");
                    if (getItem(position).url.length() > 0) {
                        // The download record is looked up first in DownloaderDB by the item id as
                        // a string (id 1024 becomes "1024"), and only the first row is used.
                        // DownloadManager.getDownloader is asked only when the database returns
                        // nothing.
                        List<Downloader> localDownloads = new DownloaderDB().loadDownLoaderByTaskId(String.valueOf(getItem(position).id));
                        Downloader downLoader = null;
                        if ((localDownloads != null) && (localDownloads.size() > 0)) {
                            downLoader = localDownloads.get(0);
                        }
                        if (downLoader == null) {
                            downLoader = DownloadManager.getDownloader(String.valueOf(getItem(position).id));
                        }
                        if (downLoader != null) {
                            // The path joins the downloader's directory and file name with "/".
                            // The label becomes "安装" only when the file exists and isDownDone is
                            // true, so a finished flag with a deleted file still shows "下载".
                            File file = new File(downLoader.getFilePath() + "/" + downLoader.getFileName());
                            if (file.exists() && (downLoader.isDownDone() == true)) {
                                lorvotra_homepage_list_item_btn.setText("安装");
                            } else {
                                lorvotra_homepage_list_item_btn.setText("下载");
                            }
                        }
                    }
                }
            } else if (gametype == 1) {
                lorvotra_homepage_list_item_btn.setText("开始玩");
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_game_type_img3"));
            } else {
                lorvotra_homepage_list_item_btn.setText("在线玩");
                lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_game_type_img"));
            }

            // Each bind puts a new progress button in lorvotra_update_down_btn in place of the
            // one a previous bind of this holder added.
            DownloadProgressButton lorvotra_update_btn = new DownloadProgressButton(getContext());
            FrameLayout.LayoutParams lorvotra_update_btn_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lorvotra_update_btn.setLayoutParams(lorvotra_update_btn_params);
            // The new button starts in STATE_NORMAL at progress 0, labelled "开始玩", with no
            // percentage text, so a recycled row never shows progress left over from an earlier
            // item.
            lorvotra_update_btn.setShowBorder(false);
            lorvotra_update_btn.setTextSize(14);
            lorvotra_update_btn.setProgressTextVis(false);//是否显示百分比
            lorvotra_update_btn.setTextProgress(true);
            lorvotra_update_btn.setCurrentText("开始玩");
            lorvotra_update_btn.setState(DownloadProgressButton.STATE_NORMAL);
            lorvotra_update_btn.setProgress(0);
            lorvotra_update_down_btn.removeAllViews();
            lorvotra_update_down_btn.addView(lorvotra_update_btn, lorvotra_update_btn_params);
            // Every bind starts with the plain button visible and the progress frame hidden. Only
            // the state "2" branch below swaps them, so rows for other games never keep a progress
            // frame from a recycled holder.
            lorvotra_update_down_btn.setVisibility(View.GONE);
            lorvotra_homepage_list_item_btn.setVisibility(View.VISIBLE);
            // Only items that are both platform 2 and have a non-empty url are handed to
            // DownloaderObserver. It receives the frame, the plain button, the new progress
            // button, the url and the id.
            if (getItem(position).url.length() > 0 && getItem(position).platform == 2) {
                DownloaderObserver.getInstance().downLoadGame(getContext(), lorvotra_update_down_btn, lorvotra_homepage_list_item_btn, lorvotra_update_btn, getItem(position).url, getItem(position).id);

                // LorvoTraUtils keeps download states keyed by the task id string. These are the
                // same strings DownloadManager.start receives.
                SortedMap<String, String> mapState = LorvoTraUtils.getInstance().getMapDownloadState();
                String taskId = String.valueOf(getItem(position).id);
                if (mapState != null) {
                    // get returns null for a task id that has no entry.
                    String state = LorvoTraUtils.getInstance().getMapDownloadState().get(taskId);
                    // State "2" shows the progress frame paused at the saved progress with the
                    // label "继续"; for example, a saved 37.5 gives a paused bar at 37.5. State "1"
                    // calls DownloadManager.start for the task as soon as the row is bound. Any
                    // other value, or no entry, leaves the defaults set above.
                    if ("2".equals(state)) {
                        lorvotra_homepage_list_item_btn.setVisibility(View.GONE);
                        lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                        float progress = LorvoTraUtils.getInstance().getMapDownloadProgress().get(taskId);
                        lorvotra_update_btn.setProgress(progress);
                        lorvotra_update_btn.setState(DownloadProgressButton.STATE_PAUSE);
                        lorvotra_update_btn.setProgressText("继续", progress);
                    } else if ("1".equals(state)) {
                        DownloadManager.start("" + getItem(position).id);
                    }
                }
            }
            // The listener captures this bind's lorvotra_update_btn, which is the button the frame
            // holds after the addView above. A NORMAL or PAUSE state switches to DOWNLOADING and
            // starts the task. Any other state, such as DOWNLOADING, pauses it, so repeated clicks
            // toggle between the two.
            lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lorvotra_update_btn.getState() == DownloadProgressButton.STATE_NORMAL || lorvotra_update_btn.getState() == DownloadProgressButton.STATE_PAUSE) {
                        // The state is set before the download starts, so a second quick click
                        // takes the pause branch.
                        lorvotra_update_btn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                        //添加用户活动游戏列表
                        AccountGameSetMideo.RecordGame(getContext(), "" + getData().get(getAdapterPosition()).id, getData().get(getAdapterPosition()).game_pkg, getData().get(getAdapterPosition()).platform);
                        DownloadManager.start("" + getData().get(getAdapterPosition()).id);
                    } else {
                        DownloadManager.pause("" + getData().get(getAdapterPosition()).id);
                    }
                }
            });
            lorvotra_homepage_list_item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加用户活动游戏列表
                    AccountGameSetMideo.RecordGame(getContext(), "" + getData().get(getAdapterPosition()).id, getData().get(getAdapterPosition()).game_pkg, getData().get(getAdapterPosition()).platform);
                    // Like the recording above, this reads the item at the current adapter position.
                    if (getItem(getAdapterPosition()).platform == 0 || getItem(getAdapterPosition()).platform == 1) {
                        // Platforms 0 and 1 both require LorvoTraUtils.isLogin. Without a login, a
                        // toast is shown and the target is carried by an event instead of being
                        // opened.
                        if (LorvoTraUtils.getInstance().isLogin == false) {
                            DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                            // postSticky keeps the last GameLinkEvent in EventBus, so a subscriber
                            // that registers later still receives it. Platform 0 passes game_name,
                            // url and 0; platform 1 passes an empty name, an empty url and 1.
                            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).game_name : "", getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).url : "", getItem(getAdapterPosition()).platform == 0 ? getItem(getAdapterPosition()).platform : 1));
                        } else {
                            if (getItem(getAdapterPosition()).platform == 1) {
                                try {
                                    // For platform 1, ThirdLoginManager.toRegister runs before
                                    // WXManager.ToWxXyx receives min_origin_id, min_path and
                                    // game_pkg. The catch covers the JSONException that
                                    // JSONObject.put declares.
                                    ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());
                                    JSONObject data = new JSONObject();
                                    data.put("uid", "test");
                                    data.put("ad_code", "test");
                                    WXManager.getInstance(JyslSDK.getInstance().getActivity()).ToWxXyx(getItem(getAdapterPosition()).min_origin_id, getItem(getAdapterPosition()).min_path, getItem(getAdapterPosition()).game_pkg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Platform 0 opens the web game activity, passing game_name and
                                // url as the "gamename" and "h5link" extras.
                                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                                intent.putExtra("gamename", getItem(getAdapterPosition()).game_name);
                                intent.putExtra("h5link", getItem(getAdapterPosition()).url);
                                getContext().startActivity(intent);
                            }
                        }
                    } else {
                        // For every other platform, an installed package is launched by
                        // package_name before any download record is checked.
                        if (ComUtil.isAppInstalled(getContext(), getData().get(getAdapterPosition()).package_name)) {
                            DcLogUtil.d("首页游戏列表点击启动游戏");
                            LorvoTraUtils.openApp(getContext(), getData().get(getAdapterPosition()).package_name);
                        } else {
                            // With an empty url the click does nothing beyond recording the game.
                            // When neither DownloaderDB nor DownloadManager has a downloader, the
                            // click also ends without an action.
                            if (getData().get(getAdapterPosition()).url.length() > 0) {
                                List<Downloader> localDownloads = new DownloaderDB().loadDownLoaderByTaskId(getData().get(getAdapterPosition()).id + "");
                                Downloader downLoader = null;
                                if ((localDownloads != null) && (localDownloads.size() > 0)) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + localDownloads.size());
                                    downLoader = localDownloads.get(0);
                                }
                                if (downLoader == null) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                    downLoader = DownloadManager.getDownloader("" + getData().get(getAdapterPosition()).id);
                                }
                                if (downLoader != null) {
                                    File file = new File(downLoader.getFilePath() + "/" + downLoader.getFileName());
                                    // This repeats the binding check: a file on disk with
                                    // isDownDone true goes to installApp with the item's
                                    // package_name.
                                    if (file.exists() && (downLoader.isDownDone() == true)) {
                                        LorvoTraUtils.installApp(getContext(), getData().get(getAdapterPosition()).package_name, file);
                                    } else {
                                        // For an unfinished download: with no network, a "网络错误"
                                        // toast is shown. On Wi-Fi, the task starts at once. On
                                        // any other connection, showWifiDialog asks first and
                                        // starts the task only on confirm.
                                        if (AppInfo.isNetworkAvailable(getContext())) {
                                            if (AppInfo.isWifi(getContext())) {
                                                DownloadManager.start("" + getData().get(getAdapterPosition()).id);
                                            } else {
                                                showWifiDialog("" + getData().get(getAdapterPosition()).id);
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
            // Every bind rewrites these texts from the current item, so a recycled row never shows
            // the previous game's type, score or slogan.
            lorvotra_homepage_game_type_name.setText(getItem(position).game_type);
            // The score is joined with " 分", so a score of 8 shows as "8 分".
            lorvotra_homepage_game_score.setText(getItem(position).score + " 分");
            // TextUtils.isEmpty is true for both null and "", so either value hides the size view.
            if (TextUtils.isEmpty(getItem(position).size)) {
                // The size view is hidden when size is empty and shown again for a game with a size.
                lorvotra_homepage_gamesize.setVisibility(View.GONE);
            } else {
                lorvotra_homepage_gamesize.setVisibility(View.VISIBLE);
                lorvotra_homepage_gamesize.setText(getItem(position).size);
            }
            lorvotra_homepage_list_name_decs.setText(getItem(position).slogan);
            // The icon is loaded through Glide with a placeholder, so the old icon of a recycled
            // row is replaced while the new one loads.
            GlideApp.with(getContext())
                    .load(getItem(position).icon)
                    .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_icon")) //设置占位图
                    .into(mImageView);
            lorvotra_banner_game_name_tv.setText(getItem(position).game_name);
        }
    }

}
