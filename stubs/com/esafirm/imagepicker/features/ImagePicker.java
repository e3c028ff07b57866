// Stand-in for the image picker library: a small builder over the system's image picker.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /** Resolves content uris in getImages, which has no Context of its own. */
    private static Context appContext;

    private final Activity activity;
    private boolean single;
    private boolean returnAfterFirst;
    private boolean showCamera;
    private int theme;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker single() {
        single = true;
        return this;
    }

    public ImagePicker returnAfterFirst(boolean returnAfterFirst) {
        this.returnAfterFirst = returnAfterFirst;
        return this;
    }

    /**
     * showCamera, theme and returnAfterFirst are only stored in this stub and never read, and
     * start opens the system picker; the library opens its own picker activity, which applies
     * them.
     */
    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker theme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Starts the system's image picker for a result with the given request code. */
    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picked image as a one-item list, or null when the result carries no uri. */
    public static List<Image> getImages(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        String path = uri.getPath();
        if ("content".equals(uri.getScheme()) && appContext != null) {
            Cursor cursor = appContext.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
        }
        List<Image> images = new ArrayList<Image>();
        images.add(new Image(path));
        return images;
    }
}
