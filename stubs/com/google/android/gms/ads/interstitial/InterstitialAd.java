// Stand-in for the ads SDK: a load always gives an ad, and a shown ad is dismissed at once.
// Both are reported on the main thread; nothing goes over the network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    // the caller sets its callback right after show, so the dismissal is posted
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fullScreenContentCallback != null)
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
