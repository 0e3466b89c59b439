// Stands in for the Google Mobile Ads SDK's load callback. This stand-in never has an ad, so only
// onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public interface AdLoadCallback<T> {

    void onAdLoaded(T ad);

    void onAdFailedToLoad(String message);
}
