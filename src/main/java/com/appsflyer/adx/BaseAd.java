/*
 * Holds the state that every network ad shares: the context, the network and view placement ids,
 * the styling config, the container it draws into, the app's listener, and a chain listener set
 * later. AdView creates subclasses by reflection through this six-argument constructor, links them
 * with setAdListener, and starts one with showAd().
 */
package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

public abstract class BaseAd
{
    public  static final String AD_SMALL = "small";
    public  static final String AD_MEDIUM = "medium";
    protected String adSize = AD_MEDIUM;
    protected Context context;
    protected String networkPlacementId;
    protected HashMap<String, String> config;
    protected LinearLayout adContainer;
    protected OnAdViewListener adListener;
    protected String placementId;
    /**
     * AdView sets this after construction so a failure starts the next ad. It stays null on an ad
     * that is never linked, so subclasses check it before use.
     */
    protected InternalAdListerner internalAdListerner;

    public BaseAd(Context context, String networkPlacementId, String placementId, HashMap<String, String> config, LinearLayout adContainer, OnAdViewListener adListener)
    {
        this.context = context;
        this.networkPlacementId = networkPlacementId;
        this.placementId = placementId;
        this.config = config;
        this.adContainer = adContainer;
        this.adListener = adListener;
    }

    public void setAdListener(InternalAdListerner listener)
    {
        this.internalAdListerner = listener;
    }

    abstract public void showAd();
}
