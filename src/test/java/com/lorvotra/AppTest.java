package com.lorvotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.mine.activity.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.ui.mine.fragment.MineFragment2;
import com.lorvotra.utils.LorvoTraUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** Logs a seeded user in through the account login screen, as the app does (user stored, auto-login on). */
    protected static void login(String name, String password) {
        DcUserModel.setLoginUserInfo(null);
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTra_AccountLoginActivity_v2 a = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        ((EditText) a.findViewById(R.id.lorvotra_login_username_edit)).setText(name);
        ((EditText) a.findViewById(R.id.lorvotra_login_password_edit)).setText(password);
        a.findViewById(R.id.lorvotra_iv_agree).performClick();
        a.findViewById(R.id.lorvotra_login_btn).performClick();
        waitFor(() -> DcUserModel.getLoginUserInfo() != null);
    }

    /** Opens the hall on Mine; with a stored login, waits until Mine has logged in again (auto-login) and shows the user. */
    protected static LorvoTra_Activity openMine() {
        LorvoTra_Activity h = Robolectric.buildActivity(LorvoTra_Activity.class, new Intent().putExtra("index", MineFragment2.class)).setup().get();
        DcUserInfo u = DcUserModel.getLoginUserInfo();
        if (u != null) waitFor(() -> u.getUserName().equals(((TextView) h.findViewById(R.id.lorvotra_username_tv)).getText().toString()));
        return h;
    }

    /** Text of the latest toast (DcToastUtil shows it in its own view). */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_msg_tos)).getText().toString();
    }

    /** x.Ext.init keeps the first Application it is given; each test has its own (files, preferences). */
    @Before
    public void currentAppForXutils() throws ReflectiveOperationException {
        Field f = x.Ext.class.getDeclaredField("app");
        f.setAccessible(true);
        f.set(null, RuntimeEnvironment.getApplication());
    }

    /** Screens of one test stay subscribed to the app's EventBus: a fresh bus for the next test. */
    @After
    public void freshEventBus() throws ReflectiveOperationException {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
