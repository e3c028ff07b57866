/*
 * Checks, under Robolectric, how BaseAdActivity and BaseAdCompatActivity move the statics
 * UtilsX.APP_IN_BACKGROUND, UtilsX.APP_EXTEND, ServiceX.countPauses and
 * BaseAdCompatActivity.pauseCount as an activity is created, resumed, paused and backed out of.
 * These statics live for the whole process and are shared by every test, so reset sets them to
 * known values before each test. It also registers an application-wide lifecycle listener, which
 * lets each test count how many pause callbacks one real pause produces.
 */
package com.appsflyer.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.appsflyer.adx.sdk.ServiceX;
import com.appsflyer.adx.utils.UtilsX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {
    /**
     * Each test gets a fresh instance, so this starts at 0 and a value of 1 after a single pause
     * means the application heard that pause exactly once.
     */
    private int pausesHeard;

    @Before
    public void reset() {
        // Each flag starts opposite to what create and resume should leave it, so a later
        // assertFalse after create proves that create cleared it.
        UtilsX.APP_IN_BACKGROUND = true;
        UtilsX.APP_EXTEND = false;
        ServiceX.countPauses = false;
        BaseAdCompatActivity.pauseCount = 0;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { pausesHeard++; }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** BaseAdActivity keeps APP_IN_BACKGROUND in step with create, resume, pause and back; a pause is heard once. */
    @Test
    public void baseAdActivityTracksBackground() {
        ActivityController<BaseAdActivity> c = Robolectric.buildActivity(BaseAdActivity.class).create();
        assertFalse(UtilsX.APP_IN_BACKGROUND);
        assertTrue(UtilsX.APP_EXTEND);
        c.start().resume().pause();
        assertTrue(UtilsX.APP_IN_BACKGROUND);
        assertEquals(1, pausesHeard);
        c.resume();
        assertFalse(UtilsX.APP_IN_BACKGROUND);
        // Called directly, without a key event; it must both mark the app as in the background and
        // finish the activity.
        c.get().onBackPressed();
        assertTrue(UtilsX.APP_IN_BACKGROUND);
        assertTrue(c.get().isFinishing());
    }

    /** BaseAdCompatActivity tracks the background flag and counts pauses only while countPauses is set; a pause is heard once. */
    @Test
    public void compatActivityTracksBackgroundAndCountsPauses() {
        ActivityController<BaseAdCompatActivity> c = Robolectric.buildActivity(BaseAdCompatActivity.class).create();
        assertFalse(UtilsX.APP_IN_BACKGROUND);
        c.start().resume().pause();
        assertTrue(UtilsX.APP_IN_BACKGROUND);
        assertEquals(1, pausesHeard);
        // The first pause comes while countPauses is still false, so nothing is counted; only the
        // two pauses made after it is set bring the count to 2.
        assertEquals(0, BaseAdCompatActivity.pauseCount);
        ServiceX.countPauses = true;
        c.resume();
        assertFalse(UtilsX.APP_IN_BACKGROUND);
        c.pause().resume().pause();
        assertEquals(2, BaseAdCompatActivity.pauseCount);
        c.resume();
        c.get().onBackPressed();
        assertTrue(UtilsX.APP_IN_BACKGROUND);
        assertTrue(c.get().isFinishing());
    }

    /** BaseAdActivity flips countPauses on each create once pauses were counted, never before. */
    @Test
    public void createFlipsCountPausesOnlyAfterCountedPauses() {
        Robolectric.buildActivity(BaseAdActivity.class).create();
        assertFalse(ServiceX.countPauses);
        // Once pauseCount is above zero, every create toggles countPauses: false becomes true
        // here, and the next create turns it back to false.
        BaseAdCompatActivity.pauseCount = 1;
        Robolectric.buildActivity(BaseAdActivity.class).create();
        assertTrue(ServiceX.countPauses);
        Robolectric.buildActivity(BaseAdActivity.class).create();
        assertFalse(ServiceX.countPauses);
    }
}
