/*
 * Shows the signed-in user's account page. It binds views by name and shows or hides promotional
 * rows according to LorvoTraUtils.APP_AGT. It then fills the header from the shared LorvoTraUtils
 * singleton, or tries an automatic login from cached accounts. The password, token and one-tap
 * phone logins post to the server and copy username, uid, token and check flags into that
 * singleton; the first two then call loginVip to set the VIP badge and texts. Clicks go through
 * one onClick chain, where most account actions need isLogin and otherwise fall back to goToLogin.
 * EventBus subscribers, registered in initView and unregistered in onDestroyView, refresh the
 * header after logins made elsewhere, reset it on logout, and replay a pending H5 game jump once
 * login finishes.
 */
package com.lorvotra.ui.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.callback.JiYanCallback;
import com.obnetia.framework.plugin.DcQuickLg;
import com.obnetia.framework.util.AccountCache;
import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.UserData;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.manager.CacheDataManager;
import com.dcsdk.manager.ThreadPoolManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.ui.dialog.DcExitAccountDialog;
import com.lorvotra.ui.dialog.LorvoTra_UserAuthDialog;
import com.lorvotra.ui.dialog.LorvoTra_UserAuthDialog_v2;
import com.lorvotra.ui.dialog.ShareDialog;
import com.lorvotra.ui.home.HomeFragment2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.activity.LorvoTra_AboutActivity;
import com.lorvotra.ui.mine.activity.LorvoTra_BindPhoneActivity2;
import com.lorvotra.ui.mine.activity.LorvoTra_ChangePwActivity2;
import com.lorvotra.ui.mine.activity.LorvoTra_MyGiftActivity;
import com.lorvotra.ui.mine.activity.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.ui.mine.activity.LorvoTra_SettingsActivity;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.glide.GlideApp;

import java.util.ArrayList;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 我的
 */
public class MineFragment2 extends DcBarFragments<LorvoTra_Activity> {

    /**
     * Avatar image; loaded with rounded corners once logged in, reset to the unloaded drawable
     * when logged out.
     */
    private ImageView lorvotra_img_head;

    /**
     * Badge drawn over the avatar; loginVip makes it visible only for levels 1 to 3, and every
     * other case hides it.
     */
    private ImageView lorvotra_img_head_vip_im;

    /**
     * Clickable name row; in onClick it starts a login when isLogin is false and only logs when it
     * is true.
     */
    private LinearLayout lorvotra_username_liner;

    // 用户昵称
    private TextView lorvotra_username_tv;
    /**
     * Second header line, holding "UID: " plus the uid when logged in, or a login prompt
     * otherwise.
     */
    private TextView lorvotra_username_desc;

    /**
     * VIP level text, written by loginVip from the server level and reset to the basic-member text
     * by setUserName when logged out.
     */
    private TextView lorvotra_mine_vip_level;

    /**
     * Text under the VIP card, switched between a locked and an unlocked benefits message by
     * level.
     */
    private TextView lorvotra_mine_vip_btm_text;

    /**
     * Button image on the VIP card; its drawable changes with level, and clicking it only shows a
     * coming-soon toast.
     */
    private ImageView lorvotra_mine_vip_btm_im;

    /**
     * Bottom VIP strip; clicking it only shows a coming-soon toast.
     */
    private LinearLayout lorvotra_mine_vip_btm_line;

    /**
     * Settings icon; opens the settings screen whether or not the user is logged in.
     */
    private ImageView gamhall_setting_img;

    // 我的游戏，我的礼包，我的代金券，我的会员特权
    private LinearLayout lorvotra_mine_mygame,lorvotra_mine_mygift,lorvotra_mine_voucher,lorvotra_mine_vipuser;

    /**
     * Row shown only when APP_AGT is true; clicking it only shows a coming-soon toast.
     */
    private LinearLayout lorvotra_mine__hov;

    /**
     * Visibility follows APP_AGT, but this view is not passed to setOnClickListener, so onClick
     * never receives it.
     */
    private LinearLayout lorvotra_mine_gameserver_btn_v2;

    // 邀请好友
    private LinearLayout lorvotra_mine_invite_friends;

    /**
     * Fragment-local login flag that gates the onClick actions and picks the setUserName branch.
     * Login callbacks set only the singleton's isLogin, so this flag turns true only in initView
     * or on the action_logindata_refresh event.
     */
    private boolean isLogin = false;

    // 更改密码、绑定手机、实名认证、联系客服、清理缓存、关于我们
    private LinearLayout rect1, rect2, rect3, rect4, rect5, rect6;
    /**
     * The layout is resolved by its resource name at runtime, so renaming the layout file means
     * changing this string.
     */
    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(),"R.layout.lorvotra_mine_fragment3");
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    protected void initData() {
    }

    /**
     * Plain factory; it passes no arguments Bundle, so the fragment reads all its state from
     * shared singletons.
     */
    public static MineFragment2 newInstance() {
        return new MineFragment2();
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Binds the views, applies the APP_AGT visibility rules, wires the clicks and registers for
     * events, then either draws the logged-in header or starts an automatic login.
     */
    @Override
    protected void initView() {
        // 我的页面打点
        DcHttpUtil.sendEvent("my_page_view","event","","");

        // Every view is found by a string id through ResourcesUtil, so each string here must match
        // an id in the layout XML.
        lorvotra_img_head = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_img_head"));
        lorvotra_img_head_vip_im = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_img_head_vip_im"));
        lorvotra_username_liner = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_username_liner"));
        lorvotra_username_tv = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_username_tv"));
        lorvotra_username_desc = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_username_desc"));

        lorvotra_mine_vip_btm_line = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_vip_btm_line"));

        lorvotra_mine_vip_level = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_vip_level"));
        lorvotra_mine_vip_btm_text = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_vip_btm_text"));
        lorvotra_mine_vip_btm_im = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_vip_btm_im"));

        gamhall_setting_img = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "gamhall_setting_img"));

        lorvotra_mine_mygame = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_mygame"));
        lorvotra_mine_mygift = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_mygift"));
        lorvotra_mine_voucher = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_voucher"));

        lorvotra_mine__hov = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine__hov"));

        lorvotra_mine_vipuser = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_vipuser"));

        lorvotra_mine_invite_friends = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_invite_friends"));

        lorvotra_mine_gameserver_btn_v2 = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_gameserver_btn_v2"));

        // 关于我们
        rect6 = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect6"));

        // 清理缓存
        rect5 = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect5"));

        // 联系客服
        rect4 = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect4"));

        // 实名认证
        rect3 = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect3"));

        // 绑定手机号
        rect2 = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect2"));

        // 更改密码
        rect1 = (LinearLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect1"));

        // With APP_AGT set, all four promotional rows show. Otherwise the voucher row goes
        // INVISIBLE and keeps its space, while the other three go GONE and collapse.
        if (LorvoTraUtils.APP_AGT) {
            lorvotra_mine_gameserver_btn_v2.setVisibility(View.VISIBLE);
            lorvotra_mine_voucher.setVisibility(View.VISIBLE);
            lorvotra_mine__hov.setVisibility(View.VISIBLE);
            lorvotra_mine_vipuser.setVisibility(View.VISIBLE);
        }else{
            lorvotra_mine_gameserver_btn_v2.setVisibility(View.GONE);
            lorvotra_mine_voucher.setVisibility(View.INVISIBLE);
            lorvotra_mine__hov.setVisibility(View.GONE);
            lorvotra_mine_vipuser.setVisibility(View.GONE);
        }

        // Seventeen views share this fragment as listener, and onClick tells them apart by
        // reference, so any new clickable view must be added both here and to the chain in
        // onClick.
        setOnClickListener(lorvotra_username_liner,rect6,rect5,rect4,rect3,rect2,rect1,gamhall_setting_img
        ,lorvotra_mine_mygame,lorvotra_mine_mygift,lorvotra_mine_voucher,lorvotra_mine_invite_friends,lorvotra_img_head,
                lorvotra_mine_vip_btm_im,lorvotra_mine__hov,lorvotra_mine_vipuser,lorvotra_mine_vip_btm_line);

        // Registration happens before the login branch. EventBus delivers any stored sticky
        // ActionMsgEvent or GameLinkEvent during this call, so a refresh or logout event may
        // already have changed the header when the code below runs.
        EventBus.getDefault().register(MineFragment2.this);

        // 已登录时直接显示用户信息，否则尝试自动登录
        if (LorvoTraUtils.getInstance().isLogin) {
            isLogin = true;
            lorvotra_username_tv.setText(LorvoTraUtils.getInstance().LorvoTra_UserName);
            lorvotra_username_desc.setText("UID: "+LorvoTraUtils.getInstance().LorvoTra_Uid);
            // Corner radius 50 is used on this path, while setUserName uses 999 for the same
            // drawable.
            GlideApp.with(getActivity()).load(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_head_bg_islogin")).apply(RequestOptions.bitmapTransform(new RoundedCorners(50))).into(lorvotra_img_head);
        }else{
            initLoginData();
        }
    }

    /**
     * Picks a login route from the first cached account after AppUtil's filter, and runs only when
     * not logged in and AccountCache allows automatic login.
     */
    private void initLoginData() {
        if (!LorvoTraUtils.getInstance().isLogin) {
            if (AccountCache.getCanAutoLogin()){
                try {
                    // An empty filtered list makes get(0) throw, which lands in the catch below
                    // and disables automatic login.
                    ArrayList<UserData> userDataList = AppUtil.getFilterUserData(AppUtil.getAllUserData(getActivity()));
                    UserData userData = userDataList.get(0);
                    String type = userData.getUser_type();
                    String logintype = userData.getLogin_type();
                    // When user_type is "2", the cached uid and token go to token login with an
                    // empty type, regardless of login_type.
                    if (type.equals("2")){
                        String username = userData.getUserUid();
                        String password = userData.getSdkToken();
                        // An empty or null token skips the login silently, and the header keeps
                        // its logged-out state.
                        if (password != null && password.length() > 0){
                            loginTokenData(username,password,"");
                        }

                    }else{
                        // 登录类型 2、3、4 使用缓存的 token 登录
                        if (logintype.equals("2") || logintype.equals("3") || logintype.equals("4")){
                            String username = userData.getUserUid();
                            String password = userData.getSdkToken();
                            if (password != null && password.length() > 0) {
                                // Login type "2" sends an empty type, while "3" and "4" forward
                                // their own string, which reaches parseSuccessLogin as its type
                                // argument.
                                if(logintype.equals("2")) {
                                    loginTokenData(username, password, "");
                                }else
                                {
                                    loginTokenData(username, password, logintype);
                                }
                            }
                        }else{
                            // 账号登录
                            String username = userData.getPassport();
                            String password = userData.getPassword();

                            // Passport and password are sent as stored, with no emptiness check,
                            // unlike the token branches.
                            loginData(username, password);
                        }
                    }

                }catch (Exception e){
                    AccountCache.setCanAutoLogin(false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the VIP level for a token and maps it onto the badge and card texts. No sign is
     * added to this request, unlike the login requests.
     */
    private void loginVip(String token) {
        SortedMap<String,String> param = DcHttp.mapParam();
        param.put("sdk_token",token);
        new BaseHttpUtils().doGet("https://sdk.vendor.example/box/?ct=user&ac=level", param, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // optInt gives 0 when the key is missing, which takes the basic-member branch.
                // Example: level 3 shows the v2 badge, the text "V3" plus the member suffix, and
                // the unlocked text and button.
                int level = object.optInt("level");
                // The level is stored in the singleton before any view changes, so other screens
                // can read it even if a view update fails.
                LorvoTraUtils.getInstance().VIP_LEVEL = level;
                if(level == 0){
                    lorvotra_img_head_vip_im.setVisibility(View.GONE);
                    lorvotra_mine_vip_level.setText("普通会员");
                    lorvotra_mine_vip_btm_text.setText("未解锁专属客服等多项权益");
                    lorvotra_mine_vip_btm_im.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.dcsdk_mine_vip_btn"));
                }else{
                    lorvotra_img_head_vip_im.setVisibility(View.VISIBLE);
                    if(level == 1){
                        lorvotra_img_head_vip_im.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_head_vip_v1"));
                    }else if(level == 2){
                        lorvotra_img_head_vip_im.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_head_vip_v2"));
                    }else if(level == 3){
                        // Levels 2 and 3 both use the v2 badge drawable.
                        lorvotra_img_head_vip_im.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_head_vip_v2"));
                    }else{
                        // Any level above 3 or below 0 hides the badge, but the text below still
                        // prints the raw number, for example level 5 gives "V5" plus the suffix.
                        lorvotra_img_head_vip_im.setVisibility(View.GONE);
                    }

                    lorvotra_mine_vip_level.setText("V"+level+"会员");
                    lorvotra_mine_vip_btm_text.setText("已解锁专属客服等多项权益");
                    lorvotra_mine_vip_btm_im.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.dcsdk_mine_vip_btn_v2"));
                }


            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onFail(JSONObject object) {
                // A failed level request clears only the singleton's login flag, not this
                // fragment's isLogin.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(JSONArray array) {

            }
        });
    }


    /**
     * Password login by POST. createSign receives the map only after username and password are in
     * it, so both fields go into the sign.
     */
    private void loginData(final String username,final String password) {
        SortedMap<String, String> param = DcHttp.mapParam();
        param.put("username", username);
        param.put("password", password);
        param.put("sign", DcHttp.createSign("UTF-8",param));
        new BaseHttpUtils().doPost(DcHttp.SDK_LOGIN, param, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The response's username, user_id and sdk_token replace the singleton's values;
                // optString turns missing keys into empty strings.
                LorvoTraUtils.getInstance().LorvoTra_UserName = object.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = object.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = object.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;
                String idcheck = object.optString("id_check");
                String sdk_check_id = object.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdk_check_id;
                String sdk_check_phone = object.optString("bind_phone");
                String sdk_phone_bind = object.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_phone_bind;
                // bind_phone "0" or "1" sets the phone-bound flag, and any other value leaves the
                // previous flag as it was.
                if(sdk_check_phone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if(sdk_check_phone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                // id_check must be an integer string here; the value becomes the shared
                // identity-check state.
                LorvoTraUtils.idno_checks = Integer.parseInt(idcheck);
                // setUserName branches on this fragment's isLogin, which this callback does not
                // set.
                setUserName();
                setTypeTv();
                // Uses the token just stored, so the level request follows the new session.
                loginVip(LorvoTraUtils.getInstance().LorvoTra_Token);
                // Passes the plain password and false, where token login passes the token and
                // true.
                DcUserModel.parseSuccessLogin(getActivity(), object, password, "",false);
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onFail(JSONObject object) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(JSONArray array) {

            }
        });
    }

    /**
     * Redraws the header from the fragment's isLogin. The logged-out branch also resets the VIP
     * texts and hides the badge, because loginVip is not called on that path.
     */
    private void setUserName(){
        if(isLogin){
            lorvotra_username_tv.setText(LorvoTraUtils.getInstance().LorvoTra_UserName);
            lorvotra_username_desc.setText("UID: "+LorvoTraUtils.getInstance().LorvoTra_Uid);
            GlideApp.with(getActivity()).load(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_head_bg_islogin")).apply(RequestOptions.bitmapTransform(new RoundedCorners(999))).into(lorvotra_img_head);
        }else{
            lorvotra_mine_vip_level.setText("普通会员");
            lorvotra_mine_vip_btm_text.setText("未解锁专属客服等多项权益");
            lorvotra_mine_vip_btm_im.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.dcsdk_mine_vip_btn"));
            lorvotra_username_tv.setText("点击登录");
            lorvotra_username_desc.setText("登录解锁更多精彩内容");
            lorvotra_img_head_vip_im.setVisibility(View.GONE);
            lorvotra_img_head.setImageResource(ResourcesUtil.getDrawableId(getActivity(),"lorvotra_mine_head_bg_unload"));
        }
    }

    /**
     * Token login by GET with user_id, sdk_token and sign. The type argument is not sent to the
     * server; it only reaches parseSuccessLogin.
     */
    private void loginTokenData(final String user_id,final String sdk_token,final String type) {
        SortedMap<String, String> param = DcHttp.mapParam();
        param.put("user_id", user_id);
        param.put("sdk_token", sdk_token);
        param.put("sign", DcHttp.createSign("UTF-8",param));
        new BaseHttpUtils().doGet(DcHttp.SDK_TOKENLOGIN, param, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = object.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = object.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = object.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;
                String idcheck = object.optString("id_check");
                String sdk_check_id = object.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdk_check_id;
                String sdk_check_phone = object.optString("bind_phone");
                String sdk_phone_bind = object.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_phone_bind;
                // Same phone-bound mapping as in loginData: only "0" and "1" change the flag.
                if(sdk_check_phone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if(sdk_check_phone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                LorvoTraUtils.idno_checks = Integer.parseInt(idcheck);
                setUserName();
                setTypeTv();
                loginVip(LorvoTraUtils.getInstance().LorvoTra_Token);
                // The cached token is passed as the credential, with true, while loginData passes
                // false.
                DcUserModel.parseSuccessLogin(getActivity(), object, sdk_token, type,true);
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onFail(JSONObject object) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(JSONArray array) {

            }
        });
    }

    /**
     * Set when another screen asks for login on the way to the gift list. The next login refresh
     * event consumes it by posting action_jumpgiftlist_refresh.
     */
    private boolean isGiftJump = false;

    /**
     * One if-else chain compares v against each bound view by reference, so a view not listed in
     * setOnClickListener never reaches a branch.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if(v == lorvotra_username_liner){
            if(!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl","event","","");
                // Users flagged by getFirstRegister get the one-tap phone flow; everyone else goes
                // straight to the phone login screen.
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else{
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else{
                DcLogUtil.d("已登录");
            }
        }else if(v == rect1){
            DcLogUtil.d("点击了更改密码");
            if(isLogin) {
                DcHttpUtil.sendEvent("click_grzx_bdsj","event","","");
                Intent mineChangePwActivity = new Intent(getActivity(), LorvoTra_ChangePwActivity2.class);
                getActivity().startActivity(mineChangePwActivity);
            }else{
                goToLogin();
            }
        }else if(v == rect2){
            DcLogUtil.d("点击绑定手机");
            if(isLogin) {
                // The bound-phone flag comes from the last login response, so an already bound
                // account only gets a toast.
                if (LorvoTraUtils.getInstance().bindPhone_check){
                    DcToastUtil.showToast(getActivity(), "您已绑定手机号");
                }else{
                    DcHttpUtil.sendEvent("click_grzx_bdsj","event","","");
                    Intent bindPhoneActivity = new Intent(getActivity(), LorvoTra_BindPhoneActivity2.class);
                    getActivity().startActivity(bindPhoneActivity);
                }
            }else{
                goToLogin();
            }
        }else if(v == rect3){
            DcLogUtil.d("点击了实名");
            if(isLogin) {
                // The loading dialog is closed by RealNameQueryCallback.onComplete, which is the
                // only place that hides it.
                showDialog("查询中");
                DcHttp.authByUserId(DcUserModel.getLoginUserInfo().getUserId(), new RealNameQueryCallback(this));
            }else{
                goToLogin();
            }
        }else if(v == rect4){
            DcLogUtil.d("点击联系客服");
            // Support opens even when logged out; myCustomer then builds the URL with an empty uid
            // and token.
            DcHttpUtil.sendEvent("click_grzx_lxkf","event","","");
            myCustomer();
        }else if(v == rect5) {
            DcLogUtil.d("点击清理缓存");
            // Cache clearing runs only after the user confirms in the dialog, through
            // ClearCacheListener.onSucceed.
            new DcExitAccountDialog.Builder(getActivity())
                    .setData("你确定要清理缓存吗？", "取消", "确认")
                    .setListener(new ClearCacheListener(this)).show();
        }else if(v == rect6){
            DcLogUtil.d("点击关于我们");
            Intent aboutus = new Intent(getActivity(), LorvoTra_AboutActivity.class);
            getActivity().startActivity(aboutus);
        }else if(v == gamhall_setting_img){
            DcLogUtil.d("点击了设置");
            Intent setting = new Intent(getActivity(), LorvoTra_SettingsActivity.class);
            getActivity().startActivity(setting);
        }else if(v == lorvotra_mine_mygame){
            DcLogUtil.d("点击我的游戏");
            if(!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl","event","","");
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else{
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else{
                // My games and my gifts open the same activity; the index extra picks the starting
                // tab, 0 here and 1 for gifts.
                Intent myGift = new Intent(getActivity(), LorvoTra_MyGiftActivity.class);
                myGift.putExtra("index",0);
                getActivity().startActivity(myGift);
            }
        }else if(v == lorvotra_mine_mygift){
            DcLogUtil.d("点击我的礼包");
            if(!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl","event","","");
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else{
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else{
                Intent myGift = new Intent(getActivity(), LorvoTra_MyGiftActivity.class);
                myGift.putExtra("index",1);
                getActivity().startActivity(myGift);
            }
        }else if(v == lorvotra_mine_voucher){
            DcLogUtil.d("点击代金券");
            DcToastUtil.showToast(getActivity(), "敬请期待");
        }else if(v == lorvotra_mine_invite_friends){
            DcLogUtil.d("点击邀请好友");
            // toRegister is called with "weixin" before the share dialog is shown.
            ThirdLoginManager.getInstance().toRegister("weixin", getActivity());
            new ShareDialog.Builder(getActivity())
                    .setShareTitle("游戏app正式上线！")
                    .setShareDescription("豪华礼包免费领取！赶紧点击下载！")
                    .setShareUrl("http://share.vendor.example/ld/874321.html")
                    .setShareLogo(ResourceHelper.getResource(x.app(), "R.drawable.wx_icon"))
                    .setListener(new InviteShareListener(this))
                    .show();
        }else if(v == lorvotra_img_head){
            if(!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl","event","","");
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else{
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else{
                DcLogUtil.d("已登录");
            }
        }else if(v == lorvotra_mine_vip_btm_im){
            DcToastUtil.showToast(getActivity(), "敬请期待");
            DcLogUtil.d("点击活动返现");
        }else if(v == lorvotra_mine_vip_btm_line){
            DcLogUtil.d("点击活动返现");
            DcToastUtil.showToast(getActivity(), "敬请期待");
        }else if(v == lorvotra_mine__hov){
            DcLogUtil.d("点击活动返现");
            DcToastUtil.showToast(getActivity(), "敬请期待");
        }else if(v == lorvotra_mine_vipuser){
            DcLogUtil.d("点击会员特权");
            DcToastUtil.showToast(getActivity(), "敬请期待");
        }
    }

    /**
     * Opens the support page in the web activity and falls back to empty uid and token when no
     * login info is cached.
     */
    public void myCustomer(){
        String token = "";
        String uid = "";
        DcUserInfo loginUserInfo = DcUserModel.getLoginUserInfo();
        if (loginUserInfo != null){
            uid = loginUserInfo.getUserId();
            token = loginUserInfo.getSdkToken();
        }
        String customerUrl = DcHttp.SdkOpenUrl(uid,token, "kefu");
        DcLogUtil.d("客服中心: " + customerUrl);
        Intent customerWeb = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
        customerWeb.putExtra("gamename","客服中心");
        customerWeb.putExtra("h5link",customerUrl);
        getActivity().startActivity(customerWeb);
    }

    /**
     * Tries one-tap phone login when ShanYan_getPhoneInfo is set. A code other than 200, a fail
     * callback, or an unset flag all fall back to the phone login screen.
     */
    private void jumpPhoneLogin(){
        DcLogUtil.d("极验开始");
        if (LorvoTraUtils.getInstance().ShanYan_getPhoneInfo){
            // 免密登录
            DcQuickLg.getInstance().openLoginAuth(new JiYanCallback() {
                @Override
                public void getPhone(int code, SortedMap<String, String> params) {
                    if(code == 200){
                        shanYanLogin(params);
                    }else{
                        DcLogUtil.d("免密登录失败");
                        startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                    }
                }

                @Override
                public void fail() {
                    DcLogUtil.d("免密登录失败");
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            });
        }else{
            DcLogUtil.d("取号失败");
            startActivity(LorvoTra_PhoneLoginActivity_v2.class);
        }
    }

    /**
     * Copies the one-tap result into a fresh base map, where a null map adds nothing, then signs
     * the merged map and exchanges it for a session.
     */
    private void shanYanLogin(SortedMap<String,String> param){
        SortedMap<String, String> params = DcHttp.mapParam();

        if (param != null){
            params.putAll(param);
        }
        params.put("sign", DcHttp.createSign("UTF-8",params));
        new BaseHttpUtils().doGet(DcHttp.SDK_JiYanLogin, params, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // This path only updates the singleton and calls parseSuccessLogin; it redraws no
                // views and does not call loginVip.
                LorvoTraUtils.getInstance().LorvoTra_UserName = object.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = object.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = object.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;
                String idcheck = object.optString("id_check");
                String sdk_check_id = object.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdk_check_id;
                String sdk_check_phone = object.optString("bind_phone");
                String sdk_phone_bind = object.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_phone_bind;
                if(sdk_check_phone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if(sdk_check_phone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                LorvoTraUtils.idno_checks = Integer.parseInt(idcheck);
                DcUserModel.parseSuccessLogin(getActivity(), object,LorvoTraUtils.getInstance().LorvoTra_Token, "",true);
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onFail(JSONObject object) {
                // Unlike the other login paths, failure here opens the phone login screen so the
                // user can still sign in.
                LorvoTraUtils.getInstance().isLogin = false;
                startActivity(LorvoTra_PhoneLoginActivity_v2.class);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(JSONArray array) {

            }
        });
    }

    /**
     * Unregistering here balances the register in initView; EventBus throws if the same subscriber
     * is registered twice, which would happen when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery means the latest ActionMsgEvent is handed over again on every register, so a
     * stored refresh or logout event replays each time the view is built.
     */
    @Subscribe(sticky = true, priority = 1)
    public void onMessageEvent(ActionMsgEvent event) {
        if(event.message.equals("action_logindata_refresh")){
            // 用户数据存在时刷新登录状态
            if(LorvoTraUtils.getInstance().getUserData() != null){
                LorvoTraUtils.getInstance().LorvoTra_UserName = LorvoTraUtils.getInstance().getUserData().getUserName();
                LorvoTraUtils.getInstance().LorvoTra_Uid = LorvoTraUtils.getInstance().getUserData().getUid();
                LorvoTraUtils.getInstance().LorvoTra_Token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
                LorvoTraUtils.getInstance().isLogin = true;

                isLogin = true;
                setUserName();
                setTypeTv();
                loginVip(LorvoTraUtils.getInstance().LorvoTra_Token);
                // Replays a game launch that was waiting for login. For game type 1 the token is
                // appended with "&", so the stored link must already hold a query string.
                if (h5GameName.length() > 0 && h5GameLink.length() > 0){
                    String jumpUrl = h5GameLink;
                    if (h5GameType == 1){
                        jumpUrl = jumpUrl + "&sdk_token="+LorvoTraUtils.getInstance().LorvoTra_Token;
                    }
                    jumpWeb(h5GameName,jumpUrl);
                }
                // The pending game is cleared even when no jump happened, so a replayed sticky
                // event cannot launch it twice.
                h5GameName = "";
                h5GameLink = "";
                h5GameType = 0;

                if (isGiftJump){
                    EventBus.getDefault().post(new ActionMsgEvent("action_jumpgiftlist_refresh"));
                    isGiftJump = false;
                }

            }

        }else if(event.message.equals("action_gotohomestep1_ui")){
            // Sends the activity to the home fragment.
            LorvoTra_Activity.start(getContext(),HomeFragment2.class);
        }else if(event.message.equals("action_gotomine_tologin_ui")){
            isGiftJump = true;
            goToLogin();
        }else if(event.message.equals("action_bindorauth_ui")){
            setTypeTv();
        }else if(event.message.equals("action_logout_login")){
            // Logout clears the cached login info, the singleton fields and the VIP level, turns
            // automatic login off, then redraws the header through the logged-out branch of
            // setUserName.
            DcLogUtil.d("注销操作");
            DcHttpUtil.sendEvent("click_grzx_tcdl","event","","");
            AccountCache.setCanAutoLogin(false);
            DcUserModel.setLoginUserInfo(null);
            LorvoTraUtils.getInstance().setUserData(null);
            AccountCache.setCanAutoLogin(false);
            LorvoTraUtils.getInstance().LorvoTra_UserName = "";
            LorvoTraUtils.getInstance().LorvoTra_Uid = "";
            LorvoTraUtils.getInstance().LorvoTra_Token = "";
            LorvoTraUtils.getInstance().isLogin = false;
            LorvoTraUtils.getInstance().VIP_LEVEL = 0;
            isLogin = false;

            setUserName();
            LorvoTraUtils.idno_checks = 0;
            LorvoTraUtils.getInstance().bindPhone_check = false;
            setTypeTv();
        }
    }

    /**
     * Game waiting for login, filled by onGameEvent and read and cleared by the
     * action_logindata_refresh branch.
     */
    private String h5GameName = "";
    private String h5GameLink = "";
    private int h5GameType = 0;

    /**
     * Sticky with default priority; only action_gametomine_login_ui stores the game and starts a
     * login.
     */
    @Subscribe(sticky = true)
    public void onGameEvent(GameLinkEvent event) {
        DcLogUtil.d("onGameEvent ACTION_GAMETOMINE_LOGIN_UI2");
        if(event.message.equals("action_gametomine_login_ui")){
            h5GameName = event.gameName;
            h5GameLink = event.link;
            h5GameType = event.gameType;
            goToLogin();
        }
    }

    /**
     * Same routing as the logged-out click branches, but it sends no tracking event.
     */
    private void goToLogin(){
        boolean first = DcUserModel.getFirstRegister();
        if (first){
            jumpPhoneLogin();
        }else{
            startActivity(LorvoTra_PhoneLoginActivity_v2.class);
        }
    }
    /**
     * 是否使用沉浸式状态栏
     */
    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the superclass setting.
        return !super.isStatusBarEnabled();
    }

    /**
     * Empty body, so every call after logins, on action_bindorauth_ui and on logout has no effect.
     */
    private void setTypeTv(){
    }

    /**
     * Uses the same extra keys as myCustomer, gamename and h5link, for the web activity.
     */
    private void jumpWeb(String name,String link){
        Intent gameWebIntent = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
        gameWebIntent.putExtra("gamename", name);
        gameWebIntent.putExtra("h5link", link);
        getActivity().startActivity(gameWebIntent);
    }

    /**
     * A static nested class that holds an explicit fragment reference to handle the real-name
     * query result.
     */
    private static class RealNameQueryCallback implements DcHttp.HttpCallback {
        final MineFragment2 mineFragment;

        RealNameQueryCallback(final MineFragment2 fragment) {
            this.mineFragment = fragment;
        }

        @Override
        public void onComplete() {
            // Closes the dialog opened by the rect3 click, whatever the outcome.
            this.mineFragment.hideDialog();
        }

        @Override
        public void onFail(JSONObject json) {
        }

        @Override
        public void onMessage(String message) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), message);
        }

        @Override
        public void onSuccess(JSONArray array) {
        }

        /**
         * id_check holds a JSON string that is parsed again. Example: {"age_status":1} stores 1
         * and opens the v2 dialog with the whole response, while 0 opens the first auth dialog. A
         * missing id_check gives "", which fails to parse and shows no dialog.
         */
        @Override
        public void onSuccess(JSONObject json) {
            DcLogUtil.d("实名接口查询: " + json.toString());
            String idCheck = json.optString("id_check");
            try {
                JSONObject jsonObject = new JSONObject(idCheck);
                int age_status = jsonObject.optInt("age_status");
                LorvoTraUtils.idno_checks = age_status;
                if(age_status == 0) {
                    new LorvoTra_UserAuthDialog.Builder(this.mineFragment.getActivity()).show();
                }
                else {
                    new LorvoTra_UserAuthDialog_v2.Builder(this.mineFragment.getActivity(),json).show();
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only on confirmation of the cache dialog; it clears Glide memory, then app cache and
     * Glide disk cache.
     */
    private static class ClearCacheListener implements DcExitAccountDialog.Builder.OnExitAccountListener {
        final MineFragment2 mineFragment;

        ClearCacheListener(final MineFragment2 fragment) {
            this.mineFragment = fragment;
        }

        @Override
        public void onSucceed() {
            DcToastUtil.showToast(this.mineFragment.getContext(), "清除缓存成功");
            // Glide requires clearMemory on the main thread and clearDiskCache off it, which is
            // why the two calls are split.
            Glide.get(this.mineFragment.getActivity()).clearMemory();
            // 磁盘缓存需在后台线程清理；Activity 在这里取好，后台线程运行时页面可能已离开
            Context context = this.mineFragment.getActivity();
            ThreadPoolManager.getInstance().execute(() -> {
                CacheDataManager.clearAllCache(context);
                GlideApp.get(context).clearDiskCache();
            });
        }
    }

    /**
     * Shows a toast for each share outcome; the shareType argument is not used.
     */
    private static class InviteShareListener implements ShareDialog.OnShareListener {
        final MineFragment2 mineFragment;

        InviteShareListener(final MineFragment2 fragment) {
            this.mineFragment = fragment;
        }

        @Override
        public void onCancel(int shareType) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), "分享取消");
        }

        @Override
        public void onError(int shareType, Throwable t) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), "分享出错");
        }

        @Override
        public void onSucceed(int shareType) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), "分享成功");
        }
    }
}
