// Stands in for the Google Mobile Ads SDK's InterstitialAd. This stand-in never has an ad: every
// load fails with "no fill" and no instance is ever handed out.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdLoadCallback<InterstitialAd> callback) {
        callback.onAdFailedToLoad("No fill for ad unit " + adUnitId);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
