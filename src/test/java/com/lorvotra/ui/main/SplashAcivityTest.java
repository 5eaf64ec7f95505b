/*
 * Checks the first-run guide screen. It has three pages and stores the installed version name as
 * the splash version as soon as it opens. It shows its indicator until the last page, where the
 * enter button takes its place. The button opens the hall, finishes the guide and reports a click
 * event to the server.
 */
package com.lorvotra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.utils.LorvoTraUtils;
import com.obnetia.framework.util.SharePreferencesHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run guide. */
public class SplashAcivityTest extends AppTest {

    @Test
    public void threePagesThenTheButtonOpensTheHall() {
        LorvoTra_SplashAcivity splash = Robolectric.buildActivity(LorvoTra_SplashAcivity.class).setup().get();
        ViewPager2 pager = splash.findViewById(R.id.splash_guide_pager);
        View indicator = splash.findViewById(R.id.splash_guide_indicator), enter = splash.findViewById(R.id.splash_click_button);
        assertEquals(3, pager.getAdapter().getItemCount());
        // The splash version is written when the screen opens, not when it is left, so it already
        // equals the installed version name here.
        assertEquals(LorvoTraUtils.getPackageVersionName(splash),
                SharePreferencesHelper.getInstance().getCommonPreferences(splash, Context.MODE_PRIVATE, "hall_version", "splash", ""));
        // Checks pages 0 and 1 before each move. The last page's states are asserted after the
        // loop.
        for (int page = 1; page < 3; page++) {
            assertEquals(View.VISIBLE, indicator.getVisibility());
            assertEquals(View.INVISIBLE, enter.getVisibility());
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        assertEquals(LorvoTra_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The event reaches the server only after the click, so the test waits until the server's
        // event list holds it.
        waitFor(() -> server.events().stream().anyMatch(e -> "click_gxsmyc_jrzy".equals(e.get("event"))));
    }
}
