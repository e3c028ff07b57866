// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads.formats;

/**
 * Stand-in for the mobile ad service's native ad options: the project uses the defaults only.
 */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    /**
     * No setters in this stub, unlike the SDK's builder.
     */
    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
