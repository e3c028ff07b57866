// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ad service's ad listener: callbacks of an ad request.
 */
public abstract class AdListener {

    /** Called when a request ends without an ad; 3 means no fill. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
