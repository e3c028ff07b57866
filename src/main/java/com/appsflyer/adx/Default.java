/*
 * A BaseAd that asks the SDK's own server for a banner and draws it into the shared container.
 * showAd() clears the container and starts a background thread that logs the request and posts it.
 * On a status 0 answer or on any error, it reports onError to the app and onFalse to the chain, so
 * AdView moves on to the next network. Unless the size is small, a filled answer is built into
 * views on the UI thread: the layout is inflated, styled and placed from config, filled from the
 * "data" object and made to open its url on click. It is then added, followed by onShow,
 * onDisplayed and a display log.
 */
package com.appsflyer.adx;

import ads.sdk.resources.generated.AdResIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.ResourceUtils;
import com.appsflyer.adx.utils.UtilsX;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Default extends BaseAd
{
    /**
     * Read by the full-screen ads (Facebook); nothing in the SDK sets it.
     */
    public static boolean disabled;
    /**
     * Label used in every log entry and in each Ad object passed to the app listener.
     */
    private String network = "default";
    private DeviceInfoUtils deviceInfoUtils;
    /**
     * Holds the same map as BaseAd.config, and the styling code reads it here.
     */
    private HashMap<String, String> config;

    public Default(Context context, String networkPlacementId, String placementId, HashMap<String, String> config, LinearLayout adContainer, OnAdViewListener adListener)
    {
        super(context, networkPlacementId, placementId, config, adContainer, adListener);
        this.config = config;
        deviceInfoUtils = new DeviceInfoUtils(context);
    }

    /**
     * adSize starts as medium, and only the value "small" changes the layout path.
     */
    public void setAdSize(String adSize)
    {
        this.adSize = adSize;
    }

    /**
     * A null container makes getBanner() do nothing at all.
     */
    public void setAdContainer(LinearLayout layout)
    {
        adContainer = layout;
    }

    public void setListener(InternalAdListerner listener)
    {
        internalAdListerner = listener;
    }

    /**
     * This field and the view fields below are filled from the inflated layout in the non-small
     * path.
     */
    private FrameLayout adView;
    protected ImageView adBigImage;
    protected TextView btnInstall;
    protected TextView txtDown;
    protected TextView adTitle, adDesc, adBlade;
    protected ImageView adIcon;
    protected FrameLayout adFrame;

    /**
     * Finds the banner's child views by id. An id missing from the layout gives null, and a later
     * call on that view throws into the UI catch, which reports a failure.
     */
    private void initView(View view)
    {
        adBigImage = view.findViewById(AdResIds.AdViewIds.xyz_ad_adBigImage);
        adIcon = view.findViewById(AdResIds.AdViewIds.xyz_ad_adIcon);
        adTitle = view.findViewById(AdResIds.AdViewIds.xyz_ad_adTitle);
        adDesc = view.findViewById(AdResIds.AdViewIds.xyz_ad_adDesc);
        btnInstall = view.findViewById(AdResIds.AdViewIds.xyz_ad_btnInstall);
        txtDown = view.findViewById(AdResIds.AdViewIds.xyz_ad_txtDown);
        adBlade = view.findViewById(AdResIds.AdViewIds.xyz_ad_adBlade);
        adFrame = view.findViewById(AdResIds.AdViewIds.adContainer);

    }

    /**
     * With no container, nothing happens: no request is sent, no listener is called, and the chain
     * does not move on.
     */
    public void getBanner()
    {
        if (adContainer != null)
        {
            // Old banner views are removed before the request, so the container stays empty until
            // a new banner is added, and stays empty if none is.
            adContainer.removeAllViews();
            new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The request names this view's placement and the network's own
                            // placement id, and a "request" entry is logged before it is sent.
                            Map<String, String> params = deviceInfoUtils.creatDeviceInfoParams();
                            params.put("action", "request_default_ad");
                            params.put("placement_id", placementId);
                            params.put("network_placement_id", networkPlacementId);
                            params.put("placement_type", "banner");
                            NetworkUtils.logAdRequest(Default.this.context, placementId, network, "request");
                            // Uses the blocking form of postEncryptedContent, run here off the
                            // main thread. A result that is not JSON throws into the outer catch,
                            // which reports onError and onFalse.
                            String results = NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params);
                            final JSONObject responseJson = new JSONObject(results);
                            // A status of 0 is no fill: it is logged as "fail", the app gets onError
                            // and the chain onFalse, so the next network is tried.
                            if (responseJson.has("status") && responseJson.getInt("status") == 0)
                            {
                                NetworkUtils.logAdRequest(Default.this.context, placementId, network, "fail");
                                if (adListener != null)
                                {
                                    adListener.onError(new Ad(network, networkPlacementId));
                                }
                                if (internalAdListerner != null)
                                {
                                    internalAdListerner.onFalse();
                                }
                            }
                            else
                            {
                                // A missing "data" object throws here on the background thread and
                                // reaches the outer catch.
                                final JSONObject data = responseJson.getJSONObject("data");
                                ((Activity) Default.this.context).runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                LayoutInflater inflater = LayoutInflater.from(Default.this.context);
                                                if (adSize.equals(AD_SMALL))
                                                {
                                                    adView = (FrameLayout) inflater.inflate(AdResIds.AdLayouts.xyz_ad_style_big_head, adContainer, false);
                                                }
                                                else
                                                {
                                                    adView = (FrameLayout) inflater.inflate(AdResIds.AdLayouts.xyz_ad_style_big_head, adContainer, false);
                                                    initView(adView);
                                                    RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                    layoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
                                                    // Each style is applied only when its key holds a
                                                    // value. Color.parseColor accepts forms such as
                                                    // "#RRGGBB" and throws on an unknown string, which
                                                    // the catch below reports as a failure.
                                                    if (config != null)
                                                    {
                                                        if (config.get(AdView.AD_TITLE_COLOR) != null)
                                                        {
                                                            adTitle.setTextColor(Color.parseColor(config.get(AdView.AD_TITLE_COLOR)));
                                                        }
                                                        if (config.get(AdView.AD_DESC_COLOR) != null)
                                                        {
                                                            adDesc.setTextColor(Color.parseColor(config.get(AdView.AD_DESC_COLOR)));
                                                        }
                                                        if (config.get(AdView.AD_BUTTON_COLOR) != null)
                                                        {
                                                            btnInstall.setBackgroundColor(Color.parseColor(config.get(AdView.AD_BUTTON_COLOR)));
                                                        }

                                                        // When both keys are present, this border drawable
                                                        // replaces the button background color set just
                                                        // above.
                                                        if (config.get(AdView.AD_BUTTON_BORDER_COLOR) != null)
                                                        {
                                                            GradientDrawable gradientDrawable = new GradientDrawable();

                                                            gradientDrawable.setCornerRadius(2);
                                                            gradientDrawable.setStroke(1, Color.parseColor(config.get(AdView.AD_BUTTON_BORDER_COLOR)));
                                                            btnInstall.setBackgroundDrawable(gradientDrawable);
                                                        }

                                                        if (config.get(AdView.AD_BUTTON_TEXT_COLOR) != null)
                                                        {
                                                            btnInstall.setTextColor(Color.parseColor(config.get(AdView.AD_BUTTON_TEXT_COLOR)));
                                                        }

                                                        if (config.get(AdView.AD_BACKGROUND_COLOR) != null)
                                                        {
                                                            adFrame.setBackgroundColor(Color.parseColor(config.get(AdView.AD_BACKGROUND_COLOR)));
                                                        }

                                                        // Applied after the background color, so when both
                                                        // keys are present the frame's background becomes
                                                        // this 1 px border drawable.
                                                        if (config.get(AdView.AD_BORDER_COLOR) != null)
                                                        {
                                                            GradientDrawable gradientDrawable = new GradientDrawable();

                                                            gradientDrawable.setCornerRadius(2);
                                                            gradientDrawable.setStroke(1, Color.parseColor(config.get(AdView.AD_BORDER_COLOR)));
                                                            adFrame.setBackgroundDrawable(gradientDrawable);
                                                        }


                                                        // A missing margin counts as 0, and a non-numeric
                                                        // value throws NumberFormatException into the catch
                                                        // below. For example, "16" for left alone gives
                                                        // setMargins(16, 0, 0, 0).
                                                        int left = config.get(AdView.AD_MARGIN_LEFT) != null ? Integer.parseInt(config.get(AdView.AD_MARGIN_LEFT)) : 0;
                                                        int right = config.get(AdView.AD_MARGIN_RIGHT) != null ? Integer.parseInt(config.get(AdView.AD_MARGIN_RIGHT)) : 0;
                                                        int bottom = config.get(AdView.AD_MARGIN_BOTTOM) != null ? Integer.parseInt(config.get(AdView.AD_MARGIN_BOTTOM)) : 0;
                                                        int top = config.get(AdView.AD_MARGIN_TOP) != null ? Integer.parseInt(config.get(AdView.AD_MARGIN_TOP)) : 0;
                                                        layoutLp.setMargins(left, top, right, bottom);
                                                    }

                                                    // title, description, icon, banner and url must all
                                                    // be present in data. A missing one throws
                                                    // JSONException before the banner is added, so
                                                    // nothing is shown.
                                                    adTitle.setText(data.getString("title"));
                                                    adDesc.setText(data.getString("description"));
                                                    NetworkUtils.loadImageToImageView(adIcon, data.getString("icon"), ResourceUtils.DEFAULT_BLANK_ICON);
                                                    NetworkUtils.loadImageToImageView(adBigImage, data.getString("banner"), ResourceUtils.DEFAULT_BACKGOUND);
                                                    final String link = data.getString("url");
                                                    // A click opens the url in a new task, then calls
                                                    // onClick on the chain listener and logs a "click".
                                                    adFrame.setOnClickListener(new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            intent.setData(Uri.parse(link));
                                                            Default.this.context.startActivity(intent);
                                                            if (internalAdListerner != null)
                                                            {
                                                                internalAdListerner.onClick();
                                                            }
                                                            NetworkUtils.logAdRequest(Default.this.context, placementId, network, "click");

                                                        }
                                                    });
                                                    // Added only after every field has been filled, so a
                                                    // failure above leaves the container empty.
                                                    adContainer.addView(adView, layoutLp);
                                                    // onShow goes to the chain and onDisplayed to the
                                                    // app, and then the display is logged.
                                                    if (internalAdListerner != null)
                                                    {
                                                        internalAdListerner.onShow();
                                                    }
                                                    if (adListener != null)
                                                    {
                                                        adListener.onDisplayed(new Ad(network, networkPlacementId));
                                                    }

                                                    NetworkUtils.logAdRequest(Default.this.context, placementId, network, "display");
                                                }

                                            }
                                            catch (JSONException e)
                                            {
                                                // Either catch logs the error, calls onError on the
                                                // app listener, and calls onFalse so the next
                                                // chained ad is tried.
                                                LogUtils.logError(e);
                                                if (adListener != null)
                                                {
                                                    adListener.onError(new Ad(network, networkPlacementId));
                                                }
                                                if (internalAdListerner != null)
                                                {
                                                    internalAdListerner.onFalse();
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                LogUtils.logError(e);
                                                if (adListener != null)
                                                {
                                                    adListener.onError(new Ad(network, networkPlacementId));
                                                }
                                                if (internalAdListerner != null)
                                                {
                                                    internalAdListerner.onFalse();
                                                }
                                            }

                                        }
                                    }
                                );
                            }
                        }
                        catch (Exception e)
                        {

                            // Errors raised before the UI step, such as request or parse failures,
                            // call both listeners here on the background thread rather than the UI
                            // thread.
                            if (adListener != null)
                            {
                                adListener.onError(new Ad(network, networkPlacementId));
                            }
                            if (internalAdListerner != null)
                            {
                                internalAdListerner.onFalse();
                            }
                            LogUtils.log(e);
                        }

                    }
                }
            ).start();
        }
    }

    /**
     * AdView calls this for the head ad, and later ads are started through onFalse. Each call
     * sends a new request.
     */
    @Override
    public void showAd()
    {
        getBanner();
    }

}
