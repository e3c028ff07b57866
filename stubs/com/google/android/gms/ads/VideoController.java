// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ad service's video controller: holds the lifecycle callbacks of an ad's video.
 */
public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    VideoController() {
    }

    /**
     * Never called in this stub, unlike the SDK during video playback.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static abstract class VideoLifecycleCallbacks {

        /** Called when the ad's video has played to its end. */
        public void onVideoEnd() {
        }
    }
}
