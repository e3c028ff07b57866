/*
 * Robolectric tests for the Facebook interstitial. With a test device id in the manifest
 * meta-data, it shows a dialog, and the tests check the order in which the chain and app listeners
 * hear show, click and dismiss. Without a test device it falls through with onFalse, and with
 * Default.disabled set it does nothing. Both listeners append to one list, so the assertions check
 * how their calls interleave.
 */
package com.appsflyer.adf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.appsflyer.adx.Ad;
import com.appsflyer.adx.Default;
import com.appsflyer.adx.OnAdListener;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.facebook.ads.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    private final OnAdListener appListener = new OnAdListener() {
        @Override public void onInterstitialDisplayed(Ad ad) { heard.add("displayed " + ad.getPlacementId()); }
        @Override public void onInterstitialDismissed(Ad ad) { heard.add("dismissed " + ad.getPlacementId()); }
    };

    private final InternalAdListerner chain = new InternalAdListerner() {
        @Override public void onShow() { heard.add("show"); }
        @Override public void onClick() { heard.add("click"); }
        @Override public void onFalse() { heard.add("false"); }
    };

    @Before
    public void setUp() throws Exception {
        // AdSettings keeps its test devices in a static list that outlives a single test, so the
        // list is emptied through reflection before and after each test.
        clearTestDevices();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        clearTestDevices();
        // Default.disabled is static too, and the second test sets it, so it is reset here for
        // later tests.
        Default.disabled = false;
    }

    private static void clearTestDevices() throws Exception {
        Field field = AdSettings.class.getDeclaredField("testDevices");
        field.setAccessible(true);
        ((List<?>) field.get(null)).clear();
    }

    private Facebook interstitial() {
        // The fourth argument is the app listener. "fb-id" is the network's placement, and the
        // assertions show that the Ad handed to the app carries it.
        Facebook ad = new Facebook(activity, "placement", "fb-id", appListener);
        ad.setAdListener(chain);
        return ad;
    }

    /** With a test device the interstitial loads and shows, a tap is a click, and dismissing it is told. */
    @Test
    public void testDeviceShowsClicksAndDismisses() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("facebook_test_device", "fb-dev");
        // Writes into Robolectric's package info, so the meta-data lookup in UtilsX finds the test
        // device.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = bundle;

        interstitial().showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The chain's onShow comes before the app's onInterstitialDisplayed.
        assertEquals(Arrays.asList("show", "displayed fb-id"), heard);

        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("show", "displayed fb-id", "click"), heard);

        dialog.dismiss();
        // Lets queued main-thread work run before the dismiss callback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "displayed fb-id", "click", "dismissed fb-id"), heard);
    }

    /** Without a test device there is no fill: only the chain's onFalse, no dialog; while disabled nothing loads. */
    @Test
    public void noFillFallsThroughAndDisabledLoadsNothing() {
        interstitial().showAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Only the chain hears the failure; the app listener gets nothing.
        assertEquals(Arrays.asList("false"), heard);

        Default.disabled = true;
        interstitial().showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The list still has one entry: while disabled, no load starts, so not even onFalse is
        // heard.
        assertEquals(Arrays.asList("false"), heard);
    }
}
