/*
 * Walks registration from the mine tab through the phone login screen to the register screen. A
 * name shaped like a phone number is refused without creating an account. A new name creates the
 * account and shows a dialog whose enter button logs the user in and opens the hall.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.main.LorvoTra_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegTest extends AppTest {

    /**
     * Fills the name and password and clicks register; the agreement box is expected to be ticked
     * already.
     */
    private static void submit(LorvoTra_RegActivity_v2 reg, String name, String password) {
        ((EditText) reg.findViewById(R.id.lorvotra_reg_username_edit)).setText(name);
        ((EditText) reg.findViewById(R.id.lorvotra_reg_password_edit)).setText(password);
        reg.findViewById(R.id.lorvotra_reg_btn).performClick();
    }

    /** 我的 → 点击登录 → 注册账号; a phone number is refused as an account name; a new account enters the hall. */
    @Test
    public void registerThenEnterHall() {
        loggedOut();
        LorvoTra_Activity hall = openMine();
        // The intents queued while the hall opened are cleared, so each next() below reads the
        // screen that the preceding click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        hall.findViewById(R.id.lorvotra_username_liner).performClick();
        // Each screen is built from the intent the previous screen started, so it receives the
        // same extras it would in a real run.
        LorvoTra_PhoneLoginActivity_v2 phone = Robolectric.buildActivity(LorvoTra_PhoneLoginActivity_v2.class, next()).setup().get();
        phone.findViewById(R.id.lorvotra_account_reg).performClick();
        LorvoTra_RegActivity_v2 reg = Robolectric.buildActivity(LorvoTra_RegActivity_v2.class, next()).setup().get();
        reg.findViewById(R.id.lorvotra_iv_agree).performClick();

        submit(reg, "13800000009", "abc123");
        assertEquals("账号注册不能用手机号，请用手机登录方式", lastToast());
        // The refusal is asserted at once, and no account exists on the server under that name.
        assertNull(server.user("13800000009"));

        submit(reg, "newplayer1", "abc123");
        // Both the dialog and its enter button are required, since the latest dialog may be a
        // different one before the registration result arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_entergame) != null);
        StandInServer.User u = server.user("newplayer1");
        assertNotNull(u);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_entergame).performClick();
        // After the enter click, the new account is the login user and the hall is the next
        // started activity.
        assertEquals(u.uid, DcUserModel.getLoginUserInfo().getUserId());
        assertEquals(LorvoTra_Activity.class.getName(), next().getComponent().getClassName());
    }
}
