package com.evnonex.cartoon;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Base of both screens: the display size, the storage permissions the pickers need, and the file
 * helpers for saving, scaling and removing pictures.
 */
public class FileHandlerActivity extends Activity {

    protected String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected int width;
    protected int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        // The size is read once here, so a subclass must call super.onCreate before it uses width
        // or height.
        width = display.getWidth();
        height = display.getHeight();
    }

    /**
     * Removes a folder with everything it holds.
     */
    public void deleteFolder(File folder) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        // This runs after the children are gone because a folder is only removed once empty. A
        // failed delete is ignored.
        folder.delete();
    }

    /**
     * Saves the bitmap as a PNG under a new name in the folder, which is made when missing, and
     * returns the saved file's path.
     */
    public String saveBitmap(String folder, Bitmap bitmap) throws IOException {
        File dir = new File(folder);
        dir.mkdirs();
        // A random name means an earlier save in the same folder is never overwritten.
        File file = new File(dir, UUID.randomUUID().toString() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    /**
     * Decodes the picture at path scaled to the given width, keeping its aspect ratio. It is
     * sampled down on decoding first so that a large photo never lands whole in memory.
     */
    public Bitmap getScaledBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 4000 px wide photo asked for at 1000 gives 4, so it decodes at about 1000
        // wide. A photo narrower than width keeps 1 and is scaled up below.
        options.inSampleSize = Math.max(1, options.outWidth / width);
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // Example: decoded at 1000 x 750 and asked for 800, the height is 750 * 800 / 1000 = 600.
        // The division rounds down.
        return Bitmap.createScaledBitmap(decoded, width,
                decoded.getHeight() * width / decoded.getWidth(), true);
    }
}
