// Stand-in for the ads SDK: no ads are fetched, it only keeps the configuration it is given.
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
