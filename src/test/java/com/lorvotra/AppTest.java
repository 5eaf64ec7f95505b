package com.lorvotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.mine.activity.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.ui.mine.fragment.MineFragment2;
import com.lorvotra.utils.LorvoTraUtils;
import com.obnetia.framework.util.AccountCache;
import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.UserData;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** Shared set-up: the stand-in server for the class, the server setting, a bounded wait, login helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // One server serves the whole test class; tests that restart it must set the property
        // again, as GiftCentreTest does.
        server = StandInServer.start();
        // Set before any activity is built, so the app's requests go to this server.
        System.setProperty("lorvotra.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Stops whichever server the field holds at the end, including one a subclass started to
        // replace the first.
        server.stop();
    }

    /** x.Ext.init keeps the first Application it is given; each test has its own (files, preferences). */
    @Before
    public void currentAppForXutils() throws ReflectiveOperationException {
        Field f = x.Ext.class.getDeclaredField("app");
        f.setAccessible(true);
        // The field is static, so without this a later test would write files and preferences
        // through the first test's Application.
        f.set(null, RuntimeEnvironment.getApplication());
    }

    /** Download paths and the FileProvider's roots are fixed at first use: one external storage for every test. */
    @Before
    public void pinExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(LorvoTraUtils.SDCARD_PATH));
    }

    /** Screens of one test stay subscribed to the app's EventBus: a fresh bus for the next test. */
    @After
    public void freshEventBus() throws ReflectiveOperationException {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        // With the static cleared, the next EventBus.getDefault() builds a new bus, and
        // subscribers from the last test are dropped.
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (HTTP answers land there), for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, because idling the looper does not advance real time: 10 000 ms
        // from the first call.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Checked at the top of each pass, so a condition that already holds returns at once
            // without idling.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main-thread work posted since the last pass, including answers from the
            // HTTP threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the HTTP threads real time to answer between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of spinning on.
                throw new AssertionError(e);
            }
        }
    }

    /** Forgets any login left in the app's singletons by an earlier test. */
    protected static void loggedOut() {
        // Each of the three holds login state of its own, so clearing one would leave the others
        // set.
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().setUserData(null);
        DcUserModel.setLoginUserInfo(null);
    }

    /** Logs a seeded user in through the account login screen, as the app does (user stored, auto-login on). */
    protected static StandInServer.User login(String name, String password) {
        // Starts from no user, so the wait below can only end on this login's user.
        loggedOut();
        LorvoTra_AccountLoginActivity_v2 a = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        ((EditText) a.findViewById(R.id.lorvotra_login_username_edit)).setText(name);
        ((EditText) a.findViewById(R.id.lorvotra_login_password_edit)).setText(password);
        a.findViewById(R.id.lorvotra_iv_agree).performClick();
        a.findViewById(R.id.lorvotra_login_btn).performClick();
        // The login is complete once DcUserModel holds a user, which loggedOut() had set to null.
        waitFor(() -> DcUserModel.getLoginUserInfo() != null);
        shadowOf(a).clearNextStartedActivities(); // the way back to the hall
        // The server's own record, so tests can read or change what the server answers for this
        // user.
        return server.user(name);
    }

    /** Saves a seeded user as the app keeps it after a login (login type "1" account, "2" phone/token), auto-login on. */
    protected static StandInServer.User saveAccount(String name, String loginType) {
        StandInServer.User u = server.user(name);
        // The time field is the save time in ms; the password and tokens are the ones the server
        // holds for this user.
        AppUtil.saveDatatoFile(new UserData(u.uid, u.username, u.username, u.password, u.token, u.sdkToken,
                "" + System.currentTimeMillis(), true, "", "", u.userType, loginType));
        AccountCache.setCanAutoLogin(true);
        return u;
    }

    /** Opens the hall on Mine; with a stored login, waits until Mine has logged in again (auto-login) and shows the user. */
    protected static LorvoTra_Activity openMine() {
        // The "index" extra names the tab class the hall opens on.
        LorvoTra_Activity h = Robolectric.buildActivity(LorvoTra_Activity.class, new Intent().putExtra("index", MineFragment2.class)).setup().get();
        DcUserInfo u = DcUserModel.getLoginUserInfo();
        // Without a stored login there is no auto-login, so nothing to wait for.
        if (u != null) waitFor(() -> u.getUserName().equals(((TextView) h.findViewById(R.id.lorvotra_username_tv)).getText().toString()));
        return h;
    }

    /** Text of the latest toast (DcToastUtil shows it in its own view). */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_msg_tos)).getText().toString();
    }

    /** The text of the TextView with this id in an activity, dialog or view. */
    protected static String text(Object host, int id) {
        // A host that is neither View nor Dialog is cast to Activity, and anything else throws
        // ClassCastException.
        View v = host instanceof View ? ((View) host).findViewById(id)
                : host instanceof Dialog ? ((Dialog) host).findViewById(id) : ((Activity) host).findViewById(id);
        // A missing id throws NullPointerException, and a view that is not a TextView throws
        // ClassCastException.
        return ((TextView) v).getText().toString();
    }

    /** The shown TextView under v whose text is s (null if none). */
    protected static TextView text(View v, String s) {
        // Only shown views match, so the same text on a hidden page is passed over.
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        // Depth-first in child order: the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    /** The list item (child of its RecyclerView) that holds the text. */
    protected static View item(View root, String s) {
        // Throws NullPointerException when no shown TextView has the text.
        return itemOf(text(root, s));
    }

    /** The list item (child of its RecyclerView) that holds v. */
    protected static View itemOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The next activity started by anyone (null if none). */
    protected static Intent next() {
        // Each call takes the intent off the queue, so a second call returns the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
