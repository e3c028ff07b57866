// Stand-in for the GL image renderer view: keeps what the screen sets; filters are not drawn.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ImageGLSurfaceView extends GLSurfaceView {

    /** Receives the result image. */
    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    /** Told when the surface is ready to take an image. */
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT
    }

    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private Bitmap imageBitmap;
    private String filterConfig;
    private float filterIntensity = 1f;
    private DisplayMode displayMode;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The callback runs once the view is attached (at once when it already is). */
    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        if (callback != null && isAttachedToWindow()) {
            callback.surfaceCreated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    public void setImageBitmap(Bitmap bmp) {
        // Keeps the reference only and uploads no texture, so later changes to this bitmap show in
        // the copy getResultBitmap hands out.
        imageBitmap = bmp;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
    }

    /** Hands the callback a copy of the held image (null when there is none). */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        // Calls back at once on the caller's thread with the unfiltered image, whereas the library
        // reads back the rendered, filtered result on its GL thread.
        callback.get(imageBitmap == null ? null : imageBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** Frees the renderer's image and filter, as a lost surface would. */
    public void release() {
        imageBitmap = null;
        filterConfig = null;
    }

    /** No GL thread to pause. */
    @Override
    public void onPause() {
    }

    /** The surface comes back: an attached view reports it as created again. */
    @Override
    public void onResume() {
        if (surfaceCreatedCallback != null && isAttachedToWindow()) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }
}
