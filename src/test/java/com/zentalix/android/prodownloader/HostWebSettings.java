package com.zentalix.android.prodownloader;

import android.os.Build;
import android.webkit.WebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebSettings;

/**
 * The host's side of algorithmic darkening: Robolectric's WebView has no WebView APK behind it, so
 * its settings lack the call. Registered for every run in robolectric.properties.
 */
@Implements(WebSettings.class)
public class HostWebSettings extends ShadowWebSettings {
    private boolean algorithmicDarkening;

    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected void setAlgorithmicDarkeningAllowed(boolean allow) {
        algorithmicDarkening = allow;
    }

    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected boolean isAlgorithmicDarkeningAllowed() {
        return algorithmicDarkening;
    }
}
