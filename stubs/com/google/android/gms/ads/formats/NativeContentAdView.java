// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the mobile ad service's content ad view: holds the views showing a
 * content ad's assets, and the ad it shows.
 */
public class NativeContentAdView extends NativeAdView {
    private View imageView;
    private View logoView;
    private View advertiserView;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These setters only store the view; the real ad view also registers each asset view with the
     * SDK.
     */
    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }
}
