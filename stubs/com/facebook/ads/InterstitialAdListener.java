// Stand-in for the Facebook ad service (see README): no network, plain behaviour.
package com.facebook.ads;

/**
 * Stand-in for the social network's interstitial ad listener: the callbacks of an interstitial ad.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    /**
     * This stub's InterstitialAd never calls it.
     */
    void onLoggingImpression(Ad ad);
}
