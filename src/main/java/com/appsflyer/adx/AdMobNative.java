/*
 * Requests one AdMob native ad, in either app-install or content format, into a LinearLayout
 * container and reports the outcome. showAd delegates to getNative. getNative clears the
 * container, builds an AdLoader with a handler for each format plus a failure listener, adds a
 * test device when one is configured, starts the load and logs "request". When an ad arrives, both
 * the internal and the public listener are told it was displayed and "display" is logged. Then
 * either this class inflates a view (or reuses an injected one), applies colour overrides from
 * config, populates it and adds it to the container, or, when an OnNativeAdmobListener is set, it
 * hands the stored view and the container to that listener instead. Setters only affect loads
 * started after they are called.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.HashMap;
import java.util.List;

import xyz.ads.sdk.res.R;

public class AdMobNative extends BaseAd {
    private com.google.android.gms.ads.AdView mAdView;
    /**
     * Label used in every Ad object and log entry produced by this class.
     */
    private String network = "admob-native";
    /**
     * When non-null, rendering is left to this listener and the populate methods are skipped.
     */
    private OnNativeAdmobListener onNativeAdmobListener;

    /**
     * Optional views injected by the caller; when null, a layout is inflated on first load and
     * then kept for later loads.
     */
    private NativeContentAdView nativeContentAdView;
    private NativeAppInstallAdView nativeAppInstallAdView;

    public AdMobNative(Context context, String id, String placementId, HashMap<String, String> config,
        LinearLayout adContainer, OnAdViewListener l) {
        super(context, id, placementId, config, adContainer, l);
    }

    /**
     * These setters overwrite state used by getNative and its callbacks, so they must run before
     * showAd.
     */
    public void setListener(InternalAdListerner l) {
        this.internalAdListerner = l;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdConfig(HashMap<String, String> config) {
        this.config = config;
    }

    public void setNativeAppInstallAdView(NativeAppInstallAdView nativeAppInstallAdView) {
        this.nativeAppInstallAdView = nativeAppInstallAdView;
    }

    public void setNativeContentAdView(NativeContentAdView nativeContentAdView) {
        this.nativeContentAdView = nativeContentAdView;
    }

    public void setOnNativeAdmobListener(OnNativeAdmobListener onNativeAdmobListener) {
        this.onNativeAdmobListener = onNativeAdmobListener;
    }

    public void getNative() {
        // With no container nothing is requested and nothing is logged.
        if (adContainer != null) {
            // Clearing first means the view added by a populate method ends up as the container's
            // only child.
            adContainer.removeAllViews();

            AdLoader adLoader = new AdLoader.Builder(this.context, this.networkPlacementId).forAppInstallAd(
                    new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            if (internalAdListerner != null) {
                                internalAdListerner.onShow();
                            }

                            if (adListener != null) {
                                adListener.onDisplayed(new Ad(network, networkPlacementId));
                            }
                            NetworkUtils.logAdRequest(context, placementId, network, "display");

                            LogUtils.log("#Native App Install");
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);

                            if (onNativeAdmobListener == null) {
                                if (nativeAppInstallAdView == null) {
                                    // Inflated with attachToRoot false; populateAppInstallAdView
                                    // adds it to the container itself once the assets are set.
                                    nativeAppInstallAdView =
                                            (NativeAppInstallAdView) inflater.inflate(R.layout.xyz_ad_native_app_install,
                                                    adContainer, false);
                                }

                                // The value goes through Color.parseColor, so it must be a form
                                // that method accepts, such as "#RRGGBB". Any other string throws
                                // IllegalArgumentException.
                                if (config.get("ad_background_color") != null) {
                                    nativeAppInstallAdView.setBackgroundColor(
                                            Color.parseColor(config.get("ad_background_color")));
                                }

                                populateAppInstallAdView(nativeAppInstallAd, nativeAppInstallAdView);
                            } else {
                                // The listener receives the stored view as it is, neither inflated
                                // nor populated here, together with the container. The loaded ad
                                // object itself is not passed on.
                                onNativeAdmobListener.onAppInstallAdSuccess(nativeAppInstallAdView, adContainer);
                            }
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    if (internalAdListerner != null) {
                        internalAdListerner.onShow();
                    }

                    if (adListener != null) {
                        adListener.onDisplayed(new Ad(network, networkPlacementId));
                    }
                    NetworkUtils.logAdRequest(context, placementId, network, "display");
                    LogUtils.log("#Native Content Ad");

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

                    if (onNativeAdmobListener == null) {
                        if (nativeContentAdView == null) {
                            nativeContentAdView = (NativeContentAdView) inflater.inflate(R.layout.xyz_ad_native_content_inside,
                                    adContainer, false);
                        }

                        if (config.get("ad_background_color") != null) {
                            nativeContentAdView.setBackgroundColor(
                                    Color.parseColor(config.get("ad_background_color")));
                        }

                        populateContentAdView(nativeContentAd, nativeContentAdView);
                    } else {
                        onNativeAdmobListener.onContentAdSuccess(nativeContentAdView, adContainer);
                    }
                }
            }).withAdListener(new AdListener() {
                // On failure both listeners are notified and "fail" is logged; nothing is added to
                // the already cleared container.
                @Override public void onAdFailedToLoad(int errorCode) {
                    LogUtils.log("#Error: load native admob\nMessage: Handle the failure by logging, altering the UI");

                    LogUtils.log("#Native load " +
                        network + " => " +
                        networkPlacementId + " failed => " + errorCode);

                    if (internalAdListerner != null) {
                        internalAdListerner.onFalse();
                    }

                    if (adListener != null) {
                        adListener.onError(new Ad(network, networkPlacementId));
                    }
                    NetworkUtils.logAdRequest(context, placementId, network, "fail");
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            // The test device is added only when UtilsX returns a non-empty id.
            if (!UtilsX.getAdmobTestDeviceV2(context).isEmpty()) {
                adRequestBuilder.addTestDevice(UtilsX.getAdmobTestDeviceV2(context));
            }
            adLoader.loadAd(adRequestBuilder.build());

            // Logged as soon as the request is issued, before any success or failure callback.
            NetworkUtils.logAdRequest(context, placementId, network, "request");
        }
    }

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
        NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        // The video-end callback only delegates to the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Registering each asset view lets the AdMob view track them. These ids must exist in the
        // inflated or injected layout.
        adView.setHeadlineView(adView.findViewById(R.id.xyz_ad_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.xyz_ad_appinstall_body));
        adView.setIconView(adView.findViewById(R.id.xyz_ad_appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.xyz_ad_appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.xyz_ad_appinstall_stars));
        adView.setMediaView(adView.findViewById(R.id.xyz_ad_appinstall_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        if (config.get("ad_title_color") != null) {
            ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor(config.get("ad_title_color")));
        }

        // Body text is optional. When it is missing, the view is hidden with INVISIBLE, which
        // keeps its layout space.
        if (nativeAppInstallAd.getBody() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

            if (config.get("ad_description_color") != null) {
                ((TextView) adView.getBodyView()).setTextColor(
                        Color.parseColor(config.get("ad_description_color")));
            }
        } else {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // A missing price hides the price view; a present one makes it visible again, which
        // matters when the view is reused across loads.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // The rating is a Double, so it is converted to the float a RatingBar takes.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Binding the ad comes after all asset views are registered and filled.
        adView.setNativeAd(nativeAppInstallAd);

        // A click anywhere on the ad view informs the internal listener and logs "click".
        adView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (internalAdListerner != null) {
                    internalAdListerner.onClick();
                }

                NetworkUtils.logAdRequest(context, placementId, network, "click");
            }
        });

        // The container was emptied in getNative, so this is its only child.
        adContainer.addView(adView);
    }

    private void populateContentAdView(NativeContentAd nativeContentAd,
        NativeContentAdView adView) {
        // Content ads register headline, image, body, logo and advertiser views rather than the
        // app-install set.
        adView.setHeadlineView(adView.findViewById(R.id.xyz_ad_contentad_headline));
        adView.setImageView(adView.findViewById(R.id.xyz_ad_contentad_image));
        adView.setBodyView(adView.findViewById(R.id.xyz_ad_contentad_body));
        adView.setLogoView(adView.findViewById(R.id.xyz_ad_contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.xyz_ad_contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown. With an empty list, the image view keeps whatever it
        // already held.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo is hidden; a present one is drawn and shown, reversing any earlier hide
        // on a reused view.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

        // Same click handling as the app-install view, except that "click" is logged before the
        // internal listener is called.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NetworkUtils.logAdRequest(context, placementId, network, "click");

                if (internalAdListerner != null) {
                    internalAdListerner.onClick();
                }
            }
        });

        adContainer.addView(adView);
    }

    /**
     * The entry point for callers; the load and all display work happen in getNative and its
     * callbacks.
     */
    @Override public void showAd() {
        getNative();
    }
}
