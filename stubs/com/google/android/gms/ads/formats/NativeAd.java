// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the mobile ad service's native ad base type.
 */
public abstract class NativeAd {

    /** An image of a native ad. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
