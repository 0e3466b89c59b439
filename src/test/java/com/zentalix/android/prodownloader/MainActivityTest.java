/*
 * Robolectric tests for the main screen: saved language and night mode at start, the sliding menu
 * opened by the FAB, the navigation graph's fragments and each menu row. Every test runs
 * Host.start first and resets AppCompat's default night mode afterwards, because that setting is
 * static and would carry into later tests. start and click idle the main looper for a second of
 * virtual time, so posted work and the 250 ms menu slide finish before any assertion. tapContent
 * sends a raw down and up to the root layout, so the touch goes through the menu layout's
 * interception rather than through a view's click handler.
 */
package com.zentalix.android.prodownloader;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.tabs.TabLayout;
import com.zentalix.android.prodownloader.ui.activity.AboutActivity;
import com.zentalix.android.prodownloader.ui.activity.FBActivity;
import com.zentalix.android.prodownloader.ui.activity.WhatsAppActivity;
import com.zentalix.android.prodownloader.util.SharedPrefs;
import com.zentalix.android.prodownloader.util.Utils;
import com.zentalix.android.slidingrootnav.SlidingRootNav;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** MainActivity as the app starts it: saved settings, the nav host and every side-menu entry. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The share text must contain this prefix, the package name and then a space.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void resetNightMode() {
        // Tests that switch the default night mode would otherwise leave later tests starting in
        // that mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return c;
    }

    /** Runs posted work and lets the menu's slide animation finish. */
    private static void settle() {
        // idleFor advances the virtual clock, so timed work up to one second runs, which covers
        // the 250 ms slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static NavController nav(MainActivity a) {
        return Navigation.findNavController(a, R.id.nav_host_fragment_content_main);
    }

    private static Fragment shown(MainActivity a) {
        // The NavHostFragment keeps the current destination as the primary navigation fragment of
        // its child manager.
        return a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** A tap on the strip of content left visible beside the open menu, at the toolbar's height. */
    private static void tapContent(MainActivity a) {
        View layout = a.slidingRootNav.getLayout();
        // x is 5 px inside the right edge, which is on the content strip while the menu is open. y
        // at half the toolbar's height puts the tap on the toolbar's row.
        float x = layout.getWidth() - 5, y = a.findViewById(R.id.toolbar).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent to the layout itself, so SlidingRootNavLayout's interception decides where the
        // events go.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void startAppliesSavedLanguageAndNightModeAndShowsWhatsApp() {
        new SharedPrefs().setLang(app, "hi");
        new SharedPrefs().setInt(app, "night_mode", MODE_NIGHT_YES);
        MainActivity a = start().get();
        assertEquals("व्हाट्सएप", text(a, R.id.tvWApp));
        assertEquals(MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("व्हाट्सएप", a.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.WAFragment, nav(a).getCurrentDestination().getId());
        assertTrue(shown(a) instanceof WAFragment);
    }

    @Test
    public void fabOpensMenuAndContentTapClosesItWithoutReachingContent() {
        MainActivity a = start().get();
        click(a, R.id.fab);
        assertTrue(a.slidingRootNav.isMenuOpened());
        boolean[] reached = {false};
        // If the tap reached the content's views, the header's listener would set the flag; it
        // must stay false while the menu still closes.
        a.findViewById(R.id.header).setOnTouchListener((v, e) -> reached[0] = true);
        tapContent(a);
        assertFalse(reached[0]);
        assertTrue(a.slidingRootNav.isMenuClosed());
    }

    @Test
    public void lockKeepsMenuStateAndOpenStateSurvivesRecreate() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        // While locked, neither the FAB nor the content tap changes the state, closed or open.
        // After recreate, the new activity's layout restores the open state, and its second child,
        // the content, is slid right.
        a.slidingRootNav.setMenuLocked(true);
        click(a, R.id.fab);
        assertTrue(a.slidingRootNav.isMenuClosed());
        a.slidingRootNav.setMenuLocked(false);
        click(a, R.id.fab);
        a.slidingRootNav.setMenuLocked(true);
        tapContent(a);
        assertTrue(a.slidingRootNav.isMenuOpened());

        c.recreate();
        settle();
        SlidingRootNav restored = c.get().slidingRootNav;
        assertNotSame(a, c.get());
        assertTrue(restored.isMenuOpened());
        assertTrue(restored.getLayout().getChildAt(1).getTranslationX() > 0);
    }

    @Test
    public void whatsAppEntriesRequestPermissionsWhenMissingAndStay() {
        MainActivity a = start().get();
        ShadowActivity.PermissionsRequest last = null;
        // Without permissions, each WhatsApp entry makes a new request for Utils.permissions with
        // Utils.perRequest. It stays on the start destination with nothing on the back stack, and
        // the menu closes.
        for (int entry : new int[]{R.id.ll_wb, R.id.ll_wa}) {
            click(a, R.id.fab);
            click(a, entry);
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            assertNotSame(last, request);
            assertArrayEquals(Utils.permissions, request.requestedPermissions);
            assertEquals(Utils.perRequest, request.requestCode);
            assertEquals(R.id.WAFragment, nav(a).getCurrentDestination().getId());
            assertNull(nav(a).getPreviousBackStackEntry());
            assertTrue(a.slidingRootNav.isMenuClosed());
            last = request;
        }
    }

    @Test
    public void whatsAppEntriesNavigateWithPermissions() {
        // With the permissions granted, the entry navigates to the two-tab fragment and up returns
        // to the start destination. A second up returns false because nothing is left to go up to.
        shadowOf(app).grantPermissions(Utils.permissions);
        MainActivity a = start().get();
        click(a, R.id.fab);
        click(a, R.id.ll_wb);
        assertEquals(R.id.WBFragment, nav(a).getCurrentDestination().getId());
        Fragment wb = shown(a);
        assertTrue(wb instanceof WBFragment);
        assertEquals(2, ((TabLayout) wb.requireView().findViewById(R.id.tablayout)).getTabCount());
        assertTrue(a.slidingRootNav.isMenuClosed());
        // Up goes back to WhatsApp; on the start screen there is nothing left to go up to.
        assertTrue(a.onSupportNavigateUp());
        assertEquals(R.id.WAFragment, nav(a).getCurrentDestination().getId());
        assertFalse(a.onSupportNavigateUp());

        click(a, R.id.fab);
        click(a, R.id.ll_wa);
        assertEquals(R.id.WAFragment, nav(a).getCurrentDestination().getId());
        assertTrue(shown(a) instanceof WAFragment);
        assertTrue(a.slidingRootNav.isMenuClosed());
    }

    @Test
    public void darkModeTogglesStoredAndDefaultNightMode() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        // The dark-mode row flips between yes and no. The first toggle recreates the activity, so
        // the second click must go to the new instance taken from the controller.
        click(a, R.id.ll_dark);
        assertEquals(MODE_NIGHT_YES, SharedPrefs.getAppNightDayMode(app));
        assertEquals(MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        assertNotSame(a, c.get());
        click(c.get(), R.id.ll_dark);
        assertEquals(MODE_NIGHT_NO, SharedPrefs.getAppNightDayMode(app));
        assertEquals(MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void choosingHindiStoresItAndRestartsInHindi() {
        MainActivity a = start().get();
        // Picking Hindi in the language dialog stores the code, dismisses the dialog, finishes the
        // activity and starts MainActivity again. The restarted activity, built from that intent,
        // shows its menu label in Hindi.
        click(a, R.id.ll_lang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_hi).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("hi", new SharedPrefs().getLang(app));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("भाषा", text(restarted, R.id.tvLang));
    }

    @Test
    public void shareRateAndMoreAppsStartStoreIntents() {
        MainActivity a = start().get();
        ShadowActivity shadow = shadowOf(a);
        // Share sends plain text with the store link, rate opens a market: URI, and more apps
        // opens the developer page.
        click(a, R.id.ll_share);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + app.getPackageName() + " "));

        click(a, R.id.ll_rate);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        click(a, R.id.ll_more);
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en", more.getDataString());

        // No store app takes market:, a browser takes https: the store page opens in it.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, https);
        click(a, R.id.ll_rate);
        assertEquals(STORE + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyAboutFacebookRecentAndVersionEntries() {
        MainActivity a = start().get();
        // The version row shows the version name. Privacy navigates inside the graph to a fragment
        // whose view is a WebView on the bundled page. About, the downloader and recent each start
        // their own activity.
        assertEquals("Version 1.0.2", text(a, R.id.app_version));

        click(a, R.id.ll_privacy);
        assertEquals(R.id.policyFragment, nav(a).getCurrentDestination().getId());
        WebView web = (WebView) shown(a).requireView();
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());

        click(a, R.id.ll_about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.ll_fb);
        assertEquals(FBActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.ll_recent);
        assertEquals(WhatsAppActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
