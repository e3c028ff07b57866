// Stand-in for the GL camera preview view: a plain device that keeps its settings and hands out
// frames of the preset picture size; filters are not drawn.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends GLSurfaceView {

    public interface OnCreateCallback {
        void createOver(boolean success);
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    private OnCreateCallback onCreateCallback;
    private boolean cameraForward;
    private int pictureWidth, pictureHeight;
    private String flashLightMode;
    private PointF focusPoint;
    private String filterConfig;
    private float filterIntensity = 1f;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true for the back camera (the one facing forward), false for the front one. */
    public void presetCameraForward(boolean forward) {
        cameraForward = forward;
    }

    /** The preview's fit is the renderer's; nothing is drawn here. */
    public void setFitFullView(boolean fit) {
    }

    /**
     * isBigger is ignored and frames come out exactly width by height, whereas the library picks a
     * supported camera size near these, above or below by isBigger.
     */
    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    /** Recording is not used by the app. */
    public void presetRecordingSize(int width, int height) {
    }

    /** The callback is told createOver(true) once the view is attached (at once when it already is). */
    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
        if (callback != null && isAttachedToWindow()) {
            callback.createOver(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onCreateCallback != null) {
            onCreateCallback.createOver(true);
        }
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    /** Keeps the point (0..1 of the view) and reports, posted, whether the open camera focused. */
    public void focusAtPoint(float x, float y, final Camera.AutoFocusCallback callback) {
        focusPoint = new PointF(x, y);
        final boolean success = CameraInstance.getInstance().isCameraOpened();
        post(new Runnable() {
            @Override
            public void run() {
                // No focusing happens: success reflects only whether the camera is open, and the
                // Camera argument is null, unlike the platform's callback, which receives the
                // camera.
                callback.onAutoFocus(success, null);
            }
        });
    }

    public void switchCamera() {
        // Only flips the flag; the library's version closes the camera and reopens the one facing
        // the other way.
        cameraForward = !cameraForward;
    }

    /**
     * Posts a frame of the preset picture size to the callback, or null when the camera is not
     * open. The config, intensity and mirror flag are the renderer's and are not drawn.
     */
    public void takePicture(final TakePictureCallback callback, final Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        final boolean opened = CameraInstance.getInstance().isCameraOpened();
        post(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    callback.takePictureOK(null);
                    return;
                }
                if (shutterCallback != null) {
                    shutterCallback.onShutter();
                }
                // The frame is a blank bitmap of the preset size, not a captured camera image.
                callback.takePictureOK(Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888));
            }
        });
    }

    public void setFlashLightMode(String mode) {
        flashLightMode = mode;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    /** Closes the camera, then runs the runnable when there is one. */
    public void release(Runnable onRelease) {
        CameraInstance.getInstance().stopCamera();
        if (onRelease != null) {
            onRelease.run();
        }
    }

    /** No GL thread to pause. */
    @Override
    public void onPause() {
    }

    /** Opens the camera. */
    @Override
    public void onResume() {
        CameraInstance.getInstance().openCamera();
    }

    public boolean isCameraForward() {
        return cameraForward;
    }

    public String getFlashLightMode() {
        return flashLightMode;
    }

    public PointF getFocusPoint() {
        return focusPoint;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }
}
