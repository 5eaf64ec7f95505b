/*
 * Drives the guide activity under Robolectric through the branches other than accepting. One
 * branch is the privacy dialog's two-step refusal, which ends the app. The other is a start with
 * the privacy flag already stored, so no dialog shows and the next screen depends on the stored
 * splash version. Each test builds the activity and idles the main looper so delayed work runs,
 * then reads the latest dialog, the next started intent and the "hall_version" preferences.
 */
package com.lorvotra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.utils.LorvoTraUtils;
import com.obnetia.framework.util.SharePreferencesHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start's other branches: refusing the privacy policy, and later starts that skip the dialog. */
public class GuideActivityTest extends AppTest {

    @Test
    public void refusingPrivacyTwiceClosesTheApp() {
        LorvoTra_GuideActivity guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        // The dialog appears only after a delay, so the main looper is advanced half a second
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button refuse = dialog.findViewById(R.id.cancels);
        // A first refusal closes nothing: it switches the dialog to its second page and relabels
        // the refuse button, as the next two checks show.
        refuse.performClick();
        assertEquals("确认不同意", refuse.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.privacy_page_two).getVisibility());
        // On the second page the accept button does not accept the policy, so the activity is
        // still running afterwards.
        dialog.findViewById(R.id.sures).performClick(); // back to the summary
        assertEquals("不同意", refuse.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.privacy_page_one).getVisibility());
        assertFalse(guide.isFinishing());

        // From the first page, two refusals are needed again: one to reach the second page and one
        // to confirm, which finishes the guide.
        refuse.performClick();
        refuse.performClick();
        assertTrue(guide.isFinishing());
        // Finishing this way starts no other screen and leaves the stored privacy flag at its
        // default of "0".
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals("0", SharePreferencesHelper.getInstance().getCommonPreferences(guide, Context.MODE_PRIVATE, "hall_version", "privacy_page", "0"));
    }

    @Test
    public void laterStartsSkipTheDialogAndShowTheGuideOnlyAfterAnUpdate() {
        SharePreferencesHelper prefs = SharePreferencesHelper.getInstance();
        // A stored privacy flag of "1" marks the policy as accepted. The splash version "0.9" is
        // not the installed version name.
        prefs.setCommonPreferences(RuntimeEnvironment.getApplication(), Context.MODE_PRIVATE, "hall_version", "privacy_page", "1");
        prefs.setCommonPreferences(RuntimeEnvironment.getApplication(), Context.MODE_PRIVATE, "hall_version", "splash", "0.9");
        LorvoTra_GuideActivity guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        // Two seconds of looper time let the delayed jump run. With the flag set no dialog is
        // shown, and the first-run guide opens because the stored splash version differs from the
        // installed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LorvoTra_SplashAcivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Storing the installed version name marks the first-run guide as seen, so a second start
        // goes straight to the hall and finishes the guide.
        prefs.setCommonPreferences(guide, Context.MODE_PRIVATE, "hall_version", "splash", LorvoTraUtils.getPackageVersionName(guide));
        guide = Robolectric.buildActivity(LorvoTra_GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LorvoTra_Activity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
