/*
 * Stand-in for the image picker library com.fxn.pix (not served by any registry here). It stands
 * for the device's camera and gallery: it starts a picking Intent for result under the options'
 * request code, and whatever answers it (the system picker, or a test acting as the user) returns
 * the picked file paths under IMAGE_RESULTS.
 */
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class Pix {
    public static final String IMAGE_RESULTS = "image_results";
    public static final String COUNT = "count";
    public static final String PATH = "path";

    public static void start(Activity context, Options options) {
        context.startActivityForResult(pickIntent(options), options.requestCode);
    }

    public static void start(Fragment context, Options options) {
        context.startActivityForResult(pickIntent(options), options.requestCode);
    }

    private static Intent pickIntent(Options options) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.count > 1)
                .putExtra(COUNT, options.count)
                .putExtra(PATH, options.path);
    }
}
