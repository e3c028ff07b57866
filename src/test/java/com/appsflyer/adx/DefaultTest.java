/*
 * Drives the Default banner in a real Robolectric activity and records, in order, every callback
 * it makes. OnAdViewListener events, which the app hears, are stored with network and placement,
 * and InternalAdListerner events, which the next link of the ad chain hears, are stored as single
 * words. Callbacks can come after showAd returns, so waitFor keeps draining the main looper until
 * enough events have been heard or time runs out. Every banner is built through banner, which
 * always attaches both listeners.
 */
package com.appsflyer.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DefaultTest {

    private Activity activity;
    /**
     * Copy-on-write, so waitFor can read its size while callbacks add to it without any locking.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final OnAdViewListener appListener = new OnAdViewListener() {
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
    }

    private void waitFor(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Ends as soon as count events are heard or the deadline passes, and never fails by
        // itself, so the caller's assertions decide the result; waitFor(2, 5000) makes at most
        // about 250 passes of 20 ms.
        while (heard.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling on every pass runs whatever a background request posted to the main thread,
            // which is where the listeners may be called.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Default banner(LinearLayout container) {
        Default ad = new Default(activity, "net-id", "placement", new HashMap<String, String>(), container, appListener);
        ad.setAdListener(chain);
        return ad;
    }

    /** The request stops at the hidden strings; the container is emptied, the app hears onError and the chain onFalse. */
    @Test
    public void failedRequestReachesErrorAndNextNetwork() throws Exception {
        LinearLayout container = new LinearLayout(activity);
        container.addView(new View(activity));
        banner(container).showAd();
        // showAd empties the container synchronously, before any reply arrives.
        assertEquals(0, container.getChildCount());

        waitFor(2, 5000);
        assertEquals(Arrays.asList("error default net-id", "false"), heard);
        assertEquals(0, container.getChildCount());
    }

    /** Without a container showAd does nothing. */
    @Test
    public void noContainerDoesNothing() throws Exception {
        banner(null).showAd();
        // The 300 ms wait gives any stray callback time to arrive, so an empty list afterwards
        // shows that none was sent.
        waitFor(1, 300);
        assertTrue(heard.isEmpty());
    }
}
