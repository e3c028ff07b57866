/*
 * An immutable pair of network name and placement id, with getters only, so neither value can
 * change after construction.
 */
package com.appsflyer.adx;

/**
 * The network and its placement id, as handed to the app's listeners.
 */
public class Ad
{
    private String network;
    private String placementId;

    public Ad(String network, String placementId)
    {
        this.network = network;
        this.placementId = placementId;
    }

    public String getNetwork()
    {
        return network;
    }

    public String getPlacementId()
    {
        return placementId;
    }
}
