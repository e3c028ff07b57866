/*
 * Robolectric tests for AdView's request schedule and network chain. They cover when showAd runs
 * for code-built and XML-inflated views, and how the refresh attribute repeats it only while the
 * view is attached to a window. They also check how a server reply is sorted and chained with
 * missing classes skipped, and how the placement falls back to the manifest. showAd is counted by
 * overriding it in anonymous subclasses.
 */
package com.appsflyer.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.RequestCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import xyz.ads.sdk.res.R;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private Activity activity;
    /**
     * Counts showAd calls, including the one made by AdView's constructor, since the override runs
     * even during construction.
     */
    private final AtomicInteger shows = new AtomicInteger();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdView counting(String placement) {
        return new AdView(activity, placement) {
            @Override public void showAd() {
                shows.incrementAndGet();
                super.showAd();
            }
        };
    }

    private AdView counting(AttributeSet attrs) {
        return new AdView(activity, attrs) {
            @Override public void showAd() {
                shows.incrementAndGet();
                super.showAd();
            }
        };
    }

    /**
     * A null key leaves the bundle empty; the check then looks up the key "null" and expects null
     * back.
     */
    private static void setMetaData(String key, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        if (key != null) {
            bundle.putString(key, value);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = bundle;
        assertEquals(value, app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(String.valueOf(key)));
    }

    /** A network ad for the chain: records its start and, when its id says so, fails to the next one. */
    public static class ChainAd extends BaseAd {
        /**
         * Static so that the test can read which ids ran; it is cleared at the start of the test
         * that uses it.
         */
        static final List<String> started = new ArrayList<>();

        public ChainAd(Context context, String id, String placementId, HashMap<String, String> config,
                LinearLayout adContainer, OnAdViewListener l) {
            super(context, id, placementId, config, adContainer, l);
        }

        @Override public void showAd() {
            started.add(networkPlacementId);
            // An id that starts with "fail" hands over to the next network; any other id ends the
            // chain.
            if (networkPlacementId.startsWith("fail") && internalAdListerner != null) internalAdListerner.onFalse();
        }
    }

    private static Object placement(AdView view) throws Exception {
        Field field = AdView.class.getDeclaredField("placementId");
        field.setAccessible(true);
        return field.get(view);
    }

    /** Without a refresh (code-built, or XML's "0") the ad is asked once, and the request stops quietly. */
    @Test
    public void withoutRefreshAsksOnceAndStopsQuietly() throws Exception {
        AdView built = counting("placement");
        built.setAdListener(new OnAdViewListener() {
            @Override public void onDisplayed(Ad ad) { heard.add("displayed"); }
            @Override public void onError(Ad ad) { heard.add("error"); }
        });
        // The code-built view asked for an ad at once, during construction, and added no
        // container.
        assertEquals(1, shows.get());
        assertEquals(0, built.getChildCount());

        AdView inflated = counting(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.xyz_placementId, "p1").build());
        // The inflated view without xyz_adRefresh also asks at once, and takes its placement from
        // the attribute.
        assertEquals(2, shows.get());
        assertEquals("p1", placement(inflated));

        // The sleeps let the background request finish. Each idle minute would run any scheduled
        // refresh, so shows staying at 2 proves there is none, and the empty list shows the failed
        // request called no listener.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        assertEquals(2, shows.get());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(heard.isEmpty());
    }

    /** Inflated with xyz_ attributes, the view makes its container and repeats the request at the refresh interval while on a window. */
    @Test
    public void inflatedMakesContainerAndRefreshes() throws Exception {
        AdView view = counting(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.xyz_placementId, "p1")
                .addAttribute(R.attr.xyz_adRefresh, "30000").build());
        assertEquals("p1", placement(view));
        assertEquals(1, view.getChildCount());
        LinearLayout container = (LinearLayout) view.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, container.getOrientation());
        // With a refresh set, the first request is posted to the main looper instead of being made
        // in the constructor.
        assertEquals(0, shows.get());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shows.get());
        // The next request is scheduled exactly 30000 ms from now.
        assertEquals(SystemClock.uptimeMillis() + 30000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());

        // One millisecond short of the interval, nothing happens; the final millisecond fires the
        // request and schedules the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29999));
        assertEquals(1, shows.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, shows.get());
        assertEquals(SystemClock.uptimeMillis() + 30000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
        // Attaching and then detaching cancels the pending refresh, so five idle minutes bring no
        // request.
        content.removeView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(2, shows.get());
        content.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Attaching again restarts the refresh with an immediate request.
        assertEquals(3, shows.get());
    }

    /** The server's networks run by priority, each failing to the next; missing or foreign classes are skipped. */
    @Test
    public void serverListChainsNetworksSkippingMissingClasses() throws Exception {
        ChainAd.started.clear();
        AdView view = new AdView(activity, "placement");
        // The private callback is fed a reply directly, which skips the network.
        Field field = AdView.class.getDeclaredField("adRequestCallback");
        field.setAccessible(true);
        // Sorted by priority, the entries run fail-a (9), no.such.Ad (5), fail-b (4),
        // java.lang.String (3) and ok-c (none, so 0). The missing class and the non-ad class are
        // skipped, and each fail id calls onFalse, so fail-a, fail-b and ok-c start in turn.
        String chain = ChainAd.class.getName();
        ((RequestCallback) field.get(view)).onCompleted("{\"network\":["
                + "{\"name\":\"" + chain + "\",\"id\":\"fail-b\",\"priority\":4},"
                + "{\"name\":\"no.such.Ad\",\"id\":\"x\",\"priority\":5},"
                + "{\"name\":\"" + chain + "\",\"id\":\"fail-a\",\"priority\":9},"
                + "{\"name\":\"java.lang.String\",\"id\":\"y\",\"priority\":3},"
                + "{\"name\":\"" + chain + "\",\"id\":\"ok-c\"}]}");
        // The reply is handled on the main looper, so that work must run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fail-a", "fail-b", "ok-c"), ChainAd.started);
    }

    /** With no placement given, the manifest's adview_placement_id is used; none or an empty one sends nothing. */
    @Test
    public void placementFromManifestOtherwiseNothing() throws Exception {
        setMetaData("adview_placement_id", "meta-p");
        // A null placement falls back to the manifest's adview_placement_id, and so does an
        // inflated view without xyz_placementId.
        assertEquals("meta-p", placement(counting((String) null)));
        assertEquals(1, shows.get());
        AdView inflated = counting(Robolectric.buildAttributeSet().build());
        assertEquals("meta-p", placement(inflated));
        assertEquals(2, shows.get());

        setMetaData(null, null);
        assertNull(placement(counting((String) null)));
        counting("");
        // Neither a null placement nor an empty one asks for anything, but the refreshing view
        // still makes its container.
        AdView noPlacement = counting(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.xyz_adRefresh, "30000").build());
        assertEquals(1, noPlacement.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shows.get());
        // No refresh is scheduled: without a placement, the posted start neither requests nor
        // reschedules.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }
}
