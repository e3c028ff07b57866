// Stand-in for the camera-instance singleton: keeps the open state and the focus mode.
package org.wysaid.camera;

public class CameraInstance {

    private static CameraInstance instance;

    private boolean opened;
    private String focusMode;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    /** Opens the camera (the preview view does this on resume). */
    public void openCamera() {
        // Only flips a flag; the library's version opens the device camera.
        opened = true;
    }

    public void stopCamera() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setFocusMode(String mode) {
        focusMode = mode;
    }

    /** The camera's parameters, here just its focus mode (null until one is set). */
    public String getParams() {
        return focusMode;
    }
}
