/*
 * Two shared solid-colour bitmaps, light grey and dark grey, made once when the class is loaded.
 */
package com.appsflyer.adx.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Placeholder bitmaps for the Default banner's images.
 */
public class ResourceUtils {
    public static Bitmap DEFAULT_BLANK_ICON = solid(Color.LTGRAY);
    public static Bitmap DEFAULT_BACKGOUND = solid(Color.DKGRAY);

    // A small bitmap filled with one colour.
    private static Bitmap solid(int color) {
        // An 8x8 ARGB_8888 bitmap is tiny, and because it is one colour it looks the same at any
        // scale it is drawn.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
