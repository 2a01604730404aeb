// Stand-in for the ads SDK: holds the test device ids, nothing more.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = ids;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
