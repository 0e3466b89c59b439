package com.zentalix.android.prodownloader;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The WebView APK's side of algorithmic darkening: Robolectric's WebView has no WebView APK behind
 * it, so WebSettingsCompat has nothing to hand the setting to. Registered for every run in
 * robolectric.properties.
 */
@Implements(WebSettingsCompat.class)
public class HostWebSettingsCompat {
    private static final Map<WebSettings, Boolean> darkening = new WeakHashMap<>();

    @Implementation
    protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        darkening.put(settings, allow);
    }

    @Implementation
    protected static boolean isAlgorithmicDarkeningAllowed(WebSettings settings) {
        return Boolean.TRUE.equals(darkening.get(settings));
    }
}
