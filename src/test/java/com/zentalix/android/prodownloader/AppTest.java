/*
 * Robolectric tests for app start-up, the ad controller's interstitial hand-on, the bundled
 * privacy policy screen and the about screen. Each test builds fresh activities, but
 * AdController.adCounter is static and is never reset here. Checks on it therefore compare against
 * a value read during the same test. Started activities are read from the activity shadow's queue,
 * which getNextStartedActivity drains one intent at a time.
 */
package com.zentalix.android.prodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.webkit.WebSettingsCompat;

import com.zentalix.android.prodownloader.ui.activity.AboutActivity;
import com.zentalix.android.prodownloader.ui.activity.PolicyActivity;
import com.zentalix.android.prodownloader.util.AdController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** App start, the interstitial hand-on, the privacy policy and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsWithItsAdsSetUp() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getAppOpenManager() != null);
        // The app-open manager follows the activities: starting one with no ad ready breaks nothing.
        Robolectric.buildActivity(PolicyActivity.class).setup();
    }

    @Test
    public void interstitialCounterHandsTheIntentOnWithNoAd() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent policy = new Intent(activity, PolicyActivity.class);
        for (int i = 0; i < 4; i++) {
            AdController.adCounter++;
            AdController.showInterAd(activity, policy, 0);
            assertEquals(policy, shadowOf(activity).getNextStartedActivity());
        }
        AdController.showInterAd(activity, null, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void policyShowsTheBundledPageAndGoesBack() throws Exception {
        ActivityController<PolicyActivity> controller = Robolectric.buildActivity(PolicyActivity.class).setup();
        PolicyActivity activity = controller.get();
        assertEquals(activity.getString(R.string.privacy_policy),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // Read back through WebSettingsCompat, which HostWebSettingsCompat answers from the value
        // the activity set.
        assertTrue(WebSettingsCompat.isAlgorithmicDarkeningAllowed(webView.getSettings()));
        try (InputStream in = activity.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy Policy"));
        }
        // Back goes up to the about screen that opens the policy (the host carries out navigateUpTo).
        assertEquals(AboutActivity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
        // Only checks that tapping the nav icon does not throw; where back leads is checked
        // through the parent intent above.
        activity.findViewById(R.id.navIV).performClick();
    }

    @Test
    public void aboutShowsTheAppAndItsPrivacyActionOpensThePolicy() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertEquals("1.0.2", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
        // The counter carries over from earlier tests, so only the change is checked: one click
        // adds exactly one.
        int before = AdController.adCounter;
        findButton(activity.findViewById(R.id.actions), "Privacy policy").performClick();
        assertEquals(before + 1, AdController.adCounter);
        assertEquals(PolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Looks only at the group's direct children and compares the button text exactly. When nothing
     * matches, it fails the test instead of returning null.
     */
    private static View findButton(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) return child;
        }
        throw new AssertionError("no button " + label);
    }
}
