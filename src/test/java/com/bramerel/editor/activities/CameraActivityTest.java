/*
 * Drives CameraActivity as the launcher would start it and checks its controls against the preview
 * view and the shared CameraInstance. CameraInstance is a singleton shared by all tests, so setUp
 * stops the camera and clears its focus mode before each start. It then forgets the intents
 * recorded during start, so each test sees only the ones it causes itself. Helpers lay the filter
 * strip out by hand so its rows exist, select and inspect thumbnails, and replay swipes and
 * touches on the preview as bare down and up events.
 */
package com.bramerel.editor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.analog.london.R;
import com.bramerel.editor.FilterConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraGLSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Number of filters, used as the strip's row count, as the limit for the swipe steps and as
     * the range for the border checks.
     */
    private static final int N = FilterConfig.filterConfigs.length;

    private CameraActivity activity;
    private CameraGLSurfaceView glView;

    @Before
    public void setUp() {
        CameraInstance.getInstance().stopCamera();
        CameraInstance.getInstance().setFocusMode(null);
        activity = start();
        glView = activity.findViewById(R.id.myGLSurfaceView);
        shadowOf(activity).clearNextStartedActivities();
    }

    private RecyclerView strip() {
        RecyclerView rc = activity.findViewById(R.id.rcEffect);
        // Measuring and laying out by hand at 2000 by 200 makes the RecyclerView create and bind
        // its rows before they are looked up; the width has to hold all N rows at once.
        rc.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 2000, 200);
        return rc;
    }

    private CircleImageView thumb(int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // depends on strip showing every row.
        return strip().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgPreview);
    }

    private void select(int row) {
        thumb(row).performClick();
        // Laying out again after the click lets rebound rows show the new border before anything
        // reads them.
        strip();
    }

    private void assertBordered(int row) {
        for (int i = 0; i < N; i++) {
            // Exactly the given row must have a border wider than 0; passing -1 checks that no row
            // has one.
            assertEquals("row " + i, i == row, thumb(i).getBorderWidth() > 0);
        }
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up are sent with no move events between them, so the length of a swipe is just
        // toX minus fromX.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        glView.dispatchTouchEvent(e);
        e.recycle();
    }

    private void swipe(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX, 50);
        touch(MotionEvent.ACTION_UP, toX, 50);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CameraActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(CameraActivity.class, launch).setup().get();
    }

    /** Start asks for the four permissions, the strip shows a thumbnail per filter, the panel is hidden. */
    @Test
    public void startRequestsPermissionsAndFillsStrip() {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}, req.requestedPermissions);
        RecyclerView rc = strip();
        assertEquals(N, rc.getAdapter().getItemCount());
        // All N rows are laid out as children at once, not only counted by the adapter.
        assertEquals(N, rc.getChildCount());
        for (int i = 0; i < N; i++) {
            // Each thumbnail's drawable must come from the resource at the same index in
            // FilterConfig.arrayDrawble.
            assertEquals(FilterConfig.arrayDrawble().get(i).intValue(),
                    shadowOf(thumb(i).getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.layout_effect).getVisibility());
    }

    /** btnEffect shows and hides the panel, Back closes an open panel else leaves, btnClose finishes. */
    @Test
    public void effectButtonBackAndClose() {
        View effect = activity.findViewById(R.id.btnEffect);
        effect.performClick();
        assertTrue(activity.effectVisible);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_effect).getVisibility());
        effect.performClick();
        assertFalse(activity.effectVisible);
        // The panel is reopened so that the first Back only closes it and the second leaves the
        // activity.
        effect.performClick();
        pressBack();
        assertFalse(activity.effectVisible);
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());

        // A new instance is needed because the first one is already finishing.
        CameraActivity other = start();
        other.findViewById(R.id.btnClose).performClick();
        assertTrue(other.isFinishing());
    }

    private void pressBack() {
        // A full down and up pair, as a real key press sends; idling then runs anything the press
        // posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** A thumbnail applies its rule at full intensity and borders its row; the slider group follows the selection. */
    @Test
    public void thumbnailAppliesFilterAndBordersRow() {
        SeekBar seek = activity.findViewById(R.id.seekBar);
        TextView label = activity.findViewById(R.id.seekbarLabel);
        View seekGroup = activity.findViewById(R.id.seekGroup);
        // Progress is set to 30 first, so reading 100 after the selection proves that picking a
        // thumbnail resets the intensity.
        seek.setProgress(30);
        select(3);
        assertEquals(FilterConfig.filterConfigs[3], glView.getFilterConfig());
        assertEquals(1f, glView.getFilterIntensity(), 1e-6f);
        assertEquals(100, seek.getProgress());
        assertEquals("100%", label.getText().toString());
        assertBordered(3);
        assertEquals(View.VISIBLE, seekGroup.getVisibility());
        // Row 0 hides the slider group and borders no row, unlike the other rows.
        select(0);
        assertEquals(View.GONE, seekGroup.getVisibility());
        assertBordered(-1);
        select(2);
        assertEquals(View.VISIBLE, seekGroup.getVisibility());
        assertBordered(2);
    }

    /** Swipes over 150 px step from the selected filter within the list; a shorter tap closes the panel; a touch focuses. */
    @Test
    public void swipesStepFiltersTapClosesPanelTouchFocuses() {
        // A 300 px leftward swipe (400 to 100) is over 150 and steps forward; from the starting
        // state it lands on index 0.
        swipe(400, 100);
        assertEquals(FilterConfig.filterConfigs[0], glView.getFilterConfig());
        // N + 2 more forward steps try to run past the end, and the index stops at N - 1.
        for (int i = 0; i < N + 2; i++) {
            swipe(400, 100);
        }
        assertEquals(FilterConfig.filterConfigs[N - 1], glView.getFilterConfig());
        // A rightward swipe steps back one, to N - 2.
        swipe(100, 400);
        assertEquals(FilterConfig.filterConfigs[N - 2], glView.getFilterConfig());

        activity.findViewById(R.id.btnEffect).performClick();
        // 150 px is not over 150, so with the panel open this counts as a tap: the panel closes
        // and the filter stays at N - 2.
        swipe(300, 150);
        assertFalse(activity.effectVisible);
        assertEquals(FilterConfig.filterConfigs[N - 2], glView.getFilterConfig());

        // Swipes step from the row chosen in the strip: from row 3 one leftward swipe gives 4, and
        // six rightward swipes would reach -2 but stop at 0.
        select(3);
        swipe(400, 100);
        assertEquals(FilterConfig.filterConfigs[4], glView.getFilterConfig());
        for (int i = 0; i < 6; i++) {
            swipe(100, 400);
        }
        assertEquals(FilterConfig.filterConfigs[0], glView.getFilterConfig());

        int w = glView.getWidth(), h = glView.getHeight();
        assertTrue(w > 0 && h > 0);
        // A touch at a quarter of the width and half the height gives a focus point of 0.25 and
        // 0.5, so the point is kept as a fraction of the view size.
        touch(MotionEvent.ACTION_DOWN, w / 4f, h / 2f);
        PointF p = glView.getFocusPoint();
        assertEquals(0.25f, p.x, 1e-4f);
        assertEquals(0.5f, p.y, 1e-4f);
    }

    /** Error path: focusing with the camera closed falls back to continuous video focus. */
    @Test
    public void failedFocusFallsBackToContinuousVideo() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        idle();
        // setUp cleared the focus mode to null, and it stays null while focusing works; after
        // stopCamera the same touch fails and leaves FOCUS_MODE_CONTINUOUS_VIDEO.
        assertNull(CameraInstance.getInstance().getParams());
        CameraInstance.getInstance().stopCamera();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        idle();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, CameraInstance.getInstance().getParams());
    }

    /** The slider sets the preview's intensity and the label. */
    @Test
    public void sliderSetsIntensityAndLabel() {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        // Progress 40 maps to an intensity of 40 / 100 = 0.4 and a label of 40%.
        assertEquals(0.4f, glView.getFilterIntensity(), 1e-6f);
        assertEquals("40%", ((TextView) activity.findViewById(R.id.seekbarLabel)).getText().toString());
    }

    /** btnFlash cycles auto, on, off, torch, auto with icons; btnRotateCamera flips the facing. */
    @Test
    public void flashCyclesAndRotateSwitchesCamera() {
        ImageView flash = activity.findViewById(R.id.btnFlash);
        // Five clicks, so the cycle wraps back to auto; torch mode uses the ic_flash_touch icon.
        String[] modes = {"auto", "on", "off", "torch", "auto"};
        int[] icons = {R.drawable.ic_flash_auto, R.drawable.ic_flash_on, R.drawable.ic_flash_off,
                R.drawable.ic_flash_touch, R.drawable.ic_flash_auto};
        for (int i = 0; i < modes.length; i++) {
            flash.performClick();
            assertEquals(modes[i], glView.getFlashLightMode());
            assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
        View rotate = activity.findViewById(R.id.btnRotateCamera);
        // The preview starts on the back camera, and each click toggles it.
        assertFalse(glView.isCameraForward());
        rotate.performClick();
        assertTrue(glView.isCameraForward());
        rotate.performClick();
        assertFalse(glView.isCameraForward());
    }

    /** btnTakePhoto saves a PNG, scans it and opens the editor with uri, filter and intensity; a failure toasts. */
    @Test
    public void takePhotoSavesScansAndOpensEditor() throws Exception {
        // Row 2 and progress 40 differ from the defaults, so the filter and intensity extras prove
        // that both values were passed on.
        select(2);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        activity.findViewById(R.id.btnTakePhoto).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        String uri = started.getStringExtra("uri");
        assertTrue(uri.startsWith("file:///"));
        File file = new File(Uri.parse(uri).getPath());
        assertTrue(file.isFile());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        // 0x89 followed by P, N and G begins the PNG file signature, so the saved file is a real
        // PNG and not only named like one.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertEquals(2, started.getIntExtra("filter", -1));
        assertEquals(0.4f, started.getFloatExtra("intensity", -1f), 1e-6f);
        // The media scanner broadcast must carry the same file URI that was handed to the editor.
        boolean scanned = false;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())
                    && uri.equals(String.valueOf(b.getData()));
        }
        assertTrue(scanned);

        // With the camera stopped, taking a picture fails: a toast is shown and no editor is
        // started.
        CameraInstance.getInstance().stopCamera();
        activity.findViewById(R.id.btnTakePhoto).performClick();
        idle();
        assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** btnGellary starts the picker (code 1000); a pick opens the editor and finishes, a cancel does nothing. */
    @Test
    public void galleryPickOpensEditorCancelDoesNothing() throws Exception {
        View gallery = activity.findViewById(R.id.btnGellary);
        gallery.performClick();
        ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, req.requestCode);
        // Clearing after the picker request has been read leaves only the intents caused by the
        // result.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Four bytes are enough, because the pick path only passes the file's URI on, as the
            // uri extra check shows.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        gallery.performClick();
        req = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file://" + picked.getAbsolutePath(), started.getStringExtra("uri"));
        // After a pick the camera screen finishes, while a cancel leaves it running.
        assertTrue(activity.isFinishing());
    }
}
