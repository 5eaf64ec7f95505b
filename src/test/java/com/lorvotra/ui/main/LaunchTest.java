/*
 * Runs a whole first launch as one scenario: the launcher intent into the guide, accepting the
 * privacy dialog, the three first-run pages, then the hall with its update dialog and each bottom
 * tab. It saves a PNG of every screen along the way. Robolectric does not follow started intents
 * by itself, so each step takes the next started intent from the current activity and builds the
 * next activity from it. Native graphics mode and the fixed phone qualifiers make the saved
 * screens real drawings at a phone's size.
 */
package com.lorvotra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.utils.LorvoTraUtils;
import com.obnetia.framework.util.SharePreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start command: runs the app from its launcher into the hall and saves each screen to target/screens/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's screen: the gift gallery sizes itself by pixel height
public class LaunchTest extends AppTest {

    @Test
    public void launchAcceptGuideAndOpenEveryTab() throws IOException {
        LorvoTraUtils.APP_AGT = true; // a cold start: the app's statics as a new process has them
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LorvoTra_GuideActivity guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class, launcher).setup().get();
        save("0-launch", guide.getWindow().getDecorView());
        // The privacy dialog is shown after a delay, so the looper is advanced before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        save("1-privacy", privacy.getWindow().getDecorView());
        // Accepting stores privacy_page "1", starts the splash guide and finishes the guide
        // activity, as the next checks confirm.
        privacy.findViewById(R.id.sures).performClick();

        assertEquals("1", SharePreferencesHelper.getInstance().getCommonPreferences(guide, Context.MODE_PRIVATE, "hall_version", "privacy_page", "0"));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LorvoTra_SplashAcivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        LorvoTra_SplashAcivity splash = Robolectric.buildActivity(LorvoTra_SplashAcivity.class, next).setup().get();
        ViewPager2 pager = splash.findViewById(R.id.splash_guide_pager);
        // Each page gets a second of looper time so the page change settles before the screen is
        // saved.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save("2-guide-" + (i + 1), splash.getWindow().getDecorView());
        }
        View enter = splash.findViewById(R.id.splash_click_button);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LorvoTra_Activity.class.getName(), next.getComponent().getClassName());
        LorvoTra_Activity hall = Robolectric.buildActivity(LorvoTra_Activity.class, next).setup().get();
        // The privacy dialog stays ShadowDialog's latest until the hall raises its update dialog,
        // so the wait is for any other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != privacy);
        Dialog update = ShadowDialog.getLatestDialog();
        save("3-update", update.getWindow().getDecorView());
        update.findViewById(R.id.lorvotra_update_colse_im).performClick();
        BottomNavigationView nav = hall.findViewById(R.id.bv_home_navigation);
        ViewPager tabs = hall.findViewById(R.id.vp_home_pager);
        // Items are read from the menu itself, so the loop covers however many there are. Each
        // item's title becomes part of the file name.
        for (int i = 0; i < nav.getMenu().size(); i++) {
            nav.findViewById(nav.getMenu().getItem(i).getItemId()).performClick();
            assertEquals(i, tabs.getCurrentItem());
            save("4-hall-" + (i + 1) + "-" + nav.getMenu().getItem(i).getTitle(), hall.getWindow().getDecorView());
        }
    }

    /**
     * Waits on the wall clock through waitFor, then draws the view at its laid-out size into an
     * ARGB_8888 bitmap. A view that was never laid out has width or height 0, and createBitmap
     * throws on that.
     */
    private static void save(String name, View view) throws IOException {
        long settled = System.currentTimeMillis() + 1500; // lets the screen's HTTP answers land
        waitFor(() -> System.currentTimeMillis() > settled);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs creates target/screens, relative to the working directory, along with any
        // parents. Its result is ignored, and an existing folder is fine.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect. try-with-resources closes the
            // file even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
