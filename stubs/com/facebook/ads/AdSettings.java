// Stand-in for the Facebook ad service (see README): no network, plain behaviour.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the social network's ad settings: the test devices, kept for the run.
 */
public class AdSettings {
    static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevices(List<String> deviceIds) {
        testDevices.addAll(deviceIds);
    }
}
