/*
 * Checks the account login screen. A valid name and password, once the agreement dialog is
 * confirmed, become the saved login user and open the hall, and no recorded request line carries
 * the password. Each local or server refusal shows its own toast and leaves the login user unset.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.main.LorvoTra_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountLoginTest extends AppTest {

    /**
     * ChangePwTest uses this too: it fills both fields and clicks login, so validation runs on
     * exactly these values.
     */
    static void submit(Activity a, String name, String password) {
        ((EditText) a.findViewById(R.id.lorvotra_login_username_edit)).setText(name);
        ((EditText) a.findViewById(R.id.lorvotra_login_password_edit)).setText(password);
        a.findViewById(R.id.lorvotra_login_btn).performClick();
    }

    @Test
    public void loginAfterAcceptingAgreementEntersHall() {
        DcUserModel.setLoginUserInfo(null);
        LorvoTra_AccountLoginActivity_v2 a = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        submit(a, "player01", "abc123");
        // With the agreement box left unticked, the click shows a dialog, and the request goes out
        // only after it is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.plu_sure).performClick();
        waitFor(() -> DcUserModel.getLoginUserInfo() != null);
        assertEquals(server.user("player01").uid, DcUserModel.getLoginUserInfo().getUserId());
        // server.requests() holds request lines, so a POST body never appears in them; the check
        // fails if the password is put into the URL.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("password="))); // sent in the POST body
        assertEquals(LorvoTra_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusals() {
        DcUserModel.setLoginUserInfo(null);
        LorvoTra_AccountLoginActivity_v2 a = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        // Ticking the agreement first keeps the dialog away, so each click below goes straight to
        // validation.
        a.findViewById(R.id.lorvotra_iv_agree).performClick();
        submit(a, " ", "abc123");
        assertEquals("请输入账号", lastToast());
        submit(a, "play", "abc123");
        assertEquals("账号过短，用户名为6-12个字母或数字", lastToast());
        // These toasts are asserted at once, without waitFor. A four-character name fails the 6 to
        // 12 length rule, and a three-character password gets the generic message.
        submit(a, "player01", "abc");
        assertEquals("账号或是密码错误", lastToast());
        // A well-formed but wrong password passes the local checks, so the refusal arrives after
        // the server reply and needs waitFor.
        submit(a, "player01", "abc999");
        waitFor(() -> "密码错误".equals(lastToast()));
        assertEquals(null, DcUserModel.getLoginUserInfo());
    }
}
