package com.evnonex.cartoon.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The pencil sketch: the photo in grey, blended by colour dodge with a blurred negative of itself,
 * so flat areas turn to white paper and edges stay as dark strokes.
 */
public class ImageProcessing {

    /**
     * A radius of 4 gives a window of 9 values, fewer near the borders.
     */
    private static final int BLUR_RADIUS = 4;

    public static Bitmap applySketchEffect(Context context, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] grey = new int[pixels.length];
        int[] negative = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights add up to 1000, so grey stays within 0..255. Example: pure red 255 gives
            // 76.
            grey[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            negative[i] = 255 - grey[i];
        }
        // The first pass runs along rows and the second down columns. Together they give a square
        // box blur.
        int[] blurred = boxBlur(boxBlur(negative, height, width, width, 1), width, height, 1, width);
        for (int i = 0; i < pixels.length; i++) {
            // In a flat area the blurred negative is 255 - g, so the result is g * 255 / g = 255,
            // which is white. A blurred value of 255 would divide by zero, so it maps straight to
            // white.
            int dodge = blurred[i] >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - blurred[i]));
            pixels[i] = Color.rgb(dodge, dodge, dodge);
        }
        Bitmap sketch = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sketch.setPixels(pixels, 0, width, 0, 0, width, height);
        return sketch;
    }

    /**
     * Averages each value with its neighbours within BLUR_RADIUS along one direction: lines of
     * length values, one every lineStep, with step between neighbours.
     */
    private static int[] boxBlur(int[] values, int lines, int length, int lineStep, int step) {
        int[] out = new int[values.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int sum = 0;
                int count = 0;
                // The window is cut at the line ends rather than padded, so border values average
                // over fewer neighbours.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    sum += values[start + k * step];
                    count++;
                }
                out[start + i * step] = sum / count;
            }
        }
        return out;
    }
}
