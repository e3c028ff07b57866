// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

/**
 * Stand-in for the mobile ad service's native ad loader. A request without a test device gets no
 * fill (error 3); a request with one gets a test app-install ad and then a test content ad, each
 * posted on the main looper to its listener.
 */
public class AdLoader {
    private static final int ERROR_CODE_NO_FILL = 3;

    private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private NativeContentAd.OnContentAdLoadedListener contentListener;
    private AdListener adListener;
    private AdLoader() {
    }

    public void loadAd(final AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (!request.isTestRequest()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                // Both listeners get an ad from one load in this stub; the SDK delivers a single
                // ad per request.
                if (appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test app install ad",
                            "This is a test ad.", new NativeAd.Image(new ColorDrawable(Color.GRAY)), "Free",
                            4.5, new VideoController()));
                }
                if (contentListener != null) {
                    contentListener.onContentAdLoaded(new NativeContentAd("Test content ad",
                            "This is a test ad.", "Test advertiser",
                            Collections.singletonList(new NativeAd.Image(new ColorDrawable(Color.LTGRAY))),
                            new NativeAd.Image(new ColorDrawable(Color.DKGRAY))));
                }
            }
        });
    }

    public static class Builder {
        private final AdLoader loader;

        /**
         * context and adUnitId are ignored in this stub; the SDK requests ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
            loader = new AdLoader();
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            loader.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            loader.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub; the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
