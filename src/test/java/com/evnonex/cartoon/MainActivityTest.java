/*
 * Robolectric tests for the start screen. `launch` resolves the activity from the package's launch
 * intent, so every test that uses it also depends on the launcher entry being MainActivity. They
 * cover the loading overlay and its interstitial, the web banner and store links, the permission
 * requests before the gallery and camera pickers, and the hand-off of a picked or captured photo
 * to ImageActivity through an "imagePath" extra. They also cover back handling with the exit
 * dialog and its native ad. The picker copies files off the main thread, so `nextStarted` polls
 * for the next screen. ImageActivityTest reuses `forgetFileProviderRoots`.
 */
package com.evnonex.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;

    private MainActivity launch() throws Exception {
        // The launch intent comes from the package manager, so the test follows whatever activity
        // the launcher entry names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
        // This cast fails if the launcher activity is not MainActivity.
        return (MainActivity) controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant() {
        // Granting both storage permissions up front lets a picker tap go straight to its intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Waits for the picker's copy thread to hand its answer to the main looper. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 seconds. The idle comes first, so a start already
        // posted is seen at once. Returning null on timeout makes the caller's next use fail.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static File photo(File dir) throws Exception {
        // A solid red 60 x 40 photo. Tests check width 60 afterwards to show the copy was not
        // rescaled.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Creates nested folders too, so a photo can be placed straight into the picker's folder.
        dir.mkdirs();
        File file = new File(dir, "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** FileProvider keeps its roots in a static cache, while each test has new folders. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static "sCache" map. Left filled, FileProvider would map URIs onto an
        // earlier test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void pressBack(Activity activity) {
        // A down and up pair sends a full back press through dispatchKeyEvent, the way a real key
        // press arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launchShowsStartScreenAndHidesLoadingOverlayWhenAdFails() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create is run, so the overlay can be checked before the looper runs any ad
        // callback.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        View overlay = activity.findViewById(R.id.ad_loading_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(activity.height, overlay.getLayoutParams().height);
        // The start buttons are pushed down by a third of the screen height.
        assertEquals(activity.height / 3, activity.findViewById(R.id.startbuttonlayout).getPaddingTop());
        for (int id : new int[] {R.id.camera, R.id.gallery, R.id.btnMore, R.id.btnFree}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // No ad was primed, so the load fails during idle and the failure hides the overlay.
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void loadingAdShowsOnceLoadedAndOverlayHidesWhenItCloses() throws Exception {
        InterstitialAd.fillNextLoad("YOUR_LOADING_AD_UNIT_ID");
        MainActivity activity = launch();
        idle();
        assertTrue(InterstitialAd.wasShown("YOUR_LOADING_AD_UNIT_ID"));
        // The loading interstitial was shown, and the overlay is hidden once it closes.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void bannerLoadsOnlineAndSendsLinksToTheStore() throws Exception {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.webView);
        String banner = "https://ads.example/BadgeAd/Android/startad.php?id=com.evnonex.cartoon";
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(banner, shadowOf(webView).getLastLoadedUrl());
        // The banner is 66% of screen width high, in integer steps: a width of 480 gives 31680 /
        // 100 = 316.
        assertEquals(activity.width * 66 / 100, webView.getLayoutParams().height);

        // A store link inside the banner is not loaded in the web view, which still shows the
        // banner. It is opened as a VIEW intent instead.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.other.app");
        assertEquals(banner, shadowOf(webView).getLastLoadedUrl());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.other.app"), store.getData());
    }

    @Test
    public void offlineTheBannerIsGoneAndStoreLinksToast() throws Exception {
        // A null active network makes the screen treat itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
        activity.findViewById(R.id.btnMore).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeButtonsOpenSearchesAndIgnoreASecondTapWithinASecond() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnMore).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Sample+Developer"),
                shadowOf(activity).getNextStartedActivity().getData());
        // A second store button tapped within the same second is ignored, so the two buttons share
        // one wait.
        activity.findViewById(R.id.btnFree).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advancing the main looper clock by one second ends the wait, and the next tap goes
        // through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btnFree).performClick();
        Intent free = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, free.getAction());
        assertEquals(Uri.parse("market://search?q=pub:Example Studio"), free.getData());
    }

    @Test
    public void missingPermissionsAreRequestedAndAGrantGoesOnWithTheTappedAction() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are requested together with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        // Robolectric records the permission request as a started activity. Taking it here shows
        // nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // -1 is PERMISSION_DENIED for both, and a denial starts nothing.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {-1, -1});
        assertNull(shadowOf(activity).getNextStartedActivity());

        grant();
        // 0 is PERMISSION_GRANTED. With the grant now real, the tapped gallery action goes on.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {0, 0});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void galleryPickOpensThePhotoScreenWithTheCopiedFile() throws Exception {
        grant();
        InterstitialAd.fillNextLoad("YOUR_INTERSTITIAL_AD_UNIT_ID");
        MainActivity activity = launch();
        idle();
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // 3111 is the gallery's request code, which the result below is matched against.
        assertEquals(3111, gallery.requestCode);
        // Starting for a result is also recorded as a plain start. Taking that record here lets
        // nextStarted find ImageActivity later.
        shadowOf(activity).getNextStartedActivity();

        File source = photo(app.getCacheDir());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(source)));
        // A progress dialog covers the copy, and it is gone by the time the photo screen is
        // started.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent image = nextStarted(activity);
        assertFalse(progress.isShowing());
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        File copy = new File(image.getStringExtra("imagePath"));
        // The copy sits in a folder with the same name as the last part of BICHOOSER_PATH.
        assertEquals(new File(AppUtils.BICHOOSER_PATH).getName(), copy.getParentFile().getName());
        assertEquals(60, BitmapFactory.decodeFile(copy.getPath()).getWidth());
        assertTrue(InterstitialAd.wasShown("YOUR_INTERSTITIAL_AD_UNIT_ID"));
    }

    @Test
    public void pickerErrorsAndEmptyResultsToast() throws Exception {
        MainActivity activity = launch();
        activity.onError("Couldn't read the picture");
        assertEquals("Couldn't read the picture", ShadowToast.getTextOfLatestToast());
        // An empty choice gets its own toast, worded differently from the error message.
        activity.onImagesChosen(Collections.emptyList());
        assertEquals("image format not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoOpensAfterTheScreenIsRecreated() throws Exception {
        forgetFileProviderRoots();
        grant();
        MainActivity activity = launch();
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // 4222 is the camera's request code. The capture intent carries the output URI the camera
        // should write to.
        assertEquals(4222, camera.requestCode);
        shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = photo(app.getCacheDir());
        // Writes the photo through the content resolver to the given URI, as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
        }

        // Recreating the screen before the result arrives checks that the target file survives.
        // The result carries no data, so the screen must still know where the photo went.
        controller.recreate();
        MainActivity recreated = (MainActivity) controller.get();
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent image = nextStarted(recreated);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(60, BitmapFactory.decodeFile(image.getStringExtra("imagePath")).getWidth());
    }

    @Test
    public void backRemovesPickerCopiesHidesOverlayThenAsksBeforeLeaving() throws Exception {
        // A copy is left in the picker folder before the screen exists, so the first back press
        // has something to remove.
        File copy = photo(new File(AppUtils.BICHOOSER_PATH));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // The first back press deletes the picker folder and hides the overlay, with no dialog and
        // without leaving.
        pressBack(activity);
        assertFalse(copy.getParentFile().exists());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());

        // The second back press asks first: it shows the exit dialog and the screen stays.
        pressBack(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        // Yes opens the store search, then finishes.
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Example Studio"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());

        activity = launch();
        pressBack(activity);
        assertFalse(activity.isFinishing());
        // No finishes without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogShowsTheLoadedNativeAdUntilALoadFails() throws Exception {
        BitmapDrawable icon = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // This app-install ad fills the load made at launch.
        AdLoader.fillNextLoad(new NativeAppInstallAd("Install me", "An app", "Install", new NativeAd.Image(icon)));
        MainActivity activity = launch();
        // The next fill is a content ad for the load that follows the first use of the dialog.
        AdLoader.fillNextLoad(new NativeContentAd("Read me", "A story", "Open", null, Collections.emptyList()));
        pressBack(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.layoutContainer_dialog).getVisibility());
        assertEquals("Install me", ((TextView) exit.findViewById(R.id.popup_appinstall_headline_dialog)).getText().toString());
        assertEquals("Install", ((TextView) exit.findViewById(R.id.popup_appinstall_call_to_action_dialog)).getText().toString());
        exit.dismiss();

        // Each time the dialog is used a new load starts, and idling delivers it. The second
        // dialog shows the content ad, with its logo hidden because the ad has none.
        idle();
        pressBack(activity);
        exit = ShadowDialog.getLatestDialog();
        assertEquals("A story", ((TextView) exit.findViewById(R.id.contentAdsBody_dialog)).getText().toString());
        assertEquals(View.GONE, exit.findViewById(R.id.contentAdsLogo_dialog).getVisibility());
        exit.dismiss();

        idle();
        pressBack(activity);
        // Nothing is primed for the third load, so it fails and the ad container is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.layoutContainer_dialog).getVisibility());
    }
}
