/*
 * Three callbacks used inside the SDK, kept separate from the app's own listeners.
 */
package com.appsflyer.adx.utils;

/**
 * Links the ads of a fallback chain: onFalse() starts the next network's ad.
 */
public interface InternalAdListerner {
    void onShow();

    void onClick();

    void onFalse();
}
