/*
 * Builds WhatsAppActivity straight through setup after Host.start and advances the main looper two
 * seconds. It then checks the toolbar title and the two custom tab views' text and color as the
 * selection moves. It also checks that the toolbar action shows a toast or starts a WhatsApp
 * launcher activity, and that the back arrow finishes the activity.
 */
package com.zentalix.android.prodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentalix.android.prodownloader.ui.activity.WhatsAppActivity;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WhatsAppActivity on BaseActivity's frame, started directly (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void theSelectedTabHasThePressedViewAndSelectingTheOtherSwitchesThePager() {
        WhatsAppActivity a = start();
        assertEquals(a.getString(R.string.recent_status), ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // Each tab's custom view holds a TextView with id tab. The selected tab uses tab_txt_press
        // and the other uses tab_txt_unpress.
        assertTab(tabs, 0, R.string.photos, R.color.tab_txt_press);
        assertTab(tabs, 1, R.string.videos, R.color.tab_txt_unpress);
        // Clicking the tab's view selects it, which must move the ViewPager to page 1 and swap the
        // colors.
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertTab(tabs, 0, R.string.photos, R.color.tab_txt_unpress);
        assertTab(tabs, 1, R.string.videos, R.color.tab_txt_press);
    }

    @Test
    public void toolbarActionOpensWhatsAppOrSaysItIsMissing() throws Exception {
        WhatsAppActivity a = start();
        a.findViewById(R.id.toolbarAction).performClick();
        // With no WhatsApp launcher activity registered, the tap only shows the toast and starts
        // nothing.
        assertEquals("Please Install WhatsApp For Download Status!!!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering com.whatsapp.Main with a MAIN/LAUNCHER filter lets a launcher query for
        // com.whatsapp find it, so the second tap must start that component.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        a.findViewById(R.id.toolbarAction).performClick();
        assertEquals(whatsApp, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void backArrowFinishes() {
        WhatsAppActivity a = start();
        a.findViewById(R.id.navIV).performClick();
        // The back arrow must call finish, which isFinishing reports right away.
        assertTrue(a.isFinishing());
    }

    private static WhatsAppActivity start() {
        WhatsAppActivity a = Robolectric.buildActivity(WhatsAppActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertTab(TabLayout tabs, int position, int title, int color) {
        TextView text = tabs.getTabAt(position).getCustomView().findViewById(R.id.tab);
        assertEquals(tabs.getContext().getString(title), text.getText().toString());
        // getCurrentTextColor gives the color for the view's current state, compared with the
        // resolved color resource.
        assertEquals(tabs.getContext().getColor(color), text.getCurrentTextColor());
    }
}
