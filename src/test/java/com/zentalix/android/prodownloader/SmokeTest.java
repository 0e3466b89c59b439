package com.zentalix.android.prodownloader;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Host.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(a.findViewById(R.id.ll_wa));
        android.widget.TextView t = a.findViewById(R.id.toolbar_title);
        System.out.println("TITLE " + a.getSupportActionBar().getTitle() + " / " + t.getText());
    }
}
