/*
 * RelativeLayout holding a bitmap. Its only constructor is protected and passes a null context.
 */
package com.bramerel.editor.views;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public class RotateView extends RelativeLayout {

    Bitmap image;
    Bitmap previewImage;

    public void setImage(Bitmap image) {
        this.image = image;
        // The preview starts as the same bitmap object as the image.
        previewImage = image;
    }

    public Bitmap getImage() {
        return image;
    }

    protected RotateView() {
        super(null);
    }
}
