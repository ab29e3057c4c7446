/*
 * Stand-in for OpenCV's Android bitmap copy, which is native code built for Android only: the same
 * copies between a Bitmap and a Mat, in Java, over Debian's OpenCV.
 */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** Fills mat with the bitmap's pixels as 8UC4 RGBA. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            data[i * 4] = (byte) Color.red(pixels[i]);
            data[i * 4 + 1] = (byte) Color.green(pixels[i]);
            data[i * 4 + 2] = (byte) Color.blue(pixels[i]);
            data[i * 4 + 3] = (byte) Color.alpha(pixels[i]);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /** Writes an 8UC1 (grey), 8UC3 (RGB) or 8UC4 (RGBA) mat into an ARGB_8888 bitmap of its size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int channels = mat.channels();
        int[] pixels = new int[mat.rows() * mat.cols()];
        byte[] data = new byte[pixels.length * channels];
        mat.get(0, 0, data);
        for (int i = 0; i < pixels.length; i++) {
            int r = data[i * channels] & 0xFF;
            int g = channels == 1 ? r : data[i * channels + 1] & 0xFF;
            int b = channels == 1 ? r : data[i * channels + 2] & 0xFF;
            int a = channels == 4 ? data[i * channels + 3] & 0xFF : 255;
            pixels[i] = Color.argb(a, r, g, b);
        }
        // No size check here, unlike OpenCV, which throws when the mat and bitmap differ in size.
        bitmap.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
