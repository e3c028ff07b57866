// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mobile ad service's ad request: only test devices get an ad.
 */
public class AdRequest {
    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /**
     * In this stub any test device means a fill and none means no fill, while the SDK serves ads
     * to other devices too.
     */
    boolean isTestRequest() {
        return !testDevices.isEmpty();
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
