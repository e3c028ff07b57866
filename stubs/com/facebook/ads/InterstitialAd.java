// Stand-in for the Facebook ad service (see README): no network, plain behaviour.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the social network's interstitial ad. Without a test device a load gets no fill
 * (error 1001); with one it loads, and show() puts up a plain full-screen dialog. Callbacks are
 * made synchronously, with a null ad.
 */
public class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 1001;

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * placementId is never read and no request leaves the device in this stub. The SDK requests an
     * ad for that placement from its network and also reports onLoggingImpression, which this stub
     * never calls.
     */
    public void loadAd() {
        if (listener == null) {
            return;
        }
        if (AdSettings.testDevices.isEmpty()) {
            listener.onError(null, new AdError(ERROR_CODE_NO_FILL, "No fill"));
        } else {
            listener.onAdLoaded(null);
        }
    }

    public void show() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onAdClicked(null);
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface d) {
                listener.onInterstitialDismissed(null);
            }
        });
        dialog.show();
        listener.onInterstitialDisplayed(null);
    }
}
