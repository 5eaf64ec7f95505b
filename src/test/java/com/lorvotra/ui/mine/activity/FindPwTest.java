/*
 * Covers password recovery by account name. For an account with a bound phone, a code sent to that
 * phone plus a new password logs the user straight in and opens the hall, and no request line
 * carries the password. For an account without a phone, the screen shows a plain toast and a
 * custom-layout toast naming the account, and submitting is then refused for lack of a code.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.main.LorvoTra_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FindPwTest extends AppTest {

    /**
     * Clears the login user so a later non-null wait proves this flow logged in, and returns right
     * after the code click without waiting.
     */
    static LorvoTra_FindPwActivity_v2 askCode(String name) {
        DcUserModel.setLoginUserInfo(null);
        LorvoTra_FindPwActivity_v2 a = Robolectric.buildActivity(LorvoTra_FindPwActivity_v2.class).setup().get();
        ((EditText) a.findViewById(R.id.lorvotra_findpw_username_edit)).setText(name);
        a.findViewById(R.id.lorvotra_findpw_getcode_btn).performClick();
        return a;
    }

    @Test
    public void resetByBoundPhoneThenLogsInWithNewPassword() {
        LorvoTra_FindPwActivity_v2 a = askCode("player01");
        // No phone number is typed on this screen, so the code reaches 13800000001 only through
        // the account name.
        waitFor(() -> server.smsCode("13800000001") != null);
        ((EditText) a.findViewById(R.id.lorvotra_findpw_phone_code_edit)).setText(server.smsCode("13800000001"));
        ((EditText) a.findViewById(R.id.lorvotra_findpw_newpassword_edit)).setText("newpw1");
        a.findViewById(R.id.lorvotra_login_btn).performClick();
        waitFor(() -> DcUserModel.getLoginUserInfo() != null);
        assertEquals("player01", DcUserModel.getLoginUserInfo().getUserName());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("password="))); // sent in the POST body
        assertEquals(LorvoTra_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountWithoutPhoneGetsMessage() {
        LorvoTra_FindPwActivity_v2 a = askCode("player02");
        waitFor(() -> "该账号未绑定手机".equals(lastToast()));
        // The second message sits in a custom toast layout, so it is read from the tv_msg_tos view
        // of each shown toast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t ->
                ((TextView) t.getView().findViewById(R.id.tv_msg_tos)).getText().toString().equals("账号: player02 未绑定手机，请联系客服找回密码")));
        // After the failed code request, submitting still demands a code first, and this refusal
        // is asserted at once.
        a.findViewById(R.id.lorvotra_login_btn).performClick();
        assertEquals("请先获取验证码", lastToast());
    }
}
