/*
 * Shows an image passed in through the "imagePath" intent extra, lets the user run pencil-sketch,
 * colour-sketch or cartoon filters on it, and shares the result. onCreate wires the buttons, sizes
 * the views from the display, starts loading the native and interstitial ads, and then
 * loadPickedImage builds the scaled original and a mutable working copy in bitmap. Each filter
 * click starts a FilterTask that reads original on a background thread, stores its output in
 * bitmap and shows a copy of it. Sharing saves bitmap (or original) as a JPEG under /Cartoon and
 * passes its content URI to Photoshare. The native-ad popup sets IsNativeAdVisible, and onClick
 * ignores every click while that flag is true.
 */
package com.evnonex.cartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evnonex.cartoon.sketch.ImageProcessing;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.CvType;
import org.opencv.imgproc.Imgproc;

/**
 * Relies on FileHandlerActivity for the inherited width field and for the saveBitmap and
 * getScaledBitmap helpers used when loading the image.
 */
public class ImageActivity extends FileHandlerActivity implements View.OnClickListener {

    static {
        // Runs once when the class is loaded, so the OpenCV Mat and Imgproc calls in
        // applyCartoonEffect can find their native code; without it they fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("opencv_java3");
    }

    /**
     * Request code for the Photoshare activity; onActivityResult matches it to show the image-pick
     * interstitial when the user comes back.
     */
    private static final int REQUEST_INTERSTITIAL = 30;

    /**
     * Cartoon strength; applyCartoonEffect turns LOW, MEDIUM and HIGH into colour-window radii of
     * 25, 35 and 50.
     */
    private enum CartoonMode  {
        LOW,MEDIUM,HIGH
    }
    /**
     * Path of the last JPEG that saveImage aimed to write; it is set before the write, so the
     * catch there can delete a partial file.
     */
    private String shareImageFileName = null;
    /**
     * Scaled source image that the filters read but never change; each filter starts again from it
     * instead of stacking on the previous result.
     */
    private Bitmap original = null;
    /**
     * Set by the three strength buttons just before generateSketch(3); applyCartoonEffect switches
     * on it, and only those buttons start type 3.
     */
    private CartoonMode cartoonMode;
    /**
     * Working image; it starts as a mutable copy of original and is replaced on the background
     * thread by each filter's output; sharing prefers it over original.
     */
    private Bitmap bitmap = null;
    /**
     * Most recently started filter; onDestroy checks its status to decide whether the bitmaps can
     * be freed right away.
     */
    private FilterTask filterTask;

    private Context context;
    private ImageView mImageView;
    private String imagePath;
    LinearLayout cartoonControllerLayout;
    private InterstitialAd interstitial;
    private InterstitialAd imagePickInterstitial;

    /**
     * True while the native ad popup is open; onClick returns early while it is set, so filters
     * and sharing are blocked until the ad is closed.
     */
    private boolean IsNativeAdVisible = false;
    Display display;
    private AdRequest adRequest;

    ImageView popUpImageView;
    private NativeAppInstallAd adviewNative;
    private NativeContentAd adviewNativeContent;
    /**
     * Chooses which stored ad the popup button shows: true means adviewNative (app install), false
     * means adviewNativeContent; the last ad to load sets it.
     */
    private boolean isNativeInstall;

    private LinearLayout requestPopup;
    LinearLayout layoutContainer;
    FrameLayout frameLayout;
    Animation animation;

    /**
     * Must run after onCreate has set display, because the popup icon is sized to a tenth of the
     * display width, for example 108x108 on a 1080-pixel-wide screen. The container starts hidden,
     * and refreshAd begins the first load.
     */
    private void admobNativeAdinit(){
        MobileAds.initialize(this, AppUtils.ADMOB_APP_ID);
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (display.getWidth() / 10);
        layoutParams.height = (display.getWidth() / 10);
        popUpImageView.setLayoutParams(layoutParams);
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        // Infinite repeat keeps the popup button pulsing until onClick for popupButton cancels the
        // animation.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }

    /**
     * Binds an app-install ad's assets to the inflated popup layout; setNativeAd is called last,
     * after every asset view has been registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // Closing clears the frame, hides the container, clears the visibility flag and loads a
        // fresh ad so the popup button can appear again.
        View close = adView.findViewById(R.id.close_ad_popup);
        close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frameLayout.removeAllViews();
                        layoutContainer.setVisibility(View.GONE);
                        IsNativeAdVisible = false;
                        refreshAd();
                    }
                });

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        // Media area spans the full display width and 1/3.5 of its height, for example 1920 / 3.5
        // = 548 pixels after the int cast.
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaLayoutParams.width = display.getWidth();
        mediaLayoutParams.height = (int) (display.getHeight() / 3.5f);
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        mediaView.setLayoutParams(mediaLayoutParams);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Requests one native ad that may be either an app-install or a content ad; whichever loads is
     * stored, sets isNativeInstall and shows the pulsing popup button with its icon. Load failures
     * are ignored, so the button keeps its current state.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        isNativeInstall = true;
                        // The cast assumes the icon drawable is a BitmapDrawable.
                        Drawable drawableImage = appInstallAd.getIcon().getDrawable();
                        Bitmap bitmapImage = ((BitmapDrawable) drawableImage).getBitmap();
                        popUpImageView.setImageBitmap(bitmapImage);
                        adviewNative = appInstallAd;
                        requestPopup.setVisibility(View.VISIBLE);
                        requestPopup.setEnabled(true);
                        requestPopup.startAnimation(animation);
                    }
                });

        builder.forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        isNativeInstall = false;
                        // A content ad's logo may be missing or may not be a BitmapDrawable; in
                        // both cases, including a ClassCastException caught below, the bundled
                        // ic_action_ads image is used instead.
                        Bitmap bitmap = null;
                        try {
                            if (contentAd.getLogo() != null && contentAd.getLogo().getDrawable() != null)
                                bitmap = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                            }
                        } catch (Exception e) {
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                            }
                        }
                        popUpImageView.setImageBitmap(bitmap);
                        adviewNativeContent = contentAd;
                        requestPopup.setVisibility(View.VISIBLE);
                        requestPopup.setEnabled(true);
                        requestPopup.startAnimation(animation);
                    }
                });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview);
        context = this;
        // display must be set before admobNativeAdinit and populateAppInstallAdView, which size
        // views from it.
        display = getWindowManager().getDefaultDisplay();
        MobileAds.initialize(this, AppUtils.ADMOB_APP_ID);
        findViewById(R.id.btnshare).setOnClickListener(this);
        findViewById(R.id.btncartoon).setOnClickListener(this);
        findViewById(R.id.btnpencil).setOnClickListener(this);
        findViewById(R.id.btncolorpencil).setOnClickListener(this);
        findViewById(R.id.img_close_cartoon_controller).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_normal).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_medium).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_high).setOnClickListener(this);
        cartoonControllerLayout = (LinearLayout) findViewById(R.id.cartoon_control_layout);
        mImageView = (ImageView) findViewById(R.id.image);
        // Makes the image view a square of the inherited width on both sides.
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.width = width;
        params.height = width;
        mImageView.setLayoutParams(params);
        admobNativeAdinit();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AppUtils.INTERSTITIAL_BACK_PRESS);
        adRequest = new AdRequest.Builder().build();
        // Reloads after each close so a later back press has an ad ready again; both interstitials
        // reuse the same adRequest.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        imagePickInterstitial = new InterstitialAd(this);
        imagePickInterstitial.setAdUnitId(AppUtils.INTERSTITIAL_IMAGE_PICK);

        imagePickInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestImagePickInterstitial();
            }
        });
        requestImagePickInterstitial();
        // Runs last, after mImageView has been found and sized, because it sets the image on that
        // view.
        loadPickedImage();
    }

    private void requestImagePickInterstitial() {
        imagePickInterstitial.loadAd(adRequest);
    }

    private void requestNewInterstitial() {
        interstitial.loadAd(adRequest);
    }

    /**
     * Without the extra nothing is shown and original stays null. A GIF is decoded as a single
     * bitmap and saved again through saveBitmap, and the returned path replaces imagePath. The
     * size passed to getScaledBitmap is width / 1.5, so 1080 gives 720. Running out of memory, and
     * any other failure, shows a toast and closes the activity.
     */
    public void loadPickedImage(){
        try {
            imagePath = getIntent().getStringExtra("imagePath");
            if (imagePath != null) {
                if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {
                    Bitmap temp = BitmapFactory.decodeFile(imagePath);
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    temp.compress(Bitmap.CompressFormat.PNG, 100, bs);
                    imagePath = saveBitmap(AppUtils.APP_FOLDER, temp);
                }

                original = getScaledBitmap(imagePath,
                        (int) (width / 1.5f));
                // A mutable ARGB_8888 copy, so original stays untouched as the filter input.
                bitmap = original.copy(Bitmap.Config.ARGB_8888, true);

                mImageView.setImageBitmap(bitmap);
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(),"Insufficient memory, please free some memory space",Toast.LENGTH_SHORT).show();
            finish();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Image format not supported",Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Saves at quality 100 under a random UUID name, so repeated shares never overwrite each
     * other. The URI is built only when the file exists; otherwise Photoshare gets null data. The
     * authority, package name plus ".fileprovider", has to match a FileProvider declared for the
     * app, or getUriForFile throws.
     */
    private void shareimage_sharekit(String appname, Bitmap bitmap) {
        String savedImagePath = saveImage(UUID.randomUUID().toString(),100, bitmap);
        File file = new File(savedImagePath);
        Uri fileUri = file.exists() ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file) : null;
        Intent sharekit = new Intent(this, Photoshare.class);
        sharekit.setData(fileUri);
        sharekit.putExtra("appname", appname);
        sharekit.putExtra("NativeAdId", "YOUR_NATIVE_AD_ID");
        startActivityForResult(sharekit,REQUEST_INTERSTITIAL);
    }


    /**
     * Binds a content ad to its popup layout; the logo view is hidden when the ad has no logo, and
     * only the first of the ad's images is shown, if there is one.
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
        adView.findViewById(R.id.close_ad_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frameLayout.removeAllViews();
                        layoutContainer.setVisibility(View.GONE);
                        IsNativeAdVisible = false;
                        refreshAd();
                    }
                });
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Any return from Photoshare, whatever resultCode is, shows the image-pick
            // interstitial if one has loaded.
            case REQUEST_INTERSTITIAL:
                if(imagePickInterstitial.isLoaded())
                    imagePickInterstitial.show();
        }
    }

    /**
     * Writes finalBitmap as <fileName>.jpg in a Cartoon folder at the root of external storage,
     * creating the folder if needed. The media scan lets the gallery see the file, and its
     * completion callback does nothing.
     */
    public String saveImage(String fileName,int quality, Bitmap finalBitmap) {
        String path = Environment.getExternalStorageDirectory().toString() + "/Cartoon/";
        File myDir = new File(path);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File ImageFolder = new File(root + "/Cartoon/");
            shareImageFileName = root + "/Cartoon/" + fileName + ".jpg";
            File ImageFolderStore = new File(ImageFolder, fileName + ".jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(ImageFolderStore);
            // The stream is closed whether or not compressing and flushing succeed.
            try (BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            }
            MediaScannerConnection.scanFile(this,
                    new String[]{ImageFolderStore.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            new File(shareImageFileName).delete();
        }
        // Returns the field, not a local. A failed save deletes its partial file, so the exists
        // check in shareimage_sharekit finds it missing.
        return shareImageFileName;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter still running reads original in the background, so it is cancelled, its dialog
        // closed, and it frees both bitmaps itself once it stops.
        if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING) {
            filterTask.cancel(false);
            filterTask.dialog.dismiss();
            return;
        }
        // When no filter is running, both bitmaps are freed here; a running task frees them itself
        // in onCancelled.
        if (original != null)
            original.recycle();
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Each call makes a new task, since an AsyncTask can execute only once. On current Android,
     * execute runs tasks one after another on a shared serial executor, so quick repeated taps
     * queue up.
     */
    public void generateSketch(int filterType) {
        filterTask = new FilterTask(filterType);
        filterTask.execute();
    }



    @Override
    public void onBackPressed() {
        // While the ad popup is open, back closes it and loads a new ad instead of leaving the
        // screen.
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
        } else {
            // Otherwise the activity finishes and the back-press interstitial is shown if it has
            // loaded.
            super.onBackPressed();
            if(interstitial.isLoaded())
                interstitial.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (IsNativeAdVisible)
            return;
        // Filter type 1 is the pencil sketch, 2 the colour sketch and 3 the cartoon; btncartoon
        // only opens the strength panel, and the cartoon runs once a strength is picked.
        switch (v.getId()) {
            case R.id.btnpencil:
                generateSketch(1);
                break;
            case R.id.btncolorpencil:
                generateSketch(2);
                break;
            case R.id.txt_cartoon_normal:
                cartoonMode = CartoonMode.LOW;
                generateSketch(3);
                break;
            case R.id.txt_cartoon_medium:
                cartoonMode = CartoonMode.MEDIUM;
                generateSketch(3);
                break;

            case R.id.txt_cartoon_high:
                cartoonMode = CartoonMode.HIGH;
                generateSketch(3);
                break;
            case R.id.btncartoon:
                cartoonControllerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_close_cartoon_controller:
                cartoonControllerLayout.setVisibility(View.GONE);
                break;
            case R.id.btnshare:
                if (bitmap != null)
                    shareimage_sharekit(AppUtils.APP_NAME, bitmap);
                else if (original != null)
                    shareimage_sharekit(AppUtils.APP_NAME, original);
                break;
            // Stops the pulse, hides and disables the button, then inflates the layout that
            // matches the stored ad type and places it as the only child of the frame.
            case R.id.popupButton:
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();
                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    NativeAdView adView;
                    if (isNativeInstall) {
                        adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_popup, null);
                        populateAppInstallAdView(adviewNative, (NativeAppInstallAdView) adView);
                    } else {
                        adView = (NativeContentAdView) getLayoutInflater()
                                .inflate(R.layout.native_content_ads, null);
                        showNativeContentAd(adviewNativeContent, (NativeContentAdView) adView);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
                break;
        }
    }

    /**
     * Runs one filter off the UI thread and shows a progress dialog meanwhile. The dialog is built
     * on the UI thread in onPreExecute and cannot be dismissed by the user. doInBackground writes
     * its output into the activity's bitmap field; an unknown filterType leaves bitmap unchanged
     * and returns it as is.
     */
    private class FilterTask extends AsyncTask<String, Void, Bitmap> {
        private MaterialDialog dialog;
        private int filterType = 0;

        private FilterTask(int filterType) {
            this.filterType = filterType;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if (filterType == 1) {
                bitmap = applyPencilSketch(original);
            } else if (filterType == 2) {
                bitmap = applyColorSketch(original);
            } else if (filterType == 3) {
                bitmap = applyCartoonEffect(original);
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            dialog.dismiss();
            // Shows a mutable copy, so the view holds a different bitmap from the one in the
            // bitmap field.
            mImageView.setImageBitmap(result.copy(Bitmap.Config.ARGB_8888, true));
        }

        @Override
        protected void onCancelled(Bitmap result) {
            // Runs instead of onPostExecute when the activity was destroyed during the filter.
            original.recycle();
            bitmap.recycle();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new MaterialDialog.Builder(context)
                    .title(R.string.applying_effect)
                    .backgroundColor(ContextCompat.getColor(context, R.color.white))
                    .titleColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .progress(true, 0)
                    .content(R.string.please_wait)
                    .contentColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .show();
        }

        private Bitmap applyPencilSketch(Bitmap inputImage) {
            return ImageProcessing.applySketchEffect(ImageActivity.this, inputImage);
        }

        /**
         * Runs the sketch, darkens it with three multiply passes, and then puts the source's
         * colours back with colorBlending. Each pass squares a channel on a 0..255 scale, so a
         * mid-grey of 128 goes 64, then 16, then 1.
         */
        private Bitmap applyColorSketch(Bitmap inputImage) {
            Bitmap outputImage = ImageProcessing.applySketchEffect(ImageActivity.this, inputImage);
            outputImage = multiplyDodge(
                    multiplyDodge(
                            multiplyDodge(outputImage)));
            outputImage = colorBlending(outputImage, inputImage);
            return outputImage;
        }

        /**
         * Copies the input into a mutable bitmap and frees the input, so the chained calls in
         * applyColorSketch hold only one intermediate at a time. Drawing the copy's own shader
         * over it with MULTIPLY turns each opaque channel c into c*c/255.
         */
        private Bitmap multiplyDodge(Bitmap prevImage) {
            Bitmap mutableBitmap = prevImage.copy(Bitmap.Config.ARGB_8888, true);
            if (!prevImage.isRecycled()) {
                prevImage.recycle();
                System.gc();
            }
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            paint.setShader(new BitmapShader(mutableBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas c = new Canvas();
            c.setBitmap(mutableBitmap);
            c.drawBitmap(mutableBitmap, 0, 0, null);
            c.drawRect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), paint);
            return mutableBitmap;
        }

        // keeps the sketch's brightness and takes hue and saturation from the source image
        private Bitmap colorBlending(Bitmap sketch, Bitmap source) {
            // source must be at least as large as sketch, because getPixel is called at every
            // sketch coordinate and throws outside the bitmap. sketch is written in place, so it
            // has to be mutable, as multiplyDodge's copies are.
            int width = sketch.getWidth();
            int height = sketch.getHeight();
            int[] Pixels = new int[width * height];
            float[] HSV = new float[3];
            sketch.getPixels(Pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < height; i++)
                for (int j = 0; j < width; j++) {
                    int index = j + width * i;
                    int R = (Pixels[index] >> 16) & 0xFF; //bitwise shifting
                    int G = (Pixels[index] >> 8) & 0xFF;
                    int B = Pixels[index] & 0xFF;
                    Color.RGBToHSV(R, G, B, HSV);
                    int pixel = source.getPixel(j, i);
                    float[] hsv = new float[3];
                    Color.colorToHSV(pixel, hsv);
                    // Hue and saturation come from the source and value from the sketch: a grey
                    // sketch pixel (100,100,100) over a pure-red source gives (100,0,0).
                    // HSVToColor returns an opaque colour, so alpha is always 255.
                    HSV[0] = hsv[0];
                    HSV[1] = hsv[1];
                    pixel = Color.HSVToColor(HSV);
                    Pixels[index] = pixel;

                }

            sketch.setPixels(Pixels, 0, width, 0, 0, width, height);
            return sketch;
        }

        private Bitmap applyCartoonEffect(Bitmap originalImage) {
            // convert image to OpenCV matrix
            Mat originalMat = new Mat(originalImage.getHeight(), originalImage
                    .getWidth(), CvType.CV_8UC4);

            Utils.bitmapToMat(originalImage, originalMat);
            // allocate the output matrix
            Mat mediumMat = new Mat(originalImage.getHeight(), originalImage
                    .getWidth(), CvType.CV_8UC1);

            // convert the colour format
            Mat rgbMat = new Mat();
            // pyrMeanShiftFiltering needs an 8-bit, three-channel image, so the alpha channel is
            // dropped first.
            Imgproc.cvtColor(originalMat, rgbMat,
                    Imgproc.COLOR_RGBA2RGB);

            // filter with a strength depending on the chosen mode
            switch (cartoonMode) {
                case LOW:
                    // The spatial window stays 12 in every mode; the colour window grows with
                    // strength, so HIGH merges more colours into flat areas.
                    Imgproc.pyrMeanShiftFiltering(rgbMat, mediumMat, 12.0, 25.0);
                    break;
                case MEDIUM:
                    Imgproc.pyrMeanShiftFiltering(rgbMat, mediumMat, 12.0, 35.0);
                    break;
                case HIGH:
                    Imgproc.pyrMeanShiftFiltering(rgbMat, mediumMat, 12.0, 50.0);
                    break;
            }

            // OpenCV resizes mediumMat to match its three-channel input, so the bitmap takes its
            // size from the filtered Mat, which is the same as the input image's.
            Bitmap finalBitmap = Bitmap.createBitmap(mediumMat
                            .cols(), mediumMat.rows(),
                    Bitmap.Config.ARGB_8888);

            // return cartoon image
            Utils.matToBitmap(mediumMat, finalBitmap);
            // Mats hold native memory that the Java garbage collector does not see, so each one is
            // released explicitly once its pixels are copied out.
            originalMat.release();
            mediumMat.release();
            rgbMat.release();

            return finalBitmap;
        }
    }


}
