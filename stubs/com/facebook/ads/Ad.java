// Stand-in for the Facebook ad service (see README): no network, plain behaviour.
package com.facebook.ads;

/**
 * Stand-in for the social network's ad: the type its listener callbacks name.
 */
public interface Ad {
}
