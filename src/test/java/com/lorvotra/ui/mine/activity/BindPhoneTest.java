/*
 * Follows phone binding from the mine tab. The bind entry opens the bind screen, and a code
 * fetched for a new number completes the bind on the server. The same entry afterwards only
 * reports that a number is bound.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.ui.main.LorvoTra_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindPhoneTest extends AppTest {

    @Test
    public void bindFromMineThenMineShowsBound() {
        String phone = "13900000002";
        login("player02", "abc123");
        LorvoTra_Activity hall = openMine();
        while (shadowOf(hall).getNextStartedActivity() != null) ;
        // The loop above drains the activities started while the hall opened, so the intent read
        // next is the one this click starts.
        hall.findViewById(R.id.rect2).performClick();
        Intent bind = shadowOf(hall).getNextStartedActivity();
        // The bind screen is built from the captured intent, so it receives whatever extras the
        // hall passed.
        LorvoTra_BindPhoneActivity2 a = Robolectric.buildActivity(LorvoTra_BindPhoneActivity2.class, bind).setup().get();
        ((EditText) a.findViewById(R.id.lorvotra_bind_phone_number_edit)).setText(phone);
        a.findViewById(R.id.lorvotra_changepw_getcode_btn).performClick();
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) a.findViewById(R.id.lorvotra_bind_phone_code_edit)).setText(server.smsCode(phone));
        a.findViewById(R.id.lorvotra_bind_confirm_btn).performClick();
        waitFor(a::isFinishing);
        // Success is checked twice: by the screen finishing and, separately, by the server record
        // holding the number.
        assertEquals("手机绑定成功！", lastToast());
        assertEquals(phone, server.user("player02").phone);
        // The second click now only shows a toast, so the hall has picked up the bound state
        // without being reopened.
        hall.findViewById(R.id.rect2).performClick();
        assertEquals("您已绑定手机号", lastToast());
    }
}
