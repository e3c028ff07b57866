/*
 * Shows a placement's full-screen ad. A worker thread asks the API which networks to use, and then
 * the UI thread builds one BaseFullscreenAd per listed network by reflection. The ads are put in
 * descending priority and linked so that each one's onFalse() starts the next, and only the first
 * is shown directly. A failed request becomes a status-0 reply; that reply, and any parse or build
 * failure, ends with no callback to the app.
 */
package com.appsflyer.adx;

import android.app.Activity;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen counterpart of AdView. It requests the placement's network list and shows the
 * networks' full-screen ads in priority order, each one falling back to the next when it fails.
 */
public class InterstitialAd
{
    private Activity activity;
    private String placementId;

    public InterstitialAd(Activity activity, String placementId)
    {
        this.activity = activity;
        this.placementId = placementId;
    }

    /**
     * Requests the ad list on a worker thread, as AdView.showAd() does. Exceptions are only logged,
     * and a failed request ends quietly.
     */
    public void showAd()
    {
        // The request runs off the main thread because Android forbids network I/O there. The
        // callback may come back on another thread, so processAdData hops to the UI thread.
        new Thread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Map<String, String> params = new DeviceInfoUtils(activity).creatDeviceInfoParams();
                        // These keys are added after the device info, so they replace any entries
                        // of the same name that it produced.
                        params.put("action", "request_ad_v2");
                        params.put("placement_id", placementId);
                        NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params, new RequestCallback()
                        {
                            @Override
                            public void onCompleted(String data)
                            {
                                processAdData(data);
                            }

                            @Override
                            public void onFailed()
                            {
                                // A failed request goes through the same path as a reply whose
                                // status is 0, which processAdData treats as nothing to show.
                                processAdData("{\"status\":0}");
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(e);
                    }
                }
            }
        ).start();
    }

    /**
     * On the main thread: builds the listed networks' ads, highest "priority" first, links each
     * to the next through onFalse() and starts the first. A "status" of 0 means nothing to show.
     */
    private void processAdData(final String response)
    {
        // The network ads are built and shown on the UI thread, where Android requires view work
        // to happen.
        activity.runOnUiThread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        JSONObject responseJson = new JSONObject(response);
                        // Only a status that is present and equal to 0 stops here. A reply with
                        // any other status, or with none, goes on and needs a "network" array; if
                        // the array is missing, getJSONArray throws and the outer catch logs it.
                        if (responseJson.has("status") && responseJson.getInt("status") == 0)
                        {
                            return;
                        }

                        JSONArray networks = JSONUtils.sort(responseJson.getJSONArray("network"), new Comparator()
                        {
                            @Override
                            public int compare(Object o1, Object o2)
                            {
                                // Sorts by descending priority, and a missing priority counts as
                                // 0: priorities 9, 4 and none come out as 9, 4, 0.
                                // Collections.sort is stable, so entries with equal priority keep
                                // the reply's order.
                                return ((JSONObject) o2).optInt("priority", 0) - ((JSONObject) o1).optInt("priority", 0);
                            }
                        });

                        // An entry without "name" or "id", or whose class cannot be built, is
                        // logged and skipped.
                        List<BaseFullscreenAd> ads = new ArrayList<BaseFullscreenAd>();
                        for (int i = 0; i < networks.length(); i++)
                        {
                            try
                            {
                                JSONObject input = networks.getJSONObject(i);
                                ads.add(newAd(input.getString("name"), input.getString("id")));
                            }
                            catch (Exception e)
                            {
                                LogUtils.log(e);
                            }
                        }

                        // Links ad i to ad i+1. With ads A, B and C, A's onFalse() shows B and B's
                        // onFalse() shows C, while C gets no internal listener. onShow and onClick
                        // do nothing here.
                        for (int i = 0; i + 1 < ads.size(); i++)
                        {
                            final BaseFullscreenAd next = ads.get(i + 1);
                            ads.get(i).setAdListener(
                                new InternalAdListerner()
                                {
                                    @Override
                                    public void onShow()
                                    {
                                    }

                                    @Override
                                    public void onClick()
                                    {
                                    }

                                    @Override
                                    public void onFalse()
                                    {
                                        next.showAd();
                                    }
                                }
                            );
                        }
                        if (!ads.isEmpty())
                        {
                            ads.get(0).showAd();
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(e);
                    }
                }
            }
        );
    }

    /**
     * Builds the named BaseFullscreenAd class through its (Activity, String placementId, String
     * networkPlacementId, OnAdListener) constructor.
     */
    private BaseFullscreenAd newAd(String className, String networkPlacementId) throws Exception
    {
        // Passing false defers the class's static initialisation until the constructor call.
        // asSubclass throws ClassCastException for a class outside BaseFullscreenAd's hierarchy,
        // and the caller's loop logs that entry and skips it.
        Class<? extends BaseFullscreenAd> adClass = Class.forName(className, false, InterstitialAd.class.getClassLoader()).asSubclass(BaseFullscreenAd.class);
        // The class needs a public constructor with exactly these parameter types, or
        // getConstructor throws NoSuchMethodException. The arguments passed are this object's
        // activity and placement id, then the network's own id.
        return adClass.getConstructor(Activity.class, String.class, String.class, OnAdListener.class).newInstance(activity, placementId, networkPlacementId, null);
    }
}
