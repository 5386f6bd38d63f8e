/*
 * Sets up the Cloudinary MediaManager once, when the application process starts. It passes the
 * account settings and an upload prefix built from Setelan.BASE_URL_PREFERENCE.
 */
package com.cynevio.cia5s;

import android.app.Application;

import com.cloudinary.android.MediaManager;
import com.cynevio.cia5s.constraint.Setelan;

import java.util.HashMap;
import java.util.Map;

public class Cia5s extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Map config = new HashMap();
        config.put("cloud_name", "YOUR_CLOUD_NAME");
        config.put("api_key", "YOUR_API_KEY");
        config.put("api_secret", "YOUR_API_SECRET");
        // Uploads go to the backend's host (the stand-in of stubs/backend here).
        config.put("upload_prefix", Setelan.BASE_URL_PREFERENCE.replaceAll("/$", ""));
        // Runs only after the map is complete, because MediaManager reads the settings at init.
        // The replaceAll above strips one trailing slash, so "a/b/" becomes "a/b".
        MediaManager.init(this, config);
    }
}
