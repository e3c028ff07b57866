/*
 * Callbacks that receive each loaded native ad's view along with the container it was meant for.
 */
package com.appsflyer.adx;

import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Lets the app fill a loaded native ad itself instead of AdMobNative's bundled layouts.
 */
public interface OnNativeAdmobListener
{
    /**
     * The container arrives empty, because nothing is inflated into it.
     */
    void onAppInstallAdSuccess(NativeAppInstallAdView adView, LinearLayout adContainer);

    void onContentAdSuccess(NativeContentAdView adView, LinearLayout adContainer);
}
