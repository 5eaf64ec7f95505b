package com.lorvotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.model.DcUserModel;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.mine.activity.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.utils.LorvoTraUtils;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up: the stand-in server for the class, the server setting, and a bounded wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        System.setProperty("lorvotra.server", server.url());
    }

    /** One external storage for the whole JVM, as on a device: LorvoTraUtils' download path and FileProvider's roots are both fixed at first use. */
    @Before
    public void pinExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(LorvoTraUtils.SDCARD_PATH));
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

    /** Text of the latest toast (DcToastUtil shows it in its own view). */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_msg_tos)).getText().toString();
    }

    /** Screens of one test stay subscribed to the app's EventBus: a fresh bus for the next test. */
    @After
    public void freshEventBus() throws ReflectiveOperationException {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
