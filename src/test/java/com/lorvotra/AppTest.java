package com.lorvotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvotra.model.DcUserModel;
import com.obnetia.framework.util.DcHttp;

import com.lorvotra.stub.StandInServer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Logs a seeded user in as the account login screen does: user.login, then DcUserModel.parseSuccessLogin. */
    protected static void login(String username, String password) {
        boolean[] done = {false};
        DcHttp.SdkUserLogin(username, password, new DcHttp.HttpCallback() {
            public void onSuccess(JSONObject o) { DcUserModel.parseSuccessLogin(RuntimeEnvironment.getApplication(), o, password, "", false); }
            public void onSuccess(JSONArray a) {}
            public void onFail(JSONObject o) {}
            public void onMessage(String m) {}
            public void onComplete() { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }
}
