/*
 * Builds the ad request used by the banner and interstitial loads. It first installs a global
 * request configuration that registers a fixed list of devices as test devices.
 */
package ts.zac.phdm;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

class AdRequest {

    public static com.google.android.gms.ads.AdRequest get_adRequest() {

        List<String> testDeviceIds = Arrays.asList(
                "BECC7F3B1DBAD77BBE8D25D0088A2BFB",
                "0CA58B587CD4A9648B79EBEBAE760F0A",
                "F3A30611E8C8EAA59FB88D7BC7E9BB71",
                "6C4F5FFCC3890C54306EBAC79F07F63F"
        );

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // The setting is global to the ads SDK and is set again on every call, before the plain
        // request is built.
        MobileAds.setRequestConfiguration(configuration);

        return new com.google.android.gms.ads.AdRequest.Builder().build();

    }
}
