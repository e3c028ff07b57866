/*
 * Fetches a banner ad for one placement and shows it through a chain of network ads. A constructor
 * fills the placement id and the config, from arguments or from XML attributes, and then calls
 * init(). init() builds the main-thread handler and the request callback, then either calls
 * showAd() once or starts a repeating refresh. showAd() sends the request on a background thread,
 * and the callback passes the answer to processAdData(). On the main thread, processAdData() sorts
 * the returned networks by priority, builds one BaseAd per network by reflection, links each ad so
 * its failure starts the next, and shows the first one. The attach and detach hooks resume and
 * pause the repeating refresh.
 */
package com.appsflyer.adx;

import ads.sdk.resources.generated.AdResIds;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdView extends RelativeLayout
{

    /**
     * A constructor may set this to null, either from a missing XML attribute or from a null
     * argument. Only a null id makes init() look in the manifest meta-data. An empty id stops
     * init() before any request is sent.
     */
    private String placementId = "";

    /*
       @param adSize : Banner type, currently has 2 options: small, medium
       @param adRefresh : Interval to refresh new banner ads (milliseconds). 0 is will refresh right away and not repeat
       @param adMarginLeft : Adjust banner's left. (px)
       @param adMarginRight : Adjust banner's right. (px)
       @param adMarginTop : Adjust banner's top. (px)
       @param adMarginBottom : Adjust banner's bottom. (px)
       @param adTitleColor : Banner title display color
       @param adDescColor : Banner description display color
       @param adBorderColor : Banner border color
       @param adBackgroundColor : Banner background color
       @param adButtonColor : Banner install button background color
       @param adButtonTextColor : Banner install button text display color
       @param adButtonBorderColor : Border color of banner install button
       */
    private HashMap<String, String> config = new HashMap<String, String>();
    private LayoutInflater mInflater;
    private View views;
    /**
     * The edit-mode branch of the attribute constructor leaves this null and never calls init().
     */
    private Context context;
    /**
     * Keys into config, which Default reads to style and place the banner. parseAttrsToConfig
     * stores the margin and refresh values as decimal strings.
     */
    public static final String AD_SIZE = "ad_size";
    /**
     * The value is an interval in milliseconds, held as a string. If the key is absent or the
     * value is "0", the ad is requested once. Any other value must parse as a long, because the
     * refresh task parses it on every run.
     */
    public static final String AD_REFRESH = "ad_refresh";
    public static final String AD_MARGIN_LEFT = "ad_margin_left";
    public static final String AD_MARGIN_TOP = "ad_margin_top";
    public static final String AD_MARGIN_RIGHT = "ad_margin_right";
    public static final String AD_MARGIN_BOTTOM = "ad_margin_bottom";
    public static final String AD_TITLE_COLOR = "ad_title_color";
    public static final String AD_DESC_COLOR = "ad_description_color";
    public static final String AD_BORDER_COLOR = "ad_border_color";
    public static final String AD_BACKGROUND_COLOR = "ad_background_color";
    public static final String AD_BUTTON_COLOR = "ad_button_color";
    public static final String AD_BUTTON_TEXT_COLOR = "ad_button_text_color";
    public static final String AD_BUTTON_BORDER_COLOR = "ad_button_border_color";
    /**
     * Built in init() and passed to every request. Both of its outcomes end in processAdData().
     */
    private RequestCallback adRequestCallback;
    private DeviceInfoUtils deviceInfoUtils;
    /**
     * The layout that the network ads draw into. The attribute constructor creates it and adds it
     * to this view; with the other constructors it stays null until setAdContainer() is called.
     * newBaseAd() reads it when the response arrives, so it must be set before then.
     */
    private LinearLayout adContainer;
    /**
     * newBaseAd() hands this to each ad when the ad is created, so a listener set after the
     * response does not reach ads that are already built.
     */
    protected OnAdViewListener adListener;
    /**
     * Created in init() on the main looper. processAdData() and the refresh task both run through
     * it.
     */
    private Handler handler;
    /**
     * The repeating request that init() sets when ad_refresh gives an interval. It is stopped
     * while the view is off its window.
     */
    private Runnable refreshTask;
    /**
     * Set only when a detach removed a pending refreshTask. This way onAttachedToWindow() restarts
     * the timer only after such a detach, and not on the first attach.
     */
    private boolean refreshStopped;

    /**
     * The given map is used directly as config, so init() and every created ad read the caller's
     * own map. It must not be null, because init() calls containsKey on it.
     */
    public AdView(Context context, String placement_id, HashMap<String, String> config)
    {
        super(context);
        this.placementId = placement_id;
        this.config = config;
        this.context = context;
        init();
    }

    /**
     * Keeps the empty config map, so init() finds no ad_refresh key and requests an ad once.
     */
    public AdView(Context context, String placement_id)
    {
        super(context);
        this.placementId = placement_id;
        this.context = context;
        init();
    }

    /**
     * In the layout editor this shows only a text label and skips init(), so no handler is created
     * and no request is sent.
     */
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (this.isInEditMode())
        {
            TextView tv = new TextView(context);
            tv.setText("AdView by Example Ads");
            addView(tv);
        }
        else
        {
            this.context = context;
            // The attributes are read before init() because they supply placementId, the config
            // values and adContainer, which init() and the created ads depend on.
            parseAttrsToConfig(attrs);
            init();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Back on a window after a detach: the refresh timer starts again.
        if (refreshStopped)
        {
            refreshStopped = false;
            // post runs refreshTask at once, and the task then re-posts itself with the interval.
            handler.post(refreshTask);
        }
    }

    /**
     * Stops the refresh timer, so a view that is removed or whose screen is closed neither
     * requests ads nor is held by the handler.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // refreshTask is null when no interval was configured, and then there is nothing to stop.
        if (refreshTask != null)
        {
            handler.removeCallbacks(refreshTask);
            refreshStopped = true;
        }
    }

    public void setAdContainer(LinearLayout layout)
    {
        adContainer = layout;
    }

    public void setAdListener(OnAdViewListener listener)
    {
        this.adListener = listener;
    }

    /**
     * Sends one ad request off the main thread. When both UtilsX flags are set, only a log line is
     * written: no request is sent and nothing is shown. With a refresh interval, this runs again
     * on every tick.
     */
    public void showAd()
    {
        new Thread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    if (UtilsX.APP_IN_BACKGROUND && UtilsX.APP_EXTEND)
                    {
                        LogUtils.log("#can't load AdView => app in background.");
                    }
                    else
                    {
                        try
                        {
                            // The device parameters are combined with the action name and this
                            // view's placement id. Any error while building or sending the request
                            // is only logged.
                            Map<String, String> params = deviceInfoUtils.creatDeviceInfoParams();
                            params.put("action", "request_ad_v2");
                            params.put("placement_id", placementId);
                            NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params, adRequestCallback);
                        }
                        catch (Exception e)
                        {
                            LogUtils.log(e);
                        }
                    }
                }
            }
        ).start();
    }

    /**
     * Runs on the main thread through handler, because the ads it creates work with views.
     */
    private void processAdData(final String response)
    {
        handler.post(
            new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        LogUtils.log("#load adview : " + response);
                        JSONObject responseJson = new JSONObject(response);
                        // A status of 0 ends here and nothing is shown. onFailed passes exactly
                        // such an answer, so a failed request shows no ad.
                        if (responseJson.has("status") && responseJson.getInt("status") == 0)
                        {
                            return;
                        }

                        // Any other answer must carry a "network" array. Without it, getJSONArray
                        // throws and the outer catch logs the error.
                        JSONArray adsNetwork = responseJson.getJSONArray("network");

                        // Highest priority first
                        JSONArray networks = JSONUtils.sort(adsNetwork, new Comparator()
                        {
                            @Override
                            public int compare(Object o1, Object o2)
                            {
                                JSONObject jo1 = (JSONObject) o1;
                                JSONObject jo2 = (JSONObject) o2;
                                // Sorts in descending order, and a missing priority counts as 0.
                                // For example, with o1 at priority 3 and o2 at priority 7, the
                                // result is 7 - 3 = 4, so the priority 7 network comes first.
                                return jo2.optInt("priority", 0) - jo1.optInt("priority", 0);
                            }
                        });

                        // The first ad is shown; each following one is shown when the one before it fails
                        BaseAd preAd = null;
                        // preAd is the head of the chain and is the ad shown first. lastAd is the
                        // tail, behind which the next created ad is linked.
                        BaseAd lastAd = null;

                        for (int i = 0; i < networks.length(); i++)
                        {
                            try
                            {
                                // An entry without "name" or "id" is logged and skipped, and one
                                // whose class is missing or no BaseAd is skipped; the loop goes on
                                // with the next entry.
                                JSONObject input = (JSONObject) networks.get(i);
                                String className = input.getString("name");
                                String networkPlacementId = input.getString("id");
                                // Example with networks A, B and C: A becomes preAd; B becomes
                                // lastAd and is shown when A fails; C is then linked to B's
                                // failure and becomes the new tail.
                                if (preAd == null)
                                {
                                    // If this returns null, preAd stays null and the next entry is
                                    // tried as the head.
                                    preAd = newBaseAd(className, networkPlacementId);
                                }
                                else if (lastAd == null)
                                {
                                    lastAd = newBaseAd(className, networkPlacementId);
                                    if (lastAd == null)
                                    {
                                        continue;
                                    }
                                    final BaseAd finalLastAd = lastAd;
                                    // Only onFalse does anything here. Once an ad shows or is
                                    // clicked, no later ad in the chain starts.
                                    preAd.setAdListener(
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
                                                finalLastAd.showAd();
                                            }
                                        }
                                    );
                                }
                                else
                                {
                                    final BaseAd finalCurrentAd = newBaseAd(className, networkPlacementId);
                                    if (finalCurrentAd == null)
                                    {
                                        continue;
                                    }
                                    lastAd.setAdListener(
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
                                                finalCurrentAd.showAd();
                                            }
                                        }
                                    );
                                    // The new ad becomes the tail, so the next entry is linked
                                    // behind it.
                                    lastAd = finalCurrentAd;
                                }
                            }
                            catch (Exception e)
                            {
                                LogUtils.log(e);
                            }

                        }
                        // Only the head is started here; later ads start only through the onFalse
                        // links. If no entry produced an ad, preAd is null here, and the resulting
                        // exception is caught and logged below.
                        preAd.showAd();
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
     * Each constructor that is not in edit mode already calls this. Another call creates a new
     * handler and callback and can start a second request or a second refresh loop.
     */
    public void init()
    {
        // The main looper makes processAdData() and the refresh task run on the UI thread,
        // whichever thread triggered them.
        handler = new Handler(context.getMainLooper());
        deviceInfoUtils = new DeviceInfoUtils(context);
        adRequestCallback = new RequestCallback()
        {
            @Override
            public void onCompleted(String data)
            {
                LogUtils.log("#process AdView: " + data);
                processAdData(data);
            }

            @Override
            public void onFailed()
            {
                // A failed request becomes an answer with status 0, which processAdData() drops
                // without showing anything.
                String adError = "{\"status\":0}";
                LogUtils.log("#init default Banner Ad: " + adError);
                processAdData(adError);
            }
        };
        // A null id is looked up in the manifest's application meta-data under
        // adview_placement_id. If that key is missing, toString throws; the error is logged and
        // the id stays null.
        if (placementId == null)
        {
            try
            {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                if (metaData != null)
                {
                    placementId = metaData.get("adview_placement_id").toString();
                }
            }
            catch (Exception e)
            {
                LogUtils.log(e);
            }
        }

        // A null or empty id ends with a logged exception and no request.
        if (placementId != null && !"".equals(placementId))
        {
            // A missing key or "0" means a single request. parseAttrsToConfig stores "0" when the
            // XML gives no interval.
            if (!config.containsKey(AD_REFRESH) || config.get(AD_REFRESH).equals("0"))
            {
                showAd();
            }
            else
            {
                // The first run is posted with no delay, and each run re-posts itself after the
                // interval until the view leaves its window. For example, "30000" requests a new
                // ad every 30 s.
                handler.postDelayed(
                    refreshTask = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showAd();
                            handler.postDelayed(
                                this,
                                Long.parseLong(config.get(AD_REFRESH))
                            );
                        }
                    },
                    0
                );
            }
        }
        else
        {
            LogUtils.log(new Exception("#adview exit! (placement 404)"));
        }
    }

    /**
     * Creates the network ad named by className through reflection. The class is loaded with this
     * class's loader without being initialised, and it must extend BaseAd. An unknown class, or
     * one that is not a BaseAd, gives null. A missing public six-argument constructor, or one that
     * fails, throws to the per-entry catch in processAdData().
     */
    private BaseAd newBaseAd(String className, String networkPlacementId) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException
    {
        try
        {
            Class adsAd = Class.forName(className, false, AdView.class.getClassLoader());
            if (!BaseAd.class.isAssignableFrom(adsAd))
            {
                return null;
            }
            java.lang.reflect.Constructor cst = adsAd.getConstructor(Context.class, String.class, String.class, HashMap.class, LinearLayout.class, OnAdViewListener.class);
            // The arguments follow the BaseAd constructor order. The current adContainer and
            // adListener are passed in, so each ad keeps the values they held at this moment.
            return (BaseAd) cst.newInstance(context, networkPlacementId, placementId, config, adContainer, adListener);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Copies the XML attributes into config, builds the container the ads draw into, and reads
     * placementId. Integer attributes default to 0 and are stored as strings, so ad_refresh
     * becomes "0" (a single request) when not set. String attributes that are not given are stored
     * as null, and Default skips those styles.
     */
    private void parseAttrsToConfig(AttributeSet attrs)
    {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AdResIds.AdStyleable.Ad);
        config.put(AD_SIZE, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adSize));
        config.put(AD_REFRESH, Integer.toString(typedArray.getInteger(AdResIds.AdStyleable.Ad_xyz_adRefresh, 0)));
        config.put(AD_MARGIN_LEFT, Integer.toString(typedArray.getInteger(AdResIds.AdStyleable.Ad_xyz_adMarginLeft, 0)));
        config.put(AD_MARGIN_RIGHT, Integer.toString(typedArray.getInteger(AdResIds.AdStyleable.Ad_xyz_adMarginRight, 0)));
        config.put(AD_MARGIN_TOP, Integer.toString(typedArray.getInteger(AdResIds.AdStyleable.Ad_xyz_adMarginTop, 0)));
        config.put(AD_MARGIN_BOTTOM, Integer.toString(typedArray.getInteger(AdResIds.AdStyleable.Ad_xyz_adMarginBottom, 0)));
        config.put(AD_TITLE_COLOR, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adTitleColor));
        config.put(AD_DESC_COLOR, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adDescColor));
        config.put(AD_BORDER_COLOR, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adBorderColor));
        config.put(AD_BACKGROUND_COLOR, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adBackgroundColor));
        config.put(AD_BUTTON_COLOR, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adButtonColor));
        config.put(AD_BUTTON_TEXT_COLOR, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adButtonTextColor));
        config.put(AD_BUTTON_BORDER_COLOR, typedArray.getString(AdResIds.AdStyleable.Ad_xyz_adButtonBorderColor));

        // The container is added as a wrap-content child of this view, and ads are added into the
        // container rather than into the AdView itself.
        adContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.setOrientation(LinearLayout.VERTICAL);
        addView(adContainer, lp);
        placementId = typedArray.getString(AdResIds.AdStyleable.Ad_xyz_placementId);
        // Recycled last, because placementId is read from the array just before.
        typedArray.recycle();
    }
}
