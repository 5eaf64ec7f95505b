/*
 * Turns a list of home rows into one scrolling screen, picking one of seven row layouts from each
 * row's show_type: an auto-looping image carousel, an icon grid, a single fixed banner image, a
 * horizontal game strip, a vertical game list, and two showcase game lists. The lifecycle owner
 * passed to the constructor is kept and handed to each carousel when it is bound. Holders read
 * their row by bind position when binding, and look the row up again by adapter or layout position
 * when tapped, so a tap acts on whatever row the holder shows at that moment. Banner, icon and
 * showcase taps run through the same chain of type strings, which opens a web page activity,
 * starts a hosted fragment, opens a game detail screen, posts a sticky login event, or shows a
 * toast.
 */
package com.lorvotra.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.ui.gift.GiftFragment2;
import com.lorvotra.ui.home.bean.HomeActivitiecBean;
import com.lorvotra.ui.home.bean.HomeBannerBean2;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.home.bean.HomelistBean2;
import com.lorvotra.ui.home.bean.ShowcaseBean;
import com.lorvotra.ui.home.bean.ShowcaseGameBean;
import com.lorvotra.ui.hov.HovFragment2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.activity.LorvoTra_GameDetailActivity2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.fragment.MineFragment2;
import com.lorvotra.ui.welfare.DemoCentreFragment2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.glide.GlideApp;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Row data comes from AppAdapter's getData and getItem; the inner holder classes reach the outer
 * adapter's getItem and the mowner field directly because they are non-static inner classes.
 */
public class HomeMultiDataAdapter2 extends AppAdapter<HomelistBean2> {

    /**
     * Set once by the constructor and read in every carousel bind, where it is registered as the
     * banner's lifecycle observer.
     */
    private LifecycleOwner mowner = null;

    /**
     * The context goes to AppAdapter; the owner is only stored here and used later by
     * bannerViewHolder.onBindView.
     */
    public HomeMultiDataAdapter2(Context context, LifecycleOwner owner) {
        super(context);
        this.mowner = owner;
    }

    /**
     * Returns the row's show_type as it is, so the values coming with the data must match the
     * cases in onCreateViewHolder; for example a row with show_type 4 gets a PortraitViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return getData().get(position).show_type;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any show_type outside 0 to 6 falls to the default branch, which builds a SimpleHolder
        // from the same layout resource name that the type 2 holder uses.
        switch (viewType) {
            case 0:
                return new bannerViewHolder();
            case 1:
                return new ClassViewHolder();
            case 2:
                return new MoveViewHolder();
            case 3:
                return new LandscapeViewHolder();
            case 4:
                return new PortraitViewHolder();
            case 5:
                return new ShowcasePortraitViewHolder();
            case 6:
                return new ShowcasePortrait_V2ViewHolder();
            default:
                return new SimpleHolder(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view5"));
        }
    }

    /**
     * Carousel row: binds the row's banner list into an auto-looping Banner, lays an image strip
     * over its bottom edge, and routes taps by banner type.
     */
    private final class bannerViewHolder extends ViewHolder {
        /**
         * Field initializers run after the super constructor call, so this lookup happens once the
         * holder has been built from the layout id passed to super.
         */
        private Banner mBanner_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.vp_view_pager"));
        /**
         * The overlay the last bind added on top of the banner; the next bind replaces it.
         */
        private ImageView mOverlay;

        private bannerViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view3"));
            // Looping is switched on once per holder at creation, not on each bind.
            mBanner_list.isAutoLoop(true);
        }

        @Override
        public void onBindView(int position) {
            // Each bind builds a new BannerImageAdapter over this row's list, replacing whatever
            // adapter a previous row had set on the recycled Banner.
            List<HomeBannerBean2> item = getItem(position).banner;
            mBanner_list.setAdapter(new BannerImageAdapter<HomeBannerBean2>(item) {
                @Override
                public void onBindView(BannerImageHolder holder, HomeBannerBean2 data, int position, int size) {
                    // Glide is tied to the page's own view, and the placeholder drawable shows
                    // until the picture named by pic has loaded.
                    Glide.with(holder.itemView)
                            .load(data.pic)
                            .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_banner"))
                            .into(holder.imageView);
                }
            });
            // This overlay image is added on top of the banner in place of the last bind's,
            // pinned to the bottom, stretched to full width and scaled with FIT_XY.
            ImageView imageview = new ImageView(getContext());
            imageview.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_banner_plt"));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            imageview.setLayoutParams(params);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            // Removing the previous overlay before adding the new one keeps the Banner from
            // gaining one more ImageView each time this holder is rebound to another row.
            mBanner_list.removeView(mOverlay);
            mOverlay = imageview;
            mBanner_list.addView(imageview, params);
            // Registers the adapter's lifecycle owner with the carousel so the banner library can
            // follow that owner's lifecycle.
            mBanner_list.addBannerLifecycleObserver(mowner);
            // A new rectangle indicator is set on each bind, replacing the one from the last bind.
            mBanner_list.setIndicator(new RectangleIndicator(getContext()));
            // The listener is replaced on each bind; in the callback, position is the page index
            // within the carousel, while the row itself is looked up again through
            // getAdapterPosition.
            mBanner_list.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // The analytics event goes out before the type is checked, so it is sent for
                    // every tapped banner, including types that only show a toast.
                    DcHttpUtil.sendEvent("click_home_page_rollbanner_count", "event", getItem(getAdapterPosition()).banner.get(position).id, "");
                    HomeBannerBean2 bannerBean = getItem(getAdapterPosition()).banner.get(position);
                    // The type field must be non-null, since equals is called on it; the chain
                    // compares exact, case-sensitive strings and falls through to the final else
                    // for anything it does not list.
                    if (bannerBean.type.equals("url")) {
                        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                        // The web activity receives a fixed game name string under "gamename" and
                        // the banner's url under "h5link".
                        intent.putExtra("gamename", "待定");
                        intent.putExtra("h5link", bannerBean.url);
                        getContext().startActivity(intent);
                    } else if (bannerBean.type.equals("gift")) {
                        // These four types start the hosted fragment screen through
                        // LorvoTra_Activity.start, each with a different fragment class.
                        LorvoTra_Activity.start(getContext(), GiftFragment2.class);
                    } else if (bannerBean.type.equals("activity")) {
                        LorvoTra_Activity.start(getContext(), DemoCentreFragment2.class);
                    } else if (bannerBean.type.equals("user")) {
                        LorvoTra_Activity.start(getContext(), MineFragment2.class);
                    } else if (bannerBean.type.equals("shake")) {
                        LorvoTra_Activity.start(getContext(), HovFragment2.class);
                    } else if (bannerBean.type.equals("myGift")) {
                        // The myGift, myGame, voucher and dev types, and any unknown type, all end
                        // in the same fixed toast and open nothing.
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    } else if (bannerBean.type.equals("myGame")) {
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    } else if (bannerBean.type.equals("voucher")) {
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    } else if (bannerBean.type.equals("game")) {
                        // gid must hold a decimal integer string, for example "1024" becomes game
                        // id 1024; no detail bean is passed, so only the id reaches the detail
                        // screen.
                        LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(bannerBean.gid), null);
                    } else if (bannerBean.type.equals("h5url")) {
                        DcLogUtil.d("js 调用微端login ");
                        // The h5url type opens the same web activity as url, but only after this
                        // login flag is checked.
                        boolean mIsLogin = LorvoTraUtils.getInstance().isLogin;
                        if (!mIsLogin) {
                            DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                            // The event carries the login action name, the fixed game name, the
                            // banner url and the value 1; posting it sticky keeps it with EventBus
                            // so a subscriber that registers later still receives it.
                            GameLinkEvent event = new GameLinkEvent("action_gametomine_login_ui", "待定", bannerBean.url, 1);
                            EventBus.getDefault().postSticky(event);
                            // Returning here means the web page is not opened while logged out;
                            // the url travels only inside the posted event.
                            return;
                        }
                        Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                        intent.putExtra("gamename", "待定");
                        intent.putExtra("h5link", bannerBean.url);
                        getContext().startActivity(intent);
                    } else if (bannerBean.type.equals("dev")) {
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    } else {
                        DcToastUtil.showToast(getContext(), "敬请期待");
                    }
                }
            });
        }
    }

    /**
     * Icon grid row: binds the row's icons list into an inner list and handles its item taps
     * itself.
     */
    private final class ClassViewHolder extends ViewHolder implements OnItemClickListener {
        private WrapRecyclerView rv_status_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.rv_status_list"));

        private ClassViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view4"));
        }

        @Override
        public void onBindView(int position) {
            // A new HomeClassAdapter is built on every bind, and this holder registers itself as
            // its item click listener, so taps return to onItemClick below.
            HomeClassAdapter classAdapter = new HomeClassAdapter(getContext());
            List<HomeActivitiecBean> item = getItem(position).icons;
            classAdapter.setData(item);
            classAdapter.setOnItemClickListener(this);
            rv_status_list.setAdapter(classAdapter);
        }

        @Override
        @SingleClick
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // getAdapterPosition picks the outer row, while position is the index of the tapped
            // icon inside that row's icons list.
            HomeActivitiecBean homeActivitiecBean = getItem(getAdapterPosition()).icons.get(position);
            // Same type chain as the carousel, but no analytics event is sent for icon taps.
            if (homeActivitiecBean.type.equals("url")) {
                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                intent.putExtra("gamename", "待定");
                intent.putExtra("h5link", homeActivitiecBean.url);
                getContext().startActivity(intent);
            } else if (homeActivitiecBean.type.equals("gift")) {
                LorvoTra_Activity.start(getContext(), GiftFragment2.class);
            } else if (homeActivitiecBean.type.equals("activity")) {
                LorvoTra_Activity.start(getContext(), DemoCentreFragment2.class);
            } else if (homeActivitiecBean.type.equals("user")) {
                LorvoTra_Activity.start(getContext(), MineFragment2.class);
            } else if (homeActivitiecBean.type.equals("shake")) {
                LorvoTra_Activity.start(getContext(), HovFragment2.class);
            } else if (homeActivitiecBean.type.equals("myGift")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else if (homeActivitiecBean.type.equals("myGame")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else if (homeActivitiecBean.type.equals("voucher")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else if (homeActivitiecBean.type.equals("game")) {
                // As with banners, gid must parse as an integer, and the game detail screen gets
                // no bean.
                LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(homeActivitiecBean.gid), null);
            } else if (homeActivitiecBean.type.equals("h5url")) {
                // Logged-out users get the toast and the sticky login event instead of the web
                // page; logged-in users fall through to open the url.
                boolean mIsLogin = LorvoTraUtils.getInstance().isLogin;
                if (!mIsLogin) {
                    DcLogUtil.d("调用微端login ");
                    DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                    GameLinkEvent event = new GameLinkEvent("action_gametomine_login_ui", "待定", homeActivitiecBean.url, 1);
                    EventBus.getDefault().postSticky(event);
                    return;
                }
                Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                intent.putExtra("gamename", "待定");
                intent.putExtra("h5link", homeActivitiecBean.url);
                getContext().startActivity(intent);
            } else if (homeActivitiecBean.type.equals("dev")) {
                DcToastUtil.showToast(getContext(), "敬请期待");
            } else {
                DcToastUtil.showToast(getContext(), "敬请期待");
            }
        }
    }

    /**
     * Single banner row: shows the first entry of the row's banner list as one image and routes a
     * tap on it by that entry's type.
     */
    private final class MoveViewHolder extends ViewHolder {

        private ImageView mgamehall_imgbg = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_imgbg"));

        private MoveViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view5"));
            // The click listener is attached once at creation; which row it acts on is decided at
            // tap time through getAdapterPosition.
            mgamehall_imgbg.setOnClickListener(this);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Only the first banner entry is used, both for this analytics event and for the
            // dispatch below, so the row needs at least one banner for a tap to resolve; the event
            // is sent before the view check.
            DcHttpUtil.sendEvent("click_home_page_fixedbanner_count", "event", getItem(getAdapterPosition()).banner.get(0).id, "");
            // The holder is the listener only for this image, but the check keeps other views from
            // running the dispatch.
            if (view == mgamehall_imgbg) {
                HomeBannerBean2 bannerBean = getItem(getAdapterPosition()).banner.get(0);
                // Same type chain as the carousel, applied to the first banner entry.
                if (bannerBean.type.equals("url")) {
                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                    intent.putExtra("gamename", "待定");
                    intent.putExtra("h5link", bannerBean.url);
                    getContext().startActivity(intent);
                } else if (bannerBean.type.equals("gift")) {
                    LorvoTra_Activity.start(getContext(), GiftFragment2.class);
                } else if (bannerBean.type.equals("activity")) {
                    LorvoTra_Activity.start(getContext(), DemoCentreFragment2.class);
                } else if (bannerBean.type.equals("user")) {
                    LorvoTra_Activity.start(getContext(), MineFragment2.class);
                } else if (bannerBean.type.equals("shake")) {
                    LorvoTra_Activity.start(getContext(), HovFragment2.class);
                } else if (bannerBean.type.equals("myGift")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (bannerBean.type.equals("myGame")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (bannerBean.type.equals("voucher")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (bannerBean.type.equals("game")) {
                    // gid must parse as an integer here too.
                    LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(bannerBean.gid), null);
                } else if (bannerBean.type.equals("h5url")) {
                    // Logged-out users get the toast and the sticky login event in place of the
                    // web page.
                    boolean mIsLogin = LorvoTraUtils.getInstance().isLogin;
                    if (!mIsLogin) {
                        DcLogUtil.d("调用微端login ");
                        DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                        GameLinkEvent event = new GameLinkEvent("action_gametomine_login_ui", "待定", bannerBean.url, 1);
                        EventBus.getDefault().postSticky(event);
                        return;
                    }
                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                    intent.putExtra("gamename", "待定");
                    intent.putExtra("h5link", bannerBean.url);
                    getContext().startActivity(intent);
                } else if (bannerBean.type.equals("dev")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }
            }
        }

        @Override
        public void onBindView(int position) {
            // The try block catches a missing row, a null or empty banner list, or a failing load
            // request; the error is printed and the image view is left unchanged.
            try {
                List<HomeBannerBean2> item = getItem(position).banner;
                String pic = item.get(0).pic;
                // GlideApp is the app's generated Glide entry point; the placeholder shows until
                // pic has loaded.
                GlideApp.with(getContext())
                        .load(pic)
                        .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_move"))
                        .into(mgamehall_imgbg);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Horizontal game strip: shows the row's short_name as a title and its game list in a
     * horizontally scrolling inner list.
     */
    private final class LandscapeViewHolder extends ViewHolder implements OnItemClickListener {
        private WrapRecyclerView rv_status_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.rv_status_list"));
        private TextView item_hor_title_desc = findViewById(ResourceHelper.getResource(x.app(), "R.id.item_hor_title_desc"));
        private TextView item_hor_title_tv;

        private LandscapeViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view6"));

        }

        @Override
        public void onBindView(int position) {
            // The title text comes from short_name here, while the showcase rows use show_name.
            item_hor_title_desc.setText(getItem(position).short_name);
            HomeLandscpeAdapter homeLandscpeAdapter = new HomeLandscpeAdapter(getContext());
            List<HomeBiglistBean2> game = getItem(position).game;
            homeLandscpeAdapter.setData(game);
            // A new horizontal LinearLayoutManager and a new adapter are set on each bind,
            // replacing those from the previously bound row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv_status_list.setLayoutManager(layoutManager);
            homeLandscpeAdapter.setOnItemClickListener(this);
            rv_status_list.setAdapter(homeLandscpeAdapter);
        }

        @Override
        @SingleClick
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The row is found by getLayoutPosition, and position indexes that row's game list;
            // both the game id and the full bean go to the detail screen.
            HomeBiglistBean2 homeBiglistBean2 = getItem(getLayoutPosition()).game.get(position);
            LorvoTra_GameDetailActivity2.start(getContext(), getItem(getLayoutPosition()).game.get(position).id, homeBiglistBean2);
        }
    }

    /**
     * Vertical game list row: same title and list as the horizontal strip, but with a default
     * vertical LinearLayoutManager and a portrait item adapter.
     */
    private final class PortraitViewHolder extends ViewHolder implements OnItemClickListener {
        private WrapRecyclerView rv_status_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.rv_status_list"));
        private TextView item_hor_title_desc = findViewById(ResourceHelper.getResource(x.app(), "R.id.item_hor_title_desc"));
        private TextView item_hor_title_tv;

        private PortraitViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view7"));
        }

        @Override
        public void onBindView(int position) {
            item_hor_title_desc.setText(getItem(position).short_name);
            // The click listener is set before the data, and the adapter is attached last, after
            // data and layout manager are in place.
            HomePortraitAdapter gameAdapter = new HomePortraitAdapter(getContext());
            gameAdapter.setOnItemClickListener(this);
            List<HomeBiglistBean2> game = getItem(position).game;
            gameAdapter.setData(game);
            rv_status_list.setLayoutManager(new LinearLayoutManager(getContext()));
            rv_status_list.setAdapter(gameAdapter);
        }

        @Override
        @SingleClick
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The detail screen gets the tapped game's id together with its bean, so it has both
            // without parsing a string id as the banner paths do.
            HomeBiglistBean2 homeBiglistBean2 = getItem(getLayoutPosition()).game.get(position);
            LorvoTra_GameDetailActivity2.start(getContext(), getItem(getLayoutPosition()).game.get(position).id, homeBiglistBean2);
        }
    }

    /**
     * Showcase row: shows show_name as the title and lists the games of the row's showcase object
     * vertically.
     */
    private final class ShowcasePortraitViewHolder extends ViewHolder implements OnItemClickListener {
        private WrapRecyclerView lorvotra_Showcase_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_Showcase_list"));
        private TextView item_hor_title_desc = findViewById(ResourceHelper.getResource(x.app(), "R.id.item_hor_title_desc"));
        private TextView item_hor_title_tv;

        private ShowcasePortraitViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view8"));
        }

        @Override
        public void onBindView(int position) {
            item_hor_title_desc.setText(getItem(position).show_name);
            ShowcaseGameAdapter gameAdapter = new ShowcaseGameAdapter(getContext());
            gameAdapter.setOnItemClickListener(this);
            // The row's showcase object must be non-null, since its game list is read directly
            // here.
            List<ShowcaseGameBean> game = getItem(position).showcase.game;
            gameAdapter.setData(game);
            lorvotra_Showcase_list.setLayoutManager(new LinearLayoutManager(getContext()));
            lorvotra_Showcase_list.setAdapter(gameAdapter);
        }

        @Override
        @SingleClick
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The tapped entry is a ShowcaseGameBean, but the detail screen takes a
            // HomeBiglistBean2, so the listed fields are copied one by one into a new bean; any
            // field of HomeBiglistBean2 not assigned below keeps its default value.
            ShowcaseGameBean showcaseGameBean = getItem(getLayoutPosition()).showcase.game.get(position);
            HomeBiglistBean2 homeBiglistBean2 = new HomeBiglistBean2();
            homeBiglistBean2.id = showcaseGameBean.id;
            homeBiglistBean2.game_name = showcaseGameBean.game_name;
            homeBiglistBean2.game_pkg = showcaseGameBean.game_pkg;
            homeBiglistBean2.package_name = showcaseGameBean.package_name;
            homeBiglistBean2.min_origin_id = showcaseGameBean.min_origin_id;
            homeBiglistBean2.min_path = showcaseGameBean.min_path;
            homeBiglistBean2.short_name = showcaseGameBean.short_name;
            homeBiglistBean2.slogan = showcaseGameBean.slogan;
            homeBiglistBean2.platform = showcaseGameBean.platform;
            homeBiglistBean2.game_type = showcaseGameBean.game_type;
            homeBiglistBean2.score = showcaseGameBean.score;
            homeBiglistBean2.size = showcaseGameBean.size;
            homeBiglistBean2.label = showcaseGameBean.label;
            homeBiglistBean2.content = showcaseGameBean.content;
            homeBiglistBean2.url = showcaseGameBean.url;
            homeBiglistBean2.icon = showcaseGameBean.icon;
            homeBiglistBean2.banner = showcaseGameBean.banner;
            homeBiglistBean2.video = showcaseGameBean.video;
            homeBiglistBean2.video_pic = showcaseGameBean.video_pic;
            homeBiglistBean2.pic = showcaseGameBean.pic;
            homeBiglistBean2.downloader = showcaseGameBean.downloader;
            // The id goes in twice, once as the argument and once inside the copied bean.
            LorvoTra_GameDetailActivity2.start(getContext(), homeBiglistBean2.id, homeBiglistBean2);
        }
    }

    /**
     * Showcase row with a header image: like the previous showcase row, but the showcase picture
     * itself is also tappable and dispatched by the showcase's own type.
     */
    private final class ShowcasePortrait_V2ViewHolder extends ViewHolder implements OnItemClickListener {
        private WrapRecyclerView lorvotra_Showcase_list_v2 = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_Showcase_list_v2"));
        private TextView item_hor_title_desc = findViewById(ResourceHelper.getResource(x.app(), "R.id.item_hor_title_desc"));
        private ImageView item_hor_showcase_im = findViewById(ResourceHelper.getResource(x.app(), "R.id.item_hor_showcase_im"));

        private TextView item_hor_title_tv;

        private ShowcasePortrait_V2ViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_head_banner_view9"));
            // The click listener is registered once at creation, for the header image only.
            item_hor_showcase_im.setOnClickListener(this);
        }

        /**
         * onClick reacts only to the header image; the game list items are handled by onItemClick
         * below.
         */
        public void onClick(View view) {
            if (view == item_hor_showcase_im) {
                // The type and url come from the row's showcase object, not from any single game
                // in it, and the same type chain as the banners is applied.
                ShowcaseBean showcaseBean = getItem(getAdapterPosition()).showcase;
                if (showcaseBean.type.equals("url")) {
                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                    intent.putExtra("gamename", "待定");
                    intent.putExtra("h5link", showcaseBean.url);
                    getContext().startActivity(intent);
                } else if (showcaseBean.type.equals("gift")) {
                    LorvoTra_Activity.start(getContext(), GiftFragment2.class);
                } else if (showcaseBean.type.equals("activity")) {
                    LorvoTra_Activity.start(getContext(), DemoCentreFragment2.class);
                } else if (showcaseBean.type.equals("user")) {
                    LorvoTra_Activity.start(getContext(), MineFragment2.class);
                } else if (showcaseBean.type.equals("shake")) {
                    LorvoTra_Activity.start(getContext(), HovFragment2.class);
                } else if (showcaseBean.type.equals("myGift")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (showcaseBean.type.equals("myGame")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (showcaseBean.type.equals("voucher")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else if (showcaseBean.type.equals("game")) {
                    // The showcase gid must parse as an integer, and the detail screen gets no
                    // bean.
                    LorvoTra_GameDetailActivity2.start(getContext(), Integer.parseInt(showcaseBean.gid), null);
                } else if (showcaseBean.type.equals("h5url")) {
                    // Logged-out users get the toast and the sticky login event carrying the
                    // showcase url instead of the web page.
                    boolean mIsLogin = LorvoTraUtils.getInstance().isLogin;
                    if (!mIsLogin) {
                        DcLogUtil.d("调用微端login ");
                        DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                        GameLinkEvent event = new GameLinkEvent("action_gametomine_login_ui", "待定", showcaseBean.url, 1);
                        EventBus.getDefault().postSticky(event);
                        return;
                    }
                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                    intent.putExtra("gamename", "待定");
                    intent.putExtra("h5link", showcaseBean.url);
                    getContext().startActivity(intent);
                } else if (showcaseBean.type.equals("dev")) {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                } else {
                    DcToastUtil.showToast(getContext(), "敬请期待");
                }
            }
        }

        @Override
        public void onBindView(int position) {
            item_hor_title_desc.setText(getItem(position).show_name);
            // The showcase picture is loaded with no placeholder, so the image view keeps showing
            // its previous drawable until the load finishes.
            GlideApp.with(getContext()).load(getItem(position).showcase.showcase_pic).into(item_hor_showcase_im);
            // Same list setup as the previous showcase row, but through Showcase_v2GameAdapter.
            Showcase_v2GameAdapter gameAdapter = new Showcase_v2GameAdapter(getContext());
            gameAdapter.setOnItemClickListener(this);
            List<ShowcaseGameBean> game = getItem(position).showcase.game;
            gameAdapter.setData(game);
            lorvotra_Showcase_list_v2.setLayoutManager(new LinearLayoutManager(getContext()));
            lorvotra_Showcase_list_v2.setAdapter(gameAdapter);
        }

        @Override
        @SingleClick
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Same field-by-field copy from ShowcaseGameBean into HomeBiglistBean2 as in the
            // previous showcase row, so both showcase rows open the same detail screen with the
            // same data.
            ShowcaseGameBean showcaseGameBean = getItem(getLayoutPosition()).showcase.game.get(position);
            HomeBiglistBean2 homeBiglistBean2 = new HomeBiglistBean2();
            homeBiglistBean2.id = showcaseGameBean.id;
            homeBiglistBean2.game_name = showcaseGameBean.game_name;
            homeBiglistBean2.game_pkg = showcaseGameBean.game_pkg;
            homeBiglistBean2.package_name = showcaseGameBean.package_name;
            homeBiglistBean2.min_origin_id = showcaseGameBean.min_origin_id;
            homeBiglistBean2.min_path = showcaseGameBean.min_path;
            homeBiglistBean2.short_name = showcaseGameBean.short_name;
            homeBiglistBean2.slogan = showcaseGameBean.slogan;
            homeBiglistBean2.platform = showcaseGameBean.platform;
            homeBiglistBean2.game_type = showcaseGameBean.game_type;
            homeBiglistBean2.score = showcaseGameBean.score;
            homeBiglistBean2.size = showcaseGameBean.size;
            homeBiglistBean2.label = showcaseGameBean.label;
            homeBiglistBean2.content = showcaseGameBean.content;
            homeBiglistBean2.url = showcaseGameBean.url;
            homeBiglistBean2.icon = showcaseGameBean.icon;
            homeBiglistBean2.banner = showcaseGameBean.banner;
            homeBiglistBean2.video = showcaseGameBean.video;
            homeBiglistBean2.video_pic = showcaseGameBean.video_pic;
            homeBiglistBean2.pic = showcaseGameBean.pic;
            homeBiglistBean2.downloader = showcaseGameBean.downloader;
            LorvoTra_GameDetailActivity2.start(getContext(), homeBiglistBean2.id, homeBiglistBean2);
        }
    }
}
