// Stand-in for the ads SDK: what a full screen ad reports to its caller.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
