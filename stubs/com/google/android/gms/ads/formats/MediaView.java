// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the mobile ad service's media view: a plain frame a layout can hold.
 */
public class MediaView extends FrameLayout {

    /**
     * Renders no ad media, unlike the SDK's view.
     */
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
