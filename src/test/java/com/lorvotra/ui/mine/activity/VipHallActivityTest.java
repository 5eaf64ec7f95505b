/*
 * Exercises the VIP hall, its privilege page and the points-details screen against server users
 * with different data. player03 has a level, an activity score, level gifts and privileges;
 * player01 has a score log with one spend and one income; player02 has no score. Tests log in
 * through the base class and follow navigation by building the next activity from the intent the
 * previous one started. Hall and points data arrive asynchronously, so many checks wait for a
 * label or a row count before reading anything.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.adapter.Interests_adapter_v1;
import com.lorvotra.ui.mine.bean.VipTipBean;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VipHallActivityTest extends AppTest {

    /** The level card, score, privileges, VIP gifts with the level check and claim, activity; privileges open their pages. */
    @Test
    public void vipHall() throws Exception {
        StandInServer.User u = login("player03", "abc123");
        VipHallActivity hall = Robolectric.buildActivity(VipHallActivity.class).setup().get();
        // The activity label is the first sign that the hall's data has loaded; the reads below
        // assume it has.
        waitFor(() -> text(hall, R.id.lorvotra_mine_action_tvt).equals("活跃值320"));
        Banner<?, ?> levels = hall.findViewById(R.id.lorvotra_mine_viphall__pager);
        // The level banner opens on item 2, the user's current level.
        assertEquals(2, levels.getCurrentItem());
        // Banner wraps a ViewPager2 whose first child is its internal RecyclerView; the card is
        // taken by adapter position 2 so it is the page the banner opened on, whatever child index
        // is attached.
        View card = ((RecyclerView) levels.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("还需9680点成长值可升级为V3会员", text(card, R.id.lorvotra_mine_viphall_decs_tv));
        assertEquals("已解锁3项特权", text(hall, R.id.lorvotra_mine__viphall_tq));
        assertEquals("VIP专属活动", text(hall, R.id.lorvotra_exclusive_hov_title));
        RecyclerView gifts = hall.findViewById(R.id.lorvotra_mine_viphall_vipgift_recy);
        // Waits for the three level gifts; v1 is the first row and v3 the third.
        waitFor(() -> gifts.getChildCount() == 3);
        View v1 = gifts.getChildAt(0), v3 = gifts.getChildAt(2);
        assertEquals("星河V1礼包", text(v1, R.id.lorvotra_mine_viphall_gift_desc));
        // A gift above the user's level shows the upgrade label and a disabled button, so it
        // cannot be claimed.
        assertEquals("升级可领", text(v3, R.id.lorvotra_mine_viphall_gift_btn));
        assertFalse(v3.findViewById(R.id.lorvotra_mine_viphall_gift_btn).isEnabled());
        // Claiming is two clicks: the row's button opens a dialog, and that dialog's get-gift
        // button sends the claim.
        v1.findViewById(R.id.lorvotra_mine_viphall_gift_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lorvotra_gift_btn_getGift).performClick();
        // Waits for both the server's record of gift "102" and the row's changed label, since the
        // server and the list update separately.
        waitFor(() -> u.gifts.containsKey("102") && text(gifts.getChildAt(0), R.id.lorvotra_mine_viphall_gift_btn).equals("已领取"));
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint dialog's text ends with the code the server stored for the claimed gift.
        assertTrue(((TextView) hint.findViewById(R.id.lorvotra_gift_fragment_hiht_tv)).getText().toString().endsWith(u.gifts.get("102")));

        RecyclerView tips = hall.findViewById(R.id.lorvotra_mine_viphall_recy_act);
        assertEquals(5, tips.getChildCount());
        // Row 3 is a locked privilege: the click only shows a toast and starts no page.
        tips.getChildAt(3).performClick();
        assertEquals("待解锁", lastToast());
        tips.getChildAt(1).performClick();
        // The privilege page is built from the intent the hall started, so the id and data it
        // shows are the ones the hall passed.
        viphall_Interests_activity page = Robolectric.buildActivity(viphall_Interests_activity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        assertEquals("尊贵标识专属VIP身份标识", text(page, R.id.lorvotra_mine_viphall_t_name) + text(page, R.id.lorvotra_mine_viphall_desc));
        // This privilege has no action, so its button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.lorvotra_mine_vipgall_interests_btn).getVisibility());
        tips.getChildAt(0).performClick();
        page = Robolectric.buildActivity(viphall_Interests_activity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        assertEquals("专属客服会员专享一对一客服服务", text(page, R.id.lorvotra_mine_viphall_t_name) + text(page, R.id.lorvotra_mine_viphall_desc));
        assertEquals("联系客服", text(page, R.id.lorvotra_mine_vipgall_interests_btn));
        assertTrue(text(page, R.id.lorvotra_mine_vipgall_t1_text).contains("专属客服通道"));
        page.findViewById(R.id.lorvotra_mine_vipgall_interests_btn).performClick();
        Intent kefu = shadowOf(page).getNextStartedActivity();
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), kefu.getComponent().getClassName());
        // The contact button opens the web page with the logged-in user's sdk token in its link.
        assertTrue(kefu.getStringExtra("h5link").contains("sdk_token=" + u.sdkToken));

        // the privileges bound again once all are unlocked: no row keeps its old badge
        Interests_adapter_v1 adapter = (Interests_adapter_v1) tips.getAdapter();
        // Changes the adapter's own bean list in place, so notifyDataSetChanged rebinds rows from
        // the changed values.
        for (VipTipBean tip : adapter.getData()) tip.vip_status = 0;
        adapter.notifyDataSetChanged();
        // Gives the RecyclerView 100 ms of main-looper time to rebind its rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 5; i++) assertEquals(View.GONE, tips.getChildAt(i).findViewById(R.id.lorvotra_mine_viphall_q_name_status).getVisibility());
    }

    /** The privilege page opened on the first privilege shows that privilege, not the layout's placeholder. */
    @Test
    public void firstPrivilegePage() {
        // Builds the first privilege by hand: id 0 and a one-element list, with the type "gift"
        // choosing the button text checked below.
        VipTipBean gift = new VipTipBean();
        gift.type = "gift";
        gift.title = "VIP礼包";
        gift.slogan = "等级专属礼包";
        gift.content = List.of("每个等级专属礼包");
        // The data extra is passed as an ArrayList of beans, the form the privilege page reads its
        // list from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viphall_Interests_activity.class)
                .putExtra("id", 0).putExtra("title", gift.title).putExtra("data", new ArrayList<>(List.of(gift)));
        viphall_Interests_activity page = Robolectric.buildActivity(viphall_Interests_activity.class, intent).setup().get();
        // Title and slogan must come from the passed bean, so the layout's own text would fail
        // this check.
        assertEquals("VIP礼包等级专属礼包", text(page, R.id.lorvotra_mine_viphall_t_name) + text(page, R.id.lorvotra_mine_viphall_desc));
        assertEquals("礼包中心", text(page, R.id.lorvotra_mine_vipgall_interests_btn));
    }

    /** Points open the details with All / Income / Spend tabs from the score log. */
    @Test
    public void pointsDetails() throws Exception {
        login("player01", "abc123");
        VipHallActivity hall = Robolectric.buildActivity(VipHallActivity.class).setup().get();
        // The points icon in the hall starts the points-details screen.
        hall.findViewById(R.id.lorvotra_mine_myinterests_im).performClick();
        Intent next = shadowOf(hall).getNextStartedActivity();
        ActivityController<PointsDetailsAcitivty> controller = Robolectric.buildActivity(PointsDetailsAcitivty.class, next).setup();
        PointsDetailsAcitivty points = controller.get();
        TabLayout tabs = points.findViewById(R.id.lorvotra_mine_viphall_tab);
        // The three tabs appear only after loading, so the tab count is awaited before the labels
        // are read.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("收入", tabs.getTabAt(1).getText().toString());
        assertEquals("支出", tabs.getTabAt(2).getText().toString());
        RecyclerView all = points.findViewById(R.id.lorvotra_gift_wraplist);
        waitFor(() -> all.getChildCount() == 2);
        // The All list shows the spend first and the income second, each with its sign.
        assertEquals("-50", text(all.getChildAt(0), R.id.lorvotra_mine_viphall_point_money));
        assertEquals("+100", text(all.getChildAt(1), R.id.lorvotra_mine_viphall_point_money));
        controller.recreate(); // e.g. rotated: the pages the system recreates keep their lists
        // After recreate, controller.get() returns the new instance, so the list is looked up
        // again; the old reference belongs to the destroyed screen.
        RecyclerView again = controller.get().findViewById(R.id.lorvotra_gift_wraplist);
        waitFor(() -> again.getChildCount() == 2);
    }

    /** A user without score sees the empty hint on the points page. */
    @Test
    public void pointsEmpty() throws Exception {
        login("player02", "abc123");
        // Built with no intent, as the screen needs no extras to load the logged-in user's log.
        PointsDetailsAcitivty points = Robolectric.buildActivity(PointsDetailsAcitivty.class).setup().get();
        waitFor(() -> {
            // The status layout may not exist yet, so it is looked up on every poll and null is
            // treated as not ready.
            ViewGroup status = points.findViewById(R.id.gift_status_layout);
            // Reads the status text through MyGiftActivityTest's helper.
            return status != null && "暂无积分记录".equals(MyGiftActivityTest.status(status));
        });
    }
}
