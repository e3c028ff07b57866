// Stand-in for the AdMob ad service (see README): no network, plain behaviour.
package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ad service's banner view: the project only names the type.
 */
public class AdView {
}
