/*
 * Covers three helpers from the utils package. Prefs must return values through a second Prefs on
 * the same context, whether they were written directly or through the Async setters.
 * NetworkUtils.loadImageToImageView must load a picture on a thread of its own and post it to the
 * view, with the passed bitmap used when loading fails. DeviceInfoUtils must report build and
 * package values. The image test runs with NATIVE graphics so that decoded bitmaps keep their real
 * sizes, and its files come from the TemporaryFolder rule, which removes them after each test.
 */
package com.appsflyer.adx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Values set through Prefs, directly and async, read back from a fresh Prefs. */
    @Test
    public void prefsReadBackValues() {
        Prefs prefs = new Prefs(context);
        // The direct setters must report success with true; the Async setters' results are not
        // checked, and idling the main looper before reading lets any work they posted finish.
        assertTrue(prefs.setString("s", "one"));
        assertTrue(prefs.setBoolean("b", true));
        assertTrue(prefs.setInteger("i", 7));
        prefs.setStringAsync("sa", "two");
        prefs.setBooleanAsync("ba", true);
        prefs.setIntegerAsync("ia", 9);
        // 1L << 40 is 1 099 511 627 776, far beyond the int range, so reading it back proves the
        // long path keeps the full value.
        prefs.setLongAsync("la", 1L << 40);
        shadowOf(Looper.getMainLooper()).idle();

        // A separate Prefs on the same context must see every value, so the values were stored and
        // are not just held by the first instance.
        Prefs fresh = new Prefs(context);
        assertEquals("one", fresh.getString("s", null));
        assertTrue(fresh.getBoolean("b", false));
        assertEquals(Integer.valueOf(7), fresh.getInteger("i", 0));
        assertEquals("two", fresh.getString("sa", null));
        assertTrue(fresh.getBoolean("ba", false));
        assertEquals(Integer.valueOf(9), fresh.getInteger("ia", 0));
        assertEquals(Long.valueOf(1L << 40), fresh.getLong("la", 0L));
        assertTrue(fresh.contains("la"));
        assertFalse(fresh.contains("none"));
        assertEquals("dflt", fresh.getString("none", "dflt"));
    }

    /** Runs loadImageToImageView, waits for its loading thread, then runs what it posted. */
    private void load(ImageView view, String url, Bitmap fallback) throws InterruptedException {
        // Threads that exist after the call but not before are the loader's; each gets up to 5 s
        // to end, then idling runs whatever it posted to the main looper.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        NetworkUtils.loadImageToImageView(view, url, fallback);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) t.join(5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file URL's picture lands in the ImageView; a missing file or one that is no picture shows the passed bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadsImageFromFileUrl() throws Exception {
        File png = tmp.newFile("p.png");
        // A blank 7 by 5 ARGB PNG; getting back a 7 by 5 bitmap shows the file itself was decoded
        // and the 2 by 2 fallback was not used.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", png);
        Bitmap fallback = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageView view = new ImageView(context);
        load(view, png.toURI().toString(), fallback);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());

        // One path that does not exist and one empty text file; both must leave the very same
        // fallback instance in the view, which assertSame checks by identity.
        for (File bad : new File[] {new File(tmp.getRoot(), "none.png"), tmp.newFile("t.txt")}) {
            ImageView badView = new ImageView(context);
            load(badView, bad.toURI().toString(), fallback);
            assertNotNull(badView.getDrawable());
            assertSame(fallback, ((BitmapDrawable) badView.getDrawable()).getBitmap());
        }
    }

    /** DeviceInfoUtils answers plain getters from the device; the request parameters stop at the hidden strings. */
    @Test
    public void deviceInfoGettersAndHiddenStrings() {
        DeviceInfoUtils info = new DeviceInfoUtils(context);
        assertEquals(Build.MODEL.trim(), info.getModel());
        assertEquals(Build.MANUFACTURER.trim(), info.getManufacturer());
        assertEquals(Build.VERSION.SDK_INT, info.getBuildVersionSDK());
        // Version name and code come from the test app's package info, which here is 1.0 and 1.
        assertEquals("1.0", info.getVersionName());
        assertEquals(Integer.valueOf(1), info.getVersionCode());
        // Building the request parameters is expected to end in a NullPointerException here, so if
        // it ever returns normally this assertion fails.
        assertThrows(NullPointerException.class, info::creatDeviceInfoParams);
    }
}
