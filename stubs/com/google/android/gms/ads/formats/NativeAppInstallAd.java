// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for the mobile ad service's native app-install ad: its assets.
 */
public class NativeAppInstallAd extends NativeAd {
    private final String headline;
    private final String body;
    private final NativeAd.Image icon;
    private final String price;
    private final Double starRating;
    private final VideoController videoController;

    /**
     * Unlike the real SDK, where this class is abstract and its ads come only from the ad loader,
     * here the caller builds one with fixed assets.
     */
    public NativeAppInstallAd(String headline, String body, NativeAd.Image icon, String price, Double starRating,
            VideoController videoController) {
        this.headline = headline;
        this.body = body;
        this.icon = icon;
        this.price = price;
        this.starRating = starRating;
        this.videoController = videoController;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public Double getStarRating() {
        return starRating;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
