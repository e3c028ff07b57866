// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the mobile ad service's advertising id client: one random id per run.
 */
public class AdvertisingIdClient {
    /**
     * The id is new on every process start, unlike a device's real advertising id, which persists.
     */
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(ID);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
