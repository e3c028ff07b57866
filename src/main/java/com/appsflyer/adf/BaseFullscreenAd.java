/*
 * Holds the state that every full-screen network ad shares: the activity to show in, the SDK's
 * placement id and the network's own, the network name, and two listeners, one for the app and one
 * for the fallback chain. Each subclass does its loading and display in showAd().
 */
package com.appsflyer.adf;

import android.app.Activity;

import com.appsflyer.adx.OnAdListener;
import com.appsflyer.adx.utils.InternalAdListerner;

/**
 * Base for every full-screen network ad that InterstitialAd builds through reflection. Subclasses
 * must expose a public constructor (Activity, String placementId, String networkPlacementId,
 * OnAdListener).
 */
public abstract class BaseFullscreenAd
{
    protected Activity activity;
    protected String placementId;
    protected String networkPlacementId;
    protected String network;
    protected OnAdListener adListener;
    /**
     * Null until setAdListener runs. InterstitialAd never sets it on the last ad of a chain, so a
     * subclass must check for null before calling onFalse().
     */
    protected InternalAdListerner internalAdListerner;

    public BaseFullscreenAd(Activity activity, String placementId, String networkPlacementId, String network, OnAdListener adListener)
    {
        this.activity = activity;
        this.placementId = placementId;
        this.networkPlacementId = networkPlacementId;
        this.network = network;
        this.adListener = adListener;
    }

    /**
     * Set by InterstitialAd to link the fallback chain; calling onFalse() on this listener starts
     * the next network's ad.
     */
    public void setAdListener(InternalAdListerner listener)
    {
        this.internalAdListerner = listener;
    }

    abstract public void showAd();
}
