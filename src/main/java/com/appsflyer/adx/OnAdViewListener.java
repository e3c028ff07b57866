/*
 * Callbacks for a banner ad that was displayed or that failed.
 */
package com.appsflyer.adx;

/**
 * The app's listener for banner ads.
 */
public interface OnAdViewListener
{
    void onDisplayed(Ad ad);

    void onError(Ad ad);
}
