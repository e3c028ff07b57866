/*
 * Starts the app's launcher activity under Robolectric and saves a picture of its window. The
 * package manager's launch intent names the activity class, which is loaded by name and driven
 * through setup to the resumed, visible state. The decor view is then drawn into a bitmap of the
 * window's size and written as a PNG to the launcher.png system property's path, or to
 * target/launcher.png by default.
 */
package com.bramerel.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app (mvn test-compile exec:exec@start), not a test: Robolectric
 * stands for Android. It starts the manifest's MAIN/LAUNCHER activity as the launcher does,
 * created, started, resumed and visible, writes a PNG of its window and prints the path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHost {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException when the launcher entry is not an Activity, before
        // anything is built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File(System.getProperty("launcher.png", "target/launcher.png"));
        // Creates any missing parent directories; the result is ignored, since it is also false
        // when they already exist.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started " + launcher.getName() + ": " + file.getAbsolutePath());
    }
}
