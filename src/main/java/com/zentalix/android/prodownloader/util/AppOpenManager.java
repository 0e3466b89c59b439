/*
 * Tries to show a full-screen app-open ad whenever the app's started-activity count rises from
 * zero to one. The constructor registers the instance for activity lifecycle callbacks.
 * onActivityStarted and onActivityStopped keep the count, while started and resumed activities
 * become the one the ad is shown on. A loaded ad sits in appOpenAd and is used once: it is cleared
 * before showing, and loadAd asks for the next one when the callback set on it runs, or right away
 * when no ad was ready.
 */
package com.zentalix.android.prodownloader.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AppOpenAd;
import com.zentalix.android.prodownloader.R;

/**
 * Shows an app-open ad when the app comes to the foreground (the count of started activities goes
 * from 0 to 1), or loads one for next time if none is ready.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";

    private final Application application;
    private Activity currentActivity;
    private int startedActivities;
    private AppOpenAd appOpenAd;
    /**
     * Set while a request is in flight, so a second loadAd call starts no other; it is cleared on
     * both success and failure.
     */
    private boolean loading;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private void loadAd() {
        if (loading || appOpenAd != null) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, application.getString(R.string.admob_openads),
                new AdLoadCallback<AppOpenAd>() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(String message) {
                        loading = false;
                        Log.d(TAG, "App-open ad not loaded: " + message);
                    }
                });
    }

    private void showAdIfAvailable() {
        if (appOpenAd == null) {
            loadAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Clearing the field before show keeps the same ad from being shown twice.
        appOpenAd = null;
        ad.setFullScreenContentCallback(this::loadAd);
        ad.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Pre-increment means only the step from 0 to 1 triggers, not a second activity starting
        // while another is still started.
        if (++startedActivities == 1) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
