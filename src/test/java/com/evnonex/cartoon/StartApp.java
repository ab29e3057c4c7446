/*
 * Starts the app as the launcher would under Robolectric and saves its first screen as a PNG. If
 * the photo property names a file, it also feeds that file back as a gallery pick and saves the
 * image screen that follows. start runs these steps in order, and save renders any activity's
 * window to a file.
 */
package com.evnonex.cartoon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as the launcher does and saves its screen as
 * target/main-screen.png; given -Dphoto=PATH, answers the gallery pick with that file as the
 * gallery app would and saves the photo screen as target/photo-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher entry in the manifest picks the activity, so its class is loaded by name
        // from the intent's component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs any work posted to the main looper, so the saved screen reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        save(main, "target/main-screen.png");
        String photo = System.getProperty("photo");
        if (photo == null || photo.isEmpty()) {
            return;
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent gallery = shadow.getNextStartedActivity();
        // The file is made absolute because the URI would otherwise carry a relative path.
        shadow.receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
        Intent next = MainActivityTest.nextStarted(main);
        // Robolectric only records the started intent, so the image screen must be built and set
        // up here from it.
        save(Robolectric.buildActivity(ImageActivity.class, next).setup().get(), "target/photo-screen.png");
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view laid out by setup(). A zero width or height would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(path).getAbsolutePath());
    }
}
