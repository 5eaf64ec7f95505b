/*
 * Checks the status view of the my-gift list. With no user data, the list request fails and the
 * status shows the network-error retry hint. After user data for player01 is set, a tap on the
 * hint loads the list again and shows the no-gifts hint. The finally block clears the user data so
 * later tests do not inherit it.
 */
package com.lorvotra.ui.mine.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.dcsdk.layout.StatusLayout;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.mine.activity.LorvoTra_MyGiftActivity;
import com.lorvotra.utils.LorvoTraUtils;
import com.obnetia.framework.util.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyGiftStatusTest extends AppTest {

    /**
     * The hint is the StatusLayout's last child; a hidden hint reads as "" so stale hidden text
     * never matches.
     */
    private static String hint(StatusLayout status) {
        TextView v = (TextView) status.getChildAt(status.getChildCount() - 1);
        return v.getVisibility() == TextView.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void failedListShowsErrorAndRetryReloads() {
        LorvoTraUtils.getInstance().setUserData(null); // no token: the server refuses the list
        try {
            LorvoTra_MyGiftActivity act = Robolectric.buildActivity(LorvoTra_MyGiftActivity.class,
                    new Intent().putExtra("index", 1)).setup().get();
            // The status layout appears only after setup, so it is awaited before being read.
            waitFor(() -> act.findViewById(R.id.lorvotra_gift_mygift_statisvoew_frm) != null);
            StatusLayout status = act.findViewById(R.id.lorvotra_gift_mygift_statisvoew_frm);
            waitFor(() -> hint(status).equals("网络错误，点击重试"));

            StandInServer.User u = server.user("player01");
            // Builds user data from player01's server record, so the retried request carries a
            // token.
            LorvoTraUtils.getInstance().setUserData(new UserData(u.uid, u.username, u.username, "", u.token,
                    u.sdkToken, "", true, u.phone, u.username, "1", "1"));
            // The tap goes to the hint view itself, the same child that hint() reads.
            status.getChildAt(status.getChildCount() - 1).performClick();
            waitFor(() -> hint(status).equals("暂无礼包"));
        } finally {
            LorvoTraUtils.getInstance().setUserData(null);
        }
    }
}
