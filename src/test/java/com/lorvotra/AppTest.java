package com.lorvotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.model.DcUserModel;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.utils.LorvoTraUtils;
import com.obnetia.framework.util.AccountCache;
import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.UserData;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** Shared set-up: the stand-in server for the class, the server setting, and a bounded wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        System.setProperty("lorvotra.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** xUtils keeps the first Application it is given; Robolectric makes a new one, with new data dirs, per test. */
    @Before
    public void pointXUtilsAtThisTestsApp() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (HTTP answers land there), for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves a seeded user as the app keeps it after a login (login type "1" account, "2" phone/token), auto-login on. */
    protected static StandInServer.User saveAccount(String name, String loginType) {
        StandInServer.User u = server.user(name);
        AppUtil.saveDatatoFile(new UserData(u.uid, u.username, u.username, u.password, u.token, u.sdkToken,
                "" + System.currentTimeMillis(), true, "", "", u.userType, loginType));
        AccountCache.setCanAutoLogin(true);
        return u;
    }

    /** Logs a seeded user in as the login screens do on the server's answer (their fields, then parseSuccessLogin). */
    protected static StandInServer.User logIn(String name) throws Exception {
        StandInServer.User u = server.user(name);
        LorvoTraUtils.getInstance().LorvoTra_UserName = u.username;
        LorvoTraUtils.getInstance().LorvoTra_Uid = u.uid;
        LorvoTraUtils.getInstance().LorvoTra_Token = u.sdkToken;
        LorvoTraUtils.getInstance().isLogin = true;
        DcUserModel.parseSuccessLogin(RuntimeEnvironment.getApplication(), new JSONObject().put("user_id", u.uid)
                .put("username", u.username).put("token", u.token).put("sdk_token", u.sdkToken).put("user_type", u.userType)
                .put("id_check", "" + u.idStatus).put("bind_phone", u.phone.isEmpty() ? "0" : "1"), u.password, "", false);
        return u;
    }

    /** Forgets any login left in the app's singletons by an earlier test. */
    protected static void loggedOut() {
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().setUserData(null);
        DcUserModel.setLoginUserInfo(null);
    }

    /** Text of the latest toast (the app's toasts carry their own view, text in tv_msg_tos). */
    protected static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(com.lorvotra.R.id.tv_msg_tos)).getText().toString();
    }
}
