/*
 * Robolectric tests for AdMobNative, the native banner. With a test device id, the ad inflates an
 * app-install view and a content view into the container, colours them from the config map and
 * registers their assets. An OnNativeAdmobListener receives the ads instead when one is set.
 * Without a test device the ad falls through, and with no container it never starts. The chain and
 * app listeners share one list, so the assertions see how their calls interleave.
 */
package com.appsflyer.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appsflyer.adx.utils.InternalAdListerner;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import xyz.ads.sdk.res.R;

@RunWith(RobolectricTestRunner.class)
public class AdMobNativeTest {

    private Activity activity;
    private LinearLayout container;
    private final List<String> heard = new ArrayList<>();

    private final OnAdViewListener appListener = new OnAdViewListener() {
        // Records network and placement as the Ad reports them. The expected "admob-native unit"
        // shows that the network name is fixed and that the reported placement is the network's
        // unit, not the SDK placement.
        @Override public void onDisplayed(Ad ad) { heard.add("displayed " + ad.getNetwork() + " " + ad.getPlacementId()); }
        @Override public void onError(Ad ad) { heard.add("error " + ad.getNetwork() + " " + ad.getPlacementId()); }
    };

    private final InternalAdListerner chain = new InternalAdListerner() {
        @Override public void onShow() { heard.add("show"); }
        @Override public void onClick() { heard.add("click"); }
        @Override public void onFalse() { heard.add("false"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
    }

    private static void setTestDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // Writes the key that UtilsX.getAdmobTestDeviceV2 reads into Robolectric's package info.
        bundle.putString("admob_test_device", "admob-dev");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = bundle;
    }

    private AdMobNative ad(HashMap<String, String> config, LinearLayout into) {
        // The argument order is network id, SDK placement id, config, container, then app
        // listener.
        AdMobNative ad = new AdMobNative(activity, "unit", "placement", config, into, appListener);
        ad.setAdListener(chain);
        return ad;
    }

    /** With a test device the container gets the filled app-install view, then the content view; each is told and clickable; a reload refills them. */
    @Test
    public void testDeviceFillsContainerWithBothAds() {
        setTestDevice();
        HashMap<String, String> config = new HashMap<>();
        config.put("ad_background_color", "#112233");
        config.put("ad_title_color", "#445566");
        config.put("ad_description_color", "#778899");
        // A stale child, added to show that showAd clears the container.
        container.addView(new View(activity));
        AdMobNative ad = ad(config, container);
        ad.showAd();
        // The container is emptied at once, before anything loads; the ads arrive only when the
        // main looper runs.
        assertEquals(0, container.getChildCount());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, container.getChildCount());
        NativeAppInstallAdView install = (NativeAppInstallAdView) container.getChildAt(0);
        NativeContentAdView content = (NativeContentAdView) container.getChildAt(1);

        // The config's hex strings go through Color.parseColor onto the background, title and
        // body, so "#112233" becomes the background of both views.
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) install.getBackground()).getColor());
        TextView headline = install.findViewById(R.id.xyz_ad_appinstall_headline);
        // The headline is filled and also registered as the ad view's headline asset.
        assertSame(headline, install.getHeadlineView());
        assertEquals("Test app install ad", headline.getText().toString());
        assertEquals(Color.parseColor("#445566"), headline.getCurrentTextColor());
        TextView body = install.findViewById(R.id.xyz_ad_appinstall_body);
        assertEquals("This is a test ad.", body.getText().toString());
        assertEquals(Color.parseColor("#778899"), body.getCurrentTextColor());
        assertNotNull(((ImageView) install.findViewById(R.id.xyz_ad_appinstall_app_icon)).getDrawable());
        TextView price = install.findViewById(R.id.xyz_ad_appinstall_price);
        // Price and stars are shown because the test ad has both, and 4.5 is the test ad's rating.
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals("Free", price.getText().toString());
        RatingBar stars = install.findViewById(R.id.xyz_ad_appinstall_stars);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(4.5f, stars.getRating(), 0.01f);

        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) content.getBackground()).getColor());
        assertEquals("Test content ad",
                ((TextView) content.findViewById(R.id.xyz_ad_contentad_headline)).getText().toString());
        assertEquals("This is a test ad.",
                ((TextView) content.findViewById(R.id.xyz_ad_contentad_body)).getText().toString());
        assertEquals("Test advertiser",
                ((TextView) content.findViewById(R.id.xyz_ad_contentad_advertiser)).getText().toString());
        assertNotNull(((ImageView) content.findViewById(R.id.xyz_ad_contentad_image)).getDrawable());
        ImageView logo = content.findViewById(R.id.xyz_ad_contentad_logo);
        // The logo is made visible and given an image.
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertNotNull(logo.getDrawable());

        install.performClick();
        content.performClick();
        // Each ad's load triggers the chain's onShow and then the app's onDisplayed; the clicks
        // reach only the chain's onClick.
        assertEquals(Arrays.asList("show", "displayed admob-native unit", "show", "displayed admob-native unit",
                "click", "click"), heard);

        ad.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // View equality is identity, so after a reload the container holds the same two view
        // objects, refilled rather than replaced.
        assertEquals(Arrays.asList(install, content), Arrays.asList(container.getChildAt(0), container.getChildAt(1)));
    }

    /** With an OnNativeAdmobListener the app gets the loaded ads with the container, and nothing is inflated into it. */
    @Test
    public void nativeListenerGetsAdsInstead() {
        setTestDevice();
        final List<LinearLayout> given = new ArrayList<>();
        AdMobNative ad = ad(new HashMap<String, String>(), container);
        // With this listener set, the loaded ads go to the app and the bundled layouts are not
        // used.
        ad.setOnNativeAdmobListener(new OnNativeAdmobListener() {
            @Override public void onAppInstallAdSuccess(NativeAppInstallAdView adView, LinearLayout adContainer) {
                heard.add("install view " + adView);
                given.add(adContainer);
            }
            @Override public void onContentAdSuccess(NativeContentAdView adView, LinearLayout adContainer) {
                heard.add("content view " + adView);
                given.add(adContainer);
            }
        });
        ad.showAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList(container, container), given);
        // The views handed over are null here; show and displayed still come before each handoff.
        assertEquals(Arrays.asList("show", "displayed admob-native unit", "install view null",
                "show", "displayed admob-native unit", "content view null"), heard);
    }

    /** Without a test device there is no fill: the chain's onFalse and the app's onError; without a container nothing is asked. */
    @Test
    public void noFillFallsThroughAndNoContainerAsksNothing() {
        container.addView(new View(activity));
        // There is no test device in the meta-data, so the load gets no fill.
        ad(new HashMap<String, String>(), container).showAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        // The chain's onFalse comes before the app's onError, and the stale child is gone.
        assertEquals(Arrays.asList("false", "error admob-native unit"), heard);

        heard.clear();
        setTestDevice();
        // With a null container, showAd posts nothing, so the looper is idle at once and no
        // listener hears anything, even though a test device is set.
        ad(new HashMap<String, String>(), null).showAd();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }
}
