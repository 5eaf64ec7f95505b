/*
 * Checks three rules of the bind-phone screen, each on a freshly built screen. The confirm button
 * tracks whether both inputs hold text. The get-code button counts down in simulated time by
 * advancing the main looper. A repeated click is dropped by a guard measured in real time.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dcsdk.view.CountdownView;
import com.lorvotra.AppTest;
import com.lorvotra.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the bind-phone screen rests on: input manager, countdown, single click. */
public class BindPhoneRulesTest extends AppTest {

    private EditText phone, code;
    private CountdownView getCode;
    private Button confirm;

    @Before
    public void open() {
        LorvoTra_BindPhoneActivity2 act = Robolectric.buildActivity(LorvoTra_BindPhoneActivity2.class).setup().get();
        phone = act.findViewById(R.id.lorvotra_bind_phone_number_edit);
        code = act.findViewById(R.id.lorvotra_bind_phone_code_edit);
        getCode = act.findViewById(R.id.lorvotra_changepw_getcode_btn);
        confirm = act.findViewById(R.id.lorvotra_bind_confirm_btn);
    }

    @Test
    public void confirmEnabledOnlyWhileEveryInputHoldsText() {
        // The button is disabled at start and with only the phone typed, is enabled once both
        // inputs hold text, and clearing either input disables it again.
        assertFalse(confirm.isEnabled());
        phone.setText("13800000099");
        assertFalse(confirm.isEnabled());
        code.setText("123456");
        assertTrue(confirm.isEnabled());
        phone.setText("");
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void getCodeCountsDownThenEnablesAgain() {
        String label = getCode.getText().toString();
        phone.setText("13800000099");
        getCode.performClick();
        // The button disables only after the code request is handled, so this wait also waits for
        // the server; the label then reads 60 seconds.
        waitFor(() -> !getCode.isEnabled());
        assertNotNull(server.smsCode("13800000099"));
        assertEquals("60秒", getCode.getText().toString());
        // idleFor runs main-looper tasks over simulated time. Thirty of the 60 seconds leave 30 on
        // the label with the button still disabled; 31 more pass the end, which restores the
        // original label and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(getCode.isEnabled());
        assertEquals(label, getCode.getText().toString());
    }

    @Test
    public void secondClickWithinIntervalIsDropped() throws InterruptedException {
        // The counts are relative, because earlier toasts may already be recorded.
        int shown = ShadowToast.shownToastCount();
        getCode.performClick(); // no number: "请输入手机号码"
        // An immediate second click adds no toast. After a real 1.1 s sleep the third click shows
        // one, so the guard uses wall-clock time, not the looper, and its interval is shorter than
        // 1.1 s.
        getCode.performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        Thread.sleep(1100);
        getCode.performClick();
        assertEquals(shown + 2, ShadowToast.shownToastCount());
    }
}
