// Stand-in for the ads SDK: a plain request with no options.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
