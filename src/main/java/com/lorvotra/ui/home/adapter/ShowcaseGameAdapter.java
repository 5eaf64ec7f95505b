/*
 * Fills one row of a game showcase list from a ShowcaseGameBean: name, type, player text, slogan,
 * picture, an optional colored label, and an action button. The item's platform value sets both
 * the button text at bind time and what a click does. For platform 2 with a non-empty url, the row
 * also swaps between the plain button and a progress button held in a FrameLayout. It syncs that
 * button from the download-state maps in LorvoTraUtils and drives DownloadManager start and pause
 * with the game id as the task id. Clicks on platform 0 or 1 need the LorvoTraUtils isLogin flag.
 * Any other platform launches, installs or downloads the app.
 */
package com.lorvotra.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.dcsdk.view.TextViewBorder;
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
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter over ShowcaseGameBean items; all per-row work happens in the inner ViewHolder's
 * onBindView.
 */
public class ShowcaseGameAdapter extends AppAdapter<ShowcaseGameBean> {

    public ShowcaseGameAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same layout, so viewType is ignored and each call inflates a new
        // holder.
        return new ViewHolder();
    }

    /**
     * Holds the views of one row; the same holder is rebound to different positions as the list
     * recycles it.
     */
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private TextView lorvotra_banner_game_name_tv;
        private TextViewBorder lorvotra_homepage_game_label;
        private TextView lorvotra_homepage_game_type_name;
        private TextView lorvotra_homepage_gameplayer;
        private TextView lorvotra_homepage_list_name_decs;
        private Button lorvotra_homepage_list_item_btn;
        private FrameLayout lorvotra_update_down_btn;
        private ImageView lorvotra_home_showcase_game_pic;

        private ViewHolder() {
            // Layout and view ids are looked up at runtime by resource-name string through
            // ResourceHelper rather than through generated R constants.
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_showcase_game_item"));
            // This field holds the view with id lorvotra_homepage_list_name_tv, which onBindView
            // fills with the item's short_name.
            lorvotra_banner_game_name_tv = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_name_tv"));
            lorvotra_homepage_game_label = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_game_label"));
            lorvotra_homepage_game_type_name = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_game_type_name"));
            lorvotra_homepage_gameplayer = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_gameplayer"));
            lorvotra_homepage_list_name_decs = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_name_decs"));
            lorvotra_homepage_list_item_btn = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_homepage_list_item_btn"));
            lorvotra_update_down_btn = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_update_down_btn"));
            lorvotra_home_showcase_game_pic = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_home_showcase_game_pic"));
        }

        /**
         * Asks before downloading over a mobile connection; only the confirm button acts, starting
         * the task for taskid, while cancel just closes the dialog.
         */
        private void showWifiDialog(final String taskid) {
            LorvotraTipsDialog lorvotraTipsDialog = new LorvotraTipsDialog(getContext());
            lorvotraTipsDialog.replaceResource("","继续下载","去打开Wifi");
            lorvotraTipsDialog.setCommitButtonMsgColor("lorvotra_f37000");
            lorvotraTipsDialog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
            lorvotraTipsDialog.setMessageColor("lorvotra_646464");
            lorvotraTipsDialog.setDialogListener(new LorvotraTipsDialog.GameDialogListener() {
                @Override
                public void onclick() {
                    DownloadManager.start(""+taskid);
                }

                @Override
                public void onCancelclick() {

                }
            });
            lorvotraTipsDialog.setTitleShow(false);
            lorvotraTipsDialog.setTitleRightButtonShow(false);
            lorvotraTipsDialog.show();
        }

        @Override
        public void onBindView(final int position) {
            // Button text by platform: 2 shows "开始玩" when the package is installed and otherwise
            // "下载" or "安装"; 1 shows "开始玩"; any other value, 0 included, shows "在线玩".
            int platform = getItem(position).platform;
            if (platform == 2) {
                if (ComUtil.isAppInstalled(getContext(), getItem(position).package_name)) {
                    lorvotra_homepage_list_item_btn.setText("开始玩");
                } else {
                    // A game not installed offers the download unless its file is ready to install.
                    lorvotra_homepage_list_item_btn.setText("下载");
                    //判断是否有下载链接
                    if (getItem(position).url.length()>0) {
                        //查询数据库是否有下载过
                        List<Downloader> listdown=new DownloaderDB().loadDownLoaderByTaskId(String.valueOf(getItem(position).id));
                        // The first stored record for this game id wins; only when the database
                        // has none is the in-memory downloader from DownloadManager asked.
                        Downloader downloader=null;
                        if (listdown!=null&&listdown.size()>0){
                            downloader=listdown.get(0);
                        }
                        if (downloader==null){
                            //未下载过从下载器
                            downloader=DownloadManager.getDownloader(String.valueOf(getItem(position).id));
                        }

                        if (downloader!=null) {
                            // The file counts as ready only if it exists at filePath + "/" +
                            // fileName and the record is marked done, e.g. a finished task whose
                            // file was deleted falls back to "下载".
                            File file = new File(downloader.getFilePath() + "/" + downloader.getFileName());
                            if (file.exists()&&downloader.isDownDone()==true) {
                                lorvotra_homepage_list_item_btn.setText("安装");
                            }else {
                                lorvotra_homepage_list_item_btn.setText("下载");
                            }
                        }
                    }


                }
            } else if (platform == 1) {
                lorvotra_homepage_list_item_btn.setText("开始玩");
            } else {
                lorvotra_homepage_list_item_btn.setText("在线玩");
            }
            // A fresh progress button is built on every bind and takes the place of the one a
            // previous bind of this recycled holder added to lorvotra_update_down_btn.
            final DownloadProgressButton lorvotra_update_btn = new DownloadProgressButton(getContext());
            // MATCH_PARENT in both directions makes the progress button fill the frame it is added
            // to.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lorvotra_update_btn.setLayoutParams(layoutParams);
            lorvotra_update_btn.setShowBorder(false);
            lorvotra_update_btn.setTextSize(14);
            lorvotra_update_btn.setProgressTextVis(false);
            lorvotra_update_btn.setTextProgress(true);
            lorvotra_update_btn.setCurrentText("开始玩");
            // Starting from STATE_NORMAL with progress 0 keeps a recycled row from showing the
            // previous item's download state until the maps below say otherwise.
            lorvotra_update_btn.setState(DownloadProgressButton.STATE_NORMAL);
            lorvotra_update_btn.setProgress(0);

            // Clearing the frame first keeps exactly one progress button in it per bind.
            lorvotra_update_down_btn.removeAllViews();
            lorvotra_update_down_btn.addView(lorvotra_update_btn, layoutParams);
            //先隐藏下载按钮
            lorvotra_update_down_btn.setVisibility(View.GONE);
            // The plain button is the default; the progress frame replaces it only for a paused
            // task here, or when DownloaderObserver switches them.
            lorvotra_homepage_list_item_btn.setVisibility(View.VISIBLE);
            //先判断当前游戏是否有下载链接
            if (getItem(position).url.length() > 0 && getItem(position).platform == 2) {
                //下载器状态初始化，调用同步最新的接口进行更新
                DownloaderObserver.getInstance().downLoadGame(getContext(), lorvotra_update_down_btn, lorvotra_homepage_list_item_btn, lorvotra_update_btn, getItem(position).url, getItem(position).id);
                //同步下载器的最新数据
                SortedMap<String, String> sortedMap = LorvoTraUtils.getInstance().getMapDownloadState();
                // The state map is keyed by the game id as a string. "2" shows the paused progress
                // with "继续" and "1" restarts the waiting task. A missing key or any other value
                // leaves the defaults set above.
                int id = getItem(position).id;
                if (sortedMap != null) {
                    String state = LorvoTraUtils.getInstance().getMapDownloadState().get(String.valueOf(id));
                    if (state != null) {
                        if (state.equals("2")) {
                            //更新ui
                            lorvotra_homepage_list_item_btn.setVisibility(View.GONE);
                            lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                            // The saved progress comes from a second map under the same key and is
                            // applied both to the bar and to the "继续" label.
                            float progress = LorvoTraUtils.getInstance().getMapDownloadProgress().get(String.valueOf(id));
                            lorvotra_update_btn.setProgress(progress);
                            lorvotra_update_btn.setState(DownloadProgressButton.STATE_PAUSE);
                            lorvotra_update_btn.setProgressText("继续", progress);

                        } else if (state.equals("1")) {
                            //正在等待下载，下载器重新开启
                            DownloadManager.start(String.valueOf(id));
                        }
                    }
                }

            }

            // The frame's click toggles the task: from NORMAL or PAUSE it switches to DOWNLOADING
            // at once and starts; from any other state it pauses. The item is read at the current
            // adapter position, not the position captured at bind.
            lorvotra_update_down_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (lorvotra_update_btn.getState() == DownloadProgressButton.STATE_NORMAL
                            || lorvotra_update_btn.getState() == DownloadProgressButton.STATE_PAUSE) {
                        //开始下载
                        lorvotra_update_btn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                        // The play is recorded with the game id as a string, game_pkg and platform
                        // before the download starts.
                        AccountGameSetMideo.RecordGame(getContext(),getData().get(getAdapterPosition()).id+"",
                                getData().get(getAdapterPosition()).game_pkg,getData().get(getAdapterPosition()).platform);
                        DownloadManager.start(getData().get(getAdapterPosition()).id+"");
                    } else {
                        //游戏处于准备下载，正在下载状态，暂停
                        DownloadManager.pause(getData().get(getAdapterPosition()).id+"");
                    }
                }
            });
            // The action button handles every platform; it records the click first, then branches
            // on the item's platform.
            lorvotra_homepage_list_item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //添加统计
                    AccountGameSetMideo.RecordGame(getContext(),getData().get(getAdapterPosition()).id+"",
                            getData().get(getAdapterPosition()).game_pkg,getData().get(getAdapterPosition()).platform);
                    // Like the other branches, this reads the item at the current adapter position.
                    if (getItem(getAdapterPosition()).platform == 0 || getItem(getAdapterPosition()).platform == 1) {
                        // Both web and platform-1 games need a logged-in user; without one nothing
                        // is opened.
                        if (LorvoTraUtils.getInstance().isLogin) {
                            if (getItem(getAdapterPosition()).platform == 1) {
                                try {
                                    // Platform 1 registers with "weixin" and then opens the target
                                    // through ToWxXyx using the item's min_origin_id, min_path and
                                    // game_pkg.
                                    ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());
                                    // This JSON object is built but not passed anywhere.
                                    JSONObject json = new JSONObject();
                                    json.put("uid", "test"); //填写不为null的内容
                                    json.put("ad_code", "test");//填写内容
                                    WXManager.getInstance(JyslSDK.getInstance().getActivity()).ToWxXyx(getItem(getAdapterPosition()).min_origin_id, getItem(getAdapterPosition()).min_path, getItem(getAdapterPosition()).game_pkg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Platform 0 opens the web game screen, passing the name as
                                // "gamename" and the url as "h5link".
                                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                                intent.putExtra("gamename", getItem(getAdapterPosition()).game_name);
                                intent.putExtra("h5link", getItem(getAdapterPosition()).url);
                                getContext().startActivity(intent);
                            }
                        } else {
                            // The sticky event lets a later subscriber open the login screen and
                            // resume the game. A platform-0 game sends its name, url and 0; a
                            // platform-1 game sends two empty strings and 1.
                            DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", (getItem(getAdapterPosition()).platform == 0) ? getItem(getAdapterPosition()).game_name : "", (getItem(getAdapterPosition()).platform == 0) ? getItem(getAdapterPosition()).url : "", (getItem(getAdapterPosition()).platform == 0) ? getItem(getAdapterPosition()).platform : 1));
                        }
                    } else {
                        // An installed package is launched directly; the download path below runs
                        // only when it is absent.
                        if (ComUtil.isAppInstalled(getContext(), getData().get(getAdapterPosition()).package_name)) {
                            DcLogUtil.d("首页游戏列表点击启动游戏");
                            LorvoTraUtils.openApp(getContext(), getData().get(getAdapterPosition()).package_name);
                        } else {
                            // With an empty url the click does nothing after recording the
                            // statistic.
                            if (getData().get(getAdapterPosition()).url.length() > 0) {
                                DownloaderDB downloaderDB = new DownloaderDB();
                                List<Downloader> downloaders = downloaderDB.loadDownLoaderByTaskId(getData().get(getAdapterPosition()).id + "");
                                Downloader downloader = null;
                                if (downloaders != null && downloaders.size() > 0) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downloaders.size());
                                    downloader = downloaders.get(0);
                                }
                                // Same lookup as at bind time: the stored record first, then
                                // DownloadManager's in-memory downloader; if both are null the
                                // click starts nothing.
                                if (downloader == null) {
                                    DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                    downloader = DownloadManager.getDownloader(getData().get(getAdapterPosition()).id + "");
                                }

                                if (downloader != null) {
                                    File file = new File(downloader.getFilePath() + "/" + downloader.getFileName());
                                    // A finished file that still exists is installed instead of
                                    // being downloaded again.
                                    if (file.exists() == true && downloader.isDownDone() == true) {
                                        LorvoTraUtils.installApp(getContext(), getData().get(getAdapterPosition()).package_name, file);
                                    } else {
                                        // With no network only the "网络错误" toast appears. On wifi
                                        // the task starts at once, and on any other connection
                                        // showWifiDialog asks first.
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
            // Type and player text are set straight from the item on every bind, so recycled rows
            // never keep old values.
            lorvotra_homepage_game_type_name.setText(getItem(position).game_type);
            lorvotra_homepage_gameplayer.setText(getItem(position).player);

            // Only the first label is shown; it must be a JSON string with "color" and "text". A
            // game without a readable one (no label, a JSON error, an unparsable color) shows none.
            try {
                // A null or empty label array throws here and falls through to the catch, which
                // hides the label.
                String label = getItem(position).label[0];
                JSONObject jsonObject = new JSONObject(label);
                String color = jsonObject.getString("color");
                String text = jsonObject.getString("text");

                lorvotra_homepage_game_label.setText(text);
                // Color.parseColor accepts strings such as "#FF0000" and throws on anything it
                // cannot parse, which also hides the label; text and border share the one color.
                lorvotra_homepage_game_label.setTextColor(Color.parseColor(color));
                lorvotra_homepage_game_label.setBorderColor(Color.parseColor(color));
                lorvotra_homepage_game_label.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                lorvotra_homepage_game_label.setVisibility(View.GONE);
            }

            lorvotra_homepage_list_name_decs.setText(getItem(position).slogan);
            // Glide shows the placeholder until showcase_game_pic loads into this row's image
            // view.
            GlideApp.with(getContext())
                    .load(getItem(position).showcase_game_pic)
                    .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_landicon"))
                    .into(lorvotra_home_showcase_game_pic);
            // The short name, not game_name, is what the row displays as its title.
            lorvotra_banner_game_name_tv.setText(getItem(position).short_name);
        }
    }
}
