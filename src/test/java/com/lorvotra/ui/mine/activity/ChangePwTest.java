/*
 * Changes a logged-in user's password with an SMS code sent to the bound number. It then proves
 * the server refuses the old password on the account login screen.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.model.DcUserModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePwTest extends AppTest {

    @Test
    public void newPasswordByCodeThenOldOneFails() {
        login("player01", "abc123");
        LorvoTra_ChangePwActivity2 a = Robolectric.buildActivity(LorvoTra_ChangePwActivity2.class).setup().get();
        ((EditText) a.findViewById(R.id.lorvotra_changepw_phone_number_edit)).setText("13800000001");
        a.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        // The code is read back from the server record once it exists, so the test never depends
        // on how the code is generated.
        waitFor(() -> server.smsCode("13800000001") != null);
        ((EditText) a.findViewById(R.id.lorvotra_changepw_phone_code_edit)).setText(server.smsCode("13800000001"));
        ((EditText) a.findViewById(R.id.lorvotra_changepw_newpassword_edit)).setText("newpw2");
        a.findViewById(R.id.lorvotra_changepw_newpassword_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改密码成功！", lastToast());

        // The saved user is cleared so that the final null check can only pass if the old password
        // is rejected.
        DcUserModel.setLoginUserInfo(null);
        LorvoTra_AccountLoginActivity_v2 l = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        l.findViewById(R.id.lorvotra_iv_agree).performClick();
        AccountLoginTest.submit(l, "player01", "abc123");
        // The refusal toast appears only after the server replies, hence waitFor rather than a
        // direct assert.
        waitFor(() -> "密码错误".equals(lastToast()));
        assertNull(DcUserModel.getLoginUserInfo());
    }
}
