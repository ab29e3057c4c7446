package com.evnonex.cartoon;

import android.os.Environment;

/**
 * The app's name, its folders on external storage and its ad unit ids.
 */
public class AppUtils {

    /**
     * Both folder paths below are built from this name, so changing it moves where pictures are
     * re-saved and where the picker's copies are looked for.
     */
    public static final String APP_NAME = "Cartoon Photo";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String INTERSTITIAL_BACK_PRESS = "YOUR_BACK_PRESS_AD_UNIT_ID";
    public static final String INTERSTITIAL_IMAGE_PICK = "YOUR_IMAGE_PICK_AD_UNIT_ID";

    /** Where re-saved pictures go. */
    public static final String APP_FOLDER =
            Environment.getExternalStorageDirectory() + "/" + APP_NAME;
    /**
     * Where the gallery picker leaves its copies: a folder under external storage named after the
     * app's label, which is APP_NAME.
     */
    public static final String BICHOOSER_PATH =
            APP_FOLDER + "/" + APP_NAME + " " + Environment.DIRECTORY_PICTURES;
}
