/*
 * Decides where the app goes after launch and sends startup analytics. initData prepares a folder,
 * starts GetResServer, reads the ad channel and sends a one-time start event. It then posts a
 * delayed message to the handler: code 1 shows the privacy dialog and code 0 routes directly.
 * Routing compares the version name saved in "hall_version"/"splash" with the current package
 * version name. A mismatch opens the splash guide, which saves that value; a match opens the main
 * activity. onDestroy clears any message still pending.
 */
package com.lorvotra.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.lorvotra.app.AppActivity;
import com.lorvotra.ui.dialog.PrivacyPageDialog;
import com.lorvotra.ui.server.GetResServer;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.permissions.DcPermissions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class LorvoTra_GuideActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        // The layout id is looked up at runtime from its resource name string through
        // ResourceHelper, not taken from a generated R field.
        return ResourceHelper.getResource(getContext(),"R.layout.lorvotra_guide_act");
    }

    @Override
    protected void initView() {
        // Sends a "show_kpy" event with empty extra fields each time the view is initialised.
        DcHttpUtil.sendEvent("show_kpy","event","","");
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Hides the system bars so the guide screen is full screen.
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    protected void initData() {
        // These three setup steps run on every launch before the routing message is posted,
        // whatever the first-start or privacy state is.
        AppUtil.createFirstFolder(this);
        startService(new Intent(this, GetResServer.class));
        DcHttp.readAdChannel();

        //发送激活事件
        String isFirstStartApp = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "DcSdkData", "DcSdkFirstStartApp", "1");
        // The flag defaults to "1" when it has never been stored, so only the first launch sends
        // "start_app" with the device GUID. The event is sent before the flag is written as "0",
        // so a process that dies between the two calls sends it again next time.
        if (isFirstStartApp.equals("1")) {
            DcHttpUtil.sendEvent("start_app", "event", DcDeviceUtil.getGUIDDeviceId(), isFirstStartApp);
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "DcSdkData", "DcSdkFirstStartApp", "0");
        }

        //是否同意隐私协议
        String isPrivacyPage = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,"hall_version", "privacy_page", "0");
        // Only the stored value "0", which is also the default, counts as not agreed and shows the
        // privacy dialog after 500 ms. Any other value skips the dialog and routes after 2000 ms.
        if(isPrivacyPage.equals("0")) {
            handler.sendEmptyMessageDelayed(1,500);
        } else {
            handler.sendEmptyMessageDelayed(0,2000);
        }
    }

    @Override
    protected void initActivity() {
        // 不是栈底且由桌面再次启动时直接关闭，防止重复启动Activity
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                // A second MAIN/LAUNCHER start on a task that already has a root activity is
                // finished here. The return skips super.initActivity(), so this duplicate instance
                // never builds its screen or posts a routing message.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                    finish();
                    return;
                }
            }
        }
        super.initActivity();
    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the base class. Pending handler messages are not touched here, so
        // routing still fires while the activity is stopped.
        super.onStop();
    }

    /**
     * Because super is not called, Back neither finishes this activity nor cancels the pending
     * routing message.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * The callback handles the two codes posted from initData. Any other code finishes the
     * activity without starting a new one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String splashVersion = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,"hall_version", "splash", "");
                    LorvoTraUtils.getInstance();
                    // The activity routes to the splash guide until the splash screen has saved
                    // the current version name. After an update the saved name no longer matches,
                    // so the guide is shown again once per version.
                    if (!LorvoTraUtils.getPackageVersionName(LorvoTra_GuideActivity.this).equals(splashVersion)) {
                        startActivity(new Intent(getContext(), LorvoTra_SplashAcivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(getContext(), LorvoTra_Activity.class));
                        finish();
                    }
                    break;
                }
                case 1: {
                    // Navigation here waits for the dialog's onSucceed callback. The listener
                    // defines no other outcome, so this code routes only after the user agrees.
                    new PrivacyPageDialog.Builder(getActivity())
                            .setListener(new PrivacyPageDialog.OnPermissionListener() {
                                @Override
                                public void onSucceed() {
                                    // The platform config value "OPEN_CHECK_PERMISSION" defaults
                                    // to "0", which turns the permission check off. Any other
                                    // value turns it on for devices where isOverMarshmallow is
                                    // true.
                                    String startRequestPermission= PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");

                                    if (DcPermissions.isOverMarshmallow()&&!startRequestPermission.equals("0")){

                                        // The local switch defaults to "1". Only the exact value
                                        // "1" lets the phone-state check go ahead.
                                        String openPermission =  SharePreferencesHelper.getInstance().getCommonPreferences(getContext(), Context.MODE_PRIVATE, "DcSdkData", "DcSdkOpenPerMission", "1");
                                        if (openPermission.equals("1")) {

                                            // A request is made only when READ_PHONE_STATE is not
                                            // yet granted. If it is already granted, the code
                                            // falls through to the routing below.
                                            boolean pers = DcPermissions.isGrantedPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
                                            DcLogUtil.d(" 权限管理 pers = " + pers);
                                            if(!pers){
                                                //没有权限，请求
                                                DcPermissions.with(getActivity())
                                                        .permission(Manifest.permission.READ_PHONE_STATE)
                                                        .request(new DcPermissions.DcOnPermissionCallback() {
                                                            // The grant result does not change the destination.
                                                            // onGranted and onDenied use the same version
                                                            // comparison as the direct route.
                                                            @Override
                                                            public void onGranted(final List<String> permissions, boolean all) {

                                                                final String splashVersion = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,"hall_version", "splash", "");
                                                                LorvoTraUtils.getInstance();
                                                                if (!LorvoTraUtils.getPackageVersionName(LorvoTra_GuideActivity.this).equals(splashVersion)) {
                                                                    Intent intent = new Intent(getContext(), LorvoTra_SplashAcivity.class);
                                                                    startActivity(intent);
                                                                } else {
                                                                    Intent intent = new Intent(getContext(), LorvoTra_Activity.class);
                                                                    startActivity(intent);
                                                                }
                                                                getActivity().finish();
                                                            }

                                                            // A denial, including "never ask again", routes
                                                            // exactly like a grant, so the app does not depend
                                                            // on this permission to continue.
                                                            @Override
                                                            public void onDenied(List<String> permissions, boolean never) {

                                                                final String splashVersion = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,"hall_version", "splash", "");
                                                                LorvoTraUtils.getInstance();
                                                                if (!LorvoTraUtils.getPackageVersionName(LorvoTra_GuideActivity.this).equals(splashVersion)) {
                                                                    Intent intent = new Intent(getContext(), LorvoTra_SplashAcivity.class);
                                                                    startActivity(intent);
                                                                } else {
                                                                    Intent intent = new Intent(getContext(), LorvoTra_Activity.class);
                                                                    startActivity(intent);
                                                                }
                                                                getActivity().finish();
                                                            }
                                                        });
                                                // Returns so the fall-through routing below does not
                                                // start a second activity while the permission
                                                // request is still pending.
                                                return;
                                            }
                                        }

                                    }

                                    // This path is reached when the check is switched off, the
                                    // device is below Marshmallow, the local switch is not "1", or
                                    // the permission is already granted.
                                    final String splashVersion = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,"hall_version", "splash", "");
                                    LorvoTraUtils.getInstance();
                                    if (!LorvoTraUtils.getPackageVersionName(LorvoTra_GuideActivity.this).equals(splashVersion)) {
                                        Intent intent = new Intent(getContext(), LorvoTra_SplashAcivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    } else {
                                        Intent intent = new Intent(getContext(), LorvoTra_Activity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }
                            })
                            .show();
                    break;
                }
                default:
                    finish();
                    break;
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

    @Override
    @Deprecated
    protected void onDestroy() {
        // Passing null removes every pending message. A queued 500 ms or 2000 ms message therefore
        // cannot show the dialog or start an activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
