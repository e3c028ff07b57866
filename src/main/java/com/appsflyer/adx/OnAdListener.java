/*
 * Callbacks for when a full-screen ad appears and when it is closed, each naming the ad.
 */
package com.appsflyer.adx;

/**
 * The app's listener for full-screen ads.
 */
public interface OnAdListener
{
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
