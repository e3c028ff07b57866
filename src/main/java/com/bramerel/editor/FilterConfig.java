/*
 * Pairs filter rules with their thumbnails by index, so configs[i] and arrayDrawble().get(i)
 * describe the same filter. Both lists must therefore change together and keep the same length.
 * The recording and picture sizes are also defined here.
 */
package com.bramerel.editor;

import com.analog.london.R;

import java.util.ArrayList;

/**
 * The filter list in the renderer's own rule language, and the camera's sizes. Entry 0 is the
 * unfiltered one; arrayDrawble() gives one thumbnail for each rule, in the same order.
 */
public class FilterConfig {

    public static final String[] configs = {
            "",
            "@adjust saturation 0",
            "@adjust brightness 0.25",
            "@adjust contrast 1.6",
            "@adjust exposure 0.6",
            "@adjust hue 90",
    };

    /**
     * The same list: the camera hands its index to the editor, which reads configs with it.
     */
    public static final String[] filterConfigs = configs;

    /**
     * The video and photo sizes are both 3:4, since 480/640 and 720/960 each equal 0.75.
     */
    public static final int recordWidth = 480;
    public static final int recordHeight = 640;
    public static final int pictureWidth = 720;
    public static final int pictureHeight = 960;

    public static ArrayList<Integer> arrayDrawble() {
        // The list is built anew on each call, so callers may change it freely.
        ArrayList<Integer> drawables = new ArrayList<>();
        drawables.add(R.drawable.filter_original);
        drawables.add(R.drawable.filter_mono);
        drawables.add(R.drawable.filter_bright);
        drawables.add(R.drawable.filter_contrast);
        drawables.add(R.drawable.filter_exposure);
        drawables.add(R.drawable.filter_hue);
        return drawables;
    }
}
