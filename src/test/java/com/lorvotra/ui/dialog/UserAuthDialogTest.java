/*
 * Drives the real-name dialog reached by clicking the rect3 view of the Mine page. openAuth clicks
 * that view and returns the latest dialog once it contains the requested view. submit fills the
 * name and ID fields and clicks confirm. One test authenticates an unchecked user, then checks the
 * waiting animation, the server's idStatus, the masked ID and the age group shown afterward. The
 * other test steps through each input check before a successful submit for a minor.
 */
package com.lorvotra.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.ui.main.LorvoTra_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserAuthDialogTest extends AppTest {

    /**
     * viewId picks which dialog is expected: the name field for the form of an unchecked user, or
     * the ID text for the result of an authenticated one.
     */
    static Dialog openAuth(LorvoTra_Activity hall, int viewId) {
        hall.findViewById(R.id.rect3).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void submit(Dialog d, String name, String id) {
        ((EditText) d.findViewById(R.id.lorvotra_userauth_name_edit)).setText(name);
        ((EditText) d.findViewById(R.id.lorvotra_userauth_id_edit)).setText(id);
        d.findViewById(R.id.lorvotra_userauth_confirm_btn).performClick();
    }

    @Test
    public void uncheckedUserAuthenticatesThenSeesMaskedAdultRecord() {
        login("player01", "abc123");
        LorvoTra_Activity hall = openMine();
        Dialog auth = openAuth(hall, R.id.lorvotra_userauth_name_edit);
        submit(auth, "张三", "110105199003071239");
        // After the confirm click the latest dialog is a LorvoTra_ProgressDialog, so this cast
        // fails if the input checks rejected the submission.
        LorvoTra_ProgressDialog waiting = (LorvoTra_ProgressDialog) ShadowDialog.getLatestDialog();
        waiting.onWindowFocusChanged(true); // as the system does once the dialog has focus: the loading animation starts
        assertTrue(((AnimationDrawable) ((ImageView) waiting.findViewById(R.id.lorvotra_game_loading)).getDrawable()).isRunning());
        waitFor(() -> !auth.isShowing());
        assertEquals(1, server.user("player01").idStatus);
        Dialog done = openAuth(hall, R.id.lorvotra_userauth_isauth_id_tv);
        // Only the first four and last four characters stay visible: 4 + 10 asterisks + 4 make the
        // 18 characters of the number.
        assertEquals("1101**********1239", text(done, R.id.lorvotra_userauth_isauth_id_tv));
        assertEquals("成年人", text(done, R.id.lorvotra_userauth__agename));
        server.user("player01").idNo = "110105800307123"; // a 15-digit number: born 1980-03-07
        // openAuth is called again, so the assertion reads a freshly opened result dialog rather
        // than the one from before idNo changed.
        assertEquals("成年人", text(openAuth(hall, R.id.lorvotra_userauth__agename), R.id.lorvotra_userauth__agename));
    }

    @Test
    public void nameAndIdChecksThenMinor() {
        login("player02", "abc123");
        LorvoTra_Activity hall = openMine();
        Dialog auth = openAuth(hall, R.id.lorvotra_userauth_name_edit);
        submit(auth, "", "110105201506011238");
        // Each rejected submit leaves the same form open and shows one toast. The order here is:
        // empty name, a Latin-letter name, empty ID, then a bad ID.
        assertEquals("请输入姓名", lastToast());
        submit(auth, "Tom", "110105201506011238");
        assertEquals("请输入正确的实名认证信息", lastToast());
        submit(auth, "李四", "");
        assertEquals("请输入证件号码", lastToast());
        // This number differs from the accepted one only in its last character, and that alone is
        // enough for a rejection.
        submit(auth, "李四", "110105201506011230");
        assertEquals("证件号不正确，请重新输入", lastToast());
        // None of the four rejected attempts changed the user's idStatus on the server.
        assertEquals(0, server.user("player02").idStatus);
        submit(auth, "李四", "110105201506011238");
        waitFor(() -> !auth.isShowing());
        assertEquals("未成年", text(openAuth(hall, R.id.lorvotra_userauth__agename), R.id.lorvotra_userauth__agename));
    }
}
