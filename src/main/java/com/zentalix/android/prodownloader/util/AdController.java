package com.zentalix.android.prodownloader.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zentalix.android.prodownloader.R;

/**
 * Interstitial ads. Callers raise adCounter on each counted navigation; showInterAd shows an ad
 * once the counter reaches AD_INTERVAL and an ad is loaded.
 */
public class AdController {

    private static final String TAG = "AdController";
    /** Counted navigations between two interstitials. */
    private static final int AD_INTERVAL = 3;

    public static int adCounter;

    private static Application application;
    private static InterstitialAd interstitialAd;
    private static boolean loading;

    public static void initAd(Application app) {
        application = app;
        MobileAds.initialize(app);
        loadInterAd();
    }

    private static void loadInterAd() {
        if (loading || interstitialAd != null) {
            return;
        }
        loading = true;
        InterstitialAd.load(application, application.getString(R.string.admob_interstitial),
                new AdLoadCallback<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loading = false;
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(String message) {
                        loading = false;
                        Log.d(TAG, "Interstitial not loaded: " + message);
                    }
                });
    }

    /**
     * Starts intent (if not null), after an interstitial when one is due and loaded. The int is
     * accepted for the callers and not used. A null activity (a detached fragment) does nothing.
     */
    public static void showInterAd(final Activity activity, final Intent intent, int x) {
        if (activity == null) {
            return;
        }
        if (adCounter >= AD_INTERVAL) {
            if (interstitialAd != null) {
                adCounter = 0;
                InterstitialAd ad = interstitialAd;
                interstitialAd = null;
                ad.setFullScreenContentCallback(() -> {
                    loadInterAd();
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                });
                ad.show(activity);
                return;
            }
            // Due but none ready: try again for a later navigation.
            loadInterAd();
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
