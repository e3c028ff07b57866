/*
 * Exercises InterstitialAd's request and reply handling inside a running EditorActivity. showAd is
 * allowed to finish by joining every thread it started, while a default uncaught-exception handler
 * collects any crash on those threads so the test can assert there was none. reply skips the
 * network step by calling the private processAdData through reflection with a hand-written JSON
 * reply. tearDown restores the saved handler and empties AdSettings' static testDevices list, so a
 * test device added during the run does not leak into later tests.
 */
package com.appsflyer.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.adf.BaseFullscreenAd;
import com.bramerel.editor.activities.EditorActivity;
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
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static final String FACEBOOK = "com.appsflyer.adf.Facebook";

    /** A host network plugged in by class name, as InterstitialAd builds any BaseFullscreenAd. */
    public static class HostNet extends BaseFullscreenAd {
        /**
         * Static because InterstitialAd builds HostNet itself from its class name, so the test
         * never holds the instance; setUp sets it back to 0.
         */
        static int shown;

        public HostNet(Activity a, String placement, String id, OnAdListener l) {
            super(a, placement, id, "host", l);
        }

        @Override public void showAd() {
            shown++;
        }
    }

    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void setUp() {
        HostNet.shown = 0;
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // Without this, exceptions on threads started by showAd would not reach the test; keeping
        // them in uncaught lets the test assert the list is empty.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
    }

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        Field f = AdSettings.class.getDeclaredField("testDevices");
        f.setAccessible(true);
        ((List<?>) f.get(null)).clear();
    }

    private static void joinNew(Set<Thread> before) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // All new threads share one 5 s deadline; Math.max keeps each timeout at 1 ms or more,
            // because join(0) would wait with no limit once the deadline has passed.
            if (!before.contains(t)) t.join(Math.max(1, deadline - System.currentTimeMillis()));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reply(InterstitialAd ad, String json) throws Exception {
        Method m = InterstitialAd.class.getDeclaredMethod("processAdData", String.class);
        m.setAccessible(true);
        m.invoke(ad, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** showAd's request stops quietly; a reply starts the highest-priority network, no-fill falls back. */
    @Test
    public void showAdEndsQuietlyAndReplyStartsNetworksByPriority() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        InterstitialAd ad = new InterstitialAd(activity, "placement");

        // A copy of the live threads taken just before the call, so joinNew waits only for threads
        // that the call started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ad.showAd();
        joinNew(before);
        assertTrue(uncaught.toString(), uncaught.isEmpty());
        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Priorities are 1 for HostNet, 5 for FACEBOOK and 3 for a class that does not exist;
        // without a test device the reply ends with HostNet shown once and no dialog, which is the
        // fallback running down from 5 through 3 to 1.
        String json = "{\"network\":[{\"name\":\"" + HostNet.class.getName() + "\",\"id\":\"h\",\"priority\":1},"
                + "{\"name\":\"" + FACEBOOK + "\",\"id\":\"b\",\"priority\":5},{\"name\":\"no.Such\",\"id\":\"x\",\"priority\":3}]}";
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        reply(ad, json);
        joinNew(before);
        assertEquals(1, HostNet.shown);
        assertNull(ShadowDialog.getLatestDialog());

        Bundle meta = new Bundle();
        meta.putString("facebook_test_device", "dev");
        // Adding this metadata is the only change before the second reply with the same JSON, so
        // the shown dialog and the unchanged HostNet count come from it.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = meta;
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        reply(ad, json);
        joinNew(before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // One dialog in total over both replies, and HostNet still at 1, shows that the second
        // reply stopped at the first network that filled.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, HostNet.shown);
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }
}
