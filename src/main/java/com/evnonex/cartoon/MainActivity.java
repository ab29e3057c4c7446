/*
 * Runs the start screen of the app. On launch it covers the screen with a loading layout while a
 * full-screen ad loads, shows a web banner when online, and preloads a native ad for the exit
 * dialog. Camera and gallery taps check storage permissions first, then hand off to image pickers.
 * The pickers report back through onImagesChosen or onError, which close the progress dialog
 * opened in onActivityResult and open ImageActivity with the chosen path. The fields adloaded and
 * isNativeInstall_dialog carry loaded-ad state from refreshAd_dialog to exitConfirmDialog, and
 * button carries the pending picker choice across a permission request.
 */
package com.evnonex.cartoon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.List;

public class MainActivity extends FileHandlerActivity implements View.OnClickListener, ImagePickerCallback {

    /**
     * Ad unit for the interstitial shown while adLoadingLayout covers the screen at startup.
     */
    private static String LOADING_FULLSCREEN_AD_ID = "YOUR_LOADING_AD_UNIT_ID";
    private AdRequest adRequest;
    Animation animation;
    LinearLayout layoutContainer;
    private LinearLayout requestPopup;
    private MaterialDialog dialog;
    private Context context;
    FrameLayout frameLayout;
    ImageView popUpImageView;
    private com.google.android.gms.ads.InterstitialAd interstitial;
    private WebView webView;
    /**
     * Loaded into webView at startup and loaded again each time a link inside the banner is
     * tapped.
     */
    private String bannerUrl = "https://ads.example/BadgeAd/Android/startad.php?id=com.evnonex.cartoon";

    private ImagePicker imagePicker;
    private CameraImagePicker cameraimagePicker;
    /**
     * Output path returned by the camera picker; it is saved in onSaveInstanceState so a recreated
     * activity can rebuild the camera picker in onActivityResult.
     */
    private String outputPath;
    /**
     * 1 for camera, 2 for gallery, 0 before any choice; onRequestPermissionsResult reads it to
     * start the matching picker once permission is granted.
     */
    private int button = 0;
    /**
     * Full-height cover shown during the startup ad; its visibility also decides whether Back
     * hides it or opens the exit dialog.
     */
    private RelativeLayout adLoadingLayout;
    private InterstitialAd mInterstitialAdloading;

    Display display;


    /**
     * Opens the URL with ACTION_VIEW only when a network is connected; a failure to start the
     * activity, such as no app for a market link, is printed rather than thrown.
     */
    private void actionView(String url) {

        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);


        // context is assigned twice to the same activity instance; showDialog and
        // exitConfirmDialog build their dialogs from it.
        context = MainActivity.this;
        findViewById(R.id.btnMore).setOnClickListener(this);
        findViewById(R.id.btnFree).setOnClickListener(this);
        context = this;
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels; for example a height of 1920 gives a top padding of 640, pushing
        // the start buttons down a third of the screen.
        width = display.getWidth();
        height = display.getHeight();
        int topPadding = height/3;
        // When the activity is not the root of its task it closes at once, before any ad or picker
        // is set up.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Shows the loading cover right away; the cover stays until the startup ad closes or fails
        // to load.
        setUpLoadingTimeAd();

        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.gallery).setOnClickListener(this);

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.startbuttonlayout);
        linearLayout.setPadding(0,topPadding,0,0);
        // Starts loading the native ad early so the exit dialog can show it if loading finishes in
        // time.
        refreshAd_dialog();
        webView = (WebView) findViewById(R.id.webView);
        try {
            if (isConnectedToInternet()) {

                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                // Banner height is 66 percent of the width, multiplied before dividing to keep
                // integer precision; a width of 1080 gives 712.
                layoutParams.height = (width * 66) / 100;
                webView.setLayoutParams(layoutParams);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.loadUrl(bannerUrl);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new WebViewClient() {

                    // Links in the banner page are opened in the store; the banner is reloaded.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        // The link is opened as it is, so a store link goes to the store, and the
                        // banner page is reloaded so it stays on its start page.
                        webView.loadUrl(bannerUrl);

                        actionView(url);

                        // The link is handled here, so the WebView does not follow it.
                        return true;
                    }
                });
            } else {
                // Offline, the banner is removed from the layout instead of showing an empty page.
                webView.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The gallery picker is created up front; the camera picker is created only when the
        // camera is chosen.
        imagePicker = new ImagePicker(this);
        imagePicker.setImagePickerCallback(this);

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        // Each closed interstitial triggers a new load, so the next image pick has a fresh ad
        // ready.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }


        });
        requestNewInterstitial();

    }

    /**
     * Builds a new camera picker on every camera tap and stores the path where the photo will be
     * written, which onActivityResult needs if the activity was recreated while the camera was
     * open.
     */
    private void cameraPicker() {
        cameraimagePicker = new CameraImagePicker(this);
        cameraimagePicker.setDebugglable(true);
        cameraimagePicker.setCacheLocation(CacheLocation.EXTERNAL_STORAGE_APP_DIR);
        cameraimagePicker.setImagePickerCallback(this);
        cameraimagePicker.shouldGenerateMetadata(true);
        cameraimagePicker.shouldGenerateThumbnails(true);
        outputPath = cameraimagePicker.pickImage();
    }

    private void requestNewInterstitial() {
        interstitial.loadAd(adRequest);
    }

    /**
     * Closes the progress dialog and opens ImageActivity with the path under "imagePath"; the
     * interstitial is shown on top only if one has finished loading, otherwise the user just moves
     * on.
     */
    private void showAd(String path) {
        dismissDialog();

        Intent intent = new Intent(MainActivity.this, ImageActivity.class);
        intent.putExtra("imagePath", path);
        startActivity(intent);
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }


    /**
     * dialog stays null until showDialog first runs, so the exception from that case, or from
     * dismissing twice, is ignored.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }





    /**
     * Both buttons close the activity, and Yes also opens the publisher search in the store first.
     * The native ad is added only when adloaded is set, and isNativeInstall_dialog picks which
     * layout and which stored ad object are used, so the dialog shows whichever ad loaded most
     * recently.
     */
    private void exitConfirmDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        try {

            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            // The transparent window background lets the dialog layout draw its own shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();

        }
        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

         // Both dialog actions are TextViews looked up by id in the dialog's own layout, not the
         // activity's.
         TextView btnYes = (TextView) dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                actionView("market://search?q=pub:Example Studio");
                finish();

            }
        });
        TextView btnNo = (TextView) dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });
        FrameLayout popup_native_placeholder = (FrameLayout) dialog.findViewById(R.id.popup_adplaceholder_dialog);
        LinearLayout layoutContainer = (LinearLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        NativeAdView adView;
        if (adloaded) {
            layoutContainer.setVisibility(View.VISIBLE);
            if (isNativeInstall_dialog) {
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install_popup_dialog, null);
                adView = appInstallAdView;
                populateAppInstallAdView_dialog(adviewNative_dialog, appInstallAdView);
            } else {
                NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_content_ads_dialog, null);
                adView = contentAdView;
                showNativeContentAd_dialog(adviewNativeContent_dialog, contentAdView);
            }
            // Clears anything the layout put in the placeholder so only the inflated ad view
            // remains.
            popup_native_placeholder.removeAllViews();
            popup_native_placeholder.addView(adView);
        }
        dialog.show();
    }



    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        try {
            showAd(images.get(0).getOriginalPath());
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(String errorMessage) {

        dismissDialog();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnFree:
                // isClicked is shared by both store buttons, so a tap on either blocks both for
                // 1000 ms.
                if (isClicked) {
                    return;
                }
                isClicked = true;

                // Ignore repeated taps for a second.
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isClicked = false;

                    }
                }, 1000);
                // Both store buttons pass their link to actionView, which checks the network
                // first.
                actionView("market://search?q=pub:Example Studio");
                break;
            case R.id.btnMore:
                if (isClicked) {
                    return;
                }
                isClicked = true;

                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isClicked = false;

                    }
                }, 1000);

                actionView("market://search?q=pub:Sample+Developer");
                break;

            case R.id.camera:
                // The choice is recorded before the permission check so the permission result can
                // resume the right picker.
                button = 1;
                // On API 23 and later, both permissions[0] and permissions[1] must be granted;
                // below 23 the SDK test short-circuits and the picker starts directly, which
                // matters because hasPermission itself returns false there.
                if (Build.VERSION.SDK_INT >= 23 && (!hasPermission(permissions[0])
                        || !hasPermission(permissions[1]))) {

                    // Request code 1 is the only case onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(this, permissions, 1);
                } else {
                    cameraPicker();
                }
                break;

            case R.id.gallery:
                button = 2;
                if (Build.VERSION.SDK_INT >= 23 && (!hasPermission(permissions[0])
                        || !hasPermission(permissions[1]))) {

                    ActivityCompat.requestPermissions(this, permissions, 1);
                } else {
                    imagePicker.pickImage();
                }

                break;
        }


    }

    /**
     * The progress dialog opens for any successful result and is closed by the picker callbacks.
     * Gallery picks are handed to the gallery picker and camera shots to the camera picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            showDialog();
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                // The pickers are null here when the activity was recreated while the picker app
                // was open, so they are rebuilt and given this activity as callback.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);

                }
                imagePicker.submit(data);
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (cameraimagePicker == null) {
                    cameraimagePicker = new CameraImagePicker(this);
                    cameraimagePicker.setImagePickerCallback(this);
                    // Reinitializing with the saved outputPath lets the new camera picker find the
                    // photo the camera wrote.
                    cameraimagePicker.reinitialize(outputPath);
                }
                cameraimagePicker.submit(data);
            }
        }
        // Request code 5 closes this activity whatever the result code.
        if (requestCode == 5) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event counts, so holding the key does not reopen the dialog
        // repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                // The picker's working folder is deleted on each Back press; a failure is printed
                // and does not stop the rest.
                File folder = new File(AppUtils.BICHOOSER_PATH);
                if (folder.exists()) {

                    deleteFolder(folder);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts a new native ad load for next time; it finishes asynchronously, so the dialog
            // opened just below uses the ad from an earlier load, if any.
            refreshAd_dialog();

            // While the startup cover is still visible, Back only hides it; once hidden, Back
            // opens the exit dialog.
            if (adLoadingLayout.getVisibility() == View.GONE) {
                exitConfirmDialog();
            } else {
                adLoadingLayout.setVisibility(View.GONE);
            }
            // Back is consumed here, so the default handling does not finish the activity behind
            // the exit dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // outputPath is written before the superclass saves its state, and read back in
        // onRestoreInstanceState.
        outState.putString("picker_path", outputPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Without a saved path, outputPath keeps its current value, and the camera picker cannot
        // be reinitialized with a path.
        if (savedInstanceState != null && savedInstanceState
                .containsKey("picker_path")) {
            outputPath = savedInstanceState.getString("picker_path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    /**
     * The most recent native ads from refreshAd_dialog; only the one matching
     * isNativeInstall_dialog is read by exitConfirmDialog.
     */
    private NativeContentAd adviewNativeContent_dialog;
    private NativeAppInstallAd adviewNative_dialog;
    private boolean IsNativeAdVisible = false;



    /**
     * Set true when either native ad type loads and false when a load fails, even if an earlier ad
     * object is still stored.
     */
    boolean adloaded = false;


    boolean isNativeInstall;
    /**
     * True when the last loaded dialog ad was an app-install ad, false for a content ad.
     */
    boolean isNativeInstall_dialog;

    /**
     * Sizes the cover to the full screen height, shows it, and requests the startup interstitial.
     * The listener hides the cover on close or failure and shows the ad as soon as it loads.
     * onCreate later replaces adRequest with its own request.
     */
    private void setUpLoadingTimeAd() {
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = adLoadingLayout.getLayoutParams();
        params.height = height;
        adLoadingLayout.setLayoutParams(params);
        mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId(LOADING_FULLSCREEN_AD_ID);

        mInterstitialAdloading.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                adLoadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // The loaded check guards show(); any exception is printed and the cover stays
                    // until a close or failure callback hides it.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
                        mInterstitialAdloading.show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adRequest = new AdRequest.Builder().build();
        mInterstitialAdloading.loadAd(adRequest);
    }

    /**
     * Binds the headline, media, body, call-to-action and icon views, fills them from the ad, and
     * calls setNativeAd last so the ad view registers with all assets already set. The media
     * height is the display height divided by 3.5; a 1920-pixel display gives 548.
     */
    private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd,
                                                 NativeAppInstallAdView adView) {
        com.google.android.gms.ads.VideoController vc = nativeAppInstallAd
                .getVideoController();

        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController
                .VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                // The end-of-video callback adds nothing beyond the default behavior.
                super.onVideoEnd();

            }
        });
        adView.setHeadlineView(adView
                .findViewById(R.id.popup_appinstall_headline_dialog));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) (display.getHeight() / 3.5f);
        MediaView imageView = (MediaView) adView.findViewById(R.id.popup_appinstall_image_dialog);
        imageView.setLayoutParams(params);
        adView.setMediaView(imageView);
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Same binding order for content ads, with the image sized to the display height divided by
     * 3.5. The logo is hidden when the ad has none, and only the first image is shown when the ad
     * has any.
     */
    private void showNativeContentAd_dialog(NativeContentAd nativeContentAd,
                                            NativeContentAdView adView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) (display.getHeight() / 3.5f);
        adView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(params);
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Each call builds a new loader for both ad types; whichever callback fires writes the shared
     * fields, so a later load replaces the earlier ad. Video in the ad starts muted.
     */
    private void refreshAd_dialog() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                "YOUR_NATIVE_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                adloaded = true;
                isNativeInstall_dialog = true;
                adviewNative_dialog = nativeAppInstallAd;
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                adloaded = true;
                isNativeInstall_dialog = false;
                adviewNativeContent_dialog = nativeContentAd;
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load clears adloaded, so the exit dialog shows no ad until a later load
                // succeeds.
                adloaded = false;
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Tap guard for the store buttons, cleared by a delayed runnable 1000 ms after each accepted
     * tap.
     */
    private boolean isClicked = false;

    /**
     * The progress dialog cannot be cancelled by the user; it closes only through dismissDialog,
     * called by the picker callbacks and showAd.
     */
    private void showDialog() {
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.downloading_file)
                .backgroundColor(ContextCompat.getColor(
                        context, R.color.white))
                .titleColor(ContextCompat.getColor(
                        context,
                        R.color.textColorSecondary)).content(R.string.please_wait)
                .contentColor(ContextCompat.getColor(
                        context,
                        R.color.textColorSecondary)).cancelable(false).canceledOnTouchOutside(false).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (button == 2) {
                        imagePicker.pickImage();
                    } else if (button == 1) {
                        cameraPicker();
                    }
                }
                break;
        }
    }

    private boolean hasPermission(String permission) {
        // Returns false on API 22 and below whatever the permission state, because isAboveLollipop
        // is checked first.
        return isAboveLollipop() && ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > 22;
    }

    /**
     * True only when an active network exists and reports itself connected; a missing service or
     * any exception counts as offline.
     */
    private boolean isConnectedToInternet() {
        try {

            ConnectivityManager connectivity = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNet = connectivity.getActiveNetworkInfo();
            if (activeNet != null) {
                if (activeNet.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
