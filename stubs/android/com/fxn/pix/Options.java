/*
 * Stand-in for the image picker library com.fxn.pix (not served by any registry here): the
 * picking options, of which only the request code and count reach the picking Intent.
 */
package com.fxn.pix;

import android.content.pm.ActivityInfo;

import com.fxn.utility.ImageQuality;

public class Options {
    public static final int SCREEN_ORIENTATION_FULL_SENSOR = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;

    int requestCode;
    int count = 1;
    boolean frontfacing;
    ImageQuality imageQuality = ImageQuality.REGULAR;
    int width, height;
    int screenOrientation = SCREEN_ORIENTATION_FULL_SENSOR;
    String path = "/pix/images";

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    public Options setFrontfacing(boolean frontfacing) {
        this.frontfacing = frontfacing;
        return this;
    }

    public Options setImageQuality(ImageQuality imageQuality) {
        this.imageQuality = imageQuality;
        return this;
    }

    public Options setImageResolution(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Options setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public Options setPath(String path) {
        this.path = path;
        return this;
    }
}
