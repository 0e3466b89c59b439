// Stands in for the Google Mobile Ads SDK's FullScreenContentCallback. This stand-in never has an
// ad, so it is never called.
package com.google.android.gms.ads;

public interface FullScreenContentCallback {

    void onAdDismissedFullScreenContent();
}
