/*
 * Robolectric tests for the photo screen. Each test opens ImageActivity with an intent whose
 * "imagePath" extra points at a picture file, then drives it through clicks, the main looper and
 * the activity controller. It checks the shown bitmap, toasts, dialogs, saved files, started
 * intents and ad calls. Filters run as background tasks under a progress dialog, so `apply` polls
 * that dialog while idling the main looper. `open` keeps the controller in a field so tests can
 * destroy the screen later. Ad results are set up before the screen is opened, so its first ad
 * load already sees them.
 */
package com.evnonex.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * Application context, used for the cache folder and resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each call to open, so a test can destroy or recreate the screen it last opened.
     */
    private ActivityController<ImageActivity> controller;

    /** A 300 x 200 photo: its left half a slightly noisy red, its right half white. */
    private File photo() throws Exception {
        // The sharp border at x = 150 is the edge the pencil test samples next to. The noise gives
        // the red half many distinct colours, which the cartoon test counts.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Fixed seed, so every run writes the same pixels and the colour counts stay repeatable.
        Random random = new Random(1);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                // Red ranges over 200..215, green over 20..35 and blue is fixed at 20, so the left
                // half is strongly red but not flat.
                bitmap.setPixel(x, y, x < 150 ? Color.rgb(200 + random.nextInt(16), 20 + random.nextInt(16), 20) : Color.WHITE);
            }
        }
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as a real JPEG, so the file decodes like a camera photo and has lossy pixels
            // rather than exact ones.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private ImageActivity open(File file) {
        // setup() takes the screen through create, start and resume, so its views and first
        // picture exist on return.
        controller = Robolectric.buildActivity(ImageActivity.class,
                new Intent(app, ImageActivity.class).putExtra("imagePath", file.getPath())).setup();
        return controller.get();
    }

    private static Bitmap shown(Activity activity) {
        // Throws a ClassCastException if the image view holds anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted work, such as task results and ad
        // callbacks, runs only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button and waits for the filter's background task under its progress dialog. */
    private static Bitmap apply(Activity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog must be up right after the tap, which shows the filter started as a
        // background task.
        assertTrue(progress.isShowing());
        // At most 400 rounds of 25 ms, about 10 seconds. Each idle delivers the task's result if
        // it has posted one, and delivering it closes the dialog.
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertFalse(progress.isShowing());
        return shown(activity);
    }

    @Test
    public void showsThePhotoScaledInASquareOfScreenWidth() throws Exception {
        ImageActivity activity = open(photo());
        ImageView image = activity.findViewById(R.id.image);
        // The image view is a square of screen width. The bitmap in it is narrower: a width of 480
        // gives 480 / 1.5 = 320 pixels.
        assertEquals(activity.width, image.getLayoutParams().width);
        assertEquals(activity.width, image.getLayoutParams().height);
        Bitmap bitmap = shown(activity);
        assertEquals((int) (activity.width / 1.5f), bitmap.getWidth());
        // The 300 x 200 photo keeps its 3:2 shape, so a 320 wide bitmap must be 320 * 2 / 3 = 213
        // high.
        assertEquals(bitmap.getWidth() * 2 / 3, bitmap.getHeight());
    }

    @Test
    public void aGifIsSavedAgainIntoTheAppFolderAndShown() throws Exception {
        // An all-black 90 x 60 image, written as a GIF through the JVM's ImageIO.
        BufferedImage gif = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
        File file = new File(app.getCacheDir(), "moving.gif");
        ImageIO.write(gif, "gif", file);
        ImageActivity activity = open(file);
        assertEquals((int) (activity.width / 1.5f), shown(activity).getWidth());
        // Exactly one PNG in the app folder shows the GIF was written out again before it was
        // shown.
        assertEquals(1, new File(AppUtils.APP_FOLDER).listFiles((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void anUnreadableFileToastsAndCloses() throws Exception {
        File text = new File(app.getCacheDir(), "notes.jpg");
        try (OutputStream out = new FileOutputStream(text)) {
            // Plain text under a .jpg name, so the extension alone cannot make it decode.
            out.write("not a picture".getBytes());
        }
        ImageActivity activity = open(text);
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        // The screen finishes itself rather than staying open with no picture.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pencilShowsAGreySketchLightWhereFlatAndDarkAlongEdges() throws Exception {
        ImageActivity activity = open(photo());
        Bitmap before = shown(activity);
        Bitmap sketch = apply(activity, R.id.btnpencil);
        assertEquals(before.getWidth(), sketch.getWidth());
        assertEquals(before.getHeight(), sketch.getHeight());
        // Two pixels left of the red and white border at half width, on the middle row.
        int edge = sketch.getWidth() / 2 - 2;
        int middle = sketch.getHeight() / 2;
        // One sample each at the edge, deep in the red half and deep in the white half. Each must
        // be grey, with equal channels.
        for (int x : new int[] {edge, 20, sketch.getWidth() - 20}) {
            int pixel = sketch.getPixel(x, middle);
            assertEquals(Color.red(pixel), Color.green(pixel));
            assertEquals(Color.red(pixel), Color.blue(pixel));
        }
        // Flat areas, whether red or white, come out light, and the border comes out dark. The
        // thresholds leave room for JPEG noise.
        assertTrue(Color.red(sketch.getPixel(20, middle)) > 200);
        assertTrue(Color.red(sketch.getPixel(sketch.getWidth() - 20, middle)) > 240);
        assertTrue(Color.red(sketch.getPixel(edge, middle)) < 160);
    }

    @Test
    public void colourPencilTakesThePhotosColoursOverTheSketch() throws Exception {
        ImageActivity activity = open(photo());
        Bitmap sketch = apply(activity, R.id.btncolorpencil);
        int red = sketch.getPixel(20, sketch.getHeight() / 2);
        // Far inside the red half the result must still be clearly red: over 100, and more than
        // twice its green and its blue.
        assertTrue(Color.red(red) > 100 && Color.red(red) > 2 * Color.green(red) && Color.red(red) > 2 * Color.blue(red));
        int white = sketch.getPixel(sketch.getWidth() - 20, sketch.getHeight() / 2);
        assertTrue(Color.red(white) > 240 && Color.green(white) > 240 && Color.blue(white) > 240);
    }

    /**
     * Walks every pixel and counts distinct ARGB values, which is a measure of how many colours
     * the picture has.
     */
    private static int colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours.size();
    }

    @Test
    public void cartoonStrengthsFlattenThePhotosColours() throws Exception {
        ImageActivity activity = open(photo());
        Bitmap before = shown(activity);
        View controls = activity.findViewById(R.id.cartoon_control_layout);
        // The cartoon button only opens the strength controls. Each strength is a separate tap
        // that runs its own task.
        activity.findViewById(R.id.btncartoon).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        for (int level : new int[] {R.id.txt_cartoon_normal, R.id.txt_cartoon_medium, R.id.txt_cartoon_high}) {
            Bitmap cartoon = apply(activity, level);
            assertEquals(before.getWidth(), cartoon.getWidth());
            assertEquals(before.getHeight(), cartoon.getHeight());
            // Each strength must leave fewer than half as many distinct colours as the picture had
            // when first shown.
            assertTrue(colours(cartoon) * 2 < colours(before));
        }
        activity.findViewById(R.id.img_close_cartoon_controller).performClick();
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void shareSavesTheResultAndHandsItsUriToTheShareScreen() throws Exception {
        // Clears FileProvider's cached roots so the content URI is built against this test's
        // storage folders.
        MainActivityTest.forgetFileProviderRoots();
        InterstitialAd.fillNextLoad(AppUtils.INTERSTITIAL_IMAGE_PICK);
        ImageActivity activity = open(photo());
        // Lets the primed image-pick interstitial finish loading before share is tapped.
        idle();
        Bitmap shown = shown(activity);
        activity.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals(AppUtils.APP_NAME, share.getStringExtra("appname"));
        Uri uri = share.getData();
        // The regex drops the last path segment, leaving the provider authority, its "external"
        // root and the Cartoon folder to compare.
        assertEquals("content://com.evnonex.cartoon.fileprovider/external/Cartoon/", uri.toString().replaceAll("[^/]*$", ""));
        File saved = new File(Environment.getExternalStorageDirectory() + "/Cartoon", uri.getLastPathSegment());
        // The saved file has the shown bitmap's width, so share saved the current result, not the
        // source file.
        assertEquals(shown.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // Runs the share screen on the very intent ImageActivity sent, to check it passes the URI
        // on to a chooser.
        Photoshare sharekit = Robolectric.buildActivity(Photoshare.class, share).setup().get();
        Intent chooser = shadowOf(sharekit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read grant, the app picked in the chooser could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(sharekit.isFinishing());

        // Coming back from the share screen, even cancelled, is what makes the image-pick
        // interstitial show.
        shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertTrue(InterstitialAd.wasShown(AppUtils.INTERSTITIAL_IMAGE_PICK));
    }

    @Test
    public void leavingTheScreenRecyclesBothBitmaps() throws Exception {
        ImageActivity activity = open(photo());
        // The original bitmap is private, so reflection reads it. The test must hold a reference
        // to check it after destroy.
        Field field = ImageActivity.class.getDeclaredField("original");
        field.setAccessible(true);
        Bitmap original = (Bitmap) field.get(activity);
        Bitmap shown = shown(activity);
        controller.destroy();
        assertTrue(original.isRecycled());
        assertTrue(shown.isRecycled());
    }

    @Test
    public void leavingDuringAFilterCancelsItAndRecyclesOnlyOnceItStops() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued in this list instead of run, so the filter is still pending
        // when the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ImageActivity activity = open(photo());
        Field field = ImageActivity.class.getDeclaredField("original");
        field.setAccessible(true);
        Bitmap original = (Bitmap) field.get(activity);
        activity.findViewById(R.id.btnpencil).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Destroying dismisses the progress dialog at once but must leave the original alone while
        // the queued task may still read it.
        controller.destroy();
        assertFalse(progress.isShowing());
        assertFalse(original.isRecycled());
        // Running the queued task and then idling delivers its completion, and only after that is
        // the original recycled.
        background.get(0).run();
        idle();
        assertTrue(original.isRecycled());
    }

    @Test
    public void nativePopupAdOpensBlocksTapsAndClosesForANewAd() throws Exception {
        Bitmap iconBitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // Primes an app-install ad with a 5 x 5 icon. The popup button must show that exact Bitmap
        // instance.
        AdLoader.fillNextLoad(new NativeAppInstallAd("Install me", "An app", "Install",
                new NativeAd.Image(new BitmapDrawable(app.getResources(), iconBitmap))));
        ImageActivity activity = open(photo());
        View popupButton = activity.findViewById(R.id.popupButton);
        ImageView icon = activity.findViewById(R.id.popUpImageView);
        assertEquals(View.VISIBLE, popupButton.getVisibility());
        assertEquals(iconBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        // The popup button carries a running animation.
        assertNotNull(popupButton.getAnimation());

        popupButton.performClick();
        View container = activity.findViewById(R.id.layoutContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Install me", ((TextView) activity.findViewById(R.id.popup_appinstall_headline)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        // With the popup open the pencil tap starts nothing: the latest dialog is still the one
        // seen before the tap.
        activity.findViewById(R.id.btnpencil).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Primes a content ad for the new load that closing the popup starts.
        AdLoader.fillNextLoad(new NativeContentAd("Read me", "A story", "Open", null, Collections.emptyList()));
        activity.findViewById(R.id.close_ad_popup).performClick();
        assertEquals(View.GONE, container.getVisibility());
        // Closing also empties the ad placeholder, so the next ad is not added beside the old one.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.popup_adplaceholder)).getChildCount());
        idle();
        assertEquals(View.VISIBLE, popupButton.getVisibility());
        // The content ad has no logo, so the icon falls back to the ic_action_ads drawable. Widths
        // are compared because decoding makes a new bitmap.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_action_ads).getWidth(),
                ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        popupButton.performClick();
        assertEquals("A story", ((TextView) activity.findViewById(R.id.contentAdsBody)).getText().toString());
        // Back while the popup is open only closes it. The screen keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithNoPopupLeavesAndShowsTheBackPressAd() throws Exception {
        // With no popup open, back leaves the screen and shows the back-press interstitial that
        // loaded during idle.
        InterstitialAd.fillNextLoad(AppUtils.INTERSTITIAL_BACK_PRESS);
        ImageActivity activity = open(photo());
        idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(InterstitialAd.wasShown(AppUtils.INTERSTITIAL_BACK_PRESS));
    }
}
