// Stands in for the Google Mobile Ads SDK (com.google.android.gms.ads), an outside service that is
// not rebuilt here. This stand-in never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: this stand-in never serves an ad. */
    public static void initialize(Context context) {
    }
}
