/*
 * Tests login by phone number and SMS code. A fetched code for a bound number logs in that
 * number's account and opens the hall. Submitting before any code is fetched, or with a code that
 * differs from the issued one, is refused. Logged out, the mine tab's login entry must lead to the
 * phone login screen.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.mine.fragment.MineFragment2;
import com.lorvotra.utils.LorvoTraUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneLoginTest extends AppTest {

    /**
     * The first test expects this number to log in player01, so it must be that account's bound
     * number in the server data.
     */
    static final String PHONE = "13800000001";

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void codeLoginEntersHall() {
        DcUserModel.setLoginUserInfo(null);
        LorvoTra_PhoneLoginActivity_v2 a = Robolectric.buildActivity(LorvoTra_PhoneLoginActivity_v2.class).setup().get();
        set(a, R.id.lorvotra_phone_number_edit, PHONE);
        TextView getCode = a.findViewById(R.id.lorvotra_phone_login_getcode_btn);
        getCode.performClick();
        // The test waits for both the issued code and the disabled button, so the label is read
        // only after the countdown has started at 60 seconds.
        waitFor(() -> server.smsCode(PHONE) != null && !getCode.isEnabled());
        assertEquals("60秒", getCode.getText().toString());
        set(a, R.id.lorvotra_phone_code_edit, server.smsCode(PHONE));
        // The agreement is ticked before the login click, so that click goes straight to the
        // request.
        a.findViewById(R.id.lorvotra_iv_agree).performClick();
        a.findViewById(R.id.lorvotra_login_btn).performClick();
        waitFor(() -> DcUserModel.getLoginUserInfo() != null);
        assertEquals("player01", DcUserModel.getLoginUserInfo().getUserName());
        assertEquals(LorvoTra_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithoutOrWithWrongCodeIsRefused() {
        DcUserModel.setLoginUserInfo(null);
        LorvoTra_PhoneLoginActivity_v2 a = Robolectric.buildActivity(LorvoTra_PhoneLoginActivity_v2.class).setup().get();
        a.findViewById(R.id.lorvotra_iv_agree).performClick();
        set(a, R.id.lorvotra_phone_number_edit, PHONE);
        set(a, R.id.lorvotra_phone_code_edit, "000000");
        // No code has been fetched yet, so this refusal is asserted at once without waiting.
        a.findViewById(R.id.lorvotra_login_btn).performClick();
        assertEquals("请先获取验证码", lastToast());
        a.findViewById(R.id.lorvotra_phone_login_getcode_btn).performClick();
        waitFor(() -> server.smsCode(PHONE) != null);
        set(a, R.id.lorvotra_phone_code_edit, server.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.lorvotra_login_btn).performClick();
        // Only the server catches a wrong code, so the toast is awaited, and the login user must
        // remain unset.
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertEquals(null, DcUserModel.getLoginUserInfo());
    }

    // 一键登录替身报告不可用：我的页的登录入口转到手机登录页
    @Test
    public void mineLoginEntryFallsBackToPhoneLogin() {
        LorvoTraUtils.getInstance().isLogin = false;
        // The index extra carries the mine fragment's class, so the hall opens on that tab.
        Intent hall = new Intent().putExtra("index", MineFragment2.class);
        LorvoTra_Activity h = Robolectric.buildActivity(LorvoTra_Activity.class, hall).setup().get();
        while (shadowOf(h).getNextStartedActivity() != null) ;
        // The loop above drains the activities started while the hall opened, so the next lookup
        // sees only the intent this click starts.
        h.findViewById(R.id.lorvotra_username_liner).performClick();
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(LorvoTra_PhoneLoginActivity_v2.class.getName(), next.getComponent().getClassName());
    }
}
