/*
 * Robolectric tests that open EditorActivity with an intent and drive it through its views. They
 * check the GL view's bitmap, filter and intensity, the slider label, the filter panel, saving,
 * sharing and the display mode. Each test opens the screen through start, which sets only the
 * extras it is given and drains the main looper. touch fakes taps and swipes, scans counts
 * media-scanner broadcasts as the record of each save, and pngMagic checks the saved bytes.
 * Effects that land only after an animation or delayed post are reached by advancing the main
 * looper clock by 600 ms.
 */
package com.bramerel.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.analog.london.R;
import com.appsflyer.adx.InterstitialAd;
import com.appsflyer.adx.utils.LogUtils;
import com.bramerel.editor.FilterConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.wysaid.view.ImageGLSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * NATIVE graphics runs Android's real bitmap code, so decoded images and sameAs work on actual
 * pixels; the config installs RealGetBitmap for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorActivityTest.RealGetBitmap.class)
public class EditorActivityTest {
    /** Robolectric's shadow gives a blank 100x100 bitmap for any uri; this runs Android's own getBitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) {
            return reflector(Real.class).getBitmap(cr, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Real {
            @Static @Direct
            Bitmap getBitmap(ContentResolver cr, Uri uri);
        }
    }

    /**
     * A fresh folder for each test, deleted afterwards, so in.png and the missing.png path never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Leaves out each extra whose argument is null, so the activity sees it as absent rather than
     * as 0. For example, start(null, 2, null) sends only filter=2, and the boxed Float goes in as
     * a float extra.
     */
    private ActivityController<EditorActivity> start(String uri, Integer filter, Float intensity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        if (uri != null) intent.putExtra("uri", uri);
        if (filter != null) intent.putExtra("filter", filter);
        if (intensity != null) intent.putExtra("intensity", intensity);
        // setup() runs the activity through create, start, resume and visible; idling the main
        // looper then runs what was posted during that, so callers see a settled screen.
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Sends only a down at fromX and an up at toX 10 ms later, both at y=100, with no move events,
     * so the view judges the gesture from the two x values alone. The tests treat a 200 px move as
     * a swipe and a 150 or 10 px move as a tap. A leftward swipe (400 to 200) steps one filter up,
     * and a rightward one (100 to 300) steps one down.
     */
    private static void touch(View v, float fromX, float toX) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * Collects every media-scanner broadcast the application has sent in this test. Each save
     * sends one, so the list size is the number of saves, and an item's data uri holds the saved
     * file's path.
     */
    private static List<Intent> scans() {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) out.add(i);
        }
        return out;
    }

    /** With DEBUG on, the ad SDK logs the failure that quietly ends a request started in cls. */
    private static boolean loggedFrom(String cls) {
        // Entries without a throwable are skipped. A prefix match on class names also counts
        // frames from nested or anonymous classes such as cls$1, and the first match ends the
        // search.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.throwable == null) continue;
            for (StackTraceElement e : item.throwable.getStackTrace()) {
                if (e.getClassName().startsWith(cls)) return true;
            }
        }
        return false;
    }

    /**
     * The tests expect this text as intensity in percent, for example 0.5 shows 50%.
     */
    private static String label(EditorActivity a) {
        return ((TextView) a.findViewById(R.id.seekbarLabel)).getText().toString();
    }

    /**
     * The resource id the view's current drawable was loaded from, so icon swaps can be compared
     * with R.drawable ids.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The picture at "uri" is shown with the passed filter and intensity. */
    @Test
    public void showsPassedImageWithPassedFilterAndIntensity() throws Exception {
        // A 40x30 all-transparent ARGB picture written as PNG; its size lets the check below tell
        // that the shown bitmap came from this file.
        File png = tmp.newFile("in.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
        EditorActivity a = start("file://" + png.getAbsolutePath(), 2, 0.5f).get();
        ImageGLSurfaceView gl = a.findViewById(R.id.mainImageView);
        assertEquals("40x30", gl.getImageBitmap().getWidth() + "x" + gl.getImageBitmap().getHeight());
        assertEquals(FilterConfig.configs[2], gl.getFilterConfig());
        assertEquals(0.5f, gl.getFilterIntensity(), 1e-4);
        // The slider holds intensity times 100: 0.5 gives progress 50 and the label 50%.
        assertEquals(50, ((SeekBar) a.findViewById(R.id.seekBar)).getProgress());
        assertEquals("50%", label(a));
    }

    /** No uri or an unreadable one falls back to bgview; no filter extra means none, at full intensity. */
    @Test
    public void fallsBackToBgviewWithoutFilter() {
        // A reference picture decoded straight from resources; sameAs below compares the shown
        // bitmap's pixels against it.
        Bitmap bg = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.bgview);
        String missing = "file://" + new File(tmp.getRoot(), "missing.png").getAbsolutePath();
        // null covers an absent uri extra, and missing covers an unreadable one, since no file of
        // that name is ever created.
        for (String uri : new String[] {null, missing}) {
            ActivityController<EditorActivity> c = start(uri, null, null);
            ImageGLSurfaceView gl = c.get().findViewById(R.id.mainImageView);
            assertTrue(bg.sameAs(gl.getImageBitmap()));
            assertNull(gl.getFilterConfig());
            assertEquals(1f, gl.getFilterIntensity(), 1e-4);
            assertEquals("100%", label(c.get()));
            // A pause/resume round trip must not bring in a filter.
            c.pause().resume();
            assertNull(gl.getFilterConfig());
        }
    }

    /** Filter tap, swipe left up to the last filter (then pause/resume), and the slider. */
    @Test
    public void tapSwipeAndSliderChangeFilter() {
        ActivityController<EditorActivity> c = start(null, 2, 0.5f);
        EditorActivity a = c.get();
        ImageGLSurfaceView gl = a.findViewById(R.id.mainImageView);
        RecyclerView rc = a.findViewById(R.id.rcEffect);
        // Taps the preview in the list row at adapter position 3; that row has a view holder only
        // because setup laid the list out.
        rc.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FilterConfig.configs[3], gl.getFilterConfig());
        // A tapped filter starts at full intensity, dropping the 0.5 passed in, and the slider
        // follows at 100.
        assertEquals(1f, gl.getFilterIntensity(), 1e-4);
        assertEquals(100, ((SeekBar) a.findViewById(R.id.seekBar)).getProgress());

        int last = FilterConfig.configs.length - 1;
        // Each left swipe steps one filter up, 3 to 4 as the first shows, so the second reaching
        // last expects configs to end at index 5. The third shows that a swipe at the end leaves
        // the filter there.
        for (int expected : new int[] {4, last, last}) {
            touch(gl, 400, 200);
            assertEquals(FilterConfig.configs[expected], gl.getFilterConfig());
        }
        c.pause().resume();
        assertEquals(FilterConfig.configs[last], gl.getFilterConfig());

        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(40);
        // setProgress calls the slider listener at once, so 40 becomes intensity 0.4 and the label
        // 40% without idling; the value also outlives pause/resume.
        assertEquals(0.4f, gl.getFilterIntensity(), 1e-4);
        assertEquals("40%", label(a));
        c.pause().resume();
        assertEquals(0.4f, gl.getFilterIntensity(), 1e-4);
    }

    /** Swipe right steps back down to filter 0 and stops there; a move of 150 px is a tap, not a swipe. */
    @Test
    public void swipeRightStopsAtOriginalAndShortMoveIsTap() {
        EditorActivity a = start(null, 2, null).get();
        ImageGLSurfaceView gl = a.findViewById(R.id.mainImageView);
        // Starting at filter 2, right swipes go 2 to 1 to 0, and a third swipe stays at 0 rather
        // than wrapping.
        for (int expected : new int[] {1, 0, 0}) {
            touch(gl, 100, 300);
            assertEquals(FilterConfig.configs[expected], gl.getFilterConfig());
        }
        // A 150 px move left keeps filter 0 and hides the panel instead, which is what a tap does.
        touch(gl, 300, 150);
        assertEquals(FilterConfig.configs[0], gl.getFilterConfig());
        assertFalse(a.panelVisible);
    }

    /** btnFilter and a tap on the image toggle the panel; btnConfirm shows after it slides out. */
    @Test
    public void panelTogglesAndConfirmShowsAfterSlideOut() {
        EditorActivity a = start(null, null, null).get();
        View confirm = a.findViewById(R.id.btnConfirm);
        View filterButton = a.findViewById(R.id.btnFilter);
        // The panel opens shown, and confirm stays hidden while the panel is up.
        assertTrue(a.panelVisible);
        assertEquals(View.GONE, confirm.getVisibility());

        // A 10 px move counts as a tap and hides the panel at once. Confirm appears only after the
        // slide-out has run, which 600 ms of looper time covers.
        touch(a.findViewById(R.id.mainImageView), 200, 210);
        assertFalse(a.panelVisible);
        assertEquals(View.GONE, confirm.getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // Reopening sets the panel state and layout at once; confirm keeps showing until the
        // slide-in ends, then goes.
        filterButton.performClick();
        assertTrue(a.panelVisible);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_effect).getVisibility());
        assertEquals(View.VISIBLE, confirm.getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, confirm.getVisibility());

        filterButton.performClick();
        assertFalse(a.panelVisible);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, confirm.getVisibility());
    }

    /** Confirm saves once, broadcasts a scan, flips to ic_saved and asks for the interstitial. */
    @Test
    public void confirmSavesOnceAndShowsInterstitial() throws Exception {
        // DEBUG makes the ad SDK log the failure together with its throwable, which loggedFrom
        // needs. DEBUG is static, so the finally block puts it back for other tests.
        LogUtils.DEBUG = true;
        try {
            EditorActivity a = start(null, null, null).get();
            ImageView confirm = a.findViewById(R.id.btnConfirm);
            // The click saves at once: the scan broadcast is there before any idling, and the file
            // starts with the PNG signature.
            confirm.performClick();
            assertEquals(1, scans().size());
            assertEquals("PNG", pngMagic(scans().get(0).getData().getPath()));
            // The icon stays btn_confirm until 600 ms pass, then becomes ic_saved.
            assertEquals(R.drawable.btn_confirm, resId(confirm));
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(R.drawable.ic_saved, resId(confirm));

            // The failure log is polled on the real clock, for up to 5 s in 20 ms steps, because
            // it arrives without the main looper being idled.
            long deadline = System.currentTimeMillis() + 5000;
            while (!loggedFrom(InterstitialAd.class.getName()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertTrue(loggedFrom(InterstitialAd.class.getName()));
            // Runs whatever the failed request posted; the editor must stay open after the ad
            // gives up.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.isFinishing());

            // A second confirm on a saved picture does no new save, so the scan count stays at 1.
            confirm.performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(1, scans().size());
        } finally {
            LogUtils.DEBUG = false;
        }
    }

    /** Share saves first when unsaved, then sends the PNG; a second share sends without saving. */
    @Test
    public void shareSavesOnceAndSendsFile() throws Exception {
        EditorActivity a = start(null, null, null).get();
        View share = a.findViewById(R.id.btnShare);
        // Share on an unsaved picture saves first, so one scan appears, and its path is the file
        // that gets sent.
        share.performClick();
        assertEquals(1, scans().size());
        String path = scans().get(0).getData().getPath();
        assertEquals("PNG", pngMagic(path));
        // getNextStartedActivity takes each started intent off the queue. Pass 0 checks the intent
        // from the first share, and pass 1 shares again and checks the second; both point at the
        // same file.
        for (int n = 0; n < 2; n++) {
            if (n == 1) share.performClick();
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/png", sent.getType());
            assertEquals(Uri.parse("file://" + path), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(1, scans().size());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, confirm shows ic_saved, so a save made by share counts as saved too.
        assertEquals(R.drawable.ic_saved, resId(a.findViewById(R.id.btnConfirm)));
    }

    /** Picking a new filter clears the saved state, so confirm saves again. */
    @Test
    public void newFilterClearsSavedState() {
        EditorActivity a = start(null, null, null).get();
        ImageView confirm = a.findViewById(R.id.btnConfirm);
        // Share saves the picture and idling marks it saved, so the confirm that follows adds no
        // scan.
        a.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm.performClick();
        assertEquals(1, scans().size());
        // A left swipe picks another filter, which brings back the confirm icon and lets the next
        // confirm save a second file.
        touch(a.findViewById(R.id.mainImageView), 400, 200);
        assertEquals(R.drawable.btn_confirm, resId(confirm));
        confirm.performClick();
        assertEquals(2, scans().size());
    }

    /** btnDisplayMode cycles scale-to-fill, aspect-fill, aspect-fit; each editor's first tap gives aspect-fill. */
    @Test
    public void displayModeCycles() {
        // The cycle order; (index + 1) % 3 gives the mode after prev, for example aspect-fit at
        // index 2 wraps to scale-to-fill at index 0.
        List<ImageGLSurfaceView.DisplayMode> order = Arrays.asList(ImageGLSurfaceView.DisplayMode.DISPLAY_SCALE_TO_FILL,
                ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL, ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        EditorActivity a = start(null, null, null).get();
        ImageGLSurfaceView gl = a.findViewById(R.id.mainImageView);
        assertEquals(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT, gl.getDisplayMode());
        View button = a.findViewById(R.id.btnDisplayMode);
        button.performClick();
        ImageGLSurfaceView.DisplayMode first = gl.getDisplayMode();
        ImageGLSurfaceView.DisplayMode prev = first;
        // Three more taps walk the full cycle from first and end on it again.
        for (int i = 0; i < 3; i++) {
            button.performClick();
            assertEquals(order.get((order.indexOf(prev) + 1) % 3), gl.getDisplayMode());
            prev = gl.getDisplayMode();
        }
        assertEquals(first, prev);

        assertEquals(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL, first);

        // A second editor's first tap also gives aspect-fill. The taps on a ended on aspect-fill,
        // so if the cycle position were shared between editors, this tap would give aspect-fit.
        EditorActivity b = start(null, null, null).get();
        b.findViewById(R.id.btnDisplayMode).performClick();
        assertEquals(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL,
                ((ImageGLSurfaceView) b.findViewById(R.id.mainImageView)).getDisplayMode());
    }

    /**
     * Bytes 1 to 3 of a PNG file are the ASCII letters PNG of its signature, following a non-ASCII
     * first byte; the whole file is read to get them.
     */
    private static String pngMagic(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), 1, 3, StandardCharsets.US_ASCII);
    }
}
