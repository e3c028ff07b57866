// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the mobile ad service's native content ad: its assets.
 */
public class NativeContentAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String advertiser;
    private final List<NativeAd.Image> images;
    private final NativeAd.Image logo;

    /**
     * Unlike the real SDK, where this class is abstract and its ads come only from the ad loader,
     * here the caller builds one with fixed assets.
     */
    public NativeContentAd(String headline, String body, String advertiser, List<NativeAd.Image> images,
            NativeAd.Image logo) {
        this.headline = headline;
        this.body = body;
        this.advertiser = advertiser;
        this.images = images;
        this.logo = logo;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
